/*
 * Banner format that only stores the callback. isAvailable always returns false and show does
 * nothing, so nothing here ever calls the stored callback.
 */
package com.ixraro.cyisdk.ironsource.ad;

import android.content.Context;

import com.ixraro.cyisdk.core.callback.ISDKStringCallback;

import org.json.JSONObject;

public class BannerAd extends AbsAd {
    @Override
    public void registerAdListener(Context context, ISDKStringCallback<JSONObject> isdkStringCallback) {
        this.isdkStringCallback = isdkStringCallback;
    }

    @Override
    public boolean isAvailable(Context context) {
        return false;
    }

    @Override
    public void show(Context context, String placementName, String userId, String roleId, String serverId, String pushInfo) {

    }
}
