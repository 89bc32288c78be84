/*
 * Draws a 50x50 on-screen stick and turns the finger's offset from its centre into a clamped aim
 * vector that other code reads through getAimVector. The touch listener only records the tracked
 * pointer, the touch point in stage coordinates and the knob position in pad coordinates, and sets
 * pressed. act does the work each frame: it clamps the knob to the pad, moves a left, unlocked pad
 * after the finger, sets aimVector and aimActive, and on the right side may start an attack. When
 * not pressed, act lays the stick out again at its fixed corner.
 */
package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.screens.GameScreen;
import com.lanvetix.curseofaros.engine.scripting.ScriptVar;
import com.lanvetix.curseofaros.engine.scripting.ScriptVars;
import com.lanvetix.curseofaros.util.Colors;
import com.lanvetix.curseofaros.util.GamepadInput;
import com.lanvetix.curseofaros.util.NumberFormatter;

public class AimJoystick extends GameInterface {
    /**
     * Follows a single pointer: each touchDown takes over with its own pointer id, and drags or
     * releases from other pointers are ignored.
     */
    public class AimTouchListener extends InputListener {
        private int pointer = -1;

        @Override
        public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
            this.pointer = pointer;
            // Pad alpha is 0.7 when the lock option is on; otherwise 0.1 while touched and 0.3
            // when idle.
            padImage.setColor(1, 1, 1, stickEnabled ? 0.7f : 0.1f);
            touchPoint.set(event.getStageX(), event.getStageY());
            // knobPosition is in padImage's local coordinates, the same space as the centre that
            // act measures against.
            event.toCoordinates(padImage, knobPosition);
            pressed = true;
            return true;
        }

        @Override
        public void touchDragged(final InputEvent event, final float x, final float y, final int pointer) {
            if(this.pointer == pointer) {
                if (!stickEnabled && padImage.getColor().a != 0.1f) padImage.setColor(1, 1, 1, 0.1f);
                touchPoint.set(event.getStageX(), event.getStageY());
                event.toCoordinates(padImage, knobPosition);
                pressed = true;
            }
        }

