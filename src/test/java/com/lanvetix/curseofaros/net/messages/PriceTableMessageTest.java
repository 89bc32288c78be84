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
            b.writeByte(2);
            BufferUtil.writeString(b, "gems_100").writeByte(0);
            BufferUtil.writeString(b, "membership").writeByte(2);
        });
        GameClient.onRender(() -> null);
        Map<String, OfferType> expected = new HashMap<>();
        expected.put("gems_100", OfferType.CONSUMABLE);
        expected.put("membership", OfferType.SUBSCRIPTION);
        assertEquals(expected, GameClient.platformCalls.get("setProducts")[0]);
    }
}
