/*
 * Saves UI settings of several value types into three sections, wipes memory, puts an unrelated
 * value, then loads the file back and checks each value, its boxed type and that the unrelated
 * section is gone.
 */
package com.lanvetix.curseofaros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvetix.curseofaros.data.TestGame;

import org.junit.Test;

public class UiSettingsTest {

    /** Per-section UI settings of every stored type survive save and load of ui.settings; load replaces memory. */
    @Test
    public void savesAndLoadsSections() throws Exception {
        TestGame.start();
        UiSettings.putValue(UiSettings.SECTION_1, 1, 7);
        // 1L << 40 does not fit in an int, so reading back an equal Long shows that long values
        // keep their type.
        UiSettings.putValue(UiSettings.SECTION_1, 2, 1L << 40);
        UiSettings.putValue(UiSettings.SECTION_1000, 3, 2.5d);
        UiSettings.putValue(UiSettings.SECTION_1000, 4, true);
        UiSettings.putValue(UiSettings.SECTION_1023, 65535, "grüße");
        UiSettings.putValue(UiSettings.SECTION_1023, 6, 0.75f);
        UiSettings.saveIfDirty();

        UiSettings.clear();
        UiSettings.putValue(UiSettings.SECTION_2, 1, 9);
        UiSettings.load();
        assertEquals(Integer.valueOf(7), UiSettings.getInteger(UiSettings.SECTION_1, 1));
        assertEquals(1L << 40, UiSettings.getSection(UiSettings.SECTION_1).get(2));
        assertEquals(2.5d, UiSettings.getSection(UiSettings.SECTION_1000).get(3));
        assertEquals(true, UiSettings.getBoolean(UiSettings.SECTION_1000, 4));
        assertEquals("grüße", UiSettings.getString(UiSettings.SECTION_1023, 65535));
        assertEquals(0.75f, UiSettings.getFloat(UiSettings.SECTION_1023, 6), 0f);
        // SECTION_2 was only put after the save, so null here shows that load replaced memory
        // instead of merging into it.
        assertNull(UiSettings.getSection(UiSettings.SECTION_2));
        assertEquals(TestGame.errors.toString(), 0, TestGame.errors.size());
    }
}
