package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.GameHud;

import io.netty.buffer.ByteBuf;

/**
 * <p>
 * Receives a label and a number for display in the {@code GameHud} instance.
 * </p>
 *
 */
public class NamedValueMessage implements NetMessage {

    /**
     * The label string.
     */
    private String label;

    /**
     * The value for the label.
     */
    private float ratio;

    /**
     * Creates a new message instance.
     *
     * @return The message instance.
     */
    @Override
    public NetMessage copy() {
        return new NamedValueMessage();
    }

    /**
     * Reads a string from the start and a floating-point number.
     *
     * @param data The buffer to read.
     */
    @Override
    public void read(ByteBuf data) {
        // The string comes first, in the format BufferUtil.readString expects, then a 4-byte
        // float.
        label = BufferUtil.readString(data);
        ratio = data.readFloat();
    }

    /**
     * Calls {@code GameHud.message.showMessage} with the provided values.
     */
    @Override
    public void run() {
        // This writes to a static HUD element, so the last message received wins.
        GameHud.message.showMessage(label, ratio);
    }
}
