/*
 * Runs the in-game screen: show() loads the game data, cuts the item sheets into tile regions and
 * builds the camera, the stages and the input chain, and render() then draws one frame at a time.
 * While the server connection is up and map regions exist, a frame eases the camera zoom, updates
 * the stages and draws in layers: the world, a zone tint, pending sprites, NPC and player
 * overlays, speech bubbles, the overlay stage, the HUD and an optional debug overlay. Otherwise a
 * loading stage is drawn. show() must run before render() or resize(), because both use the stages
 * it creates, and dispose() releases them.
 */
package com.lanvetix.curseofaros.engine.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.StringBuilder;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiSettings;
import com.lanvetix.curseofaros.actors.Npc;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.actors.TilePlacement;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.data.assets.AnimationRegistry;
import com.lanvetix.curseofaros.data.assets.CosmeticRegistry;
import com.lanvetix.curseofaros.data.assets.DirectionalTiles;
import com.lanvetix.curseofaros.data.assets.EmojiConfigs;
import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.data.assets.GfxRegistry;
import com.lanvetix.curseofaros.data.assets.HitsplatRegistry;
import com.lanvetix.curseofaros.data.assets.ItemRegistry;
import com.lanvetix.curseofaros.data.assets.NpcRegistry;
import com.lanvetix.curseofaros.data.assets.ProjectileRegistry;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.data.assets.TileMap;
import com.lanvetix.curseofaros.data.assets.UiTextures;
import com.lanvetix.curseofaros.dev.DevConsole;
import com.lanvetix.curseofaros.engine.FollowCamera;
import com.lanvetix.curseofaros.engine.MapView;
import com.lanvetix.curseofaros.engine.TrackedSpriteBatch;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.engine.GameView;
import com.lanvetix.curseofaros.engine.audio.AudioManager;
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;
import com.lanvetix.curseofaros.engine.graphics.EntityLayer;
import com.lanvetix.curseofaros.engine.graphics.MapRegion;
import com.lanvetix.curseofaros.engine.graphics.MapRenderer;
import com.lanvetix.curseofaros.engine.graphics.RenderGroup;
import com.lanvetix.curseofaros.engine.scripting.ScriptArrays;
import com.lanvetix.curseofaros.engine.scripting.ScriptVars;
import com.lanvetix.curseofaros.net.ConnectionState;
import com.lanvetix.curseofaros.net.EntityManager;
import com.lanvetix.curseofaros.net.LatencyTracker;
import com.lanvetix.curseofaros.net.ServerConnection;
import com.lanvetix.curseofaros.ui.GameHud;
import com.lanvetix.curseofaros.util.AutoClickDetector;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Holds the stages and render groups that show() creates, and the per-frame state that render()
 * reads.
 */
public class GameScreen implements GameView {
    /**
     * Scratch vector reused to avoid allocation; each collectActorsAt call overwrites it with that
     * group's local coordinates, so it is not reentrant.
     */
    private static final Vector2 scratchPoint = new Vector2();

    private Stage worldStage;
    private Stage overlayStage;
    private GameHud hudStage;
    private Stage menuStage;
    private Stage loadingStage;
    private DevConsole menuRoot;
    private EntityLayer entityLayer;
    private RenderGroup overlayRenderer;
    private ShapeRenderer shapeRenderer;
    /**
     * Debug drag origin in HUD coordinates; it is non-null only while the mouse button is held in
     * debug mode.
     */
    private Vector2 dragStart;
    /**
     * Target zoom set by the scroll handler, clamped to 0.5 to 8; render() eases the camera's zoom
     * towards it.
     */
    private float zoom = 1.0f;
    @Override
    public void resize(int width, int height) {
        // World and overlay viewports keep their camera position (false) because the camera
        // follows the player; the HUD and menu pass true so their camera is centred and stage
        // (0,0) stays at the bottom-left.
        worldStage.getViewport().update(width, height, false);
        overlayStage.getViewport().update(width, height, false);
        hudStage.getViewport().update(width, height, true);
        menuStage.getViewport().update(width, height, true);
    }

