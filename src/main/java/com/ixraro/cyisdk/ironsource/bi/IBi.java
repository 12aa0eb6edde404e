/*
 * Declares the five ad lifecycle events (click, load start, load failure, watch completion and
 * revenue) that BiFactory forwards to every sink in its list.
 */
package com.ixraro.cyisdk.ironsource.bi;

import android.content.Context;

public interface IBi {
    void watchAdClick(Context context, String placementName);
    void loadingAd(Context context,String adId,String placementName,String source);
    void loadingAdFail(Context context,String placementName,String source,String errorCode);
    void watchAdComplete(Context context,String adId,String placementName,String source);
    void watchAdRevenue(Context context,String adId,double revenue,String placementName,String source);

}
