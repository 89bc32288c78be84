/*
 * Loads the packed item data once, then checks item fields, lookup by id, name search, and the
 * sizes of the sheets built from that data. findItem gives null for an unknown id, while getItem
 * falls back to the coins item. The search flag is probed both ways: with true the start "B"
 * matches two names, and with false only the whole name "raw FISH" matches, in either case.
 */
package com.lanvetix.curseofaros.data.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvetix.curseofaros.data.TestGame;

import org.junit.Test;

import java.util.List;

public class ItemRegistryTest {

    /** items.bit: the item records, then the icon sheet with its silhouette and shadow sheets. */
    @Test
    public void loadsPackedItemsAndSheets() throws Exception {
        TestGame.startWithAssets();
        ItemRegistry.loadItems();
        Item sword = ItemRegistry.findItem(2);
        assertEquals("Bronze sword", sword.name);
        assertEquals("A simple sword.", sword.description);
        assertEquals("Wield", sword.action);
        assertEquals("Drop", sword.secondaryAction);
        assertFalse(sword.stackable);
        Item coins = ItemRegistry.findItem(1);
        assertEquals("Coins", coins.name);
        assertEquals("Inspect", coins.action);
        assertTrue(coins.stackable);
        assertNull(ItemRegistry.findItem(9));
        // Id 9 has no item, so getItem is expected to give the coins item instead of null.
        assertEquals(coins, ItemRegistry.getItem(9));
        assertEquals(List.of("Bread", "Bronze sword"), ItemRegistry.searchItems("B", true));
        assertEquals(List.of("Raw fish"), ItemRegistry.searchItems("raw FISH", false));

        // The icon sheet is 512 by 16, which makes 32 cells of 16 pixels each, the same count as
        // the occlusion array below.
        assertEquals(512, ItemRegistry.getItemSheet().getRegionWidth());
        assertEquals(16, ItemRegistry.getItemSheet().getRegionHeight());
        assertEquals(512, ItemRegistry.getSilhouetteSheet().getRegionWidth());
        // The shadow sheet gives each of the 32 cells 18 pixels, so it is 576 wide and 18 high.
        assertEquals(32 * 18, ItemRegistry.shadowSheet.getRegionWidth());
        assertEquals(18, ItemRegistry.shadowSheet.getRegionHeight());
        // One occlusion value per icon cell: rows below the icon, -1 for an empty cell.
        assertEquals(32, ItemRegistry.occlusion.length);
        assertTrue(ItemRegistry.occlusion[0] >= 0);
        // Cell 8 is empty, so it carries the marker -1, while cell 0 holds an icon.
        assertEquals(-1, ItemRegistry.occlusion[8]);
        assertTrue(TestGame.errors.isEmpty());
    }
}
