// Stand-in for Google Play In-App Review (a store service, not rebuilt here): the members the SDK calls.
// The store offers a review only to an app it installed; elsewhere the request fails. The review
// sheet tells nobody whether a review was left: its task only completes.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class ReviewManager {

    private static final String STORE_PACKAGE = "com.android.vending";

    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (STORE_PACKAGE.equals(installer)) {
            source.setResult(new ReviewInfo());
        } else {
            source.setException(new IllegalStateException("The app was not installed by the Play Store"));
        }
        return source.getTask();
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // Completes at once and shows nothing, while the real flow may show a review sheet before
        // its task completes.
        source.setResult(null);
        return source.getTask();
    }
}
