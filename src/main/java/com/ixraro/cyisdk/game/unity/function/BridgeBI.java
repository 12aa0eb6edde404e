/*
 * Static bridge methods take string and JSON-text arguments from the game layer, log them, and
 * forward them to the CYISDKPlatform singleton for event reporting, customer service and
 * permission requests. Methods that receive JSON parse it first, either into single fields or into
 * an Android Bundle through getBundleFromJson, which recurses through nested objects and arrays of
 * objects. Only permissionReRequest answers asynchronously. It maps the platform's JSON result to
 * a ResultCode plus data envelope, built by the inherited baseCallbackResult, and hands that
 * string to the OnSdkResultListener. Parse failures are logged, and the forward is skipped rather
 * than thrown to the caller.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state: every member is static, and the result-envelope helpers come from BridgeBase.
 */
public class BridgeBI extends BridgeBase {

    /**
     * 游戏内事件的上报
     *
     * @param activity  上下文
     * @param eventCode 事件的编号
     */
    public static void printGameEventLog(Activity activity, final String eventCode) {
        LogUtil.i("printGameEventLog() start; eventCode = " + eventCode);
        CYISDKPlatform.getInstance().printGameEventLog(activity, eventCode);
    }

    /**
     * Parses params as a JSON object and sends it to the platform as a Bundle, so
     * {"level":3,"mode":"pvp"} becomes an int level and a string mode. If params is not a valid
     * JSON object, the JSONException is logged and no event is forwarded.
     */
    public static void facebookEvent(Activity activity, String key, String params) {
        LogUtil.i("facebookEvent() start; key = " + key + ", json = " + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            Bundle bundle = getBundleFromJson(jsonObject);
            CYISDKPlatform.getInstance().facebookEvent(activity, key, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("facebookEvent() Exception = " + e);
        }
    }

    /**
     * firebase上传数据接口
     *
     * @param eventKey     事件的key
     * @param eventContent 事件的内容
     */
    public static void firebaseEvent(final String eventKey, final String eventContent) {
        LogUtil.i("firebaseEvent() start; eventKey = " + eventKey + ", eventContent = " + eventContent);
        CYISDKPlatform.getInstance().firebaseEvent(eventKey, eventContent);
    }

    /**
     * 客服-创角回传角色的基础信息
     *
     * @param activity 上下文
     * @param userInfo 角色信息的json串
     */
    public static void setCustomerInfo(Activity activity, String userInfo) {
        LogUtil.i("setCustomerInfo() start; userInfo = " + userInfo);
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            // optString gives an empty string for a missing key, so these four fields reach the
            // platform as strings even when the JSON omits them.
            String userId = jsonObject.optString("userId");
            String userName = jsonObject.optString("userName");
            String serverId = jsonObject.optString("serverId");
            String userTags = jsonObject.optString("userTags");
            // optJSONObject returns null when extend is absent or is not an object, so extendjson
            // may reach the platform as null.
            JSONObject extendjson = jsonObject.optJSONObject("extend");
            CYISDKPlatform.getInstance().setCustomerInfo(userId, userName, serverId, userTags, extendjson);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("setCustomerInfo() Exception = " + e);
        }
    }

    /**
     * 客服-分配客户服务
     *
     * @param activity       上下文
     * @param entranceId     客服入口ID
     * @param welcomMessages 欢迎语
     */
    public static void enterCustomerService(Activity activity, String entranceId, String welcomMessages) {
        LogUtil.i("enterCustomerService start entranceId = " + entranceId + ", welcomMessage = " + welcomMessages);
        CYISDKPlatform.getInstance().enterCustomerService(activity, entranceId, welcomMessages);
    }

    /**
     * 切换客户服务界面的语言
     *
     * @param languageType 语言类型，为空时不做处理
     */
    public static void setCustomerServiceLanguage(String languageType) {
        LogUtil.i("setCustomerServiceLanguage() start; languageType = " + languageType);
        // A null or empty language is rejected here, so the platform is only called with a
        // non-empty value.
        if (TextUtils.isEmpty(languageType)) {
            LogUtil.e("setCustomerServiceLanguage() the parameter is empty");
            return;
        }
        CYISDKPlatform.getInstance().setCustomerServiceLanguage(languageType);
    }

    /**
     * 客服-网络检测（已废弃，仅打印日志）
     *
     * @param address             网络检测地址
     * @param onSdkResultListener 网络检测回调
     */
    public static void setCustomerServiceNetworkCheck(String address, final OnSdkResultListener onSdkResultListener) {
        // Neither argument is used and the listener is never invoked, so a caller waiting on it
        // gets no result.
        LogUtil.i("setCustomerServiceNetworkCheck() -- This interface has been abandoned");
    }

    /**
     * 关键操作日志上报
     *
     * @param activity       上下文
     * @param OperationLogs  关键操作日志内容
     */
    public static void recordCriticalOperationLogOnCustomreService(Activity activity, String OperationLogs) {
        LogUtil.i("recordCriticalOperationLogOnCustomreService() start; log = " + OperationLogs);
        CYISDKPlatform.getInstance().recordCriticalOperationLogOnCustomreService(activity, OperationLogs);
    }

