/*
 * Represents one item lying on the ground as a scene actor. The constructor resolves the item's
 * icon, shadow and config from its id, works out a scatter target, and registers a click that
 * sends a pick-up request. Each act() advances a shared phase value and the protection countdown,
 * and with item physics enabled it recomputes the icon and shadow offsets, so the drop slides from
 * its spawn point to the target while a bounce curve lifts it. drawIcon, drawShadow, drawLabel and
 * hit() use those offsets only when physics is on; otherwise they work from the actor position
 * with a sine bob. EngineConfig.current.enableItemPhysics is read again at each of these steps.
 */
package com.lanvetix.curseofaros.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.data.assets.Item;
import com.lanvetix.curseofaros.data.assets.ItemRegistry;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.engine.graphics.CustomBatch;
import com.lanvetix.curseofaros.engine.screens.GameScreen;
import com.lanvetix.curseofaros.net.ServerConnection;

/**
 * A single item entity on the ground.
 * <p>
 * With item physics enabled, a drop with a spread is scattered from its
 * spawn point towards {@code targetX/Y}, bouncing as it lands.
 */
public class ItemDrop extends DepthActor {

    // ── Physics tuning ─────────────────────────────────────────────────────────
    private static final float BOUNCE_HEIGHT = 7f;
    /**
     * These scale the unit scatter vector into world units, with a wider horizontal factor. For
     * example, a magnitude of 1 at 0° moves the target 30 units to the right.
     */
    private static final float SCATTER_X = 30f;
    private static final float SCATTER_Y = 20f;

    /**
     * A spread below 0.7 picks the first curve, a spread from 0.7 up to this value picks the
     * second, and a spread at or above this value picks the third entry of BOUNCE_CURVES.
     */
    private static final float SPREAD_THRESHOLD = 0.85f; // spread distance at which the strongest bounce tier is used

    // ── Bob / hover tuning ─────────────────────────────────────────────────────
    private static final float BOB_SPEED = 3f;
    private static final float WOBBLE_AMPLITUDE = 1.5f;   // vertical bob in pixels
    private static final float HOVER_OFFSET = 3f;

    // ── Colour ─────────────────────────────────────────────────────────────────
    private static final Color DEFAULT_COLOR = new Color(0.85f, 0.85f, 0.85f, 1f);

    // ── Landing ────────────────────────────────────────────────────────────────
    private static final float SETTLE_TIME = 0.5f; // seconds until a scattered drop has landed

    /**
     * One Interpolation instance per bounce magnitude tier.
     */
    private static final Interpolation[] BOUNCE_CURVES = {
            new Interpolation.BounceOut(2),
            new Interpolation.BounceOut(3),
            new Interpolation.BounceOut(4),
            new Interpolation.BounceOut(5),
    };

    // ── State ──────────────────────────────────────────────────────────────────
    public final long instanceId;
    public final int itemId;
    public final long expiryTime;
    /**
     * Counts down by delta in act() and keeps going below zero.
     */
    public float protectionTimer;
    public final boolean isPublic;
    public final boolean isRare;

    private TextureRegion icon;
    private TextureRegion shadow;
    /**
     * Read from GameScreen.tileIndices for this item and subtracted from both the physics icon
     * height and the shadow height in updatePosition().
     */
    private int bobOffset;
    public final Item config;

    /**
     * Grows by BOB_SPEED per second. Its sine drives the non-physics bob and the shadow alpha, and
     * divided by BOB_SPEED it gives the elapsed time used for landing.
     */
    private float wobblePhase;
    private float fadeAlpha;

    /**
     * Where the drop comes to rest. This equals the spawn point when spreadMag is 0.
     */
    private final float targetX, targetY;
    private final float spreadDistance;
    private final Interpolation spreadCurve;
    private final float bounceHeight;
    private final float scatterX, scatterY;
    /**
     * Physics-mode draw positions, recomputed in updatePosition(). With physics off that method
     * returns early, so these keep their default of 0.
     */
    private float iconX, iconY;
    private float shadowY;

