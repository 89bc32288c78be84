/*
 * Draws one positioned effect sprite, either a static region or a frame animation, and identifies
 * it by a 64-bit key built from its type and position. reset fills every field, so an instance can
 * be reused, and setFrames must follow reset because reset clears the animation. draw picks the
 * frame from the wall clock, and it uses depth-aware drawing when the batch is a CustomBatch.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lanvetix.curseofaros.actors.DepthActor;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.engine.graphics.CustomBatch;
import com.lanvetix.curseofaros.engine.graphics.EntityLayer;

public class EffectSprite extends DepthActor {

    /**
     * Type fills the upper 32 bits, x bits 16 to 31 and y the low 16 bits, keeping only the low 16
     * bits of each coordinate; type 5 at (3, 2) gives 0x0000000500030002.
     */
    public static long packKey(int type, int x, int y) {
        return (((long) type) << 32) | (((long) (x & 0xFFFF)) << 16) | (y & 0xFFFF);
    }

    @Override
    public int getDepth() {
        return elapsed;
    }

    public EffectSprite reset(TextureRegion sprite, int typeId, int x, int y, int stateFlags) {
        region = sprite;
        setPosition(x, y);
        // Only the low 8 bits of stateFlags are kept.
        flags = (byte) stateFlags;
        type = typeId;
        key = packKey(typeId, x, y);
        elapsed = 0;
        cycleMillis = 0;
        frameDuration = 0;
        frames = null;
        return this;
    }

    public void setFrames(float frameDuration, TextureRegion[] frames) {
        this.frames = frames;
        this.frameDuration = Math.max(0.001F, frameDuration);
        // The product uses the parameter, not the clamped field: 0.1 s and 4 frames give 100 ms
        // times 4 = 400 ms per cycle.
        cycleMillis = Math.max(1, (int) (frameDuration * 1000) * frames.length);
    }

    public EffectSprite(TextureRegion s, int typeId, int x, int y, int stateFlags) {
        reset(s, typeId, x, y, stateFlags);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        TextureRegion sprite = region;
        if (frames != null) {
            // With the example above at 1234567 ms, the remainder is 167, and 167 divided by 100
            // selects frame 1.
            int frameIndex = ((int) (System.currentTimeMillis() % cycleMillis)) / (int) (frameDuration * 1000);
            if (batch instanceof CustomBatch) {
                ((CustomBatch) batch).drawWithDepth(frames[frameIndex], getX(), getY(), rotation);
                return;
            } else {
                sprite = frames[frameIndex];
            }
        } else {
            if (batch instanceof CustomBatch) {
                // these types pulse by oscillating the blue channel of the tint
                if (!GameSettings.CachedOptions.TutorialState.tasksOpened &&
                        ((type >= 475 && type < 478) || (type >= 443 && type <= 445))) {
                    // Maps sin from [-1, 1] onto [0, 1], so blue runs from none to full as the
                    // phase advances.
                    float colorModifier = ((float) Math.sin(EntityLayer.animationPhase) + 1) / 2;
                    // The colour is copied and restored afterwards so the tint does not carry into
                    // later draws.
                    Color prevColor = batch.getColor().cpy();
                    batch.setColor(1, 1, colorModifier, 1);
                    ((CustomBatch) batch).drawWithDepth(sprite, getX(), getY(), rotation);
                    batch.setColor(prevColor);
                    return;
                }
                ((CustomBatch) batch).drawWithDepth(sprite, getX(), getY(), rotation);
                return;
            }
        }
        batch.draw(sprite, getX(), getY());
    }

    private TextureRegion region;
    public long key;
    public int elapsed;
    public float rotation;
    public byte flags;
    private float frameDuration;
    private TextureRegion[] frames;
    private int cycleMillis;
    private int type;

    /**
     * Equality rests on the key alone: the same type at the same position compares equal whatever
     * the frames.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EffectSprite))
            return false;

        return ((EffectSprite) obj).key == key;
    }
}
