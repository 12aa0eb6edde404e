/*
 * Drives rewarded-video ads through the IronSource LevelPlay API. registerAdListener stores the
 * callback and installs a listener that turns each SDK event into a callbackData event, with
 * BiFactory reports on open, show failure and reward. show checks availability, sends user info as
 * server parameters, records the placement name and then asks the SDK to show. The listener reads
 * that name until onAdClosed resets it. registerAdListener must run before show, or callbackData
 * drops the events.
 */
package com.ixraro.cyisdk.ironsource.ad;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.ironsource.bi.BiFactory;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardAd extends AbsAd {
    /**
     * Maps an auction id to the placement name that was current when that ad opened; it is filled
     * in onAdOpened, read in onAdShowFailed and cleared in onAdClosed.
     */
    private final Map<String, String> placementMap = new HashMap<>();

    @Override
    public void registerAdListener(final Context context, final ISDKStringCallback<JSONObject> isdkStringCallback) {
        LogUtil.i("注册激励视频回调监听");
        this.isdkStringCallback = isdkStringCallback;
        // The listener captures this context for every BI report it makes.
        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            @Override
            public void onAdAvailable(AdInfo adInfo) {
                LogUtil.i("激励视频广告可用(onAdAvailable); adInfo = " + adInfo.toString() + ", currentThread = " + Thread.currentThread().getName());
                // Availability events pass a null Placement, so their placement JSON carries only
                // currentPlacementName, which is "" before any named show.
                callbackData(AdCallbackType.onAdAvailable.getName(), getPlacement(null), getAdInfo(adInfo), "");
            }

            @Override
            public void onAdUnavailable() {
                LogUtil.i("激励视频广告不可用(onAdUnavailable), currentThread = " + Thread.currentThread().getName());
                callbackData(AdCallbackType.onAdUnavailable.getName(), getPlacement(null), getAdInfo(), "");
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                LogUtil.i("激励视频广告打开（onAdOpened）; adInfo = " + adInfo.toString() + ", currentThread = " + Thread.currentThread().getName());
                // Records the placement under this auction id while currentPlacementName still
                // holds it, since onAdClosed later resets that field.
                placementMap.put(adInfo.getAuctionId(), currentPlacementName);
                BiFactory.getInstance().loadingAdId(context, adInfo.getInstanceId(), currentPlacementName, adInfo.getAdNetwork());
                callbackData(AdCallbackType.onAdOpened.getName(), getPlacement(null), getAdInfo(adInfo), "");
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                LogUtil.e("激励视频广告展示失败(onAdShowFailed); error = " + ironSourceError.getErrorMessage() + "; adInfo = " + adInfo.toString() + ", currentThread = " + Thread.currentThread().getName());
                // An auction that never opened reports the placement asked for by show.
                String placementName = placementMap.containsKey(adInfo.getAuctionId()) ? placementMap.get(adInfo.getAuctionId()) : currentPlacementName;
                BiFactory.getInstance().loadingAdFail(context, placementName, adInfo.getAdNetwork(), "" + ironSourceError.getErrorCode());
                // The error field carries errorCode and errorMessage from getError; the other
                // availability and show events send an empty error.
                callbackData(AdCallbackType.onAdShowFailed.getName(), getPlacement(null), getAdInfo(adInfo), getError(ironSourceError));
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
                LogUtil.i("激励视频广告点击(onAdClicked); adInfo = " + adInfo.toString() + ", currentThread = " + Thread.currentThread().getName());
                callbackData(AdCallbackType.onAdClicked.getName(), getPlacement(placement), getAdInfo(adInfo), "");
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                // Only click and reward events receive a real Placement, so only their placement
                // JSON has id and reward fields. The BI calls here use the SDK's placement name,
                // not currentPlacementName.
                LogUtil.i("激励视频广告奖励(onAdRewarded); placement = " + placement.toString() + ", adInfo = " + adInfo.toString() + ", currentThread = " + Thread.currentThread().getName());
                BiFactory.getInstance().watchAdComplete(context, adInfo.getInstanceId(), placement.getPlacementName(), adInfo.getAdNetwork());
                BiFactory.getInstance().watchAdRevenue(context, adInfo.getInstanceId(), adInfo.getRevenue(), placement.getPlacementName(), adInfo.getAdNetwork());
                callbackData(AdCallbackType.onAdRewarded.getName(), getPlacement(placement), getAdInfo(adInfo), "");
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                LogUtil.i("激励视频广告关闭(onAdClosed); adInfo = " + adInfo.toString() + ", currentThread = " + Thread.currentThread().getName());
                callbackData(AdCallbackType.onAdClosed.getName(), getPlacement(null), getAdInfo(adInfo), "");
                // Reset only after the close event is sent, so onAdClosed still reports the name;
                // a following show without a name then reports "".
                currentPlacementName = "";
                placementMap.clear();
            }
        });
    }

    @Override
    public void show(Context context, String placementName, String userId, String roleId, String serverId, String pushInfo) {
        LogUtil.i("展示激励视频广告; placementName = " + placementName + ", userId = " + userId + ", roleId = " + roleId + ", serverId = " + serverId + ", pushInfo = " + pushInfo);
        try {
            // When no ad is ready, this sends onAdNotLoaded with the requested name written into
            // the placement JSON directly, and skips the user-info parameters, the BI click and
            // the SDK show call.
            if (!isAvailable(context)) {
                LogUtil.e("IronsourcePlugin show param is not available");
                JSONObject json = new JSONObject();
                json.put("placementName", placementName);
                callbackData(AdCallbackType.onAdNotLoaded.getName(), json.toString(), getAdInfo(), "");
                return;
            }
            // Server parameters and the BI click are sent before the show request, so they precede
            // any event from this show.
            sendPostUserInfo(userId, roleId, serverId, pushInfo);
            BiFactory.getInstance().watchAdClick(context, placementName);
            // An empty name shows the default placement and leaves currentPlacementName unchanged;
            // after a close that value is "".
            if (TextUtils.isEmpty(placementName)) {
                IronSource.showRewardedVideo();
            } else {
                currentPlacementName = placementName;
                IronSource.showRewardedVideo(placementName);
            }
        } catch (JSONException e) {
            LogUtil.e("展示激励视频广告异常：" + e);
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        boolean isReady = IronSource.isRewardedVideoAvailable();
        LogUtil.i("激励视频广告是否可用：" + isReady);
        return isReady;
    }

    /**
     * Builds this show's server parameters from app info and the given ids. push_info is
     * URL-encoded as UTF-8, e.g. "a b&c" becomes "a+b%26c"; the catch keeps the raw text if that
     * encoding is refused.
     */
    private void sendPostUserInfo(String userId, String roleId, String serverId, String pushInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("app_key", AppInfoUtil.getAppKey());
        map.put("channel_id", AppInfoUtil.getChannelID());
        map.put("user_id", userId);
        map.put("role_id", roleId);
        map.put("server_id", serverId);
        try {
            map.put("push_info", URLEncoder.encode(pushInfo, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            map.put("push_info", pushInfo);
            LogUtil.e("sendPostUserInfo; exception：" + e);
        }
        LogUtil.d("sendPostUserInfo; map = " + map);
        // Clears the earlier parameters before setting this map, so keys from a previous show are
        // not carried over.
        IronSource.clearRewardedVideoServerParameters();
        IronSource.setRewardedVideoServerParameters(map);
    }
}
