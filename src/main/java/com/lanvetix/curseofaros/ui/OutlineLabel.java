/*
 * Draws a label's text several times in an outline colour at small offsets, then draws it normally
 * on top, giving an outlined look. draw temporarily swaps the label's colour, position and style
 * background, and restores all three before the final pass so callers see the label unchanged.
 * Optional fixed preferred sizes can replace the measured ones for layout.
 */
package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class OutlineLabel extends Label {
    public enum OutlineStyle {
        SURROUND, TOP_RIGHT;
    }

    /**
     * Default alpha is 0.6; draw multiplies it by the label's own alpha, so a half-transparent
     * label gets a 0.3 outline.
     */
    public Color outlineColor = new Color(0, 0, 0, 0.6f);
    /**
     * Added to both x and y of every outline pass, which shifts the whole outline diagonally.
     */
    private float outlineOffset = 0;
    public float outlineScale = 1;
    /**
     * SURROUND draws 9 passes at offsets -1 to 1 on each axis; TOP_RIGHT draws 4 passes at 0 to 1.
     */
    public OutlineStyle outlineStyle = OutlineStyle.SURROUND;
    public boolean skipOutline;

    public OutlineLabel setOutlineOffset(final float offset) {
        this.outlineOffset = offset;
        return this;
    }

    public OutlineLabel setOutlineScale(final float scale) {
        this.outlineScale = scale;
        return this;
    }

    /**
     * When set, these replace the preferred size measured from the text; null falls back to
     * Label's own value.
     */
    public Float prefWidthValue, prefHeightValue;

    @Override
    public float getPrefWidth() {
        if(prefWidthValue == null) return super.getPrefWidth();
        return prefWidthValue;
    }

    @Override
    public float getPrefHeight() {
        if(prefHeightValue == null) return super.getPrefHeight();
        return prefHeightValue;
    }

    public OutlineLabel(final CharSequence text, final LabelStyle style) {
        super(text, style);
        // Copies the font's current scale onto the label so the text draws at that scale.
        setFontScale(style.font.getScaleX(), style.font.getScaleY());
    }

    public OutlineLabel(final CharSequence text, final LabelStyle style, final float outlineOffset) {
        super(text, style);
        this.outlineOffset = outlineOffset;
    }

    public OutlineLabel(final CharSequence text, final LabelStyle style, final Color outlineColor) {
        super(text, style);
        this.outlineColor = outlineColor;
        setFontScale(style.font.getScaleX(), style.font.getScaleY());
    }

    public OutlineLabel(final CharSequence text, final LabelStyle style, final Color outlineColor, final float outlineOffset) {
        super(text, style);
        this.outlineColor = outlineColor;
        this.outlineOffset = outlineOffset;
        setFontScale(style.font.getScaleX(), style.font.getScaleY());
    }

    public OutlineLabel(final CharSequence text, final LabelStyle style, final Color outlineColor, final float outlineOffset, final OutlineStyle outlineStyle) {
        super(text, style);
        this.outlineColor = outlineColor;
        this.outlineOffset = outlineOffset;
        this.outlineStyle = outlineStyle;
        setFontScale(style.font.getScaleX(), style.font.getScaleY());
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        if(skipOutline) {
            super.draw(batch, parentAlpha);
            return;
        }
        final float x = getX(), y = getY();
        // The colour is saved packed because the setColor below overwrites the label's Color
        // object in place.
        final float packedColor = getColor().toFloatBits();
        setColor(outlineColor.r, outlineColor.g, outlineColor.b, getColor().a * outlineColor.a);
        final float outlineOffset = this.outlineOffset;
        // The background is removed so it draws once, in the final pass, instead of under each
        // outline copy.
        final Drawable background = super.getStyle().background;
        super.getStyle().background = null;
        final int start = outlineStyle == OutlineStyle.TOP_RIGHT ? 0 : -1;
        for (float cX = start; cX <= 1; cX += 1) {
            for (float cY = start; cY <= 1; cY += 1) {
                // Shift per pass = font scale × step × outlineScale + outlineOffset; with font
                // scale 0.6, outlineScale 1 and offset 0, the copies land 0.6 units to either
                // side.
                setX(x + getFontScaleX() * cX * outlineScale + outlineOffset);
                setY(y + getFontScaleY() * cY * outlineScale + outlineOffset);
                super.draw(batch, parentAlpha);
            }
        }
        // Restores the saved colour, position and background before the normal pass.
        Color.abgr8888ToColor(getColor(), packedColor);
        setColor(getColor());
        setX(x);
        setY(y);
        super.getStyle().background = background;
        super.draw(batch, parentAlpha);
    }
}
