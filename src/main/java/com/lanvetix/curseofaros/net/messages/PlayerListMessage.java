/*
 * Reads a count-prefixed list of id and name pairs into FriendEntry objects whose third value is
 * 0, then passes them to ChatWindow.updateMutes as a FULL list.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.ChatWindow;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;

public class PlayerListMessage implements NetMessage {
	private final ArrayList<FriendsListMessage.FriendEntry> players = new ArrayList<>();

	@Override
	public NetMessage copy() {
		return new PlayerListMessage();
	}

	@Override
	public void read(ByteBuf buf) {
		// The count is read as a signed short, so -1 or any negative count reads nothing further.
		int count = buf.readShort();
		if (count > -1) {
			for (int i = 0; i < count; i++) {
				int id = buf.readInt();
				String name = BufferUtil.readString(buf);
				this.players.add(new FriendsListMessage.FriendEntry(id, name, 0));
			}
		}
	}

	@Override
	public void run() {
		ChatWindow.updateMutes(this.players.toArray(new FriendsListMessage.FriendEntry[0]), FriendsListMessage.FriendListType.FULL);
	}
}
