/*
 * Each payment method forwards a game-side request to the CYISDKPlatform singleton. It then turns
 * the platform's asynchronous ISDKCallback outcome into a JSON envelope string, built by the
 * inherited baseCallbackResult, for the OnSdkResultListener. Success codes carry the parsed
 * platform result as data, and failure codes carry a baseError object with the platform's error
 * code and message. pay first flattens its JSON parameter into a Bundle of fixed string keys
 * before calling the platform. Local parse errors either become a failure envelope with
 * ERR_CD_UNKNOWN or, in pay, end the call with no callback.
 */
package com.ixraro.cyisdk.game.unity.function;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.OnSdkResultListener;
import com.ixraro.cyisdk.game.unity.ResultCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgePay extends BridgeBase {

    /**
     * 获取当前游戏的商品信息
     *
     * @param activity 上下文
     * @param callback 返回结果的回调
     */
    public static void goodsData(Activity activity, final OnSdkResultListener callback) {
        LogUtil.i("goodsData() start;");
        CYISDKPlatform.getInstance().getGoodsList(activity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonobject = new JSONObject();
                try {
                    // The platform result must be a JSON array. It is wrapped as
                    // {"goodlist":[...]}, so the listener reads data.goodlist rather than a bare
                    // array.
                    JSONArray jsonArray = new JSONArray(result);
                    jsonobject.put("goodlist", jsonArray);
                    callback.onResult(baseCallbackResult(ResultCode.GOODS_SUCCESS, jsonobject));
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e("return item data is empty");
                    // A result that is not an array still produces a callback: GOODS_FAILED with
                    // ERR_CD_UNKNOWN and the parser's message.
                    callback.onResult(baseCallbackResult(ResultCode.GOODS_FAILED, baseError(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage())));
                }
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.GOODS_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    /**
     * 购买商品
     *
     * @param activity 上下文
     * @param payParam 支付的参数
     * @param callback 返回结果的回调
     */
    public static void pay(final Activity activity, final String payParam, final OnSdkResultListener callback) {
        LogUtil.i("pay() start; json = " + payParam);
        // A null or empty payParam returns here without calling callback, and so does invalid JSON
        // below. The listener only hears back once the platform has actually been invoked.
        if (TextUtils.isEmpty(payParam)) {
            LogUtil.e("pay() Payment parameter cannot be empty");
            return;
        }
        String groupId, roleId, roleName, pushInfo, goodsId, goodsRegistId, goodsName, goodsDesc, goodsPrice, goodsNum, goodsType, subGoodsBaseId, subGoodsOfferId;
        try {
            JSONObject json = new JSONObject(payParam);
            // optString turns each missing key into an empty string, so the Bundle below always
            // holds all thirteen keys; JSON without subGoodsOfferId sends it as "". goodsPrice and
            // goodsNum stay text, with no numeric conversion.
            groupId = json.optString("groupId");
            roleId = json.optString("roleId");
            roleName = json.optString("roleName");
            pushInfo = json.optString("pushInfo");
            goodsId = json.optString("goodsId");
            goodsRegistId = json.optString("goodsRegistId");
            goodsName = json.optString("goodsName");
            goodsDesc = json.optString("goodsDesc");
            goodsPrice = json.optString("goodsPrice");
            goodsNum = json.optString("goodsNum");
            goodsType = json.optString("goodsType");
            subGoodsBaseId = json.optString("subGoodsBaseId");
            subGoodsOfferId = json.optString("subGoodsOfferId");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("pay Exception = " + e);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        bundle.putString("pushInfo", pushInfo);
        bundle.putString("goodsId", goodsId);
        bundle.putString("goodsRegistId", goodsRegistId);
        bundle.putString("goodsName", goodsName);
        bundle.putString("goodsDesc", goodsDesc);
        bundle.putString("goodsPrice", goodsPrice);
        bundle.putString("goodsNum", goodsNum);
        bundle.putString("goodsType", goodsType);
        bundle.putString("subGoodsBaseId", subGoodsBaseId);
        bundle.putString("subGoodsOfferId", subGoodsOfferId);


        CYISDKPlatform.getInstance().pay(activity, bundle, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A success result that is empty or not a JSON object still reports PAY_SUCCESS,
                // with data set to an empty string.
                callback.onResult(baseCallbackResult(ResultCode.PAY_SUCCESS, getJsonData(result)));
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.PAY_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }

        });
    }


    /**
     * 补单
     * @param activity 上下文
     * @param callback 返回结果的回调
     */
    public static void patch(Activity activity, final OnSdkResultListener callback) {
        LogUtil.i("patch() start;");
        CYISDKPlatform.getInstance().patch(activity, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Uses the same mapping as pay: the supplementary-order result goes out as data if
                // it parses as a JSON object, and otherwise as an empty string.
                callback.onResult(baseCallbackResult(ResultCode.SUPPLEMENTARY_ORDER_SUCCESS, getJsonData(result)));
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.SUPPLEMENTARY_ORDER_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }
        });
    }

    /**
     * [Deprecated] 获取本地配置的谷歌商品
     * @param activity 上下文
     * @param callback 回调
     */
    @Deprecated
    public static void getLocalGoodsList(Activity activity, final OnSdkResultListener callback) {
        LogUtil.i("getLocalGoodsList() start;");
        // Delegates with an empty params string, so both overloads share one callback path.
        getLocalGoodsList(activity, "", callback);
    }

    public static void getLocalGoodsList(Activity activity, String params, final OnSdkResultListener callback) {
        CYISDKPlatform.getInstance().getLocalGoodsList(activity, params, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Unlike goodsData, the parsed array is passed as data directly, with no
                    // wrapping key.
                    JSONArray jsonArray = new JSONArray(result);
                    callback.onResult(baseCallbackResult(ResultCode.LOCAL_GOODS_SUCCESS, jsonArray));
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e("error in getting google product information: " + e);
                    // A result that is not an array fails with ERR_CD_UNKNOWN and the parser's
                    // message rather than being dropped.
                    callback.onResult(baseCallbackResult(ResultCode.LOCAL_GOODS_FAILED, baseError(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage())));
                }
            }

            @Override
            public void onError(ISDKException e) {
                callback.onResult(baseCallbackResult(ResultCode.LOCAL_GOODS_FAILED, baseError(e.getErrCode(), e.getMessage())));
            }

        });
    }

}
