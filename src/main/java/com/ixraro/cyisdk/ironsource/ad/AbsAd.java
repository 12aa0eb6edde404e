/*
 * Base for each ad format: it holds the callback set by registerAdListener and the placement name
 * of the current show, and it turns SDK objects into JSON strings. callbackData assembles an event
 * with the keys action, placement, adInfo and error, parsing each string argument back into a
 * nested object. The helpers getPlacement, getAdInfo and getError therefore produce object
 * strings, or "" for an empty field. Subclasses install SDK listeners that call callbackData.
 */
package com.ixraro.cyisdk.ironsource.ad;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsAd {

    /**
     * Placement name asked for by the latest show; getPlacement falls back to it whenever the SDK
     * gives no Placement, and it is "" when no name is set.
     */
    protected String currentPlacementName = "";

    /**
     * Set by registerAdListener; until then callbackData logs and drops every event.
     */
    protected ISDKStringCallback<JSONObject> isdkStringCallback;

    public abstract void registerAdListener(Context context, ISDKStringCallback<JSONObject> isdkStringCallback);

    public abstract boolean isAvailable(Context context);

    public abstract void show(Context context, String placementName, String userId, String roleId, String serverId, String pushInfo);

    public void callbackData(String action, String placement, String adInfo, String error) {
        if (isdkStringCallback == null) {
            LogUtil.e("callback is null");
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("action", action);
            // A null or empty string becomes an empty object. A non-empty string that is not a
            // JSON object throws JSONException, which is caught below, so the whole event is
            // dropped and not just that field.
            data.put("placement", TextUtils.isEmpty(placement) ? new JSONObject() : new JSONObject(placement));
            data.put("adInfo", TextUtils.isEmpty(adInfo) ? new JSONObject() : new JSONObject(adInfo));
            data.put("error", TextUtils.isEmpty(error) ? new JSONObject() : new JSONObject(error));
            isdkStringCallback.finish(data);
        } catch (JSONException e) {
            LogUtil.e(e);
        }
    }

    protected String getPlacement(Placement placement) {
        JSONObject json = new JSONObject();
        try {
            // With a null placement only the name is real, e.g.
            // {"placementName":"X","placementId":"","rewardName":"","rewardAmount":0}; with an SDK
            // Placement all four fields come from it.
            json.put("placementName", placement == null ? currentPlacementName : placement.getPlacementName());
            json.put("placementId", (placement == null ? "" : Integer.valueOf(placement.getPlacementId())));
            json.put("rewardName", placement == null ? "" : placement.getRewardName());
            json.put("rewardAmount", (placement == null ? 0 : placement.getRewardAmount()));
            LogUtil.i("Max placement = " + placement);
        } catch (Exception e) {
            LogUtil.e("Max getPlacement exception: " + e);
        }
        return json.toString();
    }

    protected String getAdInfo(AdInfo adInfo) {
        try {
            // Depends on AdInfo.toString yielding a JSON object; otherwise the catch returns "",
            // which callbackData turns into {}. The fixed keys written afterwards overwrite any
            // same-named keys from the SDK text.
            JSONObject json = new JSONObject(adInfo.toString());
            json.put("adPlatform", "Ironsource");
            json.put("format", "");
            json.put("dspId", "");
            json.put("dspName", "");
            json.put("revenuePrecision", "");
            LogUtil.i("Ironsource json = " + json);
            return json.toString();
        } catch (Exception e) {
            LogUtil.e("Ironsource getAdInfo exception: " + e);
            return "";
        }
    }

    /**
     * Used for events that have no AdInfo, such as unavailable or not-loaded events; the result
     * holds only adPlatform.
     */
    protected String getAdInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("adPlatform", "Ironsource");
            LogUtil.i("Ironsource adInfo = " + json);
        } catch (Exception e) {
            LogUtil.e("Ironsource getAdInfo exception: " + e);
        }
        return json.toString();
    }

    protected String getError(IronSourceError error) {
        JSONObject json = new JSONObject();
        try {
            // A null error throws inside the try; the catch then leaves the object empty and "{}"
            // is returned.
            json.put("errorCode", error.getErrorCode());
            json.put("errorMessage", error.getErrorMessage());
            LogUtil.i("Ironsource error = " + json);
        } catch (Exception e) {
            LogUtil.e("Ironsource getError exception: " + e);
        }
        return json.toString();
    }
}
