/*
 * Decodes equipment, inventory and bank slot arrays plus a coin total and a revision number, then
 * on run passes all five to TradeWindow.instance.updateOffers. The wire order is equipment,
 * inventory, coins, bank, revision.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.TradeWindow;
import items.ItemSlot;

import io.netty.buffer.ByteBuf;

public class InventoryUpdateMessage implements NetMessage {

    private ItemSlot[] equipment;
    private ItemSlot[] inventory;
    private long coins;
    private ItemSlot[] bank;
    private long revision;

    @Override
    public NetMessage copy() {
        return new InventoryUpdateMessage();
    }

    @Override
    public void read(ByteBuf in) {
        // Each array's length is an unsigned byte (0 to 255). Each slot starts with a signed short
        // id, and an id of -1 leaves that entry null with no amount after it. For example, length
        // 2 with ids -1 then 7 and amount 3 gives [null, (7, 3)].
        short len = in.readUnsignedByte();
        equipment = new ItemSlot[len];
        for (int i = 0; i < len; i++) {
            short id = in.readShort();
            if(id == -1) {
                continue;
            }
            equipment[i] = new ItemSlot();
            equipment[i].id = id;
            equipment[i].amount = in.readLong();
        }

        len = in.readUnsignedByte();
        inventory = new ItemSlot[len];
        for (int i = 0; i < len; i++) {
            short id = in.readShort();
            if(id == -1) {
                continue;
            }
            inventory[i] = new ItemSlot();
            inventory[i].id = id;
            inventory[i].amount = in.readLong();
        }
        
        // Coins sit between inventory and bank, so changing the order of these reads shifts every
        // later field.
        coins = in.readLong();

        len = in.readUnsignedByte();
        bank = new ItemSlot[len];
        for (int i = 0; i < len; i++) {
            short id = in.readShort();
            if(id == -1) {
                continue;
            }
            bank[i] = new ItemSlot();
            bank[i].id = id;
            bank[i].amount = in.readLong();
        }

        revision = in.readLong();
    }

    @Override
    public void run() {
        TradeWindow.instance.updateOffers(equipment, inventory, coins, bank, revision);
    }
}
