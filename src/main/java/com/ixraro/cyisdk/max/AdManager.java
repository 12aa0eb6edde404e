/*
 * Runs MAX rewarded ads for one ad unit in the whole process, since the ad, the listeners and the
 * callback are all static. init picks the SDK key and ad unit, stores the callback and starts
 * AppLovin; the rewarded ad is created, given the two listeners and loaded only after AppLovin
 * reports that it is ready. show either shows a ready ad with custom data or reports
 * onAdNotLoaded. Every ad event then passes through callbackData, which builds the JSON sent to
 * the stored callback.
 */
package com.ixraro.cyisdk.max;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.config.MaxAdConfig;
import com.ixraro.cyisdk.core.config.UpdateInfoManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.ironsource.ad.AdCallbackType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MAX rewarded ads. All state is static, so there is one MAX setup per process. Each event goes to
 * the init callback as {action, placement, adInfo, error}, with the AdCallbackType names, as the
 * ironSource AdManager sends them.
 */
public class AdManager {

    /**
     * 调试开关,仅供调试时使用
     */
    private static boolean isDebug = false;
    /**
     * Set only once AppLovin is initialized; until then show reports onAdNotLoaded and loads
     * nothing.
     */
    private static MaxRewardedAd rewardedAd;
    /**
     * Replaced by each init call that gets past the key check; events that arrive with no callback
     * are only logged.
     */
    private static ISDKStringCallback<JSONObject> callback;

    public static void openDebug() {
        // Once true, isDebug is never set back to false in this class.
        isDebug = true;
    }

