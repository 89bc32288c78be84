/*
 * Holds one 16 by 16 tile block of a layered map, with tile ids stored one above their tile index
 * so that 0 marks an empty cell, and derives a per-cell blocked grid from tiles marked clipped on
 * any layer. Rendering goes through drawLayer, which either draws a layer from a texture baked
 * from all layers at once or falls back to drawing each tile separately. Tiles whose flags have
 * bit 4 set are left out of the baked textures and become EffectSprite actors kept in the actors
 * list instead, so setTile, spawnActors and dispose keep that list and the entity layer in step.
 * The static bake counter is shared by every region, and once it reaches 2 no region bakes until
 * something resets it.
 */
package com.lanvetix.curseofaros.engine.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.assets.EffectSprite;
import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.data.assets.TileMap;
import com.lanvetix.curseofaros.engine.ManagedTexture;
import com.lanvetix.curseofaros.engine.ScreenManager;

public class MapRegion implements Disposable
{
    /**
     * Width and height of the region in tiles; the & (DIM - 1) masks that turn world tile
     * coordinates into local ones rely on it being a power of two.
     */
    public static final int DIM = 16;
    /**
     * Pixel size of one tile, so a region covers DIM * TILE_SIZE = 256 pixels per side.
     */
    public static final int TILE_SIZE = 16;

    /**
     * Indexed [layer][x][y]; a value of 0 is empty and any other value v stands for tile index v -
     * 1.
     */
    private int[][][] layerTiles;
    /**
     * World tile coordinates of the region's origin cell; local cell (x, y) is drawn at ((tileX +
     * x) * TILE_SIZE, (tileY + y) * TILE_SIZE).
     */
    public final int tileX, tileY;
    /**
     * One baked texture per layer, all null until pregenerateTextures runs; setTile clears only
     * the edited layer's entry.
     */
    private Texture[] textures;
    /**
     * Indexed [x][y] in local cells, true where any layer holds a clipped tile.
     */
    public boolean[][] blocked;
    private int layerCount;

    // Selects the drawLayer pass in which each layer is drawn
    private boolean[] layerFlags;

    public static boolean usePregenTextures = true;
    /**
     * Counts bakes since the last reset; drawPregenLayer refuses to bake once it reaches 2, so at
     * most two regions bake between resets.
     */
    public static int texturesBuiltThisFrame = 0;

    /**
     * Sprites this region added to the entity layer for flag-4 tiles; the array is unordered, so
     * removing an entry may move the last one into its place.
     */
    private Array<EffectSprite> actors = new Array<>(false, 32, EffectSprite.class);


    /**
     * Keeps the given layer array rather than copying it and computes the blocked grid at once, so
     * assets must already know every tile id used in layers.
     */
    public MapRegion(TileMap assets, int tileX, int tileY, int[][][] layers, boolean[] layerFlags)
    {
        this.layerTiles = layers;
        this.layerCount = layers.length;
        this.textures = new Texture[layerCount];
        this.layerFlags = layerFlags;
        this.tileX = tileX;
        this.tileY = tileY;
        computeBlocked(assets);
    }

    /**
     * Searches from the top layer down and returns the index of the first clipped tile at the
     * local cell, or -1; a clipped tile on layer 0 under an unclipped one on layer 1 is still
     * found.
     */
    public int getSolidTileId(int x, int y)
    {
        for (int i = layerCount-1; i >= 0; i--)
        {
            int t = layerTiles[i][x][y];
            if (t > 0)
            {
                if (GameApp.assets.getTile(t - 1).clipped)
                    return t - 1;
            }
        }
        return -1;
    }

    public int getLayerCount()
    {
        return layerCount;
    }

    /**
     * Draws every non-empty cell of one layer as its own draw call; with a CustomBatch the tile's
     * world pixel y is also passed as the depth argument.
     */
    private void drawLayerTiles(Batch batch, TileMap assets, int l)
    {
        int[][] data = layerTiles[l];
        TextureRegion[] regions = assets.getRegions();

        boolean useZ = batch instanceof CustomBatch;
        if (!useZ)
        {
            for (int x = 0; x < DIM; x++)
            {
                for (int y = 0; y < DIM; y++)
                {
                    int t = data[x][y];
                    if (t > 0)
                        batch.draw(regions[t - 1], (tileX + x) * TILE_SIZE, (tileY + y) * TILE_SIZE);
                }
            }
        }
        else
        {
            CustomBatch cb = (CustomBatch) batch;
            for (int x = 0; x < DIM; x++)
            {
                for (int y = 0; y < DIM; y++)
                {
                    int t = data[x][y];
                    if (t > 0)
                        cb.drawWithDepth(regions[t - 1], (tileX + x) * TILE_SIZE, (tileY + y) * TILE_SIZE, (tileY + y) * TILE_SIZE);
                }
            }
        }
    }

