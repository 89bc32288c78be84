// Stand-in for Play Core's com.google.android.play.core.review.ReviewManager (not served by any registry here).
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Shows the store's rating prompt. The stand-in has no prompt: the flow ends at once, as the
 * library's does when the store decides not to show it.
 */
public class ReviewManager {

    ReviewManager() {
    }

    /** requestReviewFlow() */
    public Task<ReviewInfo> b() {
        return Tasks.forResult(new ReviewInfo());
    }

    /** launchReviewFlow(activity, info) */
    public Task<Void> a(Activity activity, ReviewInfo reviewInfo) {
        // Both arguments are ignored and the task always succeeds.
        return Tasks.forResult(null);
    }
}
