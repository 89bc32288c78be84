/*
 * Sends a region message (400) and an unload message (405) through GameClient, and reads
 * MapRenderer on the render thread after each. The assertions are made against the region count
 * taken before the send, so regions loaded by login or by earlier tests do not matter.
 */
package com.lanvetix.curseofaros.net.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvetix.curseofaros.engine.graphics.MapRenderer;

import org.junit.BeforeClass;
import org.junit.Test;

/** 400 adds a 16 x 16 map region to the renderer, 405 unloads it again. */
public class MapChunkMessageTest {
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    @Test
    public void regionArrivesAndIsUnloaded() throws Exception {
        // Taken first, so both later checks compare against this count, not an absolute number.
        int before = GameClient.onRender(MapRenderer::getRegionCount);
        GameClient.send(400, b -> {
            // Region origin (64, 16) as ints, then a layer count of 2. Each layer is a boolean
            // followed by 256 shorts, one per tile of the 16 x 16 region.
            b.writeInt(64).writeInt(16).writeByte(2);
            for (int layer = 0; layer < 2; layer++) {
                b.writeBoolean(layer == 0);
                // Layer 0 is all 1s. Layer 1 is all 0s except index 5 * 16 + 5 = 85, which is
                // local tile (5, 5) and holds 3.
                for (int i = 0; i < 256; i++) b.writeShort(layer == 1 && i == 5 * 16 + 5 ? 3 : layer == 0 ? 1 : 0);
            }
        });
        GameClient.onRender(() -> {
            assertEquals(before + 1, MapRenderer.getRegionCount());
            // The renderer reports each sent id minus one: 1 reads back as 0, 3 as 2, and 0 as -1
            // below.
            assertEquals(0, MapRenderer.getLayerTileId(0, 64 + 15, 16 + 15));
            assertEquals(2, MapRenderer.getLayerTileId(1, 64 + 5, 16 + 5));
            assertEquals(-1, MapRenderer.getLayerTileId(1, 64 + 5, 16 + 6));
            return null;
        });
        // A byte 1 and then the same origin as shorts; afterwards, tile (69, 21) inside the region
        // must resolve to no region.
        GameClient.send(405, b -> b.writeByte(1).writeShort(64).writeShort(16));
        GameClient.onRender(() -> {
            assertNull(MapRenderer.getRegionAt(64 + 5, 16 + 5));
            assertEquals(before, MapRenderer.getRegionCount());
            return null;
        });
    }
}