    // ── Public API ─────────────────────────────────────────────────────────────
    public boolean isProtected() {
        // A public drop is never protected. The 0.01 margin treats a timer that has only just run
        // out as expired.
        return protectionTimer > 0.01f && !isPublic;
    }

    public TextureRegion getIcon() {
        return icon;
    }

    public float getTargetX() {
        return targetX;
    }

    public float getTargetY() {
        return targetY;
    }

    /**
     * Physics mode draws a 13.6 square at the scattered position with depth iconY + 2. Otherwise
     * the icon bobs by up to WOBBLE_AMPLITUDE around HOVER_OFFSET above the actor and sorts by the
     * actor's y. Protected drops are drawn at half alpha in both modes.
     */
    public void drawIcon(CustomBatch batch) {
        if (EngineConfig.current.enableItemPhysics) {
            batch.setColor(1, 1, 1, !isProtected() ? 1 : 0.5f);
            batch.drawSized(icon, iconX, iconY,
                    13.6f, 13.6f,
                    iconY + 2f);
            return;
        }
        float wobble = MathUtils.sin(wobblePhase);
        // Saving the caller's colour keeps the half-alpha tint of a protected drop from carrying
        // into later draws on this path.
        float tint = batch.getPackedColor();
        batch.setColor(1, 1, 1, !isProtected() ? 1 : 0.5f);
        batch.drawWithDepth(icon,
                getX() - 8f,
                getY() + HOVER_OFFSET + wobble * WOBBLE_AMPLITUDE,
                getY());
        batch.setPackedColor(tint);
    }

    /**
     * Physics mode draws the item's border region at 85% size under the icon at shadowY. shadowY
     * follows the slide but not the bounce height, so the gap between icon and shadow shows the
     * bounce.
     */
    public void drawShadow(CustomBatch batch) {
        if (EngineConfig.current.enableItemPhysics) {
            batch.setColor(1, 1, 1, 1);
            batch.drawSized(shadow,
                    iconX - 0.85f,
                    shadowY - 1.7f,
                    shadow.getRegionWidth() * 0.85f,
                    shadow.getRegionHeight() * 0.85f,
                    getY() + 64f);
            return;
        }
        float tint = batch.getPackedColor();
        // Alpha is 0.4 (0.2 when protected) plus a term from 0 to 0.2 that peaks when the icon
        // bobs lowest. For example, sin = -1 gives 0.4 + 0.2 = 0.6 for an unprotected drop.
        batch.setColor(1, 1, 1, (isProtected() ? 0.5f : 1f) * 0.4f + (MathUtils.sin(wobblePhase) * -1f + 1f) * 0.1f);
        batch.drawWithDepth(shadow.getTexture(),
                getX() - 6f,
                getY() - 5f,
                getY() + 64f,
                12f, 10f,
                shadow.getU(),
                shadow.getV(),
                shadow.getU2(),
                shadow.getV2());
        batch.setPackedColor(tint);
    }


