/*
 * Decodes a table of product names mapped to offer types and installs it before the shard shop is
 * refreshed. Each entry is a string followed by an unsigned byte id, which OfferType.fromId
 * converts.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.bitpay.OfferType;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.ShardShopWindow;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;

/**
 * Reads up to 255 name-to-offer entries, hands them to the platform store, then refreshes the shop.
 */
public class PriceTableMessage implements NetMessage {

    private final HashMap<String, OfferType> prices = new HashMap<String, OfferType>();

    @Override
    public NetMessage copy() {
        return new PriceTableMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        int count = buf.readUnsignedByte();
        // A repeated name overwrites the earlier entry, so the map may hold fewer items than
        // count.
        for (int i = 0; i < count; i++)
            prices.put(BufferUtil.readString(buf), OfferType.fromId(buf.readUnsignedByte()));
    }

    @Override
    public void run() {
        GameApp.errorReporter.setProducts(prices);
        ShardShopWindow.refreshShop();
    }
}
