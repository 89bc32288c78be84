/*
 * A HUD button that finds something the local player can interact with and sends the matching
 * request to the server on a click or a desktop key press. Every 0.2 seconds act calls findTarget,
 * which clears the old target and then tries NPCs, the four adjacent tiles and item drops, in that
 * order. It leaves at most one of tileIndex, entityId or mobId set and picks the icon to show. The
 * parent GameInterface stays open while a target exists or the anchored interface is shown on that
 * parent, and is closed otherwise.
 */
package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.LongMap;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.actors.ItemDrop;
import com.lanvetix.curseofaros.actors.Npc;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.data.assets.TileMap;
import com.lanvetix.curseofaros.data.assets.UiTextures;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;
import com.lanvetix.curseofaros.engine.graphics.MapRenderer;
import com.lanvetix.curseofaros.engine.scripting.ScriptVar;
import com.lanvetix.curseofaros.net.MoveDirection;
import com.lanvetix.curseofaros.net.ServerConnection;

public class InteractButton extends Button {
    private int tileX;
    private int tileY;
    private int tileIndex;
    /**
     * Instance id of the targeted item drop. As with entityId below, -1 means none.
     */
    private long mobId;
    private DynamicInterface anchoredInterface;
    private boolean anchored;
    /**
     * Reused for every tile icon that is not taken from the tile's own region, so currentIcon may
     * point at this object and change when the next tile is selected.
     */
    private TextureRegion scratchRegion = new TextureRegion();
    private int entityId = -1;
    
    /**
     * fallbackIcon is used for an interactive NPC that has no sprite sheet, defaultIcon is shown
     * when a target supplies no icon, and currentIcon is what draw paints.
     */
    private TextureRegion fallbackIcon, defaultIcon, currentIcon;

