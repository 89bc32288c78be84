/*
 * Reads a type byte and a string. Only type 1 is printed to the game screen's developer console;
 * every other type is decoded and then dropped.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class NotificationMessage implements NetMessage {
    private byte noticeType;
    private String noticeText;

    @Override
    public NetMessage copy() {
        return new NotificationMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        this.noticeType = buf.readByte();
        this.noticeText = BufferUtil.readString(buf);
    }

    @Override
    public void run() {
        // The type is compared as a signed byte, so values such as 0 or 2 reach no handler.
        if (this.noticeType == 1) {
            ScreenManager.gameScreen.getDevConsole().print(this.noticeText);
        }
    }
}
