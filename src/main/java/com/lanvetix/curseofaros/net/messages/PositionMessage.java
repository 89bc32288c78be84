/*
 * Reads two coordinates and a flag, and on run passes them to CosmeticShopWindow.setEquippedPet.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.CosmeticShopWindow;

import io.netty.buffer.ByteBuf;

public class PositionMessage implements NetMessage {

    private int posX;
    private int posY;
    private boolean visible;

    @Override
    public NetMessage copy() {
        return new PositionMessage();
    }

    @Override
    public void read(ByteBuf in) {
        // posX is signed (-32768 to 32767), while posY is unsigned (0 to 65535).
        posX = in.readShort();
        posY = in.readUnsignedShort();
        visible = in.readBoolean();
    }

    @Override
    public void run() {
        CosmeticShopWindow.setEquippedPet(posX, posY, visible);
    }
}
