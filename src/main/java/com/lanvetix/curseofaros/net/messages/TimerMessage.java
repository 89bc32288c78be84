package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.WelcomeDialog;

import io.netty.buffer.ByteBuf;

/**
 * <p>
 * Receives a timeout interval and shows the welcome dialog.
 * </p>
 *
 */
public class TimerMessage implements NetMessage {

    /**
     * The local timestamp for the reward deadline, or -1.
     */
    private long expiresAt;

    /**
     * Creates a new message instance.
     *
     * @return The message instance.
     */
    @Override
    public NetMessage copy() {
        return new TimerMessage();
    }

    /**
     * Reads a single integer that represents the remaining time in seconds, or -1.
     *
     * @param data The buffer to read.
     */
    @Override
    public void read(ByteBuf data) {
        int interval = data.readInt();
        // -1 is kept as a "no deadline" marker. Any other value becomes a local millisecond
        // deadline; for example, 30 becomes now + 30000.
        expiresAt = interval == -1 ? -1L : System.currentTimeMillis() + (interval * 1000);
    }

    /**
     * Calls {@code WelcomeDialog.setRewardState} with the processed deadline and shows the dialog.
     */
    @Override
    public void run() {
        // The first argument is true only for the -1 marker.
        WelcomeDialog.instance.setRewardState(expiresAt == -1L, expiresAt);
        // The dialog is shown on every timer message, with or without a deadline.
        WelcomeDialog.instance.setVisible(true);
    }
}
