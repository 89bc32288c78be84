/*
 * Loads the NPC definitions and checks the first one's fields, the size of its animation set, the
 * sheet cell that one animation is cut from, and the name search. Animations in the set are keyed
 * by the Fletcher16 checksum of their name, so the test looks one up the same way.
 */
package com.lanvetix.curseofaros.data.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvetix.curseofaros.data.TestGame;
import com.lanvetix.curseofaros.engine.ManagedTexture;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import app.hash.Fletcher16;

public class NpcRegistryTest {

    /** Without npcs.bit the NPCs come from config/npc/*.json, their animations cut from the named sheet. */
    @Test
    public void loadsJsonNpcsWithSheetAnimations() throws Exception {
        TestGame.startWithAssets();
        NpcRegistry.load();
        EntityDefinition guide = NpcRegistry.getNpc(1);
        assertEquals("Guide", guide.name);
        assertEquals(1, guide.level);
        assertEquals(8, guide.animationSet.size());
        // "west" is row 0, column 3 of npc/guide.png in 16x24 cells.
        OffsetRegion west = guide.animationSet.get(Fletcher16.checksum("west")).getAnimation().getKeyFrame(0);
        assertEquals("npc/guide.png", ((ManagedTexture) west.getTexture()).name);
        assertEquals(Arrays.asList(48, 0, 16, 24),
            Arrays.asList(west.getRegionX(), west.getRegionY(), west.getRegionWidth(), west.getRegionHeight()));
        assertEquals(List.of("Guide"), NpcRegistry.searchNames("gU", true));
        // The same NPC is not found here: with false the partial "gu" matches nothing, while with
        // true "gU" matched the name regardless of case.
        assertEquals(List.of(), NpcRegistry.searchNames("gu", false));
        assertTrue(TestGame.errors.isEmpty());
    }
}