    /**
     * The online config (ad_max_sdk_config) wins; CYPlatform.json's maxSdkKey/maxRewardAdUnitId
     * are the fallback. Without a key or an ad unit, nothing starts and no event is sent.
     */
    public static void init(Context context, ISDKStringCallback<JSONObject> callBack) {
        MaxAdConfig config = UpdateInfoManager.getInstance().getMaxAdConfig();
        // online means a config with a non-empty SDK key; only then are the config's key and
        // privacy choices used.
        boolean online = config != null && !TextUtils.isEmpty(config.getSdkKey());
        String sdkKey = online ? config.getSdkKey() : AppInfoUtil.getMaxSdkKey();
        // The ad unit is chosen separately from the key: a config with an empty key but ad unit X
        // uses the local key with unit X.
        String adUnitId = config == null ? null : config.getRewardAdUnitId();
        final String rewardAdUnitId = TextUtils.isEmpty(adUnitId) ? AppInfoUtil.getMaxRewardAdUnitId() : adUnitId;
        if (TextUtils.isEmpty(sdkKey) || TextUtils.isEmpty(rewardAdUnitId)) {
            LogUtil.e("Max sdkKey or rewardAdUnitId is empty");
            // This return comes before the callback is stored, so an earlier callback stays in
            // place and nothing reports the failure.
            return;
        }
        LogUtil.i("Max AdManager init(); isDebug = " + isDebug + ", config = " + config);

        if (!isDebug) {
            // As for ironSource: releaseType 1 turns debug on too.
            isDebug = AppInfoUtil.getReleaseType() == 1;
        }
        callback = callBack;

        // The privacy choices come only with the online config.
        if (online) {
            // Without the online config, these AppLovin settings are left as they were.
            AppLovinPrivacySettings.setHasUserConsent(config.isHasUserConsent(), context);
            AppLovinPrivacySettings.setDoNotSell(config.isDoNotSell(), context);
        }

        final AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(sdkKey, context)
                .setMediationProvider(AppLovinMediationProvider.MAX)
                .build();
        // Initialization is asynchronous; all setup of the rewarded ad happens in this listener.
        sdk.initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                LogUtil.i("Max init success; " + configuration);
                if (isDebug) {
                    // In debug mode, the MAX mediation debugger opens as soon as AppLovin is
                    // ready.
                    sdk.showMediationDebugger();
                }
                rewardedAd = MaxRewardedAd.getInstance(rewardAdUnitId);
                rewardedAd.setListener(rewardedAdListener);
                rewardedAd.setRevenueListener(revenueListener);
                // This is the first load; later loads come from show on an ad that is not ready,
                // from a failed display and from a closed ad.
                rewardedAd.loadAd();
            }
        });
    }

    /**
     * params: {placementName, roleId, serverId, pushInfo}. The user and role go to the reward
     * callback of the ad server as the ad's custom data. An ad that is not loaded is reported as
     * onAdNotLoaded and loaded again.
     */
    public static void show(Context context, String params) {
        LogUtil.i("Max AdManager show params: " + params);
        try {
            // params must be a JSON object; a parse error is only logged and sends no event.
            JSONObject jsonObject = new JSONObject(params);
            String placementName = jsonObject.optString("placementName");
            if (rewardedAd == null || !rewardedAd.isReady()) {
                JSONObject placement = new JSONObject();
                placement.put("placementName", placementName);
                // The event carries the requested placement name and an adInfo that holds only
                // adPlatform.
                callbackData(AdCallbackType.onAdNotLoaded, placement, getAdInfo(null), null);
                if (rewardedAd != null) {
                    // Before AppLovin is ready rewardedAd is null, so nothing is loaded at that
                    // point.
                    rewardedAd.loadAd();
                }
                return;
            }
            JSONObject customData = new JSONObject();
            customData.put("app_key", AppInfoUtil.getAppKey());
            customData.put("channel_id", AppInfoUtil.getChannelID());
            customData.put("user_id", SPUtils.getCYIDSP(context));
            // optString gives "" for a missing key, so absent ids are sent as empty strings.
            customData.put("role_id", jsonObject.optString("roleId"));
            customData.put("server_id", jsonObject.optString("serverId"));
            customData.put("push_info", jsonObject.optString("pushInfo"));
            // An empty placement name is passed as null, so no placement is set for the ad.
            rewardedAd.showAd(TextUtils.isEmpty(placementName) ? null : placementName, customData.toString());
        } catch (JSONException e) {
            LogUtil.e("Max show JSONException: " + e);
        }
    }

    private static final MaxRewardedAdListener rewardedAdListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // A loaded ad is reported as onAdAvailable.
            callbackData(AdCallbackType.onAdAvailable, getPlacement(ad, null), getAdInfo(ad), null);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            LogUtil.e("Max onAdLoadFailed; adUnitId = " + adUnitId);
            // There is no ad and no placement here, so the event has an empty placement and an
            // adInfo with only adPlatform.
            callbackData(AdCallbackType.onAdUnavailable, null, getAdInfo(null), error);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            callbackData(AdCallbackType.onAdOpened, getPlacement(ad, null), getAdInfo(ad), null);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            callbackData(AdCallbackType.onAdShowFailed, getPlacement(ad, null), getAdInfo(ad), error);
            // Loading again right away keeps an ad on its way after a failed display.
            rewardedAd.loadAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            callbackData(AdCallbackType.onAdClicked, getPlacement(ad, null), getAdInfo(ad), null);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            callbackData(AdCallbackType.onAdClosed, getPlacement(ad, null), getAdInfo(ad), null);
            // Load the next ad once this one is closed.
            rewardedAd.loadAd();
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            // Only this event fills rewardName and rewardAmount from the MaxReward.
            callbackData(AdCallbackType.onAdRewarded, getPlacement(ad, reward), getAdInfo(ad), null);
        }
    };

    private static final MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            // Each paid impression is reported as onAdShowPaid, with the ad's revenue in adInfo.
            callbackData(AdCallbackType.onAdShowPaid, getPlacement(ad, null), getAdInfo(ad), null);
        }
    };

    /**
     * Every key is always present: placement and error become empty objects when there is nothing
     * to put in them, so the game reads one shape for all events.
     */
    private static void callbackData(AdCallbackType action, JSONObject placement, JSONObject adInfo, MaxError error) {
        if (callback == null) {
            LogUtil.e("callback is null");
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("action", action.getName());
            data.put("placement", placement == null ? new JSONObject() : placement);
            data.put("adInfo", adInfo);
            JSONObject errorJson = new JSONObject();
            if (error != null) {
                errorJson.put("errorCode", error.getCode());
                errorJson.put("errorMessage", error.getMessage());
            }
            data.put("error", errorJson);
        } catch (JSONException e) {
            LogUtil.e(e);
            // On a JSON error the event is dropped rather than sent in part.
            return;
        }
        callback.finish(data);
    }

    private static JSONObject getPlacement(MaxAd ad, MaxReward reward) {
        JSONObject json = new JSONObject();
        try {
            json.put("placementName", ad.getPlacement() == null ? "" : ad.getPlacement());
            // placementId is always empty here.
            json.put("placementId", "");
            json.put("rewardName", reward == null ? "" : reward.getLabel());
            // Without a reward, the name and amount are "" and 0.
            json.put("rewardAmount", reward == null ? 0 : reward.getAmount());
        } catch (JSONException e) {
            LogUtil.e("Max getPlacement exception: " + e);
        }
        return json;
    }

    /**
     * The same keys as the ironSource adInfo, with adPlatform "Max"; without an ad, only adPlatform.
     */
    private static JSONObject getAdInfo(MaxAd ad) {
        JSONObject json = new JSONObject();
        try {
            json.put("adPlatform", "Max");
            if (ad != null) {
                json.put("adUnitId", ad.getAdUnitId());
                json.put("adNetwork", ad.getNetworkName());
                json.put("revenue", ad.getRevenue());
                json.put("format", ad.getFormat().getLabel());
                // dspId and dspName are always empty and are there only so the keys match.
                json.put("dspId", "");
                json.put("dspName", "");
                json.put("revenuePrecision", ad.getRevenuePrecision());
            }
        } catch (JSONException e) {
            LogUtil.e("Max getAdInfo exception: " + e);
        }
        return json;
    }
}
