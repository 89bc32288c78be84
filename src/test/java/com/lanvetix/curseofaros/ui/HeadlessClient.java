package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.TestGame;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.ConnectionHandler;
import com.lanvetix.curseofaros.net.ConnectionState;
import com.lanvetix.curseofaros.net.Packet;
import com.lanvetix.curseofaros.net.ServerConnection;
import com.lanvetix.curseofaros.util.Callback;
import com.lanvetix.curseofaros.util.Platform;

import io.netty.buffer.ByteBufUtil;
import io.netty.channel.embedded.EmbeddedChannel;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test support (not a test): the client under libGDX's headless backend. libGDX 1.11's headless
 * backend sets no Gdx.gl, so a GL stand-in answers "compiled"/"linked" and hands out object ids;
 * local files (eula.txt, game.settings, assets.zip) live in a temporary folder; assets.zip is packed
 * from the project's assets/ with the update-server stand-in's own packing; GameApp gets a Platform
 * that records links and sign-ins; the input processor the client sets is kept.
 */
public final class HeadlessClient {
    public static File localDir;
    public static final List<String> openedUrls = new CopyOnWriteArrayList<>();
    public static final List<Callback<String>> signIns = new CopyOnWriteArrayList<>();
    /** The token the test Platform's sign-in hands back (null: the sign-in does not complete). */
    public static volatile String signInToken;
    public static volatile InputProcessor inputProcessor;

    private HeadlessClient() {
    }

    public static synchronized void start() throws Exception {
        // Runs once per JVM: every later call returns at once, because the headless application
        // and the globals below may only be set up once.
        if (localDir != null) return;
        // Set before the client starts, so the updater's events go to the loopback address.
        System.setProperty("updater.events_url", "http://127.0.0.1:9/t/");
        localDir = java.nio.file.Files.createTempDirectory("headless-client").toFile();
        // A local copy for the hook, so it deletes this folder even if localDir changes later.
        File dir = localDir;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(dir.toPath())) {
                // Reverse order deletes files before the folders that hold them, since walk lists
                // a folder before its contents.
                files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            } catch (Exception ignored) {
            }
        }));
        new HeadlessApplication(new ApplicationAdapter() {
        }, new HeadlessApplicationConfiguration());
        TestGame.installGl();
        TestGame.redirectLocalFiles(localDir);
        // The proxy keeps the processor the client sets and hands it back. Every other call goes
        // on to the backend's own Input.
        Input input = Gdx.input;
        Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[]{Input.class}, (p, m, a) -> {
            if (m.getName().equals("setInputProcessor")) inputProcessor = (InputProcessor) a[0];
            if (m.getName().equals("getInputProcessor")) return inputProcessor;
            return m.invoke(input, a);
        });
        // Written before the GameApp is created and before any screen opens.
        java.nio.file.Files.write(new File(localDir, "assets.zip").toPath(), TestGame.packAssets(Paths.get("assets")));
        new GameApp((Platform) Proxy.newProxyInstance(Platform.class.getClassLoader(), new Class<?>[]{Platform.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "openUrl":
                    openedUrls.add((String) a[0]);
                    return null;
                case "signIn":
                    // Kept in signIns, so a test can complete a sign-in later when no token was
                    // set.
                    @SuppressWarnings("unchecked") Callback<String> callback = (Callback<String>) a[0];
                    signIns.add(callback);
                    // The sign-in completes at once only when a token is set.
                    if (signInToken != null) callback.accept(signInToken);
                    return null;
                case "getArch":
                    return Platform.Arch.X86_64;
                case "getCountryCode":
                    return "US";
                case "getExtras":
                    return null;
                default:
                    Class<?> r = m.getReturnType();
                    // Unlisted String methods return "test", int methods 0 and boolean methods
                    // false; any other return type gets null.
                    return r == String.class ? "test" : r == int.class ? 0 : r == boolean.class ? false : null;
            }
        }));
        // An opaque white 2 x 2 texture for GameApp.blankTexture.
        Pixmap white = new Pixmap(2, 2, Pixmap.Format.RGB888);
        white.setColor(1, 1, 1, 1);
        white.fill();
        GameApp.blankTexture = new Texture(white);
    }

    /** The main menu, then the game screen as the login switches to it, with its HUD. */
    public static GameHud openGame() throws Exception {
        start();
        // The main menu first, then the game screen, in the order the login goes through them.
        ScreenManager.setScreen(ScreenManager.mainMenuScreen);
        ScreenManager.setScreen(ScreenManager.gameScreen);
        // The tests' tap points assume this screen size.
        ScreenManager.gameScreen.resize(1396, 720);
        return ScreenManager.gameScreen.getHudStage();
    }

    /** A connected ServerConnection whose channel keeps what the client writes. */
    public static EmbeddedChannel connectChannel() {
        // No handlers on this channel, so written messages stay as Packet objects for sent() to
        // read.
        EmbeddedChannel channel = new EmbeddedChannel();
        ConnectionHandler.channel = channel;
        // The connection counts as connected, as it would after a login.
        ServerConnection.setState(ConnectionState.CONNECTED);
        return channel;
    }

    /** The next packet the client wrote: its id, then its payload bytes as hex (null: none). */
    public static String sent(EmbeddedChannel channel) {
        Packet packet = channel.readOutbound();
        // The hex dump does not move the buffer's reader index.
        return packet == null ? null : packet.getId() + " " + ByteBufUtil.hexDump(packet.getBuffer());
    }

    /**
     * A touch at the actor's local point as libGDX delivers it: to the actor's stage at the screen
     * point (the stage hit-tests, fires touch down and keeps the touch focus for touch up).
     */
    public static void touchDown(Actor actor, float x, float y) {
        // Local point to stage, then to screen (y down). It is rounded because the stage's touch
        // methods take whole pixels.
        Vector2 screen = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
        // Pointer 0, button 0.
        actor.getStage().touchDown(Math.round(screen.x), Math.round(screen.y), 0, 0);
    }

    public static void touchUp(Actor actor, float x, float y) {
        Vector2 screen = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
        actor.getStage().touchUp(Math.round(screen.x), Math.round(screen.y), 0, 0);
    }

    public static void tap(Actor actor, float x, float y) {
        touchDown(actor, x, y);
        // Touch up at the same point; the stage sends it to the actor that took the touch focus on
        // touch down.
        touchUp(actor, x, y);
    }

    /** A tap at the middle of the actor. */
    public static void tap(Actor actor) {
        tap(actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /** The first label under the group whose text starts with the prefix. */
    public static Label label(Group group, String prefix) {
        // Depth-first in child order, so the first label found in that order wins; null when none
        // matches.
        for (Actor child : group.getChildren()) {
            if (child instanceof Label && ((Label) child).getText().toString().startsWith(prefix)) return (Label) child;
            if (child instanceof Group) {
                Label found = label((Group) child, prefix);
                if (found != null) return found;
            }
        }
        return null;
    }
}
