package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.ServerConnection;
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
        // The server time in this long becomes the offset that ServerConnection.getServerTime()
        // adds to the local clock.
        ServerConnection.setServerTimeOffset(System.currentTimeMillis(), timestamp);
    }
}
