/*
 * Each test starts the launcher activity and checks one effect it has on the game's shared state:
 * the platform and billing bridge and the GameApp handed to libGDX, the app state on pause and
 * resume, the mandatory update path, sign-in results, update-flow logging, obscured-touch
 * counting, gamepad listing, previous-crash info and the visible-frame offset. Much of that state
 * lives in static fields (GameApp, MainMenuScreen, ScreenManager, AutoClickDetector, ChatWindow),
 * so tests reset what they read beforehand or restore it afterwards. The loopback server runs once
 * for the whole class and collects requests in a shared list, which tests clear before waiting on
 * one.
 */
package com.lanvetix.curseofaros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.auth0.jwt.JWT;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.screens.mainmenu.MainMenuScreen;
import com.lanvetix.curseofaros.ui.ChatWindow;
import com.lanvetix.curseofaros.util.AutoClickDetector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone start: AndroidLauncher created and driven by Robolectric. Robolectric has no EGL, so
 * ShadowGraphics answers libGDX's one EGL question before it builds the GL surface; the GL thread
 * itself never gets a surface here (the game renders on the desktop start). libGDX's native library
 * stays unloaded: nothing on the Android start path calls into it, and a JVM lets only one class
 * loader hold it (Robolectric's sandbox is one, the desktop code's tests use another). The config
 * and events URLs point at a loopback HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidLauncherTest.ShadowGraphics.class, AndroidLauncherTest.ShadowUpdateManager.class},
        instrumentedPackages = {"com.badlogic.gdx.backends.android", "com.google.android.play.core.appupdate"})
public class AndroidLauncherTest {

    // Every product the billing bridge must load; it is compared as a set, so load order does not
    // matter.
    private static final List<String> PRODUCTS = Arrays.asList("shards_100", "shards_500", "shards_1500",
            "shards_5000", "lamps_5", "lamps_30", "lamps_130", "lamps_500", "game_membership");

    @BeforeClass
    public static void startServer() throws Exception {
        // Set before any test builds a launcher, so the first libGDX start in the sandbox already
        // skips native loading.
        GdxNativesLoader.disableNativesLoading = true;
        // One server serves all tests; its requests list is shared and cleared by the tests that
        // wait on it.
        LoopbackServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LoopbackServer.stop();
    }

    private static AndroidLauncher startLauncher() {
        // setup() drives the activity through create, start and resume, unlike the create()-only
        // launch in the first test.
        return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    }

    @Test
    public void onCreateBuildsThePlatformAndHandsGameAppToLibgdx() throws Exception {
        // Both counters are static and shared with other tests, so they are reset to count only
        // this launch.
        LoopbackServer.requests.clear();
        ShadowUpdateManager.infoRequests = 0;
        // Only create() runs, so the checks see what onCreate alone wires up.
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).create();
        AndroidLauncher launcher = controller.get();
        // Runs the work onCreate posted to the main looper before its results are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The platform bridge, with the store's products registered and loaded through the billing stand-in.
        assertTrue(GameApp.errorReporter instanceof AndroidPlatform);
        AndroidPlatform platform = (AndroidPlatform) GameApp.errorReporter;
        assertTrue(platform.getPayments() instanceof GooglePlayBilling);
        List<String> loaded = new ArrayList<>();
        platform.fetchProducts(loaded::add);
        // Compared as sets, so a product reported twice would still pass; only the set of names is
        // checked.
        assertEquals(new HashSet<>(PRODUCTS), new HashSet<>(loaded));

        // The config connection is warmed, the update service asked once, the push token stored.
        assertNotNull("no request to the config URL", LoopbackServer.await("GET /config"));
        // await gives null when no matching request came in, which fails the check above; the
        // shadowed d must have been called exactly once during this launch.
        assertEquals(1, ShadowUpdateManager.infoRequests);
        assertEquals(FirebaseMessaging.u().x().r(), platform.getStoreName());

