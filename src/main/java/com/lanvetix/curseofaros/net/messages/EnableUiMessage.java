package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.ChatInputBox;

import io.netty.buffer.ByteBuf;

/**
 * <p>
 * Informs the client that the chat input may be opened.
 * </p>
 *
 */
public class EnableUiMessage implements NetMessage {

    /**
     * Creates a new message instance.
     *
     * @return The message instance.
     */
    @Override
    public NetMessage copy() {
        // Each decoded message gets its own instance because this message carries no state.
        return new EnableUiMessage();
    }

    /**
     * This message is sent with no payload.
     *
     * @param data The buffer to read.
     */
    @Override
    public void read(ByteBuf data) {

    }

    /**
     * Enables the text input window.
     */
    @Override
    public void run() {
        // This only opens the chat input. Nothing in this message closes it again.
        ChatInputBox.setInputOpen(true);
    }
}
