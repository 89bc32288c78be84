/*
 * Feeds decoded packets to ConnectionHandler. A packet with no type must still have its buffer
 * released. A banner sent while GameApp.appState is PAUSED must never reach the HUD, while one
 * sent after resuming does.
 */
package com.lanvetix.curseofaros.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvetix.curseofaros.AppState;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.messages.GameClient;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The dispatch of decoded packets: a packet without a type, and flagged messages while the app is paused. */
public class ConnectionHandlerTest {
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    private static void banner(String text) {
        // Builds a 601 packet whose trailing string is the banner text that the HUD checks look
        // for.
        GameClient.send(601, b -> BufferUtil.writeString(b.writeInt(-1).writeInt(0).writeLong(1000), text));
    }

    private static List<String> hud() throws Exception {
        return GameClient.onRender(() -> GameClient.texts(ScreenManager.gameScreen.getHudStage().getRoot()));
    }

    @Test
    public void aPacketWithoutATypeIsReleasedWithoutError() throws Exception {
        // What PacketCodec hands on for an id it has no type for.
        ByteBuf payload = Unpooled.buffer().writeInt(1);
        new ConnectionHandler().channelRead(null, new Packet(null, payload));
        // A reference count of 0 shows that channelRead released the payload even though it had
        // nothing to dispatch.
        assertEquals(0, payload.refCnt());
    }

    @Test
    public void flaggedMessagesAreDroppedWhilePaused() throws Exception {
        GameApp.appState = AppState.PAUSED;
        try {
            banner("while away");
        } finally {
            // This is restored in finally so that a failed send cannot leave later tests running
            // paused.
            GameApp.appState = AppState.ACTIVE;
        }
        assertFalse(hud().contains("while away"));
        banner("welcome back");
        assertTrue(hud().contains("welcome back"));
    }
}
