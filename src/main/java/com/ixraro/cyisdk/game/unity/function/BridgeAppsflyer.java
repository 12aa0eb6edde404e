/*
 * Static entry points that the Unity bridge calls to read the AppsFlyer id and to log AppsFlyer
 * events. Every event method takes its parameters as a JSON object string and flattens it with
 * getMap into a string-valued map. It passes that map to the matching CYAppsFlyer call, and only
 * the purchase and custom events add an extra argument. The id query instead answers through the
 * OnSdkResultListener with a success result code.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;

import com.ixraro.cyisdk.appsflyer.CYAppsFlyer;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeAppsflyer extends BridgeBase {

    /**
     * The AppsFlyer id is wrapped as {"appsflyer_uid": id}.
     */
    public static void getAppsFlyerUID(Activity mActivity, OnSdkResultListener callback) {
        LogUtil.i("getAppsFlyerUID() start");
        JSONObject jsonData = new JSONObject();
        try {
            // If the id is null, JSONObject.put drops the key, and a JSONException is only
            // printed, so either way the listener still gets the success code with a possibly
            // empty object.
            jsonData.put("appsflyer_uid", CYAppsFlyer.getAppsFlyerId(mActivity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(baseCallbackResult(ResultCode.APPSFLYER_UID_SUCCESS, jsonData));
    }

    public static void appsflyerEventCompleteRegistration(Activity mActivity, String parmeters) {
        LogUtil.i("appsflyerEventCompleteRegistration() start; json = " + parmeters);

        CYAppsFlyer.appsflyerEventCompleteRegistration(mActivity, getMap(parmeters));
    }

    public static void appsflyerEventLogin(Activity mActivity, String parmeters) {
        LogUtil.i("appsflyerEventLogin() start; json = " + parmeters);

        CYAppsFlyer.appsflyerEventLogin(mActivity, getMap(parmeters));
    }

    public static void appsflyerEventLevelAchieved(Activity mActivity, String parmeters) {
        LogUtil.i("appsflyerEventLevelAchieved() start; json = " + parmeters);

        CYAppsFlyer.appsflyerEventLevelAchieved(mActivity, getMap(parmeters));
    }

    public static void appsflyerEventAchievementUnlocked(Activity mActivity, String parmeters) {
        LogUtil.i("appsflyerEventAchievementUnlocked() start; json = " + parmeters);

        CYAppsFlyer.appsflyerEventAchievementUnlocked(mActivity, getMap(parmeters));
    }

    public static void appsflyerEventTutorialCompletion(Activity mActivity, String parmeters) {
        LogUtil.i("appsflyerEventTutorialCompletion() start; json = " + parmeters);

        CYAppsFlyer.appsflyerEventTutorialCompletion(mActivity, getMap(parmeters));
    }

    public static void appsflyerEventStartPurchase(Activity mActivity, String parmeters) {
        LogUtil.i("appsflyerEventStartPurchase() start; json = " + parmeters);

        CYAppsFlyer.appsflyerEventStartPurchase(mActivity, getMap(parmeters));
    }

    public static void appsflyerEventPurchaseCompletion(Activity mActivity, String cost, String parmeters) {
        LogUtil.i("appsflyerEventPurchaseCompletion() start; price = " + cost + ", json = " + parmeters);

        // The price string is passed through as given, without parsing or validation.
        CYAppsFlyer.appsflyerEventPurchaseCompletion(mActivity, cost, getMap(parmeters));
    }

    public static void appsflyerCustomEvent(Activity mActivity, String eventName, String parmeters) {
        LogUtil.i("appsflyerCustomEvent() start; eventName = " + eventName + ", json = " + parmeters);

        CYAppsFlyer.appsflyerCustomEvent(mActivity, eventName, getMap(parmeters));
    }

    /**
     * Converts a flat JSON object string into a map whose values are all strings; the map is a
     * HashMap, so the key order of the JSON is not kept.
     */
    private static Map<String, Object> getMap(String parmeters) {
        Map<String, Object> map = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(parmeters);
            Iterator<String> iterator = jsonObject.keys();
            String key;
            Object value;
            while (iterator.hasNext()) {
                key = iterator.next();
                // optString coerces every value to text: {"level":5,"vip":true} yields "5" and
                // "true", and a nested object becomes its JSON text.
                value = jsonObject.optString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("getMap() JSONException = " + e);
        }

        return map;
    }
}
