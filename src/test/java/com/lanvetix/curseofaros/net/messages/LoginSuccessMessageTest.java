/*
 * Checks that a completed login switches the client to the game screen and builds the local
 * PlayerActor from the server's values. The actor checks run inside GameClient.onRender, on the
 * render thread. The connection's character id and loaded flag are read afterwards from the test
 * thread, once the login has been handled.
 */
package com.lanvetix.curseofaros.net.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.ServerConnection;

import org.junit.Test;

/** 2: the accepted login (sent by GameClient, admin flag false) puts the player's character into the game screen. */
public class LoginSuccessMessageTest {
    @Test
    public void loginPutsThePlayerInTheWorld() throws Exception {
        GameClient.login();
        // The Callable must return something; null is enough when the block only asserts.
        GameClient.onRender(() -> {
            assertSame(ScreenManager.gameScreen, ScreenManager.getCurrentScreen());
            PlayerActor p = PlayerActor.localPlayer;
            assertEquals(GameClient.PLAYER_ID, p.getPlayerId());
            assertEquals("Tester", p.getDisplayName());
            assertEquals(GameClient.START_X, p.getX(), 0f);
            assertEquals(GameClient.START_Y, p.getY(), 0f);
            assertEquals(Color.valueOf("ff8000ff"), p.getColor());
            return null;
        });
        // Read outside onRender, after the render pass above has run, so the login message has
        // been processed.
        assertEquals(GameClient.PLAYER_ID, ServerConnection.getCharacterIdValue());
        assertTrue("not admin, yet the character is loaded", ServerConnection.isCharacterLoaded());
    }
}
