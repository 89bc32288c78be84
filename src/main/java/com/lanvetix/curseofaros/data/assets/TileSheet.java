/*
 * Cuts a texture into equal cells and builds AnimatedSprite objects either from consecutive frames
 * along a row or from an explicit list of cells. Every create method goes through getFrame for
 * each cell. The offset from setOffset is copied onto each sprite when it is made, so it must be
 * set before the create calls.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;

public class TileSheet {
	private Texture texture;
	private int tileWidth, tileHeight;
	private int columns, rows;
	private Vector2 offset;
	
	/**
	 * The copy shares the source's Animation object and takes its offset, but is a separate
	 * sprite.
	 */
	public static AnimatedSprite copySprite(AnimatedSprite sprite) {
		if (sprite == null) return null;
		
		AnimatedSprite s = new AnimatedSprite(sprite.getAnimation());
		s.setOffset(sprite.getOffsetX(), sprite.getOffsetY());
		
		return s;
	}

	public AnimatedSprite createAnimation(float length, Animation.PlayMode mode, int row, int startFrame, int frames) {
		AnimatedSprite s = new AnimatedSprite(createFrames(length, mode, row, startFrame, frames));
		if (offset != null) {
			s.setOffset(offset.x, offset.y);
		}

		return s;
	}

	public AnimatedSprite createFlippedAnimation(float length, Animation.PlayMode mode, int row, int startFrame, int frames, boolean flipX, boolean flipY) {
		AnimatedSprite s = new AnimatedSprite(createFrames(length, mode, row, startFrame, frames));
		s.setFlip(flipX, flipY);
		if (offset != null) {
			// Mirroring X also mirrors the anchor: with tileWidth 32 and offset.x 10 the sprite
			// uses 22.
			s.setOffset(flipX ? tileWidth - offset.x : offset.x, offset.y);
		}

		return s;
	}

	public AnimatedSprite createAnimationFromCells(float length, Animation.PlayMode mode, EntityDefinition.CellPosition[] cells, boolean flipX, boolean flipY) {
		AnimatedSprite s = new AnimatedSprite(createFramesFromCells(length, mode, cells));
		s.setFlip(flipX, flipY);
		if (offset != null) {
			s.setOffset(flipX ? tileWidth - offset.x : offset.x, offset.y);
		}

		return s;
	}
	
	/**
	 * length becomes libGDX's per-frame duration, not the total; frames past the row's end
	 * continue on the next row through getFrame.
	 */
	public Animation<OffsetRegion> createFrames(float length, Animation.PlayMode mode, int startRow, int startFrame, int frames) {
		Array<OffsetRegion> regions = new Array<>();

		for (int i = 0; i < frames; i++) {
			regions.add(getFrame(startRow, startFrame + i));
		}

		return new Animation<>(length, regions, mode);
	}
	
	public Animation<OffsetRegion> createFramesFromCells(float length, Animation.PlayMode mode, EntityDefinition.CellPosition[] cells) {
		Array<OffsetRegion> regions = new Array<>();

		for (EntityDefinition.CellPosition cell : cells) {
			// CellPosition.x is the column and y the row.
			regions.add(getFrame(cell.y, cell.x));
		}

		return new Animation<>(length, regions, mode);
	}

	public TileSheet setOffset(float x, float y) {
		offset = new Vector2(x, y);

		return this;
	}
	
	/**
	 * For example, with 8 columns, row 1 column 10 becomes row 2 column 2, so startX is 2 *
	 * tileWidth.
	 */
	public OffsetRegion getFrame(int row, int column) {
		// Columns past the sheet width wrap onto the following rows
		row += column / columns;
		column %= columns;
		
		int startX = column * tileWidth;
		int startY = row * tileHeight;
		
		return new OffsetRegion(
				texture, startX, startY, tileWidth, tileHeight,
				0, 0, tileWidth, tileHeight);
	}
	
	public TileSheet(Texture texture, int tileWidth, int tileHeight) {
		this.texture = texture;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		
		// Partial cells at the right or bottom edge are dropped by the integer division.
		columns = texture.getWidth() / tileWidth;
		rows = texture.getHeight() / tileHeight;
	}
}
