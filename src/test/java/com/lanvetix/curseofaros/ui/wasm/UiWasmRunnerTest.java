package com.lanvetix.curseofaros.ui.wasm;

import static com.lanvetix.wasmicro.WasmBytes.sec;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.data.TestGame;
import com.lanvetix.curseofaros.data.assets.FontRegistry;
import com.lanvetix.curseofaros.data.assets.NpcRegistry;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.data.assets.UiTextures;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.engine.scripting.ScriptVars;
import com.lanvetix.curseofaros.ui.GameHud;
import com.lanvetix.wasmicro.WasmBytes;

import drawable.BorderDrawable;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The UI wasm runner as GameHud builds it: it reads uicode.bitvm from the update zip, links the
 * module's imports to the game's host bindings (HostFunctionRegistry) and runs __vm_init. Errors
 * are reported through GameApp.reportError (recorded by TestGame) instead of thrown.
 */
public class UiWasmRunnerTest {

    @BeforeClass
    public static void start() throws Exception {
        TestGame.start();
    }

    @Before
    public void shipTheRealUiCode() throws Exception {
        // Every test starts from the shipped assets; false overwrites the zip rather than
        // appending to it. Errors are cleared so each test counts only its own.
        Gdx.files.local("assets.zip").writeBytes(TestGame.packAssets(Path.of("assets")), false);
        TestGame.errors.clear();
    }

    /**
     * A wasm name: the length, then one value per char. This holds for ASCII names up to 127
     * chars, where the length is one LEB128 byte and equals the byte count.
     */
    private static int[] name(String s) {
        int[] out = new int[s.length() + 1];
        out[0] = s.length();
        for (int i = 0; i < s.length(); i++) out[i + 1] = s.charAt(i);
        return out;
    }

    private static int[] cat(int[]... parts) {
        return java.util.Arrays.stream(parts).flatMapToInt(java.util.Arrays::stream).toArray();
    }

    /** Puts a module into the update zip as uicode.bitvm. */
    private static void shipUiCode(int[]... sections) throws Exception {
        // A fresh temp folder each call, packed over assets.zip before the runner is built.
        Path assets = Files.createTempDirectory("tests-scripts-wasm");
        Files.write(assets.resolve("uicode.bitvm"), WasmBytes.module(sections));
        Gdx.files.local("assets.zip").writeBytes(TestGame.packAssets(assets), false);
    }

    @Test
    public void shippedUiCodeLoadsAndInitsAndAMissingExportIsReported() {
        // The constructor loads and inits; failures land in TestGame.errors, not as exceptions.
        UiWasmRunner runner = new UiWasmRunner();
        assertTrue(TestGame.errors.toString(), TestGame.errors.isEmpty());
        assertNotNull(UiWasmRunner.vm.findFunction("__vm_init"));
        // One wasm page is 65536 bytes.
        assertEquals("one page of memory", 65536, UiWasmRunner.vm.memory.length);

        // A missing export returns null and is reported once.
        assertNull(runner.call("open_bank"));
        assertEquals(1, TestGame.errors.size());
        assertEquals("missing function: open_bank", TestGame.errors.get(0).getMessage());
    }

