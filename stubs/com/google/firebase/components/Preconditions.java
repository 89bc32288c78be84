// Stand-in for Firebase's com.google.firebase.components.Preconditions (not served by any registry here).
package com.google.firebase.components;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
