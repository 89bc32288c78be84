/*
 * Decodes the equipped item slots and up to eight short stat values, then on run passes both to
 * InventoryWindow. Slots use the same layout as the bank update: a short id, with -1 meaning an
 * empty slot and no amount.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.InventoryWindow;

import items.ItemSlot;

import io.netty.buffer.ByteBuf;

public class ItemStatUpdate implements NetMessage {

    private ItemSlot[] items;

    private short stat1;
    private short stat2;
    private short stat3;
    private short stat4;

    private short stat5;
    private short stat6;
    private short stat7;
    private short stat8;

    @Override
    public NetMessage copy() {
        return new ItemStatUpdate();
    }

    @Override
    public void read(ByteBuf buf) {
        // The count is one unsigned byte, so there are at most 255 slots.
        short equippedCount = buf.readUnsignedByte();

        items = new ItemSlot[equippedCount];

        for (int idx = 0; idx < items.length; idx++) {

            short itemId = buf.readShort();

            if (itemId == -1) {
                // Empty slot
                continue;
            }

            items[idx] = new ItemSlot();
            items[idx].id = itemId;
            items[idx].amount = buf.readLong();
        }

        stat1 = buf.readShort();
        stat2 = buf.readShort();
        stat3 = buf.readShort();
        stat4 = buf.readShort();

        // The last four stats are read only if bytes remain after the first four; otherwise they
        // keep their previous values, which are 0 on a fresh instance.
        if (buf.isReadable()) {
            stat5 = buf.readShort();
            stat6 = buf.readShort();
            stat7 = buf.readShort();
            stat8 = buf.readShort();
        }

    }

    @Override
    public void run() {
        InventoryWindow.setEquippedItems(items);
        InventoryWindow.setStatTexts(stat1, stat2, stat3, stat4,
                stat5, stat6, stat7, stat8);
    }

}
