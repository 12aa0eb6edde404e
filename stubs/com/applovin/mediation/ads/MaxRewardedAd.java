// Stand-in (see com.applovin.sdk.AppLovinSdk): the rewarded ad of one ad unit. loadAd fills once
// the SDK is initialized; showAd plays the loaded ad through on the main thread.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    /** The reward every ad unit of the stand-in grants; the example or a test may change it. */
    public static String rewardLabel = "reward";
    public static int rewardAmount = 1;

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Fills at once for any ad unit once AppLovinSdk reports itself initialized; the real SDK
     * fetches from ad networks and may get no fill.
     */
    public void loadAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!AppLovinSdk.getInstance(null).isInitialized()) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(-5603, "SDK not initialized"));
                    return;
                }
                ready = true;
                listener.onAdLoaded(new MaxAd(adUnitId, null));
            }
        });
    }

    /** customData goes to the server-to-server reward callback, which the stand-in has not. */
    public void showAd(final String placement, final String customData) {
        final boolean wasReady = ready;
        ready = false;
        // The whole view runs in one main-thread task and always grants the reward, where the real
        // ad waits for the user to watch and close it.
        main.post(new Runnable() {
            @Override
            public void run() {
                MaxAd ad = new MaxAd(adUnitId, placement);
                if (!wasReady) {
                    listener.onAdDisplayFailed(ad, new MaxError(-24, "No ad loaded"));
                    return;
                }
                System.out.println("MAX rewarded ad shown at " + placement + "; custom data " + customData);
                listener.onAdDisplayed(ad);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                listener.onUserRewarded(ad, new MaxReward(rewardLabel, rewardAmount));
                listener.onAdHidden(ad);
            }
        });
    }
}
