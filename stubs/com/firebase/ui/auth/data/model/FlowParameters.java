// Stand-in for FirebaseUI Auth's com.firebase.ui.auth.data.model.FlowParameters (not served by any registry here).
package com.firebase.ui.auth.data.model;

/**
 * The settings of one sign-in flow; only whether an anonymous user may be upgraded is kept.
 */
public class FlowParameters {

    private final boolean enableAnonymousUpgrade;

    public FlowParameters(boolean enableAnonymousUpgrade) {
        this.enableAnonymousUpgrade = enableAnonymousUpgrade;
    }

    public boolean isAnonymousUpgradeEnabled() {
        return enableAnonymousUpgrade;
    }
}
