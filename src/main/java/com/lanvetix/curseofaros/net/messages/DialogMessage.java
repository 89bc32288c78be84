/*
 * Reads a code, a silent flag, a title and a body, and on run passes them with an optional int to
 * ChatWindow.addFriendMessage.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.ChatWindow;

import io.netty.buffer.ByteBuf;

public class DialogMessage implements NetMessage {

    private int code;
    private boolean silent;
    private String title;
    private String body;
    private int value;

    @Override
    public NetMessage copy() {
        return new DialogMessage();
    }

    @Override
    public void read(ByteBuf in) {
        code = in.readInt();
        silent = in.readBoolean();
        title = BufferUtil.readString(in);
        body = BufferUtil.readString(in);
        // The trailing flag byte is optional, and its bit 0x01 means an int value follows. Without
        // that bit, value keeps its default of 0.
        if(in.isReadable()) {
            short bits = in.readUnsignedByte();
            if((bits & 0x01) != 0) {
                value = in.readInt();
            }
        }
    }

    @Override
    public void run() {
        ChatWindow.addFriendMessage(code, silent, title, body, value);
    }
}
