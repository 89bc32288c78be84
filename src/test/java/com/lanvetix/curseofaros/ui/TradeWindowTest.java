package com.lanvetix.curseofaros.ui;

import static com.lanvetix.curseofaros.ui.HeadlessClient.sent;
import static com.lanvetix.curseofaros.ui.HeadlessClient.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.net.PacketType;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.function.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The trade window fed by the server's trade messages (610 open, 611 offers, 500 for the coins):
 * the item panel and the coin keypad send what the latest offer update put in the grids.
 */
public class TradeWindowTest {
    /**
     * Shared by both tests: the window opens once, and each test sends its own 611 before tapping,
     * so either may run first.
     */
    private static GameHud hud;
    private static EmbeddedChannel server;
    private static TradeWindow window;

    @BeforeClass
    public static void openTrade() throws Exception {
        hud = HeadlessClient.openGame();
        server = HeadlessClient.connectChannel();
        // 36 empty inventory slots (id -1), then the wallet as a long and a trailing int 0.
        receive(500, b -> {
            b.writeShort(36);
            for (int i = 0; i < 36; i++) b.writeShort(-1);
            b.writeLong(500).writeInt(0);           // 500 coins in the wallet
        });
        receive(610, b -> {
            b.writeInt(90001);
            BufferUtil.writeString(b, "Corvin");
        });
        // Read only after 610 has run, which opens the window.
        window = TradeWindow.instance;
        assertTrue(TradeWindow.isOpen());
        hud.act(0);
    }

    @Test
    public void inventoryOfferAndCoinsComeFromTheOfferUpdate() {
        // Inventory: 10 logs in slot 0, 5 in slot 7; partner offers 5 fish in slot 6; 120 coins offered.
        receive(611, b -> offers(b, new int[][]{{0, 5, 10}, {7, 5, 5}}, new int[0][], 120, new int[][]{{6, 8, 5}}, 50));

        // Grid cells are 17 px apart; the + 8 aims at a cell's middle.
        tap(window, 5 + 17 + 8, 18 + 4 * 17 + 8);      // row 1, column 1: slot 7
        // Slots 0 and 7 both hold item 5, so max takes 10 + 5 = 15.
        tap(window, 172, 75);                           // max: every stack of the item
        tap(window, 150, 50);                           // Offer
        assertEquals("616 00050000000f01", sent(server));

        tap(window, 112 + 8, 25 + 8);                   // the partner's slot 6 (row 1, column 0)
        // The same spot must send nothing when the panel holds a partner's item.
        tap(window, 150, 50);                           // where Offer is: the partner's item cannot be offered
        assertNull(sent(server));
        tap(window, 20, 110);                           // outside the panel closes it

        tap(window, 66, 8);                             // coin keypad, offer
        // 500 in the wallet less 120 offered: 380.
        tap(window, 90, 46);                            // bottom-left key: the wallet less the coins offered
        tap(window, 100, 32);                           // submit
        assertEquals("620 000000000000017c01", sent(server));
    }

    @Test
    public void aLaterUpdateMovesTheItemIntoTheOfferWhereRemoveFindsIt() {
        // A known starting grid first, whatever the other test left.
        receive(611, b -> offers(b, new int[][]{{0, 5, 10}, {7, 5, 5}}, new int[0][], 0, new int[0][], 0));
        // The server moved the 5 logs of slot 7 into the offer and 40 coins with them.
        receive(611, b -> offers(b, new int[][]{{0, 5, 10}}, new int[][]{{0, 5, 5}}, 40, new int[0][], 0));

        // The second update replaced the grids, so slot 7 holds nothing to open.
        tap(window, 5 + 17 + 8, 18 + 4 * 17 + 8);      // slot 7 is empty now: nothing opens
        tap(window, 112 + 8, 74 + 17 + 8);              // my offer's slot 0 (row 0)
        // 1 then +10 asks for 11, more than the 5 in the offer.
        tap(window, 132, 75);                           // 1
        tap(window, 170, 63);                           // +10
        tap(window, 150, 50);                           // Remove
        assertEquals("616 00050000000b00", sent(server));
        tap(window, 112 + 8, 74 + 17 + 8);
        tap(window, 172, 75);                           // max: the 5 offered, not the 10 still in the inventory
        tap(window, 150, 50);
        assertEquals("616 00050000000500", sent(server));

        tap(window, 149, 115);                          // coin keypad, remove
        // The 40 coins of the second update.
        tap(window, 90, 46);                            // bottom-left key: the coins now offered
        tap(window, 100, 32);
        assertEquals("620 000000000000002800", sent(server));
    }

    /** InventoryUpdateMessage's lists: 36 inventory slots, 12 of mine, 12 of the partner's, each {slot, id, amount}. */
    private static void offers(ByteBuf b, int[][] inventory, int[][] mine, long myCoins, int[][] theirs, long theirCoins) {
        slots(b, 36, inventory);
        slots(b, 12, mine);
        b.writeLong(myCoins);
        slots(b, 12, theirs);
        b.writeLong(theirCoins);
    }

    /**
     * A count byte, then per slot either -1 alone for empty or the id short and amount long; a
     * slot listed twice takes the last entry.
     */
    private static void slots(ByteBuf b, int count, int[][] filled) {
        b.writeByte(count);
        for (int slot = 0; slot < count; slot++) {
            int[] item = null;
            for (int[] f : filled) if (f[0] == slot) item = f;
            if (item == null) b.writeShort(-1);
            else b.writeShort(item[1]).writeLong(item[2]);
        }
    }

    /** A server message read and run by the message class the client registers for its id. */
    static void receive(int id, Consumer<ByteBuf> payload) {
        // The buffer is filled first, then read by the handler registered for the id, then run.
        ByteBuf buf = Unpooled.buffer();
        payload.accept(buf);
        NetMessage message = PacketType.getById(id).handler.copy();
        message.read(buf);
        message.run();
    }
}
