// Stand-in for the ironSource SDK with LevelPlay mediation (com.ironsource.* and
// com.unity3d.mediation.*), which serves no ads here: the members the SDK's ironSource plugin
// calls. LevelPlay.init succeeds for any app key that is not empty and then loads a rewarded video;
// showing it reports opened, rewarded and closed to the registered listener on the main thread,
// then the next video loads. Settings handed in (metadata, consent, server parameters) are kept.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IronSource {

    /** The reward every placement of the stand-in grants; the example or a test may change it. */
    public static String rewardName = "reward";
    public static int rewardAmount = 1;

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<String, List<String>> metaData = new HashMap<>();
    private static final Map<String, String> serverParameters = new HashMap<>();
    private static LevelPlayRewardedVideoListener rewardedVideoListener;
    private static AdInfo loadedVideo;
    private static boolean consent;
    private static boolean adaptersDebug;
    private static int testSuiteLaunches;

    public static void setMetaData(String key, String value) {
        setMetaData(key, Arrays.asList(value));
    }

    public static void setMetaData(String key, List<String> values) {
        metaData.put(key, values);
    }

    public static void setAdaptersDebug(boolean enabled) {
        adaptersDebug = enabled;
    }

    public static void setConsent(boolean given) {
        consent = given;
    }

    /** The test suite is a screen of the real SDK; the stand-in counts its launches. */
    public static void launchTestSuite(Context context) {
        testSuiteLaunches++;
        System.out.println("IronSource test suite launched; metadata " + metaData + ", adapters debug " + adaptersDebug);
    }

    public static int getTestSuiteLaunches() {
        return testSuiteLaunches;
    }

    /**
     * Does nothing here; the real SDK follows the activity lifecycle through these calls.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return loadedVideo != null;
    }

    public static void clearRewardedVideoServerParameters() {
        serverParameters.clear();
    }

    public static void setRewardedVideoServerParameters(Map<String, String> parameters) {
        serverParameters.putAll(parameters);
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    public static void showRewardedVideo(final String placementName) {
        final AdInfo video = loadedVideo;
        loadedVideo = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                LevelPlayRewardedVideoListener listener = rewardedVideoListener;
                if (listener == null) {
                    return;
                }
                if (video == null) {
                    listener.onAdShowFailed(new IronSourceError(509, "Show Fail - No ads to show"), new AdInfo());
                    return;
                }
                // The placement id is always 0 and the reward comes from rewardName and
                // rewardAmount, not from a placement set up on a server.
                Placement placement = new Placement(placementName, 0, rewardName, rewardAmount);
                System.out.println("IronSource rewarded video shown at " + placementName + "; server parameters " + serverParameters + ", consent " + consent);
                // All three events fire in one main-thread turn with nothing on screen; a real ad
                // reports closed only when the user leaves it.
                listener.onAdOpened(video);
                listener.onAdRewarded(placement, video);
                listener.onAdClosed(video);
                loadRewardedVideo();
            }
        });
    }

    /** Called by LevelPlay.init once the SDK is up, and after each show. */
    public static void loadRewardedVideo() {
        main.post(new Runnable() {
            @Override
            public void run() {
                loadedVideo = new AdInfo();
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onAdAvailable(loadedVideo);
                }
            }
        });
    }
}
