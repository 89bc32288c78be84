/*
 * Plain data holder for a sprite's enabled flag, bounds, colour and optional frame info.
 */
package com.lanvetix.curseofaros.engine.graphics;

import com.badlogic.gdx.math.Rectangle;
import org.jetbrains.annotations.Nullable;

public class SpriteData {

    public boolean enabled = false;

    public Rectangle bounds;
    public com.badlogic.gdx.graphics.Color texture;

    /**
     * May be null, so check it before use.
     */
    @Nullable
    public Info info;

    public static class Info {

        public int width;
        public int height;
        public int[] frames;
        public boolean flipped;

    }

}
