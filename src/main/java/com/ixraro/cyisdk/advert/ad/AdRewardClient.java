/*
 * Loads one Google rewarded ad for a fixed slot and hands it back, wrapped in an AdEntity, through
 * an ISDKCallback. loadAd chooses the thread, load builds a default AdRequest and calls
 * RewardedAd.load, and the load callback turns the outcome into either onSuccess or onError.
 */
package com.ixraro.cyisdk.advert.ad;

import android.content.Context;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdRewardClient extends AdBaseClient{

    public AdRewardClient(String slotId){
        this.slotId = slotId;
    }

    /**
     * When QueueWorkUtil.checkMainThread reports false, the load is posted through runInMain;
     * otherwise it starts on the calling thread. Either way the result arrives only through
     * callback, never as a return value.
     */
    public void loadAd(final Context context, final ISDKCallback<AdEntity> callback)
    {
        LogUtil.d("AdRewardClient loadAd start");
        if(!QueueWorkUtil.checkMainThread()) {
            QueueWorkUtil.runInMain(new Runnable() {
                @Override
                public void run() {
                    load(context,callback);
                }
            });
        }else {
            load(context,callback);
        }
    }

    private void load(Context context,final ISDKCallback<AdEntity> callback){
        AdRequest adRequest = new AdRequest.Builder().build();

        // 加载奖励广告
        RewardedAd.load(context, slotId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        LogUtil.d("Load ad failure!");
                        // The SDK's error code and message are copied into an ISDKException so
                        // callers see one error type.
                        ISDKException e = new ISDKException(loadAdError.getCode(),loadAdError.getMessage());
                        callback.onError(e);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        LogUtil.d("Load ad success!");
                        AdEntity ad = new AdEntity();
                        ad.setSlotId(slotId);
                        // The entity carries the slot, the type tag "ad_reward" and the loaded
                        // RewardedAd as its raw ad.
                        ad.setAdType("ad_reward");
                        ad.setRawAd(rewardedAd);
                        callback.onSuccess(ad);
                    }
                });
    }
}
