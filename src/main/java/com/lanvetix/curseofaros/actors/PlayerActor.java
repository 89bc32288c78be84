/*
 * Represents one player character in the scene, either the locally controlled player or a remote
 * one, and draws its layered body, equipment, name, speech and health overlays. For the local
 * actor, act reads joystick, keyboard, gamepad and touch input, moves it with per-axis tile
 * collision, picks a facing, and reports position and facing to the server. Remote actors instead
 * glide toward a target set through setTarget, via updateMovement. Animation state is carried by
 * isBusy, isQueued and isRunning: startAttackWithDirection loads attack frames and marks the actor
 * busy, act clears the busy flag once that animation ends, and updateAnimations switches back to
 * walk or idle frames. When a familiar id is set, drawing, the attack point and debug bounds use
 * that Npc instead of the player's own sprites.
 */
package com.lanvetix.curseofaros.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.lanvetix.curseofaros.CombatStyle;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.audio.AudioManager;
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;
import com.lanvetix.curseofaros.engine.graphics.CustomBatch;
import com.lanvetix.curseofaros.engine.graphics.MapRenderer;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;
import com.lanvetix.curseofaros.engine.screens.GameScreen;
import com.lanvetix.curseofaros.engine.scripting.ScriptVar;
import com.lanvetix.curseofaros.engine.scripting.ScriptVars;
import com.lanvetix.curseofaros.data.assets.CosmeticItem;
import com.lanvetix.curseofaros.data.assets.CosmeticRegistry;
import com.lanvetix.curseofaros.data.assets.DirectionalTiles;
import com.lanvetix.curseofaros.data.assets.FontRegistry;
import com.lanvetix.curseofaros.data.assets.Item;
import com.lanvetix.curseofaros.data.assets.ItemRegistry;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.data.assets.UiTextures;
import com.lanvetix.curseofaros.net.MoveDirection;
import com.lanvetix.curseofaros.net.MoveTarget;
import com.lanvetix.curseofaros.net.ServerConnection;
import com.lanvetix.curseofaros.ui.AimJoystick;
import com.lanvetix.curseofaros.ui.ChatWindow;
import com.lanvetix.curseofaros.ui.GameHud;
import com.lanvetix.curseofaros.util.GamepadInput;

import java.util.HashMap;
import java.util.Map;

public class PlayerActor extends AssetSpriteActor {
    /**
     * Walking speed in pixels per second at a speed factor of 1; moveSpeed is derived from it.
     */
    private static final float BASE_SPEED = 50f;

    /**
     * Scratch vector for distance checks in attackPlayer and drawPlayer, so no allocation is
     * needed per frame.
     */
    private final Vector2 tmpPosition = new Vector2();
    private int playerId, animationId = 0;
    public int familiarId;
    private String displayName;
    private GlyphLayout nameLayout;
    /**
     * isBusy is true while an attack animation plays. isQueued lets a busy actor still switch to
     * walk or idle frames. isRunning records whether the current frames are the moving set, which
     * act uses to scale animation speed.
     */
    private boolean isLocal, isBusy, isQueued, isRunning;
    private TextureRegion aimArrow;
    private ProgressBar healthBar;
    /**
     * Source of the two overhead text fonts and the health bar values that drawOverhead and act
     * read every frame.
     */
    private PlayerStats overheadText = new PlayerStats();
    /**
     * Single rectangle reused by getHitBounds, getBoundsAt and getBoundsOffset. Each call
     * overwrites the last result, so a caller that needs two boxes at once must copy the first
     * one.
     */
    private Rectangle bounds = new Rectangle();
    public boolean outfitEquipped = false;

    /**
     * spawnProgress runs from 0 to 1 and drives the red flash in drawBody. stepTimer counts down
     * between footstep sounds.
     */
    private float spawnProgress = 1, stepTimer;
    /**
     * Seconds left before the local player may attack again. startAttackWithDirection sets it to
     * attackDelay, and act counts it down.
     */
    public float attackCooldown;
    public float attackDelay = 0.55f;
    /**
     * nameColor tints the name text in drawOverhead. tintColor tints the overlay drawn by
     * drawShadow.
     */
    public Color nameColor = new Color(1, 1, 1, 1),
            tintColor = new Color(1, 1, 1, 1);
    private Sprite shadowSprite;
    private Vector2 tmpVector = new Vector2();
    private MoveTarget moveHandler;
    private ShapeRenderer debugRenderer;

    /**
     * Directional tile sets for each of the 14 equipment slots, indexed by slot number. A null
     * entry draws nothing for that slot.
     */
    public DirectionalTiles[] equipment = new DirectionalTiles[14];
    /**
     * Sprites currently selected from equipment for the present action and facing. They are
     * rebuilt by startAttackWithDirection and updateAnimations.
     */
    public AnimatedSprite[] equipmentSprites = new AnimatedSprite[14];
    /**
     * Cosmetic ids from setEquipmentIds. The array is stored by reference, not copied.
     */
    public int[] equipmentIds = new int[14];

    private Npc familiar;

    /**
     * Item ids from setEquipmentItems, also stored by reference.
     */
    public int[] equipmentRawIds = new int[14];
    public boolean attackable;
    public boolean pendingFlag;
    /**
     * Icons drawn to the left of the name, right to left, with null entries skipped.
     */
    public TextureRegion[] hitIcons;
    /**
     * Position recorded at the last facing change of a remote actor. Once the actor drifts more
     * than 4 pixels from it, updateMovement derives a new facing.
     */
    private Vector2 lastSyncPosition = new Vector2();
    public int currentHitpoints;
    public Vector2 followTarget;
    /**
     * All three are millisecond wall-clock values, except speedBoostAmount, which is a percentage:
     * with 150, each step is multiplied by 1.5 until speedBoostEnd passes.
     */
    public long nextActionTime, speedBoostAmount, speedBoostEnd;
    private float speedFactor = 1f;
    public String speechText;
    public float speechTimer = 0;
    /**
     * Attack times in milliseconds, keyed by getKey of the target player. Cleared when the
     * projectile target script variable becomes -1.
     */
    public final Map<Long, Long> hitTimes = new HashMap<>();

    public DirectionalTiles baseAnimation;
    /**
     * The body animation currently shown. Its state time and colour are copied to every equipment
     * layer as it is drawn.
     */
    private AnimatedSprite bodySprite;

    public DirectionalTiles shieldAnimation;
    /**
     * Frames taken from shieldAnimation, drawn by drawShadow only when slot 0 has no sprite.
     */
    private AnimatedSprite overlaySprite;

    /**
     * Sliding velocity used only while the slide script variable is non-zero. Act sets it to zero
     * otherwise.
     */
    Vector2 velocity = new Vector2();
    /**
     * BASE_SPEED times the current speed factor. With a factor of 1.2 this gives 60 pixels per
     * second.
     */
    private float moveSpeed = BASE_SPEED;
    public Array<Status> statusIcons = new Array<>();

    /**
     * Destination for remote movement. A zero vector means no destination, so an actual target at
     * (0,0) is treated the same as none.
     */
    private Vector2 target = new Vector2();
    public MoveDirection facing = MoveDirection.SOUTH;

