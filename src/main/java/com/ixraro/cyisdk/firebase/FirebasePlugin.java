/*
 * Routes named calls from the plugin framework to Firebase work done by GcmManager and
 * ISDKFirebase. initPlugin starts Firebase and passes its result string to the module callback.
 * startPlugin acts only when pluginName is exactly "FirebasePlugin" and picks the action by
 * methodName. Token, instance-ID and callGCM calls answer through the per-call callback, while
 * firebaseEvent and pay parse jsonParam, report an event and never call it. getBundleFromJson
 * turns event JSON into a Bundle for Firebase Analytics.
 */
package com.ixraro.cyisdk.firebase;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.appsflyer.CYAppsFlyer;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.plugin.CYPluginModule;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.ClassExecuteUtils;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.gcm.manager.GcmManager;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebasePlugin extends CYPluginModule {

    public FirebasePlugin(Context context, ISDKStringCallback<String> callback) {
        super(context, callback);
    }

    @Override
    public void initPlugin() {
        super.initPlugin();
        LogUtil.d("FirebasePlugin init start");
        // The result string is passed unchanged to the module callback held in mCallback, so the
        // host learns when Firebase initialization has finished.
        GcmManager.getInstance().initFirebabe(mContext, new ISDKStringCallback<String>() {
            @Override
            public void finish(String s) {
                LogUtil.d("FirebasePlugin initPlugin result: " + s);
                mCallback.finish(s);
            }
        });
    }

    @Override
    public void startPlugin(String pluginName, String methodName, String jsonParam, ISDKStringCallback<String> callback) {
        super.startPlugin(pluginName, methodName, jsonParam, callback);
        // Any other plugin name, or a method name that matches no case, returns without calling
        // callback, so the caller gets no answer. A null methodName makes the switch throw
        // NullPointerException.
        if (!TextUtils.isEmpty(pluginName) && pluginName.equals("FirebasePlugin")) {
            switch (methodName) {
                case "getFirebaseToken":
                    LogUtil.d("FirebasePlugin startPlugin getFirebaseToken start");
                    GcmManager.getInstance().getToken(mContext, new ISDKCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // The success reply is a JSON string such as
                            // {"status":"success","token":"abc"}. callback is finished even if
                            // building it fails, and then carries only the keys added so far.
                            JSONObject resultObj = new JSONObject();
                            try {
                                resultObj.put("status", "success");
                                resultObj.put("token", result);
                            } catch (JSONException e) {
                                LogUtil.e("getFirebaseToken onSuccess JSONException: " + e);
                            }
                            callback.finish(resultObj.toString());
                        }

                        @Override
                        public void onError(ISDKException e) {
                            // The failure reply keeps the same shape, with an empty token plus the
                            // exception text under message, so callers can read token in both
                            // cases.
                            JSONObject resultObj = new JSONObject();
                            try {
                                resultObj.put("status", "failed");
                                resultObj.put("token", "");
                                resultObj.put("message", e.toString());
                            } catch (JSONException e1) {
                                LogUtil.e("getFirebaseToken onError JSONException: " + e1);
                            }
                            callback.finish(resultObj.toString());
                        }
                    });
                    break;
                case "getFirebaseInstanceId":
                    LogUtil.d("FirebasePlugin startPlugin getFirebaseInstanceId start");
                    GcmManager.getInstance().getFirebaseInstanceId(mContext, new ISDKStringCallback<String>() {
                        @Override
                        public void finish(String s) {
                            LogUtil.d("FirebasePlugin getFirebaseInstanceId result: " + s);
                            callback.finish(s);
                        }
                    });
                    break;
                case "firebaseEvent":
                    LogUtil.d("FirebasePlugin startPlugin firebaseEvent start; param = " + jsonParam);
                    try {
                        // An empty or null param is logged and ends the call here: no event is
                        // sent and callback is not called.
                        if (TextUtils.isEmpty(jsonParam)) {
                            LogUtil.e("FirebasePlugin firebaseEvent param is null");
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(jsonParam);
                        String eventName = jsonObject.optString("eventKey");
                        // When eventContent is missing or not an object, this is null.
                        // getBundleFromJson then fails on it, logs, and returns an empty Bundle,
                        // so the event is still sent, only without parameters.
                        JSONObject eventContent = jsonObject.optJSONObject("eventContent");
                        ISDKFirebase.FirebaseEvent(mContext, eventName, getBundleFromJson(eventContent));
                    } catch (JSONException e) {
                        LogUtil.e("JSONException: " + e.getMessage());
                    }
                    break;
                case "pay":
                    LogUtil.d("FirebasePlugin startPlugin payEvent start");
                    try {
                        // Missing keys become empty strings through optString. The price is passed
                        // on as the given text and is never parsed into a number.
                        JSONObject jsonObject = new JSONObject(jsonParam);
                        String orderId = jsonObject.optString("orderId");
                        String goodsId = jsonObject.optString("goodsId");
                        String goodsPrice = jsonObject.optString("goodsPrice");
                        payEvent(orderId, goodsId, goodsPrice);
                    } catch (JSONException e) {
                        LogUtil.e("JSONException: " + e.getMessage());
                    }
                    break;
                case "callGCM":
                    LogUtil.d("FirebasePlugin startPlugin callGCM start");
                    GcmManager.getInstance().callGCM(mContext, new ISDKStringCallback<String>() {
                        @Override
                        public void finish(String s) {
                            LogUtil.d("FirebasePlugin callGCM result: " + s);
                            callback.finish(s);
                        }
                    });
                    break;

            }
        }

    }

    /**
     * The order event is sent only inside the callback, after GcmManager returns the Firebase
     * instance ID. AccountManager.isdk_accountInfo is read at that moment and must be set by then.
     */
    private void payEvent(final String orderId, final String goodsId, final String goodsPrice){
        LogUtil.d("FirebasePlugin payEvent orderId: " + orderId + " goodsId: " + goodsId + " goodsPrice: " + goodsPrice);
        GcmManager.getInstance().getFirebaseInstanceId(mContext, new ISDKStringCallback<String>() {
            @Override
            public void finish(String firebaseInstanceId) {
                // The AppsFlyer ID is added only when the isClass check on the AppsFlyer plugin
                // name passes; otherwise an empty string fills that slot.
                if (ClassExecuteUtils.isClass(AppInfoUtil.getAppsFlyerPluginName())) {
                    MBILogManager.sendOrderEvent(mContext, AccountManager.isdk_accountInfo.getCyId(), orderId, goodsId, goodsPrice, CYAppsFlyer.getAppsFlyerId(mContext), firebaseInstanceId);
                } else {
                    MBILogManager.sendOrderEvent(mContext, AccountManager.isdk_accountInfo.getCyId(), orderId, goodsId, goodsPrice, "", firebaseInstanceId);
                }
            }
        });
    }


    @Override
    public void onDestory(Context activity) {
        super.onDestory(activity);
        GcmManager.getInstance().onDestory(activity);
    }

    /**
     * Builds a new Bundle from the object's top-level keys and recurses into nested objects to any
     * depth. A null param throws inside the try, is logged, and yields an empty Bundle.
     */
    public static Bundle getBundleFromJson(JSONObject param) {
        Bundle bundle = new Bundle();
        try {
            Iterator<String> iterator = param.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = param.opt(key);
                // opt returns null only for a missing key. A JSON null arrives as JSONObject.NULL,
                // matches none of the branches below, and is dropped.
                if (value == null) continue;
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value instanceof Float) {
                    bundle.putFloat(key, (Float) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof JSONObject) {
                    // A nested object becomes a child Bundle stored under the same key.
                    try {
                        Bundle subBundle = getBundleFromJson((JSONObject) value);
                        bundle.putBundle(key, subBundle);
                    } catch (Exception e) {
                        LogUtil.e("Parse JSONObject Exception：" + e.getMessage());
                    }
                } else if (value instanceof JSONArray) {
                    try {
                        JSONArray array = (JSONArray) value;
                        // Length and positions follow the JSON array. Strings, numbers, booleans
                        // and nested arrays are no Parcelable and leave null at their index.
                        Parcelable[] parcels = new Parcelable[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            Object json = array.opt(i);
                            if (json instanceof JSONObject) {
                                Bundle subBundle = getBundleFromJson((JSONObject) json);
                                parcels[i] = subBundle;
                            }
                        }
                        // The array is stored even when every slot is null, for example when it
                        // held only plain strings.
                        bundle.putParcelableArray(key, parcels);
                    } catch (Exception e) {
                        LogUtil.e("Parse JSONArray Exception：" + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("getBundleFromJson Exception：" + e.getMessage());
        }
        return bundle;
    }
}