    @Test
    public void importsReachTheGamesVarsAndAnImportWithoutHostFailsOnlyWhenCalled() throws Exception {
        // (import "ffi.vars" "set_string" (func (param i32 i32 i32)))  ;; key, then the string as ptr, len
        // (import "ffi.vars" "get_int" (func (param i32) (result i32)))
        // (import "ffi.vars" "get_string" (func (param i32) (result i64)))  ;; (len << 32) | parked id
        // (import "ffi.ui" "no_such" (func))                                 ;; no host has it
        // (memory 1) (data (i32.const 16) "hello") (func $__vm_init)
        // (func (export "run") (result i32) i32.const 7 i32.const 16 i32.const 5 call 0 i32.const 9 call 1)
        // (func (export "name") (result i64) i32.const 7 call 2)
        // (func (export "broken") call 3)
        shipUiCode(
                sec(1, 6, 0x60, 3, 0x7f, 0x7f, 0x7f, 0, 0x60, 1, 0x7f, 1, 0x7f, 0x60, 1, 0x7f, 1, 0x7e,
                        0x60, 0, 0, 0x60, 0, 1, 0x7f, 0x60, 0, 1, 0x7e),
                sec(2, cat(new int[]{4}, name("ffi.vars"), name("set_string"), new int[]{0, 0},
                        name("ffi.vars"), name("get_int"), new int[]{0, 1},
                        name("ffi.vars"), name("get_string"), new int[]{0, 2},
                        name("ffi.ui"), name("no_such"), new int[]{0, 3})),
                sec(3, 4, 4, 5, 3, 3),
                sec(5, 1, 0, 1),
                sec(7, cat(new int[]{4}, name("run"), new int[]{0, 4}, name("name"), new int[]{0, 5},
                        name("broken"), new int[]{0, 6}, name("__vm_init"), new int[]{0, 7})),
                sec(10, 4, 14, 0, 0x41, 7, 0x41, 16, 0x41, 5, 0x10, 0, 0x41, 9, 0x10, 1, 0x0b,
                        6, 0, 0x41, 7, 0x10, 2, 0x0b,
                        4, 0, 0x10, 3, 0x0b,
                        2, 0, 0x0b),
                sec(11, 1, 0, 0x41, 16, 0x0b, 5, 'h', 'e', 'l', 'l', 'o'));
        // no_such has no host, yet loading succeeds.
        UiWasmRunner runner = new UiWasmRunner();
        assertTrue("an unbound import does not stop loading: " + TestGame.errors, TestGame.errors.isEmpty());

        // run reads key 9 through get_int, so 41 comes back as its result.
        ScriptVars.setInt(9, 41);
        assertArrayEquals(new Object[]{41}, runner.callForResults("run"));
        // set_string stored the 5 bytes at offset 16 under key 7.
        assertEquals("hello", ScriptVars.getString(7));

        // get_string packs the length in the high 32 bits and the pending id in the low 32; the
        // int cast keeps only the id.
        long packed = (Long) runner.callForResults("name")[0];
        assertEquals(5, packed >>> 32);
        assertEquals("hello", new String(UiWasmRunner.RuntimeState.getPendingBytes().get((int) packed), StandardCharsets.UTF_8));

        // The unbound import fails only when called, and the error names its module and field.
        assertNull(runner.call("broken"));
        assertEquals(1, TestGame.errors.size());
        assertEquals("unsupported host func: ffi.ui.no_such", TestGame.errors.get(0).getMessage());
        assertArrayEquals("the runner stays usable", new Object[]{41}, runner.callForResults("run"));
    }

    @Test
    public void shippedUiCodeRunsTheVmInterfaceThroughABindingOfEachGroup() throws Exception {
        // The demo's calls reach textures, sprites, fonts, npcs and interfaces, so all load before
        // the runner.
        UiTextures.load();
        SpriteRegistry.load();
        FontRegistry.load();
        NpcRegistry.load();
        GameInterface.load();
        Label.LabelStyle bannerStyle = new Label.LabelStyle(new BitmapFont(), Color.WHITE);
        bannerStyle.background = new BorderDrawable(new Color());
        // warningLabel is a private static; set by reflection so the banner text can be read back.
        Field banner = GameHud.class.getDeclaredField("warningLabel");
        banner.setAccessible(true);
        banner.set(null, new Label("", bannerStyle));
        UiWasmRunner runner = new UiWasmRunner();
        assertEquals("__vm_init passed a string of its memory", "uicode ready", ScriptVars.getString(192));

        // Interface 191 ("vm": true) calls demo_open when it opens and demo_click(handle) on Run.
        Label status = (Label) GameInterface.get(191, 3);
        // Called directly rather than through opening interface 191.
        runner.call("demo_open");
        assertEquals("Press Run. Runs so far: 0", status.getText().toString());
        Actor run = GameInterface.get(191, 6);
        // Kept to check below that the click swapped the image.
        Drawable smile = ((Image) GameInterface.get(191, 4)).getDrawable();
        // Its host calls that return nothing (settings.set_int's Unit among them) leave only its own result.
        assertArrayEquals(new Object[]{1}, runner.callForResults("demo_click", (191 << 16) | 6));
        assertTrue(TestGame.errors.toString(), TestGame.errors.isEmpty());
        // No local player here: the level stays 0; the npc name came back as (length << 32 | id).
        assertEquals("Level 0, coins 0\nregions 0, style 0\nNPC 1 name: 5 letters, runs 1", status.getText().toString());
        // The npc name is parked as pending bytes, not returned as a string.
        assertTrue(UiWasmRunner.RuntimeState.getPendingBytes().values().stream()
                .anyMatch(b -> new String(b, StandardCharsets.UTF_8).equals("Guide")));
        // One binding from each group: settings, vars, actor colour, image drawable, banner.
        assertEquals(1, GameSettings.getInt("uicode.runs"));
        assertEquals(1, ScriptVars.getInt(191));
        assertEquals(Color.valueOf("ffd070ff"), run.getColor());
        assertTrue(((Image) GameInterface.get(191, 4)).getDrawable() != smile);
        assertEquals("UI code: Run pressed", ((Label) banner.get(null)).getText().toString());

        // demo_server writes its argument to the status label and to var 193.
        runner.call("demo_server", 42);
        assertEquals("Server sent 42", status.getText().toString());
        assertEquals(42, ScriptVars.getInt(193));
    }
}
