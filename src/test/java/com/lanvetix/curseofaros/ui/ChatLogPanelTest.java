/*
 * Feeds a friend list (630) and private messages (637) through GameClient, then reads the chat log
 * panel's texts on the render thread. Only messages for a known friend id appear. A touchDown
 * fired on the "From" row must open the chat window on the friends tab with that friend selected.
 * The conversation there is then compared, including the colour markup of both names.
 */
package com.lanvetix.curseofaros.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.messages.GameClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Private messages (637) in the chat log panel above the HUD ("To"/"From" rows) and in the friends
 * tab, and a log row's click that opens the chat with that friend.
 */
public class ChatLogPanelTest {
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    /**
     * Payload: friend id, whether the local player wrote it, then name and text as strings.
     */
    private static void privateMessage(int id, boolean mine, String name, String text) {
        GameClient.send(637, b -> BufferUtil.writeString(BufferUtil.writeString(b.writeInt(id).writeBoolean(mine), name), text));
    }

    /**
     * Trims each text, so padding around label texts does not enter the comparisons.
     */
    private static List<String> texts(com.badlogic.gdx.scenes.scene2d.Actor root) {
        List<String> texts = new ArrayList<>();
        for (String text : GameClient.texts(root)) texts.add(text.trim());
        return texts;
    }

    @Test
    public void privateMessagesAreLoggedAndTheirRowOpensTheChat() throws Exception {
        // One friend, id 51, named Aria, followed by three shorts.
        GameClient.send(630, b -> BufferUtil.writeString(b.writeShort(1).writeInt(51), "Aria").writeShort(1).writeShort(-1).writeShort(-1));
        privateMessage(51, true, "Aria", "hi");
        privateMessage(51, false, "Aria", "hello");
        // No friend with that id: dropped.
        privateMessage(99, false, "Nobody", "lost");
        List<String> log = GameClient.onRender(() -> texts(ChatLogPanel.instance));
        // Rows written by the player read "To", received rows read "From". The name carries
        // uppercase 7FCCE5 markup, and the dropped message adds no row.
        assertEquals("[To [#7FCCE5]Aria[]: hi, From [#7FCCE5]Aria[]: hello]", log.toString());

        GameClient.onRender(() -> {
            // Label 1 is the second row, the "From" message received from Aria.
            Label from = GameClient.find(ChatLogPanel.instance, Label.class).get(1);
            InputEvent touch = new InputEvent();
            touch.setType(InputEvent.Type.touchDown);
            touch.setStage(from.getStage());
            // A touchDown alone is fired, with no touchUp, so the row reacts on press.
            from.fire(touch);
            return null;
        });
        assertTrue(GameClient.onRender(ChatWindow::isOpen));
        assertEquals(ChatTab.FRIENDS, GameClient.onRender(() -> ChatWindow.instance.getCurrentPage()));
        assertEquals(51, (int) GameClient.onRender(() -> ChatWindow.Friend.Companion.getSelectedFriend().getFriendId()));
        // The conversation: the player's name in the player's colour, the friend's in light blue.
        List<String> chat = GameClient.onRender(() -> texts(ChatWindow.instance.tabOf(ChatTab.FRIENDS).getMainScrollPane()));
        // Color.toString gives eight hex digits including alpha, which is why the friend's markup
        // below reads 7fcce5ff in lowercase.
        String me = GameClient.onRender(() -> PlayerActor.localPlayer.nameColor.toString());
        assertEquals("[[#" + me + "]Tester[]: hi, [#7fcce5ff]Aria[]: hello]", chat.toString());
        // The message for unknown id 99 must not reach the friends tab either.
        assertFalse(chat.toString().contains("lost"));
    }
}
