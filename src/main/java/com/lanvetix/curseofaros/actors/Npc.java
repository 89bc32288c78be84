/*
 * Represents one server-driven NPC as a scene2d actor: it looks up its definition and keeps a
 * private copy of the animation set. Each frame, act advances the current animation, drops
 * finished one-shot overrides and actions, and eases the position toward targetPosition. It
 * re-derives facing from motion or from the movement controller, then restores opacity and updates
 * the health bar. setAnimation resolves which sprite is shown (toggle alternate, then override,
 * then the requested tile). drawBody and drawOverlay render the body, the ranged-target
 * silhouette, the name, level, hitsplats and health bar, while hit tests clicks against the
 * current frame's bounds.
 */
package com.lanvetix.curseofaros.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.lanvetix.curseofaros.CombatStyle;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.assets.DirectionalTiles;
import com.lanvetix.curseofaros.data.assets.EntityDefinition;
import com.lanvetix.curseofaros.data.assets.NpcRegistry;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.data.assets.TileSheet;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;
import com.lanvetix.curseofaros.engine.graphics.CustomBatch;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;
import com.lanvetix.curseofaros.engine.scripting.ScriptVar;
import com.lanvetix.curseofaros.engine.scripting.ScriptVars;
import com.lanvetix.curseofaros.net.MoveDirection;
import com.lanvetix.curseofaros.net.MoveTarget;
import com.lanvetix.curseofaros.net.ServerConnection;
import com.lanvetix.curseofaros.ui.GameHud;
import com.lanvetix.curseofaros.util.Colors;

public class Npc extends AssetSpriteActor {
    /**
     * When non-null this sprite is shown instead of any idle, walk or action tile; see
     * setAnimation.
     */
    public AnimatedSprite overrideAnimation;
    /**
     * The sprite that is actually drawn, advanced and hit-tested; chosen only through
     * setAnimation.
     */
    private AnimatedSprite currentAnimation;
    /**
     * True while a one-shot action such as death plays; idle and walk switches are ignored until
     * act sees it finish.
     */
    private boolean playingAction;
    /** Range within which the projectile target outline is drawn. */
    public static final float ATTACK_RANGE = 140.0f;

    private ShapeRenderer debugRenderer;
    private MoveTarget movementController;
    /**
     * Scratch vector reused by getDirectionTo to avoid allocating each frame.
     */
    private final Vector2 moveVector = new Vector2();
    private MoveDirection facing = MoveDirection.SOUTH;
    /**
     * A zero vector means "no movement target"; updateMovement clears it on arrival and teleportTo
     * clears it directly.
     */
    public final Vector2 targetPosition = new Vector2();
    /**
     * Single rectangle reused by getBounds and both hit-box methods, so each call overwrites the
     * result of the previous one; copy it to keep it.
     */
    private final Rectangle bounds = new Rectangle();
    private final PlayerStats overheadText = new PlayerStats();
    /**
     * Drops to 0 on impact and climbs back at 3 per second in act; it tints the body red while
     * below 1.
     */
    private float opacity = 1.0f;
    private String name = "";
    /**
     * Position and time at the last facing re-evaluation, used to throttle direction changes in
     * updateMovement.
     */
    private final Vector2 lastPosition = new Vector2();
    private long lastMoveTime = 0;
    private final ProgressBar healthBar;
    /**
     * Set to 0.40 by setIdleAnimation; when it runs out while idle and stationary, act reapplies
     * the still idle tile.
     */
    private float actionTimer = 0.00f;

    public Array<Status> hitsplats = new Array<>();
    public int typeId;
    public int networkId;

    /**
     * Shared by every NPC; only valid between setText and its use within one drawOverlay call.
     */
    private static final GlyphLayout glyphLayout = new GlyphLayout();
    private final Sprite shadowSprite;
    public EntityDefinition definition;
    public DirectionalTiles animations;
    public boolean isPassive;

