/*
 * Builds a tile map from the loaded landscape texture and checks the tile count, one tile's region
 * and the flags applied to the tiles. UiTextures.load runs first, and the map's pixmap is expected
 * to have the same width as UiTextures.landscape.
 */
package com.lanvetix.curseofaros.data.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvetix.curseofaros.data.TestGame;

import org.junit.Test;

import java.util.List;

public class TileMapTest {

    /** landscape.png cut into 16px tiles, with the flags of tiles.bit. */
    @Test
    public void cutsLandscapeAndAppliesTileFlags() throws Exception {
        TestGame.startWithAssets();
        UiTextures.load();
        TileMap map = TileMap.create();
        // The map holds 32 by 20 tiles, 640 in all.
        assertEquals(32 * 20, map.getTiles().length);
        // Column 2, row 1 in 16-pixel tiles starts at x 32, y 16.
        assertEquals(List.of(32, 16, 16, 16), SpriteRegistryTest.box(map.getRegion(2, 1)));
        assertEquals(UiTextures.landscape.getWidth(), map.getPixmap().getWidth());
        for (int t : new int[]{2, 5, 6, 7}) assertTrue(map.getTile(t).clipped);
        assertFalse(map.getTile(0).clipped);
        // Masking with FLAG_SORTED compares only that bit: tile 6 has it set, while tile 5, though
        // clipped, does not.
        assertEquals(TileMap.FLAG_SORTED, map.getTile(6).flags & TileMap.FLAG_SORTED);
        assertEquals(0, map.getTile(5).flags & TileMap.FLAG_SORTED);
        assertTrue(TestGame.errors.isEmpty());
    }
}
