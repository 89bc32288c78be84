/*
 * Carries two longs that are passed to the latency tracker as a pong reply. With fewer than 16
 * readable bytes both stay 0, and run forwards nothing unless both values are nonzero.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.LatencyTracker;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class LongPairMessage implements NetMessage {

    public long idHigh;
    public long idLow;

    @Override
    public NetMessage copy() {
        return new LongPairMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        if(buf.readableBytes()<16)return;
        idHigh=buf.readLong();
        idLow=buf.readLong();
    }

    @Override
    public void run() {
        if(idHigh!=0&&idLow!=0) {
            LatencyTracker.onPongReceived(idHigh,idLow);
        }
    }
}
