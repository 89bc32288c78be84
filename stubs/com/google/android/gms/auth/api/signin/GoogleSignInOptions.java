// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions (not served by any registry here).
package com.google.android.gms.auth.api.signin;

/**
 * What a Google sign-in asks the account for.
 */
public class GoogleSignInOptions {

    /**
     * Only three flags are kept; the library's options also carry scopes and server client
     * settings, which this stub cannot set.
     */
    private final boolean requestId;
    private final boolean requestEmail;
    private final boolean requestProfile;

    private GoogleSignInOptions(boolean requestId, boolean requestEmail, boolean requestProfile) {
        this.requestId = requestId;
        this.requestEmail = requestEmail;
        this.requestProfile = requestProfile;
    }

    @Override
    public String toString() {
        return "GoogleSignInOptions{id=" + requestId + ", email=" + requestEmail + ", profile=" + requestProfile + "}";
    }

    public static class Builder {

        private boolean requestId;
        private boolean requestEmail;
        private boolean requestProfile;

        /** requestId() */
        public Builder d() {
            requestId = true;
            return this;
        }

        /** requestEmail() */
        public Builder c() {
            requestEmail = true;
            return this;
        }

        /** requestProfile() */
        public Builder f() {
            requestProfile = true;
            return this;
        }

        /** build() */
        public GoogleSignInOptions b() {
            return new GoogleSignInOptions(requestId, requestEmail, requestProfile);
        }
    }
}