    /**
     * Compares the local player's level with this NPC's level. Example: player 10 against NPC 18
     * gives diff -8 and RED; against 14 gives -4 and ORANGE; against 11 gives -1 and SILVER; equal
     * levels fall through to YELLOW. A definition with levelColorHex set skips this and uses its
     * fixed tint.
     */
    private Color getLevelColor() {
        if(definition.levelColorHex != null) {
            return definition.tint;
        }

        int diff = PlayerActor.localPlayer.getOverheadText().getLevel() -
                    getOverheadText().getLevel();

        if(diff <= -8) {
            return Colors.RED;
        } else if(diff <= -5) {
            return Colors.DARK_ORANGE;
        } else if(diff < -3) {
            return Colors.ORANGE;
        } else if(diff < 0) {
            return Colors.SILVER;
        } else if(diff >= 8) {
            return Colors.WHITE;
        } else if(diff >= 5) {
            return Colors.BRIGHT_GREEN;
        } else if(diff > 0) {
            return Colors.GREEN;
        } else {
            return Color.YELLOW;
        }
    }

    /**
     * Does nothing during an action so death or attack frames are not cut short.
     */
    private void setIdleAnimation() {
        if(playingAction) {
            return;
        }

        setAnimation(animations.getIdleTile(false, this.facing));
        actionTimer = 0.40f;
    }

    private void setWalkAnimation() {
        if(playingAction) {
            return;
        }

        // Copying the old state time keeps the walk cycle in step when the direction changes
        // mid-stride, rather than restarting at frame 0.
        AnimatedSprite tile = animations.getIdleTile(true, this.facing);
        if(tile instanceof AnimatedSprite) {
            if(currentAnimation instanceof AnimatedSprite) {
                tile.setStateTime(currentAnimation.getStateTime());
            }
        }

        setAnimation(tile);
    }

    /**
     * Each axis moves independently and is clamped so it never passes the target. Speed ramps with
     * distance: with movementSpeed 20, maxSpeed is 40 and the ramp is distance/32*40 capped at 40.
     * So 16 units away moves at 20+20=40 per second, and 32 or more units away moves at 60.
     */
    private void moveTowardTarget(float dt) {
        float x = getX();
        float y = getY();
        float distance = Vector2.dst(x, y, targetPosition.x, targetPosition.y);

        if(distance > 128) {
            //Consider teleport
            setPosition(targetPosition.x, targetPosition.y);
            return;
        }

        // The ramp lets an NPC that lags far behind its server position catch up, while the base
        // speed still applies near the target.
        float baseSpeed = definition.movementSpeed;
        float maxSpeed = baseSpeed * 2.0f;
        float ramp = Math.min(maxSpeed, (distance / (baseSpeed / 20 * 32)) * maxSpeed);
        float speed = baseSpeed + ramp;

        if(x < targetPosition.x) {
            x = Math.min(targetPosition.x, x + speed * dt);
        } else if(x > targetPosition.x) {
            x = Math.max(targetPosition.x, x - speed * dt);
        }

        if(y < targetPosition.y) {
            y = Math.min(targetPosition.y, y + speed * dt);
        } else if(y > targetPosition.y) {
            y = Math.max(targetPosition.y, y - speed * dt);
        }

        setPosition(x, y);
    }

    /**
     * setAnimation may swap the override in again, so its state time is saved first and written
     * back to keep its playback position.
     */
    private void refreshAnimation() {
        float time = overrideAnimation == null ? 0 : overrideAnimation.getStateTime();

        if(playingAction) {
            setAnimation(animations.getActionTile(this.facing));
        } else if(!targetPosition.isZero()) {
            setWalkAnimation();
        } else {
            setIdleAnimation();
        }

        if(overrideAnimation != null) {
            overrideAnimation.setStateTime(time);
        }
    }

    public void setMovementController(MoveTarget controller) {
        this.movementController = controller;
    }
    
    /**
     * With a controller, faces the point it resolves, measured from the current position;
     * otherwise uses the given velocity. libGDX angleDeg returns 0 to 360 counterclockwise from
     * +x. So 90 gives NORTH, 180 WEST, 270 SOUTH, and 0 (also what a zero vector yields) EAST. The
     * EAST test comes before NORTH, so exactly 35 degrees counts as EAST.
     */
    private MoveDirection getDirectionTo(float velocityX, float velocityY) {
        if(movementController != null) {
            movementController.resolve(this, moveVector);
            moveVector.sub(getX(), getY());
        } else {
            moveVector.set(velocityX * 10.0f, velocityY * 10.0f);
        }

        float degrees = moveVector.angleDeg();
        if(degrees >= 135 && degrees <= 225) {
            return MoveDirection.WEST;
        } else if(degrees <= 35 || degrees >= 315) {
            return MoveDirection.EAST;
        } else if(degrees >= 35 && degrees <= 135) {
            return MoveDirection.NORTH;
        } else if(degrees >= 225 && degrees <= 315) {
            return MoveDirection.SOUTH;
        } else {
            return MoveDirection.SOUTH;
        }
    }