        @Override
        public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
            if(this.pointer == pointer) {
                padImage.setColor(1, 1, 1, stickEnabled ? 0.7f : 0.3f);
                pressed = false;
            }
        }
    }

    /**
     * The right-side stick registers as primary and the left as secondary; a newly built instance
     * replaces the earlier one.
     */
    public static AimJoystick primaryInstance;
    public static AimJoystick secondaryInstance;
    public static final float MAX_DISTANCE = 85;
    /**
     * 85 / 3.4 = 25, half of the 50-unit pad, so clamping to this radius keeps the knob within the
     * pad's edge.
     */
    public static final float STICK_RADIUS = MAX_DISTANCE / 3.4f;
    /**
     * The left stick must move at least this far from centre before it aims; the right stick needs
     * 10.
     */
    private static final float MIN_ACTIVE_DISTANCE = 5;
    private boolean pressed;
    private int badgeCount;

    /**
     * Returns the instance's own aimVector, not a copy, and only for a frame in which act set
     * aimActive; otherwise it returns null.
     */
    public static Vector2 getAimVector(final boolean primary) {
        final AimJoystick instance = primary ? primaryInstance : secondaryInstance;
        if(instance != null && instance.aimActive)
            return instance.aimVector;
        return null;
    }

    private final Vector2 touchPoint = new Vector2();
    private final Vector2 dragDirection = new Vector2();
    private final Vector2 knobPosition = new Vector2();
    private final Vector2 scratch = new Vector2();
    private final Vector2 aimVector = new Vector2();
    private boolean aimActive;
    /**
     * Copy of the lockJoystick setting, resynced in act whenever the setting changes.
     */
    private boolean stickEnabled = GameSettings.CachedOptions.lockJoystick;

    private final Image padImage, knobImage;
    private final boolean rightSide;

    /**
     * Right stick: 70 units in from the stage's right edge; left stick: x = 30; both sit 10 up.
     * The method also recentres the knob, and it returns early if the HUD stage does not exist
     * yet.
     */
    private void layout() {
        final GameScreen screen = ScreenManager.gameScreen;
        if (screen.getHudStage() == null) return;
        int x = (int) screen.getHudStage().getWidth();
        if(rightSide)
            x -= 20 * 3 + 10;
        else
            x = 30;
        setPosition(x, 10);

        final float width = getWidth(), height = getHeight();
        knobImage.setPosition(width / 2, height / 2, 1);
    }

    private final AimTouchListener touchListener;
    public AimTouchListener getTouchListener() {
        return touchListener;
    }

    public void setKnobDrawable(TextureRegion region) {
        ((TextureRegionDrawable) knobImage.getDrawable()).setRegion(region);
    }

    private final BitmapFont countLabel;
    /**
     * Number drawn above the knob on the right stick; zero or less hides it.
     */
    public void setBadgeCount(int count) {
        this.badgeCount = count;
    }

    public AimJoystick(final TextureRegion padRegion, final TextureRegion knobRegion, final boolean rightSide) {
        super(rightSide ? 1016 : 1015);
        if (rightSide) primaryInstance = this;
        else secondaryInstance = this;
        padImage = new Image(padRegion);
        knobImage = new Image(knobRegion);
        this.rightSide = rightSide;
        // layout runs before setSize, while width and height are still zero, so the knob is
        // centred again below once the size is set.
        layout();
        setSize(50, 50);
        padImage.setColor(1, 1, 1, stickEnabled ? 0.7f : 0.3f);
        padImage.setSize(getWidth(), getHeight());
        knobImage.setSize(18, 18);
        knobImage.setPosition(getWidth() / 2, getHeight() / 2, 1);
        touchListener = new AimTouchListener();
        padImage.addListener(touchListener);
        knobImage.addListener(touchListener);
        addActor(padImage);
        addActor(knobImage);
        countLabel = new BitmapFont(GameUpdater.openZipAsset("font/pixeltype-15.fnt"), GameUpdater.openZipAsset("font/pixeltype-15.png"), false, false);
        countLabel.getData().setScale(0.6f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(stickEnabled != GameSettings.CachedOptions.lockJoystick) {
            stickEnabled = GameSettings.CachedOptions.lockJoystick;
            padImage.setColor(1, 1, 1, stickEnabled ? 0.7f : 0.3f);
        }
        final float width = getWidth(), height = getHeight();
        aimActive = false;
        // While the local player's next action time is still ahead, input is treated as released,
        // which also snaps the stick back through layout.
        if (PlayerActor.localPlayer.nextActionTime > System.currentTimeMillis()) pressed = false;
        if (pressed) {
            final float centerX = width / 2, centerY = height / 2;
            final float distance = knobPosition.dst(centerX, centerY);
            // Knob beyond the pad edge: first, for the unlocked left stick, the whole stick slides
            // over 0.1 s so that its centre sits STICK_RADIUS behind the finger along the drag
            // direction; then the knob is pulled back onto the rim.
            if (distance > STICK_RADIUS) {
                if (!stickEnabled && !rightSide) { // dynamic joystick only on left side
                    final float startX = getWidth() / 2, startY = getHeight() / 2;
                    dragDirection.set((knobPosition.x - startX) / STICK_RADIUS, (knobPosition.y - startY) / STICK_RADIUS);
                    float dragLength = dragDirection.len();
                    if (dragLength > 1f) dragDirection.scl(1f / dragLength);
                    scratch.set(-dragDirection.x, -dragDirection.y).nor().scl(Math.min(width, height) * 0.5f).add(touchPoint.x, touchPoint.y);
                    addAction(Actions.moveToAligned(scratch.x, scratch.y, 1, 0.1f));
                }
                // For example, a knob at (75, 25) is a distance of 50 from the centre (25, 25), so
                // the multiplier 0.5 moves it to (50, 25).
                float multiplier = STICK_RADIUS / distance;
                knobPosition.sub(centerX, centerY).scl(multiplier).add(centerX, centerY);
            }
            knobImage.setPosition(knobPosition.x, knobPosition.y, 1);
            // distance here is the value measured before clamping.
            if (distance >= (rightSide ? 10 : MIN_ACTIVE_DISTANCE)) {
                // The offset is divided by 16 and then clamped on each axis, so full deflection
                // saturates: an offset of (8, -20) gives (0.5, -1.25), clamped to (0.5, -1).
                aimVector.set((knobPosition.x - centerX) / 16f, (knobPosition.y - centerY) / 16f);
                aimVector.set(MathUtils.clamp(aimVector.x, -1f, 1f), MathUtils.clamp(aimVector.y, -1f, 1f));
                aimActive = true;
            }
            // Auto-attack needs all of these: the right stick, the JOYSTICK_AIMING script variable
            // at 1, and a ranged or magic player whose attack cooldown has run out. With a
            // controller attached, its trigger must also be held.
            if(!rightSide || ScriptVars.getInt(ScriptVar.JOYSTICK_AIMING) != 1 || !PlayerActor.localPlayer.isRangedOrMagic()) return;
            PlayerActor actor = PlayerActor.localPlayer;
            if(actor == null || !(actor.attackCooldown <= 0)) return;
            getAimVector(true);
            if(!GamepadInput.hasController() || GamepadInput.isTriggerPressed())
                PlayerActor.localPlayer.startAttack(true, false, true);
        } else layout();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children draw first; the badge is then drawn under the group's transform so that knob
        // coordinates can be used directly.
        super.draw(batch, parentAlpha);
        applyTransform(batch, computeTransform());
        if(rightSide && badgeCount > 0) {
            float x = knobImage.getX() - 1, y = knobImage.getY() + 19;
            countLabel.setColor(Color.BLACK);
            // Nine black copies on a 3x3 grid of half-unit offsets form an outline, then the
            // yellow number is drawn on top at the centre.
            for(int i = -1; i < 2; i++)
                for (int j = -1; j < 2; j++)
                    countLabel.draw(batch, NumberFormatter.toShortString(badgeCount), x + (i * 0.5f), y + (j * 0.5f));
            countLabel.setColor(Colors.YELLOW);
            countLabel.draw(batch, NumberFormatter.toShortString(badgeCount), x, y);
        }
        // Pairs with applyTransform above; without it the batch would keep this actor's transform
        // for whatever draws next.
        resetTransform(batch);
    }
}
