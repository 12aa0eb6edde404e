/*
 * Turns each ad lifecycle call from IBi into one custom analytics event sent through
 * CYAppsFlyer.appsflyerCustomEvent. Every method builds a new HashMap of af_-prefixed keys and
 * adds the caller's values as given. All methods except the click event also add a fixed mediation
 * tag. Nothing is kept between calls.
 */
package com.ixraro.cyisdk.ironsource.bi;

import android.content.Context;

import com.ixraro.cyisdk.appsflyer.CYAppsFlyer;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerBi implements IBi {
    @Override
    public void watchAdClick(Context context, String placementName) {
        // A fresh map is built for each call, so events never share values; a null placement name
        // goes into the map unchanged.
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_unit",placementName);
        CYAppsFlyer.appsflyerCustomEvent(context,"af_watchad_click",eventValues);
    }

    @Override
    public void loadingAd(Context context, String adId, String placementName, String source) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_adid",adId);
        eventValues.put("af_unit",placementName);
        eventValues.put("af_source",source);
        eventValues.put("af_mediation","ironsource");
        CYAppsFlyer.appsflyerCustomEvent(context,"af_loadingad",eventValues);
    }

    @Override
    public void loadingAdFail(Context context, String placementName, String source, String errorCode) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_unit",placementName);
        eventValues.put("af_source",source);
        // The caller's error code string goes under af_fail; this event carries no af_adid because
        // the method takes no adId.
        eventValues.put("af_fail",errorCode);
        eventValues.put("af_mediation","ironsource");
        CYAppsFlyer.appsflyerCustomEvent(context,"af_loadingad_fail",eventValues);
    }

    @Override
    public void watchAdComplete(Context context, String adId, String placementName, String source) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_adid",adId);
        eventValues.put("af_unit",placementName);
        eventValues.put("af_source",source);
        eventValues.put("af_mediation","ironsource");
        CYAppsFlyer.appsflyerCustomEvent(context,"af_watchad_complete",eventValues);
    }

    @Override
    public void watchAdRevenue(Context context, String adId, double revenue, String placementName, String source) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_adid",adId);
        // Revenue is boxed to a Double, so the map holds a number rather than text; the currency
        // is always USD, so callers must pass revenue already in that unit.
        eventValues.put("af_revenue",revenue);
        eventValues.put("af_currency","USD");
        eventValues.put("af_unit",placementName);
        eventValues.put("af_source",source);
        eventValues.put("af_mediation","ironsource");
        CYAppsFlyer.appsflyerCustomEvent(context,"af_watchad_revenue",eventValues);
    }
}
