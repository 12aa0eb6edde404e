/*
 * Routes calls from the host plugin dispatcher to AdManager. startPlugin acts only when pluginId
 * is "IronsourcePlugin" and a method name is given, and it handles three names: "isOpenDebug",
 * "init" and "show". The "init" path wraps the caller's callback so that each ad event JSON is
 * first reported through BiFactory with the stored CYID and then passed on as a string. onResume
 * and onPause are forwarded to AdManager after the superclass handles them.
 */
package com.ixraro.cyisdk.ironsource;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.plugin.CYPluginModule;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.ironsource.ad.AdType;
import com.ixraro.cyisdk.ironsource.bi.BiFactory;

import org.json.JSONObject;

public class IronsourcePlugin extends CYPluginModule {
    public IronsourcePlugin(Context context, ISDKStringCallback<String> callback) {
        super(context, callback);
    }

    @Override
    public void initPlugin() {
        super.initPlugin();
        LogUtil.d("IronsourcePlugin init start");
    }

    @Override
    public void startPlugin(String pluginId, String method, String arg, ISDKStringCallback<String> callback) {
        super.startPlugin(pluginId, method, arg, callback);
        // The base class sees every call first, so calls meant for other plugin ids end here
        // without any action.
        if (!TextUtils.isEmpty(pluginId) && pluginId.equals("IronsourcePlugin")) {
            if (TextUtils.isEmpty(method)) {
                LogUtil.e("IronsourcePlugin startPlugin; methodName is empty");
                return;
            }
            LogUtil.i("IronsourcePlugin startPlugin; pluginName = " + pluginId + ", methodName = " + method + ", param = " + arg);
            switch (method) {
                case "isOpenDebug": {
                    LogUtil.d("IronsourcePlugin openDebug");
                    // Only the exact string "true" turns debug on; "True", "1" or an empty arg
                    // skip the call and leave debug as it was.
                    if (!TextUtils.isEmpty(arg) && arg.equals("true")) {
                        AdManager.openDebug();
                    }
                    break;
                }
                case "init": {
                    LogUtil.d("IronsourcePlugin init");
                    // The listener captures this call's callback, so later ad events, including
                    // those caused by a "show" call, go to the callback given to "init", not to
                    // the one passed with "show".
                    AdManager.init(mContext, new ISDKStringCallback<JSONObject>() {
                        @Override
                        public void finish(JSONObject event) {
                            BiFactory.getInstance().adCallbackBiEvent(mContext, SPUtils.getCYIDSP(mContext), event.toString());
                            callback.finish(event.toString());
                        }
                    });
                    break;
                }
                case "show": {
                    LogUtil.d("IronsourcePlugin show");
                    // The raw arg string goes to AdManager as it stands with the rewarded-video
                    // type; this path never invokes the caller's callback itself.
                    AdManager.show(mContext, AdType.REWARDED_VIDEO, arg);
                    break;
                }
                // Unknown method names are ignored with no log and no callback.
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        AdManager.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        AdManager.onPause(context);
    }
}
