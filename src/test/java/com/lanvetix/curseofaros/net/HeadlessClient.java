package com.lanvetix.curseofaros.net;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.util.Platform;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The client's runtime for the net tests: libGDX's headless backend and the desktop platform
 * (DesktopLauncher's), whose report() texts are kept. What the network thread posts to the render
 * thread is queued; runMessages() runs the part ConnectionHandler posts (the messages' run()) on
 * the calling thread. Screen switches (LoginSuccessMessage.run, ServerConnection.onDisconnected)
 * stay queued: they load the screens' assets, which these tests do not have.
 */
final class HeadlessClient {
    static final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private static final Queue<Runnable> posted = new ConcurrentLinkedQueue<>();

    private HeadlessClient() {
    }

    static synchronized void start() throws Exception {
        // Once errorReporter is set the runtime is already up, so any number of test classes can
        // call start and only the first builds it.
        if (GameApp.errorReporter != null) return;
        System.setProperty("updater.events_url", "http://127.0.0.1:9/t/");
        new HeadlessApplication(new ApplicationAdapter() {
        }) {
            @Override
            public void postRunnable(Runnable runnable) {
                // Nothing posted runs on a render thread; it waits here until runMessages polls
                // it.
                posted.add(runnable);
            }
        };
        Constructor<?> desktop = Class.forName("com.lanvetix.curseofaros.DesktopLauncher$DesktopPlatform")
                .getDeclaredConstructor();
        desktop.setAccessible(true);
        Object platform = desktop.newInstance();
        GameApp.errorReporter = (Platform) Proxy.newProxyInstance(Platform.class.getClassLoader(),
                new Class<?>[]{Platform.class}, (p, m, a) -> {
                    // The text is recorded before the call is forwarded, so it is kept even if the
                    // desktop report throws.
                    if (m.getName().equals("report")) reports.add((String) a[0]);
                    try {
                        return m.invoke(platform, a);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflection wrapper so callers see the platform's own
                        // exception.
                        throw e.getCause();
                    }
                });
    }

    static void runMessages() {
        for (Runnable r; (r = posted.poll()) != null; ) {
            // Every runnable is taken off the queue. Those whose class is not nested in
            // ConnectionHandler are dropped here, not run.
            if (r.getClass().getEnclosingClass() == ConnectionHandler.class) r.run();
        }
    }
}
