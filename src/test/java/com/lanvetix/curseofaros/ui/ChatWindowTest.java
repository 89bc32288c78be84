package com.lanvetix.curseofaros.ui;

import static com.lanvetix.curseofaros.ui.HeadlessClient.sent;
import static com.lanvetix.curseofaros.ui.HeadlessClient.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.lanvetix.curseofaros.engine.scripting.ScriptVar;
import com.lanvetix.curseofaros.engine.scripting.ScriptVars;

import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;

/**
 * World chat typed into the chat window's message box and sent with Enter; the chat-preview
 * toggles (the chat-flag bits); the tab column; a world line that opens the player panel.
 */
public class ChatWindowTest {
    @Test
    public void enterInTheWorldBoxSendsTheMessage() throws Exception {
        GameHud hud = HeadlessClient.openGame();
        EmbeddedChannel server = HeadlessClient.connectChannel();
        ChatWindow.setOpen(true);
        hud.act(0);
        // Looked up by actor name.
        TextField box = hud.getRoot().findActor("MainMessageBox");
        // The tap gives the box focus, so keyTyped goes to it.
        tap(box);
        for (char c : "hi all".toCharArray()) hud.keyTyped(c);
        // '\r' is Enter: the message is sent and the box is cleared.
        hud.keyTyped('\r');
        assertEquals("632 0006686920616c6c", sent(server));
        assertEquals("", box.getText());
    }

    @Test
    public void previewTogglesFlipTheirOwnBitSaveAndSendTheFlags() throws Exception {
        GameHud hud = HeadlessClient.openGame();
        EmbeddedChannel server = HeadlessClient.connectChannel();
        ChatWindow.setOpen(true);
        ChatTab[] tabs = {ChatTab.FRIENDS, ChatTab.PARTY, ChatTab.WORLD, ChatTab.SYSTEM};
        // Each toggle adds its own bit, FRIENDS 1, PARTY 2, WORLD 4, SYSTEM 8, so the flags go 1,
        // 3, 7, 15.
        String[] expected = {"615 01", "615 03", "615 07", "615 0f"};
        for (int i = 0; i < tabs.length; i++) {
            ChatWindow.instance.setCurrentPage(tabs[i]);
            hud.act(0);
            tap(HeadlessClient.label(ChatWindow.instance.tabOf(tabs[i]).getGroup(), "Show"));
            assertEquals(expected[i], sent(server));
        }
        // The flags are also saved to the CHAT_SETTINGS script variable.
        assertEquals(15, ScriptVars.getInt(ScriptVar.CHAT_SETTINGS));
        assertTrue(ChatWindow.isAllFlagsSet());
        // Bit 1 (friends) hides the private-message log over the HUD.
        hud.act(0);
        assertFalse(ChatLogPanel.instance.isVisible());

        ChatWindow.instance.setCurrentPage(ChatTab.FRIENDS);
        hud.act(0);
        tap(HeadlessClient.label(ChatWindow.instance.tabOf(ChatTab.FRIENDS).getGroup(), "Show"));
        // A second toggle of FRIENDS clears its bit again: 15 becomes 14.
        assertEquals("615 0e", sent(server));
        assertFalse(ChatWindow.getHasFriendsFlag());
        assertTrue(ChatWindow.getHasSystemFlag());
        assertFalse(ChatWindow.isAllFlagsSet());
        hud.act(0);
        assertTrue(ChatLogPanel.instance.isVisible());
        // The flags are static, so they are reset for the tests that follow.
        ChatWindow.setChatFlags((byte) 0);
    }

    @Test
    public void tabColumnPicksTheTabAndAWorldLineOpensThatPlayersPanel() throws Exception {
        GameHud hud = HeadlessClient.openGame();
        EmbeddedChannel server = HeadlessClient.connectChannel();
        ChatWindow.setOpen(true);
        ChatWindow.instance.setCurrentPage(ChatTab.WORLD);
        hud.act(0);
        // The column right of the panes: 26-unit tabs counted down from the top, MUTES first.
        tap(ChatWindow.instance, 264, 5 + 130 - 26 - 13);
        assertEquals(ChatTab.FRIENDS, ChatWindow.instance.getCurrentPage());
        // 5 + 13 is the centre of the bottom tab, SYSTEM.
        tap(ChatWindow.instance, 264, 5 + 13);
        assertEquals(ChatTab.SYSTEM, ChatWindow.instance.getCurrentPage());

        ChatWindow.instance.setCurrentPage(ChatTab.WORLD);
        // Id 9001 together with the name "Aria" makes this line a link.
        ChatWindow.instance.addMessage("Aria: hi", false, true, 9001, "Aria", 0, ChatTab.WORLD);
        // A line with an id but no name to go with it is not a link.
        ChatWindow.instance.addMessage("A notice", false, true, 5, null, 0, ChatTab.WORLD);
        hud.act(0);
        Label notice = HeadlessClient.label(ChatWindow.instance.tabOf(ChatTab.WORLD).getGroup(), "A notice");
        tap(notice);
        // Tapping a line that is not a link sends nothing.
        assertNull(sent(server));
        tap(HeadlessClient.label(ChatWindow.instance.tabOf(ChatTab.WORLD).getGroup(), "Aria: hi"));
        // The panel asks the server about its target (956, the player's id).
        assertEquals("956 00002329", sent(server));
        assertTrue(SocialPanel.isShown());
    }
}
