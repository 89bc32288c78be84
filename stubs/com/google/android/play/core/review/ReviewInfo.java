// Stand-in for Play Core's com.google.android.play.core.review.ReviewInfo (not served by any registry here).
package com.google.android.play.core.review;

/**
 * The ticket for one review flow.
 */
public class ReviewInfo {

    ReviewInfo() {
    }
}
