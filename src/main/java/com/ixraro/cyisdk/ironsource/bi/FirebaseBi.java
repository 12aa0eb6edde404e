/*
 * Maps each IBi ad event onto an ISDKFirebase event, passing a new Bundle of ad_-prefixed
 * parameters to ISDKFirebase.FirebaseEvent. Every method replaces a null or empty placement name
 * with an empty string, while adId, source and errorCode go in as received. Every event except the
 * click also carries a fixed mediation tag, and the class holds no state.
 */
package com.ixraro.cyisdk.ironsource.bi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.cyisdk.firebase.ISDKFirebase;

public class FirebaseBi implements IBi {
    @Override
    public void watchAdClick(Context context, String placementName) {
        Bundle params = new Bundle();
        // TextUtils.isEmpty treats null and "" alike, so ad_unit_name is always a non-null string;
        // for example, a null placement name becomes "".
        params.putString("ad_unit_name", TextUtils.isEmpty(placementName) ? "" : placementName);
        ISDKFirebase.FirebaseEvent(context, "ad_watchad_click", params);
    }

    @Override
    public void loadingAd(Context context, String adId, String placementName, String source) {
        Bundle params = new Bundle();
        params.putString("ad_adid", adId);
        params.putString("ad_unit_name", TextUtils.isEmpty(placementName) ? "" : placementName);
        params.putString("ad_source", source);
        params.putString("ad_mediation", "ironsource");
        ISDKFirebase.FirebaseEvent(context, "ad_loadingad", params);
    }

    @Override
    public void loadingAdFail(Context context, String placementName, String source, String errorCode) {
        Bundle params = new Bundle();
        params.putString("ad_unit_name", TextUtils.isEmpty(placementName) ? "" : placementName);
        params.putString("ad_source", source);
        params.putString("ad_fail", errorCode);
        params.putString("ad_mediation", "ironsource");
        ISDKFirebase.FirebaseEvent(context, "ad_loadingad_fail", params);
    }

    @Override
    public void watchAdComplete(Context context, String adId, String placementName, String source) {
        Bundle params = new Bundle();
        params.putString("ad_adid", adId);
        params.putString("ad_unit_name", TextUtils.isEmpty(placementName) ? "" : placementName);
        params.putString("ad_source", source);
        params.putString("ad_mediation", "ironsource");
        ISDKFirebase.FirebaseEvent(context, "ad_watchad_complete", params);
    }

    @Override
    public void watchAdRevenue(Context context, String adId, double revenue, String placementName, String source) {
        Bundle params = new Bundle();
        params.putString("ad_adid", adId);
        // Revenue is stored as a double under value, with the currency fixed to USD. The event is
        // named ad_impression instead of following the ad_watchad_ pattern used by the other
        // methods.
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        params.putString("ad_unit_name", TextUtils.isEmpty(placementName) ? "" : placementName);
        params.putString("ad_source", source);
        params.putString("ad_mediation", "ironsource");
        ISDKFirebase.FirebaseEvent(context, "ad_impression", params);
    }
}
