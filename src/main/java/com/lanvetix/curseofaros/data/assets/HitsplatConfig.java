/*
 * Describes how the damage marker for one hit type is drawn: its sprite, tint, outline, scaling,
 * fading, offsets and margins. HitsplatRegistry fills it from either binary codes or YAML, and any
 * field not supplied keeps the default given here.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class HitsplatConfig {

    public int hitId;

    public String spriteName;
    public TextureRegion sprite;

    public Color color = Color.WHITE;

    public Vector2 offset = new Vector2();

    public boolean flip;

    public float scale = 1;

    public boolean hasOutline = true;

    public Color outlineColor = Color.BLACK;

    public float startScale = 0.85F;

    public float endScale = 0.85F;

    public boolean fadeOut = true;

    public boolean bounce = true;

    public boolean shadow = false;

    public float offsetX = 0;

    public float offsetY = 6f;

    public float textOffsetX = 6;

    public float textOffsetY = 2;

    public boolean stayVisible = true;

    public float marginX = 4;

    public float marginY = 2;

    public float opacity = 1.0F;
}
