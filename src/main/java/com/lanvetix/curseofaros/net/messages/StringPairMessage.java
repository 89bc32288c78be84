/*
 * Reads a title and then a message string, and shows both in the welcome dialog. The two strings
 * must arrive in that order because read takes them back to back.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.WelcomeDialog;

import io.netty.buffer.ByteBuf;

public class StringPairMessage implements NetMessage {

    private String title;
    private String message;

    @Override
    public NetMessage copy() {
        return new StringPairMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        title = BufferUtil.readString(buf);
        message = BufferUtil.readString(buf);
    }

    @Override
    public void run() {
        WelcomeDialog.instance.showMessage(title, message);
    }
}