        // libGDX runs the game: the listener handed to initialize is the GameApp built on that platform.
        assertSame(launcher, Gdx.app);
        // The listener is checked by type and by identity with GameApp.instance, so the launcher
        // must hand over the very instance GameApp records.
        assertTrue(launcher.getApplicationListener() instanceof GameApp);
        assertSame(GameApp.instance, launcher.getApplicationListener());
        assertSame(platform, GameApp.errorReporter);
    }

    @Test
    public void pauseAndResumeSetTheAppState() {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        // setup() ends with the activity resumed, so the state starts ACTIVE; the same controller
        // then drives onPause and onResume.
        assertEquals(AppState.ACTIVE, GameApp.appState);
        controller.pause();
        assertEquals(AppState.PAUSED, GameApp.appState);
        controller.resume();
        assertEquals(AppState.ACTIVE, GameApp.appState);
    }

    @Test
    public void mandatoryUpdateCheckWithoutUpdateOpensTheStorePageAndTellsTheMenu() throws Exception {
        AndroidLauncher launcher = startLauncher();
        // Drops the activities started during launch, so the next started activity is the one
        // checkForUpdate opens.
        shadowOf(launcher).clearNextStartedActivities();
        // The static menu fields and the queued runnables are reset, so the asserts below see only
        // this call's message; the label uses a glyphless font since no GL context exists.
        MainMenuScreen.errorMessage = null;
        MainMenuScreen.errorLabel = new Label("", new Label.LabelStyle(emptyFont(), Color.WHITE));
        launcher.getRunnables().clear();

        launcher.checkForUpdate(true);

        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("no store page opened", store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.lanvetix.curseofaros", store.getDataString());

        // The message reaches the menu through libGDX's render-thread queue, about a second later.
        long end = System.currentTimeMillis() + 10_000;
        while (launcher.getRunnables().size == 0 && System.currentTimeMillis() < end) Thread.sleep(50);
        // Polls for up to 10 s in 50 ms steps, then runs the queued runnables on the test thread
        // so the menu fields are set before the asserts.
        for (Runnable runnable : launcher.getRunnables()) runnable.run();
        assertEquals("Your game needs updating!", MainMenuScreen.errorMessage);
        assertEquals("Your game needs updating!", MainMenuScreen.errorLabel.getText().toString());
    }

    @Test
    public void signInResultReachesTheCallbackWithTheTokenAndAFailureIsReported() throws Exception {
        AndroidLauncher launcher = startLauncher();
        List<String> tokens = new ArrayList<>();
        GameApp.errorReporter.signIn(tokens::add);
        Intent signIn = shadowOf(launcher).getNextStartedActivityForResult().intent;

        // The same intent is passed back as the result data; with RESULT_OK the callback gets one
        // token, a JWT whose aid claim is the test account id.
        shadowOf(launcher).receiveResult(signIn, Activity.RESULT_OK, signIn);
        assertEquals(1, tokens.size());
        assertEquals(FirebaseUser.TEST_ACCOUNT_ID, (int) JWT.decode(tokens.get(0)).getClaim("aid").asInt());

        // Cleared so the await below can only match the report of this failure.
        LoopbackServer.requests.clear();
        shadowOf(launcher).receiveResult(signIn, Activity.RESULT_CANCELED,
                IdpResponse.getErrorIntent(new Exception("sign-in refused by test")));
        // A cancelled result must not reach the callback again, so the token count stays at 1.
        assertEquals(1, tokens.size());
        String report = LoopbackServer.await("POST /t/client_errors");
        assertNotNull("the sign-in error was not reported", report);
        assertTrue(report, report.contains("sign-in refused by test"));
    }

    @Test
    public void updateFlowResultIsLoggedOnlyWhenItFailed() {
        AndroidLauncher launcher = startLauncher();
        // System.out is swapped for an autoflushing capture and restored in finally, so a failing
        // assert cannot leave later tests printing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // RESULT_OK prints nothing; RESULT_CANCELED has the value 0, which is why the expected
            // line ends in Result code: 0.
            launcher.onActivityResult(721077, Activity.RESULT_OK, null);
            assertFalse(printed.toString().contains("Update flow failed"));
            launcher.onActivityResult(721077, Activity.RESULT_CANCELED, null);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("Update flow failed! Result code: 0"));
    }

    @Test
    public void obscuredTouchReleasesOnTheGameScreenAreCounted() {
        AndroidLauncher launcher = startLauncher();
        // The private static currentScreen is set by reflection; the last line puts it back to
        // null so later tests do not inherit the game screen.
        ReflectionHelpers.setStaticField(ScreenManager.class, "currentScreen", ScreenManager.gameScreen);
        int before = tapCount();

        // Only a release carrying FLAG_WINDOW_IS_OBSCURED counts: an obscured press adds 0, a
        // clean release adds 0, an obscured release adds 1.
        launcher.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, MotionEvent.FLAG_WINDOW_IS_OBSCURED));
        launcher.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0));
        assertEquals(before, tapCount());
        launcher.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, MotionEvent.FLAG_WINDOW_IS_OBSCURED));
        assertEquals(before + 1, tapCount());

        ReflectionHelpers.setStaticField(ScreenManager.class, "currentScreen", ScreenManager.mainMenuScreen);
        // The same obscured release on the main menu leaves the count at before + 1.
        launcher.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, MotionEvent.FLAG_WINDOW_IS_OBSCURED));
        assertEquals(before + 1, tapCount());
        ReflectionHelpers.setStaticField(ScreenManager.class, "currentScreen", null);
    }

    @Test
    public void gamepadDeviceIdsListOnlyGamepadsAndJoysticks() {
        AndroidLauncher launcher = startLauncher();
        InputManager inputManager = launcher.getSystemService(InputManager.class);
        // Device 41 mixes gamepad and keyboard sources and is still listed, 42 is a joystick, 43 a
        // touchscreen that must be left out.
        shadowOf(inputManager).addInputDevice(device(41, InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_KEYBOARD));
        shadowOf(inputManager).addInputDevice(device(42, InputDevice.SOURCE_JOYSTICK));
        shadowOf(inputManager).addInputDevice(device(43, InputDevice.SOURCE_TOUCHSCREEN));

        List<?> ids = launcher.getGamepadDeviceIds();
        assertEquals(new HashSet<>(Arrays.asList(41, 42)), new HashSet<>(ids));
        // The set comparison hides duplicates, so the size check makes sure each device appears
        // once.
        assertEquals(2, ids.size());
    }

    @Test
    public void previousCrashInfoIsTheFirstAnrWithATrace() {
        AndroidLauncher launcher = startLauncher();
        // Nothing recorded yet, so there is no previous crash to report.
        assertNull(launcher.getPreviousCrashInfo());

        ActivityManager am = (ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE);
        // A plain crash at time 1000 with no trace, then an ANR at 2000 with a trace and a
        // description; the result must carry the ANR's fields, not the crash's.
        shadowOf(am).addApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setReason(ApplicationExitInfo.REASON_CRASH).setTimestamp(1000L).build());
        shadowOf(am).addApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setReason(ApplicationExitInfo.REASON_ANR).setTimestamp(2000L).setDescription("input dispatching timed out")
                .setTraceInputStream(new ByteArrayInputStream("main thread stack".getBytes(StandardCharsets.UTF_8)))
                .build());

        Map<String, Object> info = launcher.getPreviousCrashInfo();
        assertNotNull(info);
        assertEquals("anr", info.get("type"));
        assertEquals("main thread stack", info.get("trace"));
        assertEquals("input dispatching timed out", info.get("desc"));
        assertEquals(2000L, info.get("time"));
        assertEquals("android", info.get("platform"));
    }

    @Test
    public void globalLayoutPublishesHowFarTheVisibleFrameShrank() {
        AndroidLauncher launcher = startLauncher();
        View gameView = ((AndroidGraphics) launcher.getGraphics()).getView();
        assertTrue(gameView.requestFocus());
        View root = launcher.getWindow().getDecorView().getRootView();
        ShadowDisplay display = shadowOf(launcher.getWindowManager().getDefaultDisplay());
        int height = launcher.getWindowManager().getDefaultDisplay().getHeight();

        // The first layout pass records the full height; shrinking the display by 800 then gives
        // an offset of 800, and restoring it gives 0.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        display.setHeight(height - 800);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(800, ChatWindow.scrollOffset);
        display.setHeight(height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, ChatWindow.scrollOffset);
    }

    private static int tapCount() {
        // tapCount is private and static in AutoClickDetector, so it is read by reflection.
        return ReflectionHelpers.getStaticField(AutoClickDetector.class, "tapCount");
    }

    private static MotionEvent touch(int action, int flags) {
        // One finger pointer at (10, 10) from the touchscreen; the flags argument goes last into
        // MotionEvent.obtain, which is where FLAG_WINDOW_IS_OBSCURED travels.
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = 10f;
        coords.y = 10f;
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, flags);
    }

    private static InputDevice device(int id, int sources) {
        return new InputDevice.Builder().setId(id).setName("device " + id).setSources(sources).build();
    }

    /** A font without glyphs or texture, enough for a Label to hold text off the render thread. */
    private static BitmapFont emptyFont() {
        BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData();
        // With no image paths and one blank region passed in, the BitmapFont constructor has no
        // page file to load.
        data.imagePaths = new String[0];
        return new BitmapFont(data, Array.with(new TextureRegion()), false);
    }

    /**
     * libGDX's question before it builds its GL surface: "is there an EGL config for ES 2.0?".
     * Robolectric has no EGL (javax.microedition's EGL classes stay uninstrumented, with native
     * methods), so the answer is given here: yes. The GL thread never gets a surface here.
     */
    @Implements(AndroidGraphics.class)
    public static class ShadowGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    /** Counts the launcher's questions to the update stand-in, which answers as it does. */
    @Implements(AppUpdateManager.class)
    public static class ShadowUpdateManager {
        /**
         * Static, so it outlives each launcher; tests reset it before counting.
         */
        static int infoRequests;

        @RealObject
        private AppUpdateManager real;

        @Implementation
        protected Task<AppUpdateInfo> d() {
            infoRequests++;
            // directlyOn runs the real d on the same instance without passing through this shadow
            // again, so the count goes up once and the answer stays the real one.
            return Shadow.directlyOn(real, AppUpdateManager.class, "d");
        }
    }
}
