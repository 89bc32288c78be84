/*
 * Runs the libGDX game loop as the application listener and keeps shared state in static fields
 * such as the debug flag, server port, GL limits, app state and error reporter. The constructor
 * installs shader prefixes and the reporter; create then queries GL limits, builds a white texture
 * and picks the first screen. Each render clears, advances audio and draws the current screen,
 * going through an offscreen framebuffer when framebufferId is above 0 and blitting it to the
 * default one. Screenshots and debug bursts are captured after drawing and written on a worker
 * pool, and reportError packs device and character context into an event.
 */
package com.lanvetix.curseofaros;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.data.assets.TileMap;
import com.lanvetix.curseofaros.engine.FollowCamera;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.audio.AudioManager;
import com.lanvetix.curseofaros.engine.graphics.MapRenderer;
import com.lanvetix.curseofaros.net.ServerConnection;
import com.lanvetix.curseofaros.util.GlQuery;
import com.lanvetix.curseofaros.util.Platform;

import org.jetbrains.annotations.Nullable;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameApp extends com.badlogic.gdx.ApplicationAdapter
{
    /**
     * Turns on StrictMode in the launcher, burst capture in render and a direct start at the main
     * menu.
     */
    public static boolean isDebug;
    public static int port = 21539;
    public static String version;
    public static boolean limitFrameRate;
    /**
     * Points at the most recently constructed instance.
     */
    public static GameApp instance;

    /**
     * Queried in create and attached to error reports.
     */
    public static int maxTextureSize;
    public static int maxTextureUnits;

    /**
     * The launcher writes it on resume and pause.
     */
    public static AppState appState = AppState.ACTIVE;
    public static Platform errorReporter;
    /**
     * When set, the main menu connects to this host on {@link #port} instead of choosing a server.
     */
    public static String hostOverride;

    public static FollowCamera engine;
    public static MapRenderer renderer;
    public static TileMap assets;
    public static Texture blankTexture;
    public static com.badlogic.gdx.graphics.g2d.TextureRegion blankRegion;

    /**
     * Incremented at the start of each render call.
     */
    public static int frameCount;

    /**
     * -1 means no offscreen framebuffer. render, resize and dispose use it only when it is above
     * 0, with fbWidth by fbHeight as its size, both set from the back buffer in create.
     */
    public static int framebufferId = -1;
    public static int fbWidth;
    public static int fbHeight;

    /**
     * Reads one pending GL error and prints its hex code and resolved name, tagged with the
     * preceding step.
     */
    private static void checkGlError(String previous) {
        int code = Gdx.gl.glGetError();
        if (code != 0) {
            String msg = com.badlogic.gdx.graphics.profiling.GLInterceptor.resolveErrorNumber(code);
            System.err.println("<checkError "+previous+"> GL error 0x" + Integer.toHexString(code) + ": " + msg);
        }
    }

    /**
     * Prints nothing for a complete framebuffer, and the status in hex for any unlisted value.
     */
    private static void logFramebufferError(int target) {
        int s = Gdx.gl.glCheckFramebufferStatus(target);
        switch (s) {
            case 36053: // GL_FRAMEBUFFER_COMPLETE
                break; // ok
            case 36054:
                System.err.println("Framebuffer error: GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT");
                break;
            case 36055:
                System.err.println("Framebuffer error: GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT");
                break;
            case 36057:
                System.err.println("Framebuffer error: GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS");
                break;
            case 36182:
                System.err.println("Framebuffer error: GL_FRAMEBUFFER_INCOMPLETE_MULTISAMPLE");
                break;
            case 33305:
                System.err.println("Framebuffer error: GL_FRAMEBUFFER_UNDEFINED");
                break;
            case 36059:
                System.err.println("Framebuffer error: GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER");
                break;
            case 36060:
                System.err.println("Framebuffer error: GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER");
                break;
            case 36061:
                System.err.println("Framebuffer error: GL_FRAMEBUFFER_UNSUPPORTED");
                break;
            default:
                System.err.println("Unknown framebuffer failure state: 0x" + Integer.toHexString(s));
        }
    }

    /**
     * Burst frames stay in memory until the next single screenshot flushes them; 600 only presizes
     * the list.
     */
    private static final ArrayList<PendingFrame> burstFrames = new ArrayList(600);
    /**
     * Four worker threads encode and write PNGs off the render thread.
     */
    private static final ExecutorService screenshotExecutor = Executors.newFixedThreadPool(4);

    /**
     * Start of the current five-second memory-log interval.
     */
    long lastMemoryLogTime = System.currentTimeMillis();
    /**
     * nanoTime deadline of the capture burst; 0 before the first one.
     */
    long burstEndTime = 0;

    /**
     * The constructor timestamp is replaced with a fresh nanoTime when render stores a frame.
     */
    private static class PendingFrame {
        byte[] pixels;
        long timestamp = System.nanoTime();
    }

    /**
     * Sets every fourth byte from index 3 to 0xFF, so an 8-byte, two-pixel buffer changes indices
     * 3 and 7. The Pixmap takes the current back buffer size, so the bytes must match it, and any
     * failure is printed rather than thrown.
     */
    private static void saveScreenshot(byte[] pixels, long timestamp) {
        try {
            for (int i = 4; i <= pixels.length; i += 4) {
                // force the alpha channel to opaque
                pixels[i - 1] = (byte) 0xFF;
            }
            Gdx.files.external("screenshots").mkdirs();
            FileHandle fh = Gdx.files.external("screenshots/" + timestamp + ".png");
            Pixmap pixmap = new Pixmap(
                Gdx.graphics.getBackBufferWidth(), // width
                Gdx.graphics.getBackBufferHeight(), // height
                Pixmap.Format.RGBA8888
            );
            BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
            PixmapIO.writePNG(fh, pixmap);
            pixmap.dispose();
            System.out.println("Screenshot saved to " + fh.file().getAbsolutePath() + ".");
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the screenshot pool. With a burst pending, it writes each buffered frame under its
     * nanoTime stamp and drops the pixels passed in; otherwise it writes those pixels named by
     * currentTimeMillis.
     */
    private static void flushBurst(byte[] pixels) {
        if (!burstFrames.isEmpty()) {
            for (PendingFrame frame : burstFrames) {
                saveScreenshot(frame.pixels, frame.timestamp);
            }
            burstFrames.clear();
        }
        else {
            saveScreenshot(pixels, System.currentTimeMillis());
        }
    }

    /**
     * Ignores null. Otherwise it prints the trace and forwards it to errorReporter.logError when
     * one is set. It then sends a client_errors event with the character id and name, the stack
     * one frame per line, the message, the app type, reporter fields when a reporter exists, and
     * both GL limits.
     */
    public static void reportError(@Nullable Throwable err) {
        if (err == null) return;

        err.printStackTrace();
        if (GameApp.errorReporter != null) GameApp.errorReporter.logError(err);

        try {
            Map<String, Object> data = new HashMap();
            data.put("character_id", ServerConnection.getCharacterIdValue());
            data.put("character_name", ServerConnection.getCharacterName());
            StringBuilder sb = new StringBuilder();
            StackTraceElement[] el = err.getStackTrace();
            for (StackTraceElement e : el) {
                sb.append(e);
                sb.append("\n");
            }
            data.put("stacktrace", sb.toString());
            data.put("message", err.getMessage());
            data.put("os", Gdx.app.getType().name());
            if (errorReporter != null) {
                data.put("device", errorReporter.getLocale());
                data.put("os_version", errorReporter.getSdkLevel());
                data.put("device_model", errorReporter.getModel());
                data.put("device_id", errorReporter.getDeviceId());
                data.put("app_version", errorReporter.getVersion());
                data.put("country", errorReporter.getCountryCode());
                data.put("emulator", errorReporter.isSupported());
                data.put("android_sdk_version", errorReporter.getBuildNumber());

                data.put("build_number", errorReporter.getPlatformCode());
                data.put("abi", errorReporter.getArch().toString());
            }
            data.put("max_texture_size", maxTextureSize);
            data.put("max_textures", maxTextureUnits);
            GameUpdater.sendEvent("client_errors", data);
        }
        catch (Exception x) {
            // Errors while reporting are ignored.
        }
    }

    /**
     * Prints only when the stored size equals the given one; it changes no state.
     */
    private static void checkFramebufferSize(int width, int height) {
        if (GameApp.fbWidth == width && GameApp.fbHeight == height) {
            System.out.println("FB already properly sized.");
        }
    }

    /**
     * Must run on the GL thread. Returns -1 when glGenFramebuffer gives an id below 1, or when
     * either renderbuffer id is below 1, after unbinding. Otherwise it returns the id with width
     * by height color and depth/stencil renderbuffers attached and the default framebuffer
     * rebound. The first glGetError call discards older errors, so checkGlError below sees only
     * errors from this setup.
     */
    private static int createFramebuffer(int width, int height) {
        // Clear any pending errors before starting
        Gdx.gl.glGetError();
        int id = Gdx.gl.glGenFramebuffer();
        if (id < 1) {
            System.err.println("glGenFramebuffer() returned " + id);
            return -1;
        }
        Gdx.gl.glBindFramebuffer(36009, id);

        int colorRb = Gdx.gl.glGenRenderbuffer();
        int depthRb = Gdx.gl.glGenRenderbuffer();

        if (colorRb < 1 || depthRb < 1) {
            System.err.println("Invalid render buffers: " + colorRb + ", " + depthRb);
            Gdx.gl.glBindFramebuffer(36009, 0);
            return -1;
        }
        // Log max renderbuffer size
        IntBuffer maxSize = BufferUtils.newIntBuffer(1);
        // The maximum renderbuffer size is only printed, not checked against width or height.
        Gdx.gl.glGetIntegerv(34024, maxSize);
        int maxRenderbufferSize = maxSize.get(0);
        System.out.println("Max render buffer size: " + maxRenderbufferSize);

        // --- Color buffer ---
        Gdx.gl.glBindRenderbuffer(36161, colorRb);
        Gdx.gl.glRenderbufferStorage(
            36161,
            32856,
            width,
            height
        );
        Gdx.gl.glFramebufferRenderbuffer(
            36009,
            36064,
            36161,
            colorRb
        );
        checkGlError("glFramebufferRenderbuffer");

        // --- Depth/Stencil buffer ---
        Gdx.gl.glBindRenderbuffer(36161, depthRb);
        Gdx.gl.glRenderbufferStorage(
            36161,
            34041,
            width, height);

        Gdx.gl.glFramebufferRenderbuffer(
            36009,
            33306,
            36161,
            depthRb
        );
        checkGlError("glFramebufferRenderbuffer 2");

        // Unbind framebuffer
        Gdx.gl.glBindFramebuffer(36009, 0);
        return id;
    }

    @Override
    public void resize(int width, int height) {
        // The screen resizes first, so with an offscreen framebuffer the viewport set afterwards
        // overrides any viewport the screen set.
        ScreenManager.getCurrentScreen().resize(width, height);
        if (framebufferId > 0) {
            Gdx.gl.glViewport(0, 0, fbWidth, fbHeight);
            System.out.println("Resize FB " + fbWidth + "x" + fbHeight + "; altho we pretend " + Gdx.graphics.getBackBufferWidth() + "x" + Gdx.graphics.getBackBufferHeight());
        }
    }

    @Override
    public void render() {
        ++frameCount;

        boolean tookBurst = false;
        // In debug, a key combination sets the burst deadline 1,000,000,000 ns, one second, ahead.
        if (isDebug && Gdx.input.isKeyJustPressed(30) && Gdx.input.isKeyPressed(59)) {
            burstEndTime = System.nanoTime() + 1000000000L;
        }

        if (framebufferId > 0) {
            // The default framebuffer is cleared to black. Then the offscreen one, if any, is
            // bound and cleared to white so the screen draws into it.
            Gdx.gl.glBindFramebuffer(36160, 0);
        }

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(16640);

        if (framebufferId > 0) {
            Gdx.gl.glBindFramebuffer(36160, framebufferId);
            Gdx.gl.glClearColor(1, 1, 1, 1);
            Gdx.gl.glClear(16640);
        }

        long currentTime = System.currentTimeMillis();
        // Logs heap use every five seconds; 268,435,456 bytes prints as 256MB after two divisions
        // by 1024.
        if (currentTime > (lastMemoryLogTime + 5000)) {
            lastMemoryLogTime = currentTime;
            long total = Runtime.getRuntime().totalMemory();
            long used = total - Runtime.getRuntime().freeMemory();
            long max = Runtime.getRuntime().maxMemory();
            System.out.printf("Memory: %dMB/%dMB. Reserved: %dMB.\n", used / 1024 / 1024, total / 1024 / 1024, max / 1024 / 1024);
        }

        // Audio advances by the frame delta before the screen draws.
        AudioManager.INSTANCE.update(Gdx.graphics.getDeltaTime());
        ScreenManager.getCurrentScreen().render();

        if (framebufferId > 0) {
            // Blit framebuffer back to screen
            int dstWidth = Gdx.graphics.getBackBufferWidth();
            // The whole fbWidth by fbHeight source is stretched to the back buffer width and to
            // its height times the back buffer scale.
            int dstHeight = (int) (Gdx.graphics.getBackBufferHeight() * Gdx.graphics.getBackBufferScale());

            HdpiUtils.toBackBufferX(Gdx.graphics.getWidth());
            HdpiUtils.toBackBufferX(Gdx.graphics.getHeight());

            Gdx.gl.glBindFramebuffer(36009, 0);
            Gdx.gl.glBindFramebuffer(36008, framebufferId);
            Gdx.gl30.glBlitFramebuffer(
                0, 0, fbWidth, fbHeight, // Source rectangle
                0, 0, dstWidth, dstHeight, // Destination rectangle
                16384,
                9729
            );
            checkGlError("glBlitFramebuffer");

            Gdx.gl.glBindFramebuffer(36160, 0);
        }

        // Capture runs after drawing and the blit, flipped so the image is upright. During a
        // burst, each frame's pixels pile up in burstFrames on the render thread. A single capture
        // key press submits a write that also flushes them, so burst frames reach disk only then.
        if (isDebug && System.nanoTime() < burstEndTime) tookBurst = true;
        if (Gdx.input.isKeyJustPressed(142) || tookBurst) {
            byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);
            if (tookBurst) {
                PendingFrame frame = new PendingFrame();
                frame.timestamp = System.nanoTime();
                frame.pixels = pixels;
                burstFrames.add(frame);
                System.out.println("Bursting " + burstFrames.size());
            } else {
                screenshotExecutor.submit(() -> flushBurst(pixels));
            }
        }

        // optional frame cap
        if (limitFrameRate) {
            // The 16 ms sleep adds to render time, so each frame takes at least 16 ms, which
            // allows at most about 62 frames per second.
            try { Thread.sleep(16); } catch (Exception e) {}
        }

    }

    @Override
    public void create() {
        // Starts without an offscreen framebuffer.
        maxTextureSize = GlQuery.queryGlInteger(3379);
        maxTextureUnits = GlQuery.queryGlInteger(35661);
        framebufferId = -1;
        fbWidth = Gdx.graphics.getBackBufferWidth();
        fbHeight = Gdx.graphics.getBackBufferHeight();
        // 2x2 white texture
        Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGB888);
        // With blending off, fill stores white directly; blankRegion spans the whole 2x2 texture.
        pixmap.setBlending(Pixmap.Blending.None);
        pixmap.setColor(1f, 1f, 1f, 1f);
        pixmap.fill();
        blankTexture = new Texture(pixmap);
        blankRegion = new com.badlogic.gdx.graphics.g2d.TextureRegion(GameApp.blankTexture);
        // Debug builds skip the intro screen.
        ScreenManager.setScreen(isDebug ? ScreenManager.mainMenuScreen : ScreenManager.introScreen);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClearDepthf(1);
    }

    public
    GameApp(Platform platformReporter) {
        instance = this;
        // libGDX prepends these static strings to every ShaderProgram compiled afterwards. They
        // set GLSL ES version 100 with high float precision when the fragment stage supports it,
        // else medium, and the fragment prefix also sets sampler2D precision.
        ShaderProgram.prependVertexCode =
            "#version 100\n" +
            "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
            "precision highp float;\n" +
            "#else\n" +
            "precision mediump float;\n" +
            "#endif\n";
        ShaderProgram.prependFragmentCode =
            "#version 100\n" +
            "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
            "precision highp float;\n" +
            "precision highp sampler2D;\n" +
            "#else\n" +
            "precision mediump float;\n" +
            "precision mediump sampler2D;\n" +
            "#endif\n";
        // Lets reportError reach the platform reporter.
        GameApp.errorReporter = platformReporter;
    }

    @Override
    public void dispose() {
        // Tears down the screen, the server connection and the offscreen framebuffer, then ends
        // the process with System.exit except on iOS.
        ScreenManager.getCurrentScreen().dispose();
        ServerConnection.shutdown();
        if (framebufferId > 0) {
            Gdx.gl.glDeleteFramebuffer(framebufferId);
            framebufferId = -1;
        }
        if (Gdx.app.getType() != Application.ApplicationType.iOS) {
            System.exit(0);
        }
    }

}
