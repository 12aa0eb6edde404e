/*
 * Static Unity bridge entry points for game analytics events, the customer-service module and
 * permission re-requests, each forwarding to the CYISDKPlatform singleton. Event methods take a
 * JSON object string and copy it into a Bundle of string values before sending. Customer-service
 * setters parse or match their input and drop it when it cannot be used. The network check and the
 * permission re-request translate the platform's ISDKCallback into ResultCode values for
 * OnSdkResultListener, and the permission case reads flags from the JSON result to pick among five
 * codes.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.LanguageType;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;
import com.zenlanor.cyisdk.customerservice.CSUserInfo;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeBIPlugin extends BridgeBase {

    public static void printGameEventLog(Activity mActivity, String actionIndex) {
        LogUtil.i("printGameEventLog() start; eventCode = " + actionIndex);
        // The event code is passed through as a string, unparsed.
        CYISDKPlatform.getInstance().printGameEventLog(mActivity, actionIndex);
    }

    public static void facebookEvent(Activity mActivity, String eventName, String parmeters) {
        LogUtil.i("facebookEvent() start; key = " + eventName + ", json = " + parmeters);

        try {
            Bundle bundle = new Bundle();

            // Parsing happens inside the try, so malformed JSON is logged as an error and the
            // event is not sent.
            JSONObject jsonObject = new JSONObject(parmeters);
            Iterator iterator = jsonObject.keys();
            String key;
            String value;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                // Every value is stored as a string via optString, e.g. {"score":120} becomes the
                // Bundle string "120", not an int.
                value = jsonObject.optString(key);
                bundle.putString(key, value);
            }

            CYISDKPlatform.getInstance().facebookEvent(mActivity, eventName, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("facebookEvent() Exception = " + e);
        }
    }

    public static void firebaseEvent(Activity mActivity, String eventName, String parmeters) {
        LogUtil.i("firebaseEvent() start; key = " + eventName + ", json = " + parmeters);

        try {
            Bundle bundle = new Bundle();

            // Same flattening as facebookEvent: malformed JSON skips the send, and all values
            // reach the Bundle as strings.
            JSONObject jsonObject = new JSONObject(parmeters);
            Iterator iterator = jsonObject.keys();
            String key;
            String value;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                value = jsonObject.optString(key);
                bundle.putString(key, value);
            }

            CYISDKPlatform.getInstance().firebaseEvent(mActivity, eventName, bundle);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("firebaseEvent() Exception = " + e);
        }
    }

    public static void setCustomerInfo(Activity mActivity, String data) {
        LogUtil.i("setCustomerInfo() start; userInfo = " + data);

        try {
            JSONObject jsonObject = new JSONObject(data);
            // Absent keys give empty strings through optString rather than null; extend is null
            // when missing or not a JSON object.
            String userId = jsonObject.optString("userId");
            String userName = jsonObject.optString("userName");
            String serverId = jsonObject.optString("serverId");
            String userTags = jsonObject.optString("userTags");
            JSONObject extend = jsonObject.optJSONObject("extend");

            CSUserInfo csUserInfo = new CSUserInfo(userId, userName, serverId, userTags, extend);
            CYISDKPlatform.getInstance().setCustomerInfo(mActivity, csUserInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("setCustomerInfo() Exception = " + e);
        }
    }

    public static void enterCustomerService(String entranceId, String welcomeMSG) {
        LogUtil.i("enterCustomerService start entranceId = " + entranceId + ", welcomMessage = " + welcomeMSG);
        CYISDKPlatform.getInstance().enterCustomerService(entranceId, welcomeMSG);
    }

    public static void setCustomerServiceLanguage(String languageType) {
        LogUtil.i("setCustomerServiceLanguage() start; languageType = " + languageType);

        // Null or empty input is rejected before matching, which also keeps equals from being
        // called on null.
        if (TextUtils.isEmpty(languageType)) {
            LogUtil.e("setCustomerServiceLanguage() the parameter is empty");
            return;
        }

        LanguageType[] languageTypes = LanguageType.values();
        for (LanguageType type : languageTypes) {
            // Matching is exact and case-sensitive against the enum constant names; a name with no
            // match changes nothing and logs nothing.
            if (languageType.equals(type.name())) {
                CYISDKPlatform.getInstance().setCustomerServiceLanguage(type);
                break;
            }
        }
    }

    public static void setCustomerServiceNetworkCheck(String data, final OnSdkResultListener callback) {
        LogUtil.i("setCustomerServiceNetworkCheck() start; address = " + data);

        CYISDKPlatform.getInstance().setCustomerServiceNetworkCheck(data, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i("setCustomerServiceNetworkCheck() result = " + s);
                // The check result string goes through getJsonData before wrapping, while failures
                // carry the SDK error code and message.
                callback.onResult(baseCallbackResult(ResultCode.NETWORK_CHECK_SUCCESS, getJsonData(s)));
            }

            @Override
            public void onError(ISDKException e) {
                LogUtil.e("setCustomerServiceNetworkCheck() exception = " + e.getMessage());
                callback.onResult(baseCallbackResult(ResultCode.NETWORK_CHECK_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    public static void recordCriticalOperationLogOnCustomreService(Activity mActivity, String data) {
        LogUtil.i("recordCriticalOperationLogOnCustomreService() start; log = " + data);
        CYISDKPlatform.getInstance().recordCriticalOperationLogOnCustomreService(mActivity, data);
    }

    public static void permissionReRequest(Activity mActivity, String title, String des, String backTip, String settingTip,
                                           final OnSdkResultListener callback, String... permission) {
        LogUtil.i("permissionReRequest() start;");
        CYISDKPlatform.getInstance().permissionReRequest(mActivity, title, des, backTip, settingTip, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The "granted" key is tested first, so a result holding both keys is reported
                    // as a grant; a result with neither key produces no callback.
                    if(jsonObject.has("granted")){
                        //success
                        boolean isAllGrant = jsonObject.optBoolean("isAllGrant");
                        JSONArray grantedJson = jsonObject.optJSONArray("granted");

                        JSONObject result = new JSONObject();
                        result.put("grantedJson", grantedJson);

                        // isAllGrant picks full versus partial success; a missing flag reads as
                        // false, giving PERMISSION_SUCCESS_PART.
                        if (isAllGrant) {
                            callback.onResult(baseCallbackResult(ResultCode.PERMISSION_SUCCESS, result));
                        }else{
                            callback.onResult(baseCallbackResult(ResultCode.PERMISSION_SUCCESS_PART, result));
                        }
                    }else if(jsonObject.has("denied")){
                        //failed
                        boolean isHasForeverPermission = jsonObject.optBoolean("isHasForeverPermission");
                        boolean isCancelToSet = jsonObject.optBoolean("isCancelToSet");
                        JSONArray deniedJson = jsonObject.optJSONArray("denied");

                        JSONObject result = new JSONObject();
                        result.put("deniedJson", deniedJson);

                        // Cancel is checked before the forever flag, so
                        // {"denied":[...],"isCancelToSet":true,"isHasForeverPermission":true}
                        // yields PERMISSION_FAILED_CANCEL.
                        if(isCancelToSet){
                            callback.onResult(baseCallbackResult(ResultCode.PERMISSION_FAILED_CANCEL, result));
                        }else{
                            if (isHasForeverPermission) {
                                callback.onResult(baseCallbackResult(ResultCode.PERMISSION_FAILED_ISFOREVER, result));
                            }else{
                                callback.onResult(baseCallbackResult(ResultCode.PERMISSION_FAILED, result));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("permissionReRequest Exception = " + e);
                }
            }

            @Override
            public void onError(ISDKException e) {
                // Platform errors are logged only; the listener is not called on this path.
                LogUtil.e("permissionReRequest Exception = " + e);
            }
        }, permission);
    }
}
