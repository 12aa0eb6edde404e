/*
 * Routes plugin calls whose id is exactly "MaxPlugin" to the static methods of AdManager.
 * "isOpenDebug" may turn on debug output, "init" starts the ad layer with an event listener, and
 * "show" passes its argument on. The base class handles every call first through
 * super.startPlugin, and calls for any other id go no further. Ad events reach the caller only
 * through the callback given with the "init" call; the callbacks of "show" and "isOpenDebug" are
 * never invoked here.
 */
package com.ixraro.cyisdk.max;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.plugin.CYPluginModule;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.ironsource.bi.BiFactory;

import org.json.JSONObject;

/**
 * Plugin entry point of AppLovin MAX. It handles only calls addressed to "MaxPlugin" and forwards
 * them to AdManager, as IronsourcePlugin does for ironSource.
 */
public class MaxPlugin extends CYPluginModule {
    public MaxPlugin(Context context, ISDKStringCallback<String> callback) {
        super(context, callback);
    }

    @Override
    public void initPlugin() {
        super.initPlugin();
        LogUtil.d("MaxPlugin init start");
    }

    @Override
    public void startPlugin(String pluginId, String method, String arg, final ISDKStringCallback<String> callback) {
        // The base handling runs for every plugin id, before the id filter below.
        super.startPlugin(pluginId, method, arg, callback);
        if (!TextUtils.isEmpty(pluginId) && pluginId.equals("MaxPlugin")) {
            // An empty method name is logged and dropped, and the callback is never called.
            if (TextUtils.isEmpty(method)) {
                LogUtil.e("MaxPlugin startPlugin; methodName is empty");
                return;
            }
            LogUtil.i("MaxPlugin startPlugin; pluginName = " + pluginId + ", methodName = " + method + ", param = " + arg);
            switch (method) {
                case "isOpenDebug": {
                    // Only the exact string "true" switches debug on.
                    if (!TextUtils.isEmpty(arg) && arg.equals("true")) {
                        AdManager.openDebug();
                    }
                    break;
                }
                case "init": {
                    // Each ad event goes to BI with the stored CYID first, as ironSource's do, then
                    // to the caller as JSON text.
                    AdManager.init(mContext, new ISDKStringCallback<JSONObject>() {
                        @Override
                        public void finish(JSONObject event) {
                            BiFactory.getInstance().adCallbackBiEvent(mContext, SPUtils.getCYIDSP(mContext), event.toString());
                            // The caller receives the same JSON text that was sent to BI, built by
                            // a second toString call.
                            callback.finish(event.toString());
                        }
                    });
                    break;
                }
                case "show": {
                    AdManager.show(mContext, arg);
                    break;
                }
                // Unknown method names are ignored without a log line or a callback.
                default:
                    break;
            }
        }
    }
}
