/*
 * After one shared login, sends inventory, equipment and bank frames and reads the resulting
 * window state on the render thread. Each slot is a short id, where -1 means empty and any other
 * id is followed by a long amount. The assertions run inside onRender, or on arrays copied out of
 * it, so they see the state after every sent message has run.
 */
package com.lanvetix.curseofaros.net.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanvetix.curseofaros.ui.BankWindow;
import com.lanvetix.curseofaros.ui.InventoryWindow;
import com.lanvetix.curseofaros.ui.ItemGridWidget;
import com.lanvetix.curseofaros.ui.ResourceHudWindow;

import items.ItemSlot;

import org.junit.BeforeClass;
import org.junit.Test;

/** 500 inventory, 502 equipment, 518 bank: the slots the server sends are the ones the windows hold. */
public class ItemSlotsMessageTest {
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    @Test
    public void inventoryAndCurrencies() throws Exception {
        GameClient.send(500, b -> {
            // Of the 36 slots, slot 0 holds 3 of item 5, slot 1 is empty and slot 2 holds 4 of
            // item 5, so countItems(5) totals 7.
            b.writeShort(36).writeShort(5).writeLong(3).writeShort(-1).writeShort(5).writeLong(4);
            for (int i = 3; i < 36; i++) b.writeShort(-1);
            // After the slots come a long and an int, read into ResourceHudWindow.currentTime and
            // amount.
            b.writeLong(1_234_567_890_123L).writeInt(89);
        });
        GameClient.onRender(() -> {
            assertEquals(7, InventoryWindow.countItems(5));
            assertNull(InventoryWindow.INSTANCE.items[1]);
            assertEquals(1_234_567_890_123L, ResourceHudWindow.currentTime);
            assertEquals(89, ResourceHudWindow.amount);
            return null;
        });
        // Fewer than 12 bytes after the slots: the coins come as an int.
        GameClient.send(500, b -> b.writeShort(1).writeShort(5).writeLong(2).writeInt(40).writeInt(41));
        GameClient.onRender(() -> {
            assertEquals(2, InventoryWindow.countItems(5));
            assertEquals(40, ResourceHudWindow.currentTime);
            assertEquals(41, ResourceHudWindow.amount);
            return null;
        });
    }

    @Test
    public void equipment() throws Exception {
        GameClient.send(502, b -> {
            // Here the slot count is a single byte (14), and slot 1 holds one of item 9.
            b.writeByte(14).writeShort(-1).writeShort(9).writeLong(1);
            for (int i = 2; i < 14; i++) b.writeShort(-1);
            // Eight shorts follow the slots; their values are not checked.
            for (int i = 0; i < 8; i++) b.writeShort(i);
        });
        // The array is cloned on the render thread, so the assertions work on a fixed snapshot.
        ItemSlot[] worn = GameClient.onRender(() -> InventoryWindow.INSTANCE.equippedItems.clone());
        assertNull(worn[0]);
        assertEquals(9, worn[1].id);
        assertEquals(1, worn[1].amount);
    }

    @Test
    public void bank() throws Exception {
        // Three slots, with only the middle one filled: item 12, amount 500000.
        GameClient.send(518, b -> b.writeShort(3).writeShort(-1).writeShort(12).writeLong(500_000L).writeShort(-1));
        ItemSlot[] shown = GameClient.onRender(() ->
                GameClient.find(BankWindow.Companion.getInstance(), ItemGridWidget.class).get(0).getItems());
        assertEquals(3, shown.length);
        assertNull(shown[0]);
        assertEquals(12, shown[1].id);
        assertEquals(500_000L, shown[1].amount);
    }
}
