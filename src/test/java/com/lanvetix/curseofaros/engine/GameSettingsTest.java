package com.lanvetix.curseofaros.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvetix.curseofaros.data.TestGame;

import org.junit.Test;

public class GameSettingsTest {

    /** Settings of every stored type survive save and load of game.settings; missing keys get the defaults. */
    @Test
    public void savesAndLoadsEveryType() throws Exception {
        TestGame.start();
        GameSettings.load();
        assertEquals(100, GameSettings.CachedOptions.musicVolume);
        GameSettings.put("audio.music_vol", 35);
        GameSettings.put("t.long", 1L << 40);
        GameSettings.put("t.double", 2.5d);
        GameSettings.put("game.hide_player_names", true);
        GameSettings.put("t.string", "grüße");
        GameSettings.put("t.float", 0.25f);
        GameSettings.remove("layout.show_timers");
        GameSettings.saveIfDirty();

        GameSettings.reset();
        GameSettings.load();
        assertEquals(35, GameSettings.getInt("audio.music_vol"));
        assertEquals(35, GameSettings.CachedOptions.musicVolume);
        assertEquals(String.valueOf(1L << 40), GameSettings.getStringOr("t.long", null));
        assertEquals("2.5", GameSettings.getStringOr("t.double", null));
        assertTrue(GameSettings.CachedOptions.hidePlayerNames);
        assertEquals("grüße", GameSettings.getString("t.string"));
        assertEquals(0.25f, GameSettings.getFloat("t.float"), 0f);
        assertTrue(GameSettings.getBoolean("layout.show_timers"));   // removed before saving: default again
        assertFalse(GameSettings.getBoolean("layout.split_action_bar"));
        assertTrue(TestGame.errors.isEmpty());
    }
}
