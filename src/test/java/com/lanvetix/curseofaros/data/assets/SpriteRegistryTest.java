/*
 * Loads the UI textures and then the sprite registry once for the class. The first test checks
 * named atlas regions, and the second checks that the hitsplat, projectile, emoji and gfx configs
 * point their frames at those same regions. UiTextures.load runs first, and the sprites are
 * expected to sit on that very atlas texture object. Regions are compared through box, which
 * reduces them to x, y, width and height so that regions held by different objects can be matched.
 */
package com.lanvetix.curseofaros.data.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lanvetix.curseofaros.data.TestGame;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class SpriteRegistryTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestGame.startWithAssets();
        UiTextures.load();
        SpriteRegistry.load();
    }

    /** sprites.bit: named regions of atlas.png, keyed by the name's hash. */
    @Test
    public void loadsNamedAtlasRegions() {
        assertEquals(23, SpriteRegistry.count());
        OffsetRegion miss = SpriteRegistry.getSpriteByName("hitsplats/miss");
        // assertSame checks identity: the sprite must use the atlas object that UiTextures loaded,
        // not a copy.
        assertSame(UiTextures.atlas, miss.getTexture());
        assertEquals(List.of(260, 64, 16, 16), box(miss));
        assertEquals(List.of(0, 64, 16, 6), box(SpriteRegistry.getSpriteByName("shadow")));
        assertNull(SpriteRegistry.getSpriteByName("no/such-sprite"));
        assertTrue(TestGame.errors.isEmpty());
    }

    /** Hitsplats (YAML), projectiles, emojis and gfx (JSON) resolve their frames to the named sprites. */
    @Test
    public void configsResolveSpriteFrames() {
        HitsplatRegistry.load();
        ProjectileRegistry.load();
        EmojiConfigs.load();
        GfxRegistry.load();
        // The hitsplat's sprite is compared by box with the registry's own "hitsplats/miss"
        // region.
        assertEquals(box(SpriteRegistry.getSpriteByName("hitsplats/miss")), box(HitsplatRegistry.get(2, false).sprite));
        // For the unknown id 9, true gives an entry with hitId 1 and false gives null.
        assertEquals(1, HitsplatRegistry.get(9, true).hitId);
        assertNull(HitsplatRegistry.get(9, false));

        ProjectileConfig arrow = ProjectileRegistry.get(1, false);
        assertTrue(arrow.faceTarget);
        assertEquals(0.1f, arrow.frameSprites.getFrameDuration(), 0f);
        // The arrow's first frame is expected to be the registry's "projectiles/arrow" region.
        assertEquals(box(SpriteRegistry.getSpriteByName("projectiles/arrow")), box(arrow.frameSprites.getKeyFrame(0)));

        AnimationDef smile = EmojiConfigs.get(1, false);
        assertEquals(3f, smile.lifetime, 0f);
        assertEquals(box(SpriteRegistry.getSpriteByName("emojis/smile")), box(smile.regions.getKeyFrame(0)));
        assertNotNull(EmojiConfigs.emojiFrames);

        SpriteConfig spark = GfxRegistry.get(1, false);
        assertFalse(spark.loop);
        assertEquals(2, spark.frameSprites.getKeyFrames().length);
        // At time 0.1, which is not a loop, the two-frame animation has already reached its second
        // frame, spark-2.
        assertEquals(box(SpriteRegistry.getSpriteByName("gfx/spark-2")), box(spark.frameSprites.getKeyFrame(0.1f)));
        // The unknown id 7 with true gives back the very same config object as id 1.
        assertSame(spark, GfxRegistry.get(7, true));
        assertTrue(TestGame.errors.isEmpty());
    }

    /**
     * Package-visible, so AnimationRegistryTest and TileMapTest can use it too.
     */
    static List<Integer> box(TextureRegion region) {
        return Arrays.asList(region.getRegionX(), region.getRegionY(), region.getRegionWidth(), region.getRegionHeight());
    }
}
