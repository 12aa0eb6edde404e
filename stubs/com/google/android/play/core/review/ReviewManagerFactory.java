// Stand-in for Google Play In-App Review (a store service, not rebuilt here): the members the SDK calls.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {

    public static ReviewManager create(Context context) {
        return new ReviewManager(context.getApplicationContext());
    }
}
