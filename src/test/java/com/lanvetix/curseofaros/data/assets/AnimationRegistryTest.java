package com.lanvetix.curseofaros.data.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.lanvetix.curseofaros.data.TestGame;

import org.junit.Test;

import java.util.List;

public class AnimationRegistryTest {

    /** animations.bit: per id a grid of atlas cells and the 25 coded animations picking frames from it. */
    @Test
    public void loadsCodedAnimationsFromAtlasCells() throws Exception {
        // UiTextures.load must come before AnimationRegistry.load: the frames are cut from
        // UiTextures.atlas, which the assertSame below checks.
        TestGame.startWithAssets();
        UiTextures.load();
        AnimationRegistry.load();
        EntityDefinition.AnimationMap body = AnimationRegistry.getAnimation(1);
        assertEquals(25, body.size());
        // Walking east: cells 2 and 3 of row 0, 16x24 each.
        EntityDefinition.AnimationDef walkEast = body.get(EntityDefinition.AnimationMap.WALK_EAST);
        assertEquals(2, walkEast.regions.length);
        assertSame(UiTextures.atlas, walkEast.regions[1].getTexture());
        // Cell 3 of row 0 at 16 px per cell starts at x 48 (3 × 16); regions[1] is the second of
        // the two frames.
        assertEquals(List.of(48, 0, 16, 24), SpriteRegistryTest.box(walkEast.regions[1]));
        // 0.25 s per frame: the two walking frames loop every half second.
        assertEquals(0.25f, walkEast.frameLength, 0f);
        assertEquals(Animation.PlayMode.LOOP, walkEast.playMode);
        assertEquals(Animation.PlayMode.NORMAL, body.get(EntityDefinition.AnimationMap.ATTACK_WEST).playMode);
        // The shield (id 2) is cut from row 1.
        EntityDefinition.AnimationDef shieldSouth = AnimationRegistry.getAnimation(2).get(EntityDefinition.AnimationMap.SOUTH);
        assertEquals(List.of(65, 25, 6, 8), SpriteRegistryTest.box(shieldSouth.regions[0]));
        assertTrue(TestGame.errors.isEmpty());
    }
}
