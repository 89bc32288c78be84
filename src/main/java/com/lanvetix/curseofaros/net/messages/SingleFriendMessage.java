/*
 * Decodes one id and one name and passes them to the chat window's mute update as a one-entry
 * array tagged SINGLE. The world is fixed at 0 because none is sent.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.ChatWindow;

import io.netty.buffer.ByteBuf;

public class SingleFriendMessage implements NetMessage {

    private int id;
    private String name;

    @Override
    public NetMessage copy() {
        return new SingleFriendMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        id = buf.readInt();
        name = BufferUtil.readString(buf);
    }

    @Override
    public void run() {
        ChatWindow.updateMutes(new FriendsListMessage.FriendEntry[] { new FriendsListMessage.FriendEntry(id, name, 0) }, FriendsListMessage.FriendListType.SINGLE);
    }
}
