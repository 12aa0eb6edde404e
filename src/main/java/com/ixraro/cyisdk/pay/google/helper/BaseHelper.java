/*
 * Backs the payment helpers with two server calls and a shared failure parser. getPayOrder posts
 * the purchase details to the create-order endpoint and hands back the returned order id only
 * after recomputing its signature. getGoodsListData fetches the goods list with a GET and reuses
 * it for 180 seconds. Both check connectivity first and report their results through the caller's
 * RequestListener. Error responses that carry a body go through onFailed, which turns the server's
 * JSON error into its client message. The cached list and its timestamp are instance fields, so
 * each helper instance keeps its own cache.
 */
package com.ixraro.cyisdk.pay.google.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.entity.ErrorEntity;
import com.ixraro.cyisdk.core.entity.GoodsEntity;
import com.ixraro.cyisdk.core.entity.PayEntity;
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
import com.ixraro.cyisdk.pay.google.entity.URLConstants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @ClassName: BaseHelper
 * @Description：支付辅助基类
 */
public abstract class BaseHelper {
    /** 内购 */
    public final int IN_APPGOODS = 0;
    /** 订阅包月 */
    public final int SUBS_GOODS = 11;
    /** 代币 */
    public final int POINT_GOODS = 12;
    /**
     * Last goods list returned by the server, served again by getGoodsListData while it is fresh;
     * null until the first successful fetch.
     */
    private List<GoodsEntity> billingGoodsList;
    /**
     * Wall-clock milliseconds at which billingGoodsList was stored; 0 until then, so an unset time
     * always counts as stale.
     */
    private long getGoodsTime;

