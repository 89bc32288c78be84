/*
 * Decodes an int id, a name and an amount, and on run wraps them as a single FriendEntry passed to
 * ChatWindow.updateFriends with list type SINGLE.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.ChatWindow;

import io.netty.buffer.ByteBuf;

public class ShopItemOpen implements NetMessage {

    private int itemId;
    private String itemName;
    private int amount;

    @Override
    public NetMessage copy() {
        return new ShopItemOpen();
    }

    @Override
    public void read(ByteBuf buf) {
        itemId = buf.readInt();
        itemName = BufferUtil.readString(buf);
        // The amount is unsigned 16-bit (0 to 65535), while the id takes a full signed int.
        amount = buf.readUnsignedShort();
    }

    @Override
    public void run() {
        ChatWindow.updateFriends(
                new FriendsListMessage.FriendEntry[]{
                    new FriendsListMessage.FriendEntry(itemId, itemName, amount)
                },
                FriendsListMessage.FriendListType.SINGLE
        );
    }

}
