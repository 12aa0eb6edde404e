/*
 * Unity bridge calls for Firebase push: fetching the messaging token, registering for incoming
 * messages and reading the app instance id. Each forwards to CYISDKPlatform and converts the
 * platform's callback into a ResultCode result for OnSdkResultListener. The token and the instance
 * id are wrapped in small JSON objects, while a received message is passed on through getJsonData.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgePush extends BridgeBase {

    public static void getFirebaseToken(Activity mActivity, final OnSdkResultListener callback) {
        CYISDKPlatform.getInstance().getFirebaseToken(mActivity,
                new ISDKCallback<String>() {

                    @Override
                    public void onSuccess(String s) {
                        JSONObject jsonData = new JSONObject();
                        try {
                            // The token is wrapped as {"firebase_token": token}, and the object's
                            // text then goes through getJsonData, unlike the instance id, which is
                            // passed on as a JSONObject.
                            jsonData.put("firebase_token", s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        callback.onResult(baseCallbackResult(ResultCode.FIREBASE_TOKEN_SUCCESS, getJsonData(jsonData.toString())));
                    }

                    @Override
                    public void onError(ISDKException e) {
                        // Failures keep the platform's error code and message.
                        callback.onResult(baseCallbackResult(ResultCode.FIREBASE_TOKEN_FAILED, baseError(e.getErrCode(), e.getMessage())));
                    }
                }
        );
    }

    public static void callFirebaseMessage(Activity mActivity, final OnSdkResultListener callback) {
        // callGCM takes a single finish callback, so each delivery is reported as
        // FIREBASE_MESSAGE_RECEIVED; there is no failure path here.
        CYISDKPlatform.getInstance().callGCM(mActivity, new ISDKStringCallback<String>() {
            @Override
            public void finish(String s) {
                callback.onResult(baseCallbackResult(ResultCode.FIREBASE_MESSAGE_RECEIVED, getJsonData(s)));
            }
        });
    }

    /**
     * The instance id is wrapped as {"firebase_instance_id": id}; an empty id is a failure.
     */
    public static void getFirebaseInstanceID(Activity mActivity, final OnSdkResultListener callback) {
        CYISDKPlatform.getInstance().getFirebaseAppInstanceID(mActivity, new ISDKStringCallback<String>() {
            @Override
            public void finish(String s) {
                // Null and empty ids both count as failure and are reported with ERR_CD_UNKNOWN;
                // the early return keeps the success result from also being sent.
                if (TextUtils.isEmpty(s)) {
                    callback.onResult(baseCallbackResult(ResultCode.FIREBASE_INSTANCEID_FAILED, baseError(ReturnCodeConstants.ERR_CD_UNKNOWN, "no Firebase instance id")));
                    return;
                }
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("firebase_instance_id", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onResult(baseCallbackResult(ResultCode.FIREBASE_INSTANCEID_SUCCESS, jsonData));
            }
        });
    }
}
