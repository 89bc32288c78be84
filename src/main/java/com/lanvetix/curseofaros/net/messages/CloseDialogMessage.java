/*
 * Carries no payload, so read consumes nothing, and running it only closes the trade window.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.TradeWindow;

import io.netty.buffer.ByteBuf;

public class CloseDialogMessage implements NetMessage {
    @Override
    public NetMessage copy() {
        return new CloseDialogMessage();
    }

    @Override
    public void read(ByteBuf buf) {
    }

    @Override
    public void run() {
        TradeWindow.setOpen(false);
    }
}
