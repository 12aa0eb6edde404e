/*
 * Builds the JSON payloads that the bridge classes hand to OnSdkResultListener: an error object of
 * err_code and message, and a result envelope of state_code, message and data. It also offers a
 * parser that turns empty or invalid text into null.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.text.TextUtils;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.unity.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeBase {

    public static JSONObject baseError(int err_code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("err_code", err_code);
            json.put("message", message);
            LogUtil.i("baseError = " + json);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("baseError Exception = " + e);
        }
        return json;
    }

    public static String baseCallbackResult(ResultCode resultCode, Object data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("state_code", resultCode.getCode());
            jsonObject.put("message", resultCode.getMessage());
            // JSONObject.put with a null value removes the key. Null data is therefore replaced by
            // an empty string, which keeps a data entry in every envelope.
            jsonObject.put("data", data == null ? "" : data);
            LogUtil.i("baseCallbackResult = " + jsonObject.toString());
        } catch (Exception e) {
            LogUtil.e("baseCallbackResult Exception = " + e);
        }
        return jsonObject.toString();
    }

    public static JSONObject getJsonData(String data) {
        try {
            // Empty input and unparsable text both return null, which baseCallbackResult then
            // turns into an empty data string.
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            return new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }


}
