/*
 * Reads one byte, maps it to a UiLayer through fromCode, and when run asks GameInterface to close
 * that layer.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class CloseInterface implements NetMessage {

    private UiLayer interfaceId;

    @Override
    public NetMessage copy() {
        return new CloseInterface();
    }

    @Override
    public void read(ByteBuf buf) {
        // The byte is read unsigned, so codes 0 to 255 reach fromCode.
        interfaceId = UiLayer.fromCode(buf.readUnsignedByte());
    }

    @Override
    public void run() {
        GameInterface.close(interfaceId);
    }

}
