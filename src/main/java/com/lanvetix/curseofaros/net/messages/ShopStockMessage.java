/*
 * Decodes a list of shop products from a byte buffer and hands it to the shop window. read fills
 * the items array, and run passes that array on, so read must come first. Each product is three
 * strings, an icon animation decoded by readItem, a price, an optional start time and a list of
 * typed items. The fields carry no tags, so the read order must match the byte layout exactly.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.shop.AnimationShopItem;
import com.lanvetix.curseofaros.shop.AssetShopItem;
import com.lanvetix.curseofaros.shop.CharacterShopItem;
import com.lanvetix.curseofaros.shop.ShopAnimation;
import com.lanvetix.curseofaros.shop.ShopItem;
import com.lanvetix.curseofaros.shop.ShopProduct;
import com.lanvetix.curseofaros.shop.SpriteShopItem;
import com.lanvetix.curseofaros.ui.ShardShopWindow;

import io.netty.buffer.ByteBuf;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * <p>
 * Receives the list of products offered in the shop.
 * </p>
 *
 */
public class ShopStockMessage implements NetMessage {

    /**
     * A list of the items in the shop.
     */
    private ShopProduct[] items;

    /**
     * Reads a string and 7 bytes from the buffer. Returns a useable animation 'blueprint'.
     *
     * @param data The buffer to read.
     * @return The loaded animation.
     */
    private ShopAnimation readItem(ByteBuf data) {
        String spriteName = BufferUtil.readString(data);
        // Frame width, height and count are each one unsigned byte, so each lies in 0 to 255.
        short frameWidth = data.readUnsignedByte();
        short frameHeight = data.readUnsignedByte();
        short frameCount = data.readUnsignedByte();
        float timeStep = data.readFloat();
        return new ShopAnimation(spriteName, frameWidth, frameHeight, frameCount, timeStep);
    }

    /**
     * Creates a new message instance.
     *
     * @return The message instance.
     */
    @Override
    public NetMessage copy() {
        return new ShopStockMessage();
    }

    /**
     * Breaks the input buffer down into a list of shop products.
     *
     * @param data The data source.
     */
    @Override
    public void read(ByteBuf data) {
        // One unsigned byte gives the product count, so there are at most 255 products, and zero
        // yields an empty array.
        short count = data.readUnsignedByte();
        items = new ShopProduct[count];
        for (int a = 0; a < count; a++) {
            String name = BufferUtil.readString(data);
            String searchName = BufferUtil.readString(data);
            String description = BufferUtil.readString(data);
            ShopAnimation icon = readItem(data);
            int price = data.readInt();
            long validFrom = data.readLong();
            Calendar validCal = null;
            // A start time of zero or less leaves validCal null; a positive value is taken as
            // epoch milliseconds and shown in the CET zone.
            if (validFrom > 0) {
                validCal = Calendar.getInstance(TimeZone.getTimeZone("CET"));
                validCal.setTimeInMillis(validFrom);
            }
            short itemsCount = data.readUnsignedByte();
            ShopItem[] shopItems = new ShopItem[itemsCount];
            for (int b = 0; b < itemsCount; b++) {
                short type = data.readUnsignedByte();
                boolean preview = data.readBoolean();
                // When the preview flag is set, a preview animation follows the type and flag
                // bytes, and types 1 to 3 then skip their identifier fields and use -1 instead.
                ShopAnimation previewAnim = preview ? readItem(data) : null;
                ShopItem shopItem = null;
                switch (type) {
                    case 1:
                        // For example, type 1 without a preview reads a short and then a long, 10
                        // bytes in all; with a preview it reads neither.
                        int assetId = preview ? -1 : data.readUnsignedShort();
                        long contentId = preview ? -1L : data.readLong();
                        shopItem = new SpriteShopItem(assetId, contentId, previewAnim);
                        break;
                    case 2:
                        shopItem = new AssetShopItem(preview ? -1 : data.readUnsignedShort(), previewAnim);
                        break;
                    case 3:
                        shopItem = new CharacterShopItem(preview ? -1 : data.readUnsignedShort(), previewAnim);
                        break;
                    case 4:
                        // Type 4 reads its link id and duration whether or not the preview flag is
                        // set.
                        int linkId = data.readUnsignedShort();
                        int duration = data.readUnsignedShort();
                        shopItem = new AnimationShopItem(linkId, previewAnim, duration);
                        break;
                    // An unknown type reads no payload bytes and leaves a null entry in shopItems.
                    default:
                        break;
                }
                shopItems[b] = shopItem;
            }
            items[a] = new ShopProduct(name, searchName, description, icon, price, validCal, shopItems);
        }
    }

    /**
     * Sets the product list in the shop window.
     */
    @Override
    public void run() {
        // The window receives the array that read built, not a copy.
        ShardShopWindow.setProducts(items);
    }
}
