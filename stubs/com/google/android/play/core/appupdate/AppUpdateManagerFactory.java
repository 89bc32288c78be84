// Stand-in for Play Core's com.google.android.play.core.appupdate.AppUpdateManagerFactory (not served by any registry here).
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        // The context is ignored here; the library's factory uses it.
        return new AppUpdateManager();
    }
}
