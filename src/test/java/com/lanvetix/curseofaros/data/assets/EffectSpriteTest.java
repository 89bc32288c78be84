package com.lanvetix.curseofaros.data.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EffectSpriteTest {

    /** The key keeps type, x and y apart, also for pixel x from 0x8000 on (tile 2048 and beyond). */
    @Test
    public void packKeyKeepsTypeForLargeX() {
        // x = 32768 sets the top bit of its 16-bit field; it must not spill into the type bits.
        long key = EffectSprite.packKey(3, 2048 * 16, 5 * 16);
        assertEquals(3, key >>> 32);
        assertEquals(2048 * 16, (key >>> 16) & 0xFFFF);
        assertEquals(5 * 16, key & 0xFFFF);
        assertNotEquals(EffectSprite.packKey(0, 0x8000, 0), EffectSprite.packKey(-1, 0x8000, 0));
        // Only the low 16 bits of x are kept, so x and x + 65536 give one key.
        assertEquals(EffectSprite.packKey(1, 16, 32), EffectSprite.packKey(1, 16 + 65536, 32));
    }
}
