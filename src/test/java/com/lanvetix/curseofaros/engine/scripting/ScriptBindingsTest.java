/*
 * Checks the Lua ui, vars and iap bindings against a real interface. loadInterface writes
 * interface 50's JSON and script into a temporary folder, packs it as the local assets.zip and
 * loads it once for the class. run executes each Lua snippet in fresh globals and returns every
 * value the snippet returns. The loaded interfaces and ScriptVars are shared, so changes one test
 * makes stay for the next.
 */
package com.lanvetix.curseofaros.engine.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.bitpay.BillingManager;
import com.lanvetix.curseofaros.bitpay.Product;
import com.lanvetix.curseofaros.data.TestGame;
import com.lanvetix.curseofaros.util.Platform;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.Varargs;

/**
 * The Lua bindings interface scripts call, run in the environment ScriptBindings.newGlobals builds,
 * against an interface loaded from an update zip the test packs (interface 50: a group holding an
 * image, and a script with an onOpen function and a function other interfaces invoke).
 */
public class ScriptBindingsTest {

    @BeforeClass
    public static void loadInterface() throws Exception {
        TestGame.start();
        Path assets = Files.createTempDirectory("tests-scripts");
        Files.createDirectories(assets.resolve("interfaces"));
        // Component 1 has key 9 and a size of 40 by 30, and it holds image component 2. on_open
        // names the script function that runs when the interface opens.
        Files.writeString(assets.resolve("interfaces/50.json"), "{\"id\":50,\"overlay\":true,\"onOpen\":\"on_open\","
                + "\"script\":\"interfaces/50.lua\",\"components\":[{\"id\":1,\"key\":9,\"width\":40,\"height\":30,"
                + "\"children\":[{\"id\":2,\"type\":\"image\",\"sprite\":\"none\"}]}]}");
        // on_open counts openings and copies the count into int var 200, which lets the invoke
        // test see that opening ran the script once. sum returns two values so that ui.invoke's
        // multiple returns can be checked.
        Files.writeString(assets.resolve("interfaces/50.lua"), "opened = 0\n"
                + "function on_open() opened = opened + 1; vars.set_int(200, opened) end\n"
                + "function sum(a, b) return a + b, 'sum' end\n");
        // false overwrites any earlier assets.zip instead of appending to it, so
        // GameInterface.load reads only this pack.
        Gdx.files.local("assets.zip").writeBytes(TestGame.packAssets(assets), false);
        GameInterface.load();
    }

    private static Varargs run(String lua) {
        // Each call builds new globals, so no Lua global from one snippet reaches the next. The
        // chunk's return values come back as Varargs indexed from 1.
        return ScriptBindings.newGlobals().load(lua, "test").invoke();
    }

    @Test
    public void uiFunctionsActOnTheComponentFoundByInterfaceAndComponentId() {
        // Component 99 and interface 49 do not exist, so the last two lookups give nil rather than
        // an error.
        Varargs r = run("local c = ui.get_component(50, 2)\n"
                + "ui.set_position(c, 3, 7); ui.set_size(c, 11, 13); ui.set_visible(c, false)\n"
                + "return ui.get_x(c), ui.get_y(c), ui.get_width(c), ui.get_height(c), ui.is_visible(c),"
                + " ui.get_key(ui.get_component(50, 1)), ui.get_component(50, 99), ui.get_component(49, 1)");
        assertEquals(3, r.toint(1));
        assertEquals(7, r.toint(2));
        assertEquals(11, r.toint(3));
        assertEquals(13, r.toint(4));
        assertFalse(r.toboolean(5));
        assertEquals(9, r.toint(6));
        assertTrue(r.arg(7).isnil());
        assertTrue(r.arg(8).isnil());
        assertEquals(3f, GameInterface.get(50, 2).getX(), 0f);
        assertFalse(GameInterface.get(50, 2).isVisible());
    }

