/*
 * Sends a product list (962) and checks the map that the client hands to the platform's
 * setProducts call, as recorded in GameClient.platformCalls.
 */
package com.lanvetix.curseofaros.net.messages;

import static org.junit.Assert.assertEquals;

import com.lanvetix.curseofaros.bitpay.OfferType;
import com.lanvetix.curseofaros.net.BufferUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** 962: the store's product kinds reach the platform's billing. */
public class PriceTableMessageTest {
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    @Test
    public void productsReachThePlatform() throws Exception {
        GameClient.send(962, b -> {
            // A count of 4, then one (name, kind byte) pair for each product.
            b.writeByte(4);
            BufferUtil.writeString(b, "gems_100").writeByte(0);
            BufferUtil.writeString(b, "membership").writeByte(2);
            BufferUtil.writeString(b, "cape_pass").writeByte(1);
            // Kind 9 is outside the ids mapped to an OfferType.
            BufferUtil.writeString(b, "future_kind").writeByte(9);
        });
        // An empty render pass, so the message is handled before the recorded call is read.
        GameClient.onRender(() -> null);
        Map<String, OfferType> expected = new HashMap<>();
        expected.put("gems_100", OfferType.CONSUMABLE);
        expected.put("membership", OfferType.SUBSCRIPTION);
        expected.put("cape_pass", OfferType.ENTITLEMENT);
        // An id no OfferType has (OfferType.fromId) is listed without a kind.
        expected.put("future_kind", null);
        // The first argument of the recorded setProducts call must equal the whole map, including
        // the null entry.
        assertEquals(expected, GameClient.platformCalls.get("setProducts")[0]);
    }
}
