/*
 * Tracks the loaded map regions and turns them into visible tiles in one of two modes chosen by
 * EngineConfig.current.vpbuild. In vpbuild mode, update rebuilds EffectSprite actors in the entity
 * layer for every tile in the camera view plus a three-tile margin, reusing sprites that scroll
 * out of view and filling tiles with the active zone's pattern outside its bounds or where no
 * region is loaded. Otherwise renderLayer asks a 3 by 3 block of regions near the camera to draw
 * their layers. Static helpers answer collision and tile queries from the same region table and
 * treat tiles with no loaded region as blocked. addRegion, unloadRegions and markDirty set the
 * shared dirty flag, which makes the next vpbuild update rebuild the whole view.
 */
package com.lanvetix.curseofaros.engine.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.SnapshotArray;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.data.assets.EffectSprite;
import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.data.assets.FontRegistry;
import com.lanvetix.curseofaros.data.assets.TileMap;
import com.lanvetix.curseofaros.engine.ScreenManager;

import java.util.ArrayDeque;

/**
 * Keeps the region table and the tile view around the camera. Region slots are indexed by an id
 * with eight bits for region x and eight for region y, so each of the 65536 slots belongs to one
 * region position. The table, the region count and the dirty flag are static and shared by every
 * renderer instance.
 */
public class MapRenderer
{
    /**
     * Candidate zones for the player's position; updateCurrentZone picks one of them on each
     * vpbuild update.
     */
    public SpriteData[] zones = new SpriteData[0];
    public SpriteData currentZone = null;
    /**
     * While set, the next view rebuild discards every plain tile sprite and recreates the whole
     * view; cleared at the end of that rebuild.
     */
    private static boolean dirty;
    private static int regionCount;
    /**
     * There is one slot for every packed id from 0 to 0xFFFF.
     */
    public static MapRegion[] regions = new MapRegion[65536];
    /**
     * Scratch vector for unprojecting the screen corners on each update.
     */
    private Vector3 tempPoint = new Vector3();
    private static BitmapFont font;
    private static final Vector3 tempVector = new Vector3();
    private Camera camera;
    /**
     * Tile bounds of the view last built; tiles inside them already have sprites and are skipped
     * on a partial rebuild.
     */
    private int minTileX;
    private int minTileY;
    private int maxTileX;
    private int maxTileY;

    public MapRenderer(Camera camera)
    {
        this.camera = camera;
    }

    /**
     * Does nothing outside vpbuild mode; dt is not used.
     */
    public void update(float dt, EntityLayer entityLayer)
    {
        if (EngineConfig.current.vpbuild)
            updateVisibleActors(camera, entityLayer);
    }

    /**
     * Picks a zone containing the local player, preferring nested ones: a later match replaces the
     * current pick only if it lies inside the current pick's bounds. With a town zone inside a
     * world zone, the town is chosen whichever comes first in zones.
     */
    private void updateCurrentZone()
    {
        currentZone = null;
        for (int i = 0; i < zones.length; i++)
        {
            SpriteData spr = zones[i];
            if (spr.bounds.contains(PlayerActor.localPlayer.getX(), PlayerActor.localPlayer.getY()))
            {
                if (currentZone == null || currentZone.bounds.contains(spr.bounds))
                    currentZone = spr;
            }
        }
    }