    /**
     * 向服务端请求下单，返回订单号
     */
    public void getPayOrder(final Context context, final String channel_id,
                             PayEntity payEntity, final RequestListener<String> listener) {
        //检查网络
        if (!NetWorkUtil.isNetworkConnected(context)) {
            // Offline requests fail at once with code 90001 and the localized network hint, and no
            // order body is built.
            listener.onFailed(90001, context.getString(
                    ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        // uid is captured here because it is sent as both account_id and user_id and is needed
        // again for the signature check inside the callback.
        final String uid = AccountManager.isdk_accountInfo.getCyId();
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", SystemUtils.getDeviceId(context));
            jsonObject.put("account_id", uid);
            jsonObject.put("user_id", uid);
            jsonObject.put("goods_id", payEntity.getGoodsId());
            jsonObject.put("goods_register_id",
                    payEntity.getGoodsRegistId());
            jsonObject.put("goods_number", payEntity.getGoodsNum());
            // The price goes out as text through String.valueOf rather than as a JSON number.
            jsonObject.put("goods_price", String.valueOf(payEntity.getGoodsPrice()));
            jsonObject.put("push_info", payEntity.getPushInfo());
            jsonObject.put("media_channel_id", payEntity.getMediaChannelId());
            jsonObject.put("role_id", payEntity.getRoleId());
            jsonObject.put("group_id", payEntity.getGroupId());

            // Posts to the billing base URL plus CREATE_ORDER_FROM_SERVER, using the caller's
            // channel_id; results reach the caller only through the handler below.
            HttpUtil.post(context, AppInfoUtil.getUrlBilling()
                    + URLConstants.CREATE_ORDER_FROM_SERVER, channel_id, jsonObject,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            LogUtil.d("BaseHelper getPayOrder post:"
                                    + "onStart");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            LogUtil.d("BaseHelper getPayOrder post:"
                                    + "onSuccess");
                            try {
                                // A success status with no body is still treated as a failure,
                                // with code 99999 and the generic message.
                                if (responseBody != null) {
                                    String content = new String(responseBody);
                                    LogUtil.d("onSuccess:"
                                            + "content:" + content);
                                    JSONObject jsonObject = new JSONObject(content);
                                    // optString yields "" for missing keys, so a response without
                                    // order_id or orderSign still reaches the comparison instead
                                    // of throwing.
                                    String orderId = jsonObject.optString("order_id");
                                    String orderSign = jsonObject.optString("orderSign");

                                    // The client rebuilds the signature: it takes the MD5 of
                                    // uid|orderId|channel_id (for uid "7", order "A1" and channel
                                    // "3" that input is "7|A1|3"), then takes the MD5 of the first
                                    // 10 characters of that digest.
                                    String hexOrderId = SignUtil.stringToMD5(uid
                                            + "|" + orderId + "|" + channel_id);

                                    // 订单签名为前10位摘要再做一次MD5
                                    String inputOrderSign = TextUtils.isEmpty(hexOrderId) ? "" : SignUtil.stringToMD5(hexOrderId
                                            .substring(0, 10));
                                    // Only an exact string match passes the order id on; any
                                    // mismatch fails with 99999 and the generic message.
                                    if (orderSign.equals(inputOrderSign)) {
                                        listener.onSuccess(statusCode, orderId);
                                    } else {
                                        LogUtil.d("Order ID MD5 Check Error");
                                        listener.onFailed(99999, context.getString(
                                                ResourcesUtil.getString("isdk_core_unknown_error")));
                                    }
                                } else {
                                    LogUtil.d("ResponseBody is null.");
                                    listener.onFailed(99999, context.getString(
                                            ResourcesUtil.getString("isdk_core_unknown_error")));
                                }
                            } catch (Exception e) {
                                LogUtil.e(e);
                                // JSON parsing or hashing errors are reported with 99999 and the
                                // exception message, which can be null.
                                listener.onFailed(99999, e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody
                                , Throwable error) {
                            LogUtil.d("BaseHelper getPayOrder post:"
                                    + " onFailure");
                            // A failure that has a body goes to onFailed, which keeps the HTTP
                            // status code; a failure without a body becomes 99999.
                            if (responseBody != null) {
                                String content = new String(
                                        responseBody);
                                BaseHelper.this.onFailed(context, statusCode, content,
                                        listener);
                            } else {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(99999, context.getString(
                                        ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches JSONException from building the body and anything thrown while the post is
            // being started.
            LogUtil.e(e);
            listener.onFailed(99999, e.getMessage());
        }

    }

    /**
     * 获取商品列表信息，向服务端请求
     */
    public void getGoodsListData(final Context context, final RequestListener<List<GoodsEntity>> listener) {
        // A cache hit needs a non-empty list younger than 180 * 1000 = 180000 ms: a list stored at
        // t=1,000,000 is reused until t=1,180,000, and an empty list is always fetched again.
        if (billingGoodsList != null && !billingGoodsList.isEmpty()
                && System.currentTimeMillis() - getGoodsTime < 180 * 1000) {
            // Cache hits report status 0 instead of an HTTP status and skip the network check
            // entirely.
            listener.onSuccess(0, billingGoodsList);
            return;
        }

        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(90001, context.getString(
                    ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        String url = AppInfoUtil.getUrlBilling()
                + URLConstants.PAYMENT_GOODS;
        // The GET uses the channel id from AppInfoUtil, not one passed by the caller, and sends
        // empty parameters.
        HttpUtil.get(context, url, AppInfoUtil.getChannelID(),
                new RequestParams(), new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        LogUtil.d("BaseHelper getGoodsListData get "
                                + "onStart");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        LogUtil.d("GooglePayHelper getGoodsListData get "
                                + "onSuccess");
                        try {
                            if (responseBody != null) {
                                String content = new String(responseBody);
                                LogUtil.d("onSuccess "
                                        + "content: " + content);
                                // Gson maps the JSON array to GoodsEntity objects; an empty body
                                // makes Gson return null, which is then cached as null and passed
                                // on.
                                List<GoodsEntity> goodsList = new Gson()
                                        .fromJson(content,
                                                 new TypeToken<List<GoodsEntity>>() {
                                                }.getType());

                                // Cache and timestamp change only after a successful parse; a
                                // parse exception leaves the previous cache untouched.
                                billingGoodsList = goodsList;
                                getGoodsTime = System.currentTimeMillis();
                                // The same list instance is cached and handed to the listener, so
                                // changes the caller makes to it show up in later cache hits.
                                listener.onSuccess(statusCode, goodsList);

                            } else {
                                LogUtil.d("ResponseBody is null.");
                                listener.onFailed(99999, context.getString(
                                        ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        } catch (Exception e) {
                            LogUtil.e(e);
                            listener.onFailed(99999, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody
                            , Throwable error) {
                        LogUtil.d("BaseHelper getGoodsListData" + " post" + " onFailure");
                        // Same split as in getPayOrder: a body goes to onFailed with the HTTP
                        // status, no body gives 99999.
                        if (responseBody != null) {
                            String content = new String(responseBody);
                            BaseHelper.this.onFailed(context, statusCode, content,  listener);
                        } else {
                            LogUtil.d("ResponseBody is null.");
                            listener.onFailed(99999, context.getString(
                                    ResourcesUtil.getString("isdk_core_unknown_error")));
                        }

                    }
                });
    }

    /**
     * 请求失败的回调
     */
    public void onFailed(final Context context, int statusCode, String content, final RequestListener<?> listener) {
        LogUtil.d("onFailure:" + "content:" + content);
        try {
            // Expects JSON in the shape of ErrorEntity; only its client message is used.
            ErrorEntity errorEntity = new Gson().fromJson(content, new TypeToken<ErrorEntity>() {}.getType());
            // The status code is passed on unchanged, so the caller sees the HTTP status here
            // rather than 99999.
            listener.onFailed(statusCode, errorEntity.getClient_message());
        } catch (Exception e) {
            LogUtil.e(e);
            // Any parse failure, including empty content for which Gson returns null and
            // getClient_message then throws, falls back to 99999 with the exception message.
            listener.onFailed(99999, e.getMessage());
        }
    }

}
