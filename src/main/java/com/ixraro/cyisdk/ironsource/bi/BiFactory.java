/*
 * Fans each ad analytics call out to a fixed list of IBi sinks and forwards ad callback payloads
 * to MBILogManager. getInstance creates one shared instance on first use, and its constructor
 * fills the list with AppsflyerBi and then FirebaseBi, so every event reaches both sinks in that
 * order. Each forwarding method first writes one info log line and then loops over the sinks.
 */
package com.ixraro.cyisdk.ironsource.bi;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.ironsource.ad.AdCallbackType;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BiFactory {
    /**
     * Set on the first getInstance call and returned on every later call.
     */
    private static BiFactory INSTANCE;
    private final List<IBi> list=new ArrayList<>();

    public static BiFactory getInstance() {
        if (INSTANCE==null){
            INSTANCE=new BiFactory();
        }
        return INSTANCE;
    }

    public BiFactory() {
        list.clear();
        // Sinks are called in the order they are added here; an exception thrown by one sink ends
        // the loop before the later sinks run.
        list.add(new AppsflyerBi());
        list.add(new FirebaseBi());
    }

    public void watchAdClick(Context context,String placementName){
        LogUtil.i("watchAdClick; placementName = " + placementName);
        for (IBi iBi : list) {
            iBi.watchAdClick(context,placementName);
        }
    }

    public void loadingAdId(Context context,String adId, String placementName, String source) {
        LogUtil.i("loadingAdId; actionId = " + adId + "; placementName = " + placementName + "; source = " + source);
        for (IBi iBi : list) {
            iBi.loadingAd(context,adId, placementName, source);
        }
    }

    public void loadingAdFail(Context context, String placementName, String source, String errorCode) {
        LogUtil.i("loadingAdFail; placementName = " + placementName + "; source = " + source + "; errorCode = " + errorCode);
        for (IBi iBi : list) {
            iBi.loadingAdFail(context,placementName, source, errorCode);
        }
    }

    public void watchAdComplete(Context context, String adId, String placementName, String source) {
        LogUtil.i("watchAdComplete; actionId = " + adId + "; placementName = " + placementName + "; source = " + source);
        for (IBi iBi : list) {
            iBi.watchAdComplete(context, adId, placementName, source);
        }
    }

    public void watchAdRevenue(Context context,String adId, double revenue, String placementName, String source) {
        LogUtil.i("watchAdRevenue; actionId = " + adId + "; revenue = " + revenue + "; placementName = " + placementName + "; source = " + source);
        for (IBi iBi : list) {
            iBi.watchAdRevenue(context, adId, revenue, placementName, source);
        }
    }

    /**
     * Rewrites the callback JSON before forwarding it. For example,
     * {"action":"a","adInfo":{"adPlatform":"p"}} loses its action key and gains a status key set
     * to the callback type's code as a string, and p is passed on separately as the market id.
     */
    public void adCallbackBiEvent(Context context,String cyid,String eventContent){
        LogUtil.i("adCallbackBiEvent; cyid = " + cyid + "; callbackContent = " + eventContent);
        // Null or empty content is dropped after the log line, so nothing is sent.
        if (TextUtils.isEmpty(eventContent)) return;
        try {
            JSONObject jsonObject=new JSONObject(eventContent);
            AdCallbackType adCallbackType = AdCallbackType.getAdCallbackType(jsonObject.optString("action"));
            jsonObject.remove("action");
            jsonObject.put("status","" + adCallbackType.getCode());
            // adPlatform is read from the nested adInfo object; if adInfo exists but has no
            // adPlatform, the market id is an empty string.
            String cyAdMarketId = jsonObject.optJSONObject("adInfo").optString("adPlatform");
            MBILogManager.adCallbackEvent(context,cyid,""+adCallbackType.getCode() , cyAdMarketId,jsonObject.toString());
        } catch (JSONException e) {
            LogUtil.e(e);
        }
    }
}
