package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class TimestampMessage implements NetMessage {

    /** The current timestamp. */
    private long timestamp;

    @Override
    public NetMessage copy() {
        return new TimestampMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        timestamp = buf.readLong();
    }

    @Override
    public void run() {
        // The server time in this long is passed to the map renderer unchanged.
        ScreenManager.gameScreen.getMapRenderer().setServerTime(timestamp);
    }
}
