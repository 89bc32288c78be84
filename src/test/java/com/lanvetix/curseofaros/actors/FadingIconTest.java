package com.lanvetix.curseofaros.actors;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;

public class FadingIconTest {

    /** The icon stays in the world for its two-second lifetime, then removes itself. */
    @Test
    public void removesItselfAfterTwoSeconds() {
        Group world = new Group();
        FadingIcon icon = new FadingIcon(null, 3f);
        world.addActor(icon);
        // 19 × 0.1 s adds up to about 1.9 s, under the lifetime. The next 0.15 s brings it to
        // about 2.05 s.
        for (int i = 0; i < 19; i++) world.act(0.1f);
        assertSame(world, icon.getParent());
        world.act(0.15f);
        assertNull(icon.getParent());
    }
}
