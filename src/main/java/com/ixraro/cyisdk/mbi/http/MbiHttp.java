/*
 * Issues one asynchronous GET per reporting call through HttpUtil.get. Each call goes to a fixed
 * URL constant from MBIConstant.TARGETURL and carries the channel ID from AppInfoUtil plus the
 * caller's RequestParams. Each static method logs its parameters, hands an anonymous
 * AsyncHttpResponseHandler to the request and returns without waiting; the handler later logs the
 * response body on success or on failure. Only the unique-ID request changes stored state, writing
 * a flag through SPUtils when its success body is non-null. The deeplink and ad-callback requests
 * log through MBILog's dd and ee, which write even outside debug mode, while the others use i and
 * e, which write only in debug mode.
 */
package com.ixraro.cyisdk.mbi.http;

import android.content.Context;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;
import com.ixraro.cyisdk.mbi.util.SPUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MbiHttp {
    /**
     * Requests the unique-ID endpoint; params must be non-null because its toString is logged
     * before the request is made. The context is captured by the handler so the later success
     * callback can write the upload flag.
     */
    public static void startUinqueIdRequest(final Context context, RequestParams params) {
        MBILog.getInstance().i( "startUinqueIdRequest params: " + params.toString());
        HttpUtil.get(context, MBIConstant.TARGETURL.START_UNIQUEID_URL, AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The flag is set only when a body arrives, and before the body is decoded. A
                // success with a null body leaves it unset and a failure does not touch it, so the
                // stored value marks that a success with a body happened.
                if(responseBody!=null){
                    SPUtils.setIsUploadUniqueId(context,"true");
                    // Decodes the bytes with the platform default charset; the text is used only
                    // for the log line.
                    String content = new String(responseBody);
                   MBILog.getInstance().i( "startUinqueIdRequest onSuccess content: " + content);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
              // Only the method name is logged here; the status code and Throwable are not, and
              // the body is appended only when the server sent one.
              MBILog.getInstance().e( "startUinqueIdRequest onFailure");
                if(responseBody!=null){
                    String errorStr = new String(responseBody);
                   MBILog.getInstance().e( "startUinqueIdRequest error: "+errorStr);
                }
            }
        });
    }

    /**
     * Same flow as the unique-ID request against START_URL, but the success path only logs and
     * stores nothing.
     */
    public static void startRequest(final Context context,RequestParams params) {
        MBILog.getInstance().i( "startRequest params: " + params.toString());
        HttpUtil.get(context, MBIConstant.TARGETURL.START_URL, AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess( int statusCode, Header[] headers, byte[] responseBody) {
                if(responseBody!=null){
                    String content = new String(responseBody);
                   MBILog.getInstance().i( "startRequest onSuccess content: " + content);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
               MBILog.getInstance().e( "startRequest onFailure");
                if(responseBody!=null){
                    String errorStr = new String(responseBody);
                   MBILog.getInstance().e( "startRequest error: "+errorStr);
                }
            }
        });
    }


    /**
     * Reports to GAMEEVENT_URL; the response is only logged, so callers get no result or error
     * back.
     */
    public static void gameeventRequest(final Context context,RequestParams params) {
        MBILog.getInstance().i( "gameeventRequest params: " + params.toString());

        HttpUtil.get(context, MBIConstant.TARGETURL.GAMEEVENT_URL, AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess( int statusCode, Header[] headers, byte[] responseBody) {
                if(responseBody!=null){
                    String content = new String(responseBody);
                   MBILog.getInstance().i( "gameeventRequest onSuccess content: " + content);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
               MBILog.getInstance().e( "gameeventRequest onFailure");
                if(responseBody!=null){
                    String errorStr = new String(responseBody);
                   MBILog.getInstance().e( "gameeventRequest error: "+errorStr);
                }
            }
        });
    }

    /**
     * Same pattern for SDKEVENT_URL; a failure is logged and dropped, with no retry in this
     * method.
     */
    public static void sdkEventRequest(final Context context, RequestParams params) {
        MBILog.getInstance().i( "sdkEventRequest params: " + params.toString());

        HttpUtil.get(context, MBIConstant.TARGETURL.SDKEVENT_URL,  AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess( int statusCode, Header[] headers, byte[] responseBody) {
                if(responseBody!=null){
                    String content = new String(responseBody);
                   MBILog.getInstance().i( "sdkEventRequest onSuccess content: " + content);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
               MBILog.getInstance().e( "sdkEventRequest onFailure");
                if(responseBody!=null){
                    String errorStr = new String(responseBody);
                   MBILog.getInstance().e( "sdkEventRequest error: "+errorStr);
                }
            }
        });
    }

    /**
     * 反馈信息请求
     */
    public static void adFeedbackRequest(final Context context, RequestParams params) {
        // Params are logged only in debug mode, since i goes through MBILog.info.
        MBILog.getInstance().i( "adFeedbackRequest params: " + params.toString());
        HttpUtil.get(context, MBIConstant.TARGETURL.FEEDBACK_URL, AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if(responseBody!=null){
                    String content = new String(responseBody);
                   MBILog.getInstance().i( "adFeedbackRequest onSuccess content: " + content);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
               MBILog.getInstance().e( "adFeedbackRequest onFailure");
                if(responseBody!=null){
                    String errorStr = new String(responseBody);
                   MBILog.getInstance().e( "adFeedbackRequest error: "+errorStr);
                }
            }
        });
    }

    /**
     * Like the others, this returns as soon as the request is handed to HttpUtil, before any
     * callback runs.
     */
    public static void orderRequest(final Context context, RequestParams params) {

        MBILog.getInstance().i( "orderRequest params: " + params.toString());
        HttpUtil.get(context, MBIConstant.TARGETURL.ORDER_URL,  AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if(responseBody!=null){
                    String content = new String(responseBody);
                   MBILog.getInstance().i( "orderRequest onSuccess content: " + content);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
               MBILog.getInstance().e( "orderRequest onFailure");
                if(responseBody!=null){
                    String errorStr = new String(responseBody);
                   MBILog.getInstance().e( "orderRequest error: "+errorStr);
                }
            }
        });
    }

    /**
     * deeplink请求
     */
    public static void deeplinkRequest(final Context context, RequestParams params) {
        // Uses dd rather than i, so these params are logged whether or not debug mode is on.
        MBILog.getInstance().dd( "deeplinkRequest params: " + params.toString());
        HttpUtil.get(context, MBIConstant.TARGETURL.DEEPLINK_URL, AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if(responseBody!=null){
                    String content = new String(responseBody);
                   MBILog.getInstance().dd( "deeplinkRequest onSuccess content: " + content);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
               // ee likewise logs failures regardless of debug mode.
               MBILog.getInstance().ee( "deeplinkRequest onFailure");
                if(responseBody!=null){
                    String errorStr = new String(responseBody);
                   MBILog.getInstance().ee( "deeplinkRequest error: "+errorStr);
                }
            }
        });
    }


    /**
     * 广告回调请求
     */
    public static void adCallbackRequest(final Context context, RequestParams params) {
        // Same unconditional logging through dd and ee as the deeplink request, here for
        // AD_CALLBACK_URL.
        MBILog.getInstance().dd( "adCallbackRequest params: " + params.toString());
        HttpUtil.get(context, MBIConstant.TARGETURL.AD_CALLBACK_URL, AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if(responseBody!=null){
                    String content = new String(responseBody);
                   MBILog.getInstance().dd( "adCallbackRequest onSuccess content: " + content);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
               MBILog.getInstance().ee( "adCallbackRequest onFailure");
                if(responseBody!=null){
                    String errorStr = new String(responseBody);
                   MBILog.getInstance().ee( "adCallbackRequest error: "+errorStr);
                }
            }
        });
    }
}
