/*
 * Base class that the account helpers extend for two shared tools: turning a failed HTTP body into
 * a listener failure, and mapping server account type numbers to login type names.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;

import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.LogUtil;

import org.json.JSONObject;

/**
 * Shared base of the account helpers: the handler of a failed request and the login type names.
 */
public abstract class BaseHelper {

    /**
     * 请求失败的拦截器: a failure body carries the text for the user in client_message; the HTTP
     * status is passed on as the code. A body that is no JSON ends as 99999.
     */
    public void onFailed(Context context, int statusCode, String content, RequestListener<?> listener) {
        LogUtil.d("onFailure:content:" + content);
        try {
            // For example, status 400 with the body {"client_message":"Bad"} gives onFailed(400,
            // "Bad"). Valid JSON without the key gives an empty message, because optString returns
            // "".
            listener.onFailed(statusCode, new JSONObject(content).optString("client_message"));
        } catch (Exception e) {
            LogUtil.e(e);
            // A null or non-JSON body makes the JSONObject constructor throw, so the parser's
            // message is passed on with the fixed code in place of the HTTP status.
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }

    /**
     * The login type name of a server account type: 5 Facebook, 6 Google, 9 email, 11 Twitter.
     * Any other type is returned as it is.
     */
    public String getLoginTypeConvert(String type) {
        if ("5".equals(type)) {
            return "facebook";
        } else if ("6".equals(type)) {
            return "google";
        } else if ("9".equals(type)) {
            return "email";
        } else if ("11".equals(type)) {
            return "twitter";
        }
        // For example, "1" is returned as "1", and null stays null.
        return type;
    }
}
