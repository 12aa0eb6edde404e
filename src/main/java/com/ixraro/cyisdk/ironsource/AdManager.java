/*
 * Sets up LevelPlay/IronSource ad mediation and routes display requests to the rewarded,
 * interstitial and banner ad objects from AdFactory. init resolves the app key from the
 * server-side IronSource config, falling back to the manifest value. It then registers the
 * caller's callback on all three ad objects, applies per-network and privacy metadata, and only
 * after that starts LevelPlay, with up to three retries on failure. show parses a JSON parameter
 * string and dispatches by AdType, while onResume and onPause forward activity lifecycle to
 * IronSource. The debug flag and retry counter are static, so they are shared by every call in the
 * process.
 */
package com.ixraro.cyisdk.ironsource;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.config.UpdateInfoManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.ironsource.ad.AdFactory;
import com.ixraro.cyisdk.ironsource.ad.AdType;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    /**
     * 调试开关,仅供调试时使用
     */
    private static boolean isDebug = false;
    /**
     * Counts failed init attempts in the current sequence; it is reset to 0 at the start of each
     * initIronSourceSdk and again after a success.
     */
    private static int initRetryCount = 0;
    /**
     * Retries allowed after the first failure, so each init makes at most four LevelPlay.init
     * calls: the first attempt plus three retries.
     */
    private static final int MAX_INIT_RETRIES = 3;

    /**
     * Once set, isDebug stays true for the process. No call turns it off, and init consults the
     * manifest release type only while the flag is still false.
     */
    public static void openDebug(){
        isDebug = true;
    }


    /**
     * 初始化IronSource SDK
     *
     * @param context 上下文
     * @param callBack 回调
     */
    public static void init(Context context,  ISDKStringCallback<JSONObject> callBack){
        // The key from the config held by UpdateInfoManager wins; the manifest key from
        // AppInfoUtil is used only when that key is empty or null. With neither, init returns
        // before any listener is registered or the SDK is touched.
        String appkey = UpdateInfoManager.getInstance().getIronSourceConfig().getAppkey();
        appkey =  TextUtils.isEmpty(appkey) ? AppInfoUtil.getIronsourceAppkey() : appkey;
        if(TextUtils.isEmpty(appkey)){
            LogUtil.e("appkey is empty");
            return;
        }


        LogUtil.i( "AdManager init(); isDebug = " + isDebug + ", appkey = " + appkey);

        if(!isDebug){ //没有测试环境标记的，取Manifest中设置的releaseType，来开启测试环境
            // Release type 1 turns on debug mode, which adds test-suite metadata and adapter
            // debugging on each attempt and launches the test suite after a successful init. Any
            // other value leaves debug mode off.
            isDebug = AppInfoUtil.getReleaseType() == 1;
            LogUtil.i("Environment switch tool isDebug = " + isDebug);
        }

        //1、初始化广告工厂
        AdFactory.getInstance().createInterstitialAd().registerAdListener(context, callBack);
        // All three ad objects come from the AdFactory singleton and receive the same context and
        // callback. These listeners are attached before any metadata is set or the SDK init is
        // started.
        AdFactory.getInstance().createRewardAd().registerAdListener(context, callBack);
        AdFactory.getInstance().createBannerAd().registerAdListener(context, callBack);

        //2、关联渠道
        initAdChannel();

        //3、设置用户隐私同意
        initIronsourceConsent();

        //4、初始化sdk
        initIronSourceSdk(context, appkey);

        //集成校验
        IntegrationHelper.validateIntegration(context);
    }



    /**
     * 初始化IronSource SDK
     *
     * @param context 上下文
     * @param appkey appkey
     */
    private static void initIronSourceSdk(Context context, String appkey){
        // Resetting here gives each public init call a fresh retry budget, even if an earlier
        // sequence had already given up.
        initRetryCount = 0;
        performIronSourceInit(context, appkey);
    }

    /**
     * 执行IronSource初始化，失败时重试
     *
     * @param context 上下文
     * @param appkey  应用程序key
     */
    private static void performIronSourceInit(Context context, String appkey) {
        // Test-suite metadata and adapter debugging are set again on every attempt, including
        // retries, before LevelPlay.init is called.
        if (isDebug) {
            LogUtil.d("IronSource init test suite");
            IronSource.setMetaData("is_test_suite", "enable");
            IronSource.setAdaptersDebug(true);
        }

        // The three legacy formats declared here match the three ad objects whose listeners init
        // registered.
        List<LevelPlay.AdFormat> legacyAdFormats = Arrays.asList(
                LevelPlay.AdFormat.REWARDED,
                LevelPlay.AdFormat.INTERSTITIAL,
                LevelPlay.AdFormat.BANNER);
        // The user id is the stored CYID, the same value show passes to each ad; it is re-read on
        // every attempt.
        LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(appkey)
                .withLegacyAdFormats(legacyAdFormats)
                .withUserId(SPUtils.getCYIDSP(context))
                .build();
        LevelPlay.init(context, initRequest, new LevelPlayInitListener(){
            @Override
            public void onInitFailed(LevelPlayInitError error) {
                // The counter is incremented before the check. With MAX_INIT_RETRIES at 3,
                // failures one to three pass (counts 1, 2 and 3 are all at most 3) and retry, and
                // the fourth failure (count 4) gives up.
                initRetryCount++;
                LogUtil.e("IronSource init failed (Attempt " + initRetryCount + "/" + MAX_INIT_RETRIES + "): " + error);

                if (initRetryCount <= MAX_INIT_RETRIES) {
                    LogUtil.d("Retrying IronSource initialization (Attempt " + initRetryCount + "/" + MAX_INIT_RETRIES + ")");

                    // The retry is issued straight from the failure callback with no delay,
                    // reusing the same context and app key.
                    performIronSourceInit(context, appkey);
                } else {
                    LogUtil.e("IronSource init failed after " + MAX_INIT_RETRIES + " attempts. Giving up.");
                }
            }

            @Override
            public void onInitSuccess(LevelPlayConfiguration configuration) {
                LogUtil.i( "IronSource init success");
                initRetryCount = 0;

                // Only in debug mode is the test suite opened, using the context passed to init.
                if(isDebug){
                    //启动测试套件
                    IronSource.launchTestSuite(context);
                }
            }
        });
    }



    /**
     * 设置用户隐私同意及相关元数据
     */
    private static void initIronsourceConsent(){
        // Consent is set only when the config value is non-empty. Exactly "true" (case-sensitive)
        // grants it, and any other non-empty string such as "TRUE" or "false" denies it.
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getIronSource_Consent())){
            IronSource.setConsent(UpdateInfoManager.getInstance().getIronSourceConfig().getIronSource_Consent().equals("true"));
        }

        //这条元数据允许开发人员将他们的每个最终用户的数据流从IronSource的服务器选择退出共享给它的广告适配器。
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getIronSource_DoNotSell())){
            // This flag and the ones after it are passed as the raw config string and only when
            // non-empty, so an absent value leaves the SDK's own default in place.
            IronSource.setMetaData("do_not_sell", UpdateInfoManager.getInstance().getIronSourceConfig().getIronSource_DoNotSell());
        }

        //这个元数据允许开发者选择退出由IronSource的广告适配器收集设备id
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getIronSource_DeviceIdOptout())){
            IronSource.setMetaData("is_deviceid_optout", UpdateInfoManager.getInstance().getIronSourceConfig().getIronSource_DeviceIdOptout());
        }

        //这条元数据允许开发人员在发送到IronSource的广告网络时，将自己的应用程序标记为受儿童导向的应用程序。
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getIronSource_IsChildDirected())){
            IronSource.setMetaData("is_child_directed", UpdateInfoManager.getInstance().getIronSourceConfig().getIronSource_IsChildDirected());
        }

        //此元数据允许app开发人员向IronSource广告适配器指示，他们的应用程序是Google的家庭自我认证SDK程序的一部分
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getIronSource_GoogleFamilySelfCertifiedSDKS())){
            IronSource.setMetaData("Google_Family_Self_Certified_SDKS", UpdateInfoManager.getInstance().getIronSourceConfig().getIronSource_GoogleFamilySelfCertifiedSDKS());
        }
    }


    /**
     * IronSource 关联渠道
     */
    private static void initAdChannel(){
        // Logs the whole IronSource config through its toString before the per-network flags are
        // applied.
        LogUtil.i("IronSourceConfig = " + UpdateInfoManager.getInstance().getIronSourceConfig().toString());
        //AppLovin平台可以锁定某些最终用户资格
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getAppLovin_AgeRestrictedUser())){
            IronSource.setMetaData("AppLovin_AgeRestrictedUser", UpdateInfoManager.getInstance().getIronSourceConfig().getAppLovin_AgeRestrictedUser());
        }
        //bidmachine适配器允许开发人员在发送到广告网络时通过此选项启用COPPA
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getBidMachine_COPPA())){
            IronSource.setMetaData("BidMachine_COPPA", UpdateInfoManager.getInstance().getIronSourceConfig().getBidMachine_COPPA());
        }
        //Chartboost ChildDirected
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getChartboost_Coppa())){
            IronSource.setMetaData("Chartboost_Coppa", UpdateInfoManager.getInstance().getIronSourceConfig().getChartboost_Coppa());
        }
        //AdMob的is_design_child_for_family_adult (TFCD)值
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getAdMob_TFCD())){
            IronSource.setMetaData("AdMob_TFCD", UpdateInfoManager.getInstance().getIronSourceConfig().getAdMob_TFCD());
        }
        //AdMob中的Tag_for_under_age_of_consent参数(TFUA)值
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getAdMob_TFUA())){
            IronSource.setMetaData("AdMob_TFUA", UpdateInfoManager.getInstance().getIronSourceConfig().getAdMob_TFUA());
        }
        //在AdMob中设置最大内容评级
        IronSource.setMetaData("AdMob_MaxContentRating", UpdateInfoManager.getInstance().getIronSourceConfig().getAdMob_MaxContentRating());
        //Google Ad Manager适配器允许您将描述预期内容或广告内容的关键字放入任何特定广告请求中。值是字符串列表
        List<String> stringList = UpdateInfoManager.getInstance().getIronSourceConfig().getGoogle_Content_Mapping();
        // The content-mapping list is sent only when it is non-null and non-empty, using the list
        // overload of setMetaData. AdMob_MaxContentRating, just above, is the only flag in this
        // method set without an emptiness check.
        if(stringList !=null  && !stringList.isEmpty())
        {
            IronSource.setMetaData("Google_Content_Mapping", stringList);
        }
        //Digital Turbine (后称DT)是否儿童定位应根据DT的儿童保护方针处理请求
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getDT_IsChild())){
            IronSource.setMetaData("DT_IsChild", UpdateInfoManager.getInstance().getIronSourceConfig().getDT_IsChild());
        }
        //Digital Turbine (后称DT)是否要求他们的广告不被视为儿童的目标视为COPPA投诉
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getDT_COPPA())){
            IronSource.setMetaData("DT_COPPA", UpdateInfoManager.getInstance().getIronSourceConfig().getDT_COPPA());
        }
        //HyprMX适配器允许开发人员通过此标志启用年龄限制请求，以便将他们的应用程序作为发送到广告网络的COPPA投诉请求发送。
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getHyprMX_ageRestricted())){
            IronSource.setMetaData("HyprMX_ageRestricted", UpdateInfoManager.getInstance().getIronSourceConfig().getHyprMX_ageRestricted());
        }
        //InMobi适配器允许开发人员通过这个标志启用年龄限制请求，表明他们的应用程序不应该通过广告网络投放给儿童。
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getInMobi_AgeRestricted())){
            IronSource.setMetaData("InMobi_AgeRestricted", UpdateInfoManager.getInstance().getIronSourceConfig().getInMobi_AgeRestricted());
        }
        //维昂平台元数据是用来告知维昂平台的请求应视为儿童定向，属于儿童在线私隐保护法
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getVungle_coppa())){
            IronSource.setMetaData("Vungle_coppa", UpdateInfoManager.getInstance().getIronSourceConfig().getVungle_coppa());
        }
        //Meta缓存标志
        String meta_IS_CacheFlag = UpdateInfoManager.getInstance().getIronSourceConfig().getMeta_IS_CacheFlag();
        // The cache flag is read once into a local and sent unchanged when non-empty.
        if(!TextUtils.isEmpty(meta_IS_CacheFlag)){
            IronSource.setMetaData("Meta_IS_CacheFlag", meta_IS_CacheFlag);
        }
        //此元数据允许开发人员设置与Meta分享数据时每个最终用户的受众类型
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getMETA_Mixed_Audience())){
            IronSource.setMetaData("META_Mixed_Audience", UpdateInfoManager.getInstance().getIronSourceConfig().getMETA_Mixed_Audience());
        }
        //此元数据允许开发人员通过此标志启用年龄限制请求，表明他们的应用程序不应该通过广告网络投放给儿童
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getMintegral_COPPA())){
            IronSource.setMetaData("Mintegral_COPPA", UpdateInfoManager.getInstance().getIronSourceConfig().getMintegral_COPPA());
        }
        //Moloco适配器允许开发人员通过这个标志启用年龄限制请求，表明他们的应用程序不应该通过广告网络投放给儿童。
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getMoloco_COPPA())){
            IronSource.setMetaData("Moloco_COPPA", UpdateInfoManager.getInstance().getIronSourceConfig().getMoloco_COPPA());
        }
        //标志告诉Pangle的服务器，它应该对用户的数据使用COPPA保护
        String pangle_COPPA = UpdateInfoManager.getInstance().getIronSourceConfig().getPangle_COPPA();
        if(!TextUtils.isEmpty(pangle_COPPA)){
            // Pangle receives "1" or "0" rather than the raw string. "true" in any letter case
            // maps to "1", and any other non-empty value such as "false" or "yes" maps to "0".
            IronSource.setMetaData("Pangle_COPPA", pangle_COPPA.equalsIgnoreCase("true") ? "1" : "0");
        }
        //UnityAds适配器允许开发人员通过此标志启用年龄限制请求，表明他们的应用程序不应该通过广告网络投放给儿童。
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getUnityAds_coppa())){
            IronSource.setMetaData("UnityAds_coppa", UpdateInfoManager.getInstance().getIronSourceConfig().getUnityAds_coppa());
        }
        //Yandex适配器允许开发人员通过此标志启用年龄限制请求，表明他们的应用程序不应该通过广告网络投放给儿童。
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getYandex_COPPA())){
            IronSource.setMetaData("Yandex_COPPA", UpdateInfoManager.getInstance().getIronSourceConfig().getYandex_COPPA());
        }
        //LevelPlay适配器允许开发人员通过此标志将他们的应用程序作为发送给广告网络的COPPA投诉请求启用年龄限制请求
        if(!TextUtils.isEmpty(UpdateInfoManager.getInstance().getIronSourceConfig().getLevelPlay_ChildDirected())){
            IronSource.setMetaData("LevelPlay_ChildDirected", UpdateInfoManager.getInstance().getIronSourceConfig().getLevelPlay_ChildDirected());
        }
    }


    /**
     * 展示广告
     *
     * @param context 上下文
     * @param adType 广告类型
     * @param params 参数
     */
    public static void show(Context context, AdType adType, String params){
        // params must be a JSON object string. A malformed string is only logged and no ad is
        // shown.
        LogUtil.i( "AdManager show adType: " + adType + " params: " + params + ", currentThread = " + Thread.currentThread().getName());
        try {
            JSONObject jsonObject = new JSONObject(params);
            String placementName = jsonObject.optString("placementName");
            // userId always comes from the stored CYID, never from params.
            String userId = SPUtils.getCYIDSP(context);
            String roleId = jsonObject.optString("roleId");
            String serverId = jsonObject.optString("serverId");
            String pushInfo = jsonObject.optString("pushInfo");
            // Each case forwards the same six arguments, and missing keys arrive as "" because
            // optString defaults to an empty string; for example {"placementName":"Home"} gives
            // placementName "Home" and empty roleId, serverId and pushInfo. Any AdType other than
            // these three does nothing.
            switch (adType){
                case REWARDED_VIDEO:
                    AdFactory.getInstance().createRewardAd().show(context, placementName, userId, roleId, serverId, pushInfo);
                    break;
                case INTERSTITIAL:
                    AdFactory.getInstance().createInterstitialAd().show(context, placementName, userId, roleId, serverId, pushInfo);
                    break;
                case BANNER:
                    AdFactory.getInstance().createBannerAd().show(context, placementName, userId, roleId, serverId, pushInfo);
                    break;
            }
        } catch (JSONException e) {
            LogUtil.e( "show JSONException: " + e);
        }
    }


    public static void onResume(Context context){
        // The context must be an Activity; the cast throws ClassCastException otherwise.
        IronSource.onResume((Activity) context);
    }

    public static void onPause(Context context){
        // Same Activity requirement as onResume; each pause should be matched by an earlier
        // onResume call.
        IronSource.onPause((Activity) context);
    }
}
