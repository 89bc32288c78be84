package com.lanvetix.curseofaros.engine.screens.mainmenu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.lang.reflect.Method;

public class WaterRipplesTest {

    /** The wave fraction a drop hands on is kept within 0.15..0.45, so big drops do not spread without end. */
    @Test
    public void clampFactorKeepsRange() throws Exception {
        Method clamp = WaterRipples.class.getDeclaredMethod("clampFactor", float.class, float.class, float.class);
        clamp.setAccessible(true);
        assertEquals(0.45f, (float) clamp.invoke(null, 2f, 0.15f, 0.45f), 0f);
        assertEquals(0.15f, (float) clamp.invoke(null, 0.05f, 0.15f, 0.45f), 0f);
        assertEquals(0.3f, (float) clamp.invoke(null, 0.3f, 0.15f, 0.45f), 0f);
    }
}
