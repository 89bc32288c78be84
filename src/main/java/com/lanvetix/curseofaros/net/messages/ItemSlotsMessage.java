/*
 * Decodes the inventory and pushes it to the inventory window, then sends two trailing numbers to
 * the resource HUD. The payload is a slot count, then a signed short id for each slot, each
 * followed by a long amount unless the id is -1, then a gold value and a final int.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import items.ItemSlot;
import com.lanvetix.curseofaros.ui.InventoryWindow;
import com.lanvetix.curseofaros.ui.ResourceHudWindow;

import io.netty.buffer.ByteBuf;

/**
 * An inventory message decoded from the server.
 *
 */
public class ItemSlotsMessage implements NetMessage {

    private ItemSlot[] slots;
    private long gold;
    private int capacity;

    @Override
    public NetMessage copy() {
        return new ItemSlotsMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        // This local slot count is separate from the capacity field, which is read last.
        int capacity = buf.readUnsignedShort();
        slots = new ItemSlot[capacity];
        for (int slot = 0; slot < capacity; slot++) {
            short id = buf.readShort();
            // Empty slots stay null in the array.
            if (id != -1) {
                slots[slot]=new ItemSlot();
                slots[slot].id = id;
                slots[slot].amount = buf.readLong();
            }
        }
        // With 12 bytes left, gold is an 8-byte long followed by the 4-byte final int; with fewer,
        // gold is a 4-byte int.
        gold = buf.readableBytes() >= 12 ? buf.readLong() : buf.readInt();
        this.capacity = buf.readInt();
    }

    @Override
    public void run() {
        InventoryWindow.setInventoryItems(slots);
        ResourceHudWindow.updateTime(gold);
        ResourceHudWindow.updateAmount(capacity);
    }
}
