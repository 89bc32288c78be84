/*
 * Sends a server timestamp (402) one hour ahead of the local clock and checks that
 * ServerConnection.getServerTime follows the server clock rather than the local one.
 */
package com.lanvetix.curseofaros.net.messages;

import static org.junit.Assert.assertTrue;

import com.lanvetix.curseofaros.net.ServerConnection;

import org.junit.BeforeClass;
import org.junit.Test;

/** 402: the server's clock becomes the client's server time. */
public class TimestampMessageTest {
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    @Test
    public void serverTimeFollowsTheServerClock() throws Exception {
        // One hour ahead, so a client that ignored the message would read about 3,600,000 ms
        // short.
        long hourAhead = System.currentTimeMillis() + 3_600_000L;
        GameClient.send(402, b -> b.writeLong(hourAhead));
        GameClient.onRender(() -> null);
        long skew = ServerConnection.getServerTime() - hourAhead;
        // Allows 0 up to but not including 60,000 ms for the time passed while the message was
        // handled.
        assertTrue(String.valueOf(skew), skew >= 0 && skew < 60_000L);
    }
}