    /**
     * The locally controlled player. attackPlayer and drawPlayer measure distances from it, so it
     * must be set before they run on another player.
     */
    public static PlayerActor localPlayer;
    public static boolean teleportMode;

    /**
     * Shared by every player and created only by the first constructor call, so any scale change
     * must be restored afterwards, as the speech methods do.
     */
    public static BitmapFont nameFont, speechFont;

    /**
     * Scratch layout for measuring speech text, shared by all instances.
     */
    private static GlyphLayout glyphLayout = new GlyphLayout();

    /**
     * Builds fonts on first use, then loads the shadow and aim arrow sprites, sets a placeholder
     * name and selects idle frames. setIdle runs here so that bodySprite is non-null before act or
     * draw use it.
     */
    public PlayerActor(boolean isLocal, DirectionalTiles baseAnimation, DirectionalTiles shieldAnimation) {
        this.isLocal = isLocal;

        // A font scale of 0.5 halves the glyphs; setUseIntegerPositions(false) allows the
        // fractional offsets the outline pass in drawOverhead relies on.
        if (nameFont == null) {
            nameFont = FontRegistry.pixelFont.createSprite();
            nameFont.setUseIntegerPositions(false);
            nameFont.getData().setScale(0.5f);
        }

        if (speechFont == null) {
            speechFont = FontRegistry.pixelFont.createSprite();
            speechFont.setUseIntegerPositions(false);
            // Markup lets colour tags inside speech text change the colour of the drawn words.
            speechFont.getData().markupEnabled = true;
            speechFont.getData().setScale(0.5f);
        }

        healthBar = new ProgressBar(50, 100);

        shadowSprite = new Sprite(SpriteRegistry.getSpriteByName("shadow"));
        shadowSprite.setScale(0.75f, 0.75f);
        shadowSprite.setOriginCenter();

        aimArrow = SpriteRegistry.getSpriteByName("aim-arrow");

        this.baseAnimation = baseAnimation;
        this.shieldAnimation = shieldAnimation;

        setDisplayName("?");

        setIdle();

        // Only the local actor installs these listeners. Each assignment replaces whatever
        // listener was in that slot before.
        if (isLocal) {
            ScriptVars.intListeners[ScriptVar.PROJECTILE_TARGET_ID.value] = new Runnable() {
                @Override
                public void run() {
                    if (ScriptVars.getInt(ScriptVar.PROJECTILE_TARGET_ID) == -1) {
                        // A target id of -1 means no projectile target, so the record of attack
                        // times is discarded.
                        hitTimes.clear();
                    }
                }
            };

            ScriptVars.intListeners[ScriptVar.JOYSTICK_AIMING.value] = new Runnable() {
                @Override
                public void run() {
                    GameInterface.open(ScriptVars.getInt(ScriptVar.JOYSTICK_AIMING) == 1 ? 1016 : 1012, UiLayer.ATTACK_BUTTON);
                }
            };
        }
    }

    public void setMoveHandler(MoveTarget handler) {
        this.moveHandler = handler;
    }

    /**
     * Returns the cosmetic id for a slot from the array last passed to setEquipmentIds.
     */
    public int getEquipmentId(int slot) {
        return this.equipmentIds[slot];
    }

    /**
     * Returns the horizontal centre of the current body frame, which is the sprite position plus
     * the frame offset plus half its width. If there is no frame yet, it falls back to the actor's
     * x position. A familiar's animation centre is used instead when one is set.
     */
    public float getAttackX() {
        if (familiar != null) {
            return familiar.getAnimationCenterX();
        }

        OffsetRegion frame = bodySprite.getCurrentFrame();
        if (frame == null) return getX();
        return bodySprite.getX() + frame.offsetX + (frame.getRegionWidth() / 2f);
    }

    /**
     * Vertical counterpart of getAttackX, built the same way from the frame's y offset and height.
     */
    public float getAttackY() {
        if (familiar != null) {
            return familiar.getAnimationCenterY();
        }

        OffsetRegion frame = bodySprite.getCurrentFrame();
        if (frame == null) return getY();
        return bodySprite.getY() + frame.offsetY + (frame.getRegionHeight() / 2f);
    }

    public int getAnimationId() {
        return animationId;
    }

    public DirectionalTiles getEquipment(int slot) {
        return equipment[slot];
    }

    /**
     * Packs the actor type code into the high 32 bits and the player id into the low 32 bits. With
     * a code of 2 and an id of 7, for example, the key is 0x200000007. The same key is used in
     * hitTimes.
     */
    public long getKey() {
        return ((long) ActorType.PLAYER.code << 32) | playerId;
    }

    public void setTarget(float x, float y) {
        this.target.set(x, y);
    }

    /**
     * Lays out the name once here, so drawOverhead can centre it from nameLayout.width without
     * measuring each frame.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        this.nameLayout = new GlyphLayout(nameFont, displayName);
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    /**
     * An Npc is built only when the id changes, so animation state survives repeated calls with
     * the same id. An id of zero or below removes the familiar.
     */
    public void setFamiliarId(int familiarId) {
        if (this.familiarId != familiarId) {
            familiar = familiarId > 0 ? new Npc(-1337, familiarId) : null;
        }

        this.familiarId = familiarId;
    }

    /**
     * Updates only slots 0 to 6 and 13. An id of zero or below, or an unknown cosmetic, keeps the
     * tiles already in the slot. The outfit flag comes from the slot 1 cosmetic and later hides
     * slots 2 and 3 in drawBody. The sprite arrays are not rebuilt here; they pick up the new
     * tiles on the next updateAnimations.
     */
    public void setEquipmentIds(int[] equipmentIds) {
        this.equipmentIds = equipmentIds;

        CosmeticItem asset = CosmeticRegistry.getCosmeticOrDefault(equipmentIds[1]);
        outfitEquipped = asset != null && asset.isOutfit;

        equipment[5] = getAssetOrDefault(equipmentIds[5], equipment[5]);
        equipment[6] = getAssetOrDefault(equipmentIds[6], equipment[6]);

        equipment[0] = getAssetOrDefault(equipmentIds[0], equipment[0]);
        equipment[1] = getAssetOrDefault(equipmentIds[1], equipment[1]);
        equipment[2] = getAssetOrDefault(equipmentIds[2], equipment[2]);
        equipment[3] = getAssetOrDefault(equipmentIds[3], equipment[3]);
        equipment[4] = getAssetOrDefault(equipmentIds[4], equipment[4]);

        equipment[13] = getAssetOrDefault(equipmentIds[13], equipment[13]);
    }

    /**
     * Unlike setEquipmentIds, each covered slot is overwritten, with null for -1 or for an item
     * without an animation. The outfit flag is always cleared.
     */
    public void setEquipmentItems(int[] equipmentIds) {
        this.equipmentRawIds = equipmentIds;
        outfitEquipped = false;

        equipment[5] = getAssetById(equipmentIds[5]);
        equipment[6] = getAssetById(equipmentIds[6]);

        equipment[0] = getAssetById(equipmentIds[0]);
        equipment[1] = getAssetById(equipmentIds[1]);
        equipment[2] = getAssetById(equipmentIds[2]);
        equipment[3] = getAssetById(equipmentIds[3]);
        equipment[4] = getAssetById(equipmentIds[4]);

        equipment[13] = getAssetById(equipmentIds[13]);
    }

