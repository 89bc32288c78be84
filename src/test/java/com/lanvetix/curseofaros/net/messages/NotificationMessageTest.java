/*
 * Sends server notices (600) and a redirect (12) through GameClient. The console's text and the
 * main menu's error label are then read on the render thread. Login runs once for the class, so
 * both tests share one client.
 */
package com.lanvetix.curseofaros.net.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.screens.mainmenu.MainMenuScreen;
import com.lanvetix.curseofaros.net.BufferUtil;

import org.junit.BeforeClass;
import org.junit.Test;

/** 600 notices in the console; 12 with a redirect the client cannot follow shows its text on the main menu. */
public class NotificationMessageTest {
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    @Test
    public void onlyTypeOneNoticesArePrinted() throws Exception {
        // The first byte is the notice type; only type 1 is expected in the console.
        GameClient.send(600, b -> BufferUtil.writeString(b.writeByte(1), "Server restarts soon"));
        GameClient.send(600, b -> BufferUtil.writeString(b.writeByte(2), "not for the console"));
        // Joins every text under the dev console into one string, so a single contains check finds
        // either notice.
        String console = GameClient.onRender(() -> String.join("\n", GameClient.texts(ScreenManager.gameScreen.getDevConsole())));
        assertTrue(console, console.contains("Server restarts soon"));
        assertFalse(console, console.contains("not for the console"));
    }

    @Test
    public void aRedirectToAnUnknownWorldShowsTheTextOnTheMainMenu() throws Exception {
        // The text comes first, then a byte and world 999, which the client does not know, so the
        // text is shown instead of following the redirect.
        GameClient.send(12, b -> BufferUtil.writeString(b, "No such world").writeByte(1).writeShort(999));
        assertEquals("No such world", GameClient.onRender(() -> MainMenuScreen.errorLabel.getText().toString()));
    }
}
