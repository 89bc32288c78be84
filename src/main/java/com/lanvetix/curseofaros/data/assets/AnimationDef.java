/*
 * Holds one animation read from JSON by Gson: type, frame timing, draw offset, lifetime, a
 * no-container flag and frames named by sprite. Gson skips the transient fields, so they stay null
 * until other code assigns them.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;

import com.google.gson.annotations.SerializedName;

public class AnimationDef {
    @SerializedName("type")
    public int animationType;

    @SerializedName("frame_length")
    public float frameLength;

    @SerializedName("offset_x")
    public float offsetX;

    @SerializedName("offset_y")
    public float offsetY;

    @SerializedName("lifetime")
    public float lifetime;

    public transient Animation<OffsetRegion> regions;

    @SerializedName("no_container")
    public boolean noContainer;

    @SerializedName("frames")
    public SpriteFrame[] frames;

    /**
     * One frame. The sprite name comes from JSON, and the resolved region is runtime-only.
     */
    public static class SpriteFrame {
        @SerializedName("sprite")
        public String spriteName;
        public transient TextureRegion spriteRegion;
    }
}