    public void setCurrentHitpoints(int currentHitpoints) {
        this.currentHitpoints = currentHitpoints;
    }

    public void setAnimationId(int animationId) {
        this.animationId = animationId;
    }

    /**
     * Also scales the glide speed of remote actors and the animation speed while running.
     */
    public void setSpeedFactor(float speedFactor) {
        moveSpeed = BASE_SPEED * speedFactor;
        this.speedFactor = speedFactor;
    }

    /**
     * Calls setIdle so the new tiles are shown right away, unless an attack is playing.
     */
    public void setEquipmentAsset(int slot, DirectionalTiles tiles) {
        equipment[slot] = tiles;

        setIdle();
    }

    /**
     * Sets the same flag that hides slots 2 and 3 in drawBody.
     */
    public void setFlagged(boolean outfitEquipped) {
        this.outfitEquipped = outfitEquipped;
    }

    /**
     * Asks the health bar to stay visible; the 10f argument goes straight to ProgressBar.show.
     */
    public void flashHealthBar() {
        healthBar.show(10f);
    }

    public PlayerStats getOverheadText() {
        return overheadText;
    }

    /**
     * Called on the player being attacked; distances are measured to localPlayer. Beyond 90 pixels
     * it shows a warning and stops. If this player is already the projectile target, nothing is
     * resent. Otherwise it sets the target on the server and records the time under this player's
     * key.
     */
    public void attackPlayer() {
        tmpPosition.set(getX(), getY());

        if (tmpPosition.dst(localPlayer.getX(), localPlayer.getY()) > 90) {
            GameHud.showWarningBanner("That player is too far to hit.", -1, Integer.MIN_VALUE, 3000L);
            return;
        }

        if (ScriptVars.getInt(ScriptVar.PROJECTILE_TARGET_ID) == playerId
                && ScriptVars.getInt(ScriptVar.PROJECTILE_TARGET_TYPE.value) == ActorType.PLAYER.code) {
            return;
        }

        ServerConnection.setProjectileTarget(playerId, ActorType.PLAYER);

        localPlayer.hitTimes.put(getKey(), System.currentTimeMillis());
    }

    /**
     * Clearing target stops updateMovement from gliding the actor back toward the old destination.
     * Clearing followTarget stops act from walking toward it.
     */
    public void teleportTo(float x, float y) {
        setPosition(x, y);

        followTarget = null;
        target.setZero();
    }

    /**
     * Tiles are 16 pixels. The cast truncates toward zero, so x = 40 gives tile 2.
     */
    public int getTileX() {
        return (int) (getX() / 16);
    }

    public int getTileY() {
        return (int) (getY() / 16);
    }

    /**
     * Raises the base point by 30 pixels above the feet; the parent class uses this value.
     */
    @Override
    protected float getBaseY() {
        return getY() + 30f;
    }

    /**
     * Reselects frames for the current facing. It is skipped during an attack so the attack
     * animation is not cut short.
     */
    public void refreshAnimationState() {
        if (!isBusy) {
            updateAnimations(isQueued);
        }
    }

    /**
     * Attacks in the current facing with the equipped weapon.
     */
    public void startAttack(boolean tryProjectile, boolean fireNow, boolean notifyServer) {
        startAttackWithDirection(tryProjectile, fireNow, notifyServer, -1, null);
    }

    /**
     * Local actors are blocked by the cooldown, by the LOCKED_ATTACK script variable, and by any
     * actor while the HUD message is visible. The facing is turned toward the move handler's point
     * or, for non-melee styles, toward the aim joystick. Attack frames are then loaded for
     * attackDirection and the cooldown restarts. The server is told about the attack only for the
     * local actor, and only when both tryProjectile and notifyServer are set.
     */
    public void startAttackWithDirection(boolean tryProjectile, boolean fireNow, boolean notifyServer, int overrideWeaponId, MoveDirection attackDirection) {
        if (isLocal && attackCooldown > 0) return;
        if (isLocal && ScriptVars.getInt(ScriptVar.LOCKED_ATTACK) == 1) return;

        if (GameHud.message.isVisible()) return;

        CombatStyle style = CombatStyle.fromId(ScriptVars.getInt(ScriptVar.COMBAT_STYLE.value));

        Vector2 aimVector = AimJoystick.getAimVector(true);
        MoveDirection oldFacing = facing;

        if (moveHandler != null) {
            facing = directionFromVector(0, 0);
        } else if (style != CombatStyle.MELEE && aimVector != null) {
            facing = directionFromVector(aimVector.x, aimVector.y);
        }

        // Only an actual change of facing is sent, which avoids a message on every attack.
        if (oldFacing != facing) {
            ServerConnection.sendMoveDirection(facing);
        }

        if (attackDirection == null) {
            attackDirection = facing;
        }

        // When fireNow is true, isQueued lets act and setMoving replace the attack frames with
        // walk frames, so movement is not held up by the attack.
        isQueued = fireNow;

        // Holding a weapon in slot 5, or passing an override weapon, selects the special tiles
        // instead of the action tiles for the body, each slot and the overlay.
        boolean usingAlternateTiles = equipment[5] != null || overrideWeaponId > 0;

        isBusy = true;

        bodySprite = usingAlternateTiles
                ? baseAnimation.getSpecialTile(attackDirection)
                : baseAnimation.getActionTile(attackDirection);

        // The state time is reset so the attack always starts from its first frame, and act can
        // detect its end with isAnimationFinished.
        bodySprite.setStateTime(0);
        attackCooldown = attackDelay;

        for (int slot = 0; slot < equipmentSprites.length; slot++) {
            // Slot 6 always uses the special tile, whatever the weapon state.
            if (slot == 6) {
                equipmentSprites[slot] = equipment[slot] != null ? equipment[slot].getSpecialTile(attackDirection) : null;
            } else {
                equipmentSprites[slot] = equipment[slot] != null
                        ? (usingAlternateTiles ? equipment[slot].getSpecialTile(attackDirection) : equipment[slot].getActionTile(attackDirection))
                        : null;
            }
        }

        // An override weapon replaces only the slot 5 sprite for this attack; the equipment array
        // is left unchanged.
        if (overrideWeaponId > 0) {
            DirectionalTiles overrideTiles = getAssetById(overrideWeaponId);
            if (overrideTiles != null) {
                equipmentSprites[5] = overrideTiles.getSpecialTile(attackDirection);
            }
        }

        overlaySprite = usingAlternateTiles
                ? shieldAnimation.getSpecialTile(attackDirection)
                : shieldAnimation.getActionTile(attackDirection);

        if (isLocal && tryProjectile && notifyServer) {
            if (style != CombatStyle.MELEE && aimVector != null) {
                ServerConnection.sendAimedAttack(aimVector.x, aimVector.y);
            } else {
                ServerConnection.sendMovement(getX(), getY(), Gdx.input.getX(), Gdx.input.getY(), facing, System.currentTimeMillis());
            }
        }

        // Sound ids 33 and 6 are used for magic and for the other styles, with pitch randomised
        // between 0.9 and 1.1.
        if (tryProjectile) {
            if (style == CombatStyle.MAGIC) {
                AudioManager.INSTANCE.playSound(33, 0.55f, MathUtils.random(0.9f, 1.1f), 0.0f);
            } else {
                AudioManager.INSTANCE.playSound(6, 0.55f, MathUtils.random(0.9f, 1.1f), 0.0f);
            }
        }
    }

