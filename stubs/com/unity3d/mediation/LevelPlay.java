// Stand-in for LevelPlay's start (see com.ironsource.mediationsdk.IronSource): init succeeds for any
// app key that is not empty, on the main thread, and then loads the legacy rewarded video.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;

public class LevelPlay {

    public enum AdFormat {
        REWARDED, INTERSTITIAL, BANNER
    }

    public static void init(Context context, final LevelPlayInitRequest request, final LevelPlayInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Here any non-empty key succeeds offline, while the real LevelPlay checks the key
                // with its servers.
                if (request.appKey == null || request.appKey.isEmpty()) {
                    listener.onInitFailed(new LevelPlayInitError(508, "Init failed - appKey is missing"));
                    return;
                }
                listener.onInitSuccess(new LevelPlayConfiguration(request.userId));
                if (request.legacyAdFormats.contains(AdFormat.REWARDED)) {
                    IronSource.loadRewardedVideo();
                }
            }
        });
    }
}