    @Test
    public void invokeAndOpenInterfaceRunTheOtherInterfacesScript() {
        // 'nothing' is not defined in 50.lua and interface 49 was never loaded, so both of those
        // ui.invoke calls return nil.
        Varargs r = run("local s, tag = ui.invoke(50, 'sum', 2, 5)\n"
                + "ui.open_interface(50, 'DIALOG')\n"
                + "return s, tag, ui.invoke(50, 'nothing', 1), ui.invoke(49, 'sum', 1, 2), vars.get_int(200)");
        assertEquals(7, r.toint(1));
        assertEquals("sum", r.tojstring(2));
        assertTrue(r.arg(3).isnil());
        assertTrue(r.arg(4).isnil());
        assertEquals("on_open ran once", 1, r.toint(5));
        assertTrue(GameInterface.isOpen(50, UiLayer.DIALOG));
        assertTrue(GameInterface.get(50).isVisible());

        run("ui.close_interface('DIALOG')");
        assertFalse(GameInterface.isOpen(50, UiLayer.DIALOG));
        assertFalse(GameInterface.get(50).isVisible());
        // A layer name that is no UiLayer constant raises a LuaError in the script instead of
        // opening anything.
        assertThrows(LuaError.class, () -> run("ui.open_interface(50, 'NOWHERE')"));
    }

    @Test
    public void serverListsReachScriptsAndStorePricesToo() {
        // A list as the server's script trigger fills it; a list nobody made stays missing.
        ScriptVars.getIntStore(20, true).replace(new int[]{4, 5});
        // Indices are zero-based. List 20 starts as [4, 5]; resizing it to 3 keeps both values and
        // adds a slot, then index 2 gets 8 while index 1 still holds 5. List 21 was never made, so
        // ilist_set returns false and its size reads 0.
        Varargs r = run("return vars.ilist_size(20), vars.ilist_resize(20, 3), vars.ilist_set(20, 2, 8),"
                + " vars.ilist_get(20, 1), vars.ilist_get(20, 2), vars.ilist_set(21, 0, 5), vars.ilist_size(21)");
        assertEquals(2, r.toint(1));
        assertEquals(3, r.toint(2));
        assertTrue(r.toboolean(3));
        assertEquals("resizing keeps the values", 5, r.toint(4));
        assertEquals(8, r.toint(5));
        assertFalse("ilist_set creates no list", r.toboolean(6));
        assertEquals(0, r.toint(7));

        Product shards = Product.builder().name("Shards").description("100 shards").formattedPrice("$0.99")
                .currencyCode("USD").price(0.99).build();
        // The store stub answers any call whose first argument is 'shards_100' with the product,
        // and every other call with null.
        BillingManager store = (BillingManager) Proxy.newProxyInstance(BillingManager.class.getClassLoader(),
                new Class<?>[]{BillingManager.class}, (p, m, a) -> "shards_100".equals(a[0]) ? shards : null);
        Platform platform = GameApp.errorReporter;
        // Only getPayments goes to the stub store; every other Platform call goes to the saved
        // platform, which the finally block puts back.
        GameApp.errorReporter = (Platform) Proxy.newProxyInstance(Platform.class.getClassLoader(),
                new Class<?>[]{Platform.class}, (p, m, a) -> m.getName().equals("getPayments") ? store : m.invoke(platform, a));
        try {
            r = run("local p = iap.get_product('shards_100')\n"
                    + "return p.key, p.name, p.formatted_price, p.currency_code, p.price_double, iap.get_product('shards_7')");
        } finally {
            GameApp.errorReporter = platform;
        }
        assertEquals("shards_100", r.tojstring(1));
        assertEquals("Shards", r.tojstring(2));
        assertEquals("$0.99", r.tojstring(3));
        assertEquals("USD", r.tojstring(4));
        assertEquals(0.99, r.todouble(5), 1e-9);
        assertTrue("no made-up product outside debug builds", r.arg(6).isnil());
    }
}