    private static final int DRAW_LIMIT = 20;

    // Walks the actor tree from front to back and reports every visible actor that contains the point
    private static void collectActorsAt(Group group,
                                        float stageX, float stageY,
                                        int depth, boolean touchableOnly,
                                        BiConsumer<Integer, Actor> consumer) {

        // Reads the backing array directly; only the first size entries are valid, which is why
        // the loop is bounded by size and not by arr.length.
        Actor[] arr = group.getChildren().items;
        // Child bounds are in the parent's space, so the stage point is converted into this
        // group's local coordinates before the bounds tests.
        group.stageToLocalCoordinates(scratchPoint.set(stageX, stageY));

        // Goes from the last child to the first, so topmost-drawn actors are reported first within
        // each group.
        for (int i = group.getChildren().size - 1; i >= 0; i--) {
            Actor child = arr[i];
            if (!child.isVisible()) continue;

            float lx = scratchPoint.x;
            float ly = scratchPoint.y;

            // The bounds are half-open: a child at x 10 with width 20 matches lx from 10 up to,
            // but not including, 30.
            boolean insideX = lx >= child.getX() && lx < child.getX() + child.getWidth();
            boolean insideY = ly >= child.getY() && ly < child.getY() + child.getHeight();
            // The touchable filter only limits what is reported; recursion below still happens for
            // every visible Group child.
            boolean matchesTouch = !touchableOnly || child.isTouchable();

            if (insideX && insideY && matchesTouch) {
                consumer.accept(depth, child);
            }

            // Recursion does not depend on the bounds test, so children placed outside their
            // parent's bounds can still be found.
            if (child instanceof Group) {
                collectActorsAt(
                        (Group) child,
                        stageX, stageY,
                        depth + 1,
                        touchableOnly,
                        consumer
                );
            }
        }
    }

    /**
     * Appends one tree line: a newline, four spaces per depth, an arrow, the simple class name,
     * and the name if one is set; depth 1 for a Label named hp gives "\n     -> Label: hp".
     */
    private static void appendActorNode(StringBuilder builder,
                                        Integer depth,
                                        Actor actor) {

        builder.append("\n");
        for (int i = 0; i < depth; i++) builder.append("    ");
        builder.append(" -> ").append(actor.getClass().getSimpleName());
        if (actor.getName() != null) builder.append(": ").append(actor.getName());
    }


    /**
     * Static and recreated by every show() call; render() uses it in the loading branch.
     */
    private static Label loadingLabel;
    /**
     * Ensures preloadSounds runs once per show() call, after music is reported ready.
     */
    private boolean musicStarted = false;