    public ProgressBar getHealthBar() {
        return healthBar;
    }
    /**
     * Centre of the visible frame in world space, including its trim offset; falls back to the
     * actor's position when no frame is available.
     */
    public float getAnimationCenterX() {
        AnimatedSprite animation = currentAnimation;
        if(animation == null) {
            return getX();
        }

        OffsetRegion frame = animation.getCurrentFrame();
        if(frame == null) {
            return getX();
        }

        return animation.getX() + frame.offsetX + frame.getRegionWidth() / 2.0f;
    }

    public float getAnimationCenterY() {
        AnimatedSprite animation = currentAnimation;
        if(animation == null) {
            return getY();
        }

        OffsetRegion frame = animation.getCurrentFrame();
        if(frame == null) {
            return getY();
        }

        return animation.getY() + frame.offsetY + frame.getRegionHeight() / 2.0f;
    }

    /**
     * Packs the NPC actor-type code into the high 32 bits and networkId into the low bits. This
     * gives a key distinct from other actor types with the same id, as used by the player's
     * hitTimes map.
     */
    public long getEntityKey() {
        return ((long)ActorType.NPC.code << 32 | networkId);
    }

    public void setTargetPosition(float x, float y) {
        targetPosition.set(x, y);
    }

    /**
     * Called once per act. Without a target it only turns toward the controller's point; with one
     * it moves, re-evaluates facing, then either snaps to the target and goes idle or keeps
     * walking.
     */
    void updateMovement(float dt) {
        if(targetPosition.isZero()) {
            if(movementController != null) {
                MoveDirection d = getDirectionTo(0, 0);
                if(d != facing) {
                    facing = d;
                    refreshAnimation();
                }
            }
            return;
        }

        // Measured before moving, so the arrival test below uses the distance at the start of this
        // frame.
        float diffX = targetPosition.x - getX();
        float diffY = targetPosition.y - getY();

        moveTowardTarget(dt);

        // Facing is only re-evaluated after enough movement or time has passed
        float deltaX = getX() - lastPosition.x;
        float deltaY = getY() - lastPosition.y;
        MoveDirection direction = this.facing;
        // Example: movementSpeed 20 gives a threshold of 3 units, so facing updates after 3 units
        // of travel or 250 ms, whichever comes first; this keeps tiny jitters from flipping the
        // sprite.
        float threshold = (definition.movementSpeed / 20) * 3;

        if((deltaX * deltaX + deltaY * deltaY) >= (threshold * threshold) ||
                System.currentTimeMillis() > lastMoveTime + 250) {
            direction = getDirectionTo(getX() - lastPosition.x,
                                                        getY() - lastPosition.y);
            lastPosition.set(getX(), getY());
            lastMoveTime = System.currentTimeMillis();
        }

        // A controller overrides the motion-based direction every frame.
        if(movementController != null) {
            direction = getDirectionTo(0, 0);
        }

        // Squared distance under 0.1 (about 0.32 units) counts as arrived.
        if((diffX * diffX + diffY * diffY) < 0.1f) {
            setPosition(targetPosition.x, targetPosition.y);
            targetPosition.setZero();
            setIdleAnimation();
        } else {
            this.facing = direction;
            setWalkAnimation();
        }
    }

    public void setName(String newName) {
        this.name = newName;
    }

    /**
     * Passes 10 or 6 to the health bar's show call depending on whether the large bar is wanted.
     */
    public void setHealthBarLarge(boolean large) {
        healthBar.show(large ? 10 : 6);
    }

    public PlayerStats getOverheadText() {
        return overheadText;
    }

