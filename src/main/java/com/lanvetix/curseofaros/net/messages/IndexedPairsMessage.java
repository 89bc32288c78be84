package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.WelcomeDialog;
import items.ItemSlot;

import io.netty.buffer.ByteBuf;

/**
 * <p>
 * Instructs the client to display a list of items received from the server with a selected item.
 * </p>
 *
 */
public class IndexedPairsMessage implements NetMessage {

    /**
     * The list of items to display.
     */
    private ItemSlot[] slots;

    /**
     * The array index of the selected item. Defaults to 0 when the byte is absent.
     */
    private int selection;

    /**
     * Creates a new message instance.
     *
     * @return The message instance.
     */
    @Override
    public NetMessage copy() {
        return new IndexedPairsMessage();
    }

    /**
     * Reads item codes and stack counts from the specified buffer. The selected index is also read if it exists.
     *
     * @param data The buffer to read.
     */
    @Override
    public void read(ByteBuf data) {
        // The slot count is one unsigned byte, so there are at most 255 slots. A count of 0 yields
        // an empty array.
        short len = data.readUnsignedByte();
        slots = new ItemSlot[len];
        for (int a = 0; a < len; a++) {
            // Each slot takes 4 bytes: the item code, then the stack count, both unsigned shorts
            // (0 to 65535).
            int item = data.readUnsignedShort();
            int count = data.readUnsignedShort();
            slots[a] = new ItemSlot(item, count);
        }
        // The selection byte is optional. When it is absent, the field keeps its default of 0 on
        // this fresh instance.
        if (data.isReadable()) {
            selection = data.readUnsignedByte();
        }
    }

    /**
     * Passes the buffered list of items to the welcome dialog.
     */
    @Override
    public void run() {
        // The array is handed over as is, together with the selected index.
        WelcomeDialog.instance.setLoot(slots, selection);
    }
}
