/*
 * Fetches the goods list from the billing server with a GET to getUrlBilling() plus PAYMENT_GOODS.
 * The request sends the channel ID and no query parameters. The raw response body is handed to the
 * callback as a string without parsing, so callers must decode it themselves. Every failure
 * reaches callback.onError as an ISDKException. When the body is missing or the success path
 * throws, the code is ERR_CD_UNKNOWN. For a failing response with a body, the code is the HTTP
 * status.
 */
package com.ixraro.cyisdk.core.http;

import android.content.Context;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.HttpConstants;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 获取商品列表服务类
 */
public class GoodsListService {

    /**
     * When offline, onError runs synchronously and no request is sent. Otherwise the method
     * returns at once and the callback fires later from the handler.
     */
    public void getGoodsList(final Context context, final ISDKCallback<String> callback) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint"))));
            return;
        }

        // An empty RequestParams means the query carries nothing beyond what HttpUtil.get adds
        // from the channel ID.
        HttpUtil.get(context, AppInfoUtil.getUrlBilling() + HttpConstants.PAYMENT_GOODS, AppInfoUtil.getChannelID(), new RequestParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.d("GoodsListService getGoodsList start");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtil.d("GoodsListService getGoodsList onSuccess");
                // The try also wraps callback.onSuccess, so an exception thrown by the caller's
                // success handler triggers onError as well.
                try {
                    if (responseBody == null) {
                        LogUtil.e("GoodsListService getGoodsList, ResponseBody is null");
                        callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
                        return;
                    }
                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    String content = new String(responseBody);
                    LogUtil.d("GoodsListService getGoodsList onSuccess, content: " + content);
                    callback.onSuccess(content);
                } catch (Exception e) {
                    LogUtil.e("GoodsListService getGoodsList, exception: " + e);
                    callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtil.e("GoodsListService getGoodsList onFailure");
                // The error body is passed through verbatim as the exception message, unlike
                // CreateOrderService, which extracts client_message.
                if (responseBody != null) {
                    String content = new String(responseBody);
                    LogUtil.e("GoodsListService getGoodsList onFailure, error: " + content);
                    callback.onError(new ISDKException(statusCode, content));
                } else {
                    LogUtil.e("GoodsListService getGoodsList, ResponseBody is null");
                    callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
                }
            }
        });
    }
}
