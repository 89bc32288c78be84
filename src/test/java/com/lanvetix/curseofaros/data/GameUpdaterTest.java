/*
 * Runs GameUpdater.checkForUpdates against local HTTP servers and checks what the callback reports
 * and what lands in a temporary local folder. A class set-up picks a free loopback port, points
 * the updater's config and events URLs at it and installs a headless app with the desktop
 * Platform. The tests then run in name order: first with nothing listening, then with UpdateServer
 * started on that port, then with short-lived servers whose address is forced into GameUpdater's
 * configUrl field. Each check blocks on a latch until onFinished fires, and later tests rely on
 * the assets.zip that test b leaves behind.
 */
package com.lanvetix.curseofaros.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.util.Platform;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import updateserver.UpdateServer;

/**
 * GameUpdater's update check, called as LoadingScreen calls it, against the update-server stand-in
 * on loopback. The client's local files (Gdx.files.local) go to a temporary folder. The stand-in
 * cannot be stopped once started, so the check without a server runs first (method names order).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameUpdaterTest {
    private static File dir;

    /** The UpdateCallback side of LoadingScreen: what it is told, and when it is done. */
    private static final class Check implements GameUpdater.UpdateCallback {
        /**
         * The test waits on the latch from its own thread, so the list is synchronized and the
         * result fields are volatile; the latch's countDown also publishes them to the waiting
         * test.
         */
        final List<String> messages = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch finished = new CountDownLatch(1);
        volatile boolean success;
        volatile Throwable error;

        @Override
        public void onProgress(String msg, float pctProgress) {
            messages.add(msg);
        }

        @Override
        public void onFinished(boolean success, Throwable error) {
            this.success = success;
            this.error = error;
            finished.countDown();
        }
    }

    @BeforeClass
    public static void startClient() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port that is free now, where test
        // a finds nothing listening and UpdateServer later binds through updateserver.port.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        String base = "http://127.0.0.1:" + port;
        System.setProperty("updateserver.port", String.valueOf(port));
        System.setProperty("updater.config_url", base + "/game/config");
        System.setProperty("updater.events_url", base + "/t/");
        dir = java.nio.file.Files.createTempDirectory("updater").toFile();

        new HeadlessApplication(new ApplicationAdapter() {
        });
        TestGame.redirectLocalFiles(dir);
        // The desktop Platform is a private nested class, so it is built through reflection and
        // set as GameApp.errorReporter.
        Constructor<?> desktop = Class.forName("com.lanvetix.curseofaros.DesktopLauncher$DesktopPlatform")
                .getDeclaredConstructor();
        desktop.setAccessible(true);
        GameApp.errorReporter = (Platform) desktop.newInstance();
    }

    @AfterClass
    public static void removeLocalFiles() throws IOException {
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(dir.toPath())) {
            // Reverse path order lists children before their folder, so each folder is already
            // empty when its delete runs.
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    private static Check checkForUpdates() throws InterruptedException {
        Check check = new Check();
        GameUpdater.checkForUpdates(check);
        // Fails after 60 seconds instead of hanging when onFinished is never called.
        assertTrue("update check did not finish", check.finished.await(60, TimeUnit.SECONDS));
        return check;
    }

    @Test
    public void a_withoutServerTheErrorReachesTheCallback() throws Exception {
        Check check = checkForUpdates();
        assertFalse(check.success);
        assertTrue(String.valueOf(check.error), check.error instanceof IOException);
        String last = check.messages.get(check.messages.size() - 1);
        // The last progress message is the fixed heading followed by the error's simple class
        // name.
        assertTrue(last, last.startsWith("Error downloading update!\n" + check.error.getClass().getSimpleName()));
        assertFalse(new File(dir, "assets.zip").exists());
    }

    @Test
    public void b_assetsAreFetchedOnlyWhenTheChecksumDiffers() throws Exception {
        // Starts the update server on the port chosen in startClient; it stays up for the rest of
        // the run.
        UpdateServer.main(new String[0]);
        File zip = new File(dir, "assets.zip");
        // A zip with different bytes makes the local checksum differ from the server's
        // assets_checksum, which forces a download.
        java.nio.file.Files.write(zip.toPath(), "an older assets.zip".getBytes("UTF-8"));

        Check stale = checkForUpdates();
        assertTrue(String.valueOf(stale.error), stale.success);
        assertTrue(stale.messages.toString(), stale.messages.contains("Downloading update..."));
        String checksum = GameUpdater.config.getProperty("assets_checksum");
        // After the download, the local file's SHA-256 hex equals the checksum named by the
        // fetched config.
        assertEquals(checksum, GameUpdater.sha256Hex(java.nio.file.Files.readAllBytes(zip.toPath())));
        // The file fetched is the zip the client reads its assets from.
        assertTrue(GameUpdater.openZipAsset("config/engine.json").readString("UTF-8").contains("eula_version"));

        // A second check with the now matching file must skip the download and end on the
        // up-to-date message.
        Check current = checkForUpdates();
        assertTrue(String.valueOf(current.error), current.success);
        assertFalse(current.messages.toString(), current.messages.contains("Downloading update..."));
        assertEquals("Up to date.", current.messages.get(current.messages.size() - 1));
    }

    /**
     * The audio zip the config names is fetched when its checksum differs and unpacked under local
     * storage, where AudioManager reads it; an entry whose path leaves that folder is skipped.
     */
    @Test
    public void c_audioZipIsUnpackedButNoEntryLeavesLocalStorage() throws Exception {
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        // An entry named ../<temporary folder name>-escaped.ogg would resolve to a sibling of the
        // temporary folder if it were unpacked as it stands.
        String escaped = "../" + dir.getName() + "-escaped.ogg";
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            for (String name : new String[]{escaped, "audio/music/9.ogg"}) {
                out.putNextEntry(new java.util.zip.ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
            }
        }
        byte[] audio = zip.toByteArray();
        String checksum = GameUpdater.sha256Hex(audio);
        // The config keeps the current assets_checksum, so only the audio zip differs; the audio
        // URL is left open and completed with this server's address in the /config handler below.
        String config = "assets_checksum=" + GameUpdater.config.getProperty("assets_checksum")
                + "\naudio_checksum_android=" + checksum + "\naudio_url_android=";
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/config", ex -> reply(ex, (config + base + "/audio.zip").getBytes("UTF-8")));
        server.createContext("/audio.zip", ex -> reply(ex, audio));
        server.start();
        // configUrl is a private static field; it is overwritten so the check reads this server's
        // config, and its old value is restored in finally so later tests use the usual URL.
        java.lang.reflect.Field configUrl = GameUpdater.class.getDeclaredField("configUrl");
        configUrl.setAccessible(true);
        Object stock = configUrl.get(null);
        try {
            File sha = new File(dir, "audio.zip.sha256");
            long deadline = System.currentTimeMillis() + 30000;
            // Waiting for musicDownloading to drop keeps that fetch from racing this check; the
            // same 30-second deadline covers both loops.
            while (GameUpdater.musicDownloading) {   // the previous test's fetch
                assertTrue("audio fetch did not end", System.currentTimeMillis() < deadline);
                Thread.sleep(20);
            }
            configUrl.set(null, base + "/config");
            checkForUpdates();
            // Unpacking still runs after checkForUpdates returns, so this polls until
            // audio.zip.sha256 holds the new checksum, which the test takes as the end of the
            // fetch.
            while (!(sha.exists() && checksum.equals(new String(java.nio.file.Files.readAllBytes(sha.toPath()), "UTF-8")))) {
                assertTrue("audio zip not unpacked", System.currentTimeMillis() < deadline);
                Thread.sleep(20);
            }
        } finally {
            configUrl.set(null, stock);
            server.stop(0);
        }
        assertTrue(GameUpdater.musicReady);
        // The valid entry is unpacked under the local folder, with its own name as its content.
        assertEquals("audio/music/9.ogg", new String(java.nio.file.Files.readAllBytes(new File(dir, "audio/music/9.ogg").toPath()), "UTF-8"));
        // The ../ entry was skipped, so no file exists beside the temporary folder.
        assertFalse(new File(dir, escaped).exists());
    }

    /** An assets URL the server answers with an error status fails the check and keeps the old zip. */
    @Test
    public void d_anErrorStatusIsNotSavedAsTheAssetsZip() throws Exception {
        File zip = new File(dir, "assets.zip");
        byte[] old = java.nio.file.Files.readAllBytes(zip.toPath());
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The checksum ab cannot match the local zip, so a download is tried; /missing.zip has no
        // handler, so HttpServer answers 404.
        server.createContext("/config", ex -> reply(ex, ("assets_checksum=ab\nassets_url=" + base + "/missing.zip").getBytes("UTF-8")));
        server.start();
        java.lang.reflect.Field configUrl = GameUpdater.class.getDeclaredField("configUrl");
        configUrl.setAccessible(true);
        Object stock = configUrl.get(null);
        try {
            configUrl.set(null, base + "/config");
            Check check = checkForUpdates();
            assertFalse(check.success);
            // String.valueOf guards against a null message, so the assertion fails instead of
            // throwing.
            assertTrue(String.valueOf(check.error), String.valueOf(check.error.getMessage()).startsWith("HTTP 404"));
        } finally {
            configUrl.set(null, stock);
            server.stop(0);
        }
        // The bytes from test b are unchanged, so the error page was not written over assets.zip.
        assertTrue(java.util.Arrays.equals(old, java.nio.file.Files.readAllBytes(zip.toPath())));
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