    /**
     * Sends a projectile-target request only when the local player is within getAttackRange. Out
     * of range, only non-melee styles get a warning banner, then it returns. If this NPC is
     * already the projectile target, nothing is resent. On success the current time is stored
     * under this NPC's entity key.
     */
    public void attack() {
        target.set(getX(), getY());
        float distance = target.dst(PlayerActor.localPlayer.getX(), PlayerActor.localPlayer.getY());

        if(distance > getAttackRange()) {
            if (CombatStyle.fromId(ScriptVars.getInt(ScriptVar.COMBAT_STYLE.value)) != CombatStyle.MELEE) {
                GameHud.showWarningBanner("That target is too far to hit.", -1, Integer.MIN_VALUE, 3_000L);
            }
            return;
        }

        if(ScriptVars.getInt(ScriptVar.PROJECTILE_TARGET_ID) == networkId
                && ScriptVars.getInt(ScriptVar.PROJECTILE_TARGET_TYPE.value) == ActorType.NPC.code) {
            return;
        }

        ServerConnection.setProjectileTarget(networkId, ActorType.NPC);
        PlayerActor.localPlayer.hitTimes.put(getEntityKey(), System.currentTimeMillis());
    }

    public void teleportTo(float x, float y) {
        setPosition(x, y);
        targetPosition.setZero();
    }

    /**
     * World units are 16 per tile, so x = 40 gives tile 2; the int cast truncates toward zero.
     */
    public int getTileX() {
        return (int)(getX() / 16);
    }

    public int getTileY() {
        return (int)(getY() / 16);
    }

    /**
     * Priority order: when the definition's inactive toggle variable is 0, the special alternate
     * sprite wins regardless of the request; next any override; otherwise the requested sprite.
     */
    void setAnimation(AnimatedSprite set) {
        if(definition.inactiveToggle != null) {
            if (ScriptVars.getInt(definition.inactiveToggle) == 0) {
                currentAnimation = animations.specialAlt;
                return;
            }
        }

        if(overrideAnimation != null) {
            currentAnimation = overrideAnimation;
            return;
        }

        currentAnimation = set;
    }

    @Override
    protected float getBaseY() {
        // Vertical anchor for overhead elements: the top of the sprite cell less 2, plus the
        // definition's overhead offset.
        return getY() + (definition.cellSize.y - 2 + definition.overheadOffset.y);
    }

    @Override
    protected void drawDebugBounds(ShapeRenderer renderer) {
        // Adds red entity bounds, the blue 16x16 occupied tile, a green point at the position, and
        // a yellow marker at the target when it is more than 4 units away.
        super.drawDebugBounds(renderer);
        renderer.setColor(Color.RED);

        Rectangle entityBounds = getBounds();
        renderer.rect(
                entityBounds.x, entityBounds.y,
                entityBounds.width, entityBounds.height
        );

        renderer.setColor(Color.BLUE);
        renderer.rect(
                getTileX() * 16, getTileY() * 16,
                16, 16);

        renderer.set(ShapeRenderer.ShapeType.Point);
        renderer.setColor(Color.GREEN);
        renderer.point(getX(), getY(), 0);

        if(Vector2.dst(getX(), getY(), targetPosition.x, targetPosition.y) > 4) {
            renderer.set(ShapeRenderer.ShapeType.Line);
            renderer.setColor(Color.YELLOW);
            renderer.rect(targetPosition.x - 2, targetPosition.y - 2, 4, 4);
        }
    }

    /**
     * Faces the controller's point first, then starts the action tile from time 0; act clears
     * playingAction and returns to idle once it finishes.
     */
    public void playDeath() {
        if(movementController != null) {
            MoveDirection d = getDirectionTo(0, 0);
            if(d != facing) {
                facing = d;
            }
        }

        this.playingAction = true;
        setAnimation(animations.getActionTile(facing));
        currentAnimation.setStateTime(0);
    }

    /**
     * Example: a definition with size.x 20 gives a range of 100 units.
     */
    public float getAttackRange() {
        // The attack range is half the definition's size.x plus 90 units.
        return definition.size.x / 2.0f + 90.0f;
    }

    /**
     * Box of the definition's size centred on the actor's position.
     */
    public Rectangle getBounds() {
        return bounds.set(getX() - definition.size.x / 2.0f,
                        getY() - definition.size.y / 2.0f,
                        definition.size.x, definition.size.y);
    }

