/*
 * A sprite picked from two regions and randomly mirrored. It stays for six seconds and fades out
 * over the last 0.9 of them before removing itself.
 */
package com.lanvetix.curseofaros.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.engine.graphics.CustomBatch;

public class FadingEffect extends DepthActor {

	private float lifetime = 6;
	private TextureRegion frame;

	@Override
	public int getDepth() {
		return ((int) getY()) * 16 + 0;
	}
	public FadingEffect() {
		frame = GameApp.assets.getRegions()[MathUtils.random(186, 187)];

		// centered origin
		setOrigin(1);
		if(MathUtils.randomBoolean()) {
			setScaleX(-1);
		}

		setColor(1f, 1f, 1f, 0.9f);
	}
	@Override
	public void act(float delta) {
		// Once lifetime drops to 0.9 the alpha equals the remaining seconds, so it falls from the
		// starting 0.9 without a jump.
		lifetime -= delta;
		if(lifetime <= 0) {
			remove();
		}else if(lifetime <= 0.9f) {
			setColor(1f, 1f, 1f, lifetime);
		}
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The batch colour is saved and restored so this actor's alpha does not tint later draws.
		float saveColor = batch.getPackedColor();
		batch.setColor(getColor());
		if(batch instanceof CustomBatch) {
			((CustomBatch) batch).drawWithDepth(frame, getX(), getY(), getY() + 16384f, getOriginX(), getOriginY(), frame.getRegionWidth(), frame.getRegionHeight(), getScaleX(), getScaleY(), 0);
		}else {
			batch.draw(frame, getX(), getY(), getOriginX(), getOriginY(), frame.getRegionWidth(), frame.getRegionHeight(), getScaleX(), getScaleY(), 0);
			
		}
		batch.setPackedColor(saveColor);
	}

}
