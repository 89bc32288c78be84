/*
 * Has no payload, and on run shows the HUD overlay, then opens interface 1014 on the main UI
 * layer.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.GameHud;

import io.netty.buffer.ByteBuf;

public class ShowMainMessage implements NetMessage {

    @Override
    public NetMessage copy() {
        return new ShowMainMessage();
    }

    /**
     * The body is empty, so read consumes nothing.
     */
    @Override
    public void read(ByteBuf in) {
    }

    @Override
    public void run() {
        GameHud.setOverlayVisible(true);
        GameInterface.open(1014, UiLayer.MAIN);
    }
}