    /**
     * 10x10 box centred on the given world point.
     */
    public Rectangle getHitBoxAt(float x, float y) {
        return bounds.set(x - 5, y - 5, 5 * 2, 5 * 2);
    }

    /**
     * Same 10x10 box, but centred at the actor's position plus the given offset.
     */
    public Rectangle getHitBoxOffset(float x, float y) {
        return bounds.set(getX() + x - 5, getY() + y - 5, 5 * 2, 5 * 2);
    }

    /**
     * An id of -1, or an id with no sprite, clears the override and returns to idle. Otherwise a
     * copy is taken so its play mode and state time do not touch the shared tile. NORMAL and
     * REVERSED overrides are cleared by act when done, and looping modes stay until replaced.
     */
    public void setOverrideAnimation(short id, Animation.PlayMode playMode) {
        if(id == -1) {
            overrideAnimation = null;
            setIdleAnimation();
            return;
        }

        AnimatedSprite copy = TileSheet.copySprite(animations.get(id));
        if(copy == null) {
            overrideAnimation = null;
            setIdleAnimation();
            return;
        }

        copy.getAnimation().setPlayMode(playMode);
        this.overrideAnimation = copy;
        setAnimation(copy);
    }

    /**
     * Nothing is drawn until both an animation and the shadow sprite exist. The silhouette pass
     * runs only when this NPC is the current projectile target and the style is not melee.
     */
    public void drawBody(Batch batch, float delta, boolean shadow) {
        if(currentAnimation == null) {
            return;
        }

        if(shadowSprite == null) {
            return;
        }

        if(shadow) {
            shadowSprite.setAlpha(0.5f);
            shadowSprite.setScale(definition.shadowScale.x, definition.shadowScale.y);
            shadowSprite.setOriginCenter();
            shadowSprite.setOriginBasedPosition(getX(), getY());
            shadowSprite.draw(batch);
        }

        // When the target is beyond ATTACK_RANGE (140), the projectile target is cleared here
        // during drawing.
        if(ScriptVars.getInt(ScriptVar.PROJECTILE_TARGET_ID.value) == this.networkId
                && ScriptVars.getInt(ScriptVar.PROJECTILE_TARGET_TYPE.value) == ActorType.NPC.code) {
            target.set(getX(), getY());
            float distance = target.dst(PlayerActor.localPlayer.getX(), PlayerActor.localPlayer.getY());
            if(distance <= Npc.ATTACK_RANGE) {
                if (CombatStyle.fromId(ScriptVars.getInt(ScriptVar.COMBAT_STYLE.value)) != CombatStyle.MELEE) {
                    // The batch is flushed before silhouette mode is toggled so already queued
                    // sprites are not drawn in the wrong mode; the cast assumes the world batch is
                    // a CustomBatch.
                    batch.flush();

                    CustomBatch cb = (CustomBatch) batch;
                    cb.setSilhouette(true);

                    // The outline colour comes from the low 24 bits of the name's hash code, so
                    // every NPC of the same name shares one colour.
                    int hex = definition.name.hashCode();
                    currentAnimation.setColor(
                            ((hex >> 16) & 0xFF) / 255f,
                            ((hex >> 8) & 0xFF) / 255f,
                            ((hex >> 0) & 0xFF) / 255f,
                            1f
                    );

                    batch.setColor(currentAnimation.getColor());
                    // Draws the silhouette four times at the diagonal offsets (-1,-1), (-1,1),
                    // (1,-1) and (1,1) to form an outline around the body drawn next.
                    for (float x = -1; x <= 1; x += 2) {
                        for (float y = -1; y <= 1; y += 2) {
                            currentAnimation.setPosition(
                                    getX() - definition.cellSize.x / 2.0f + definition.spriteOffset.x + x,
                                    getY() + definition.spriteOffset.y + y
                            );
                            currentAnimation.drawWithOffset(batch, getY());
                        }
                    }

                    batch.flush();
                    cb.setSilhouette(false);

                    // Ending and restarting the batch resets its state after silhouette drawing,
                    // before the normal body pass.
                    batch.end();
                    batch.begin();
                }
            } else {
                ServerConnection.clearProjectileTarget();
            }
        }

        // At opacity 0 (just hit) the body is drawn pure red with alpha 0.75; as opacity returns
        // to 1 the colour goes back to white and opaque.
        float getWhite = 0.25f * opacity + 0.75f;
        float alpha = getAlpha();

        // Zero hitpoints hides the body completely.
        if(overheadText.getHitpoints() == 0) {
            alpha = 0;
        }

        currentAnimation.setColor(1 * alpha, opacity * alpha, opacity * alpha, getWhite * alpha);
        if(batch instanceof CustomBatch) {
            batch.setColor(currentAnimation.getColor());
        }

        currentAnimation.setPosition(getX() - definition.cellSize.x / 2.0f + definition.spriteOffset.x,
                getY() + definition.spriteOffset.y);
        currentAnimation.drawWithOffset(batch, getY());
        if(batch instanceof CustomBatch) {
            batch.setColor(Color.WHITE);
        }

        currentAnimation.getCurrentFrame();
    }

