/*
 * Drives the main menu headlessly and checks what each tap leads to, through eula.txt,
 * game.settings, recorded URLs, counted sign-in calls and real sockets. HeadlessClient is started
 * once for the class. openMenu prepares eula.txt, shows the screen at 1280x720 and renders one
 * frame, and field reads the screen's private members by reflection. The world test serves a world
 * list from a local HTTP server and opens two listening sockets as worlds. It then checks that
 * signing in connects to the chosen world with the token in its handshake, and that closing that
 * connection brings the client back to DISCONNECTED.
 */
package com.lanvetix.curseofaros.engine.screens.mainmenu;

import static com.lanvetix.curseofaros.ui.HeadlessClient.label;
import static com.lanvetix.curseofaros.ui.HeadlessClient.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.ConnectionState;
import com.lanvetix.curseofaros.net.ServerConnection;
import com.lanvetix.curseofaros.ui.HeadlessClient;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main menu as GameApp shows it (ScreenManager.setScreen, resize, a frame), driven through
 * touches on its stage: the terms gate, the music mute setting, links, the world list and sign-in.
 */
public class MainMenuScreenTest {
    private static final MainMenuScreen screen = ScreenManager.mainMenuScreen;

    @BeforeClass
    public static void startClient() throws Exception {
        HeadlessClient.start();
    }

    /**
     * Files the client keeps in its local directory, such as eula.txt and game.settings.
     */
    private static File local(String name) {
        return new File(HeadlessClient.localDir, name);
    }

