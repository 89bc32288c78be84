/*
 * Starts GameServer on a daemon thread, bound to loopback ports chosen at run time, points GameApp
 * at it, and logs in through the main menu's private submitServerSelection, called by reflection.
 * startServer waits until the ping port accepts connections before any test runs. After each test,
 * disconnect closes the channel and waits for DISCONNECTED, so the next login starts from a clean
 * state. One test signs in and waits for the pong to a time ping; the other sends a null token and
 * checks the refusal shown on the menu's error label.
 */
package com.lanvetix.curseofaros.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.google.firebase.auth.FirebaseUser;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.TestGame;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.screens.mainmenu.MainMenuScreen;

import io.netty.channel.Channel;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import gameserver.GameServer;

/**
 * Login through ServerConnection, started as the main menu starts it (sign-in, then
 * submitServerSelection with the token), against the game-server stand-in on loopback.
 */
public class ServerConnectionTest {

    @BeforeClass
    public static void startServer() throws Exception {
        HeadlessClient.start();
        // A port of 0 means no usable pair has been found yet.
        int port = 0;
        while (port == 0) {
            // Port 0 lets the system pick a free game port, and the ping port at that port plus
            // 2000 must also bind for the pair to be accepted.
            try (ServerSocket game = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                 ServerSocket ping = new ServerSocket(game.getLocalPort() + 2000, 1, InetAddress.getLoopbackAddress())) {
                // The pair is only probed here; both sockets close at the end of the try, before
                // the server binds them.
                port = game.getLocalPort();
            } catch (IOException taken) {
                // the ping port (game port + 2000) is taken: another pair
            }
        }
        // The chosen port is set as a system property before the server thread starts.
        System.setProperty("gameserver.port", String.valueOf(port));
        Thread server = new Thread(() -> {
            try {
                GameServer.main(new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "game-server");
        // As a daemon thread, the server does not keep the JVM alive once the tests finish.
        server.setDaemon(true);
        server.start();
        int pingPort = port + 2000;
        // The stand-in binds its ping port after the game port.
        await("game server", () -> {
            // The server counts as up once a connection to its ping port is accepted.
            try (Socket s = new Socket(InetAddress.getLoopbackAddress(), pingPort)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        // This makes the menu take its hostOverride branch, using the numeric loopback address.
        GameApp.hostOverride = "127.0.0.1";
        GameApp.port = port;
    }

    /** The menu's own submitServerSelection (its hostOverride branch), as its sign-in button calls it. */
    private static void submitServerSelection(String token) {
        try {
            // The method is looked up by name and parameter type; if either changes, the lookup
            // fails and the failure is wrapped in an AssertionError.
            Method submit = MainMenuScreen.class.getDeclaredMethod("submitServerSelection", String.class);
            submit.setAccessible(true);
            // It runs on the main menu instance that ScreenManager holds.
            submit.invoke(ScreenManager.mainMenuScreen, token);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        // The wait lasts up to 30 seconds, polling every 20 ms, and the condition is checked
        // before the deadline is.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("no " + what);
            Thread.sleep(20);
        }
    }

    @After
    public void disconnect() throws Exception {
        Channel channel = ConnectionHandler.channel;
        // If no channel was ever made, nothing is closed, but the wait below still needs the
        // DISCONNECTED state.
        if (channel != null) channel.close();
        await("disconnect", () -> ServerConnection.getState() == ConnectionState.DISCONNECTED);
        // Runs the messages left by the disconnect before the next test starts.
        HeadlessClient.runMessages();
    }

    @Test
    public void signedInLoginEndsConnectedAsThePlayer() throws Exception {
        // signIn gets the submit method as its callback, and that callback takes a String token.
        GameApp.errorReporter.signIn(ServerConnectionTest::submitServerSelection);
        // The login is done once the character id equals the test account's id.
        await("login", () -> ServerConnection.getCharacterIdValue() == FirebaseUser.TEST_ACCOUNT_ID);
        assertEquals("Tester", ServerConnection.getCharacterName());
        // The session goes on with the opcode offsets mirrored both ways: the time ping gets its pong.
        long pongs = LatencyTracker.getSampleCount();
        ServerConnection.sendTimePing();
        await("pong", () -> {
            // Runs the received messages on each poll, so the pong can be recorded.
            HeadlessClient.runMessages();
            return LatencyTracker.getSampleCount() > pongs;
        });
        assertEquals(ConnectionState.CONNECTED, ServerConnection.getState());
    }

    @Test
    public void handshakeWithoutTokenIsRefusedOnTheMenu() throws Exception {
        // The menu's error label; its font's texture goes to the test GL.
        TestGame.installGl();
        // A new label and a null message ensure the wait below passes only on this test's refusal.
        MainMenuScreen.errorLabel = new Label("", new Label.LabelStyle(new BitmapFont(), Color.WHITE));
        MainMenuScreen.errorMessage = null;

        // A null token means the login carries no sign-in credentials.
        submitServerSelection(null);
        await("refusal", () -> {
            HeadlessClient.runMessages();
            return ServerConnection.getState() == ConnectionState.DISCONNECTED && MainMenuScreen.errorMessage != null;
        });
        // One more pass, so any pending updates are applied before the label is compared.
        HeadlessClient.runMessages();
        // The message is also used as the failure text, so a mismatch shows what actually arrived.
        assertTrue(MainMenuScreen.errorMessage, MainMenuScreen.errorMessage.startsWith("You are not signed in"));
        assertEquals(MainMenuScreen.errorMessage, MainMenuScreen.errorLabel.getText().toString());
    }
}
