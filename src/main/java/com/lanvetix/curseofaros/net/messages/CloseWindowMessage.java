/*
 * Closes interface 1003 on the main UI layer. The message has no payload, so read consumes
 * nothing; OpenShopMessage opens the same id on the same layer.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class CloseWindowMessage implements NetMessage {
    @Override
    public NetMessage copy() {
        return new CloseWindowMessage();
    }

    @Override
    public void read(ByteBuf buf) {

    }

    @Override
    public void run() {
        GameInterface.close(1003, UiLayer.MAIN);
    }
}
