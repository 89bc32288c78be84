/*
 * Opens a game interface on a UI layer, with both chosen by unsigned-short codes read from the
 * buffer.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class OpenWindowMessage implements NetMessage {

    private int windowId;
    private int typeId;

    @Override
    public NetMessage copy() {
        return new OpenWindowMessage();
    }

    @Override
    public void read(ByteBuf in) {
        windowId = in.readUnsignedShort();
        typeId = in.readUnsignedShort();
    }

    @Override
    public void run() {
        GameInterface imf = GameInterface.get(windowId);
        UiLayer type = UiLayer.fromCode(typeId);
        // If GameInterface.get or UiLayer.fromCode returns null, the message opens nothing.
        if(imf != null && type != null) {
            GameInterface.open(imf, type);
        }
    }
}
