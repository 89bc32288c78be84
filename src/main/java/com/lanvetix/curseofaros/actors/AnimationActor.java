/*
 * Plays a sprite animation at the actor's position, optionally after a start delay. It removes
 * itself when its lifetime runs out, or, when not looping, when the animation finishes. The
 * sortByY flag chooses both the sorting depth and the depth band that draw passes to CustomBatch.
 */
package com.lanvetix.curseofaros.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.lanvetix.curseofaros.data.assets.SpriteConfig;
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;
import com.lanvetix.curseofaros.engine.graphics.CustomBatch;

public class AnimationActor extends DepthActor {

    private final AnimatedSprite sprite;

    private float lifetime = 0;
    private final boolean sortByY;
    private final boolean looping;

    private float delay;

    /**
     * When sorted by y, the depth is y times 16, so y 10 gives 160; otherwise the default depth
     * applies.
     */
    @Override
    public int getDepth() {
        if(sortByY) {
            return ((int) getY()) * 16 + 0;
        } else {
            return super.getDepth();
        }
    }

    public AnimationActor(SpriteConfig content, float lifetime, boolean looping, boolean sortByY, float delay) {
        sprite = new AnimatedSprite(content.frameSprites);

        this.lifetime = lifetime;

        this.sortByY = sortByY;
        this.looping = looping;
        this.delay = delay;

        setOrigin(sprite.getRegionWidth()/2.f, sprite.getRegionHeight()/2.f);
        setSize(sprite.getRegionWidth(), sprite.getRegionHeight());

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // While the delay runs nothing else happens, so the lifetime and the animation clock start
        // only after it ends.
        if(delay > 0.f) {
            delay -= delta;
            return;
        }

        lifetime -= delta;
        if(lifetime <= 0) {
            remove();
        } else {
            sprite.advanceTime(delta);
            if(!looping) {
                if(sprite.isAnimationFinished()) {
                    remove();
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(delay > 0.f) {
            return;
        }
        batch.setColor(1, 1, 1, 1);
        if(batch instanceof CustomBatch) {
            // Sorted effects get a depth of y plus 16384 and the rest y minus 16384, which puts
            // the two kinds in separate ranges.
            int offset = sortByY ? 16384 : -16384;
            float depthY = getY() + offset;
            ((CustomBatch)batch).drawWithDepth(sprite, getX(), getY(), depthY, getOriginX(), getOriginY(), getWidth(), getHeight(), 1, 1, getRotation());
        } else {
            batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), 1, 1, getRotation());
        }
    }
}
