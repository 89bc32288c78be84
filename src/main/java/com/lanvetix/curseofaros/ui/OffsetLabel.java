package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class OffsetLabel extends Label
{
    private float offsetX;
    private float offsetY;
    public Float prefWidthValue;
    public Float prefHeightValue;
    public Color background;

    public OffsetLabel(CharSequence text, Label.LabelStyle style)
    {
        super(text, style);
        // The default shadow is 60% black, one unit down (offsetY of -1) and not shifted sideways.
        this.background = new Color(0F, 0F, 0F, 0.6F);
        this.offsetX = 0F;
        this.offsetY = -1F;
        this.w1(style.a.g1(), style.a.h1());
    }

    public OffsetLabel setOffset(float x, float y)
    {
        this.offsetX = x;
        this.offsetY = y;
        return this;
    }

    /**
     * A set prefWidthValue replaces the computed value; null falls back to the superclass.
     */
    @Override
    public float c1()
    {
        Float res = this.prefWidthValue;

        if(res == null)
            return super.c1();
        else
            return res;
    }

    @Override
    public float d()
    {
        Float res = this.prefHeightValue;

        if(res == null)
            return super.d();
        else
            return res;
    }

    public OffsetLabel(CharSequence text, Label.LabelStyle style, float offsetY)
    {
        super(text, style);
        this.background = new Color(0F, 0F, 0F, 0.6F);
        this.offsetX = 0F;
        this.offsetY = offsetY;
        this.w1(style.a.g1(), style.a.h1());
    }

    public OffsetLabel(CharSequence text, Label.LabelStyle style, Color background)
    {
        super(text, style);
        this.background = new Color(0F, 0F, 0F, 0.6F);
        this.offsetX = 0F;
        this.offsetY = -1F;
        // The given colour replaces the default shadow colour set just above.
        this.background = background;
        this.w1(style.a.g1(), style.a.h1());
    }

    @Override
    public void draw(Batch batch, float alpha)
    {
        final float tx = this.getX();
        final float ty = this.getY();
        final float prevAlpha = this.getColor().K();

        // Draw an offset copy in the background colour first, then the label itself on top.
        this.setColor(this.background);
        this.setX(this.i1() * this.offsetX + tx);
        this.setY(this.j1() * this.offsetY + ty);

        super.draw(batch, alpha);

        // The colour keeps the shadow's components, but its alpha goes back to the value saved
        // before the shadow pass. The position is then restored so layout never sees the shifted
        // coordinates.
        Color.a(this.getColor(), prevAlpha);

        this.setX(tx);
        this.setY(ty);

        super.draw(batch, alpha);
    }
}
