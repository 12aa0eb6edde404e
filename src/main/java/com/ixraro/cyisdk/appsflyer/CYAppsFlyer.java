/*
 * Bridges the SDK to the AppsFlyer attribution library: initPlugin configures and starts it once a
 * dev key exists, and the static helpers log in-app events. onFirebaseNewToken passes push tokens
 * on for uninstall measurement. The install at start and each logged event are also mirrored to
 * MBILogManager.sendFeedbackEvent, tagged "af" with the AppsFlyer ID and the stored cyid. The
 * helpers all funnel into appsflyerCustomEvent. It adds cyid to the map and logs the event to
 * AppsFlyer, then rewrites revenue as a plain decimal string before building the MBI JSON.
 */
package com.ixraro.cyisdk.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.plugin.CYPluginModule;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CYAppsFlyer extends CYPluginModule {

    public CYAppsFlyer(Context context) {
        super(context);
    }

    public CYAppsFlyer(Context context, ISDKStringCallback<String> callback) {
        super(context, callback);
    }

    @Override
    public void initPlugin() {

        // Without a dev key nothing below runs: AppsFlyer is neither initialised nor started, and
        // no install event reaches MBI.
        if (StringUtils.isEmpty(AppInfoUtil.getAppsFlyerDevkey())) {
            LogUtil.e("AppsFlyer init error: devkey is empty");
            return;
        }

        LogUtil.d("AppsFlyerLib init start");

        if (AppInfoUtil.isDebugMode()) {
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        // The null argument registers no conversion-data listener.
        AppsFlyerLib.getInstance().init(AppInfoUtil.getAppsFlyerDevkey(), null, getContext());

        // A customer user ID based on the MBI device ID is set only when AppsFlyer holds no
        // AppUserId yet, so an ID set earlier is kept.
        if (StringUtils.isEmpty(AppsFlyerProperties.getInstance().getString("AppUserId"))) {
            AppsFlyerLib.getInstance().setCustomerUserId(SystemUtils.getMBIDeviceId(getContext()));
        }

        // The start result only goes to the log; a failure does not stop the install event below.
        AppsFlyerLib.getInstance().start(getContext(), AppInfoUtil.getAppsFlyerDevkey(), new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                LogUtil.d("AppsFlyer start success");
            }

            @Override
            public void onError(int errNo, String errMessage) {
                LogUtil.e("AppsFlyer start error: " + errNo + ", msg: " + errMessage);
            }
        });

        try {
            JSONObject properties = new JSONObject();
            // The install event carries empty properties "{}", and getAppsFlyerId falls back to ""
            // if the library returns null.
            MBILogManager.sendFeedbackEvent(
                    getContext(),
                    "install",
                    "af",
                    getAppsFlyerId(getContext()),
                    SPUtils.getCYIDSP(getContext()),
                    properties.toString()
            );
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * 注册~完成
     */
    public static void appsflyerEventCompleteRegistration(Context context, Map<String, Object> eventValue) {
        appsflyerCustomEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
    }

    /**
     * 登录
     */
    public static void appsflyerEventLogin(Context context, Map<String, Object> eventValue) {
        appsflyerCustomEvent(context, AFInAppEventType.LOGIN, eventValue);
    }

    /**
     * 等级提升
     */
    public static void appsflyerEventLevelAchieved(Context context, Map<String, Object> eventValue) {
        appsflyerCustomEvent(context, AFInAppEventType.LEVEL_ACHIEVED, eventValue);
    }

    /**
     * 成就解锁
     */
    public static void appsflyerEventAchievementUnlocked(Context context, Map<String, Object> eventValue) {
        appsflyerCustomEvent(context, AFInAppEventType.ACHIEVEMENT_UNLOCKED, eventValue);
    }

    /**
     * 引导完成
     */
    public static void appsflyerEventTutorialCompletion(Context context, Map<String, Object> eventValue) {
        appsflyerCustomEvent(context, AFInAppEventType.TUTORIAL_COMPLETION, eventValue);
    }

    /**
     * 购买开始
     */
    public static void appsflyerEventStartPurchase(Context context, Map<String, Object> eventValue) {
        // Reported to AppsFlyer under the ADD_TO_WISH_LIST event type.
        appsflyerCustomEvent(context, AFInAppEventType.ADD_TO_WISH_LIST, eventValue);
    }

    /**
     * 购买完成
     * af_revenue:购买道具的价格
     */
    public static void appsflyerEventPurchaseCompletion(Context context, String price,
                                                        Map<String, Object> eventValue) {
        double priceDouble;
        try {
            // A price that does not parse, such as "9,99", ends the call before anything is
            // logged. A valid price is stored as a Double under REVENUE, which
            // appsflyerCustomEvent later reformats.
            priceDouble = Double.parseDouble(price);
        } catch (NumberFormatException e) {
            LogUtil.e("appsflyerEventPurchaseCompletion error：price format error");
            e.printStackTrace();
            return;
        }
        eventValue.put(AFInAppEventParameterName.REVENUE, priceDouble);
        appsflyerCustomEvent(context, AFInAppEventType.PURCHASE, eventValue);
    }

    /**
     * appsflyer自定义事件
     *
     * @param context
     * @param eventName
     * @param eventValue
     */
    public static void appsflyerCustomEvent(Context context, String eventName, Map<String, Object> eventValue) {
        if (context == null) {
            Log.e("CYAppsFlyer", "context is null, please check!!!");
            return;
        }

        // When a map is passed in, the returned map is that same map, so the cyid entry and the
        // revenue rewrite below change the caller's map too.
        Map<String, Object> eventValueNew = customAppsFlyerParams(context, eventValue);

        AppsFlyerLib.getInstance().logEvent(context,
                eventName, eventValueNew, new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        LogUtil.d("AppsFlyer log event " + eventName + " success");
                    }

                    @Override
                    public void onError(int errno, String s) {
                        LogUtil.e("AppsFlyer log event failure, error code: " + errno + ", error message: " + s);
                    }
                });

        // The rewrite runs after logEvent has been called, and the JSON for MBI is built from the
        // rewritten map.
        try {
            if (eventValueNew.containsKey(AFInAppEventParameterName.REVENUE)) {//兼容 科学计数法
                try {
                    // A revenue that is not a Double, such as a String or an Integer, fails the
                    // cast and is left as is. A Double of 1.0E7 becomes "10000000" through
                    // BigDecimal.toPlainString, while 0 stays a Double.
                    double price = (Double) eventValueNew.get(AFInAppEventParameterName.REVENUE);
                    LogUtil.d("appsflyerCustomEvent price = " + price);
                    if (price != 0) {
                        eventValueNew.remove(AFInAppEventParameterName.REVENUE);
                        BigDecimal priceBD = new BigDecimal(String.valueOf(price));
                        String priceNew = priceBD.toPlainString();
                        eventValueNew.put(AFInAppEventParameterName.REVENUE, priceNew);
                        LogUtil.d("appsflyerCustomEvent BigDecimal price = " + priceNew);
                    }
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
            // The JSON holds every entry of the map, including cyid and the rewritten revenue.
            JSONObject properties = new JSONObject(eventValueNew);
            MBILogManager.sendFeedbackEvent(
                    context,
                    eventName,
                    "af",
                    getAppsFlyerId(context),
                    SPUtils.getCYIDSP(context),
                    properties.toString());
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    public static String getAppsFlyerId(Context context) {
        String fId;
        // 获取id
        fId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        // Falls back to an empty string when AppsFlyer returns no UID, so MBI events never receive
        // null here.
        if (fId == null) {
            fId = "";
        }
        return fId;
    }

    /**
     * 自定义appsflyer埋点字段
     *
     * @param context
     * @param eventValue
     * @return
     */
    private static Map<String, Object> customAppsFlyerParams(Context context, Map<String, Object> eventValue) {
        // A null map is replaced with a new one so cyid can still be attached;
        // appsflyerCustomEvent uses the returned map from then on.
        if (eventValue == null) {
            eventValue = new HashMap<>();
        }

        // cyid is added only when a stored value exists, and it overwrites any cyid entry the
        // caller supplied.
        if (SPUtils.getCYIDSP(context) != null) {
            eventValue.put("cyid", SPUtils.getCYIDSP(context));
        }
        return eventValue;
    }

    @Override
    public void onFirebaseNewToken(String s) {
        LogUtil.d("CYAppsFlyer onFirebaseNewToken " + s);
        // The new push token is passed to AppsFlyer's uninstall measurement using the application
        // context.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getContext().getApplicationContext(), s);
    }
}
