/*
 * A libGDX sprite driven by an Animation of OffsetRegion frames. Each draw advances the state time
 * at most once per game frame, picks the key frame, and shifts the sprite by that frame's offset
 * only while drawing. The advance is keyed on GameApp.frameCount, so a sprite drawn twice in one
 * frame, or set with setStateTime, does not advance twice. The flip helpers change the shared
 * frame objects, not the sprite.
 */
package com.lanvetix.curseofaros.engine.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.assets.EngineConfig;

public class AnimatedSprite extends Sprite {

    private Animation<OffsetRegion> animation;
    private OffsetRegion currentFrame;
    private float stateTime;
    private boolean looping;
    private boolean running = true;
    private boolean autoOrigin = true;
    /**
     * Game frame count at the last advance. When it equals GameApp.frameCount, this frame has
     * already been handled.
     */
    private long lastUpdateFrame = 0;
    // Anchor point inside the animation cell, kept as the origin.
    private float offsetX;
    private float offsetY;

    public boolean isLooping() {
        return looping;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isAutoOrigin() {
        return autoOrigin;
    }

    @Override
    public void draw(Batch batch) {
        updateTime();

        float x = getX();
        float y = getY();

        // The frame offset is added only for drawing, and the stored position is restored
        // afterwards, so getX and getY never include it.
        setX(currentFrame.offsetX + x);
        setY(currentFrame.offsetY + y);

        // With gpuSorting on, the batch draws the region with origin 0,0 instead of the sprite's
        // own vertices.
        if (EngineConfig.current.gpuSorting) {
            batch.draw(this, getX(),
                    getY(), 0, 0,
                    getWidth(),
                    getHeight(),
                    getScaleX(),
                    getScaleY(),
                    getRotation());
        } else {
            super.draw(batch);
        }

        setX(x);
        setY(y);
    }

    /**
     * Draws at the stored position; the anchor is the origin (setOffset), so
     * setOriginBasedPosition puts it on the point given.
     */
    public void drawWithOffset(Batch batch, float depth) {
        draw(batch, depth);
    }

    /**
     * The anchor becomes the sprite origin, so rotation, scale and setOriginBasedPosition all
     * pivot on it.
     */
    public void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        setOrigin(offsetX, offsetY);
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setFrameSize(int width, int height) {
        setSize(width, height);
    }

    public void pause() {
        running = false;
    }

    @Override
    public void draw(Batch batch, float floatZ) {
        updateTime();

        float x = getX();
        float y = getY();

        setX(currentFrame.offsetX + x);
        setY(currentFrame.offsetY + y);

        // A CustomBatch receives floatZ as the depth. Any other batch draws the sprite normally
        // and ignores floatZ.
        if (batch instanceof CustomBatch) {
            ((CustomBatch) batch).drawWithDepth(getTexture(), getX(), getY(), floatZ, getWidth(), getHeight(),
                    getU(), getV2(), getU2(), getV());
        } else {
            super.draw(batch);
        }

        setX(x);
        setY(y);
    }

    public void resume() {
        running = true;
    }

    public void setAnimation(Animation<OffsetRegion> animation) {
        this.animation = animation;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setFrame(OffsetRegion frame) {
        super.setRegion(frame);
        currentFrame = frame;
    }

    public void setStateTime(float stateTime) {
        setStateTimeAndReset(stateTime, true);
    }

    /**
     * With setFrame true, the current game frame counts as already advanced, so a later draw in
     * the same frame keeps this time. For example, setStateTime(0.5) followed by draw leaves
     * stateTime at 0.5 until the next frame.
     */
    public void setStateTimeAndReset(float stateTime, boolean setFrame) {
        this.stateTime = stateTime;

        if (setFrame)
            lastUpdateFrame = GameApp.frameCount;

        refreshFrame();
    }

    public void setAutoOrigin(boolean autoOrigin) {
        this.autoOrigin = autoOrigin;
    }

    /**
     * Stops the animation and rewinds the time but keeps the shown frame. advanceTime does not
     * change frames while stopped, so call refreshFrame to show frame 0.
     */
    public void reset() {
        running = false;
        stateTime = 0;
    }

    public void updateTime() {
        advanceTime(Gdx.graphics.getDeltaTime());
    }

    public void advanceTime(float time) {
        // Advance at most once per frame
        if (lastUpdateFrame == GameApp.frameCount) {
            return;
        }

        // While stopped, the frame is still marked as advanced and the elapsed delta is discarded
        // rather than saved.
        if (running) {
            stateTime += time;
            setFrame(animation.getKeyFrame(stateTime));

            // With autoOrigin on, the sprite size follows each frame's region size.
            if (autoOrigin) {
                setSize(getRegionWidth(), getRegionHeight());
            }
        }

        lastUpdateFrame = GameApp.frameCount;
    }

    public void refreshFrame() {
        setFrame(animation.getKeyFrame(stateTime));

        if (autoOrigin) {
            setSize(getRegionWidth(), getRegionHeight());
        }
    }

    public void setFramesFlags(float fromTime, float toTime, boolean x, boolean y) {
        setFramesFlagsInRange(fromTime, toTime, x, y, false);
    }

    /**
     * Steps through time from fromTime in frame-duration steps and flips each key frame found. The
     * frames are shared OffsetRegion objects, so every sprite using this animation sees the
     * change. Without checkChange each call toggles the flips, and flipping x twice restores a
     * frame. With checkChange an axis is flipped only if it is not already flipped, so repeating
     * the call does nothing.
     */
    public void setFramesFlagsInRange(float fromTime, float toTime, boolean x, boolean y, boolean checkChange) {
        for (float f = fromTime; f < toTime; f += animation.getFrameDuration()) {
            OffsetRegion frame = animation.getKeyFrame(f);

            boolean newX = x, newY = y;
            if (checkChange) {
                newX = x && !frame.isFlipX();
                newY = y && !frame.isFlipY();
            }

            frame.flip(newX, newY);
        }
    }

    public void setAllFramesFlags(boolean x, boolean y) {
        setAllFramesFlagsExact(x, y, false);
    }

    public void setAllFramesFlagsExact(boolean x, boolean y, boolean checkChange) {
        setFramesFlagsInRange(0, animation.getAnimationDuration(), x, y, checkChange);
    }

    public Animation<OffsetRegion> getAnimation() {
        return animation;
    }

    public OffsetRegion getCurrentFrame() {
        return currentFrame;
    }

    public float getStateTime() {
        return stateTime;
    }

    public boolean isAnimationFinished() {
        return animation.isAnimationFinished(stateTime);
    }

    public AnimatedSprite(float frameDuration, Animation.PlayMode playMode, TextureRegion... regions) {
        this(new Animation<OffsetRegion>(frameDuration, toFrameRegions(regions)));
        animation.setPlayMode(playMode);
    }

    /**
     * Wraps each region in an OffsetRegion whose offsets and original size stay 0.
     */
    public static OffsetRegion[] toFrameRegions(TextureRegion... regions) {
        int count = regions.length;
        OffsetRegion[] frameRegions = new OffsetRegion[count];
        for (int i = 0; i < count; i++)
            frameRegions[i] = new OffsetRegion(regions[i]);
        return frameRegions;
    }

    public AnimatedSprite(float frameDuration, Animation.PlayMode playMode, OffsetRegion... regions) {
        this(new Animation<OffsetRegion>(frameDuration, regions));
        animation.setPlayMode(playMode);
    }

    /**
     * The first key frame becomes both the region and currentFrame before the animation is stored,
     * so currentFrame is set from construction on.
     */
    public AnimatedSprite(Animation<OffsetRegion> animation) {
        super(animation.getKeyFrame(0));
        setFrame(animation.getKeyFrame(0));
        this.animation = animation;
    }

    public AnimatedSprite(Animation<OffsetRegion> animation, boolean autoOrigin) {
        super(animation.getKeyFrame(0));
        // autoOrigin is set before the first frame is taken.
        this.autoOrigin = autoOrigin;
        setFrame(animation.getKeyFrame(0));
        this.animation = animation;
    }

}
