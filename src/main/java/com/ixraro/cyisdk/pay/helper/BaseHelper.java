/*
 * Talks to the billing server for the payment flow: it creates an order for a PayEntity and
 * fetches the list of goods for sale. Both requests first check network connectivity, send through
 * HttpUtil using the base URL from AppInfoUtil, and report back only through the caller's
 * RequestListener, never by a return value or a thrown exception. Failed HTTP replies go to the
 * shared onFailed, which reads a server message from the error body. The goods list is cached on
 * the instance and reused for three minutes, so repeated calls on the same helper skip the
 * network.
 */
package com.ixraro.cyisdk.pay.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.entity.ErrorEntity;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SignUtil;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixraro.cyisdk.pay.constant.URLConstants;
import com.ixraro.cyisdk.pay.entiy.GoodsEntity;
import com.ixraro.cyisdk.pay.entiy.PayEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 计费基类
 */
public abstract class BaseHelper {

    /**
     * Written only in the goods-list success callback and read at the start of getGoodsListData;
     * it is shared by every call made on this instance.
     */
    private List<GoodsEntity> billingGoodsList;//缓存商品列表
    /**
     * Wall-clock milliseconds of the last successful goods fetch, compared against
     * System.currentTimeMillis() to expire the cache.
     */
    private long getGoodsTime;//商品列表存储时间

