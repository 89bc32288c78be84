/*
 * Tests that EngineConfig.load reads config/engine.json from whichever asset folder TestGame
 * points at and publishes the result as EngineConfig.current. The game starts once per class, and
 * each test switches the asset folder before calling load. Load problems land in TestGame.errors,
 * which is cleared before anything is counted.
 */
package com.lanvetix.curseofaros.data.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvetix.curseofaros.data.TestGame;

import org.junit.BeforeClass;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;

public class EngineConfigTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestGame.startWithAssets();
    }

    /** The menu reads config/engine.json from the zip: EULA version and the world list. */
    @Test
    public void loadsShippedConfig() throws Exception {
        // The other test leaves a temp folder active, so the shipped assets are selected again
        // here.
        TestGame.useAssets(Path.of("assets"));
        // Clearing first means the final check sees only errors from this load.
        TestGame.errors.clear();
        EngineConfig.load();
        EngineConfig config = EngineConfig.current;
        assertEquals(1, config.eulaVersion);
        assertEquals(1, config.servers.length);
        assertEquals("localhost", config.servers[0].host);
        assertEquals(21539, config.servers[0].port);
        assertTrue(config.servers[0].isDefault);
        assertEquals(1.5f, config.logoScaleX, 0f);
        assertTrue(TestGame.errors.isEmpty());
    }

    /**
     * Out-of-range values are clamped; an unreadable or empty file is reported and the loaded
     * config stays.
     */
    @Test
    public void clampsValuesAndKeepsConfigOnBadFile() throws Exception {
        // Zero and negative logo scales both come back as 1, an alpha of 1.2 is capped at 1, and
        // track id 0 becomes 1.
        useEngineJson("{\"logo_scale_x\": 0, \"logo_scale_y\": -2, \"max_embedded_alpha\": 1.2, \"menu_track_id\": 0}");
        EngineConfig.load();
        EngineConfig clamped = EngineConfig.current;
        assertEquals(1f, clamped.logoScaleX, 0f);
        assertEquals(1f, clamped.logoScaleY, 0f);
        assertEquals(1f, clamped.maxEmbeddedAlpha, 0f);
        assertEquals(1, clamped.menuTrackId);

        // An alpha of 0 is raised to 0.5 rather than to 1.
        useEngineJson("{\"max_embedded_alpha\": 0}");
        EngineConfig.load();
        assertEquals(0.5f, EngineConfig.current.maxEmbeddedAlpha, 0f);

        EngineConfig before = EngineConfig.current;
        TestGame.errors.clear();
        // Truncated JSON keeps the same config instance and records exactly one error.
        useEngineJson("{\"eula_version\": ");
        EngineConfig.load();
        assertSame(before, EngineConfig.current);
        assertEquals(1, TestGame.errors.size());

        // The errors list is not cleared after the truncated file, so a blank file makes the count
        // 2.
        useEngineJson("  ");
        EngineConfig.load();
        assertSame(before, EngineConfig.current);
        assertEquals(2, TestGame.errors.size());
    }

    /**
     * Each call makes a fresh folder under TestGame.localDir that holds only config/engine.json.
     */
    private static void useEngineJson(String json) throws Exception {
        Path folder = Files.createTempDirectory(TestGame.localDir.toPath(), "assets");
        Files.createDirectories(folder.resolve("config"));
        Files.writeString(folder.resolve("config/engine.json"), json);
        TestGame.useAssets(folder);
    }
}
