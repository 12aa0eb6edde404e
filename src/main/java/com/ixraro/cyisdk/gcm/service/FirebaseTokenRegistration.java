/*
 * Sends push data as POST requests through HttpUtil, with the channel ID, to the server URLs that
 * AppInfoUtil returns. Each send is skipped with a log when its URL is empty, and ResultHandler
 * only logs the results.
 */
package com.ixraro.cyisdk.gcm.service;

import android.content.Context;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 推送服务器：注册 token（meta-data isdk.regist.push_url），回报收到的消息（isdk.reply.push_url）
 */
public class FirebaseTokenRegistration {

    public static void sendRegistrationToServer(Context context, String token) {
        String url = AppInfoUtil.getRegistPushUrl();
        // StringUtils.isMetaEmpty decides whether the meta-data URL counts as missing; if it does,
        // nothing is sent.
        if (StringUtils.isMetaEmpty(url)) {
            LogUtil.e("push regist url is empty");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("token", token);
        // getDeviceId creates and saves a device id if none exists yet, so registration always
        // sends one.
        params.put("device_id", SystemUtils.getDeviceId(context));
        params.put("cyid", SPUtils.getCYIDSP(context));
        params.put("package", context.getPackageName());
        params.put("language", SystemUtils.getDeviceLanguage());
        // system is always "android"; the other fields come from the device, the stored user id
        // and the app.
        params.put("system", "android");
        HttpUtil.post(context, url, AppInfoUtil.getChannelID(), params, new ResultHandler("regist"));
    }

    /**
     * pushId 为消息的 sendId，可能为 null
     */
    public static void sendReceiverMsgToServer(Context context, String pushId, String pushToken) {
        String url = AppInfoUtil.getReplyPushUrl();
        if (StringUtils.isMetaEmpty(url)) {
            LogUtil.e("push reply url is empty");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("token", pushToken);
        // A null send id is sent as an empty string rather than left out.
        params.put("send_id", pushId == null ? "" : pushId);
        HttpUtil.post(context, url, AppInfoUtil.getChannelID(), params, new ResultHandler("reply"));
    }

    /**
     * Response handler that only logs, tagged with name (regist or reply) so the two requests can
     * be told apart.
     */
    private static class ResultHandler extends AsyncHttpResponseHandler {
        private final String name;

        ResultHandler(String name) {
            this.name = name;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is turned into text with the platform default charset; a null body is
            // logged as empty.
            LogUtil.d("push " + name + " result: " + (responseBody == null ? "" : new String(responseBody)));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.e("push " + name + " failed: " + statusCode + ", " + error);
        }
    }
}
