/*
 * Decodes friend data in up to three sections (friends, outgoing requests, incoming requests) and
 * hands every entry to the chat window, with a tag saying which sections came. Each section starts
 * with a signed short count, where -1 means the section is absent. Entries from all present
 * sections go into one list and are told apart by their world value.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.ChatWindow;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;

public class FriendsListMessage implements NetMessage {

    private FriendListType listType;
    private final ArrayList<FriendEntry> friends = new ArrayList<>();

    @Override
    public NetMessage copy() {
        return new FriendsListMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        short n = buf.readShort();
        // A count of 0 still marks the section as present; only -1 skips it.
        if (n > -1) {
            // Friend entries keep the world read from the wire, while outgoing requests store -1
            // and incoming requests -2 in its place.
            for (int i = 0; i < n; i++)
                friends.add(new FriendEntry(buf.readInt(), BufferUtil.readString(buf), buf.readUnsignedShort()));
            listType = FriendListType.FRIENDS;
        }
        short o = buf.readShort();
        if (o > -1) {
            for (int i = 0; i < o; i++)
                friends.add(new FriendEntry(buf.readInt(), BufferUtil.readString(buf), -1));
            // Each later present section overwrites the tag, so with only friends and incoming
            // requests present it ends as INCOMING_REQUESTS.
            listType = FriendListType.OUTGOING_REQUESTS;
        }
        short f = buf.readShort();
        if (f > -1) {
            for (int i = 0; i < f; i++)
                friends.add(new FriendEntry(buf.readInt(), BufferUtil.readString(buf), -2));
            listType = FriendListType.INCOMING_REQUESTS;
        }
        // Example: counts 3, 0 and 2 all pass, so the tag is FULL. If every count is -1, the list
        // is empty and listType stays null.
        if (n >= 0 && o >= 0 && f >= 0)
            listType = FriendListType.FULL;
    }

    @Override
    public void run() {
        ChatWindow.updateFriends(friends.toArray(new FriendEntry[0]), listType);
    }

    public enum FriendListType {
        FULL, FRIENDS, OUTGOING_REQUESTS, INCOMING_REQUESTS, SINGLE;
    }

    /**
     * Immutable entry; its toString labels it FriendUpdate.
     */
    public static class FriendEntry {

        public final int id;
        public final String name;
        public final int world;

        public FriendEntry(int id, String name, int world) {
            this.id = id;
            this.name = name;
            this.world = world;
        }

        @Override
        public String toString() {
            return "FriendUpdate{" +
                    "id=" + id +
                    ", friendName='" + name + '\'' +
                    ", world=" + world +
                    '}';
        }
    }
}
