/*
 * Round-trips settings through the game.settings file in TestGame.localDir and checks when that
 * file gets written. The first test puts values of several types, saves, clears memory with reset
 * and loads again, and also checks that CachedOptions follows the loaded values. The second test
 * deletes the file after a save and checks that saveIfDirty writes again only once a put has made
 * a change.
 */
package com.lanvetix.curseofaros.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvetix.curseofaros.data.TestGame;

import org.junit.Test;

import java.io.File;

public class GameSettingsTest {

    /** Settings of every stored type survive save and load of game.settings; missing keys get the defaults. */
    @Test
    public void savesAndLoadsEveryType() throws Exception {
        TestGame.start();
        GameSettings.load();
        assertEquals(100, GameSettings.CachedOptions.musicVolume);
        GameSettings.put("audio.music_vol", 35);
        // 1L << 40 is 1099511627776, which does not fit in an int, so this checks that a long is
        // kept whole.
        GameSettings.put("t.long", 1L << 40);
        GameSettings.put("t.double", 2.5d);
        GameSettings.put("game.hide_player_names", true);
        // Non-ASCII text checks that the file's character encoding survives saving and loading.
        GameSettings.put("t.string", "grüße");
        GameSettings.put("t.float", 0.25f);
        GameSettings.remove("layout.show_timers");
        GameSettings.saveIfDirty();

        // reset comes before load, so every value checked next must come from the file and not
        // from memory.
        GameSettings.reset();
        GameSettings.load();
        assertEquals(35, GameSettings.getInt("audio.music_vol"));
        assertEquals(35, GameSettings.CachedOptions.musicVolume);
        // The long and the double are read back as strings, which checks the text they were stored
        // as.
        assertEquals(String.valueOf(1L << 40), GameSettings.getStringOr("t.long", null));
        assertEquals("2.5", GameSettings.getStringOr("t.double", null));
        assertTrue(GameSettings.CachedOptions.hidePlayerNames);
        assertEquals("grüße", GameSettings.getString("t.string"));
        assertEquals(0.25f, GameSettings.getFloat("t.float"), 0f);
        assertTrue(GameSettings.getBoolean("layout.show_timers"));   // removed before saving: default again
        assertFalse(GameSettings.getBoolean("layout.split_action_bar"));
        assertTrue(TestGame.errors.isEmpty());
    }

    /** The game screen calls saveIfDirty every frame: game.settings is written after a change, and only then. */
    @Test
    public void savesOnlyWhenChanged() throws Exception {
        TestGame.start();
        GameSettings.load();
        GameSettings.saveIfDirty();
        File file = new File(TestGame.localDir, "game.settings");
        // delete returning true proves the file existed; after that, a saveIfDirty with nothing
        // changed must not create it again.
        assertTrue(file.delete());
        GameSettings.saveIfDirty();
        assertFalse(file.exists());
        GameSettings.put("audio.sound_vol", 15);
        GameSettings.saveIfDirty();
        // This second put is never saved, so load rereads the saved 15 and not 80.
        GameSettings.put("audio.sound_vol", 80);
        GameSettings.load();
        assertEquals(15, GameSettings.CachedOptions.soundVolume);
    }
}