    /**
     * Per-frame movement for remote actors. It glides toward target, updates facing from
     * accumulated drift when the connection sequence is 2, and snaps to target and switches to
     * idle once both axes are within 0.3 pixels. Until then, walk frames are shown.
     */
    private void updateMovement(float dt) {
        if (target.isZero()) {
            return;
        }

        moveTowardTarget(dt);

        MoveDirection dir = facing;

        if (ServerConnection.sequence == 2) {
            float distFromServerX = Math.abs(getX() - lastSyncPosition.x);
            float distFromServerY = Math.abs(getY() - lastSyncPosition.y);

            if (distFromServerX > 4 || distFromServerY > 4) {
                dir = directionFromVector(getX() - lastSyncPosition.x, getY() - lastSyncPosition.y);
                lastSyncPosition.set(getX(), getY());
            }
        }

        // With a move handler, facing follows the handler's point, and the drift-based direction
        // above is overridden.
        if (moveHandler != null) {
            dir = directionFromVector(0, 0);
        }

        float distFromTargetX = Math.abs(target.x - getX());
        float distFromTargetY = Math.abs(target.y - getY());

        if (distFromTargetX < 0.3f && distFromTargetY < 0.3f) {
            setPosition(target.x, target.y);
            target.setZero();

            setIdle();
        } else {
            if (ServerConnection.sequence == 2) {
                facing = dir;
            }

            setMoving();
        }
    }

    /**
     * Tests the four corners of the box against 16-pixel tiles. A box at x 27, y 43 with size 10
     * checks tiles (1,2), (1,3), (2,3) and (2,2). Any blocked corner makes the position not free.
     */
    private boolean isFree(Rectangle bounds) {
        boolean bl = MapRenderer.isTileBlocked((int) Math.floor(bounds.x / 16), (int) Math.floor(bounds.y / 16));
        boolean tl = MapRenderer.isTileBlocked((int) (bounds.x / 16), (int) ((bounds.y + bounds.height) / 16));
        boolean tr = MapRenderer.isTileBlocked((int) ((bounds.x + bounds.width) / 16), (int) ((bounds.y + bounds.height) / 16));
        boolean br = MapRenderer.isTileBlocked((int) ((bounds.x + bounds.width) / 16), (int) (bounds.y / 16));

        return !bl && !br && !tl && !tr;
    }

    /**
     * Checks each axis on its own, moving x at the old y and y at the old x. A blocked diagonal
     * step still slides along the wall on the free axis. The returned vector is the shared
     * tmpVector, so it must be read before the next directionFromVector or resolveCollision call.
     */
    private Vector2 resolveCollision(float fromX, float fromY, float x, float y) {
        boolean clearX = isFree(getBoundsAt(x, fromY));
        boolean clearY = isFree(getBoundsAt(fromX, y));

        return tmpVector.set(clearX ? x : fromX, clearY ? y : fromY);
    }

    /**
     * Moves each axis toward target by the same amount and clamps it so it never passes the
     * target. Beyond 128 pixels the actor teleports instead. The speed is min(50, dist / 32 * 50)
     * + 35, then scaled by speedFactor. At 16 pixels away this gives 60 pixels per second, and at
     * 64 or more it gives 85.
     */
    private void moveTowardTarget(float dt) {
        final float speed = BASE_SPEED;

        float x = getX();
        float y = getY();
        float dist = Vector2.dst(x, y, target.x, target.y);

        if (dist > 128) {
            setPosition(target.x, target.y);
            return;
        }

        float velocity = Math.min(speed, (dist / 32f) * speed) + 35f;

        velocity *= speedFactor;

        if (x < target.x) {
            x = Math.min(target.x, x + velocity * dt);
        } else if (x > target.x) {
            x = Math.max(target.x, x - velocity * dt);
        }
        if (y < target.y) {
            y = Math.min(target.y, y + velocity * dt);
        } else if (y > target.y) {
            y = Math.max(target.y, y - velocity * dt);
        }

        setPosition(x, y);
    }

    /**
     * Switches to idle frames only when no attack is playing.
     */
    private void setIdle() {
        if (isBusy) {
            return;
        }

        updateAnimations(false);
    }

    /**
     * Allows walk frames during an attack only when it was started with fireNow.
     */
    private void setMoving() {
        if (isBusy && !isQueued) {
            return;
        }

        updateAnimations(true);
    }

    /**
     * Chooses the alt tiles when a weapon is in slot 5 and the idle tiles otherwise; the moving
     * argument picks the walk or stand variant of each. isQueued is cleared, so a queued attack
     * gives way to movement only once. A familiar is given the matching frames too.
     */
    private void updateAnimations(boolean moving) {
        if (isBusy && !isQueued) {
            isRunning = false;
            return;
        }

        boolean wasRunning = isRunning;
        isRunning = moving;
        isQueued = false;

        // Here only the slot 5 weapon selects alt tiles; unlike an attack, an override weapon
        // plays no part.
        boolean hasWeapon = equipment[5] != null;

        bodySprite = hasWeapon
                ? baseAnimation.getAltTile(moving, facing)
                : baseAnimation.getIdleTile(moving, facing);

        for (int slot = 0; slot < equipmentSprites.length; slot++) {
            if (slot == 6) {
                equipmentSprites[slot] = equipment[slot] != null ? equipment[slot].getAltTile(moving, facing) : null;
            } else {
                equipmentSprites[slot] = equipment[slot] != null
                        ? (hasWeapon ? equipment[slot].getAltTile(moving, facing)
                        : equipment[slot].getIdleTile(moving, facing))
                        : null;
            }
        }

        overlaySprite = hasWeapon
                ? shieldAnimation.getAltTile(moving, facing)
                : shieldAnimation.getIdleTile(moving, facing);

        if (familiar != null) {
            familiar.setAnimation(familiar.animations.getIdleTile(moving, facing));
        }

        // Restart the walk cycle when the player starts moving
        if (!wasRunning && moving) bodySprite.setStateTime(0f);
    }

    /**
     * Returns a 10 by 10 box centred on the actor's position, in the shared bounds rectangle.
     */
    public Rectangle getHitBounds() {
        return bounds.set(getX() - 5, getY() - 5, 10, 10);
    }

    /**
     * Same 10 by 10 box, centred on (x, y), used by collision to test a position before moving
     * there.
     */
    public Rectangle getBoundsAt(float x, float y) {
        return bounds.set(x - 5, y - 5, 10, 10);
    }

    public Rectangle getBoundsOffset(float xOffset, float yOffset) {
        return bounds.set(getX() + xOffset - 5, getY() + yOffset - 5, 10, 10);
    }

