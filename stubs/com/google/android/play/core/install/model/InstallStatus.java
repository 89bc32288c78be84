// Stand-in for Play Core's com.google.android.play.core.install.model.InstallStatus (not served by any registry here).
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int UNKNOWN = 0;
    public static final int DOWNLOADED = 11;

    private InstallStatus() {
    }
}
