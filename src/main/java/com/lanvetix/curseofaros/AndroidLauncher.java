/*
 * Hosts the game on Android. onCreate makes a platform bridge the global error reporter, hooks
 * layout changes, checks for app updates, requests a push token and finally starts libGDX with a
 * GameApp. Update queries come back through handleUpdateInfo, handleUpdateError or onUpdateStatus.
 * Each update flow started here reports to onActivityResult under request code 721077, and that
 * method also takes sign-in results under code 123. Layout changes drive the chat window's scroll
 * offset, and touches delivered through an obscured window are counted as taps on the game screen.
 */
package com.lanvetix.curseofaros;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import org.jetbrains.annotations.Nullable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.screens.mainmenu.MainMenuScreen;
import com.lanvetix.curseofaros.ui.ChatWindow;
import com.lanvetix.curseofaros.util.AutoClickDetector;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndroidLauncher extends AndroidApplication implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Created first in onCreate; it doubles as GameApp.errorReporter and receives sign-in results
     * through notifyCallback.
     */
    private AndroidPlatform sessionBridge;
    protected String pushToken = "";

    /**
     * Buffers the whole stream in 8192-byte reads until read returns -1, then decodes it as UTF-8.
     * A 20000-byte stream takes reads of 8192, 8192 and 3616 bytes, and the stream is left open.
     */
    public static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        return result.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * Uses the content container's first child, or the decor view's root when the container is
     * missing or empty.
     */
    private View findContentView() {
        ViewGroup parent = findViewById(android.R.id.content);
        View view = null;
        if (parent != null) {
            view = parent.getChildAt(0);
        }
        if (view == null) view = getWindow().getDecorView().getRootView();
        return view;
    }

    /**
     * -1 means no baseline bottom edge has been recorded yet.
     */
    private int lastWindowBottom = -1;

    @Override
    public void onGlobalLayout() {
        // Runs after each layout pass of the root view hooked in onCreate and waits until some
        // view has focus, so the first focused pass sets the baseline. Later passes store how far
        // the visible frame's bottom rose: a baseline of 2000 and a bottom of 1200 give 800, and a
        // bottom back at 2000 gives 0.
        Window window = getWindow();
        if (window == null) return;
        View focused = window.getCurrentFocus();
        if (focused == null) return;
        View rootView = focused.getRootView();
        if (rootView == null) return;
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        if (lastWindowBottom == -1)
            lastWindowBottom = rect.bottom;
        else
            ChatWindow.scrollOffset = lastWindowBottom - rect.bottom;
    }

    /**
     * Null when AppUpdateManagerFactory.create threw in onCreate; checkForUpdate and onResume
     * check for that.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * A priority at or above this takes the immediate flow, like a mandatory update.
     */
    private static final int MIN_UPDATE_PRIORITY = 14;

    /**
     * Listener passed to appUpdateManager.e after a flexible flow starts; it calls
     * appUpdateManager.c() once the state equals InstallStatus.DOWNLOADED.
     */
    private void onUpdateDownloaded(InstallState state) {
        if (state.c() == InstallStatus.DOWNLOADED) {
            appUpdateManager.c();
        }
    }

    /**
     * Acts only when info.j() equals UPDATE_AVAILABLE. It tries the immediate flow, then the
     * flexible one, and returns once either starts; when neither starts, a mandatory check opens
     * the store page. A non-mandatory update with priority 14 gets the immediate flow from the
     * main menu but the flexible one while the game screen is current.
     */
    private void handleUpdateInfo(boolean mandatory, AppUpdateInfo info) {
        if (info.j() == UpdateAvailability.UPDATE_AVAILABLE) {
            Integer priority = info.c();
            // Mandatory or high-priority updates use the immediate flow.
            boolean promptToUpdate = mandatory || info.k() == 5
                    || (priority != null && priority >= MIN_UPDATE_PRIORITY);

            // A failed immediate start is reported and falls through to the flexible attempt.
            if (promptToUpdate && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) && ScreenManager.getCurrentScreen() != ScreenManager.gameScreen) {
                try {
                    appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this, 721077);
                    return;
                }
                catch (IntentSender.SendIntentException e) { GameApp.reportError(e); }
            }
            if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                        info,
                        AppUpdateType.FLEXIBLE,
                        // The current activity making the update request.
                        this,
                        // Include a request code to later monitor this update request.
                        721077
                    );
                    // The return keeps a mandatory check from also opening the store page.
                    appUpdateManager.e(this::onUpdateDownloaded);
                    return;
                } catch (IntentSender.SendIntentException e) { GameApp.reportError(e); }
            }
        }
        if (mandatory) {
            openPlayStore();
        }
    }

    /**
     * A mandatory check still opens the store page when the update query fails.
     */
    private void handleUpdateError(boolean mandatory, Exception e) {
        GameApp.reportError(e);
        if (mandatory) openPlayStore();
    }

    /**
     * Counts sign-in polls; it is reset to 0 in onCreate and after a successful poll.
     */
    private int authRetryCount = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 123 carries a sign-in result read as an IdpResponse; 721077 is the code given to
        // each update flow started here.
        if (requestCode == 123) {
            IdpResponse response = IdpResponse.fromResultIntent(data);
            if (resultCode == RESULT_OK) {
                FirebaseUser user = FirebaseAuth.getInstance().m();
                // If no user exists yet on the first attempt, it polls ten times, 100 ms apart, on
                // the calling thread. After ten misses the post-increment leaves the counter at
                // 11, so later results skip polling and stop at the null check until onCreate
                // resets it.
                if (user == null && authRetryCount == 0) {
                    while (authRetryCount++ < 10) {
                        try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
                        user = FirebaseAuth.getInstance().m();
                        if (user != null) {
                            authRetryCount = 0;
                            // Requests a refreshed ID token and hands it to onSignedIn.
                            user.getIdToken(true).addOnSuccessListener(this::onSignedIn).addOnFailureListener(GameApp::reportError);
                            return;
                        }
                    }
                    return;
                }
                if (user == null) return;
                // A user present without polling takes the onSignedInAgain path, which forwards
                // the token the same way.
                user.getIdToken(true).addOnSuccessListener(this::onSignedInAgain).addOnFailureListener(GameApp::reportError);
            }
            else
            if (response != null)
                GameApp.reportError(response.j());
        }
        else
        if (requestCode == 721077) {
            // A failed update flow is only logged; onResume queries the update state again.
            if (resultCode != RESULT_OK) {
                System.out.println("Update flow failed! Result code: " + resultCode);
            }
        }
    }

    private void onSignedIn(GetTokenResult it) {
        sessionBridge.notifyCallback(it.g());
    }

    private void onSignedInAgain(GetTokenResult it) {
        sessionBridge.notifyCallback(it.g());
    }

    /**
     * When task.v() is false, it reports task.q(); otherwise it keeps task.r() as pushToken if
     * that is non-null. The catch also covers the String cast.
     */
    private void onPushTokenReady(Task task) {
        try {
            if (!task.v()) {
                GameApp.reportError(task.q());
                return;
            }
            String token = (String) task.r();
            if (token != null) pushToken = token;
        } catch (Exception e) {
            GameApp.reportError(e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Android sets FLAG_WINDOW_IS_OBSCURED when another visible window covered this one during
        // the touch. Such ACTION_UP events count as taps only while the game screen is current.
        int isBot = event.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED;
        if (isBot != 0) {
            boolean isUp = event.getAction() == MotionEvent.ACTION_UP;
            if (isUp && ScreenManager.getCurrentScreen() == ScreenManager.gameScreen) {
                AutoClickDetector.recordTap();
            }
        }
        // Every event still reaches super, so counting never blocks input.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned first so that errors reported during the rest of onCreate reach the bridge.
        GameApp.errorReporter = sessionBridge = new AndroidPlatform(this);
        GameUpdater.warmUpConnection();

        // Debug StrictMode allows disk reads and writes on the main thread but logs every other
        // violation and the listed leaks.
        if (GameApp.isDebug) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().permitDiskReads().permitDiskWrites().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .detectActivityLeaks()
                .detectFileUriExposure()
                .detectLeakedRegistrationObjects()
                .detectActivityLeaks()
                .penaltyLog().build());
        }

        super.onCreate(savedInstanceState);

        // The layout listener hangs on the decor view's root, with a null check at each step.
        Window window = getWindow();
        if (window != null) {
             View decorView = window.getDecorView();
             if (decorView != null) {
                View rootView = decorView.getRootView();
                if (rootView != null) {
                    ViewTreeObserver observer = rootView.getViewTreeObserver();
                    if (observer != null) {
                         observer.addOnGlobalLayoutListener(this);
                    }
                }
            }
        }

        // Sensors and wake lock are off, immersive mode is on, and the depth buffer is 16-bit.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useGyroscope = false;
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useWakelock = false;
        config.useImmersiveMode = true;
        config.depth = 16;

        // A creation failure is reported and leaves appUpdateManager null.
        try {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            checkForUpdate(false);
        } catch (Exception e) {
            GameApp.reportError(e);
        }

        // The token arrives asynchronously in onPushTokenReady, possibly after onCreate returns.
        FirebaseMessaging.u().x().addOnCompleteListener(this::onPushTokenReady).addOnFailureListener(GameApp::reportError);

        authRetryCount = 0;
        // libGDX starts last, after the bridge it is given exists.
        initialize(new GameApp(sessionBridge), config);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-querying on each resume lets onUpdateStatus act on an update that was downloaded or
        // left in progress while the app was away.
        GameApp.appState = AppState.ACTIVE;
        if (appUpdateManager != null) {
            appUpdateManager.d().addOnSuccessListener(this::onUpdateStatus).addOnFailureListener(GameApp::reportError);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameApp.appState = AppState.PAUSED;
    }

    /**
     * On InstallStatus.DOWNLOADED it calls appUpdateManager.c(); on
     * DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS it restarts the immediate flow with the same request
     * code.
     */
    private void onUpdateStatus(AppUpdateInfo it) {
        if (it.e() == InstallStatus.DOWNLOADED) {
            appUpdateManager.c();
        } else
        if (it.j() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                appUpdateManager.startUpdateFlowForResult(it, AppUpdateType.IMMEDIATE, this, 721077);
            } catch (Exception e) {
                GameApp.reportError(e);
            }
        }
    }

    /**
     * Touches UI objects, so it runs posted to the libGDX render thread.
     */
    private static void showMainMenuMessage(String message) {
        MainMenuScreen.errorMessage = message;
        MainMenuScreen.errorLabel.setText(message);
    }

    /**
     * Sleeps one second on the calling thread, then posts the label update to the render thread.
     */
    private static void delayShowMessage(String message) {
        try {
            Thread.sleep(1000);
            Gdx.app.postRunnable(() -> showMainMenuMessage(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A separate named thread keeps the one-second wait off the caller's thread.
     */
    private void showMenuErrorAsync(String message) {
        new Thread(() ->
            delayShowMessage(message),
            "thread-mainmenuerror"
        ).start();
    }

    /**
     * A mandatory check schedules the menu message first. With no update manager it opens the
     * store page at once; otherwise the query result reaches handleUpdateInfo or handleUpdateError
     * with the same flag.
     */
    public void checkForUpdate(boolean mandatory) {
        if (mandatory) {
            showMenuErrorAsync("Your game needs updating!");
        }
        if (appUpdateManager == null) {
            if (mandatory) {
                openPlayStore();
            }
            return;
        }
        appUpdateManager.d()
            .addOnSuccessListener(it -> handleUpdateInfo(mandatory, it))
            .addOnFailureListener(it -> handleUpdateError(mandatory, it));
    }

    /**
     * Keeps ids whose source bits contain all of SOURCE_GAMEPAD or all of SOURCE_JOYSTICK, each id
     * once; the list is empty when none match.
     */
    public ArrayList getGamepadDeviceIds() {
        ArrayList<Integer> array = new ArrayList();
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            int sources = device.getSources();
            // Verify that the device has gamepad buttons, control sticks, or both.
            boolean isDpad = (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD;
            boolean isSticks = (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;

            if (isDpad || isSticks) {
                if (!array.contains(id)) array.add(id);
            }
        }
        return array;
    }

    @Nullable
    public Map<String,Object> getPreviousCrashInfo() {
        // From API 30, a null package with pid 0 and maximum 0 asks for all of this app's recorded
        // exits. The first ANR with a trace stream becomes a map. A read failure returns an
        // exception map instead, and null means none was found or the API level is older.
        if (Build.VERSION.SDK_INT >= 30) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ApplicationExitInfo> exitInfoList = am.getHistoricalProcessExitReasons(null, 0, 0);
            for (ApplicationExitInfo exitInfo : exitInfoList) {
                if (exitInfo != null && exitInfo.getReason() == ApplicationExitInfo.REASON_ANR) {
                    try {
                        InputStream exit = exitInfo.getTraceInputStream();
                        if (exit != null) {
                            String dump = readStream(exit);
                            Map<String,Object> map = new HashMap();
                            map.put("type", "anr");
                            map.put("trace", dump);
                            map.put("desc", exitInfo.getDescription());
                            map.put("time", exitInfo.getTimestamp());
                            map.put("platform", "android");
                            return map;
                        }
                    } catch (Exception e) {
                        Map<String,Object> map = new HashMap();
                        map.put("type", "exception");
                        map.put("caller", "getPreviousCrashInfo");
                        map.put("error_message", e.getMessage());
                        map.put("platform", "android");
                        return map;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Opens the game's store details page with an ACTION_VIEW intent.
     */
    public void openPlayStore() {
        String url = "https://play.google.com/store/apps/details?id=" + "com.lanvetix.curseofaros";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
}