    /**
     * Returns false only when the layer has no texture and the bake budget is spent, which makes
     * drawLayer draw tiles instead; otherwise bakes all layers if needed and draws this layer as
     * one 256-pixel texture at the region's origin.
     */
    private boolean drawPregenLayer(Batch batch, TileMap assets, int l)
    {
        if (textures[l] == null)
        {
            // Only two regions may build their textures until the counter is reset
            if (texturesBuiltThisFrame >= 2)
                return false;
            batch.flush();
            pregenerateTextures(assets);
            texturesBuiltThisFrame ++;
        }
        batch.draw(textures[l], tileX * TILE_SIZE, tileY * TILE_SIZE);
        return true;
    }

    public void drawLayer(Batch batch, TileMap assets, int l, boolean useFalseDepth)
    {
        // The tint is reset to white before drawing so tiles do not pick up a color left on the
        // batch by earlier draws.
        batch.setColor(Color.WHITE);
        if (useFalseDepth != layerFlags[l]) return;
        if (!usePregenTextures || !drawPregenLayer(batch, assets, l))
            drawLayerTiles(batch, assets, l);
    }

    /**
     * Checks only the last layer, which pregenerateTextures fills together with every other layer.
     */
    public boolean isTopTextureReady()
    {
        return textures[layerCount - 1] != null;
    }

    public void setTile(int layer, int x, int y, int id)
    {
        // Keeps only the low four bits, so world or local coordinates both work; for example x =
        // 37 becomes local 5.
        x &= (MapRegion.DIM - 1);
        y &= (MapRegion.DIM - 1);

        // Update the actual tile
        int pid = layerTiles[layer][x][y];
        layerTiles[layer][x][y] = id;

        // Update the blocked status
        blocked[x][y] = false;

        for (int l = 0; l < layerCount; l++)
        {
            int t = layerTiles[l][x][y];
            if (t > 0)
                if (GameApp.assets.getTile(t-1).clipped)
                    blocked[x][y] = true;
        }

        // Update the pregen texture
        if (textures[layer] != null) textures[layer].dispose();
        // Only the edited layer loses its texture; the next drawPregenLayer sees the null and
        // rebakes all layers.
        textures[layer] = null;

        if (!EngineConfig.current.vpbuild)
        {
            // The old tile's sprite is found by the key packed from its tile index and pixel
            // position, then removed from both the entity layer and this region's list; only the
            // first match is removed.
            if (pid > 0 && (GameApp.assets.getTile(pid - 1).flags & 4) != 0)
            {
                long key = EffectSprite.packKey(pid - 1, (tileX + x)*16, (tileY + y)*16);
                EffectSprite[] items = actors.items;
                for (int i = 0; i < items.length; i++)
                {
                    if (items[i] != null && items[i].key == key)
                    {
                        ScreenManager.gameScreen.getEntityLayer().removeActor(items[i]);
                        actors.removeIndex(i);
                        break;
                    }
                }
            }

            // A new flag-4 tile gets a sprite, matching the tiles pregenerateTextures leaves out
            // of the bake.
            if (id > 0 && (GameApp.assets.getTile(id - 1).flags & 4) != 0)
            {
                EffectSprite tile = new EffectSprite(GameApp.assets.getRegions()[id - 1], id - 1, (tileX + x)*16, (tileY + y)*16, layer);
                ScreenManager.gameScreen.getEntityLayer().addTile(tile);
                actors.add(tile);
            }
        }

        // In vpbuild mode tiles are shown by the renderer's own sprites, so the whole view is
        // marked for rebuild.
        if(EngineConfig.current.vpbuild) GameApp.renderer.markDirty();
    }

    /**
     * Bakes each layer into a 256 by 256 RGBA pixmap by copying each non-empty, non-flag-4 tile's
     * 16-pixel square from the sprite sheet pixmap.
     */
    private void pregenerateTextures(TileMap assets)
    {
        Pixmap[] pixmaps = new Pixmap[layerCount];
        for (int i = 0; i < layerCount; i++)
            pixmaps[i] = new Pixmap(DIM * 16, DIM * 16, Pixmap.Format.RGBA8888);

        Pixmap spritesheet = assets.getPixmap();
        TextureRegion[] regions = assets.getRegions();

        for (int l = 0; l < layerCount; l++)
        {
            for (int x = 0; x < DIM; x++)
            {
                for (int y = 0; y < DIM; y++)
                {
                    int t = layerTiles[l][x][y];
                    if (t - 1 < 0) continue;
                    if ((assets.getTile(t-1).flags & 4) != 0) continue;
                    TextureRegion r = regions[t - 1];
                    // Pixmap rows run top-down while tile y runs up, so local row y goes to pixel
                    // row (DIM - y - 1) * 16; y = 0 lands in the bottom strip starting at 240.
                    pixmaps[l].drawPixmap(spritesheet, x * 16, (DIM - y - 1) * 16, r.getRegionX(), r.getRegionY(), 16, 16);
                }
            }
        }

        // Every new texture is created before any old one is disposed, so textures is swapped in
        // one step rather than left half filled.
        Texture[] temp = new Texture[layerCount];
        for (int l = 0; l < layerCount; l++)
            temp[l] = NearestFilterTexture.applyNearestFilterToTexture(new ManagedTexture(pixmaps[l], "map-pregen-" + getKey() + "-" + l));

        for (int l = 0; l < layerCount; l++)
            pixmaps[l].dispose();

        // All layers are replaced together, so any texture already built for a layer is disposed
        // before being replaced.
        for (Texture t : textures)
            if (t != null) t.dispose();
        textures = temp;
    }

