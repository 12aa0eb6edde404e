/*
 * Shared base for store payment adapters: CYPaymentManager loads one subclass by reflection and
 * forwards its calls to it. Goods listing and server order creation run here through
 * GoodsListService and CreateOrderService. Store-specific steps such as the purchase itself, order
 * patching and activity results are left abstract. A purchase goes from pay, which builds a
 * PayEntity from a Bundle, through the server order request and a pay tracking event, and then to
 * doPay in the subclass. Init results pass through mInitCallback, which handleInitCallback fires
 * once and then clears.
 */
package com.ixraro.cyisdk.core.paymentKit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.entity.PayEntity;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.http.CreateOrderService;
import com.ixraro.cyisdk.core.http.GoodsListService;
import com.ixraro.cyisdk.core.listener.OnCreateOrderListener;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外搞边进行封装，支持付費相關功能Adapter
 */
public abstract class BasePaymentAdapter implements StoreReviewInterface {

    /**
     * Pending init callback; handleInitCallback delivers one result to it and then nulls it, so
     * any later result is dropped.
     */
    public ISDKCallback<String> mInitCallback;

    /**
     * 初始化内购
     *
     * @param context
     * @param callback
     */
    public abstract void start(final Context context, final ISDKCallback<String> callback);

    /**
     * 获取商品列表接口
     *
     * @param context
     * @param callback
     */
    public void getGoodsList(Context context, final ISDKCallback<String> callback) {
        LogUtil.d("BasePaymentAdapter getGoodsList start");
        // Thin relay: the server goods list string or error reaches the caller unchanged, with
        // only logging added.
        new GoodsListService()
                .getGoodsList(context, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.d("BasePaymentAdapter getGoodsList onSuccess, result: "
                                + result);
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        LogUtil.e("BasePaymentAdapter getGoodsList onFailure, error: "
                                + e.toString());
                        callback.onError(e);
                    }
                });
    }

    /**
     * 事前决済接口（预先决定结算）
     *
     * @param context
     * @param bundle
     * @param callback
     */
    public void pay(final Context context, Bundle bundle, final ISDKCallback<String> callback) {
        LogUtil.d("BasePaymentAdapter pay start");
        // Each field comes from a Bundle string, and a missing key leaves that field null; only
        // the media channel comes from AppInfoUtil instead of the bundle.
        final PayEntity payEntity = new PayEntity();
        payEntity.setGroupId(bundle.getString("groupId"));
        payEntity.setRoleId(bundle.getString("roleId"));
        payEntity.setRoleName(bundle.getString("roleName"));
        payEntity.setPushInfo(bundle.getString("pushInfo"));
        payEntity.setMediaChannelId(AppInfoUtil.getMediaChannelID());
        payEntity.setGoodsId(bundle.getString("goodsId"));
        payEntity.setGoodsRegistId(bundle.getString("goodsRegistId"));
        payEntity.setGoodsName(bundle.getString("goodsName"));
        payEntity.setGoodsDesc(bundle.getString("goodsDesc"));
        payEntity.setGoodsPrice(bundle.getString("goodsPrice"));
        payEntity.setGoodsNum(bundle.getString("goodsNum"));
        payEntity.setGoodsType(bundle.getString("goodsType"));
        // Bundle keys subGoodsBaseId and subGoodsOfferId map to the sub base plan and sub offer
        // fields.
        payEntity.setSubBasePlanId(bundle.getString("subGoodsBaseId"));
        payEntity.setSubOfferId(bundle.getString("subGoodsOfferId"));
        // The server order must exist before the store purchase starts, because doPay runs only
        // from the success branch below.
        new CreateOrderService().getPayOrder(
                context,
                payEntity,
                new OnCreateOrderListener<PayEntity>() {
                    @Override
                    public void onSuccess(int result, String orderId, PayEntity payEntity) {
                        LogUtil.d("BasePaymentAdapter pay getPayOrder onSuccess");
                        // TextUtils.isEmpty is true for both null and zero length, so a success
                        // without a usable order id becomes an ERR_CD_PRUCHASE error and no
                        // purchase starts.
                        if (TextUtils.isEmpty(orderId)) {
                            LogUtil.e("BasePaymentAdapter pay error，orderId is empty");
                            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_PRUCHASE, "orderId is empty"));
                            return;
                        }
                        // Tracking is sent before doPay, so the event goes out even if the store
                        // purchase later fails.
                        trackingPayEvent(orderId, payEntity);
                        doPay(context, orderId, payEntity, callback);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LogUtil.e("BasePaymentAdapter pay getPayOrder onFailed, error: "
                                + msg);
                        // The service's failure code becomes the exception code unchanged.
                        callback.onError(new ISDKException(code, msg));
                    }
                });
    }

    /**
     * Store-specific purchase step; pay calls it only with a non-empty server order id.
     */
    public abstract void doPay(final Context context, final String orderId, final PayEntity payEntity,
                               final ISDKCallback<String> callback);

    /**
     * The base version only logs jsonParams and never calls the callback.
     */
    public void getLocalGoodsList(Context context, String jsonParams, final ISDKCallback<String> callback) {
        LogUtil.d("BasePaymentAdapter getLocalGoodsList jsonParam: " + jsonParams);
    }

    public abstract void getGoogleItemWithRegisterIds(Context context, ArrayList<String> goodIds, final ISDKCallback<String> callback);

    public abstract void patchOrder(Context context, final ISDKCallback<String> callback);

    public abstract void patchPointGoods(Context context, Bundle params, final ISDKCallback<String> callback);

    public abstract void checkPointGoods(Context context, final ISDKCallback<String> callback);

    /**
     * 初始化结果回调Demo：
     * callback.onSuccess();
     * callback.onError(new ISDKException(errCode, msg));
     * <p>
     * code:
     * 0 init success
     * 非0 init fail
     *
     * @param context
     * @param callback
     */
    public abstract void initPointPay(Context context, final ISDKStringCallback callback);

    /**
     * Synchronized so two results cannot both reach the callback. Code 0 maps to onSuccess(msg)
     * and any other code to onError; for example, (3, msg) gives ISDKException(3, msg). With no
     * callback stored, the call does nothing.
     */
    public void handleInitCallback(int code, String msg) {
        synchronized (this) {
            if (mInitCallback != null) {
                LogUtil.d("handleInitCallback init end -> PayPlugin >>>");
                if (code == 0) {
                    mInitCallback.onSuccess(msg);
                } else {
                    mInitCallback.onError(new ISDKException(code, msg));
                }
                mInitCallback = null;
            }
        }
    }

    /**
     * Reached through CYPaymentManager.handleDestory.
     */
    public abstract void onDestory(Context context);

    /**
     * Reached through CYPaymentManager.handleActivityResult with the host's arguments unchanged.
     */
    public abstract void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    private void trackingPayEvent(String orderId, PayEntity payEntity) {
        // The event's goodsId carries the goods regist id, not goodsId. Android's JSONObject.put
        // with a null value removes the key, so a missing field is simply absent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("goodsId", payEntity.getGoodsRegistId());
            jsonObject.put("goodsPrice", payEntity.getGoodsPrice());
        } catch (JSONException e) {

        }
        // A JSONException above is ignored, and the event is still sent. The JSON string goes to
        // the plugin named FirebasePlugin under the pay action, with no callback.
        CYISDKPluginsManager.getInstance().startPlugin("FirebasePlugin",
                "pay", jsonObject.toString(), null);
    }
}