    /**
     * null deletes eula.txt, as if no version had ever been accepted; any other value is written
     * as the file's text.
     */
    private static void openMenu(String eulaVersion) throws Exception {
        File eula = local("eula.txt");
        if (eulaVersion == null) eula.delete();
        else Files.write(eula.toPath(), eulaVersion.getBytes(StandardCharsets.UTF_8));
        ScreenManager.setScreen(screen);
        screen.resize(1280, 720);
        screen.render(); // one frame: the overlays take the state they show
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(String name) throws Exception {
        Field f = MainMenuScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(screen);
    }

    @Test
    public void termsGateBlocksSignInUntilIAcceptWritesTheConfiguredVersion() throws Exception {
        // Cleared here so that a token left over from another test plays no part.
        HeadlessClient.signInToken = null;
        openMenu("0");
        Group eulaPanel = field("eulaPanel");
        assertTrue("an older accepted version shows the terms", eulaPanel.isVisible());
        // The number of sign-in calls before the tap; if it is unchanged afterwards, the gate
        // held.
        int signIns = HeadlessClient.signIns.size();
        tap(field("googleLoginButton"));
        assertEquals("no sign-in while the terms are unanswered", signIns, HeadlessClient.signIns.size());
        HeadlessClient.openedUrls.clear();
        tap(label(eulaPanel, "Read"));
        assertEquals(Arrays.asList("https://company.example/eula"), HeadlessClient.openedUrls);

        tap(label(eulaPanel, "I Accept"));
        // The version written must be the engine config's, 1 here, which is why the file holding
        // "0" counted as older.
        String version = Integer.toString(EngineConfig.current.eulaVersion);
        assertEquals("1", version);
        assertEquals(version, new String(Files.readAllBytes(local("eula.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(eulaPanel.isVisible());
        // One frame after accepting, before the sign-in button is tapped again.
        screen.render();
        tap(field("googleLoginButton"));
        assertEquals(signIns + 1, HeadlessClient.signIns.size());

        openMenu(version);
        assertFalse("the accepted version is remembered", this.<Group>field("eulaPanel").isVisible());
        openMenu(null);
        assertTrue("no eula.txt: terms again", this.<Group>field("eulaPanel").isVisible());
    }

    @Test
    public void musicMuteToggleIsSavedInGameSettings() throws Exception {
        local("game.settings").delete();
        openMenu("1");
        Image toggle = field("musicToggleButton");
        tap(toggle);
        // The two icons are told apart by the x of their region in the atlas.
        assertEquals("the muted icon", 218, ((TextureRegionDrawable) toggle.getDrawable()).getRegion().getRegionX());

        // reset and load reread game.settings, so the check sees what was written to disk and not
        // the value in memory.
        GameSettings.reset();
        GameSettings.load();
        assertTrue("muted is in game.settings", GameSettings.getBooleanOr("login.music_mute", false));
        openMenu("1");
        Image rebuilt = field("musicToggleButton");
        assertEquals("a new menu starts muted", 218, ((TextureRegionDrawable) rebuilt.getDrawable()).getRegion().getRegionX());
        tap(rebuilt);
        GameSettings.reset();
        GameSettings.load();
        // The default true makes this check fail if the key were missing, so unmuting must store
        // an explicit false.
        assertFalse(GameSettings.getBooleanOr("login.music_mute", true));
    }

    @Test
    public void linksOpenThroughThePlatform() throws Exception {
        openMenu("1");
        HeadlessClient.openedUrls.clear();
        // The buttons are tapped in the order their URLs are expected to appear in openedUrls.
        for (String button : new String[]{"wikiButton", "discordButton", "redditButton", "patreonButton"})
            tap(field(button));
        assertEquals(Arrays.asList("https://wiki.example", "https://chat.example/invite", "https://forum.example/r/game",
                "https://donate.example/page"), HeadlessClient.openedUrls);
    }

    @Test
    public void chosenWorldFromTheWorldListGetsTheSignInToken() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 picks free ports, and a backlog of 1 is enough because only the second world
        // should receive a connection.
        try (ServerSocket worldA = new ServerSocket(0, 1, loopback); ServerSocket worldB = new ServerSocket(0, 1, loopback)) {
            String worlds = "[" + world(7, "Aros A", worldA.getLocalPort()) + "," + world(8, "Aros B", worldB.getLocalPort()) + "]";
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            http.createContext("/worlds.json", ex -> {
                byte[] body = worlds.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            http.start();
            // The list URL is set before the menu opens, and worlds is set to null so the wait
            // below can only end on a fresh fetch.
            GameUpdater.config.setProperty("worldlist", "http://127.0.0.1:" + http.getAddress().getPort() + "/worlds.json");
            GameUpdater.worlds = null;
            openMenu("1");
            // One deadline bounds both the wait for the list and, 20 seconds later, the wait for
            // the disconnect.
            long deadline = System.currentTimeMillis() + 10_000;
            while (GameUpdater.worlds == null && System.currentTimeMillis() < deadline) Thread.sleep(20);
            http.stop(0);
            GameUpdater.config.remove("worldlist");
            assertEquals(2, GameUpdater.worlds.length);

            tap(field("serverSelectButton"));
            Group popup = field("serverPopup");
            assertTrue("the server button opens the world popup", popup.isVisible());
            assertNotNull(label(field("serverList"), "Aros A"));
            tap(label(field("serverList"), "Aros B").getParent());
            assertFalse(popup.isVisible());
            Group serverButton = field("serverSelectButton");
            // The multiplexer's first processor is taken as the menu stage, to check that the
            // rebuilt server button is on it.
            Stage stage = (Stage) ((InputMultiplexer) HeadlessClient.inputProcessor).getProcessors().get(0);
            assertTrue("the chosen world is on the server button", stage.getActors().contains(serverButton, true));
            assertNotNull(label(serverButton, "Aros B"));

            // With a token set, the tap signs in and connects to the world chosen above.
            HeadlessClient.signInToken = "token-of-test-user";
            tap(field("googleLoginButton"));
            assertEquals("token-of-test-user", ServerConnection.lastMessage);
            worldB.setSoTimeout(10_000);
            Socket game = worldB.accept();
            game.setSoTimeout(10_000);
            DataInputStream in = new DataInputStream(game.getInputStream());
            // DataInputStream.readInt reads a 4-byte big-endian length, then exactly that many
            // handshake bytes are read.
            byte[] handshake = new byte[in.readInt()];
            in.readFully(handshake);
            byte[] token = "token-of-test-user".getBytes(StandardCharsets.UTF_8);
            boolean found = false;
            // Every offset is tried, because only the token's presence in the handshake is
            // checked, not its position.
            for (int i = 0; i + token.length <= handshake.length && !found; i++)
                found = Arrays.equals(Arrays.copyOfRange(handshake, i, i + token.length), token);
            assertTrue("the handshake to the chosen world carries the token", found);

            // The world closes the connection: the client goes back to the menu
            game.close();
            // Waits up to 20 seconds past the first deadline for the client to notice the closed
            // socket.
            while (ServerConnection.getState() != ConnectionState.DISCONNECTED && System.currentTimeMillis() < deadline + 20_000)
                Thread.sleep(20);
            // The latch lets the test thread wait until the posted runnable has run.
            CountDownLatch menuShown = new CountDownLatch(1);
            Gdx.app.postRunnable(menuShown::countDown); // runs after the client's own switch back
            assertTrue(menuShown.await(10, TimeUnit.SECONDS));
            assertEquals(ConnectionState.DISCONNECTED, ServerConnection.getState());
        }
    }

    /**
     * Builds one entry of the world list JSON, with the host set to loopback and the port of a
     * local socket.
     */
    private static String world(int id, String name, int port) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"region\":\"de\",\"host\":\"127.0.0.1\",\"port\":" + port
                + ",\"include_in_randomization\":true,\"players\":3}";
    }
}
