// Stand-in for FirebaseUI Auth's com.firebase.ui.auth.util.data.ProviderUtils (not served by any registry here).
package com.firebase.ui.auth.util.data;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.AuthCredential;

public final class ProviderUtils {

    private ProviderUtils() {
    }

    /**
     * The credential of a social provider's response; null for any other provider, such as
     * email or phone.
     */
    public static AuthCredential getAuthCredential(IdpResponse response) {
        if (response == null || !AuthUI.m.contains(response.getProviderType())) {
            return null;
        }
        return new AuthCredential(response.getProviderType());
    }
}