    /**
     * Clears the attack state and the cooldown, then shows idle frames. Idle is always applied,
     * since isBusy is now false.
     */
    public void resetMovement() {
        isQueued = false;
        isBusy = false;
        attackCooldown = 0;

        setIdle();
    }

    /**
     * Maps a vector to one of four directions by its angle in degrees, counter-clockwise from +x.
     * 135 to 225 is WEST, up to 35 or from 315 is EAST, 35 to 135 is NORTH, and 225 to 315 is
     * SOUTH. A zero vector has angle 0 and so gives EAST. With a move handler, the arguments are
     * ignored and the direction to the handler's point is used. The result is written into the
     * shared tmpVector.
     */
    public MoveDirection directionFromVector(float x, float y) {
        AimJoystick.getAimVector(true);
        if (ScriptVars.getInt(ScriptVar.COMBAT_STYLE.value) != CombatStyle.MAGIC.ordinal()) {
            CombatStyle.RANGE.ordinal();
        }

        if (moveHandler != null) {
            moveHandler.resolve(this, tmpVector);
            tmpVector.sub(getX(), getY());
        } else {
            // Scaling by 10 does not change the angle.
            tmpVector.set(x * 10, y * 10);
        }

        float angle = tmpVector.angleDeg();

        if (angle >= 135 && angle <= 225) {
            return MoveDirection.WEST;
        } else if (angle <= 35 || angle >= 315) {
            return MoveDirection.EAST;
        } else if (angle >= 35 && angle <= 135) {
            return MoveDirection.NORTH;
        } else if (angle >= 225 && angle <= 315) {
            return MoveDirection.SOUTH;
        }

        return MoveDirection.SOUTH;
    }

    public boolean isRangedOrMagic() {
        CombatStyle style = CombatStyle.fromId(ScriptVars.getInt(ScriptVar.COMBAT_STYLE.value));
        return style == CombatStyle.MAGIC || style == CombatStyle.RANGE;
    }

    /**
     * Draws the familiar in place of the player when one is set. Otherwise it draws the shadow and
     * then the layered body. A projectile target on this player is dropped once it is 140 pixels
     * or more from the local player, which is wider than the 90-pixel range attackPlayer needs to
     * set it.
     */
    public void drawPlayer(Batch renderer, float delta, boolean showShadow) {
        if (familiar != null) {
            familiar.drawBody(renderer, delta, showShadow);
            return;
        }

        if (showShadow) {
            shadowSprite.setOriginBasedPosition(getX(), getY() - 2);
            shadowSprite.draw(renderer);
        }

        if (ScriptVars.getInt(ScriptVar.PROJECTILE_TARGET_ID.value) == playerId && ScriptVars.getInt(ScriptVar.PROJECTILE_TARGET_TYPE.value) == ActorType.PLAYER.code) {
            tmpPosition.set(getX(), getY());
            if (tmpPosition.dst(localPlayer.getX(), localPlayer.getY()) >= 140) {
                ServerConnection.clearProjectileTarget();
            }
        }

        drawBody(renderer, delta, Color.WHITE);
    }

    /**
     * Sets the body colour from spawnProgress and the actor's alpha, then draws the equipment
     * layers in facing-specific order around the body. At spawnProgress 0 the colour is (1, 0, 0,
     * 0.75), a red flash, and it returns to white as act raises the progress to 1 over a third of
     * a second.
     */
    public void drawBody(Batch renderer, float delta, Color color) {
        float spawnFade = spawnProgress;
        float alpha = getAlpha();

        bodySprite.setColor(1f * alpha, spawnFade * alpha, spawnFade * alpha, (0.25f * spawnFade + 0.75f) * alpha);
        bodySprite.setColor(bodySprite.getColor().mul(color));

        float characterOffset = 0f;
        // Per-facing nudge plus 1.5 below. Facing SOUTH, this gives x - 1.5 + 1.5, so the sprite
        // sits exactly on the actor's x.
        switch (facing) {
            case EAST:
                characterOffset = -0.5f;
                break;
            case NORTH:
                characterOffset = 0.5f;
                break;
            case SOUTH:
                characterOffset = -1.5f;
                break;
            case WEST:
                characterOffset = -0.5f;
                break;
        }

        float offsetX = getX() + characterOffset + 1.5f;
        bodySprite.setOriginBasedPosition(offsetX, getY());

        boolean customRenderer = renderer instanceof CustomBatch;

        // A CustomBatch is given the body colour directly, and it is reset to white after all
        // layers are drawn.
        if (customRenderer) renderer.setColor(bodySprite.getColor());
        bodySprite.drawWithOffset(renderer, getY());

        // Facing away, the weapon and shield are drawn behind the body
        if (facing == MoveDirection.NORTH) {
            drawEquipmentSlot(renderer, 5, offsetX, delta);
            drawEquipmentSlot(renderer, 6, offsetX, delta);

            // An outfit covers slots 2 and 3, so they are skipped.
            if (!outfitEquipped) {
                drawEquipmentSlot(renderer, 2, offsetX, delta);
                drawEquipmentSlot(renderer, 3, offsetX, delta);
            }

            drawEquipmentSlot(renderer, 4, offsetX, delta);
            drawEquipmentSlot(renderer, 1, offsetX, delta);

            // The overlay from drawShadow fills in only when slot 0 has no sprite.
            if (equipmentSprites[0] == null) {
                drawShadow(renderer, offsetX);
            }

            drawEquipmentSlot(renderer, 0, offsetX, delta);
            drawEquipmentSlot(renderer, 13, offsetX, delta);
        } else {

            // In the other facings, slots 6 and 5 come after everything else so they appear over
            // the body and the other layers.
            if (!outfitEquipped) {
                drawEquipmentSlot(renderer, 2, offsetX, delta);
                drawEquipmentSlot(renderer, 3, offsetX, delta);
            }

            drawEquipmentSlot(renderer, 4, offsetX, delta);
            drawEquipmentSlot(renderer, 1, offsetX, delta);

            if (equipmentSprites[0] == null) {
                drawShadow(renderer, offsetX);
            }

            drawEquipmentSlot(renderer, 0, offsetX, delta);
            drawEquipmentSlot(renderer, 13, offsetX, delta);
            drawEquipmentSlot(renderer, 6, offsetX, delta);

            drawEquipmentSlot(renderer, 5, offsetX, delta);
        }

        if (customRenderer) renderer.setColor(Color.WHITE);

        bodySprite.getCurrentFrame();
    }

    /**
     * Copies the body's colour and state time before drawing, so this layer shows the same frame
     * and tint as the body. A null sprite in the slot draws nothing.
     */
    private void drawEquipmentSlot(Batch renderer, int slot, float offsetX, float delta) {
        AnimatedSprite sprite = equipmentSprites[slot];

        if (sprite != null) {
            sprite.setColor(bodySprite.getColor());
            sprite.setStateTime(bodySprite.getStateTime());
            sprite.refreshFrame();
            sprite.setOriginBasedPosition(offsetX, getY());
            sprite.drawWithOffset(renderer, getY());
        }
    }

