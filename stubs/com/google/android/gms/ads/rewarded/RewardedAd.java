// Stand-in (see MobileAds): a rewarded ad. load() fills any ad unit id that is not empty; show()
// plays the ad through to its end on the main thread, once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.UUID;

public class RewardedAd {

    /** The reward every ad unit of the stand-in grants; the example or a test may change it. */
    public static String rewardType = "reward";
    public static int rewardAmount = 1;

    private static final Handler main = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo(UUID.randomUUID().toString());
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Any non-empty id fills at once on the main thread; the SDK fetches from the network and can
     * fail, for example when there is no fill.
     */
    public static void load(Context context, final String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: empty ad unit id"));
                } else {
                    callback.onAdLoaded(new RewardedAd(adUnitId));
                }
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /** Shown, impression, paid, reward, dismissed; an ad shown before fails to show. */
    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final boolean again = shown;
        shown = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (again) {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
                if (onPaidEventListener != null) {
                    // The stand-in earns nothing.
                    onPaidEventListener.onPaidEvent(new AdValue(0, "USD", 0));
                }
                rewardListener.onUserEarnedReward(new RewardItem(rewardType, rewardAmount));
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
