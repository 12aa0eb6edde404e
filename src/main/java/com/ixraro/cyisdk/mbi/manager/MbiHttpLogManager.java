/*
 * Builds the form parameters for each kind of statistics report and hands them to the matching
 * MbiHttp request method. The launch and game-event reports start from getCommonParams, which
 * gathers app version, OS, device, screen, network and root state, putting "-1" in place of blank
 * values. The other reports assemble their own smaller sets. Methods that take a map copy the
 * caller's entries in after the built-in fields, so the caller can add keys or override them. The
 * class has no fields, and each call reads its values afresh, so every report carries the time at
 * which it was built.
 */
package com.ixraro.cyisdk.mbi.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.DeviceInfoUtil;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.http.MbiHttp;
import com.ixraro.cyisdk.mbi.util.DateUtils;
import com.ixraro.cyisdk.mbi.util.NetWorkUtils;
import com.ixraro.cyisdk.mbi.util.SPUtils;
import com.ixraro.cyisdk.mbi.util.SystemUtils;
import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Mbi统计模块http类
 *
 */
public class MbiHttpLogManager {

    /**
     * 最上层接口的参数组合
     */
    private static RequestParams getCommonParams(Context mContext) {

        // Each string value checked below that comes back null or empty is replaced with "-1", so
        // the server receives every key of the common set.
        String gameversion = SystemUtils.getAppVersionName(mContext);
        if (TextUtils.isEmpty(gameversion))
            gameversion = "-1";

        String system = SystemUtils.getSystemVersion();
        if (TextUtils.isEmpty(system))
            system = "-1";

        String device = SystemUtils.getProduct() + " " + SystemUtils.getModel();
        if (TextUtils.isEmpty(device))
            device = "-1";

        // Width and height are ordered smaller first, so the resolution reads the same in either
        // orientation; a landscape reading of 2400 by 1080 is swapped and sent as "1080*2400".
        int width = SystemUtils.getScreenWidthSize(mContext);
        int height = SystemUtils.getScreenHeightSize(mContext);
        if (width > height) {
            int temp = width;
            width = height;
            height = temp;
        }
        String resolution = width + "*" + height;
        if (TextUtils.isEmpty(resolution))
            resolution = "-1";

        String network = NetWorkUtils.getNetType(mContext);
        if (TextUtils.isEmpty(network))
            network = "-1";

        // Root state is sent as an integer flag: 1 when getRootAhth returns true, otherwise 0.
        int isjailbreak = SystemUtils.getRootAhth() ? 1 : 0;

        RequestParams params = new RequestParams();
        params.put("appkey", AppInfoUtil.getAppKey());
        // Time is local wall-clock text to the second rather than epoch millis; sdkEventRequest is
        // the only report here that sends millis instead.
        params.put("time", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("deviceid", SystemUtils.getDeviceId(mContext));
        params.put("gamechannel", AppInfoUtil.getMediaChannelID());
        params.put("gameversion", gameversion);
        // The common set always sends a fixed "-1" for uuid. startAction adds the stored unique id
        // under the separate key uniqueid. sdkEventRequest does not use this set and fills uuid
        // from SPUtils.
        params.put("uuid", "-1");
        params.put("system", system);
        params.put("device", device);
        params.put("resolution", resolution);
        params.put("network", network);
        params.put("isjailbreak", isjailbreak);
        return params;
    }
    /**
     * 获取uniqueid接口
     */
    public static void startUinqueIdAction(Context mContext) {
        // Unique-id report, built from scratch rather than from getCommonParams: it signs with the
        // BI app key instead of the app key used by the other reports, sends the id currently
        // stored by SPUtils, and sends a constant Clientversion of "0".
        String gameversion = SystemUtils.getAppVersionName(mContext);
        if (TextUtils.isEmpty(gameversion))
            gameversion = "-1";
        
        RequestParams params = new RequestParams();
        params.put("appkey", AppInfoUtil.getBIAppKey());
        params.put("time", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("gamechannel", AppInfoUtil.getMediaChannelID());
        params.put("gameversion", gameversion);
        params.put("version", MBIConstant.SDK_VER);
        params.put("uniqueid", SPUtils.getUniqueId(mContext));
        params.put("Clientversion","0");
        MbiHttp.startUinqueIdRequest(mContext,params);
    }
    
    /**
     * 应用启动日志
     */
    public static void startAction(Context mContext) {
        // Launch report: the common set plus code "1003" and further device details such as IP,
        // time zone, total memory, language, the advertising and Android ids, install time, and
        // system start and build times, with the stored unique id under uniqueid.
        RequestParams params = getCommonParams(mContext);
        params.put("code", "1003");
        params.put("version", MBIConstant.SDK_VER);
        params.put("ip", DeviceInfoUtil.getInstance(mContext).getIP());
        params.put("timezone", SystemUtils.getDeviceTimeZone());
        params.put("memorytotal", SystemUtils.getMemoryTotalMB(mContext));
        params.put("language", SystemUtils.getDeviceLanguage());
        params.put("Gaid", SystemUtils.getGoogleAd_ID(mContext));
        params.put("Aid", SystemUtils.getAndroid_ID(mContext));
        params.put("app_buildtime", SystemUtils.getAppInstallTime(mContext));
        params.put("RadioVersion", SystemUtils.getRadioVersion());
        params.put("system_starttime", SystemUtils.getDeviceStartTime());
        params.put("system_buildTime",SystemUtils.getSystemBuildTime());
        params.put("uniqueid", SPUtils.getUniqueId(mContext));
        MbiHttp.startRequest(mContext, params);
    }

    /**
     * Sends a game event with the caller's code in place of the launch code; the fields match
     * startAction, except that total memory and the stored unique id are left out.
     */
    public static void gameEventAction(Context mContext,String gameCode) {
        RequestParams params = getCommonParams(mContext);
        params.put("code", gameCode);
        params.put("version", MBIConstant.SDK_VER);
        params.put("ip", DeviceInfoUtil.getInstance(mContext).getIP());
        params.put("timezone", SystemUtils.getDeviceTimeZone());
        params.put("language", SystemUtils.getDeviceLanguage());
        params.put("Gaid", SystemUtils.getGoogleAd_ID(mContext));
        params.put("Aid", SystemUtils.getAndroid_ID(mContext));
        params.put("app_buildtime", SystemUtils.getAppInstallTime(mContext));
        params.put("RadioVersion", SystemUtils.getRadioVersion());
        params.put("system_starttime", SystemUtils.getDeviceStartTime());
        params.put("system_buildTime",SystemUtils.getSystemBuildTime());

        MbiHttp.gameeventRequest(mContext, params);
    }

    /**
     * Sends an SDK event without the common set. The device fields get the same "-1" fallbacks,
     * uuid carries the stored unique id, the media channel goes under cmbichannel, and time is
     * epoch millis as a number. sdkparams must not be null, since its entries are iterated.
     */
    public static void sdkEventRequest(Context mContext, Map<String, String> sdkparams){

        String system = SystemUtils.getSystemVersion();
        if (TextUtils.isEmpty(system))
            system = "-1";

        String device = SystemUtils.getProduct() + " " + SystemUtils.getModel();
        if (TextUtils.isEmpty(device))
            device = "-1";

        String network = NetWorkUtils.getNetType(mContext);
        if (TextUtils.isEmpty(network))
            network = "-1";

        int isjailbreak = SystemUtils.getRootAhth() ? 1 : 0;


        RequestParams params = new RequestParams();

        params.put("appkey", AppInfoUtil.getAppKey());
        params.put("channel", AppInfoUtil.getChannelID());
        params.put("cmbichannel", AppInfoUtil.getMediaChannelID());
        params.put("version", MBIConstant.SDK_VER);
        params.put("uuid", SPUtils.getUniqueId(mContext));
        params.put("deviceid", SystemUtils.getDeviceId(mContext));
        params.put("clientip", DeviceInfoUtil.getInstance(mContext).getIP());
        params.put("time", System.currentTimeMillis());
        params.put("system", system);
        params.put("device", device);
        params.put("network", network);
        params.put("isjailbreak", isjailbreak);

        // Caller entries are put after the built-in fields, so a key such as time or uuid in
        // sdkparams replaces the value set above; SdkEventManager supplies this map together with
        // its URL-encoded content entry.
        Iterator<Map.Entry<String, String>> iterator = sdkparams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            params.put(entry.getKey(), entry.getValue());
        }

        MbiHttp.sdkEventRequest(mContext, params);
    }

    /**
     * Ad feedback report with only identity fields (time, app key, both channels, SDK version,
     * device id), followed by the caller's entries, which are copied last and may override them.
     */
    public static void adFeedbackEventRequest(Context mContext, Map<String, String> sdkparams){


        RequestParams params = new RequestParams();

        params.put("time", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("appkey", AppInfoUtil.getAppKey());
        params.put("channel", AppInfoUtil.getChannelID());
        params.put("gamechannel", AppInfoUtil.getMediaChannelID());
        params.put("version", MBIConstant.SDK_VER);
        params.put("deviceid", SystemUtils.getDeviceId(mContext));

        Iterator<Map.Entry<String, String>> iterator = sdkparams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            params.put(entry.getKey(), entry.getValue());
        }

        MbiHttp.adFeedbackRequest(mContext, params);
    }

    /**
     * Order report: the same base as adFeedbackEventRequest plus IP and time zone, then the
     * caller's entries, copied last.
     */
    public static void orderEventRequest(Context mContext, Map<String, String> sdkparams){


        RequestParams params = new RequestParams();

        params.put("time", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("appkey", AppInfoUtil.getAppKey());
        params.put("channel", AppInfoUtil.getChannelID());
        params.put("gamechannel", AppInfoUtil.getMediaChannelID());
        params.put("version", MBIConstant.SDK_VER);
        params.put("deviceid", SystemUtils.getDeviceId(mContext));
        params.put("ip", DeviceInfoUtil.getInstance(mContext).getIP());
        params.put("timezone", SystemUtils.getDeviceTimeZone());

        Iterator<Map.Entry<String, String>> iterator = sdkparams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            params.put(entry.getKey(), entry.getValue());
        }

        MbiHttp.orderRequest(mContext, params);
    }

    /**
     * Deeplink report, like sdkEventRequest but with a formatted time, the media channel under
     * gamechannel and the app version under gameversion; that version is sent as returned, without
     * the "-1" fallback used in getCommonParams.
     */
    public static void deeplinkEventRequest(Context mContext, Map<String, String> sdkparams){

        String system = SystemUtils.getSystemVersion();
        if (TextUtils.isEmpty(system))
            system = "-1";

        String device = SystemUtils.getProduct() + " " + SystemUtils.getModel();
        if (TextUtils.isEmpty(device))
            device = "-1";

        String network = NetWorkUtils.getNetType(mContext);
        if (TextUtils.isEmpty(network))
            network = "-1";

        int isjailbreak = SystemUtils.getRootAhth() ? 1 : 0;


        RequestParams params = new RequestParams();

        params.put("appkey", AppInfoUtil.getAppKey());
        params.put("channel", AppInfoUtil.getChannelID());
        params.put("gamechannel", AppInfoUtil.getMediaChannelID());
        params.put("version", MBIConstant.SDK_VER);
        params.put("gameversion", SystemUtils.getAppVersionName(mContext));
        params.put("uuid", SPUtils.getUniqueId(mContext));
        params.put("deviceid", SystemUtils.getDeviceId(mContext));
        params.put("clientip", DeviceInfoUtil.getInstance(mContext).getIP());
        params.put("time", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("system", system);
        params.put("device", device);
        params.put("network", network);
        params.put("isjailbreak", isjailbreak);

        Iterator<Map.Entry<String, String>> iterator = sdkparams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            params.put(entry.getKey(), entry.getValue());
        }

        MbiHttp.deeplinkRequest(mContext, params);
    }

    /**
     * Ad callback report with the same fields as deeplinkEventRequest, except that uuid is not
     * sent.
     */
    public static void adCallbackEventRequest(Context mContext, Map<String, String> sdkparams){

        String system = SystemUtils.getSystemVersion();
        if (TextUtils.isEmpty(system))
            system = "-1";

        String device = SystemUtils.getProduct() + " " + SystemUtils.getModel();
        if (TextUtils.isEmpty(device))
            device = "-1";

        String network = NetWorkUtils.getNetType(mContext);
        if (TextUtils.isEmpty(network))
            network = "-1";

        int isjailbreak = SystemUtils.getRootAhth() ? 1 : 0;


        RequestParams params = new RequestParams();

        params.put("appkey", AppInfoUtil.getAppKey());
        params.put("channel", AppInfoUtil.getChannelID());
        params.put("gamechannel", AppInfoUtil.getMediaChannelID());
        params.put("version", MBIConstant.SDK_VER);
        params.put("gameversion", SystemUtils.getAppVersionName(mContext));
        params.put("deviceid", SystemUtils.getDeviceId(mContext));
        params.put("clientip", DeviceInfoUtil.getInstance(mContext).getIP());
        params.put("time", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("system", system);
        params.put("device", device);
        params.put("network", network);
        params.put("isjailbreak", isjailbreak);

        Iterator<Map.Entry<String, String>> iterator = sdkparams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            params.put(entry.getKey(), entry.getValue());
        }

        MbiHttp.adCallbackRequest(mContext, params);
    }
}