    /**
     * Draws the overlay frame in tintColor, synchronised with the body's state time. The batch
     * colour is set back to white afterwards.
     */
    private void drawShadow(Batch renderer, float drawX) {
        if (renderer instanceof CustomBatch) renderer.setColor(tintColor);
        overlaySprite.setColor(tintColor);

        overlaySprite.setStateTime(bodySprite.getStateTime());
        overlaySprite.refreshFrame();
        overlaySprite.setOriginBasedPosition(drawX, getY());
        overlaySprite.drawWithOffset(renderer, getY());
        renderer.setColor(Color.WHITE);
    }

    /**
     * Advances the body animation, faster by speedFactor while running, and ends a finished attack
     * unless it was queued. It then runs input handling for the local actor or target gliding for
     * remote ones, before updating the spawn flash, the health bar and the familiar position.
     */
    @Override public void act(float delta) {
        float scaledDelta = isRunning ? speedFactor * delta : delta;

        bodySprite.advanceTime(scaledDelta);
        stepTimer -= delta;

        if (isBusy && bodySprite.isAnimationFinished() && !isQueued) {
            isBusy = false;

            // Remote actors return to idle here. The local actor gets idle or walk frames later in
            // this method from its own input.
            if (!isLocal) {
                setIdle();
            }
        }

        if (isLocal) {
            if (!GameHud.message.isVisible()) {
                final GameScreen screen = ScreenManager.gameScreen;

                // Input drives movement only when no HUD widget or chat captures it,
                // nextActionTime has passed, the LOCKED_MOVEMENT script variable is 0 and no
                // overlay is shown.
                boolean canModifyState = !screen.getHudStage().isCapturingInput() && !ChatWindow.isOpen() && System.currentTimeMillis() > nextActionTime && ScriptVars.getInt(ScriptVar.LOCKED_MOVEMENT) == 0;

                if (GameHud.isOverlayVisible()) {
                    canModifyState = false;
                }

                // Start from the current position; the step for this frame is added to these
                // before collision.
                float deltaX = getX();
                float deltaY = getY();

                if (attackCooldown > 0) attackCooldown -= delta;
                // Holding pointer button 1 keeps starting attacks, and the cooldown limits how
                // often they fire.
                if (!isBusy && canModifyState && Gdx.input.isButtonPressed(1)) {
                    startAttack(true, false, true);
                }

                Vector2 aimVector = AimJoystick.getAimVector(false);
                float moveX = 0, moveY = 0;

                // The joystick takes priority, and its values are used even when canModifyState is
                // false. Otherwise two key codes per direction give -1, 0 or 1 on each axis.
                if (aimVector != null) {
                    moveX = aimVector.x;
                    moveY = aimVector.y;
                } else if (canModifyState) {
                    if (Gdx.input.isKeyPressed(32) || Gdx.input.isKeyPressed(22)) {
                        moveX = 1;
                    } else if (Gdx.input.isKeyPressed(29) || Gdx.input.isKeyPressed(21)) {
                        moveX = -1;
                    }

                    if (Gdx.input.isKeyPressed(51) || Gdx.input.isKeyPressed(19)) {
                        moveY = 1;
                    } else if (Gdx.input.isKeyPressed(47) || Gdx.input.isKeyPressed(20)) {
                        moveY = -1;
                    }
                }

                int slideAmount = ScriptVars.getInt(ScriptVar.YIPPEEEEEEE);

                // Step actually taken this frame; the raw input above still decides facing
                float stepX, stepY;

                if (slideAmount != 0) {
                    // Velocity moves toward the input by 0.01 * slideAmount * delta per frame. At
                    // slideAmount 100 and 60 frames per second, that is about 1.7% per frame,
                    // which gives the sliding feel.
                    velocity.interpolate(tmpVector.set(moveX, moveY), 0.01f * slideAmount * delta, Interpolation.linear);

                    stepX = velocity.x;
                    stepY = velocity.y;

                    // Without input, a velocity shorter than 0.1 stops completely instead of
                    // fading forever.
                    if (moveX == 0 && moveY == 0 && velocity.len() < 0.1f) {
                        velocity.setZero();
                        stepX = 0;
                        stepY = 0;
                    }
                } else {
                    velocity.setZero();

                    stepX = moveX;
                    stepY = moveY;
                }

                if (GamepadInput.hasController()) {
                    float gamepadMoveX = GamepadInput.getLeftStickX();
                    float gamepadMoveY = GamepadInput.getLeftStickY();

                    // A dead zone of 0.2 ignores stick drift. A stick axis outside it replaces the
                    // step on that axis.
                    if (Math.abs(gamepadMoveX) < 0.2f) gamepadMoveX = 0f;
                    if (Math.abs(gamepadMoveY) < 0.2f) gamepadMoveY = 0f;

                    if (gamepadMoveY != 0) stepY = gamepadMoveY;
                    if (gamepadMoveX != 0) stepX = gamepadMoveX;
                }

                // While teleportMode is on, a touch that does not land on a HUD widget sends a
                // tele command with the touched point in world coordinates.
                if (Gdx.input.isTouched() && teleportMode) {
                    tmpVector.set(Gdx.input.getX(), Gdx.input.getY());
                    screen.getHudStage().screenToStageCoordinates(tmpVector);

                    if (screen.getHudStage().hit(tmpVector.x, tmpVector.y, true) == null) {
                        tmpVector.set(Gdx.input.getX(), Gdx.input.getY());
                        getStage().screenToStageCoordinates(tmpVector);

                        ServerConnection.sendServerCommand("tele " + (int) tmpVector.x + " " + (int) tmpVector.y);
                    }
                }

                // Any manual input cancels following.
                if (stepX != 0 || stepY != 0) {
                    followTarget = null;
                }

                // Follow by unit steps until within 2 pixels on each axis. Inside that band the
                // step from input is kept, which is zero at this point.
                if (followTarget != null) {
                    if (getX() < followTarget.x - 2) {
                        stepX = 1;
                    } else if (getX() > followTarget.x + 2) {
                        stepX = -1;
                    }

                    if (getY() < followTarget.y - 2) {
                        stepY = 1;
                    } else if (getY() > followTarget.y + 2) {
                        stepY = -1;
                    }
                }

                if (stepX != 0 || stepY != 0) {
                    if (speedBoostEnd > System.currentTimeMillis()) {
                        stepX *= speedBoostAmount / 100d;
                        stepY *= speedBoostAmount / 100d;
                    }

                    // The step is scaled by moveSpeed and the frame time. At speedFactor 1 and 60
                    // frames per second, a unit step moves 50 / 60, or about 0.83 pixels.
                    deltaX += stepX * delta * moveSpeed;
                    deltaY += stepY * delta * moveSpeed;

                    Vector2 resolved = resolveCollision(getX(), getY(), deltaX, deltaY);
                    if (resolved.x != getX() || resolved.y != getY()) {
                        setPosition(resolved.x, resolved.y);

                        // While sliding over a non-empty map region, ground marks are spawned at
                        // random, more often at higher velocity and speed factor.
                        if (!velocity.isZero() && MathUtils.randomBoolean(velocity.len() * speedFactor / 2f)
                                && MapRenderer.getRegionAt((int) resolved.x / 16, (int) resolved.y / 16) != null) {
                            TextureRegion floorSprite = GameApp.assets.getRegions()[837];

                            FadingIcon icon = new FadingIcon(GameApp.blankRegion, MathUtils.random(2f, 5f));
                            icon.setPosition(resolved.x + MathUtils.random(-10f, 10f), resolved.y - 8 + MathUtils.random(-2f, 10f));

                            screen.getEntityLayer().addGroundActor(icon);
                        }
                    }

                    // Bounce the sliding velocity back off walls
                    if (Math.abs(resolved.x - deltaX) > 0.01f) {
                        // A blocked axis reverses and halves that velocity component, so 0.8
                        // becomes -0.4. Components of 0.5 or less are zeroed instead.
                        if (Math.abs(velocity.x) > 0.5f) {
                            velocity.x *= -0.5f;
                        } else {
                            velocity.x = 0;
                        }
                    }

                    if (Math.abs(resolved.y - deltaY) > 0.01f) {
                        if (Math.abs(velocity.y) > 0.5f) {
                            velocity.y *= -0.5f;
                        } else {
                            velocity.y = 0;
                        }
                    }
                }

                final MoveDirection oldFacing = facing;

                // Facing follows the raw input, not the slide velocity, so a sliding player looks
                // where the keys point.
                if (moveX != 0 || moveY != 0) {
                    facing = directionFromVector(moveX, moveY);

                    // At most one footstep every 0.3 seconds. The sound id is the group of the
                    // ground tile in layer 0 under the player, and negative tile ids give no
                    // sound.
                    if (stepTimer <= 0) {
                        stepTimer = 0.3f;

                        int groundTileId = MapRenderer.getLayerTileId(0, getTileX(), getTileY());

                        if (groundTileId >= 0) {
                            int footstepSfxId = GameApp.assets.getTile(groundTileId).group;

                            AudioManager.INSTANCE.playSound(footstepSfxId, 0.55f, MathUtils.random(0.9f, 1.1f), 0.0f);
                        }
                    }
                }

                if (!isBusy || isQueued) {
                    if (moveX != 0 || moveY != 0) {
                        setMoving();
                    } else {
                        setIdle();
                    }
                }

                // Sends the position only when it has changed; the facing is sent separately, only
                // when it changed this frame.
                ServerConnection.sendPositionIfMoved(getX(), getY());

                if (oldFacing != facing) {
                    ServerConnection.sendMoveDirection(facing);
                }
            } else {
                // While the HUD message is visible, the local actor stays in idle frames and
                // processes no input.
                setIdle();
            }
        } else {
            updateMovement(delta);
        }

        // Raises the flash progress by 3 per second, so a splat's red tint lasts about a third of
        // a second.
        if (spawnProgress < 1f) {
            spawnProgress = Math.min(spawnProgress + 3f * delta, 1f);
        }

        healthBar.update(overheadText, delta);

        // The parent act runs after movement. The familiar is moved afterwards so it ends the
        // frame on the player's final position.
        super.act(delta);

        if (familiar != null) {
            familiar.setPosition(getX(), getY());
            familiar.act(delta);
        }
    }

