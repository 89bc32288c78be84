/*
 * A drawable that paints nothing and only reports four fixed edge insets, so anything that reads
 * padding from a drawable gets these values with no visible background.
 */
package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class FixedPaddingDrawable implements Drawable {
    /**
     * Set once in the constructor. The getters widen them to float, and the setters below discard
     * any new value, so the insets never change.
     */
    public final int left, right, top, bottom;

    public FixedPaddingDrawable(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {}

    @Override
    public float getBottomHeight() {
        return bottom;
    }

    @Override
    public float getLeftWidth() {
        return left;
    }

    @Override
    public float getRightWidth() {
        return right;
    }

    @Override
    public float getTopHeight() {
        return top;
    }

    /**
     * Minimum width and height are always zero, and their setters are ignored as well.
     */
    @Override
    public float getMinHeight() {
        return 0;
    }

    @Override
    public void setMinWidth(float value) { }

    @Override
    public void setRightWidth(float value) { }

    @Override
    public void setTopHeight(float value) { }

    @Override
    public void setLeftWidth(float value) { }

    @Override
    public void setBottomHeight(float value) { }

    @Override
    public float getMinWidth() {
        return 0;
    }

    @Override
    public void setMinHeight(float value) { }
}
