/*
 * Reads one string and reports it through GameApp's errorReporter during read itself, so run has
 * nothing left to do.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class StringMessage implements NetMessage {

    @Override
    public NetMessage copy() {
        return new StringMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        String str = BufferUtil.readString(buf);

        GameApp.errorReporter.report(str);
    }

    @Override
    public void run() {
        // Handled while reading.
    }

}
