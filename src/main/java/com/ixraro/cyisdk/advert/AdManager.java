/*
 * Manages the rewarded video ads of one slot: it preloads ads into the queue of an
 * AdRewardRequestClient, shows the ad at the head of that queue on the main thread, and reports
 * every load, show, reward and revenue event through a single result callback. Each event uses a
 * fixed code: 100 loaded, 110 load failed, 120 impression, 130 shown, 140 show failed, 150
 * dismissed, 160 clicked, 170 reward, 180 paid. The ad being shown is kept in mCurrentAdEntity,
 * and the full screen callback uses it to remove that ad from the queue once it is dismissed or
 * fails to show. The enable flag is copied from ADPlugin at construction, and a disabled manager
 * never shows an ad.
 */
package com.ixraro.cyisdk.advert;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ixraro.cyisdk.advert.ad.AdEntity;
import com.ixraro.cyisdk.advert.ad.AdRewardRequestClient;
import com.ixraro.cyisdk.core.callback.CYISDKResultCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    private String slotId;
    /**
     * Passed as the count argument of every preload request.
     */
    private int KRewardedVideoAdMinCount = 1;
    private CYISDKResultCallback<String> mCallback;
    private AdRewardRequestClient mRewardRequestClient;
    /**
     * Set by show; the paid listener and the dismiss and fail handlers compare against it.
     */
    private AdEntity mCurrentAdEntity = null;
    private Context mContext;
    private String adType;

    /**
     * This constructor fixes adType to "ad_reward", the only type that preLoadAd acts on.
     */
    public AdManager(Context context, String slotId, CYISDKResultCallback<String> callback) {
        mContext = context;
        adType = "ad_reward";
        this.slotId = slotId;
        mCallback = callback;
        mRewardRequestClient = new AdRewardRequestClient(slotId);
        mRewardRequestClient.setAdEnable(ADPlugin.getAdEnable());

        //获取配置并预加载
        this.preLoadAd(context);
    }

    /**
     * With any adType other than "ad_reward", preLoadAd does nothing, so no ads are ever loaded or
     * shown.
     */
    public AdManager(Context context, String adType, String slotId, CYISDKResultCallback<String> callback) {
        mContext = context;
        this.adType = adType;
        this.slotId = slotId;
        mCallback = callback;
        mRewardRequestClient = new AdRewardRequestClient(slotId);
        mRewardRequestClient.setAdEnable(ADPlugin.getAdEnable());

        //获取配置并预加载
        this.preLoadAd(context);
    }

    private void preLoadAd(Context context) {
        if (null == context) {
            Log.e("com.ixraro.cyisdk", "preload ad context is null!");
            return;
        }

        switch (adType) {
            case "ad_reward":
                // The callback fires once per load attempt; each success or failure reaches
                // mCallback with only the slot id as data.
                mRewardRequestClient.preLoadAd(context, KRewardedVideoAdMinCount, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        mCallback.onResult(100, "激励视频加载成功", getCallbackResult());
                    }

                    @Override
                    public void onError(ISDKException e) {
                        mCallback.onResult(110, "激励视频加载失败, code: " + e.getErrCode() + ", errMsg: " + e.getMessage(), getCallbackResult());
                    }
                });
                break;
            default:
                break;
        }
    }

    public void getAdInitStatus() {
        MobileAds.getInitializationStatus();
    }

    /**
     * Besides answering, this starts a new preload when ads are enabled but the queue is empty, so
     * a later call can return true.
     */
    public boolean canShowAd() {
        if (mRewardRequestClient.getAdEnable() && mRewardRequestClient.getAds().size() > 0) {
            return true;
        } else if (mRewardRequestClient.getAdEnable() && mRewardRequestClient.getAds().size() < 1) {
            preLoadAd(mContext);
            return false;
        }

        return false;
    }

    public void showAd(final Context context) {
        if (null == context) {
            Log.e("com.ixraro.cyisdk", "show ad context is null!");
            return;
        }

        // The ad SDK shows full screen content from the main thread, so calls from other threads
        // are posted there; the boolean result of show is discarded on both paths.
        if (!QueueWorkUtil.checkMainThread()) {
            QueueWorkUtil.runInMain(new Runnable() {
                @Override
                public void run() {
                    show(context);
                }
            });
        } else {
            show(context);
        }
    }

    private boolean show(Context context) {
        // With ads disabled nothing is shown, no callback is sent and no preload starts.
        if (!mRewardRequestClient.getAdEnable()) {
            return false;
        }

        if (mRewardRequestClient.getAds().size() > 0) {
            // The head ad is only read here; it stays in the queue until the dismiss or fail
            // handler removes it.
            mCurrentAdEntity = mRewardRequestClient.getAds().get(0);

            if (null != mCurrentAdEntity.getRawAd() && mCurrentAdEntity.getRawAd() instanceof RewardedAd) {
                RewardedAd rewardAd = (RewardedAd) mCurrentAdEntity.getRawAd();
                // The listeners are attached to each ad right before it is shown, so every event
                // of this ad goes through this manager's callback.
                rewardAd.setOnPaidEventListener(mPaidEventListener);
                rewardAd.setFullScreenContentCallback(mFullScreenCallback);
                // The cast requires context to be an Activity. A new preload starts right after
                // this, without waiting for the ad to close.
                rewardAd.show((Activity) context, mUserEarnedRewardListener);
            }

            //展示完广告，继续加载广告
            preLoadAd(context);

            // Also returned when the head entry holds no RewardedAd and nothing was shown.
            return true;
        } else {
            //没有可展示的广告，继续加载广告
            preLoadAd(context);
            return false;
        }
    }

    /**
     * One instance serves every ad this manager shows; it decides which ad an event belongs to
     * through mCurrentAdEntity, not through the event itself.
     */
    private FullScreenContentCallback mFullScreenCallback = new FullScreenContentCallback() {
        /** Called when the ad failed to show full screen content. */
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when fullscreen content failed to show.

            //展示失败，删除广告
            if (mRewardRequestClient.getAds().size() > 0) {
                AdEntity deleteAd = mRewardRequestClient.getAds().get(0);
                // The head is removed only when its entity id matches the ad that was shown, so a
                // different ad that has reached the head stays queued.
                if (null != deleteAd && null != mCurrentAdEntity && deleteAd.getEntityID().equals(mCurrentAdEntity.getEntityID())) {
                    mRewardRequestClient.getAds().remove(deleteAd);
                }
            }

            mCallback.onResult(140, "激励视频展示失败，code: " + adError.getCode() + ", errMsg: " + adError.getMessage(), getCallbackResult());
        }

        /** Called when ad showed the full screen content. */
        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            mCallback.onResult(130, "激励视频全屏展示成功", getCallbackResult());
        }
        /** Called when ad dismissed full screen content. */
        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.

            //播放完广告，删除广告
            if (mRewardRequestClient.getAds().size() > 0) {
                AdEntity deleteAd = mRewardRequestClient.getAds().get(0);
                // Same matching rule as the failure case: only the shown ad leaves the queue when
                // the user closes it.
                if (null != deleteAd && null != mCurrentAdEntity && deleteAd.getEntityID().equals(mCurrentAdEntity.getEntityID())) {
                    mRewardRequestClient.getAds().remove(deleteAd);
                }
            }

            mCallback.onResult(150, "激励视频关闭", getCallbackResult());
        }

        /** Called when an impression is recorded for an ad. */
        @Override
        public void onAdImpression() {
            // Called when an impression is recorded for an ad.
            mCallback.onResult(120, "激励视频 impression 调用", getCallbackResult());
        }

        /** Called when ad is clicked. */
        @Override
        public void onAdClicked() {
            // Called when ad is clicked.
            mCallback.onResult(160, "激励视频点击", getCallbackResult());
        }
    };

    private OnUserEarnedRewardListener mUserEarnedRewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            // Handle the reward.
            //在此方法中返回得到的奖励信息

            JSONObject reward = new JSONObject();

            try {
                // The reward carries the manager's slot id along with the type and amount taken
                // from the RewardItem.
                reward.put("slotId", slotId);
                reward.put("reward_type", rewardItem.getType());
                reward.put("reward_count", rewardItem.getAmount());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mCallback.onResult(170, "激励视频获得奖励", reward.toString());
        }
    };

    private OnPaidEventListener mPaidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(AdValue adValue) {
            // Revenue is reported only while the current entity holds a RewardedAd; otherwise the
            // event is ignored.
            if (null != mCurrentAdEntity && null != mCurrentAdEntity.getRawAd()) {
                if (mCurrentAdEntity.getRawAd() instanceof RewardedAd) {
                    RewardedAd rawAd = (RewardedAd) mCurrentAdEntity.getRawAd();
                    // The value is in millionths of the currency unit: 1500 micros with currency
                    // code "USD" means 0.0015 USD.
                    long valueMicros = adValue.getValueMicros();
                    String currencyCode = adValue.getCurrencyCode();
                    int precision = adValue.getPrecisionType();
                    String adUnitId = rawAd.getAdUnitId();
                    AdapterResponseInfo loadedAdapterResponseInfo = rawAd.getResponseInfo().getLoadedAdapterResponseInfo();
                    String adSourceName = loadedAdapterResponseInfo.getAdSourceName();
                    String adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                    String groupName = rawAd.getResponseInfo().getResponseExtras().getString("mediation_group_name");

                    LogUtil.d("ad paid AdValue - valueMicros：" + valueMicros + ", currencyCode: " + currencyCode + ", precision: " + precision);
                    LogUtil.e("ad paid adResponseInfo: " + rawAd.getResponseInfo().toString());

                    JSONObject revenue = new JSONObject();

                    try {
                        // Here slotId is the ad unit id read from the ad, not the slotId field
                        // used by the other events.
                        revenue.put("slotId", adUnitId);
                        revenue.put("valueMicros", valueMicros);
                        revenue.put("currencyCode", currencyCode);
                        revenue.put("precisionType", precision);
                        revenue.put("adSourceName", adSourceName);
                        revenue.put("adSourceId", adSourceId);
                        // The mediation group name is added only when the response extras hold a
                        // non-empty value.
                        if (!StringUtils.isEmpty(groupName)) {
                            revenue.put("mediationGroupName", groupName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mCallback.onResult(180, "激励视频展示收入", revenue.toString());
                }
            }
        }
    };

    /**
     * Returns {"slotId": ...}, or an empty string if the JSON cannot be built; ADPlugin turns an
     * empty string into an empty data object.
     */
    private String getCallbackResult() {
        JSONObject result = new JSONObject();

        try {
            result.put("slotId", slotId);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

        return result.toString();
    }
}
