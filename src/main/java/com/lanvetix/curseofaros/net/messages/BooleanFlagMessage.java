package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

/**
 * <p>
 * Receives a boolean flag for a target component.
 * </p>
 *
 */
public class BooleanFlagMessage extends InterfaceComponentMessage {

    /**
     * A boolean flag from the server.
     */
    private boolean enabled;

    /**
     * Creates a new message instance.
     *
     * @return The message instance.
     */
    @Override
    public NetMessage copy() {
        return new BooleanFlagMessage();
    }

    /**
     * Reads the server-side interface and component identifiers and a boolean value.
     *
     * @param data The buffer to read.
     */
    @Override
    public void read(ByteBuf data) {
        // The interface and component header comes first on the wire, so it must be read before
        // the flag.
        super.read(data);
        enabled = data.readBoolean();
    }

    /**
     * Looks up the target component.
     */
    @Override
    public void run() {
        // Only the component lookup happens here. The flag read above is not applied in this
        // method.
        findTargetComponent();
    }
}
