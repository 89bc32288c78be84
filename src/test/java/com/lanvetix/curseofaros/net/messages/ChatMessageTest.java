/*
 * Sends chat frames through GameClient's embedded pipeline after one shared login, then reads the
 * resulting label texts on the render thread. tab collects every label text under a tab's main
 * scroll pane, so the assertions use contains rather than positions. The tests cover the speaker's
 * bubble, how server lines are routed to tabs, and how chat flags affect only the preview window.
 */
package com.lanvetix.curseofaros.net.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.ui.ChatLogWindow;
import com.lanvetix.curseofaros.ui.ChatTab;
import com.lanvetix.curseofaros.ui.ChatWindow;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** 606 public chat and 607 server lines end up as lines in the chat window's tabs. */
public class ChatMessageTest {
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    private static List<String> tab(ChatTab tab) throws Exception {
        return GameClient.onRender(() -> GameClient.texts(ChatWindow.instance.tabOf(tab).getMainScrollPane()));
    }

    @Test
    public void publicChatShowsAsBubbleAndInTheWorldTab() throws Exception {
        GameClient.send(606, b -> {
            // The speaker is the logged-in player's own id, so the line also becomes that actor's
            // speech text.
            b.writeInt(GameClient.PLAYER_ID);
            BufferUtil.writeString(b, "Tester");
            // A byte sits between the name and the text, and each 606 frame here sends 0.
            b.writeByte(0);
            BufferUtil.writeString(b, "hello there");
        });
        // A speaker out of sight is still in the log.
        GameClient.send(606, b -> {
            b.writeInt(4242);
            BufferUtil.writeString(b, "Faraway");
            b.writeByte(0);
            BufferUtil.writeString(b, "anyone?");
        });
        assertEquals("hello there", GameClient.onRender(() -> PlayerActor.localPlayer.speechText));
        List<String> world = tab(ChatTab.WORLD);
        assertTrue(world.toString(), world.contains("Tester: hello there"));
        assertTrue(world.toString(), world.contains("Faraway: anyone?"));
    }

    @Test
    public void serverLinesGoToTheirTabOrToSystem() throws Exception {
        // The frame is a byte holding the tab's ordinal, followed by the text.
        GameClient.send(607, b -> BufferUtil.writeString(b.writeByte(ChatTab.PARTY.ordinal()), "party line"));
        // 77 matches no ChatTab ordinal, so the line falls back to the system tab.
        GameClient.send(607, b -> BufferUtil.writeString(b.writeByte(77), "odd type"));
        assertTrue(tab(ChatTab.PARTY).contains("party line"));
        assertTrue(tab(ChatTab.SYSTEM).contains("odd type"));
    }

    @Test
    public void worldAndPartyFlagsKeepTheirLinesOutOfThePreviewOnly() throws Exception {
        GameClient.onRender(() -> {
            // The flags are set on the render thread, like every other UI access in these tests.
            ChatWindow.setChatFlags((byte) (ChatWindow.FLAG_WORLD | ChatWindow.FLAG_PARTY));
            return null;
        });
        GameClient.send(606, b -> {
            b.writeInt(4242);
            BufferUtil.writeString(b, "Faraway");
            b.writeByte(0);
            BufferUtil.writeString(b, "flagged world");
        });
        GameClient.send(607, b -> BufferUtil.writeString(b.writeByte(ChatTab.PARTY.ordinal()), "flagged party"));
        GameClient.send(607, b -> BufferUtil.writeString(b.writeByte(ChatTab.SYSTEM.ordinal()), "unflagged system"));
        // The preview is captured before the flags are reset, so the reset cannot change what it
        // holds.
        List<String> preview = GameClient.onRender(() -> GameClient.texts(ChatLogWindow.instance));
        GameClient.onRender(() -> {
            // Tests share the logged-in client, so the flags go back to 0 for those that follow.
            ChatWindow.setChatFlags((byte) 0);
            return null;
        });
        assertFalse(preview.toString(), preview.contains("Faraway: flagged world") || preview.contains("flagged party"));
        assertTrue(preview.toString(), preview.contains("unflagged system"));
        // The full tabs still hold the flagged lines; only the preview leaves them out.
        assertTrue(tab(ChatTab.WORLD).contains("Faraway: flagged world"));
        assertTrue(tab(ChatTab.PARTY).contains("flagged party"));
    }
}
