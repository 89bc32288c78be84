package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.GameHud;

import io.netty.buffer.ByteBuf;

/**
 * <p>
 * Receives a Cooldown time and sets it to a static member of the GameHud class.
 * </p>
 *
 */
public class CooldownMessage implements NetMessage {

    /**
     * The local timestamp for the cooldown deadline, or 0.
     */
    private long cooldownEnd;

    /**
     * Creates a new message instance.
     *
     * @return The message instance.
     */
    @Override
    public NetMessage copy() {
        return new CooldownMessage();
    }

    /**
     * Reads a single short that represents the remaining cooldown time in seconds.
     *
     * @param data The buffer to read.
     */
    @Override
    public void read(ByteBuf data) {
        // The value is a signed short. -1 or lower clears the cooldown (0); for example, 10 gives
        // now + 10000.
        short seconds = data.readShort();
        cooldownEnd = seconds <= -1 ? 0L : (System.currentTimeMillis() + (seconds * 1000));
    }

    /**
     * Stores the processed cooldown time in {@code GameHud.updateDeadline}.
     */
    @Override
    public void run() {
        // This is a static field, so the latest message overrides any earlier deadline.
        GameHud.updateDeadline = cooldownEnd;
    }
}
