/*
 * Reads a partner id and name. On run it opens the trade window for that partner, marks the window
 * open and tracks a trade event with an empty data map.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.ui.TradeWindow;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;

public class TradeOpenMessage implements NetMessage {

    private int partnerId;
    private String partnerName;

    @Override
    public NetMessage copy() {
        return new TradeOpenMessage();
    }

    @Override
    public void read(ByteBuf in) {
        // The id is a 32-bit int, and the name follows as a BufferUtil string.
        partnerId = in.readInt();
        partnerName = BufferUtil.readString(in);
    }

    @Override
    public void run() {
        TradeWindow.open(partnerId, partnerName);
        TradeWindow.setOpen(true);
        
        HashMap<String, Object> data = new HashMap<>();
        GameApp.errorReporter.trackEvent("trade", data);
    }
}
