package com.lanvetix.curseofaros.net.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.ui.ChatLogPanel;
import com.lanvetix.curseofaros.ui.ChatTab;
import com.lanvetix.curseofaros.ui.ChatWindow;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The friend list (630 in sections, 631 one friend) and the mute list (640 whole, 641 one added) as
 * the chat window's lists show them.
 */
public class FriendsListMessageTest {
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    /** The rows of a tab's list: section headers as their text, people as "name:world". */
    private static List<String> rows(ChatTab tab) throws Exception {
        return GameClient.onRender(() -> {
            List<String> rows = new ArrayList<>();
            // Rows are Friend actors or section-header Labels; anything that is not a Friend is
            // cast to Label.
            for (Actor row : ((Table) ChatWindow.instance.tabOf(tab).getSecondaryScrollPane().getActor()).getChildren()) {
                if (row instanceof ChatWindow.Friend) {
                    rows.add(((ChatWindow.Friend) row).getFriendName() + ":" + ((ChatWindow.Friend) row).getWorld());
                } else {
                    rows.add(((Label) row).getText().toString());
                }
            }
            return rows;
        });
    }

    private static List<String> chatLog() throws Exception {
        return GameClient.onRender(() -> {
            List<String> texts = new ArrayList<>();
            // Trimmed so lookups match the log text without surrounding whitespace.
            for (String text : GameClient.texts(ChatLogPanel.instance)) texts.add(text.trim());
            return texts;
        });
    }

    /** 630: each section is a short count (-1: absent), then its people. */
    private static void friends(Object[] friends, Object[] outgoing, Object[] incoming) {
        GameClient.send(630, b -> {
            section(b, friends, true);
            section(b, outgoing, false);
            section(b, incoming, false);
        });
    }

    private static void section(ByteBuf b, Object[] people, boolean world) {
        if (people == null) {
            // A count of -1 marks a section as absent. The tests show the client keeps that
            // section as it was.
            b.writeShort(-1);
            return;
        }
        // The arrays are flat: friends come in triples (id, name, world), the other sections in
        // pairs (id, name). {31, "Aria", 1, 33, "Cleo", 0} gives a count of 2.
        b.writeShort(people.length / (world ? 3 : 2));
        for (int i = 0; i < people.length; ) {
            BufferUtil.writeString(b.writeInt((Integer) people[i++]), (String) people[i++]);
            // Only the friends section carries a world short.
            if (world) b.writeShort((Integer) people[i++]);
        }
    }

    @Test
    public void fullListThenSectionsAndSingleUpdates() throws Exception {
        friends(new Object[]{31, "Aria", 1, 33, "Cleo", 0}, new Object[]{34, "Dorn"}, new Object[]{32, "Bram"});
        // World 0 shows as Offline. Incoming requests show as -2 under Invites, outgoing ones as
        // -1 under Pending.
        assertEquals("[Online [#999999](1)[], Aria:1, Invites [#999999](1)[], Bram:-2, Pending [#999999](1)[], Dorn:-1, "
                + "Offline [#999999](1)[], Cleo:0]", rows(ChatTab.FRIENDS).toString());

        // Only the incoming section: Bram's request is gone, friends and outgoing stay.
        friends(null, null, new Object[0]);
        assertEquals("[Online [#999999](1)[], Aria:1, Pending [#999999](1)[], Dorn:-1, Offline [#999999](1)[], Cleo:0]",
                rows(ChatTab.FRIENDS).toString());

        // One friend (631) comes online, then goes again: the log tells of both.
        GameClient.send(631, b -> BufferUtil.writeString(b.writeInt(33), "Cleo").writeShort(2));
        // A world of 2 moves Cleo into the online rows.
        assertTrue(rows(ChatTab.FRIENDS).contains("Cleo:2"));
        GameClient.send(631, b -> BufferUtil.writeString(b.writeInt(33), "Cleo").writeShort(0));
        List<String> log = chatLog();
        assertTrue(log.toString(), log.contains("[#66fcfc]Cleo has logged in.[]"));
        assertTrue(log.toString(), log.contains("[#66fcfc]Cleo has gone offline.[]"));

        // Only the friends section: Cleo was deleted, the pending request to Dorn stays.
        friends(new Object[]{31, "Aria", 1}, null, null);
        assertEquals("[Online [#999999](1)[], Aria:1, Pending [#999999](1)[], Dorn:-1]", rows(ChatTab.FRIENDS).toString());
    }

    @Test
    public void muteListWholeAndOneAdded() throws Exception {
        // Empty arrays, count 0, clear the sections, unlike null (-1), which keeps them.
        friends(new Object[]{31, "Aria", 1}, new Object[0], new Object[0]);
        // A count of 2, then (id, name) pairs with no world.
        GameClient.send(640, b -> BufferUtil.writeString(BufferUtil.writeString(b.writeShort(2).writeInt(41), "Troll").writeInt(42), "Spam"));
        GameClient.send(641, b -> BufferUtil.writeString(b.writeInt(43), "Pest"));
        // The mutes list has no section headers, only names.
        assertEquals("[Pest:0, Spam:0, Troll:0]", rows(ChatTab.MUTES).toString());
        // 640 replaces the whole mute list.
        GameClient.send(640, b -> BufferUtil.writeString(b.writeShort(1).writeInt(42), "Spam"));
        assertEquals("[Spam:0]", rows(ChatTab.MUTES).toString());
        // For mutes, -1 empties the list, unlike the friend sections, where -1 keeps them.
        GameClient.send(640, b -> b.writeShort(-1));
        assertEquals("[]", rows(ChatTab.MUTES).toString());
        // The section headers are shared with the friends list, whose counts stay as they were.
        assertEquals("[Online [#999999](1)[], Aria:1]", rows(ChatTab.FRIENDS).toString());
    }

    @Test
    public void acceptingTheSelectedRequestEnablesItsMessageBox() throws Exception {
        friends(new Object[]{31, "Aria", 1}, new Object[0], new Object[]{32, "Bram"});
        TextField box = GameClient.onRender(() -> {
            for (Actor row : ((Table) ChatWindow.instance.tabOf(ChatTab.FRIENDS).getSecondaryScrollPane().getActor()).getChildren()) {
                // Id 32 is Bram's pending incoming request.
                if (row instanceof ChatWindow.Friend && ((ChatWindow.Friend) row).getFriendId() == 32) {
                    ChatWindow.Friend.Companion.selectFriend((ChatWindow.Friend) row);
                }
            }
            return ChatWindow.instance.tabOf(ChatTab.FRIENDS).getGroup().findActor("MainMessageBox");
        });
        assertTrue(GameClient.onRender(box::isDisabled));
        // Accepted: the server's list now has Bram as a friend, still selected.
        friends(new Object[]{31, "Aria", 1, 32, "Bram", 1}, new Object[0], new Object[0]);
        assertFalse(GameClient.onRender(box::isDisabled));
    }
}
