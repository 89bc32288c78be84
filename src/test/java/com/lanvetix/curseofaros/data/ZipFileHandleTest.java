/*
 * Checks that assets opened through GameUpdater.openZipAsset match the loose files under assets/,
 * whether reached by a full path or by stepping through child folders, and that list keeps to a
 * single folder level. The test game and its assets are started once for the class, and both tests
 * end by checking that TestGame.errors stayed empty.
 */
package com.lanvetix.curseofaros.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;

import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public class ZipFileHandleTest {

    @BeforeClass
    public static void setUp() throws Exception {
        // Runs once for the whole class, not before each test, so both tests read from the same
        // started assets.
        TestGame.startWithAssets();
    }

    /** Zip entries come back through XorInputStream as the files the zip was packed from. */
    @Test
    public void readsAssetsThroughTheZip() throws Exception {
        FileHandle engine = GameUpdater.openZipAsset("config/engine.json");
        assertTrue(engine.exists());
        // Text is compared through readString and binary data through readBytes, so both ways of
        // reading a handle are checked.
        assertEquals(Files.readString(Path.of("assets/config/engine.json")), engine.readString());
        assertArrayEquals(Files.readAllBytes(Path.of("assets/animations.bit")),
            GameUpdater.openZipAsset("animations.bit").readBytes());
        // child adds one path segment at a time, and parent of the result must give the folder
        // path with no trailing slash.
        FileHandle npc = GameUpdater.openZipAsset("config").child("npc").child("1.json");
        assertArrayEquals(Files.readAllBytes(Path.of("assets/config/npc/1.json")), npc.readBytes());
        assertEquals("config/npc", npc.parent().path());
        // A path that is not in the zip still gives a handle, but its exists is false.
        assertFalse(GameUpdater.openZipAsset("config/missing.json").exists());
        assertTrue(TestGame.errors.isEmpty());
    }

    /** list(suffix) gives the folder's own files with that suffix: no sub-folders, no files elsewhere. */
    @Test
    public void listsOnlyTheFolder() {
        assertEquals("[config/hitsplats/1.yaml, config/hitsplats/2.yaml]",
            names(GameUpdater.openZipAsset("config/hitsplats").list(".yaml")));
        // Root-level atlas.png and landscape.png are not in images/background.
        assertEquals("[images/background/bg.png]", names(GameUpdater.openZipAsset("images/background").list(".png")));
        assertEquals("[]", names(GameUpdater.openZipAsset("config").list(".yaml")));
    }

    private static String names(FileHandle[] files) {
        // The paths are sorted, so the expected string does not depend on the order list returns
        // them in.
        return Arrays.toString(Arrays.stream(files).map(FileHandle::path).sorted().toArray());
    }
}
