/*
 * Reads a group id, a slot, a long seed and a server name, then shows them through
 * GameHud.showWarningBanner.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.GameHud;

import io.netty.buffer.ByteBuf;

public class SessionInfoMessage implements NetMessage {
	private int groupId;
	private int slot;
	private long seed;
	private String serverName;

	@Override
	public NetMessage copy() {
		return new SessionInfoMessage();
	}

	@Override
	public void read(ByteBuf buf) {
		this.groupId = buf.readInt();
		this.slot = buf.readInt();
		this.seed = buf.readLong();
		// The name follows 16 fixed bytes of numbers and is read by BufferUtil.readString.
		this.serverName = BufferUtil.readString(buf);
	}

	@Override
	public void run() {
		GameHud.showWarningBanner(this.serverName, this.groupId, this.slot, this.seed);
	}
}