    /**
     * Draws the hit box in red, the occupied tile in blue and the remote target in yellow, on top
     * of the parent's bounds.
     */
    @Override protected void drawDebugBounds(ShapeRenderer renderer) {
        if (familiar != null) {
            familiar.drawDebugBounds(renderer);
            return;
        }

        super.drawDebugBounds(renderer);

        renderer.setColor(Color.RED);

        Rectangle bounds = getHitBounds();
        renderer.rect(bounds.x, bounds.y, bounds.width, bounds.height);

        renderer.setColor(Color.BLUE);
        renderer.rect(getTileX() * 16, getTileY() * 16, 16, 16);

        if (target != null) {
            renderer.setColor(Color.YELLOW);
            renderer.rect(target.x - 2, target.y - 2, 4, 4);
        }
    }

    @Override public void draw(Batch renderer, float delta) {
        drawPlayer(renderer, delta, true);
    }

    /**
     * Draws a translucent black box sized from the speech text at the chat-size scale: 0.75 for
     * setting 1 or any unlisted value, 0.65 for 2 and 0.5 for 3. It is meant to be drawn before
     * drawSpeechBubble. It does not check speechTimer, so it shows until drawSpeechBubble clears
     * the text.
     */
    public void drawSpeechBubbleBackground(Batch renderer) {
        if (speechText == null) {
            return;
        }

        float prevScale = speechFont.getScaleX();

        final int size = GameSettings.CachedOptions.chatSize;

        float scale = 0.75f;

        switch (size) {
            case 1: {
                break;
            }
            case 2: {
                scale = 0.65f;
                break;
            }
            case 3: {
                scale = 0.5f;
                break;
            }
        }

        // The scale is changed on the shared font, and the previous value is restored at the end
        // so other users of speechFont are unaffected.
        speechFont.getData().setScale(scale);

        glyphLayout.setText(speechFont, speechText);

        float textX = getX() + 0.5f - (glyphLayout.width + 3) / 2 - 1;
        float textY = (getY() + 20 + 5) - (glyphLayout.height + 2) - 1;

        renderer.setColor(0, 0, 0, 0.5f);
        renderer.draw(UiTextures.pixelRegion, textX, textY,
                glyphLayout.width + 5,
                glyphLayout.height + 4);

        renderer.setColor(1, 1, 1, 1);
        speechFont.getData().setScale(prevScale);
    }

    /**
     * Draws the speech text centred above the head and counts speechTimer down by the frame time.
     * Once the timer reaches zero, the text is cleared so neither method draws it again.
     */
    public void drawSpeechBubble(Batch renderer) {
        if (speechText == null) {
            return;
        }

        if (speechTimer <= 0) {
            speechText = null;
            return;
        }

        float prevScale = speechFont.getScaleX();

        final int size = GameSettings.CachedOptions.chatSize;

        float scale = 0.75f;

        switch (size) {
            case 1: {
                break;
            }
            case 2: {
                scale = 0.65f;
                break;
            }
            case 3: {
                scale = 0.5f;
                break;
            }
        }

        speechFont.getData().setScale(scale);

        speechTimer -= Gdx.graphics.getDeltaTime();
        speechFont.setColor(Color.WHITE);
        speechFont.draw(renderer, speechText, getX(), (getY() + 20) + 4, 0, 1, false);

        speechFont.getData().setScale(prevScale);
    }

