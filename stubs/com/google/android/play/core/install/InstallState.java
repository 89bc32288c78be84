// Stand-in for Play Core's com.google.android.play.core.install.InstallState (not served by any registry here).
package com.google.android.play.core.install;

/**
 * The progress of an update being downloaded or installed.
 */
public class InstallState {

    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    /** installStatus() */
    public int c() {
        return installStatus;
    }
}
