/*
 * Turns an SdkEvent into an SDK-event report. The event's own parameters get a URL-encoded JSON
 * content field, and only a fixed subset of event types is forwarded to
 * MbiHttpLogManager.sdkEventRequest.
 */
package com.ixraro.cyisdk.mbi.sdkevent;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.mbi.log.MBILog;
import com.ixraro.cyisdk.mbi.manager.MbiHttpLogManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: SdkEvent管理器类
 */

public class SdkEventManager {

    /**
     * The map returned by getParams receives the content entry, so it must be mutable; event types
     * outside the listed cases, such as QUESTION or LOGOUT, are dropped without sending.
     */
    public static void sendEvent(Context mContext, SdkEvent sdkEvent, String content) {
        Map<String, String> params = sdkEvent.getParams(mContext);
        params.put("content", getContent(content));

        switch (sdkEvent.getEventType()) {
            case LOGIN:
            case BIND:
            case PAY:
            case SHARE:
            case INIT_SDK:
            case EXTEND:
                MbiHttpLogManager.sdkEventRequest(mContext, params);
                break;
            default:
                break;
        }
    }

    /**
     * Null or empty content becomes "". Text that parses as a JSON object is re-serialized and
     * then encoded. Anything else is wrapped first, so abc becomes {"CustomParam":"abc"} and then
     * %7B%22CustomParam%22%3A%22abc%22%7D.
     */
    private static String getContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        try {
            JSONObject jsonObject = new JSONObject(content);
            return getUrlEncode(jsonObject.toString());
        } catch (JSONException e) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("CustomParam", content);
                return getUrlEncode(jsonObject.toString());
            } catch (JSONException e1) {
                MBILog.getInstance().e("Failed to convert to JSON：" + e1);
            }
        }

        return content;
    }

    /**
     * Form-style URL encoding in UTF-8, in which spaces become +; if the charset were unsupported,
     * the text would be returned unencoded.
     */
    private static String getUrlEncode(String text) {
        try {
            return URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return text;
    }
}