    private void updateVisibleActors(Camera cam, EntityLayer entityLayer)
    {
        updateCurrentZone();
        boolean zoningEnabled = currentZone != null && currentZone.enabled;

        // Screen y grows downward, so screen (0, height) unprojects to the bottom-left world point
        // and (width, 0) to the top-right.
        tempPoint.set(0, Gdx.graphics.getHeight(), 0);
        cam.unproject(tempPoint);
        // The cast applies before the division, and three tiles of margin are added on each side;
        // a world x of 100 gives 100 / 16 - 3 = 3.
        int minTX = (int) tempPoint.x / 16 - 3;
        int minTY = (int) tempPoint.y / 16 - 3;

        tempPoint.set(Gdx.graphics.getWidth(), 0, 0);
        cam.unproject(tempPoint);
        int maxTX = (int) tempPoint.x / 16 + 3;
        int maxTY = (int) tempPoint.y / 16 + 3;

        // Work happens only when the lower-left tile of the view changes or dirty is set.
        if (minTX != minTileX || minTY != minTileY || dirty)
        {
            TextureRegion[] regions = GameApp.assets.getRegions();
            TileMap.Tile[] tiles = GameApp.assets.getTiles();

            @SuppressWarnings({"unchecked", "rawtypes"})
            SnapshotArray<Actor> actors = (SnapshotArray<Actor>) (SnapshotArray) entityLayer.getActiveChildren();
            ArrayDeque<EffectSprite> reusePool = new ArrayDeque<>();

            // Pools plain EffectSprite actors outside the new bounds, or all of them when dirty;
            // subclasses fail the exact class test and are kept. Removal puts another item at
            // index i, so i is stepped back to check that index again.
            for (int i = 0; i < actors.size; i++)
            {
                Actor actor = actors.items[i];
                if (actor.getClass() != EffectSprite.class)
                    continue;

                if (dirty || actor.getX() < minTX * 16 || actor.getX() > maxTX * 16 || actor.getY() < minTY * 16 || actor.getY() > maxTY * 16)
                {
                    reusePool.add((EffectSprite) actors.removeIndex(i));
                    i--;
                }
            }

            for (int tx = minTX; tx <= maxTX; tx++)
            {
                for (int ty = minTY; ty <= maxTY; ty++)
                {
                    // Negative tiles have no region, since truncating division and the 0xFF
                    // masks would otherwise map them onto other slots.
                    int id = MapRegion.packRegionCoords(tx / 16, ty / 16);

                    MapRegion r = tx >= 0 && ty >= 0 && id >= 0 && id < MapRenderer.regions.length ? MapRenderer.regions[id] : null;

                    // Tiles inside the previous view keep their sprites unless dirty, so a scroll
                    // only fills the newly exposed strips.
                    if (!dirty && tx >= minTileX && tx <= maxTileX && ty >= minTileY && ty <= maxTileY)
                        continue;

                    // Outside the zone bounds, or where no region is loaded, the zone's fill tiles are used
                    if (zoningEnabled && (!currentZone.bounds.contains(tx * 16, ty * 16) || r == null))
                    {
                        // With no fill info the tile stays empty, and it still skips the region's
                        // own tiles.
                        if (currentZone.info != null)
                        {
                            int tileId;
                            // A flipped zone fills tiles with a random frame. Otherwise the fill
                            // frames repeat as a width-by-height pattern. For example, with width
                            // 4, tile tx 9 uses column 1. Negative tx wraps onto the same
                            // pattern.
                            if (currentZone.info.flipped)
                            {
                                tileId = currentZone.info.frames[MathUtils.random(currentZone.info.frames.length - 1)];
                            }
                            else
                            {
                                int frame = Math.floorMod(tx, currentZone.info.width);
                                int row = Math.floorMod(ty, currentZone.info.height);
                                tileId = currentZone.info.frames[row * currentZone.info.width + frame];
                            }
                            // Fill sprites are always created new rather than taken from the reuse
                            // pool, and sit on layer 0.
                            EffectSprite tile = new EffectSprite(regions[tileId], tileId, tx * 16, ty * 16, 0);
                            configureTile(tile, 0, tx, ty, tileId, tiles, regions);
                            entityLayer.addTile(tile);
                        }
                        continue;
                    }

                    if (r != null)
                    {
                        // Each non-empty layer of the tile becomes its own sprite, reusing a
                        // pooled one while any remain; sprites still in the pool after the loops
                        // have been removed from the entity layer and are not put back.
                        for (int l = 0; l < r.getLayerCount(); l++)
                        {
                            int t = r.getLayerTile(l, tx, ty);
                            if (t >= 0)
                            {
                                EffectSprite tile;
                                if (reusePool.isEmpty())
                                {
                                    tile = new EffectSprite(regions[t], t, tx * 16, ty * 16, l);
                                }
                                else
                                {
                                    tile = reusePool.pop();
                                    tile.reset(regions[t], t, tx * 16, ty * 16, l);
                                }

                                configureTile(tile, l, tx, ty, t, tiles, regions);
                                entityLayer.addTile(tile);
                            }
                        }
                    }
                }
            }

            // The bounds are stored only after a rebuild, so they always describe the view that
            // currently has sprites.
            minTileX = minTX;
            minTileY = minTY;
            maxTileX = maxTX;
            maxTileY = maxTY;
            dirty = false;
        }
    }

