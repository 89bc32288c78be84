package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.net.ServerConnection;

import io.netty.buffer.ByteBuf;

/**
 * Tells the client whether the account's membership (the subscription sold through the store) is
 * active. The cosmetics shop reads it through ServerConnection.isMember() for its members discount.
 */
public class PaymentStatusMessage implements NetMessage {
    private boolean member;

    @Override
    public NetMessage copy() {
        return new PaymentStatusMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        // One byte; any nonzero value reads as true.
        this.member = buf.readBoolean();
    }

    @Override
    public void run() {
        ServerConnection.setMember(this.member);
    }
}
