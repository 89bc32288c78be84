/*
 * Gson-mapped gfx animation config used by GfxRegistry. The JSON path fills frames and resolves
 * them. The binary path sets type, frameLength, loop and frameSprites directly and leaves frames
 * null.
 */
package com.lanvetix.curseofaros.data.assets;

import com.google.gson.annotations.SerializedName;

public class SpriteConfig {

    public static class Frame {

        @SerializedName("sprite")
        public String sprite;

        public transient com.badlogic.gdx.graphics.g2d.TextureRegion spriteRegion;

        @Override
        public String toString() {
            return "Frame{" +
                    "sprite='" + sprite + '\'' +
                    '}';
        }
    }

    @SerializedName("type")
    public int type;

    @SerializedName("frames")
    public Frame[] frames;

    /**
     * Seconds per frame; the binary path converts milliseconds to this.
     */
    @SerializedName("frame_length")
    public float frameLength;

    @SerializedName("loop")
    public boolean loop;

    public transient com.badlogic.gdx.graphics.g2d.Animation<com.lanvetix.curseofaros.engine.graphics.OffsetRegion> frameSprites;
}
