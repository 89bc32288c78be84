package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.ChatLogWindow;
import com.lanvetix.curseofaros.ui.ChatTab;
import com.lanvetix.curseofaros.ui.ChatWindow;

import io.netty.buffer.ByteBuf;

/**
 * Puts server text into the chat tab chosen by its type byte, shows it in the log window when the
 * system flag (the party flag for party lines) is off, and raises the skill-points marker for
 * matching notices.
 */
public class ChatMessage2 implements NetMessage {
    private int chatType;
    private String text;

    @Override
    public NetMessage copy() {
        return new ChatMessage2();
    }

    @Override
    public void read(ByteBuf buf) {
        this.chatType = buf.readByte();
        this.text = BufferUtil.readString(buf);
    }

    @Override
    public void run() {
        // A type byte outside ChatTab.VALUES, negative ones included, falls back to the SYSTEM
        // tab.
        ChatTab tab = ChatTab.SYSTEM;
        int typeIndex = chatType;

        if (typeIndex >= 0 && typeIndex < ChatTab.VALUES.length) {
            tab = ChatTab.VALUES[typeIndex];
        }

        if (tab == ChatTab.PARTY ? !ChatWindow.getHasPartyFlag() : !ChatWindow.getHasSystemFlag()) {
            ChatLogWindow.instance.addMessage(this.text, false, -1, null);
        }

        ChatWindow.instance.addMessage(this.text, false, false, -1, null, 0, tab);

        String content = this.text;
        // The isEmpty check keeps charAt(0) from throwing on an empty message.
        if (!content.isEmpty() && content.charAt(0) == '[' && content.contains("unspent skill points")) {
            ScreenManager.gameScreen.getHudStage().setPulseVisible(true);
        }
    }
}
