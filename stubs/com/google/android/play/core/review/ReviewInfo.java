// Stand-in for Google Play In-App Review (a store service, not rebuilt here): the members the SDK calls.
// What a review request hands on to launchReviewFlow.
package com.google.android.play.core.review;

public class ReviewInfo {

    ReviewInfo() {
    }
}
