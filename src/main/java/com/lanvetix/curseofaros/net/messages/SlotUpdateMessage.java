/*
 * Reads a slot, a count and a flag, and on run calls CosmeticShopWindow.showCosmetic with the slot
 * and false.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.CosmeticShopWindow;

import io.netty.buffer.ByteBuf;

public class SlotUpdateMessage implements NetMessage {

    private int slot;
    private int count;
    private boolean locked;

    @Override
    public NetMessage copy() {
        return new SlotUpdateMessage();
    }

    @Override
    public void read(ByteBuf in) {
        // The slot's width depends on the body size. Exactly four bytes means a one-byte slot
        // (1+2+1), and any other size reads a signed short slot.
        slot = in.readableBytes() == 4 ? in.readUnsignedByte() : in.readShort();
        count = in.readUnsignedShort();
        locked = in.readBoolean();
    }

    @Override
    public void run() {
        CosmeticShopWindow.showCosmetic(slot, false);
    }
}
