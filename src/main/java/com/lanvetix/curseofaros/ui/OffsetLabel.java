/*
 * Label that draws itself twice each frame to give a drop shadow: first a copy tinted with a
 * background colour and shifted by an offset scaled by the font scale, then the normal text on
 * top. Public fields can pin its preferred width and height; when null, Label's own sizing is
 * used.
 */
package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class OffsetLabel extends Label
{
    /**
     * Offsets are in unscaled units; draw multiplies them by the font scale, so the default
     * offsetY of -1 at scale 0.55 puts the copy 0.55 units below.
     */
    private float offsetX;
    private float offsetY;
    /**
     * When non-null, these replace the computed preferred size reported to layouts.
     */
    public Float prefWidthValue;
    public Float prefHeightValue;
    /**
     * Tint for the shifted copy; defaults to black at 60% alpha.
     */
    public Color background;

    public OffsetLabel(CharSequence text, Label.LabelStyle style)
    {
        super(text, style);
        this.background = new Color(0F, 0F, 0F, 0.6F);
        this.offsetX = 0F;
        this.offsetY = -1F;
        // Copies the style font's current scale into the label, whose font scale otherwise starts
        // at 1.
        this.setFontScale(style.font.getScaleX(), style.font.getScaleY());
    }

    /**
     * Returns this so it can be chained onto construction.
     */
    public OffsetLabel setOffset(float x, float y)
    {
        this.offsetX = x;
        this.offsetY = y;
        return this;
    }

    @Override
    public float getPrefWidth()
    {
        Float res = this.prefWidthValue;

        if(res == null)
            return super.getPrefWidth();
        else
            return res;
    }

    @Override
    public float getPrefHeight()
    {
        Float res = this.prefHeightValue;

        if(res == null)
            return super.getPrefHeight();
        else
            return res;
    }

    public OffsetLabel(CharSequence text, Label.LabelStyle style, float offsetY)
    {
        super(text, style);
        this.background = new Color(0F, 0F, 0F, 0.6F);
        this.offsetX = 0F;
        this.offsetY = offsetY;
        this.setFontScale(style.font.getScaleX(), style.font.getScaleY());
    }

    public OffsetLabel(CharSequence text, Label.LabelStyle style, Color background)
    {
        super(text, style);
        this.background = new Color(0F, 0F, 0F, 0.6F);
        this.offsetX = 0F;
        this.offsetY = -1F;
        // Replaces the default colour with the caller's; the Color object itself is kept, not
        // copied.
        this.background = background;
        this.setFontScale(style.font.getScaleX(), style.font.getScaleY());
    }

    @Override
    public void draw(Batch batch, float alpha)
    {
        final float tx = this.getX();
        final float ty = this.getY();
        // Packs the whole current colour, not only alpha, so it can be restored after setColor
        // overwrites it.
        final float prevAlpha = this.getColor().toFloatBits();

        // Draw an offset copy in the background colour first, then the label itself on top.
        this.setColor(this.background);
        this.setX(this.getFontScaleX() * this.offsetX + tx);
        this.setY(this.getFontScaleY() * this.offsetY + ty);

        super.draw(batch, alpha);

        // Unpacks the saved colour back into the label's colour before the second, normal pass.
        Color.abgr8888ToColor(this.getColor(), prevAlpha);

        this.setX(tx);
        this.setY(ty);

        super.draw(batch, alpha);
    }
}