    /**
     * Builds the order JSON from payEntity, posts it asynchronously, and reports the server order
     * id through onSuccess only when the reply's orderSign matches the locally computed signature.
     * The same channel_id is used both for the request and inside that check.
     */
    public void getPayOrder(final Context context, final String channel_id, final PayEntity payEntity
            , final RequestListener<String> requestListener) {

        // Offline calls send nothing and fail at once with code 90001 and the localized network
        // hint.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            requestListener.onFailed(90001
                    , context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        // uid is read once here so that the request body and the later signature check in the
        // callback use the same value.
        final String uid = payEntity.getUId();
        try {
            JSONObject json = new JSONObject();
            json.put("device_id", SystemUtils.getDeviceId(context));
            json.put("account_id", uid);
            json.put("user_id", uid);
            // With org.json, putting a null value leaves the key out. Null goods fields are
            // therefore missing from the body, while role_id and group_id are always present
            // because their getters never return null.
            json.put("goods_id", payEntity.getGoodsId());
            json.put("goods_register_id", payEntity.getGoodsRegistId());
            json.put("goods_number", payEntity.getGoodsNum());
            json.put("goods_price", String.valueOf(payEntity.getGoodsPrice()));
            json.put("push_info", payEntity.getPushInfo());
            json.put("media_channel_id", payEntity.getMediaChannelId());
            json.put("role_id", payEntity.getRoleId());
            json.put("group_id", payEntity.getGroupId());

            String urlFront = AppInfoUtil.getUrlBilling();
            HttpUtil.post(context, urlFront + URLConstants.CREATE_ORDER_FROM_SERVER, channel_id, json
                    , new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            LogUtil.d("BaseHelper getPayOrder post:onStart");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            LogUtil.d("BaseHelper getPayOrder post:onSuccess");
                            try {
                                if (responseBody != null) {
                                    String content = new String(responseBody);
                                    LogUtil.d("onSuccess:content:" + content);

                                    JSONObject jsonResponse = new JSONObject(content);
                                    String orderId = jsonResponse.optString("order_id");

                                    // 校验订单签名: md5(md5(uid|orderId|channel) 前10位)
                                    String orderSign = jsonResponse.optString("orderSign");
                                    String md5 = SignUtil.stringToMD5(uid + "|" + orderId + "|" + channel_id);
                                    // The isEmpty guard keeps substring(0, 10) from throwing when
                                    // the digest comes back empty.
                                    String status = TextUtils.isEmpty(md5) ? "" : SignUtil.stringToMD5(md5.substring(0, 10));

                                    // A mismatch is reported as the generic failure 99999, and the
                                    // order id is never delivered.
                                    if (orderSign.equals(status)) {
                                        requestListener.onSuccess(statusCode, orderId);
                                    } else {
                                        LogUtil.d("Order ID MD5 Check Error");
                                        requestListener.onFailed(99999
                                                , context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                    }
                                } else {
                                    LogUtil.d("ResponseBody is null.");
                                    requestListener.onFailed(99999
                                            , context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                }
                            } catch (Exception e) {
                                LogUtil.e(e);
                                requestListener.onFailed(99999, e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                            LogUtil.d("BaseHelper getPayOrder post: onFailure");
                            if (responseBody != null) {
                                String content = new String(responseBody);
                                // A non-null error body goes to onFailed, which tries to pull a
                                // client message out of it.
                                onFailed(context, statusCode, content, requestListener);
                            } else {
                                LogUtil.d("ResponseBody is null.");
                                requestListener.onFailed(99999
                                        , context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtil.e(e);
            requestListener.onFailed(99999, e.getMessage());
        }
    }

    /**
     * Returns the goods list from the cache when it is fresh; otherwise it fetches the list,
     * stores it and reports it. The request uses AppInfoUtil.getChannelID() and no query
     * parameters.
     */
    public void getGoodsListData(final Context context, final RequestListener<List<GoodsEntity>> requestListener) {
        // The window is 3 * 60 * 1000 = 180000 ms. A list fetched at time t is served from memory
        // for a call at t+120000, but a call at t+200000 fetches again. An empty cached list is
        // never served, so it always triggers a new fetch.
        if (billingGoodsList != null && billingGoodsList.size() > 0 && (System.currentTimeMillis() - getGoodsTime) < 3 * 60 * 1000) {
            requestListener.onSuccess(0, billingGoodsList);
            return;
        }

        // This check comes after the cache check, so a fresh cached list is still returned while
        // offline.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            requestListener.onFailed(90001
                    , context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        String urlFront = AppInfoUtil.getUrlBilling();
        RequestParams requestParams = new RequestParams();
        HttpUtil.get(context, urlFront + URLConstants.PAYMENT_GOODS, AppInfoUtil.getChannelID(), requestParams
                , new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        LogUtil.d("BaseHelper getGoodsListData get onStart");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        LogUtil.d("GooglePayHelper getGoodsListData get onSuccess");
                        try {
                            if (responseBody != null) {
                                String content = new String(responseBody);
                                LogUtil.d("onSuccess content: " + content);

                                //Json解析
                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the List<GoodsEntity>
                                // element type at runtime so Gson can build GoodsEntity objects
                                // instead of generic maps.
                                Type type = new TypeToken<List<GoodsEntity>>() {
                                }.getType();
                                List<GoodsEntity> list = gson.fromJson(content, type);

                                // The cache and its timestamp are replaced only after parsing
                                // succeeds. A parse exception leaves the previous cache in place
                                // and goes to the catch block.
                                billingGoodsList = list;
                                getGoodsTime = System.currentTimeMillis();
                                requestListener.onSuccess(statusCode, list);

                            } else {
                                LogUtil.d("ResponseBody is null.");
                                requestListener.onFailed(99999
                                        , context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        } catch (Exception e) {
                            LogUtil.e(e);
                            requestListener.onFailed(99999, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                        LogUtil.d("BaseHelper getGoodsListData post onFailure");
                        // Error handling matches getPayOrder: a body goes through onFailed, and a
                        // missing body becomes 99999 with the unknown-error text.
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            onFailed(context, statusCode, content, requestListener);
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            requestListener.onFailed(99999
                                    , context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }
                    }
                });
    }

    /**
     * Passes the HTTP status code through as the failure code, together with the client_message
     * field of the ErrorEntity parsed from content.
     */
    public void onFailed(Context context, int statusCode, String content, RequestListener<?> requestListener) {
        LogUtil.d("onFailure:content:" + content);
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ErrorEntity>() {
            }.getType();
            ErrorEntity errorEntity = gson.fromJson(content, type);

            // A body that is not ErrorEntity JSON either makes Gson throw or gives null and a
            // NullPointerException here. Both end in the catch block as code 99999 with the
            // exception message.
            requestListener.onFailed(statusCode, errorEntity.getClient_message());
        } catch (Exception e) {
            LogUtil.e(e);
            requestListener.onFailed(99999, e.getMessage());
        }
    }
}
