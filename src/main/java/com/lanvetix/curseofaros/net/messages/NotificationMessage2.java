/*
 * Reads one string and on run passes it to TradeWindow.setPrompt as the trade window prompt.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.TradeWindow;

import io.netty.buffer.ByteBuf;

public class NotificationMessage2 implements NetMessage {

    private String text;

    @Override
    public NetMessage copy() {
        return new NotificationMessage2();
    }

    @Override
    public void read(ByteBuf in) {
        text = BufferUtil.readString(in);
    }

    @Override
    public void run() {
        TradeWindow.setPrompt(text);
    }
}