    /**
     * Sets the sprite's elapsed and rotation fields from the tile row, the tile's own layer field
     * and the placement layer. A tile whose layer field is 1, placed on layer 0 at row 10, gets
     * elapsed 0 + 160 + color and rotation 160 + 0x4000 = 16544; placed on layer 2, its rotation
     * is 160 - 0x4000 = -16224. Tiles without flag bit 4 add 15 to both.
     */
    private static void configureTile(EffectSprite tile, int layer, int tx, int ty, int t, TileMap.Tile[] tiles, TextureRegion[] regions)
    {
        tile.elapsed = (-1000000 * (tiles[t].layer + layer - 1)) + ty*16;
        tile.elapsed += tiles[t].color;
        if (layer == 0)
            tile.rotation = (ty*16) + 0x4000;
        else
            tile.rotation = (ty*16) - ((layer - 1) * 0x4000);

        if ((tiles[t].flags & 4) == 0)
        {
            tile.elapsed += 15;
            tile.rotation += 15;
        }

        // Animated tiles get their frame regions looked up by tile index and handed to the sprite
        // with the animation length.
        TileMap.TileAnimation animation = tiles[t].animation;
        if (animation != null)
        {
            TextureRegion[] frames = new TextureRegion[animation.frames.length];
            for (int j = 0; j < frames.length; j++)
                frames[j] = regions[animation.frames[j]];

            tile.setFrames(animation.length, frames);
        }

    }

    /**
     * Disposes and clears every filled slot and zeroes the count; dirty is left unchanged.
     */
    public static void disposeRegions()
    {
        for (int i = 0; i < regions.length; i++)
        {
            MapRegion r = regions[i];
            if (r != null)
            {
                r.dispose();
                regions[i] = null;
            }
        }
        regionCount = 0;
    }

    /**
     * Takes world tile coordinates and returns the topmost clipped tile index there, or -1 when
     * there is none or no region is loaded.
     */
    public static int getTileId(int x, int y)
    {
        MapRegion r = getRegionAt(x, y);
        if (r == null) return -1;

        x &= (MapRegion.DIM - 1);
        y &= (MapRegion.DIM - 1);
        return r.getSolidTileId(x, y);
    }

    /**
     * id is a packed region id, valid from 0 to 0xFFFF.
     */
    public static MapRegion getRegion(int id)
    {
        return regions[id];
    }

    /**
     * Negative tile coordinates have no region; others map by region x and y, wrapping past region
     * 255.
     */
    public static MapRegion getRegionAt(int x, int y)
    {
        if (x < 0 || y < 0) return null;
        return regions[MapRegion.packTileCoords(x, y)];
    }

    /**
     * Tile index on layer l at world tile coordinates, or -1 for an empty cell or a missing
     * region.
     */
    public static int getLayerTileId(int l, int x, int y)
    {
        MapRegion r = getRegionAt(x, y);
        if (r == null) return -1;

        x &= (MapRegion.DIM - 1);
        y &= (MapRegion.DIM - 1);
        return r.getLayerTile(l, x, y);
    }

    public void markDirty()
    {
        dirty = true;
    }


    /**
     * Tests a width by height box centred on (x, y) by sampling points at most one tile apart from
     * edge to edge, with the last sample on each axis clamped to the edge. Width 20 gives hw 10
     * and x offsets -10, 6 and 10; the step after the clamped sample reaches 26, past hw + 15,
     * which ends the loop.
     */
    public static boolean isAreaBlocked(float x, float y, float width, float height)
    {
        float hw, hh;
        hw = width / 2;
        hh = height / 2;
        final float sz = MapRegion.TILE_SIZE;
        for (float px = -hw; px <= hw + 15; px += sz)
        {
            if (px > hw) px = hw;
            for (float py = -hh; py <= hh + 15; py += sz)
            {
                if (py > hh) py = hh;
                int tx = (int) (x + px);
                int ty = (int) (y + py);
                tx /= MapRegion.TILE_SIZE;
                ty /= MapRegion.TILE_SIZE;
                if (isTileBlocked(tx, ty))
                    return true;
            }
        }
        return false;
    }

