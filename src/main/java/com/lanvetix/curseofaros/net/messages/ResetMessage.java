/*
 * Carries no payload, and on run switches the screen manager to the intro screen.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ResetMessage implements NetMessage {

    @Override
    public NetMessage copy() {
        return new ResetMessage();
    }

    /**
     * The body is empty, so nothing is consumed.
     */
    @Override
    public void read(ByteBuf in) {
    }

    @Override
    public void run() {
        ScreenManager.setScreen(ScreenManager.introScreen);
    }
}