    /**
     * Creates and records a sprite for every flag-4 tile on every layer so dispose can remove them
     * later; in vpbuild mode MapRenderer builds the sprites instead, so nothing is done.
     */
    public void spawnActors(EntityLayer entityLayer, TileMap assets)
    {
        if(EngineConfig.current.vpbuild) return;

        for (int l = 0; l < layerCount; l++)
        {
            int[][] data = layerTiles[l];
            for (int x = 0; x < DIM; x++)
            {
                for (int y = 0; y < DIM; y++)
                {
                    int t = data[x][y] - 1;
                    if (t < 0) continue;
                    if ((assets.getTile(t).flags & 4) != 0)
                    {
                        EffectSprite tile = new EffectSprite(assets.getRegions()[t], t, (tileX + x)*16, (tileY + y)*16, l);
                        entityLayer.addTile(tile);
                        actors.add(tile);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the grid from scratch, so a cell ends up blocked exactly when some layer has a
     * clipped tile there.
     */
    public void computeBlocked(TileMap assets)
    {
        blocked = new boolean[DIM][DIM];
        for (int l = 0; l < layerCount; l++)
        {
            int[][] data = layerTiles[l];
            for (int x = 0; x < DIM; x++)
            {
                for (int y = 0; y < DIM; y++)
                {
                    int t = data[x][y];
                    if (t > 0 && assets.getTile(t-1).clipped)
                        blocked[x][y] = true;
                }
            }
        }
    }

    /**
     * Returns the raw stored value, still one above the tile index, unlike getLayerTile.
     */
    public int getBaseTileId(int tx, int ty)
    {
        return layerTiles[0][tx][ty];
    }

    /**
     * Takes local coordinates and returns the index of the topmost non-empty tile, clipped or not,
     * or -1.
     */
    public int getHighestTileId(int tx, int ty)
    {
        for (int lid = layerCount-1; lid >= 0; lid--)
        {

            int t = layerTiles[lid][tx][ty];
            if (t > 0) return t - 1;
        }
        return -1;
    }

    /**
     * Masks to local coordinates and converts the stored value to a tile index, or -1 for an empty
     * cell.
     */
    public int getLayerTile(int lid, int tx, int ty)
    {
        tx &= (DIM - 1);
        ty &= (DIM - 1);
        int t = layerTiles[lid][tx][ty];
        if (t > 0) return t - 1;
        return -1;
    }

    /**
     * Packs tile coordinates into a region id with region x in the high byte and region y in the
     * low byte; tile (48, 37) gives (3 << 8) | 2 = 770, and region coordinates above 255 wrap.
     */
    public static int packTileCoords(int x, int y)
    {
        return ((((x / TILE_SIZE) & 0xFF) << 8) | ((y / TILE_SIZE) & 0xFF));
    }

    /**
     * Same packing for coordinates already in regions, so packRegionCoords(3, 2) equals
     * packTileCoords(48, 37).
     */
    public static int packRegionCoords(int x, int y)
    {
        return (((x & 0xFF) << 8) | (y & 0xFF));
    }

    /**
     * The region's slot in MapRenderer.regions, derived from its origin tile.
     */
    public int getKey()
    {
        return packTileCoords(tileX, tileY);
    }

    @Override
    public void dispose()
    {
        for (Texture t : textures)
            if (t != null) t.dispose();

        for (EffectSprite e : actors)
            e.remove();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MapRegion other = (MapRegion) o;

        if (tileX != other.tileX) return false;
        return tileY == other.tileY;
    }

    @Override
    public int hashCode()
    {
        int result = 31 + tileX;
        result = 31 * result + tileY;
        return result;
    }

    @Override
    public String toString()
    {
        return "MapRegion(id=" + getKey() + ", tileX=" + tileX + ", tileY=" + tileY + ")";
    }
}