    /**
     * A missing region counts as blocked, so isAreaBlocked reports true over unloaded areas.
     */
    public static boolean isTileBlocked(int tx, int ty)
    {
        MapRegion r = getRegionAt(tx, ty);
        if (r == null) return true;

        tx &= (MapRegion.DIM - 1);
        ty &= (MapRegion.DIM - 1);
        return r.blocked[tx][ty];
    }


    public static int getRegionCount()
    {
        return regionCount;
    }

    /**
     * Replacing a region at the same key disposes the old one and takes back its count, so
     * regionCount stays equal to the number of filled slots. The new region then spawns its effect
     * sprites, and dirty forces a full view rebuild.
     */
    public static void addRegion(MapRegion region, EntityLayer entityLayer)
    {
        MapRegion previous = regions[region.getKey()];
        if (previous != null)
        {
            previous.dispose();
            regionCount --;
        }

        regions[region.getKey()] = region;
        regionCount ++;
        region.spawnActors(entityLayer, GameApp.assets);
        dirty = true;
    }

    public static boolean hasRegions()
    {
        return regionCount > 0;
    }

    /**
     * Takes packed region ids and skips empty slots; dirty is set once per id, so an empty array
     * leaves it unchanged.
     */
    public static void unloadRegions(int[] regions)
    {
        for (int i = 0; i < regions.length; i++)
        {
            MapRegion r = MapRenderer.regions[regions[i]];
            if (r != null)
            {
                r.dispose();
                MapRenderer.regions[regions[i]] = null;
                regionCount --;
            }
            dirty = true;
        }
    }

    /**
     * Screen (0, 0) unprojects to the top-left world point; its region and the two to its right
     * are drawn across the row below, its own row and the row above. Each region draws only the
     * layers whose flag equals foreground.
     */
    public void renderLayer(Batch batch, TileMap assets, boolean foreground)
    {
        if (EngineConfig.current.vpbuild) return;

        int cx = (int) camera.unproject(new Vector3()).x;
        int cy = (int) camera.unproject(new Vector3()).y;

        int rx = cx / MapRegion.TILE_SIZE;
        int ry = cy / MapRegion.TILE_SIZE;
        rx /= MapRegion.DIM;
        ry /= MapRegion.DIM;

        ry = ry - 1;
        for (int x = rx; x < rx + 3; x++)
            for (int y = ry; y < ry + 3; y++)
            {
                int id = MapRegion.packRegionCoords(x, y);
                if (id >= 0 && id < regions.length)
                {
                    MapRegion r = MapRenderer.regions[id];
                    if (r != null)
                    {
                        for (int l = 0; l < r.getLayerCount(); l++)
                        {
                            r.drawLayer(batch, assets, l, foreground);
                        }
                    }
                }
            }

    }

    /**
     * Overlays region outlines, a faint tile grid, red cells on blocked tiles and a dark box under
     * each region's corner for the regions in view, and prints the tile under the pointer while
     * the screen is touched. Needs shapes to be active on entry, since it switches shape types and
     * briefly ends it to draw text.
     */
    public void renderDebug(ShapeRenderer shapes)
    {
        // The font is created once and kept in a static field for later calls.
        if (font == null)
        {
            font = FontRegistry.alagardFont.createSprite();
            font.getData().setScale(0.6f);
        }

        int minx = 0, miny = 0;
        int maxx = 0, maxy = 0;

        // Unprojecting flips y, so the screen origin gives the largest world y
        Vector3 tv = tempVector;
        tv.setZero();
        GameApp.engine.unproject(tv);
        minx = (int) tv.x;
        maxy = (int) tv.y;

        tv.set(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), 0);
        GameApp.engine.unproject(tv);
        maxx = (int) tv.x;
        miny = (int) tv.y;

