/*
 * A texture region that records where a trimmed image sits inside a larger cell. offsetX and
 * offsetY place it within an area of originalWidth by originalHeight. The draw helpers add the
 * offsets to the given position, and a horizontal flip mirrors offsetX across the cell so the
 * image stays aligned.
 */
package com.lanvetix.curseofaros.engine.graphics;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class OffsetRegion extends TextureRegion {

    public int offsetX;
    public int offsetY;
    public int originalWidth;
    public int originalHeight;

    public OffsetRegion copy() {
        // The copy constructor takes the texture and coordinates, so the four int fields are
        // copied here by hand.
        OffsetRegion copy = new OffsetRegion(this);
        copy.offsetX = offsetX;
        copy.offsetY = offsetY;
        copy.originalWidth = originalWidth;
        copy.originalHeight = originalHeight;
        return copy;
    }

    public void drawAt(Batch shapeRenderer, float x, float y) {
        shapeRenderer.draw(this, x + offsetX, y + offsetY);
    }

    public void drawScaled(Batch shapeRenderer, float x, float y, float spriteScaleX, float spriteScaleY) {
        shapeRenderer.draw(this, x + offsetX, y + offsetY, getRegionWidth() * spriteScaleX, getRegionHeight() * spriteScaleY);
    }

    public void drawTransformed(Batch shapeRenderer, float x, float y, float origX, float origY, float sizeX, float sizeY, float scaleX, float scaleY, float rotDeg) {
        shapeRenderer.draw(this, x + offsetX, y + offsetY, origX, origY, sizeX, sizeY, scaleX, scaleY, rotDeg);
    }

    @Override
    public void flip(boolean x, boolean y) {
        super.flip(x, y);

        if (x) {
            // Mirrors the x offset within the cell. With width 32, offset 4 and region width 20,
            // this gives 32 - 4 - 20 = 8, and a second flip restores 4. A vertical flip leaves
            // offsetY unchanged.
            offsetX = originalWidth - offsetX - getRegionWidth();
        }
    }

    public OffsetRegion(Texture aTexture, int aX, int aY, int aWidth, int aHeight) {
        super(aTexture, aX, aY, aWidth, aHeight);
    }

    public OffsetRegion(Texture aTexture, int aX, int aY, int aWidth, int aHeight, int aOffsetX, int aOffsetY) {
        super(aTexture, aX, aY, aWidth, aHeight);
        offsetX = aOffsetX;
        offsetY = aOffsetY;
    }

    public OffsetRegion(Texture aTexture, int aX, int aY, int aWidth, int aHeight, int aOffsetX, int aOffsetY, int aOriginalWidth, int aOriginalHeight) {
        this(aTexture, aX, aY, aWidth, aHeight, aOffsetX, aOffsetY);

        originalWidth = aOriginalWidth;
        originalHeight = aOriginalHeight;
    }

    public OffsetRegion(TextureRegion region) {
        // Copies only the texture coordinates, so the offsets and original size stay 0.
        super(region.getTexture(), region.getU(), region.getV(), region.getU2(), region.getV2());
    }

    public String toString() {
        return String.format("TexRegion(%d, %d, %d, %d, %d, %d)", getRegionX(), getRegionY(), getRegionWidth(), getRegionHeight(), offsetX, offsetY);
    }

}
