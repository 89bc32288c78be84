/*
 * Decodes a list of item id and amount pairs into StockEntry objects with empty names and
 * stackable set to false, and on run passes them to ChatWindow.updateParty with false as the
 * second argument.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.ChatWindow;

import io.netty.buffer.ByteBuf;

public class ShopStockSet implements NetMessage {

    private static final ShopStockUpdate.StockEntry[] EMPTY_STOCK = new ShopStockUpdate.StockEntry[0];

    /**
     * Starts as a shared empty array, so run still passes a non-null array when the count is zero.
     */
    private ShopStockUpdate.StockEntry[] stock = EMPTY_STOCK;

    @Override
    public NetMessage copy() {
        return new ShopStockSet();
    }

    @Override
    public void read(ByteBuf buf) {
        short itemCount = buf.readUnsignedByte(); // SHOP STOCK: ITEM COUNT

        if (itemCount == 0) {
            return;
        }

        stock = new ShopStockUpdate.StockEntry[itemCount];

        for (int idx = 0; idx < itemCount; idx++) {
            int itemId = buf.readInt(); // ITEM ID
            int itemAmount = buf.readUnsignedShort(); // ITEM AMOUNT

            stock[idx] = new ShopStockUpdate.StockEntry(
                    itemId, "", itemAmount, false);
        }

    }

    @Override
    public void run() {
        ChatWindow.updateParty(stock, false);
    }

}