    /**
     * The platform reports its outcome as JSON. onSuccess maps it to one of five permission result
     * codes and onError maps to PERMISSION_FAILED, and each is wrapped by baseCallbackResult
     * before it reaches callback.
     */
    public static void permissionReRequest(Activity activity, String declaredFunctions, String requestFailedAlertTitle,
                                           final String requestFailedAlertContent, String requestFailedAlertSetReset,
                                           final OnSdkResultListener callback, final String... permissions) {
        LogUtil.i("permissionReRequest() start;");
        CYISDKPlatform.getInstance().permissionReRequest(activity, declaredFunctions, requestFailedAlertTitle,
                requestFailedAlertContent, requestFailedAlertSetReset, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject resultjson = new JSONObject(result);
                            // The granted key is checked first, so a result carrying both granted
                            // and denied is reported as a grant. If neither key is present, the
                            // listener is not called at all.
                            if (resultjson.has("granted")) {
                                // optBoolean defaults to false, so a missing isAllGrant gives the
                                // partial code. For example,
                                // {"granted":["CAMERA"],"isAllGrant":true} yields
                                // PERMISSION_SUCCESS with data {"grantedJson":["CAMERA"]}.
                                boolean isAllGrant = resultjson.optBoolean("isAllGrant");
                                JSONArray permissionsArray = resultjson.optJSONArray("granted");
                                JSONObject grantedjson = new JSONObject();
                                grantedjson.put("grantedJson", permissionsArray);
                                if (isAllGrant) {
                                    callback.onResult(baseCallbackResult(ResultCode.PERMISSION_SUCCESS, grantedjson));
                                } else {
                                    callback.onResult(baseCallbackResult(ResultCode.PERMISSION_SUCCESS_PART, grantedjson));
                                }
                            } else if (resultjson.has("denied")) {

                                boolean isHasForeverPermission = resultjson.optBoolean("isHasForeverPermission");
                                boolean isCancelToSet = resultjson.optBoolean("isCancelToSet");
                                JSONArray permissionsArray = resultjson.optJSONArray("denied");
                                JSONObject deniedjson = new JSONObject();
                                deniedjson.put("deniedJson", permissionsArray);
                                // Cancelling the trip to settings outranks the permanent-denial
                                // flag. A result with isCancelToSet and isHasForeverPermission
                                // both true yields PERMISSION_FAILED_CANCEL. Only when
                                // isCancelToSet is false does isHasForeverPermission choose
                                // between PERMISSION_FAILED_ISFOREVER and PERMISSION_FAILED.
                                if (isCancelToSet) {
                                    callback.onResult(baseCallbackResult(ResultCode.PERMISSION_FAILED_CANCEL, deniedjson));
                                } else {
                                    ResultCode code = isHasForeverPermission ? ResultCode.PERMISSION_FAILED_ISFOREVER
                                            : ResultCode.PERMISSION_FAILED;
                                    callback.onResult(baseCallbackResult(code, deniedjson));
                                }
                            }
                        } catch (Exception e) {
                            // If result is not valid JSON or building the reply fails, the error
                            // is only logged and the listener receives nothing.
                            e.printStackTrace();
                            LogUtil.e("permissionReRequest Exception = " + e);
                        }
                    }

                    @Override
                    public void onError(ISDKException e) {
                        LogUtil.e("permissionReRequest Exception = " + e);
                        // The platform's error code and message are passed through in the data
                        // object as err_code and message.
                        callback.onResult(baseCallbackResult(ResultCode.PERMISSION_FAILED, baseError(e.getErrCode(), e.getMessage())));
                    }
                }, permissions);
    }


    /**
     * 将json对象转为 bundle
     */
    public static Bundle getBundleFromJson(JSONObject jsonObject) {
        // Copies each key of jsonObject into a typed Bundle entry. For example,
        // {"a":"x","b":{"c":1}} gives a string a plus a nested Bundle under b that holds int c.
        // Values of any other type are skipped.
        Bundle bundle = new Bundle();
        try {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.opt(key);
                // opt returns JSONObject.NULL for an explicit JSON null rather than null. That
                // sentinel matches none of the instanceof branches below, so such keys are left
                // out of the Bundle.
                if (value != null) {
                    if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        bundle.putInt(key, (int) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (double) value);
                    } else if (value instanceof Float) {
                        bundle.putFloat(key, (float) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (long) value);
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(key, (boolean) value);
                    } else if (value instanceof JSONObject) {
                        try {
                            // Nested objects are converted recursively. A failure inside one key
                            // is caught here, so the remaining keys are still copied.
                            bundle.putBundle(key, getBundleFromJson((JSONObject) value));
                        } catch (Exception e) {
                            LogUtil.e("Parse JSONObject Exception\uff1a" + e.getMessage());
                        }
                    } else if (value instanceof JSONArray) {
                        try {
                            JSONArray jsonArray = (JSONArray) value;
                            // The array keeps the JSON array's length, so elements that are
                            // not objects (no Parcelable) stay null at their index.
                            Parcelable[] jsonBundles = new Parcelable[jsonArray.length()];
                            for (int index = 0; index < jsonArray.length(); index++) {
                                Object elementObject = jsonArray.opt(index);
                                if (elementObject instanceof JSONObject) {
                                    jsonBundles[index] = getBundleFromJson((JSONObject) elementObject);
                                }
                            }
                            // Stored as a Parcelable array, so readers fetch it with
                            // getParcelableArray and cast each non-null element to Bundle.
                            bundle.putParcelableArray(key, jsonBundles);
                        } catch (Exception e) {
                            LogUtil.e("Parse JSONArray Exception\uff1a" + e.getMessage());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure outside the per-key catches ends iteration early and returns the Bundle
            // with the keys copied so far.
            LogUtil.e("getBundleFromJson Exception\uff1a" + e.getMessage());
        }
        return bundle;
    }

}
