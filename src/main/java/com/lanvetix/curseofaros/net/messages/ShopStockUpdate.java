/*
 * Decodes a full stock list, each entry carrying an id, a stackable byte, a name and an amount,
 * and on run passes it to ChatWindow.updateParty with true. StockEntry is also the record type
 * that ShopStockSet builds.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.ChatWindow;

import io.netty.buffer.ByteBuf;

public class ShopStockUpdate implements NetMessage {

    private static final StockEntry[] EMPTY_STOCK = new StockEntry[0];

    private StockEntry[] stock = EMPTY_STOCK;

    @Override
    public NetMessage copy() {
        return new ShopStockUpdate();
    }

    @Override
    public void read(ByteBuf buf) {
        short itemCount = buf.readUnsignedByte(); // SHOP STOCK: ITEM COUNT

        // A zero count returns early and leaves the shared empty array in place.
        if (itemCount == 0) {
            return;
        }

        stock = new StockEntry[itemCount];

        for (int idx = 0; idx < itemCount; idx++) {
            int itemId = buf.readInt(); // ITEM ID
            short stackable = buf.readUnsignedByte(); // ITEM STACKABLE
            String itemName = BufferUtil.readString(buf); // ITEM NAME
            int itemAmount = buf.readUnsignedShort(); // ITEM AMOUNT

            // Only a stackable byte of exactly 1 counts as true; 0 and 2 both give false.
            stock[idx] = new StockEntry(
                    itemId, itemName, itemAmount, stackable == 1);
        }

    }

    @Override
    public void run() {
        ChatWindow.updateParty(stock, true);
    }

    /**
     * Holds one shop line, with every field final.
     */
    public static class StockEntry {

        public final int itemId;
        public final String itemName;
        public final int amount;
        public final boolean stackable;

        public StockEntry(int itemId, String itemName, int amount,
                boolean stackable) {
            this.itemId = itemId;
            this.itemName = itemName;
            this.amount = amount;
            this.stackable = stackable;
        }

    }

}
