// Stand-in for Play Core's com.google.android.play.core.review.ReviewManagerFactory (not served by any registry here).
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    /** create(context) */
    public static ReviewManager a(Context context) {
        return new ReviewManager();
    }
}
