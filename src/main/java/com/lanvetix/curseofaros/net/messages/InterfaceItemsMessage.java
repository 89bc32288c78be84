package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.ItemGridWidget;

import io.netty.buffer.ByteBuf;
import items.ItemSlot;

/**
 * Fills an item grid component with item stacks.
 */
public class InterfaceItemsMessage extends AbstractComponentMessage {
    private ItemSlot[] slots;

    @Override
    public NetMessage copy() {
        return new InterfaceItemsMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        super.read(buf);
        // The slot count is one unsigned byte, so a grid gets at most 255 slots.
        int count = buf.readUnsignedByte();
        // Empty slots stay null in this array, so setItems has to accept null entries.
        this.slots = new ItemSlot[count];
        for (int i = 0; i < count; i++) {
            // Item ids are signed shorts; only -1 counts as empty.
            short itemId = buf.readShort();
            // An id of -1 marks an empty slot with no amount after it; the entry stays null.
            if (itemId == -1) {
                continue;
            }
            // A filled slot takes 10 bytes and an empty one 2. For example, three slots with the
            // middle one empty read 1 + 10 + 2 + 10 = 23 bytes after the component ids.
            this.slots[i] = new ItemSlot(itemId, buf.readLong());
        }
    }

    @Override
    public void run() {
        Actor component = this.getComponent();
        // Components that are missing or not grids are skipped.
        if (component instanceof ItemGridWidget) {
            ((ItemGridWidget) component).setItems(this.slots);
        }
    }
}
