package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.GameHud;

import io.netty.buffer.ByteBuf;

/**
 * <p>
 * Shows the XP popup for a target entity.
 * </p>
 *
 */
public class ShowTargetMessage implements NetMessage {

    /**
     * The server actor identifier.
     */
    private int entityId;

    /**
     * The target mode.
     */
    private int mode;

    /**
     * An optional value - defaults to 0.
     */
    private int value;

    /**
     * Creates a new message instance.
     *
     * @return The message instance.
     */
    @Override
    public NetMessage copy() {
        return new ShowTargetMessage();
    }

    /**
     * Reads a 3-byte identifier, a mode byte and an optional 3-byte value from the specified buffer.
     *
     * @param data The buffer to read.
     */
    @Override
    public void read(ByteBuf data) {
        // This is a signed 24-bit read, so values range from -8388608 to 8388607. Non-positive
        // values are dropped in run().
        entityId = data.readMedium();
        // The mode byte is read signed, so it ranges from -128 to 127.
        mode = data.readByte();
        // Any trailing byte triggers the 3-byte value read. With no trailing bytes the value stays
        // 0.
        if (data.readableBytes() > 0) {
            value = data.readMedium();
        }
    }

    /**
     * Displays the XP popup if the identifier is positive.
     */
    @Override
    public void run() {
        // Zero and negative identifiers show no popup.
        if (entityId > 0) {
            GameHud.showXpPopup(entityId, mode, value);
        }
    }
}
