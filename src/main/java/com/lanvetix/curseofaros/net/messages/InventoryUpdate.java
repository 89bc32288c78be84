/*
 * Decodes a slot array of up to 65535 entries and hands it to BankWindow.updateBank on run.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.BankWindow;

import items.ItemSlot;

import io.netty.buffer.ByteBuf;

public class InventoryUpdate implements NetMessage {

    private ItemSlot[] items;

    @Override
    public NetMessage copy() {
        return new InventoryUpdate();
    }

    @Override
    public void read(ByteBuf buf) {
        int slotCount = buf.readUnsignedShort();

        items = new ItemSlot[slotCount];

        for (int idx = 0; idx < items.length; idx++) {

            // An id of -1 marks an empty slot: no amount follows and the array element stays null,
            // so each slot costs either 2 or 10 bytes.
            short itemId = buf.readShort();

            if (itemId == -1) {
                // Empty slot
                continue;
            }

            items[idx] = new ItemSlot();
            items[idx].id = itemId;
            items[idx].amount = buf.readLong();

        }

    }

    @Override
    public void run() {
        BankWindow.updateBank(items);
    }

}
