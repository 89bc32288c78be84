// Stand-in for Play Core's com.google.android.play.core.install.InstallStateUpdatedListener (not served by any registry here).
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
