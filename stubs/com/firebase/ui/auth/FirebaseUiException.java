// Stand-in for FirebaseUI Auth's com.firebase.ui.auth.FirebaseUiException (not served by any registry here).
package com.firebase.ui.auth;

/**
 * A sign-in failure with one of FirebaseUI's error codes (for example 5, an anonymous upgrade
 * merge conflict, and 6, a different email than expected).
 */
public class FirebaseUiException extends Exception {

    private final int errorCode;

    public FirebaseUiException(int errorCode) {
        super("FirebaseUI error code " + errorCode);
        this.errorCode = errorCode;
    }

    public FirebaseUiException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
