/*
 * Creates a payment order on the billing server and checks the reply before reporting to the
 * listener. getPayOrder first checks connectivity, then builds JSON from the stored user ID and
 * the PayEntity, and posts it to the billing base URL plus CREATE_ORDER_FROM_SERVER. The
 * asynchronous handler parses the reply, copies two values into the PayEntity, and verifies
 * orderSign with a two-round MD5. It then calls onSuccess with the order ID (the AuthCode for
 * MyCard) or onFailed. Failures before sending are reported synchronously; everything after the
 * post arrives later through the handler.
 */
package com.ixraro.cyisdk.core.http;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.constant.ChannelConstants;
import com.ixraro.cyisdk.core.constant.HttpConstants;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.entity.PayEntity;
import com.ixraro.cyisdk.core.listener.OnCreateOrderListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SignUtil;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建订单服务类
 */
public class CreateOrderService {

    /**
     * 创建订单
     *
     * @param context        Context
     * @param payEntity PayEntity
     * @param listener       创建订单回调
     */
    public void getPayOrder(final Context context, final PayEntity payEntity, final OnCreateOrderListener listener) {
        // Returns before any request is built, so the listener gets ERR_CD_NET_WORK synchronously,
        // on the caller's thread.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            LogUtil.e("CreateOrderService getPayOrder network error");
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }
        // Read once and captured by the handler, so the request and the later signature check use
        // the same ID.
        final String uid = SPUtils.getCYIDSP(context);
        try {

            // org.json drops a key when put gets null. Fields whose getters can return null are
            // therefore omitted from the request, while group_id and role_id are always sent, as
            // "" if unset.
            JSONObject params = new JSONObject();
            params.put("device_id", SystemUtils.getDeviceId(context));
            params.put("account_id", uid);
            params.put("user_id", uid);
            params.put("goods_id", payEntity.getGoodsId());
            params.put("goods_register_id", payEntity.getGoodsRegistId());
            params.put("goods_number", payEntity.getGoodsNum());
            // String.valueOf on a String picks the Object overload, so an unset price is sent as
            // the text "null" rather than omitted.
            params.put("goods_price", String.valueOf(payEntity.getGoodsPrice()));
            params.put("push_info", payEntity.getPushInfo());
            params.put("media_channel_id", payEntity.getMediaChannelId());
            params.put("role_id", payEntity.getRoleId());
            params.put("group_id", payEntity.getGroupId());

            // Only the MyCard channel sends app_version. Calling equals on the channel ID means a
            // null ID throws NullPointerException, which the outer catch reports as
            // ERR_CD_UNKNOWN.
            if (AppInfoUtil.getChannelID().equals(ChannelConstants.CHANNEL_MYCARD)) {
                params.put("app_version", AppInfoUtil.getVersionName(context));
            }

            // HttpUtil.post returns before the server answers; the handler methods below run later
            // and deliver the listener result.
            HttpUtil.post(context, AppInfoUtil.getUrlBilling() + HttpConstants.CREATE_ORDER_FROM_SERVER, AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // A success status with no body is still treated as a failure.
                        if (responseBody == null) {
                            LogUtil.d("CreateOrderService getPayOrder ResponseBody is null.");
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            return;
                        }
                        String content = new String(responseBody);
                        LogUtil.d("CreateOrderService getPayOrder onSuccess: " + content);
                        JSONObject jsonObject = new JSONObject(content);
                        // optString returns "" for absent keys, so a reply missing order_id still
                        // reaches the signature check with an empty ID.
                        String authCode = jsonObject.optString("AuthCode");
                        String order_id = jsonObject.optString("order_id");
                        String orderSign = jsonObject.optString("orderSign");
                        String regtime = jsonObject.optString("regtime");
                        // The entity is changed before verification, so the caller's PayEntity
                        // holds these reply values whichever branch follows.
                        payEntity.setOrderWebSign(jsonObject.optString("orderWebSign"));
                        payEntity.setAccountRegsiterTime(regtime);
                        // 校验服务端返回的订单签名
                        String md5_one = SignUtil.stringToMD5(uid + "|" + order_id + "|" + AppInfoUtil.getChannelID());
                        String md5_two = "";
                        // substring(0, 10) needs at least ten characters; an empty digest skips it
                        // and leaves md5_two as "".
                        if (!TextUtils.isEmpty(md5_one)) {
                            md5_two = SignUtil.stringToMD5(md5_one.substring(0, 10));
                        }
                        if (orderSign.equals(md5_two)) {
                            LogUtil.d("CreateOrderService getPayOrder success, orderId: " + order_id + ", authCode: " + authCode + ", regtime = " + regtime);
                            // MyCard callers receive the server AuthCode in the ID slot; other
                            // channels receive order_id.
                            if (AppInfoUtil.getChannelID().equals(ChannelConstants.CHANNEL_MYCARD)) {
                                listener.onSuccess(statusCode, authCode, payEntity);
                            } else {
                                listener.onSuccess(statusCode, order_id, payEntity);
                            }
                        } else {
                            LogUtil.e("CreateOrderService getPayOrder success, but orderSign and md5 check error, md5_two: " + md5_two + ", orderSign: " + orderSign);
                            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        }

                    } catch (Exception e) {
                        LogUtil.e("CreateOrderService getPayOrder exception: " + e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.e("CreateOrderService getPayOrder onFailure");
                    if (responseBody == null) {
                        LogUtil.e("CreateOrderService getPayOrder ResponseBody is null.");
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                        return;
                    }

                    String content = new String(responseBody);
                    LogUtil.e("CreateOrderService getPayOrder error: " + content);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String msg = jsonObject.optString("client_message");
                        listener.onFailed(statusCode, msg);
                    } catch (JSONException e) {
                        LogUtil.e("CreateOrderService getPayOrder exception: " + e);
                        listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            LogUtil.e("CreateOrderService getPayOrder exception: " + e);
            listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
        }
    }
}