    /**
     * Shown unless entities or players are hidden, and the local player always shows its own. The
     * HIDE_PLAYER_NAMES script variable hides all of it. Names longer than 14 characters are
     * skipped. When names are hidden by the option, they still show on attackable players other
     * than the local one.
     */
    public void drawOverhead(Batch renderer) {
        if ((ScriptVars.getInt(ScriptVar.HIDE_ENTITIES) != 1 && !GameSettings.CachedOptions.hidePlayers || localPlayer == this)
                && ScriptVars.getInt(ScriptVar.HIDE_PLAYER_NAMES) != 1) {

            // With name fading on, alpha comes from updateProximity(1); at 0 the text block is
            // skipped.
            final float alpha = GameSettings.CachedOptions.fadePlayerNames ? updateProximity(1) : 1;

            if (alpha > 0 && displayName.length() <= 14 && nameLayout != null
                    && (!GameSettings.CachedOptions.hidePlayerNames || attackable && localPlayer != this)) {

                nameFont.setColor(Color.BLACK);
                nameFont.getColor().a = alpha;

                // Outline: draw the text shifted one pixel in each direction
                for (float x = -1; x <= 1; x++) {
                    // Nine passes, the centre included, each shifted by the font scale in x and y.
                    // With a scale of 0.5, that is half-pixel steps.
                    for (float y = -1; y <= 1; y++) {
                        // The colors array holds pairs, and every odd entry is a colour. Each is
                        // overwritten with black at the current alpha, so the secondary text draws
                        // as outline instead of in its own colours.
                        IntArray array = overheadText.getSecondaryFont().colors;

                        int col = Color.toIntBits(0, 0, 0, (int) (255 * alpha));
                        for (int i = 0; i < array.size; i += 2) {
                            array.items[i + 1] = col;
                        }

                        nameFont.draw(renderer, displayName, getX() - nameLayout.width * 0.5f + nameFont.getScaleX() * x, getY() + 30 + 1.35f + 4 + nameFont.getScaleY() * y);
                        nameFont.draw(renderer, overheadText.getSecondaryFont(), getX() + nameFont.getScaleX() * x, getY() + 30 - 3.6f + 4 + nameFont.getScaleY() * y);
                    }
                }

                nameFont.setColor(nameColor);
                nameFont.getColor().a = alpha;
                nameFont.draw(renderer, displayName, getX() - nameLayout.width * 0.5f, getY() + 30 + 1.35f + 4);

                nameFont.setColor(Color.WHITE);
                nameFont.draw(renderer, overheadText.getPrimaryFont(), getX(), getY() + 30 - 3.6f + 4);

                renderer.setColor(1, 1, 1, alpha);

                if (!statusIcons.isEmpty()) {
                    // Centres the row as if every icon were 8 pixels wide, then advances by each
                    // icon's real width.
                    float startX = getX() - statusIcons.size * 8f / 2f;
                    float y = getY() + 38;

                    for (Status status : statusIcons) {
                        TextureRegion statusIcon = status.getIcon();

                        if (statusIcon == null) {
                            continue;
                        }

                        renderer.draw(statusIcon, startX, y);
                        startX += statusIcon.getRegionWidth();
                    }
                }

                if (hitIcons != null && !GameSettings.CachedOptions.hidePlayerNames) {
                    // Starts 10 pixels left of the name and moves left 9 pixels per icon. The last
                    // array entry ends up nearest the name.
                    float iconX = getX() - nameLayout.width * 0.5f - 10;
                    float iconY = getY() + 30;

                    for (int i = hitIcons.length - 1; i >= 0; i--) {
                        TextureRegion icon = hitIcons[i];

                        if (icon == null) {
                            continue;
                        }

                        renderer.draw(icon, iconX, iconY, 8, 8);
                        iconX -= 9;
                    }
                }

                renderer.setColor(Color.WHITE);
            }

            // The health bar and familiar extras are drawn whenever the actor is visible, even
            // when the name is skipped.
            healthBar.draw(renderer, getX(), getY() + 19);

            drawOverheadExtras(renderer);
        }
    }

    /**
     * Draws the familiar's overlay (name, level, hitsplats). The familiar is not in the entity
     * registry, so the NPC overlay passes of the game screen never reach it.
     */
    private void drawOverheadExtras(Batch renderer) {
        if (familiar != null) {
            familiar.drawOverlay(renderer);
        }
    }

    /**
     * Accepts any point within -7 to 7 horizontally and -4 to 15 vertically in local coordinates,
     * a box around the body. Points outside it fall back to the parent's test.
     */
    @Override public Actor hit(float x, float y, boolean touchable) {
        if (x >= -7 && y >= -4 && x <= 7 && y <= 15) {
            return this;
        } else {
            return super.hit(x, y, touchable);
        }
    }

    /**
     * Draws the shadow at 65% of the actor's alpha with depth y + 64, then restores the batch's
     * packed colour. For the local actor it also draws the aim arrow, rotated to the joystick
     * angle around its left edge.
     */
    public void drawShadowSprite(CustomBatch renderer) {
        Sprite sprite = shadowSprite;
        sprite.setOriginCenter();
        sprite.setOriginBasedPosition(getX(), getY());

        float packedColor = renderer.getPackedColor();

        renderer.setColor(1, 1, 1, getAlpha() * 0.65f);
        renderer.drawWithDepth(sprite.getTexture(), sprite.getX() + 2, sprite.getY() - 1, getY() + 64, sprite.getWidth() * sprite.getScaleX(), sprite.getHeight() * sprite.getScaleY(), sprite.getU(), sprite.getV(), sprite.getU2(), sprite.getV2());
        renderer.setPackedColor(packedColor);

        if (isLocal) {
            final Vector2 aimVector = AimJoystick.getAimVector(true);

            if (aimVector != null) {
                float aimDegrees = aimVector.angleDeg();

                renderer.setColor(1, 1, 1, 0.75f);
                renderer.drawWithDepth(aimArrow, getX(), getY() - 8, getY() + 64, 0, aimArrow.getRegionHeight() / 2f, aimArrow.getRegionWidth(), aimArrow.getRegionHeight(), 1, 1, aimDegrees);
                renderer.setColor(Color.WHITE);
            }
        }
    }

    /**
     * Restarts the red spawn flash and adds a fading effect at a random offset of up to 8 pixels
     * horizontally and 5.5 vertically.
     */
    public void spawnDamageSplat() {
        spawnProgress = 0;

        FadingEffect effect = new FadingEffect();

        float offsetX = MathUtils.random(-8f, 8f);
        float offsetY = MathUtils.random(-5.5f, 5.5f);

        effect.setPosition(getX() + offsetX, getY() + offsetY, 1);

        ScreenManager.gameScreen.getEntityLayer().addActor(effect);
    }

    /**
     * Keeps the previous tiles for ids of zero or below, for unknown cosmetics, and for cosmetics
     * without a preview animation.
     */
    private static DirectionalTiles getAssetOrDefault(int itemId, DirectionalTiles previous) {
        if (itemId <= 0) {
            return previous;
        }

        CosmeticItem cosmetic = CosmeticRegistry.getCosmeticOrDefault(itemId);

        return (cosmetic == null || cosmetic.previewAnimation == null) ? previous : cosmetic.previewAnimation;
    }

    /**
     * An id of -1 gives null without a registry lookup; an unknown item or one without an
     * animation also gives null.
     */
    private static DirectionalTiles getAssetById(int itemId) {
        if (itemId == -1) {
            return null;
        }

        Item item = ItemRegistry.getItem(itemId);

        if (item != null && item.animation != null) {
            return item.animation;
        }

        return null;
    }
}
