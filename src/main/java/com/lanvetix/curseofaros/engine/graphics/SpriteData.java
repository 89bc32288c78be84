package com.lanvetix.curseofaros.engine.graphics;

import com.badlogic.gdx.math.Rectangle;
import f5.e_2;

public class SpriteData {

    /**
     * Sprite entry with bounds, texture and per-frame info.
     */
    public boolean enabled = false;

    public Rectangle bounds;
    public com.badlogic.gdx.graphics.b_2 texture;

    @e_2
    public Info info;

    public static class Info {

        public int width;
        public int height;
        public int[] frames;
        public boolean flipped;

    }

}
