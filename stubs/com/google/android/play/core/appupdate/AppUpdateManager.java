// Stand-in for Play Core's com.google.android.play.core.appupdate.AppUpdateManager (not served by any registry here).
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallStateUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the store for updates of the installed app. The stand-in has no store: it always reports
 * that no update is available, so no update flow can start and no install state ever changes.
 */
public class AppUpdateManager {

    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    AppUpdateManager() {
    }

    /** getAppUpdateInfo() */
    public Task<AppUpdateInfo> d() {
        return Tasks.forResult(AppUpdateInfo.noUpdate());
    }

    /**
     * completeUpdate(): installs a downloaded flexible update. None is ever downloaded here, so
     * the task fails as the library's does.
     */
    public Task<Void> c() {
        return Tasks.forException(new IllegalStateException("No downloaded update to install."));
    }

    /** registerListener(listener) */
    public synchronized void e(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns false when the update type is not allowed, which, with no update, it never is.
     */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity,
                                            int requestCode) throws IntentSender.SendIntentException {
        return info.isUpdateTypeAllowed(appUpdateType);
    }
}
