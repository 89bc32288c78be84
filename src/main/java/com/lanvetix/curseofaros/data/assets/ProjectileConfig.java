/*
 * Gson-mapped description of a projectile: frames named by sprite, frame timing, orientation flags
 * and an optional trail. Gson skips the transient fields; ProjectileRegistry fills them after
 * parsing with the resolved frame and trail regions and the looping animation.
 */
package com.lanvetix.curseofaros.data.assets;

import com.google.gson.annotations.SerializedName;

public class ProjectileConfig {

    public static class Frame {

        @SerializedName("sprite")
        public String sprite;

        public transient com.badlogic.gdx.graphics.g2d.TextureRegion spriteRegion;
    }

    public static class TrailConfig {

        @SerializedName("sprite")
        public String sprite;

        public transient com.badlogic.gdx.graphics.g2d.TextureRegion spriteRegion;

        @SerializedName("lifetime")
        public float lifetime;

        @SerializedName("delay")
        public float delay;

        @SerializedName("fade")
        public boolean fade;

        @SerializedName("lifetime_randomization")
        public float lifetimeRandomization;
    }

    @SerializedName("type")
    public int type;

    @SerializedName("frames")
    public Frame[] frames;

    /**
     * Seconds per frame, passed straight to the libGDX Animation.
     */
    @SerializedName("frame_length")
    public float frameLength;

    @SerializedName("clipped")
    public boolean clipped;

    @SerializedName("face_target")
    public boolean faceTarget;

    @SerializedName("rotation")
    public float rotation;

    public transient com.badlogic.gdx.graphics.g2d.Animation<com.lanvetix.curseofaros.engine.graphics.OffsetRegion> frameSprites;

    @SerializedName("trail")
    public TrailConfig trail;

}