    public void drawLabel(Batch batch, boolean isTopItem, BitmapFont font) {
        // A protected drop loses its label entirely when the config hides unobtainable names. The
        // user option then hides every label.
        if (isProtected() && EngineConfig.current.hideUnobtainableItemNames) return;
        if (!GameSettings.CachedOptions.hideItemNames) {
            // These are the label offsets from the actor position. With physics on, the icon's
            // slide and bounce are added so the name follows the icon, and the +8 cancels the -8
            // built into iconX.
            float lx = -2f, ly = 13f;

            if (EngineConfig.current.enableItemPhysics) {
                lx += iconX - getX() + 8f;
                ly += iconY - getY();
            }

            String name = config.name;
            Color outline = Color.BLACK;

            // shadow
            font.setColor(outline.r, outline.g, outline.b, isTopItem ? (isProtected() ? 0.5f : 1f) : (isProtected() ? 0.25f : 0.5f));

            // The top item gets a single shadow copy half a unit below the text. Other drops get
            // eight copies offset by 0.25 in each direction, forming an outline at half the alpha.
            if (!isTopItem) {
                font.draw(batch, name, getX() + 0.25f + lx, getY() + ly + 11 - 0.25f, 0, Align.center, false);
                font.draw(batch, name, getX() - 0.25f + lx, getY() + ly + 11 - 0.25f, 0, Align.center, false);
                font.draw(batch, name, getX() + 0.25f + lx, getY() + ly + 11 + 0.25f, 0, Align.center, false);
                font.draw(batch, name, getX() - 0.25f + lx, getY() + ly + 11 + 0.25f, 0, Align.center, false);
                font.draw(batch, name, getX() - 0.25f + lx, getY() + ly + 11, 0, Align.center, false);
                font.draw(batch, name, getX() + 0.25f + lx, getY() + ly + 11, 0, Align.center, false);
                font.draw(batch, name, getX() + lx, getY() + ly + 11 + 0.25f, 0, Align.center, false);
                font.draw(batch, name, getX() + lx, getY() + ly + 11 - 0.25f, 0, Align.center, false);
            } else {
                font.draw(batch, name, getX() + lx, getY() + ly + 11 - 0.5f, 0, Align.center, false);
            }

            // text
            Color nameColor = config.color != null ? config.color :
                    isRare ? Color.CHARTREUSE : (isPublic || isTopItem) ? Color.WHITE : DEFAULT_COLOR;

            // The colour chosen above takes the config colour first, then chartreuse for rare
            // drops, then white for public or top drops, and otherwise the grey DEFAULT_COLOR.
            // Protection halves the alpha.
            font.setColor(nameColor.r, nameColor.g, nameColor.b, isProtected() ? 0.50f : 1f);
            font.draw(batch, name, getX() + lx, getY() + ly + 11, 0, Align.center, false);
        }
    }

    // ── Lifecycle ──────────────────────────────────────────────────────────────

