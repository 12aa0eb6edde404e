// Stand-in for the Google Mobile Ads SDK (AdMob), which serves no ads here: the members the SDK's
// AdMob plugin calls. Initialization always succeeds; a rewarded ad loads for any ad unit id that is
// not empty and shows as a finished view: shown, impression, paid (nothing earned), reward, dismissed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static InitializationStatus status;

    /** Completes on the main thread, as the SDK does. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                status = new InitializationStatus();
                if (listener != null) {
                    listener.onInitializationComplete(status);
                }
            }
        });
    }

    /** Null until initialize has completed. */
    public static InitializationStatus getInitializationStatus() {
        return status;
    }
}