    /**
     * Skipped when entity hiding is on for non-passive NPCs, or when NPCs are hidden in settings.
     * The name and hitsplats are drawn only when the definition shows names and isActive() is
     * false, while the health bar (for non-pets) and drawSprite always run.
     */
    public void drawOverlay(Batch batch) {
        if(ScriptVars.getInt(ScriptVar.HIDE_ENTITIES) == 1 && !isPassive || GameSettings.CachedOptions.hideNpcs) {
            return;
        }

        float baseY = getBaseY();
        BitmapFont font = PlayerActor.nameFont;

        if(!definition.hideName && !isActive()) {
            float proximity = 1;
            float multiplier = 1;

            // Definitions flagged npc fade names over twice the multiplier passed to
            // updateProximity.
            if(definition.npc) {
                multiplier = 2;
            }

            if(GameSettings.CachedOptions.fadeNpcNames) {
                proximity = updateProximity(multiplier);
            }

            final float getAlpha = proximity;

            if(getAlpha > 0) {
                // Pet names are skipped only when the setting hides them; npc-flagged definitions
                // always show.
                if(definition.npc || !definition.pet || !GameSettings.CachedOptions.hidePetNames) {
                    glyphLayout.setText(font, name);
                    float drawY = baseY + 5 - 0.5F;

                    if(definition.npc) {
                        // Npc-flagged names get a translucent black backing box with a 2-unit
                        // margin around the text.
                        batch.setColor(0, 0, 0, getAlpha * 0.5f);
                        batch.draw(GameApp.blankTexture, getX() - glyphLayout.width * 0.5f - 2,
                                drawY - glyphLayout.height - 2, glyphLayout.width + 4, glyphLayout.height + 4);
                        batch.setColor(Color.WHITE);
                    }

                    font.setColor(Color.BLACK);
                    font.getColor().a = getAlpha;
                    // Nine passes over offsets -1..1 on each axis, scaled by the font scale, build
                    // a black outline before the white text on top.
                    for (float x = -1; x <= 1; x++) {
                        for (float y = -1; y <= 1; y++) {
                            if(!definition.npc) {
                                // Every odd slot of the level label's colours array is overwritten
                                // with black at the current alpha, so the label's outline fades
                                // with the name.
                                IntArray outline = overheadText.getSecondaryFont().colors;
                                int hex = Color.toIntBits(0, 0, 0, (int) (255 * getAlpha));
                                for (int i = 0; i < outline.size; i += 2) {
                                    outline.items[i + 1] = hex;
                                }

                                // For non-npc definitions the name and level label are centred as
                                // one unit: the combined width is halved and the label starts 1.5
                                // units right of the centre seam.
                                font.draw(batch, name,
                                        getX() - (glyphLayout.width + overheadText.getSecondaryFont().width) * 0.5f + font.getScaleX() * x - 1.5f,
                                        drawY + font.getScaleY() * y
                                );

                                font.draw(batch, overheadText.getSecondaryFont(),
                                        getX() + glyphLayout.width * 0.5f + font.getScaleX() * x + 1.5f,
                                        drawY + font.getScaleY() * y
                                );
                            } else {
                                font.draw(batch, name, getX() - glyphLayout.width * 0.5f + font.getScaleX() * x,
                                        drawY + font.getScaleY() * y);
                            }
                        }
                    }

                    font.setColor(Color.WHITE);
                    font.getColor().a = getAlpha;
                    if(!definition.npc) {
                        font.draw(batch, name,
                                getX() - (glyphLayout.width + overheadText.getSecondaryFont().width) * 0.5f - 1.5f,
                                drawY);
                    } else {
                        font.draw(batch, name, getX() - glyphLayout.width * 0.5f, drawY);
                    }

                    if(!definition.npc) {
                        Color c = getLevelColor();
                        String level = overheadText.getLevelLabel();
                        Color oldFontColor = font.getColor();

                        font.setColor(c);
                        font.getColor().a = getAlpha;
                        // The level label is drawn in getLevelColor just after the name's width,
                        // then the previous font colour is restored.
                        font.draw(batch, level,
                                getX() - (glyphLayout.width + overheadText.getSecondaryFont().width) * 0.5f + glyphLayout.width + 1, drawY);
                        font.setColor(oldFontColor);
                    }

                    batch.setColor(Color.WHITE);
                    font.setColor(Color.WHITE);

                    if (GameHud.isHudDebug()) {
                        font.draw(batch, "NpcId: " + networkId,
                                getX() - (glyphLayout.width + overheadText.getSecondaryFont().width) * 0.5f - 1.5f,
                                drawY - 4f);
                    }

                }
            }

            if(!hitsplats.isEmpty()) {
                // The row is centred assuming 8 units per icon, while each icon then advances by
                // its real region width.
                float hitsplatOffsetX = getX() + definition.overheadOffset.x - ((hitsplats.size * 8) / 2f);
                float hitsplatOffsetY = baseY + 11 - glyphLayout.height - 1;

                for (Status s : hitsplats) {
                    TextureRegion splatSprite = s.getIcon();
                    if (splatSprite == null) continue;

                    batch.setColor(Color.BLACK);
                    // Nine black copies at 0.75-unit offsets form an outline before the white icon
                    // is drawn.
                    for (int x = -1; x <= 1; x++) {
                        for (int y = -1; y <= 1; y++) {
                            batch.draw(splatSprite, hitsplatOffsetX + (x * 0.75f), hitsplatOffsetY + (y * 0.75f));
                        }
                    }

                    batch.setColor(Color.WHITE);
                    batch.draw(splatSprite, hitsplatOffsetX, hitsplatOffsetY);
                    hitsplatOffsetX += splatSprite.getRegionWidth();
                }
            }
        }

        if(!definition.pet) {
            healthBar.draw(batch, getX() + (definition.overheadOffset.x), baseY - 5);
        }

        drawSprite(batch);
    }

