/*
 * Loads and serves rewarded video ads for one or more slots, and decides whether ads are enabled
 * at all. initPlugin starts the Google Mobile Ads SDK, reads the stored "adEnable" flag, then
 * fetches an online "AD" setting that overwrites the stored flag on success. Each of the two
 * startup steps sets its own status flag and calls requestCallBack, which reports one combined
 * "ad" result to the manager's online config listener only once both have finished. startPlugin
 * creates one AdManager per slot on "init" and forwards "show" to it; each AdManager copies the
 * static enable flag when it is made.
 */
package com.ixraro.cyisdk.advert;

import android.content.Context;

import com.ixraro.cyisdk.core.callback.CYISDKResultCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.plugin.CYPluginModule;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ADPlugin extends CYPluginModule {

    private static final String AD_ENABLE_KEY = "adEnable";
    /**
     * Static so AdManager can read it through getAdEnable without holding this plugin; AdManager
     * copies it only in its constructor, so a later change does not reach managers that already
     * exist.
     */
    private static boolean adEnable = false;
    /**
     * Set by the MobileAds completion listener; requestCallBack reports nothing until this and
     * requestConfigStatus are both true.
     */
    private boolean initStatus = false;
    /**
     * Set on every exit of requestPluginOnlineConfig (no network, success, HTTP failure,
     * exception), so the combined report is never held back by the config step.
     */
    private boolean requestConfigStatus = false;
    /** One AdManager per slot (ad unit id), made by "init". */
    private final Map<String, AdManager> adManagers = new HashMap<>();

    public ADPlugin(Context context, ISDKStringCallback<String> callback) {
        super(context, callback);
    }

    /**
     * "init" makes the AdManager of the slot in data and sends each of its results to callback as
     * {"code","message","data"}; "show" shows the next loaded ad of the slot in data.
     */
    @Override
    public void startPlugin(String pluginName, String methodName, String data, final ISDKStringCallback<String> callback) {
        super.startPlugin(pluginName, methodName, data, callback);
        // super.startPlugin runs for every plugin name; only calls addressed to "ADPlugin" go past
        // this check.
        if (!"ADPlugin".equals(pluginName)) {
            return;
        }
        if ("init".equals(methodName)) {
            // A second "init" with the same slot replaces the map entry, so later "show" calls use
            // the new manager; the callback captured here is the one given to this "init" call.
            adManagers.put(data, new AdManager(mContext, data, new CYISDKResultCallback<String>() {
                @Override
                public void onResult(int code, String msg, String json) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", code);
                        result.put("message", msg);
                        // An empty string, as getCallbackResult returns on failure, becomes {}. If
                        // json fails to parse, "code" and "message" are already set, so the result
                        // is still sent without "data".
                        result.put("data", json.isEmpty() ? new JSONObject() : new JSONObject(json));
                    } catch (JSONException e) {
                        LogUtil.e(e);
                    }
                    if (callback != null) {
                        callback.finish(result.toString());
                    }
                }
            }));
        } else if ("show".equals(methodName)) {
            // The slot must match the data string of an earlier "init" exactly; otherwise the call
            // only logs.
            AdManager adManager = adManagers.get(data);
            if (adManager == null) {
                LogUtil.e("ADPlugin show; no init for slot " + data);
                return;
            }
            adManager.showAd(mContext);
        }
    }

    @Override
    public void initPlugin() {
        LogUtil.d("ADPlugin init start");
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this.getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // mCallback is the SDK init continuation, which other plugins answer: only log here.
                LogUtil.d("google admob initial status " + initializationStatus.getAdapterStatusMap());
                initStatus = true;
                requestCallBack(0, "google admob initial status success");
            }
        });

        // Only the exact string "YES" enables ads; the online path upper-cases the value before
        // storing it, so a server value of "yes" is stored as "YES".
        String isAdEnable = (String)SPUtils.getPluginConfig(getContext(), AD_ENABLE_KEY);
        if( null != isAdEnable && isAdEnable.equals("YES")) {
            adEnable = true;
        }else{
            adEnable = false;
        }

        // Runs right after MobileAds.initialize starts and does not wait for it, so the two steps
        // may finish in either order.
        this.requestPluginOnlineConfig(this.getContext());
    }

    private void requestPluginOnlineConfig(final Context context) {
        LogUtil.d("ADPlugin getLogrequestOnlineConfig start");

        // Without a network, adEnable keeps the stored value. The request counts as finished, so
        // the listener hears of it once MobileAds has started too (see requestCallBack).
        if(!NetWorkUtil.isNetworkConnected(context)){
            requestConfigStatus = true;
            requestCallBack(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        try{
            RequestParams params = new RequestParams();
            params.put("keys", "AD");

            HttpUtil.get(context, AppInfoUtil.getUrlBilling() + "/cyou/sys/maintainmap/getValuesByKeys.json",
                    AppInfoUtil.getChannel(),
                    params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            // Starting from the stored value means that if parsing throws before
                            // any assignment, the finally block writes the old value back
                            // unchanged.
                            String value = (String)SPUtils.getPluginConfig(context, AD_ENABLE_KEY);
                            try {
                                if(responseBody != null){
                                    String content = new String(responseBody);
                                    LogUtil.d("request AD Plugin OnlineConfig onSuccess: content - " + content);
                                    JSONArray jsArray = new JSONArray(content);
                                    if(jsArray.length() < 1){
                                        value = "NO";
                                    } else {
                                        // Every element before the "AD" key sets "NO", and the
                                        // first "AD" element wins. For example,
                                        // [{"key":"X"},{"key":"AD","value":"yes"}] sets "NO" and
                                        // then "YES"; an array with no "AD" element ends as "NO".
                                        for(int i = 0; i < jsArray.length(); i ++){
                                            JSONObject jsObj = jsArray.getJSONObject(i);
                                            String key = jsObj.optString("key");
                                            if(key.equals("AD")){
                                                value = jsObj.optString("value").toUpperCase();
                                                break;
                                            }
                                            value = "NO";
                                        }
                                    }
                                }else {
                                    value = "NO";
                                    LogUtil.d("ResponseBody is null.");
                                }
                            }catch (Exception e){
                                LogUtil.e(e);
                            }finally {
                                // Runs even after a parse exception, so the stored flag and
                                // adEnable always agree once a response has arrived.
                                SPUtils.setPluginConfig(context, AD_ENABLE_KEY, value);

                                if( null != value && value.equals("YES")) {
                                    adEnable = true;
                                }else{
                                    adEnable = false;
                                }
                            }

                            requestConfigStatus = true;
                            requestCallBack(0, "request ad online config success");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            LogUtil.d("request AD Plugin OnlineConfig onFailure");
                            if(responseBody != null) {
                                LogUtil.d("onFailure content: " + new String(responseBody));
                            }else{
                                LogUtil.d("onFailure content is null.");
                            }

                            // On HTTP failure adEnable keeps the stored value, and the listener
                            // receives the HTTP status code as its code.
                            requestConfigStatus = true;
                            requestCallBack(statusCode, "request ad online config failure");
                        }
                    });

        }catch (Exception e){
            LogUtil.e(e);
            requestConfigStatus = true;
            requestCallBack(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
        }
    }

    /**
     * AdManager reads this once, in its constructor.
     */
    public static boolean getAdEnable(){
       return adEnable;
    }

    private void requestCallBack(int errorCode, String errorMessage){
        // Whichever step finishes second sends the report, with its own code. For example, with no
        // network the config step finishes first and reports nothing; the MobileAds completion
        // later sends code 0, not the network error code.
        if(initStatus && requestConfigStatus){
            // With no listener registered, the result is dropped.
            if(CYISDKPluginsManager.getInstance().getOnlineConfigListener() != null){
                JSONObject result = new JSONObject();
                try {
                    result.put("type", "ad");
                    result.put("code", errorCode);
                    result.put("message", errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CYISDKPluginsManager.getInstance().getOnlineConfigListener().onlineConfigResult(result.toString());
            }
        }
    }
}
