package com.lanvetix.curseofaros.ui;

import static com.lanvetix.curseofaros.ui.HeadlessClient.sent;
import static com.lanvetix.curseofaros.ui.TradeWindowTest.receive;
import static org.junit.Assert.assertEquals;

import com.lanvetix.curseofaros.net.BufferUtil;

import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;

/** The cosmetic shop opened by the server on a tab (523) lists that tab's slot. */
public class CosmeticShopWindowTest {
    @Test
    public void theServersTabListsItsOwnSlot() throws Exception {
        HeadlessClient.openGame();
        EmbeddedChannel server = HeadlessClient.connectChannel();
        // The count of 2 comes first, then each entry: the item id as a short, a short, the slot
        // byte, the name and a closing short.
        receive(817, b -> {                              // the catalog: a hat (slot 0), a shirt (slot 2)
            b.writeShort(2);
            b.writeShort(1).writeShort(0).writeByte(0);
            BufferUtil.writeString(b, "Plain hat");
            b.writeShort(0);
            b.writeShort(3).writeShort(0).writeByte(2);
            BufferUtil.writeString(b, "Plain shirt");
            b.writeShort(80);
        });
        // The tab byte matches the shirt's slot byte (2), not the hat's (0).
        receive(523, b -> b.writeByte(2));               // the shirt tab
        // 519 carries the selected item's id as a two-byte short: 3 is 0003.
        assertEquals("the tab's first item is selected: the shirt (519, id 3)", "519 0003", sent(server));
    }
}