    // Draws one frame, or the loading screen while the map or the connection is not ready
    @Override
    public void render() {
        Stage activeStage;
        if (ServerConnection.getState() == ConnectionState.CONNECTED && MapRenderer.hasRegions()) {
            // Reset at the start of every connected frame, so the count only covers textures built
            // during this frame.
            MapRegion.texturesBuiltThisFrame = 0;
            // Lerps by delta*5 of the remaining gap: from 1.0 towards 2.0 at delta 0.016 the zoom
            // becomes 1.08; easing stops once the gap is within 0.01.
            if (Math.abs(GameApp.engine.zoom - zoom) > 0.01f) {
                GameApp.engine.zoom = MathUtils.lerp(GameApp.engine.zoom, zoom, Gdx.graphics.getDeltaTime() * 5f);
            }
            LatencyTracker.tick();
            float delta = Gdx.graphics.getDeltaTime();
            // Re-applies the current window size every frame, in addition to resize().
            worldStage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
            // The local player is advanced with the frame delta and the camera follows before any
            // stage acts; Stage.act() without an argument uses the graphics delta capped at 1/30
            // s.
            PlayerActor.localPlayer.act(delta);
            GameApp.engine.follow(delta);
            worldStage.act();
            overlayStage.act();
            hudStage.act();
            menuStage.act();
            worldStage.draw();

            // The zone colour stretches the blank texture over the whole HUD area after the world
            // is drawn, tinting it.
            if (GameApp.renderer.currentZone != null) {
                Gdx.gl.glEnable(3042);
                Batch hudBatch = hudStage.getBatch();
                hudBatch.begin();
                hudBatch.setColor(GameApp.renderer.currentZone.texture);
                hudBatch.draw(GameApp.blankTexture, 0, 0, hudStage.getWidth(), hudStage.getHeight());
                hudBatch.end();
            }
            // The world batch is reused for everything drawn in world coordinates until
            // batch.end(), so it takes the world camera's projection.
            Batch batch = worldStage.getBatch();
            batch.setProjectionMatrix(worldStage.getCamera().combined);
            batch.begin();
            Gdx.gl20.glDisable(2929);
            // Pending sprites go first, so the NPC overlays, overhead text and bubbles drawn later
            // appear above them.
            drawPendingSprites(batch);
            Vector3 position = worldStage.getCamera().position;
            new Vector2(position.x, position.y);
            BitmapFont font = PlayerActor.nameFont;
            float prevScaleX = font.getScaleX();
            font.getData().setScale(0.4F);

            font.getData().setScale(prevScaleX);


            renderedCount = 0;
            // NPC overlays are split into two passes: those without renderOnTop are drawn here
            // beneath the player overheads, and the renderOnTop ones are drawn last. Null slots
            // are skipped.
            for (int i = 0; i < entityRegistry.npcs.size; i++) {
                Npc style = entityRegistry.npcs.get(i);
                if (style != null && !style.definition.renderOnTop) {
                    style.drawOverlay(batch);
                }
            }

            for (int i = 0; i < entityRegistry.players.size(); i++) {
                PlayerActor pctor = entityRegistry.players.get(i);
                if (pctor != null) {
                    pctor.drawOverhead(batch);
                }
            }

            // Drawn after the other players, so the local player's overhead is on top.
            PlayerActor.localPlayer.drawOverhead(batch);

            // A chat size of 0 turns bubbles off; all backgrounds are drawn before any text, so no
            // bubble background covers another player's text, and the local player's bubble comes
            // last.
            if (GameSettings.CachedOptions.chatSize != 0) {
                for (int i = 0; i < entityRegistry.players.size(); i++) {
                    PlayerActor pctor = entityRegistry.players.get(i);
                    if (pctor != null) {
                        pctor.drawSpeechBubbleBackground(batch);
                    }
                }

                for (int i = 0; i < entityRegistry.players.size(); i++) {
                    PlayerActor pctor = entityRegistry.players.get(i);
                    if (pctor != null) {
                        pctor.drawSpeechBubble(batch);
                    }
                }
                PlayerActor.localPlayer.drawSpeechBubbleBackground(batch);
                PlayerActor.localPlayer.drawSpeechBubble(batch);
            }

            for (int i = 0; i < entityRegistry.npcs.size; i++) {
                Npc ngpc = entityRegistry.npcs.get(i);
                if (ngpc != null && ngpc.definition.renderOnTop) {
                    ngpc.drawOverlay(batch);
                }
            }
            // Flushes queued world sprites so they reach the screen before the overlay stage draws
            // with its own batch; the second flush does the same before the HUD actors are drawn
            // into this batch.
            batch.flush();
            overlayStage.draw();
            batch.flush();
            GameHud.drawActors(batch);
            batch.end();

            hudStage.draw();

            // Debug overlay: cursor crosshair and coordinates, the actors under the cursor,
            // and a rectangle measured while the left button is held
            if (hudStage.isDebugAll()) {
                // Created lazily the first time debug mode draws, so it can still be null when
                // dispose() runs.
                if (shapeRenderer == null) {
                    shapeRenderer = new ShapeRenderer(512);
                }
                ShapeRenderer sr = shapeRenderer;
                sr.setProjectionMatrix(hudStage.getCamera().projection);
                sr.setTransformMatrix(hudStage.getCamera().view);
                sr.begin(ShapeRenderer.ShapeType.Line);
                Vector2 worldMouse = new Vector2(Gdx.input.getX(), Gdx.input.getY());
                hudStage.screenToStageCoordinates(worldMouse);
                // Replaces the label text each frame with truncated cursor coordinates; the actor
                // list is appended to the same builder below it unless the listed key is held.
                hudStage.statusLabel.setText("X: " + (int) worldMouse.x + ", Y: " + (int) worldMouse.y);
                if (!Gdx.input.isKeyPressed(129)) {
                    StringBuilder sb = hudStage.statusLabel.getText();
                    // This key chooses whether only touchable actors are listed.
                    boolean matchesTouch = Gdx.input.isKeyPressed(59);

                    collectActorsAt(
                            hudStage.getRoot(),
                            worldMouse.x, worldMouse.y,
                            0,
                            matchesTouch,
                            (depth, child) -> appendActorNode(sb, depth, child)
                    );
                }

                Label label = hudStage.statusLabel;
                label.setSize(label.getPrefWidth(), label.getPrefHeight());
                // Places the label 4 units to the right of the cursor.
                label.setPosition(worldMouse.x + 4, worldMouse.y, 10);
                sr.setColor(Color.LIME);
                sr.line(worldMouse.x, 0f, worldMouse.x, hudStage.getHeight());
                sr.line(0f, worldMouse.y, hudStage.getWidth(), worldMouse.y);
                if (Gdx.input.isButtonPressed(0)) {
                    if (dragStart == null) {
                        // Copied so the origin stays fixed while worldMouse is recreated each
                        // frame.
                        dragStart = worldMouse.cpy();
                    }
                    sr.end();
                    sr.begin(ShapeRenderer.ShapeType.Line);
                    sr.setColor(Color.CYAN);
                    float startX = dragStart.x;
                    float startY = dragStart.y;
                    float endX = worldMouse.x;
                    float endY = worldMouse.y;
                    // Coordinates are truncated to ints; the width and height go negative when the
                    // drag moves left or down.
                    sr.rect((int) startX, (int) startY, (int) endX - (int) startX, (int) endY - (int) startY);
                } else {
                    // On release the drag is printed once, then cleared: start (10,20) and end
                    // (60,45) print Size: 50, 25.
                    if (dragStart != null) {
                        System.out.println("Start: " + (int) dragStart.x + ", " + (int) dragStart.y);
                        System.out.println("End: " + (int) worldMouse.x + ", " + (int) worldMouse.y);
                        System.out.println("Size: " + ((int) worldMouse.x - (int) dragStart.x) + ", " + ((int) worldMouse.y - (int) dragStart.y));
                    }
                    dragStart = null;
                }
                sr.end();
            }

            // The menu stage is drawn last, above the HUD and the debug overlay.
            activeStage = menuStage;
        } else {
            Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
            // A missing map is reported before a missing connection, since hasRegions is checked
            // first.
            loadingLabel.setText(!MapRenderer.hasRegions() ? "Loading map - please wait..." : "Connecting to game server...");
            // Keeps the label centred on the loading stage after every text change.
            loadingLabel.setPosition(loadingStage.getWidth() / 2f, loadingStage.getHeight() / 2f, 1);
            loadingStage.act();
            activeStage = loadingStage;
        }

        activeStage.draw();
        // The steps from here run in both branches, so settings are saved and audio volumes
        // refreshed even on the loading screen.
        AutoClickDetector.tick(Gdx.graphics.getDeltaTime());
        AudioManager.INSTANCE.refreshVolumes();
        GameSettings.saveIfDirty();
        UiSettings.saveIfDirty();

        // Sounds are preloaded on the first frame after the updater marks music ready.
        if (!musicStarted && GameUpdater.musicReady) {
            musicStarted = true;
            AudioManager.INSTANCE.preloadSounds();
        }
    }