    /**
     * Draws the shadow at 65% of the actor alpha with a depth of getY()+64, then restores the
     * batch's packed colour.
     */
    public void drawShadow(CustomBatch batch) {
        if(definition.hideShadow) {
            return;
        }
        Sprite sprite = shadowSprite;
        float oldAlpha = batch.getPackedColor();

        float scaleX = definition.shadowScale.x;
        float scaleY = definition.shadowScale.y;
        batch.setColor(1, 1, 1, getAlpha() * 0.65f);
        batch.drawWithDepth(
                sprite.getTexture(),
                getX() - (sprite.getWidth() * scaleX) * 0.5f,
                getY() - (sprite.getHeight() * scaleY) * 0.5f,
                getY() + 64,
                (sprite.getWidth() * scaleX),
                (sprite.getHeight() * scaleY),
                sprite.getU(), sprite.getV(), sprite.getU2(), sprite.getV2()
        );

        batch.setPackedColor(oldAlpha);
    }

    /**
     * Resetting opacity to 0 triggers the red tint in drawBody; act restores it at 3 per second,
     * so it lasts about a third of a second. A fading effect is added to the world stage at a
     * random point up to 8 units horizontally and 5.5 vertically from the actor.
     */
    public void spawnImpactEffect() {
        opacity = 0;

        FadingEffect hitsplat = new FadingEffect();

        float centerX = MathUtils.random(-8f, 8f);
        float centerY = MathUtils.random(-5.5f, 5.5f);

        // alignment 1 = center
        hitsplat.setPosition(getX() + centerX, getY() + centerY, 1);
        ScreenManager.gameScreen.getWorldStage().addActor(hitsplat);
    }

