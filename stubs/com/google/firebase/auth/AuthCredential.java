// Stand-in for Firebase Auth's com.google.firebase.auth.AuthCredential (not served by any registry here).
package com.google.firebase.auth;

/**
 * Proof of a sign-in with one provider, such as "google.com".
 */
public class AuthCredential {

    private final String provider;

    public AuthCredential(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}