        // Pixel bounds become tile and then region coordinates; the loops below run one region
        // past each side.
        minx /= MapRegion.TILE_SIZE;
        miny /= MapRegion.TILE_SIZE;
        maxx /= MapRegion.TILE_SIZE;
        maxy /= MapRegion.TILE_SIZE;

        minx /= MapRegion.DIM;
        miny /= MapRegion.DIM;
        maxx /= MapRegion.DIM;
        maxy /= MapRegion.DIM;

        minx --;
        miny --;

        Color col = Color.BLACK.cpy();
        col.a = 0.75f;

        // The text batch borrows the shape renderer's matrices so labels land in the same world
        // coordinates.
        SpriteBatch stage = ScreenManager.gameScreen.spriteBatch;
        stage.setProjectionMatrix(shapes.getProjectionMatrix());
        stage.setTransformMatrix(shapes.getTransformMatrix());

        shapes.set(ShapeRenderer.ShapeType.Line);
        for (int rx = minx; rx <= maxx + 1; rx++)
            for (int ry = miny; ry <= maxy + 1; ry++)
            {
                int id = MapRegion.packRegionCoords(rx, ry);

                if (id < 0 || id >= regions.length) continue;
                if (regions[id] == null) continue;

                shapes.setColor(col);
                // 256 is DIM * TILE_SIZE, one region in pixels.
                shapes.rect(rx * 256, ry * 256, 256, 256);

                shapes.setColor(0, 0, 0, 0.1f);
                for (int x = 0; x < 16; x++)
                    for (int y = 0; y < 16; y++)
                    {
                        shapes.rect(x * 16 + rx * 256, ry * 256 + y * 16, 16, 16);
                    }
                shapes.setColor(col);
            }

        shapes.set(ShapeRenderer.ShapeType.Filled);
        for (int rx = minx; rx <= maxx + 1; rx++)
            for (int ry = miny; ry <= maxy + 1; ry++)
            {
                int id = MapRegion.packRegionCoords(rx, ry);

                if (id < 0 || id >= regions.length) continue;
                if (regions[id] == null) continue;

                shapes.setColor(1, 0, 0, 0.25f);
                for (int x = 0; x < 16; x++)
                    for (int y = 0; y < 16; y++)
                        if (isTileBlocked(rx * 16 + x, ry * 16 + y))
                        {
                            shapes.rect(rx * 256 + x * MapRegion.TILE_SIZE, ry * 256 + y * MapRegion.TILE_SIZE, MapRegion.TILE_SIZE, MapRegion.TILE_SIZE);
                        }

                shapes.setColor(0, 0, 0, 0.3f);
                shapes.rect(rx * 256, ry * 256 - 32, 80, 32);
            }

        Vector2 mousePos = new Vector2(Gdx.input.getX(), Gdx.input.getY());
        int tx = (int) mousePos.x / MapRegion.TILE_SIZE;
        int ty = (int) mousePos.y / MapRegion.TILE_SIZE;
        MapRegion r = getRegionAt(tx, ty);
        if (r != null)
        {
            // Local coordinates come from the masks, and the label shows the topmost tile whether
            // clipped or not.
            int t = r.getHighestTileId(tx & (MapRegion.DIM - 1), ty & (MapRegion.DIM - 1));
            shapes.set(ShapeRenderer.ShapeType.Line);
            shapes.rect(tx * MapRegion.TILE_SIZE, ty * MapRegion.TILE_SIZE, MapRegion.TILE_SIZE, MapRegion.TILE_SIZE);
            if (Gdx.input.isTouched())
            {
                shapes.set(ShapeRenderer.ShapeType.Filled);
                shapes.rect(mousePos.x, mousePos.y, 55, 16);
                // The shape renderer is ended before the sprite batch draws and restarted
                // afterwards, so the caller's own end call still matches.
                shapes.end();
                stage.begin();
                font.draw(stage, tx + ", " + ty + ": " + t, mousePos.x + 2, mousePos.y + 10);
                stage.end();
                shapes.begin();
            }
        }
    }
}
