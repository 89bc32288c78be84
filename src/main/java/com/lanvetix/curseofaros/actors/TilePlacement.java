/*
 * A fixed record of a sprite placed at a coordinate pair, with an optional horizontal flip.
 */
package com.lanvetix.curseofaros.actors;

import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;

public class TilePlacement {

	public final int tileX, tileY;
	public final boolean flipX;
	public final AnimatedSprite sprite;

	/**
	 * Divides by 16 and truncates, so 40 gives 2.
	 */
	public int getTileX() {
		return (int) (tileX / 16.0);
	}

	public int getTileY() {
		return (int) (tileY / 16.0);
	}

	public TilePlacement(int tileX, int tileY, boolean flipX, AnimatedSprite sprite) {
		this.tileX = tileX;
		this.tileY = tileY;
		this.flipX = flipX;
		this.sprite = sprite;
	}
}
