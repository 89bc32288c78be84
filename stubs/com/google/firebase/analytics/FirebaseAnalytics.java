// Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics (not served by any registry here).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Writes each event and user property to the log; nothing is sent anywhere.
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** logEvent(name, params) */
    public void c(String name, Bundle params) {
        // Unlike the library, names get no length or prefix check.
        System.out.println("Analytics event: " + name + " " + (params == null ? "{}" : params.toString()));
    }

    /** setUserProperty(name, value) */
    public void j(String name, String value) {
        System.out.println("Analytics user property: " + name + " = " + value);
    }
}
