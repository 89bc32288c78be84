// Stand-in for FirebaseUI Auth's com.firebase.ui.auth.IdpResponse (not served by any registry here).
package com.firebase.ui.auth;

import android.content.Intent;

/**
 * The outcome of one sign-in, carried as extras of the sign-in intent (see AuthUI).
 */
public class IdpResponse {

    static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    private static final String EXTRA_PROVIDER = "extra_idp_provider";
    private static final String EXTRA_EMAIL = "extra_idp_email";
    private static final String EXTRA_ERROR = "extra_idp_error";

    private final String providerType;
    private final String email;
    private final FirebaseUiException error;

    private IdpResponse(String providerType, String email, FirebaseUiException error) {
        this.providerType = providerType;
        this.email = email;
        this.error = error;
    }

    static void put(Intent intent, String providerType, String email) {
        intent.putExtra(EXTRA_PROVIDER, providerType);
        intent.putExtra(EXTRA_EMAIL, email);
    }

    /**
     * The result intent of a sign-in that failed with the given error.
     */
    public static Intent getErrorIntent(Exception e) {
        FirebaseUiException error = e instanceof FirebaseUiException ? (FirebaseUiException) e
                : new FirebaseUiException(0 /* UNKNOWN_ERROR */, e.getMessage(), e);
        return new Intent().putExtra(EXTRA_ERROR, error);
    }

    /**
     * Null when there is no result intent or it holds no response (the user backed out).
     */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_ERROR)) {
            return new IdpResponse(null, null, (FirebaseUiException) data.getSerializableExtra(EXTRA_ERROR));
        }
        if (data == null || !data.hasExtra(EXTRA_PROVIDER)) {
            return null;
        }
        return new IdpResponse(data.getStringExtra(EXTRA_PROVIDER), data.getStringExtra(EXTRA_EMAIL), null);
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public FirebaseUiException getError() {
        return error;
    }

    /** getError() */
    public FirebaseUiException j() {
        return getError();
    }

    /**
     * The provider id the user signed in with, such as "google.com".
     */
    public String getProviderType() {
        return providerType;
    }

    /** getEmail() */
    public String i() {
        return email;
    }
}
