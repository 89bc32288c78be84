package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.TestGame;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.ConnectionHandler;
import com.lanvetix.curseofaros.net.PacketCodec;
import com.lanvetix.curseofaros.net.PacketType;
import com.lanvetix.curseofaros.util.Platform;

import app.hash.Isaac;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The client as the program joins it, without a window: libGDX's headless backend; the assets zip
 * packed by the update-server stand-in into a temporary folder that Gdx.files.local points at; and
 * the client's own pipeline (frame decoder, PacketCodec, ConnectionHandler) on an EmbeddedChannel,
 * where each server frame is written as bytes. LOGIN_SUCCESS goes first, so GameScreen loads as it
 * does on a real login; every later opcode is ISAAC-offset as the server sends it.
 */
public final class GameClient {
    public static final int PLAYER_ID = 7;
    /** Where LOGIN_SUCCESS puts the player: tile (40, 24). */
    public static final float START_X = 40 * 16, START_Y = 24 * 16;
    /** Errors the client reported (GameApp.reportError -> Platform.logError) and analytics events. */
    public static final List<Throwable> errors = Collections.synchronizedList(new ArrayList<>());
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** The arguments of the last call of each Platform method. */
    public static final Map<String, Object[]> platformCalls = new ConcurrentHashMap<>();

    private static EmbeddedChannel channel;
    private static Isaac serverOut;
    private static volatile Throwable died;

    private GameClient() {
    }

    public static synchronized void login() throws Exception {
        // A set channel means the login ran; every test class shares this one client.
        if (channel != null) return;
        File dir = java.nio.file.Files.createTempDirectory("client").toFile();
        // deleteOnExit runs in reverse order of registration, so the zip goes before its folder.
        dir.deleteOnExit();
        File zip = new File(dir, "assets.zip");
        zip.deleteOnExit();
        java.nio.file.Files.write(zip.toPath(), TestGame.packAssets(Paths.get("assets")));
        System.setProperty("updater.events_url", "http://localhost:1/t/");

        // An error thrown on the render thread outside ConnectionHandler's guard ends that thread.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> died = e);
        // postRunnable is not overridden here, so posted work runs on the headless render thread.
        new HeadlessApplication(new ApplicationAdapter() {
        });
        // GL and the local-file redirect are in place before the main menu loads anything.
        TestGame.installGl();
        TestGame.redirectLocalFiles(dir);
        Constructor<?> platform = Class.forName("com.lanvetix.curseofaros.DesktopLauncher$DesktopPlatform")
                .getDeclaredConstructor();
        platform.setAccessible(true);
        Object desktop = platform.newInstance();
        GameApp.errorReporter = (Platform) Proxy.newProxyInstance(Platform.class.getClassLoader(),
                new Class<?>[]{Platform.class}, (p, m, a) -> {
                    if (m.getName().equals("logError")) errors.add((Throwable) a[0]);
                    if (m.getName().equals("trackEvent")) events.add(a[0] + " " + a[1]);
                    // Methods with no arguments pass null, which this map cannot hold, so they go
                    // unrecorded.
                    if (a != null) platformCalls.put(m.getName(), a);
                    return call(m, desktop, a);
                });
        PacketType.getRegistry();
        // The player logs in from the main menu, which loads the config and the fonts.
        onRender(() -> {
            ScreenManager.setScreen(ScreenManager.mainMenuScreen);
            return null;
        });
        channel = new EmbeddedChannel(new LengthFieldBasedFrameDecoder(65535, 0, 4, 0, 4),
                new LengthFieldPrepender(4, false), new PacketCodec(), new ConnectionHandler());
        int[] seed = {11, 22, 33, 44};
        // Id 2 goes out raw because serverOut is still null.
        send(2, b -> {
            b.writeInt(PLAYER_ID);
            BufferUtil.writeString(b, "Tester");
            b.writeFloat(START_X).writeFloat(START_Y).writeInt(0xFF8000).writeInt(0);
            for (int s : seed) b.writeInt(s);
            b.writeBoolean(false);
        });
        // Seeded only after LOGIN_SUCCESS, so every later send uses one ISAAC int, as the server
        // does.
        serverOut = new Isaac(seed);
        // Waits until everything the login posted, the screen switch included, has run.
        onRender(() -> null);
    }

    private static Object call(Method m, Object target, Object[] args) throws Throwable {
        m.setAccessible(true);
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Every actor of the given type under root, root included, in drawing order. */
    public static <T extends Actor> List<T> find(Actor root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof Group) {
            // Depth first, each parent before its children, in child order.
            for (Actor child : ((Group) root).getChildren()) found.addAll(find(child, type));
        }
        return found;
    }

    /** The texts of the labels under root. */
    public static List<String> texts(Actor root) {
        List<String> texts = new ArrayList<>();
        for (Label label : find(root, Label.class)) texts.add(label.getText().toString());
        return texts;
    }

    /** One server frame: u32 length, u16 opcode (offset once the ciphers are on), the payload. */
    public static void send(int id, Consumer<ByteBuf> payload) {
        ByteBuf body = Unpooled.buffer();
        payload.accept(body);
        // Example: id 606 with an ISAAC int of -1000 gives (606 - 1000) & 0xFFFF = 65142.
        int opcode = serverOut == null ? id : (id + serverOut.nextInt()) & 0xFFFF;
        ByteBuf frame = Unpooled.buffer().writeInt(2 + body.readableBytes()).writeShort(opcode).writeBytes(body);
        channel.writeInbound(frame);
        channel.checkException();
        Object out;
        while ((out = channel.readOutbound()) != null) ((ByteBuf) out).release();
    }

    /**
     * Runs the check on the render thread after every message sent so far has run there, and fails
     * if the client reported an error meanwhile.
     */
    public static <T> T onRender(Callable<T> check) throws Exception {
        // Slot 0 holds the check's result, slot 1 anything it threw.
        Object[] result = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                result[0] = check.call();
            } catch (Throwable t) {
                result[1] = t;
            }
            done.countDown();
        });
        // Waits up to 60 seconds, checking every 50 ms whether the render thread died.
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60); !done.await(50, TimeUnit.MILLISECONDS); ) {
            if (died != null || System.nanoTime() > end) throw new AssertionError("render thread stopped", died);
        }
        if (!errors.isEmpty()) {
            AssertionError e = new AssertionError("client reported " + errors);
            e.initCause(errors.get(0));
            // Cleared so the next check fails only on errors reported after this one.
            errors.clear();
            throw e;
        }
        // A throwable from the check is rethrown as its own type, not wrapped.
        if (result[1] instanceof Exception) throw (Exception) result[1];
        if (result[1] != null) throw (Error) result[1];
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }
}
