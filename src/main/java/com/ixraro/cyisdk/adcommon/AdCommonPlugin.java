/*
 * Chooses which ad network, IronSource ("IS") or MAX, serves the app, and forwards the debug, init
 * and show calls it receives to that network's plugin through CYISDKPluginsManager. initPlugin
 * fixes the group when only one of the two plugins is present, and otherwise asks GroupServices.
 * The field groupFalg is shared by that asynchronous callback and the forwarding methods, which
 * read it through getGroupFalg so a value exists before anything is forwarded. The server answer
 * never replaces a group already set.
 */
package com.ixraro.cyisdk.adcommon;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.plugin.CYPluginModule;
import com.ixraro.cyisdk.core.utils.LogUtil;

import java.util.Random;

public class AdCommonPlugin extends CYPluginModule {
    /**
     * Holds "IS", "MAX" or a string supplied by the server, and stays null until initPlugin's
     * branches, the server callback or getGroupFalg set it.
     */
    private String groupFalg;
    private static final String IRONSOURCE = "IS";

    private static final String MAX = "MAX";

    public AdCommonPlugin(Context context, ISDKStringCallback<String> callback) {
        super(context, callback);
    }

    @Override
    public void initPlugin() {
        super.initPlugin();
        LogUtil.d("AdCommonPlugin init start");

        // With both ad plugins present, the server picks the group asynchronously. An empty answer
        // or a failure falls back to a random local pick, and so does a call made before the
        // answer (getGroupFalg); that pick then stays, so init and show reach the same network.
        if (isExitPlugin("com.ixraro.cyisdk.ironsource.IronsourcePlugin") && isExitPlugin("com.ixraro.cyisdk.max.MaxPlugin")) {
            LogUtil.d("AdCommonPlugin init; isExitPlugin IRONSOURCE & MAX");
            GroupServices groupServices = new GroupServices();
            groupServices.getGroupInfo(mContext, new GroupServices.OnGroupInfoListener() {
                @Override
                public void onSuccess(String groupFlag) {
                    if (groupFalg != null) {
                        return;
                    }
                    if (TextUtils.isEmpty(groupFlag)) {
                        groupFalg = getLocalGroupFalg();
                    } else {
                        // The server string is taken as is. A value other than IS or MAX matches
                        // no case in the switches below, so debug, init and show then forward
                        // nothing.
                        groupFalg = groupFlag;
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    if (groupFalg == null) {
                        groupFalg = getLocalGroupFalg();
                    }
                }
            });
        } else if (isExitPlugin("com.ixraro.cyisdk.ironsource.IronsourcePlugin")) {
            LogUtil.d("AdCommonPlugin init; isExitPlugin IRONSOURCE");
            groupFalg = IRONSOURCE;
        } else if (isExitPlugin("com.ixraro.cyisdk.max.MaxPlugin")) {
            LogUtil.d("AdCommonPlugin init; isExitPlugin MAX");
            groupFalg = MAX;
        }
    }

    @Override
    public void startPlugin(String pluginName, String methodName, String data, ISDKStringCallback<String> callback) {
        super.startPlugin(pluginName, methodName, data, callback);
        // Only calls addressed to AdCommonPlugin are handled here, and an unrecognised methodName
        // falls through the switch and does nothing.
        if (!TextUtils.isEmpty(pluginName) && pluginName.equals("AdCommonPlugin")) {
            if (TextUtils.isEmpty(methodName)) {
                LogUtil.e("AdCommonPlugin startPlugin; methodName is empty");
                return;
            }
            switch (methodName) {
                case "isOpenDebug":
                    LogUtil.d("AdCommonPlugin openDebug");
                    // Debug is switched on only for the exact string "true"; empty or any other
                    // data is ignored.
                    if (!TextUtils.isEmpty(data) && data.equals("true")) {
                        openDebug();
                    }
                    break;
                case "init":
                    LogUtil.d("AdCommonPlugin init");
                    initAd(callback);
                    break;
                case "show":
                    LogUtil.d("AdCommonPlugin show");
                    showAd(data);
                    break;
            }
        }
    }

    private void openDebug() {
        LogUtil.d("AdCommonPlugin openDebug groupFalg = " + groupFalg);
        // getGroupFalg always returns a non-null value, which a switch on a String requires.
        switch (getGroupFalg()) {
            case IRONSOURCE:
                openIronsourceDebug();
                break;
            case MAX:
                openMaxDebug();
                break;
        }
    }

    private void initAd(ISDKStringCallback<String> callback) {
        LogUtil.d("AdCommonPlugin initAd groupFalg = " + groupFalg);
        switch (getGroupFalg()) {
            case IRONSOURCE:
                initIronsource(callback);
                break;
            case MAX:
                initMax(callback);
                break;
        }
    }

    private void showAd(String data) {
        LogUtil.d("AdCommonPlugin showAd groupFalg = " + groupFalg);
        switch (getGroupFalg()) {
            case IRONSOURCE:
                showIronsource(data);
                break;
            case MAX:
                showMax(data);
                break;
        }
    }

    // region  IRONSOURCE
    private void openIronsourceDebug() {
        // Debug and show pass no callback; only init hands the caller's callback on to the network
        // plugin.
        CYISDKPluginsManager.getInstance().startPlugin("IronsourcePlugin", "isOpenDebug", "true", null);
    }

    private void initIronsource(ISDKStringCallback<String> callback) {
        CYISDKPluginsManager.getInstance().startPlugin("IronsourcePlugin", "init", "", callback);
    }

    private void showIronsource(String data) {
        CYISDKPluginsManager.getInstance().startPlugin("IronsourcePlugin", "show", data, null);
    }
    // endregion  IRONSOURCE

    // region MAX
    private void openMaxDebug() {
        CYISDKPluginsManager.getInstance().startPlugin("MaxPlugin", "isOpenDebug", "true", null);
    }

    private void initMax(ISDKStringCallback<String> callback) {
        CYISDKPluginsManager.getInstance().startPlugin("MaxPlugin", "init", "", callback);
    }

    private void showMax(String data) {
        CYISDKPluginsManager.getInstance().startPlugin("MaxPlugin", "show", data, null);
    }
    // endregion MAX

    /**
     * The group chosen; before the server has answered, the local pick, which the answer then
     * leaves in place.
     */
    private String getGroupFalg() {
        if (groupFalg == null) {
            groupFalg = getLocalGroupFalg();
        }
        return groupFalg;
    }

    /**
     * 获取本地分组标识，50%概率
     *
     * @return
     */
    private String getLocalGroupFalg() {
        Random rand = new Random();
        // n runs from 1 to 100, so 1–50 (50 values) picks IS and 51–100 picks MAX, an even split.
        // A new Random is created on each call.
        int n = rand.nextInt(100) + 1;
        String groupFlag;
        if (n <= 50) {
            groupFlag = IRONSOURCE;
        } else {
            groupFlag = MAX;
        }
        return groupFlag;
    }
}
