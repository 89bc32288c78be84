// Stand-in for Firebase Auth's com.google.firebase.auth.GetTokenResult (not served by any registry here).
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    /** getToken() */
    public String g() {
        return token;
    }
}
