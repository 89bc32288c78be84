/*
 * Opens interface 1003 on the main UI layer and reports an open_shop event with empty properties.
 * The message has no payload, so read consumes nothing.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;

public class OpenShopMessage implements NetMessage {

    @Override
    public NetMessage copy() {
        return new OpenShopMessage();
    }

    @Override
    public void read(ByteBuf buf) {
    }

    @Override
    public void run() {
        GameInterface.open(1003, UiLayer.MAIN);
        GameApp.errorReporter.trackEvent("open_shop", new HashMap<>());
    }
}
