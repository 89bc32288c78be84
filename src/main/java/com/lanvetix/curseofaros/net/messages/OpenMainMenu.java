/*
 * Reads a status byte, resets the TeleportWindow with it, then opens interface 1006 on the MAIN
 * layer, with the reset done before the open.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.TeleportWindow;

import io.netty.buffer.ByteBuf;

public class OpenMainMenu implements NetMessage {

    /**
     * This stays 0 only if run is called before read.
     */
    private int status = 0;

    @Override
    public NetMessage copy() {
        return new OpenMainMenu();
    }

    @Override
    public void read(ByteBuf buf) {
        status = buf.readUnsignedByte();
    }

    @Override
    public void run() {
        TeleportWindow.reset(status);
        GameInterface.open(1006, UiLayer.MAIN);
    }

}
