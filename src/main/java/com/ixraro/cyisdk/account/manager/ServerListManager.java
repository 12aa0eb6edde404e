/*
 * Fetches the game's server list over HTTP and hands the raw response text to an ISDKCallback. A
 * missing network, a request that cannot start, a body that is not a JSON object and an HTTP
 * failure each become an onError with their own ReturnCodeConstants code. Only a body that parses
 * as a JSON object reaches onSuccess.
 */
package com.ixraro.cyisdk.account.manager;

import android.content.Context;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The game's server list, from the billing host; the answer is handed on as JSON object text.
 */
public class ServerListManager {

    public static void getServerList(final Context context, final ISDKCallback<String> callback) {
        // Without a network no request is sent, and the callback gets ERR_CD_NET_WORK.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_NET_WORK, ResourcesUtil.getMessage("isdk_core_net_error_hint")));
            return;
        }
        try {
            // The URL is the billing host followed by QUERY_SERVER.
            HttpUtil.get(context, AppInfoUtil.getUrlBilling() + URLConstants.QUERY_SERVER, AppInfoUtil.getChannelID(), null,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                // A null body throws here and ends in the unknown-error branch
                                // below, the same as a body that is not a JSON object.
                                String content = new String(responseBody, "UTF-8");
                                LogUtil.d("ServerListManager onSuccess: " + content);
                                // Only a JSON object is a server list.
                                new JSONObject(content);
                                // The body is passed on exactly as received; a body such as "[]"
                                // fails the check above and never gets here.
                                callback.onSuccess(content);
                            } catch (Exception e) {
                                LogUtil.e(e);
                                callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, ResourcesUtil.getMessage("isdk_core_unknown_error")));
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // A failure with a body is a server error, reported with that body.
                            if (responseBody != null) {
                                // The failure body is decoded and used as the error message, with
                                // ERR_CD_SERVER.
                                callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_SERVER, new String(responseBody)));
                            } else {
                                // A failure without a body, such as one with no response at all,
                                // gets the generic unknown error.
                                callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, ResourcesUtil.getMessage("isdk_core_unknown_error")));
                            }
                        }
                    });
        } catch (Exception e) {
            // Errors thrown while building or starting the request are reported as ERR_CD_UNKNOWN
            // with the exception text.
            LogUtil.e(e);
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage()));
        }
    }
}