    /**
     * Adds to the list drawn each connected frame; duplicates are kept, and it must be called
     * after show() has created the list.
     */
    public void addPendingSprite(TilePlacement placement) {
        pendingSprites.add(placement);
    }

    /**
     * Recreated by each show() call, so placements from an earlier session are dropped.
     */
    private List<TilePlacement> pendingSprites;

    /**
     * Draws nothing until a local player exists; each sprite is centred horizontally on tileX with
     * its bottom at tileY, so tileX 100 and width 16 give x 92.
     */
    private void drawPendingSprites(Batch batch) {
        if (PlayerActor.localPlayer != null) {
            for (TilePlacement placement : pendingSprites) {
                AnimatedSprite spr = placement.sprite;
                spr.setPosition(placement.tileX - spr.getWidth() / 2f, placement.tileY);
                placement.sprite.draw(batch);
            }
        }
    }


    // Loads the game data and builds the stages, the tile regions and the input handling
    @Override
    public void show() {
        Gdx.input.setCatchBackKey(true);
        // Releases regions from any earlier session before the data is reloaded.
        MapRenderer.disposeRegions();
        GameSettings.load();
        UiSettings.load();
        pendingSprites = new ArrayList<>();
        ScriptVars.reset();
        ScriptArrays.clear();
        // ItemRegistry must be loaded before the sheets are sliced below, and AnimationRegistry
        // before animations 1 and 2 are instantiated.
        UiTextures.load();
        AnimationRegistry.load();
        SpriteRegistry.load();
        NpcRegistry.load();
        ItemRegistry.loadItems();
        CosmeticRegistry.load();
        HitsplatRegistry.load();
        ProjectileRegistry.load();
        EmojiConfigs.load();
        GfxRegistry.load();
        TextureRegion texture = ItemRegistry.getItemSheet();
        TextureRegion tex2 = ItemRegistry.getSilhouetteSheet();
        TextureRegion texture3 = ItemRegistry.shadowSheet;
        // Columns round down and rows round up: a 256x40 sheet gives 16 columns and 3 rows, i.e.
        // 48 entries indexed row-major as j*cols+i, so cell (2,1) is index 18.
        int cols = texture.getRegionWidth() / 16;
        int rows = (texture.getRegionHeight() + 15) / 16;
        tileRegions = new TextureRegion[cols * rows];
        tileEdgeRegions = new TextureRegion[tileRegions.length];
        tileBorderRegions = new TextureRegion[tileRegions.length];
        // Copies the occlusion data at the tile count, padding with zeros or truncating so the
        // indices line up with tileRegions.
        tileIndices = Arrays.copyOf(ItemRegistry.occlusion, tileRegions.length);
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                tileRegions[j * cols + i] = new TextureRegion(texture, i * 16, j * 16, 16, 16);
                tileEdgeRegions[j * cols + i] = new TextureRegion(tex2, i * 16, j * 16, 16, 16);
                // Border regions use 18-pixel cells of the shadow sheet at the same index as the
                // 16-pixel tiles, so that sheet must follow the same column and row order.
                tileBorderRegions[j * cols + i] = new TextureRegion(texture3, i * 18, j * 18, 18, 18);
            }
        }
        // The camera is created first because the map renderer and both world-space viewports take
        // it.
        GameApp.engine = new FollowCamera();
        GameApp.assets = TileMap.create();
        GameApp.renderer = new MapRenderer(GameApp.engine);
        entityLayer = new EntityLayer(GameApp.renderer);
        overlayGroup = new Group();
        overlayRenderer = new RenderGroup();
        DirectionalTiles texture2 = AnimationRegistry.getAnimation(1).instantiate(null, new Vector2(33, 23));
        DirectionalTiles tex3 = AnimationRegistry.getAnimation(2).instantiate(null, new Vector2(33, 23));
        // Fonts are cleared before the local player is constructed.
        PlayerActor.nameFont = null;
        PlayerActor.speechFont = null;
        PlayerActor.localPlayer = new PlayerActor(true, texture2, tex3);
        if (EngineConfig.current.gpuSorting) {
            // With GPU sorting the clip range widens to far -49152 and near 16384.
            GameApp.engine.far = -192 * 256.0F;
            GameApp.engine.near = 64 * 256.0F;
        }
        // World and overlay stages share the same camera and a 250x180 minimum world size, so
        // overlay actors line up with world positions.
        worldStage = new Stage(new ExtendViewport(250.0F, 180.0F, GameApp.engine), new TrackedSpriteBatch(1000));
        worldStage.addActor(entityLayer);
        overlayStage = new Stage(new ExtendViewport(250.0F, 180.0F, GameApp.engine), new TrackedSpriteBatch(1000));
        overlayStage.addActor(overlayRenderer);
        overlayStage.addActor(overlayGroup);
        entityLayer.addActor(PlayerActor.localPlayer);
        spriteBatch = new TrackedSpriteBatch(512);
        // Needs the world stage and entity layer, so it is built after both.
        entityRegistry = new EntityManager(worldStage, entityLayer);
        menuStage = new Stage(new ScreenViewport());
        menuRoot = new DevConsole();
        menuStage.addActor(menuRoot);
        // Loaded before the HUD stage is constructed.
        GameInterface.load();
        hudStage = new GameHud();
        loadingStage = new Stage(new ExtendViewport(500.0F, 360.0F));
        loadingLabel = new Label("Connecting to game server...", new Label.LabelStyle(new BitmapFont(), Color.WHITE));
        loadingStage.addActor(loadingLabel);
        // The mouse wheel changes the target zoom, which the camera eases towards each frame
        Gdx.input.setInputProcessor(new InputMultiplexer(hudStage, worldStage, menuStage, new InputAdapter() {
            @Override
            public boolean scrolled(float amountX, float amountY) {
                zoom = MathUtils.clamp(zoom + (amountY * 0.25f), 0.5f, 8f);
                return false;
            }
        }));
        // Runs once per show() call, after input is set up.
        AutoClickDetector.reportAutoClickers();
        musicStarted = false;
    }

    private EntityManager entityRegistry;

    public EntityManager getEntityRegistry() {
        return entityRegistry;
    }

    private final MapView mapView = new MapView();

    public MapView getMapView() {
        return mapView;
    }

    private int renderedCount;


    @Override
    public void dispose() {
        // Entities are cleared while the stages they live on still exist.
        entityRegistry.clear();
        // Each resource is disposed separately and null ones are skipped, so a failure in one is
        // printed and the rest are still released.
        Disposable[] disposables = {hudStage, worldStage, menuStage, overlayStage, loadingStage, spriteBatch, shapeRenderer};
        for (Disposable disposable : disposables) {
            if (disposable != null) {
                try {
                    disposable.dispose();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        GameInterface.disposeAll();
        MapRenderer.disposeRegions();
    }

    public RenderGroup getOverlayRenderer() {
        return overlayRenderer;
    }

    public Stage getMenuStage() {
        return menuStage;
    }

    public EntityLayer getEntityLayer() {
        return entityLayer;
    }

    public DevConsole getDevConsole() {
        return menuRoot;
    }

    public Stage getWorldStage() {
        return worldStage;
    }

    /**
     * Returns the live list, so changes made by callers alter what is drawn.
     */
    public List<TilePlacement> getPendingSprites() {
        return pendingSprites;
    }

    public Group getOverlayGroup() {
        return overlayGroup;
    }

    /**
     * Removes every placement at exactly these coordinates, not only the first; removing through
     * the iterator avoids a ConcurrentModificationException.
     */
    public void removePendingSpriteAt(int tileX, int tileY) {
        Iterator<TilePlacement> iterator = pendingSprites.iterator();
        while (iterator.hasNext()) {
            TilePlacement placement = iterator.next();
            if (placement.tileX == tileX && placement.tileY == tileY) {
                iterator.remove();
            }
        }
    }

    private Group overlayGroup;

    /**
     * Created in show() with room for 512 sprites and released in dispose().
     */
    public com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch;

    /**
     * Static tile arrays rebuilt by every show() call and indexed row-major by tile number.
     */
    public static TextureRegion[] tileRegions;
    public static TextureRegion[] tileEdgeRegions, tileBorderRegions;
    public static int[] tileIndices;
    public GameHud getHudStage() {
        return hudStage;
    }

}