    /**
     * @param spreadMag length of the scatter vector; 0 drops the item in place.
     * @param degrees   angle of the scatter vector in degrees.
     */
    public ItemDrop(long instanceId, int itemId,
                    long expiryTime, int x, int y,
                    float protectionTimer,
                    boolean isPublic,
                    boolean isRare,
                    float spreadMag, float degrees) {

        // x and y are the spawn point. itemId indexes the GameScreen tile arrays at itemId - 1, so
        // it must be at least 1 and within those arrays.
        this.instanceId = instanceId;
        this.itemId = itemId;
        this.expiryTime = expiryTime;
        this.protectionTimer = protectionTimer;
        this.isPublic = isPublic;
        this.isRare = isRare;

        setPosition(x, y);

        icon = GameScreen.tileRegions[itemId - 1];
        // Physics mode uses the item's own border region as its shadow, and otherwise a shared
        // sprite. The choice is fixed here, even if the setting changes later.
        shadow = EngineConfig.current.enableItemPhysics ? GameScreen.tileBorderRegions[itemId - 1] : SpriteRegistry.getSpriteByName("shadow");
        bobOffset = GameScreen.tileIndices[itemId - 1];
        Item cfg = ItemRegistry.getItem(itemId);
        // An unknown id falls back to the config of item 1 and logs a warning, while the icon
        // still comes from the real id.
        if (cfg == null) {
            cfg = ItemRegistry.getItem(1);
            System.err.println("Warning: no item config for " + itemId);
        }
        config = cfg;

        // Rotating a vector of length spreadMag makes spreadDistance equal to the absolute value
        // of spreadMag. For example, 0.9 at 90° gives dir of about (0, 0.9), the third curve, a
        // bounceHeight of 6.3, a scatter of (0, 18) and a target 18 above the spawn point.
        if (spreadMag != 0f) {
            Vector2 dir = new Vector2(x, y);
            dir.set(spreadMag, 0f);
            dir.setAngleDeg(degrees);

            spreadDistance = dir.len();

            // Pick the curve tier for this magnitude
            int tier;
            if (spreadDistance >= SPREAD_THRESHOLD) {
                tier = 2;
            } else if (spreadDistance >= 0.7f) {
                tier = 1;
            } else {
                tier = 0;
            }
            spreadCurve = BOUNCE_CURVES[tier];
            bounceHeight = spreadDistance * BOUNCE_HEIGHT;

            scatterX = dir.x * SCATTER_X;
            scatterY = dir.y * SCATTER_Y;
            targetX = x + scatterX;
            targetY = y + scatterY;

            // physics off: place the drop at its target immediately
            if (!EngineConfig.current.enableItemPhysics) {
                setPosition(targetX, targetY);
            }
        } else {
            spreadDistance = 0f;
            spreadCurve = null;
            bounceHeight = 0f;
            scatterX = 0f;
            scatterY = 0f;
            targetX = x;
            targetY = y;
        }

        // Sets the physics offsets before the first act(), so an early draw uses real positions.
        updatePosition();

        // The listener's x and y parameters shadow the constructor's. A click only sends this
        // drop's instanceId with false as the second argument.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ServerConnection.sendPickUpItem(instanceId, false);
            }
        });
    }

    // ── Animation ──────────────────────────────────────────────────────────────

    private void updatePosition() {
        if (!EngineConfig.current.enableItemPhysics) return;
        // wobblePhase grows by BOB_SPEED per second, so this is the elapsed time;
        // it is mapped to [0, 1] over SETTLE_TIME and held at 1 once landed.
        float totalTime = wobblePhase / BOB_SPEED;
        float t = spreadCurve != null ? Math.min(1f, totalTime / SETTLE_TIME) : 1f;

        // Arc: always decays to 0 at t=1
        float visualCurve = spreadCurve != null ? spreadCurve.apply(t) : 1f;
        // With no spread there is no curve, so t and visualCurve are both 1 and the icon sits at
        // its final offset from the first frame.
        float currentHeight = (1f - visualCurve) * bounceHeight;

        // Movement from the spawn point towards the target
        float pullY = Interpolation.pow2Out.apply(t) * scatterY - bobOffset;
        float scatterStart = Interpolation.pow2Out.apply(t) * scatterX;

        // Icon floats upward above that point
        iconX = getX() - 8f + scatterStart;
        iconY = getY() + pullY + currentHeight;
        shadowY = getY() + pullY;

        // Reaches 0.75 (0.5 for a protected drop) once landed, and is lower while the bounce curve
        // is below 1.
        fadeAlpha = (isProtected() ? 0.5f : 0.75f) * visualCurve * visualCurve;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The phase and timer advance before updatePosition(), so the offsets reflect this frame's
        // time.
        wobblePhase += BOB_SPEED * delta;
        protectionTimer -= delta;
        updatePosition();
    }

    // ── Rendering ──────────────────────────────────────────────────────────────

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Works with any Batch. It draws a half-alpha shadow and the bobbing icon from the actor
        // position without the physics offsets, then restores the caller's colour.
        super.draw(batch, parentAlpha);
        float wobble = MathUtils.sin(wobblePhase);
        float tint = batch.getPackedColor();

        batch.setColor(1, 1, 1, 0.5f);
        batch.draw(shadow,
                getX() - 8f,
                getY() - 5f,
                12f,
                10f);

        batch.setColor(1, 1, 1, !isProtected() ? 1 : 0.5f);
        batch.draw(
                icon,
                getX() - 8f,
                getY() + HOVER_OFFSET + wobble * WOBBLE_AMPLITUDE);

        batch.setPackedColor(tint);
    }

    @Override
    public void drawDebug(ShapeRenderer shapes) {
        // Marks the actor position with a 2 by 2 square centred on it.
        shapes.rect(getX() - 1f, getY() - 1f, 2f, 2f);
    }

    @Override
    public Actor hit(
            float x, float y, boolean touchable) {
        // With physics on, the hit box follows the scattered icon like the label does.
        if (EngineConfig.current.enableItemPhysics) {
            // x and y arrive relative to the actor. Subtracting the icon's scatter and bounce
            // makes the box below relative to the moved icon, matching the label offsets.
            x -= iconX - getX() + 8f;
            y -= iconY - getY();
        }
        // The box is 13.6 wide, centred on x = 0, and runs from -2.55 to 16.15 vertically. For
        // example, a touch at (0, 20) misses.
        return (x >= -6.8f && x < 6.8f &&
                y >= -2.5500002f && y < 16.15f)
                ? this : null;
    }
}
