package com.lanvetix.curseofaros.engine.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ScriptVarsTest {

    /** A var's listener runs after the store and sees the new value; reset restores the defaults and fires too. */
    @Test
    public void listenersSeeNewValuesAndResetRestoresDefaults() {
        List<Integer> seen = new ArrayList<>();
        // The listener reads the var back itself, so the recorded value shows the store happened
        // before the listener ran.
        ScriptVars.intListeners[ScriptVar.PROMO_COSMETIC_1.value] = () -> seen.add(ScriptVars.getInt(ScriptVar.PROMO_COSMETIC_1));
        ScriptVars.setInt(ScriptVar.PROMO_COSMETIC_1, 5);
        ScriptVars.setString(9, "name");
        ScriptVars.getIntStore(4, true).set(3, 1);
        ScriptVars.reset();
        // 5 comes from the setInt call and 462 from reset restoring the default, which fires the
        // listener as well.
        assertEquals(List.of(5, 462), seen);
        assertEquals(467, ScriptVars.getInt(ScriptVar.PROMO_COSMETIC_2));
        assertNull(ScriptVars.getString(9));
        assertNull(ScriptVars.getIntStore(4, false));
        // Cleared because the listener array is static and would otherwise record values in other
        // tests.
        ScriptVars.intListeners[ScriptVar.PROMO_COSMETIC_1.value] = null;
    }

    /** Indexed stores grow to the highest index set, keep earlier values, and read 0 or the default past the end. */
    @Test
    public void storesGrowOnDemand() {
        ScriptVars.IntVarStore ints = ScriptVars.getIntStore(20, true);
        assertSame(ints, ScriptVars.getIntStore(20, true));
        ints.set(2, 11);
        ints.set(9, 12);
        // Size is the highest index set plus one: index 9 gives 10.
        assertEquals(10, ints.size());
        assertEquals(11, ints.get(2));
        assertEquals(0, ints.get(50));
        ints.set(70000, 1);   // past the 65535 limit: ignored
        assertEquals(10, ints.size());

        ScriptVars.GenericVarStore<String> strings = ScriptVars.getStringStore(21, true);
        strings.set(1, "a");
        strings.set(4, "b");
        assertEquals("a", strings.get(1, "-"));
        // Index 0 lies inside the store but was never set, so it reads null; only an index past
        // the end falls back to the default.
        assertNull(strings.get(0, "-"));
        assertEquals("-", strings.get(5, "-"));
        // Index 4 is the highest set, so the size is 5.
        assertEquals(5, strings.size());
    }
}
