/*
 * Drives ad plugins by name through the platform's startPlugin, with a plugin name, an action
 * ("init", "show" or "isOpenDebug"), a string parameter and an optional callback. Init calls
 * forward each plugin event to the listener. Show and debug calls pass a null callback, so Unity
 * gets no direct reply to them.
 */
package com.ixraro.cyisdk.game.unity.function;

import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

/**
 * 拆分出广告相关功能的函数
 *
 */

public class BridgeAd extends BridgeBase {

    /**
     * adPluginKey is the init parameter, and each event reported by ADPlugin reaches Unity as
     * AD_SUCCESS, whatever it contains.
     */
    public static void initAd(String adPluginKey, final OnSdkResultListener callback) {
        CYISDKPlatform.getInstance().startPlugin("ADPlugin", "init", adPluginKey, new ISDKStringCallback<String>() {
            @Override
            public void finish(String event) {
                LogUtil.i("ADPlugin result = " + event);
                callback.onResult(baseCallbackResult(ResultCode.AD_SUCCESS, getJsonData(event)));
            }
        });
    }

    /**
     * adBridgeParams is passed to the plugin unchanged, with no parsing or checks here.
     */
    public static void showAd(String adBridgeParams) {
        CYISDKPlatform.getInstance().startPlugin("ADPlugin", "show", adBridgeParams, null);
    }


    /**=============== Ironsource ==================*/
    public static void isOpenIronsourceDebug(String openDebug) {
        // openDebug is passed on as a string, and no callback is given.
        CYISDKPlatform.getInstance().startPlugin("IronsourcePlugin", "isOpenDebug", openDebug, null);
    }

    /**
     * The init parameter is an empty string. Each finish event is reported as
     * PLUGIN_RESULT_SUCCESS, so Unity has to read the event data to tell success from failure.
     */
    public static void initIronsource(final OnSdkResultListener callback) {
        CYISDKPlatform.getInstance().startPlugin("IronsourcePlugin", "init", "", new ISDKStringCallback<String>() {
            @Override
            public void finish(String event) {
                LogUtil.i("initIronsource result = " + event);
                callback.onResult(baseCallbackResult(ResultCode.PLUGIN_RESULT_SUCCESS, getJsonData(event)));
            }
        });
    }

    /**
     * Same pattern as showAd, but the call goes to IronsourcePlugin.
     */
    public static void showIronsource(String adBridgeParams) {
        CYISDKPlatform.getInstance().startPlugin("IronsourcePlugin", "show", adBridgeParams, null);
    }

    /**=============== max ==================*/
    public static void isOpenMaxDebug(String openDebug) {
        // Works like the Ironsource debug toggle, but for MaxPlugin.
        CYISDKPlatform.getInstance().startPlugin("MaxPlugin", "isOpenDebug", openDebug, null);
    }

    /**
     * As with initIronsource, each event becomes PLUGIN_RESULT_SUCCESS with the event data
     * attached.
     */
    public static void initMax(final OnSdkResultListener callback) {
        CYISDKPlatform.getInstance().startPlugin("MaxPlugin", "init", "", new ISDKStringCallback<String>() {
            @Override
            public void finish(String event) {
                LogUtil.i("initMax result = " + event);
                callback.onResult(baseCallbackResult(ResultCode.PLUGIN_RESULT_SUCCESS, getJsonData(event)));
            }
        });
    }

    public static void showMax(String adBridgeParams) {
        CYISDKPlatform.getInstance().startPlugin("MaxPlugin", "show", adBridgeParams, null);
    }


    /**=============== AdCommon ==================*/
    public static void isOpenAdCommonDebug(String openDebug) {
        // Works like the other debug toggles, but for AdCommonPlugin.
        CYISDKPlatform.getInstance().startPlugin("AdCommonPlugin", "isOpenDebug", openDebug, null);
    }

    /**
     * As with initIronsource and initMax, the init parameter is empty and each event is reported
     * as PLUGIN_RESULT_SUCCESS.
     */
    public static void initAdCommon(final OnSdkResultListener callback) {
        CYISDKPlatform.getInstance().startPlugin("AdCommonPlugin", "init", "", new ISDKStringCallback<String>() {
            @Override
            public void finish(String event) {
                LogUtil.i("initAdCommon result = " + event);
                callback.onResult(baseCallbackResult(ResultCode.PLUGIN_RESULT_SUCCESS, getJsonData(event)));
            }
        });
    }

    /**
     * Passes adBridgeParams to AdCommonPlugin unchanged, with no callback.
     */
    public static void showAdCommon(String adBridgeParams) {
        CYISDKPlatform.getInstance().startPlugin("AdCommonPlugin", "show", adBridgeParams, null);
    }
}
