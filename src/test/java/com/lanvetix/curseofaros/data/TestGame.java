package com.lanvetix.curseofaros.data;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.net.ConnectionHandler;
import com.lanvetix.curseofaros.net.ConnectionState;
import com.lanvetix.curseofaros.net.PacketCodec;
import com.lanvetix.curseofaros.net.ServerConnection;
import com.lanvetix.curseofaros.util.Platform;

import io.netty.channel.embedded.EmbeddedChannel;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test set-up shared by the headless tests: libGDX's headless backend, a GL that hands out handles and
 * reports compiled shaders, local files in a temporary folder (not the shared working directory), a
 * Platform that records GameApp.reportError's errors, and assets.zip packed from /assets by the
 * update-server stand-in's own packing.
 */
public final class TestGame {
    /** Every error the code reported through GameApp.reportError. */
    public static final List<Throwable> errors = Collections.synchronizedList(new ArrayList<>());
    public static File localDir;
    /** Answers of the test Platform by method name (e.g. "getCountryCode"); other calls get a zero value. */
    public static final java.util.Map<String, java.util.function.Function<Object[], Object>> platformAnswers =
        new java.util.concurrent.ConcurrentHashMap<>();

    private TestGame() {
    }

    public static void start() throws Exception {
        // reportError also posts the error as an event: keep that on loopback.
        System.setProperty("updater.events_url", "http://127.0.0.1:9/t/");
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative rate keeps the headless backend from calling render, so tests drive
        // everything themselves.
        config.updatesPerSecond = -1;
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        localDir = java.nio.file.Files.createTempDirectory("tests-core").toFile();
        FileHandle localRoot = new HeadlessFileHandle(localDir, Files.FileType.Absolute);
        // The folder is removed only when the JVM exits, not after each test.
        Runtime.getRuntime().addShutdownHook(new Thread(localRoot::deleteDirectory));
        redirectLocalFiles(localDir);
        installGl();
        GameApp.errorReporter = (Platform) Proxy.newProxyInstance(Platform.class.getClassLoader(),
            new Class[]{Platform.class}, (proxy, m, args) -> {
                // Errors are recorded and then still answered like any other call.
                if (m.getName().equals("logError")) errors.add((Throwable) args[0]);
                if (platformAnswers.containsKey(m.getName())) return platformAnswers.get(m.getName()).apply(args);
                Class<?> r = m.getReturnType();
                if (r == boolean.class) return false;
                if (r == int.class) return 0;
                if (r == String.class) return "";
                // Unlisted calls get a zero value; Arch gets X86_64 instead of null.
                if (r == Platform.Arch.class) return Platform.Arch.X86_64;
                return null;
            });
    }

    /** Points local files (Gdx.files.local, FileType.Local and the local storage path) at this folder. */
    public static void redirectLocalFiles(File dir) {
        Files real = Gdx.files;
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class[]{Files.class},
            (proxy, m, args) -> {
                boolean local = m.getName().equals("local")
                    || (m.getName().equals("getFileHandle") && args[1] == Files.FileType.Local);
                // An absolute handle under dir keeps every local read and write inside the
                // temporary folder.
                if (local) return new HeadlessFileHandle(new File(dir, (String) args[0]), Files.FileType.Absolute);
                // Ends with "/" so a file name can be appended directly.
                if (m.getName().equals("getLocalStoragePath")) return dir.getPath() + "/";
                // Everything else goes to the real Files.
                return invoke(m, real, args);
            });
    }

    /** A GL (libGDX's headless backend sets none) that hands out handles and reports shaders compiled and linked. */
    public static void installGl() {
        // A one-element array lets the lambda keep a counter. Handles start at 1 because GL
        // reserves 0 for "no object".
        int[] handles = {0};
        GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class},
            (proxy, m, args) -> {
                String name = m.getName();
                // && binds before ||: only the glGen forms that return an int, plus every glCreate
                // call, get a new handle.
                if (name.startsWith("glGen") && m.getReturnType() == int.class || name.startsWith("glCreate")) {
                    return ++handles[0];
                }
                if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                    int pname = (Integer) args[1];
                    ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                }
                if (m.getReturnType() == String.class) return "";
                if (m.getReturnType() == boolean.class) return false;
                if (m.getReturnType() == int.class) return 0;
                if (m.getReturnType() == float.class) return 0f;
                return null;
            });
        Gdx.gl = Gdx.gl20 = gl;
    }

    /** start(), then local assets.zip packed from the shipped folder /assets. */
    public static void startWithAssets() throws Exception {
        start();
        useAssets(Path.of("assets"));
    }

    /** Makes local assets.zip the zip of this folder. */
    public static void useAssets(Path folder) throws Exception {
        Gdx.files.local("assets.zip").writeBytes(packAssets(folder), false);
    }

    /** The zip the update-server stand-in serves for an asset folder (each entry through XorInputStream). */
    public static byte[] packAssets(Path folder) throws Exception {
        Method pack = Class.forName("updateserver.UpdateServer").getDeclaredMethod("packAssets", Path.class);
        pack.setAccessible(true);
        return (byte[]) pack.invoke(null, folder);
    }

    /**
     * The game connection as the client's own pipeline end sees it: packets the client sends go through
     * PacketCodec into this channel's outbound queue (u16 opcode, then the payload).
     */
    public static EmbeddedChannel connect() {
        EmbeddedChannel channel = new EmbeddedChannel(new PacketCodec());
        ConnectionHandler.channel = channel;
        ServerConnection.setState(ConnectionState.CONNECTED);
        return channel;
    }

    private static Object invoke(Method m, Object target, Object[] args) throws Throwable {
        try {
            return m.invoke(target, args);
        } catch (InvocationTargetException e) {
            // The target's own exception is rethrown instead of the reflection wrapper.
            throw e.getCause();
        }
    }
}
