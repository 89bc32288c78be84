/*
 * Decodes itself from a ByteBuf via read, then runs as a Runnable.
 */
package com.lanvetix.curseofaros.net;

import io.netty.buffer.ByteBuf;

public interface NetMessage extends Runnable {

    NetMessage copy();

    void read(ByteBuf buf);

    @Override
    void run();
}
