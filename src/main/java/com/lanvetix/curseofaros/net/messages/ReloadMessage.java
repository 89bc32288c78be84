/*
 * Message with no payload whose run calls restart on GameApp.errorReporter; read consumes nothing.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ReloadMessage implements NetMessage {

    /**
     * {@inheritDoc}
     */
    @Override
    public ReloadMessage copy() {
        // copy narrows its return type to ReloadMessage, which covariant overriding in Java
        // allows.
        return new ReloadMessage();
    }


    @Override
    public void read(ByteBuf buf) {

    }

    @Override
    public void run() {
        GameApp.errorReporter.restart();
    }
}
