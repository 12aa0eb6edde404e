/*
 * Keeps a list of loaded rewarded ads for one slot and tops it up on request, one load at a time.
 * preLoadAd checks the enable flag and the list size, then starts an AdRewardClient load. Success
 * appends the ad. Failure retries until three loads in a row have failed, after which the error is
 * reported and the count restarts.
 */
package com.ixraro.cyisdk.advert.ad;

import android.content.Context;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AdRewardRequestClient{

    private String slotId;
    /**
     * Non-null only while a load is running; it keeps a second load from starting at the same
     * time.
     */
    private AdRewardClient mClient = null;

    private List<AdEntity> mRewardAds;
    private int preLoadFailCount = 0;
    public boolean adEnable;

    public AdRewardRequestClient(String slotId){
        this.slotId = slotId;
        mRewardAds = new ArrayList<>();
    }

    public List<AdEntity> getAds(){
        return mRewardAds;
    }

    public void preLoadAd(final Context context, int acceptCountBeforePreload, ISDKCallback<String> callback){
        if(!adEnable){
            LogUtil.d("AdRewardRequestClient preload cancenl, adEnable is false");
            return;
        }
        // With acceptCountBeforePreload 1, a load starts when the list holds zero or one ad and is
        // skipped at two.
        if(mRewardAds.size()<=acceptCountBeforePreload){
            preLoadAd(context, callback);
        }
    }

    private void preLoadAd(final Context context, final ISDKCallback<String> callback){
        if(mClient!=null){
            return;
        }
        mClient = new AdRewardClient(slotId);
        mClient.loadAd(context, new ISDKCallback<AdEntity>() {
            @Override
            public void onSuccess(AdEntity data) {
                mRewardAds.add(data);
                // Cleared before the caller's callback runs, so a callback that asks for another
                // preload is not turned away.
                mClient = null;
                if(callback!=null){
                    callback.onSuccess("preLoadAd success!");
                }
                preLoadFailCount = 0;
            }
            @Override
            public void onError(final ISDKException error) {
                // Cleared before the retry below, or the in-flight guard in preLoadAd would turn
                // the retry away.
                mClient = null;
                /** Handle Error */
                preLoadFailCount++;
                LogUtil.d("preLoadAd failure count: "+preLoadFailCount +", error: "+ error.toString());
                // Failures 1 and 2 retry; the third resets the count and passes the last error on.
                if(preLoadFailCount<3) {
                    preLoadAd(context,callback);
                }else{
                    LogUtil.d(" - - --  - - - - -- ---------------");
                    preLoadFailCount = 0;
                    if(callback!=null){
                        callback.onError(error);
                    }
                }
            }
        });
    }

    public boolean getAdEnable(){
        return adEnable;
    }

    public  void setAdEnable(boolean enable){
        adEnable = enable;
    }
}