    public Npc(int networkId, int typeKey) {
        // An unknown type key falls back to the definition for type 1 after logging, so later code
        // can rely on definition being non-null.
        this.definition = NpcRegistry.getNpc(typeKey);

        if(this.definition == null) {
            System.err.println("config null for type " + typeKey);
            this.definition = NpcRegistry.getNpc(1);
        }

        overheadText.setLevel(definition.level, false);
        name = definition.name;
        // Each NPC gets its own animation set copy, so state times and colours set here do not
        // affect other NPCs of the same type.
        animations = definition.animationSet.copy();
        this.typeId = typeKey;
        setIdleAnimation();
        this.networkId = networkId;
        healthBar = new ProgressBar(50, 100);
        shadowSprite = new Sprite(
                SpriteRegistry.getSpriteByName("shadow")
        );

        if(definition.inactiveToggle != null) {
            // Storing into this slot replaces any listener already there, so the most recently
            // built NPC with this toggle receives its changes.
            ScriptVars.intListeners[definition.inactiveToggle] = new Runnable() {
                @Override
                public void run() {
                    setIdleAnimation();
                }
            };
        }

        // These four type keys are marked passive, which keeps them visible in drawOverlay when
        // entity hiding is on.
        switch(typeKey) {
            case 150:
            case 151:
            case 152:
            case 153:
                isPassive = true;
        }
    }

    @Override
    public void act(float delta) {
        // Order matters: the animation is advanced first so the finished checks below see this
        // frame's time.
        if(currentAnimation instanceof AnimatedSprite) {
            currentAnimation.advanceTime(delta);
        }

        if(overrideAnimation != null) {
            if(overrideAnimation.isAnimationFinished()) {
                if(overrideAnimation.getAnimation().getPlayMode() == Animation.PlayMode.NORMAL ||
                   overrideAnimation.getAnimation().getPlayMode() == Animation.PlayMode.REVERSED) {
                    overrideAnimation = null;
                    setIdleAnimation();
                }
            }
        }

        // Returning to idle here is the only way an action ends; setIdleAnimation and
        // setWalkAnimation are ignored until then.
        if(playingAction) {
            if(currentAnimation.isAnimationFinished()) {
                playingAction = false;
                setIdleAnimation();
            }
        }

        updateMovement(delta);
        if(opacity < 1.0f) {
            this.opacity = Math.min(this.opacity + 3.0f * delta, 1.0f);
        }

        healthBar.update(overheadText, delta);
        super.act(delta);

        // When the idle delay ends and the NPC is neither acting nor moving, the idle tile is
        // reapplied through setAnimation.
        if(actionTimer > 0.00f) {
            actionTimer -= delta;
            if(actionTimer <= 0.00f && !playingAction && targetPosition.isZero()) {
                setAnimation(animations.getIdleTile(false, facing));
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The shadow pass inside drawBody runs unless the definition hides shadows; parentAlpha is
        // passed as the unused delta.
        drawBody(batch, parentAlpha, !definition.hideShadow);
    }

    /**
     * Converts the point into the sprite's frame space and accepts it only inside the frame's
     * untrimmed size at its offset. A hidden actor or a missing frame never hits.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor entity = null;

        if (!isVisible()) {
            return null;
        }

        if (currentAnimation == null) {
            return null;
        }

        OffsetRegion tile = currentAnimation.getCurrentFrame();
        if(tile == null) {
            return null;
        }

        float spriteX = currentAnimation.getX();
        float spriteY = currentAnimation.getY();

        float localX = x - (spriteX - getX());
        float localY = y - (spriteY - getY());

        if(localX >= tile.offsetX && localX < tile.originalWidth + tile.offsetX) {
            if(localY >= tile.offsetY && localY < tile.originalHeight + tile.offsetY) {
                entity = this;
            }
        }

        return entity;
    }

    @Override
    public String toString() {
        return "Npc{" +
                "networkId=" + networkId +
                ", name='" + name + '\'' +
                '}';
    }
}
