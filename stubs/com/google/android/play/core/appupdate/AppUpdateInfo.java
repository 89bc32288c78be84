// Stand-in for Play Core's com.google.android.play.core.appupdate.AppUpdateInfo (not served by any registry here).
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * What the store said about updates of the app.
 */
public class AppUpdateInfo {

    private final int updateAvailability;
    private final int installStatus;
    private final Integer clientVersionStalenessDays;
    private final int updatePriority;

    private AppUpdateInfo(int updateAvailability, int installStatus,
                          Integer clientVersionStalenessDays, int updatePriority) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
        this.clientVersionStalenessDays = clientVersionStalenessDays;
        this.updatePriority = updatePriority;
    }

    static AppUpdateInfo noUpdate() {
        return new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN, null, 0);
    }

    /** updateAvailability() */
    public int j() {
        return updateAvailability;
    }

    /** clientVersionStalenessDays(): days since the update was published, null with no update. */
    public Integer c() {
        return clientVersionStalenessDays;
    }

    /** updatePriority(), 0 to 5. */
    public int k() {
        return updatePriority;
    }

    /** installStatus() */
    public int e() {
        return installStatus;
    }

    /**
     * Only an available update can be started, and then with either flow.
     */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        // The update type is ignored here; Play Core also requires that flow type to be allowed.
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE;
    }
}
