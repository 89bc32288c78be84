/*
 * Reads an int and a boolean, and on run passes them to SocialPanel.applyMuteState, with the
 * boolean stored in visible as the second argument.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.SocialPanel;

import io.netty.buffer.ByteBuf;

public class InterfaceVisibilityMessage2 implements NetMessage {

    private int interfaceId;
    private boolean visible;

    @Override
    public NetMessage copy() {
        return new InterfaceVisibilityMessage2();
    }

    @Override
    public void read(ByteBuf in) {
        interfaceId = in.readInt();
        visible = in.readBoolean();
    }

    @Override
    public void run() {
        SocialPanel.applyMuteState(interfaceId, visible);
    }
}