    private float actionCooldown = 0.0f;
    private static final float CLICK_COOLDOWN = 0.2f;
    private static final float SCAN_INTERVAL = 0.2f;
    /**
     * Item drops count within this distance, but NPCs only within 5 less, that is under 20 units.
     */
    private static final float MOB_RANGE = 25f;
    private float scanTimer = 0.0f;
    private AnimatedSprite tileMarker;
    private AnimatedSprite busyIndicator;
    /**
     * Truncates world coordinates divided by 16 to a tile, so (40, 52) gives tile (2, 3). A tile
     * id of -1 changes nothing and returns false, so the caller tries its next point. A tile with
     * no icon leaves currentIcon as it was, which is defaultIcon during findTarget.
     */
    private boolean selectTileAt(float x, float y) {
        int tx = (int)(x / 16.0f);
        int ty = (int)(y / 16.0f);

        final int tileId = MapRenderer.getTileId(tx, ty);
        if(tileId != -1) {
            tileIndex = tileId;
            tileX = tx;
            tileY = ty;

            final TileMap.Tile tile = GameApp.assets.getTile(tileId);
            if(tile.icon != null) {
                if(tile.icon.selfFlag)
                    currentIcon = GameApp.assets.getRegions()[tileId];
                else {
                    scratchRegion.setTexture(UiTextures.hudNew);
                    scratchRegion.setRegion(tile.icon.x, tile.icon.y, tile.icon.width, tile.icon.height);
                    currentIcon = scratchRegion;
                }
            }
            return true;
        }
        return false;
    }
    /**
     * Resets every target field first so a stale target never survives a scan, then returns true
     * at the first match.
     */
    private boolean findTarget() {
        final float playerX = PlayerActor.localPlayer.getX() , playerY = PlayerActor.localPlayer.getY();
        currentIcon = defaultIcon;
        tileIndex = -1;
        mobId = -1;
        entityId = -1;
        for(Npc npc : ScreenManager.gameScreen.getEntityRegistry().npcs) {
            // The first interactive NPC in registry order that is under 20 units away wins, even
            // if a later one is nearer.
            if(npc.definition.interactive && Vector2.dst(npc.getX(), npc.getY(), playerX, playerY) < MOB_RANGE - 5) {
                entityId = npc.networkId;
                final TextureRegion overrideIcon = npc.definition.spriteSheet;
                currentIcon = overrideIcon == null ? fallbackIcon : overrideIcon;
                return true;
            }
        }
        // Probe the adjacent tiles, starting with the one the player faces.
        if(PlayerActor.localPlayer.facing == MoveDirection.NORTH) {
            // Each probe lies 12 units from the player. With the player at (40, 40) facing north,
            // the first probe is (40, 52), which is tile (2, 3), and then west, east and south
            // follow. Any other facing skips the tiles entirely.
            if(selectTileAt(playerX, playerY + 12.0f) || selectTileAt(playerX - 12.0f, playerY) ||
               selectTileAt(playerX + 12.0f, playerY) || selectTileAt(playerX, playerY - 12.0f)) return true;
        } else if(PlayerActor.localPlayer.facing == MoveDirection.EAST) {
            if(selectTileAt(playerX + 12.0f, playerY) || selectTileAt(playerX, playerY + 12.0f) || 
               selectTileAt(playerX, playerY - 12.0f) || selectTileAt(playerX - 12.0f, playerY)) return true;
        } else if(PlayerActor.localPlayer.facing == MoveDirection.SOUTH) {
            if(selectTileAt(playerX, playerY - 12.0f) || selectTileAt(playerX - 12.0f, playerY) ||
               selectTileAt(playerX + 12.0f, playerY) || selectTileAt(playerX, playerY + 12.0f)) return true;
        } else if(PlayerActor.localPlayer.facing == MoveDirection.WEST) {
            if(selectTileAt(playerX - 12.0f, playerY) || selectTileAt(playerX, playerY + 12.0f) || 
               selectTileAt(playerX, playerY - 12.0f) || selectTileAt(playerX + 12.0f, playerY)) return true;
        }

        // Drops are only checked when no NPC or tile matched. Protected drops are skipped, and the
        // first drop within 25 units is taken.
        final LongMap.Values<ItemDrop> closestDrops = ScreenManager.gameScreen.getEntityLayer().getMobs().values();
        while(closestDrops.hasNext()) {
            final ItemDrop drop = closestDrops.next();
            if(!drop.isProtected()) {
                if(Vector2.dst(playerX, playerY, drop.getTargetX(), drop.getTargetY()) < MOB_RANGE) {
                    mobId = drop.instanceId;
                    currentIcon = drop.getIcon();
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Sends at most one request, chosen by whichever id findTarget left set. With no id set,
     * nothing is sent and the cooldown is not started.
     */
    public void sendInteract() {
        if(actionCooldown > 0) return;

        if(tileIndex >= 0) {
            actionCooldown = CLICK_COOLDOWN;
            ServerConnection.sendInteractTile(tileX, tileY, tileIndex);
        } else if(mobId != -1) {
            actionCooldown = CLICK_COOLDOWN;
            ServerConnection.sendPickUpItem(mobId, false);
        } else if(entityId != -1) {
            actionCooldown = CLICK_COOLDOWN;
            ServerConnection.sendInteractNpc(entityId);
        }
    }
    /**
     * Mind the argument order: the second argument becomes defaultIcon and the third becomes
     * fallbackIcon.
     */
    public InteractButton(TextureRegion buttonIcon, TextureRegion icon, TextureRegion defaultIcon) {
        super(new TextureRegionDrawable(buttonIcon));
        setSize(32.0f, 32.0f);
        this.fallbackIcon = defaultIcon;
        this.defaultIcon = icon;
        this.currentIcon = icon;
        this.tileMarker = UiTextures.createPingPongAnimation();
        this.busyIndicator = CosmeticShopWindow.createClockAnimation();
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sendInteract();
            }
        });
    }
    @Override
    public void act(float delta) {
        super.act(delta);
        // The cast requires this button to sit directly inside a GameInterface.
        final GameInterface parent = (GameInterface)getParent();
        // This is computed before the lookup below, so on the very first frame anchored is false.
        anchored = anchoredInterface != null && anchoredInterface.isVisible() && 
                           anchoredInterface.getAnchoredTo() != null && anchoredInterface.getAnchoredTo().getParent() == parent;
        if(anchoredInterface == null)
            anchoredInterface = (DynamicInterface) GameInterface.get(17);
        // Key code 33 is E.
        if(Gdx.app.getType() == Application.ApplicationType.Desktop && Gdx.input.isKeyJustPressed(33)) {
            if(!ScreenManager.gameScreen.getHudStage().isCapturingInput() && !ChatWindow.isOpen())
                sendInteract();
        }
        if(actionCooldown > 0) actionCooldown -= delta;
        scanTimer -= delta;
        if(scanTimer <= 0f) {
            scanTimer = SCAN_INTERVAL;

            // findTarget runs first, so the icon and ids refresh on every scan even while anchored
            // alone would keep the parent open.
            final boolean shouldShow = findTarget() || anchored;
            if(parent.isVisible() != shouldShow) {
                if(shouldShow)
                    GameInterface.open(parent, UiLayer.INTERACT_BUTTON);
                else GameInterface.close(parent);
            }
        }
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // parentAlpha is replaced: 0.6 when there is no target and nothing is anchored, 1
        // otherwise.
        super.draw(batch, tileIndex == -1 && mobId == -1 && entityId == -1 && !anchored
                          ? 0.6f : 1f);

        // A nonzero INTERACTION_BUSY value greys the icon and overlays the clock animation.
        final boolean disabled = ScriptVar.INTERACTION_BUSY.getValue() != 0;
        if(disabled) batch.setColor(0.5f, 0.5f, 0.5f, 0.85f);
        else batch.setColor(Color.WHITE);
        batch.draw(currentIcon, getX() + 4, getY() + 4, 24.0f, 24.0f);
        batch.setColor(Color.WHITE);
        if(disabled) {
            busyIndicator.setPosition(getX() + 6f, getY() + 8f);
            busyIndicator.draw(batch);
        }
        // Until the tutorial's tasksOpened flag is set, tile ids 475 to 477 get a marker, rotated
        // 270 degrees and drawn to the left of the button.
        if(!GameSettings.CachedOptions.TutorialState.tasksOpened) {
            if(tileIndex >= 475 && tileIndex < 478) {
                tileMarker.setRotation(270f);
                tileMarker.setPosition(getX() - 26f, getY() + 24f);
                tileMarker.draw(batch);
            }
        } 
    }
}
