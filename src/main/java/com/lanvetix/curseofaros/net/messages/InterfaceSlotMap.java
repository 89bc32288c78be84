/*
 * Decodes a cosmetics catalog keyed by cosmetic id and hands it to CosmeticShopWindow on run. Each
 * entry has a fixed header of id, a 16-bit flags word, a slot byte and a slot name. Optional
 * fields follow in a fixed order, and the flag bits decide whether each is present and how wide it
 * is. Timed fields arrive as second counts and are turned into absolute millisecond times using
 * the clock at the moment of reading.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.CosmeticShopWindow;
import com.lanvetix.curseofaros.ui.CosmeticShopWindow.CosmeticInfo;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

public class InterfaceSlotMap implements NetMessage {

    // Bits of the info flags sent with each cosmetic.
    private static final int FLAG_BIT_1 = 0x1;
    private static final int FLAG_BIT_2 = 0x2;
    private static final int FLAG_BIT_4 = 0x4;

    private static final int FLAG_BIT_8 = 0x8;

    private static final int FLAG_BIT_16 = 0x10;
    private static final int FLAG_BIT_32 = 0x20;

    private static final int FLAG_BIT_64 = 0x40;

    private static final int FLAG_BIT_128 = 0x80;

    private static final int FLAG_BIT_256 = 0x100;

    private static final int FLAG_BIT_512 = 0x200;

    private Map<Integer, CosmeticInfo> slotMap;

    @Override
    public NetMessage copy() {
        return new InterfaceSlotMap();
    }

    @Override
    public void read(ByteBuf buf) {
        // The entry count is an unsigned short (0 to 65535) and also serves as the map's initial
        // capacity.
        int slotMap_size = buf.readUnsignedShort();

        this.slotMap = new HashMap<>(slotMap_size);

        for (int idx = 0; idx < slotMap_size; idx++) {
            int cosmId = buf.readUnsignedShort();
            int infoFlags = buf.readUnsignedShort();
            short slotId = buf.readUnsignedByte();
            String slotName = BufferUtil.readString(buf);
            boolean unobtainable = (infoFlags & FLAG_BIT_16) != 0;
            boolean full_body = (infoFlags & FLAG_BIT_2) != 0;

            int basePrice;

            // Bit 0x4 widens the price to a signed int; otherwise it is an unsigned short, so at
            // most 65535.
            if ((infoFlags & FLAG_BIT_4) != 0) {
                basePrice = buf.readInt();
            } else {
                basePrice = buf.readUnsignedShort();
            }

            int sortPriority = 0;

            if ((infoFlags & FLAG_BIT_1) != 0) {
                sortPriority = buf.readInt();
            }

            int sortBy = 0;
            long sortUntil = 0;
            // Without bit 0x8 the sort key falls back to the base price and sortUntil stays 0; for
            // example, a price of 500 sorts as 500.
            if ((infoFlags & FLAG_BIT_8) != 0) {
                sortBy = buf.readInt();
                // Seconds are multiplied by 1000L so the product is computed as a long; a value of
                // 60 gives now plus 60000 ms.
                sortUntil = System.currentTimeMillis() + (buf.readInt() * 1000L);
            } else {
                sortBy = basePrice;
            }

            long unobtainableAfter = 0;
            if ((infoFlags & FLAG_BIT_32) != 0) {
                unobtainableAfter = System.currentTimeMillis() + (buf.readInt() * 1000L);
            }

            long lockUntil = 0;
            if ((infoFlags & FLAG_BIT_64) != 0) {
                lockUntil = System.currentTimeMillis() + (buf.readInt() * 1000L);
            }

            int animId = 0;
            if ((infoFlags & FLAG_BIT_128) != 0) {
                animId = buf.readInt();
            }

            int iconId = 0;
            if ((infoFlags & FLAG_BIT_256) != 0) {
                iconId = buf.readInt();
            }

            boolean membersOnly = (infoFlags & FLAG_BIT_512) != 0;

            // A repeated cosmetic id replaces the earlier entry.
            slotMap.put(cosmId, new CosmeticInfo(cosmId, slotName, slotId, unobtainable, full_body, basePrice,
                    sortPriority, sortBy, sortUntil, unobtainableAfter, lockUntil, animId, iconId, membersOnly));
        }

    }

    @Override
    public void run() {
        CosmeticShopWindow.setCatalog(slotMap);
    }

}
