/*
 * Static entry point for payments. init picks a payment plugin class from the app's channel id,
 * loads it by reflection and keeps it in one static adapter, and each later call is forwarded to
 * that adapter. init must therefore run first: until it has created the adapter, each forwarding
 * method only logs an error and returns. The adapter is created once and reused, so a later init
 * with a different channel id still starts the first plugin.
 */
package com.ixraro.cyisdk.core.paymentKit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ChannelConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;

import java.util.ArrayList;

/**
 * 对外搞边进行封装，支持付費相關功能Manager
 */
public class CYPaymentManager {
    /**支付插件类名 */
    private static final String PLUGIN_PAY_GOOGLE = "com.ixraro.cyisdk.pay.google.GooglePayPlugin";
    /**
     * Like the Google name above, each constant is a fully qualified adapter class loaded by name
     * in init, so moving or renaming a plugin class means changing its string here.
     */
    private static final String PLUGIN_PAY_ONESTORE = "com.ixraro.cyisdk.pay.onestore.OnestorePayPlugin";
    private static final String PLUGIN_PAY_SAM = "com.ixraro.cyisdk.pay.sam.SamPayPlugin";
    private static final String PLUGIN_PAY_MYCARD = "com.ixraro.cyisdk.pay.mycard.MyCardPlugin";
    private static final String PLUGIN_PAY_ANT = "com.ixraro.cyisdk.pay.ant.AntPlugin";

    /**
     * The single shared adapter is null until init loads a plugin, and nothing in this class
     * resets it, handleDestory included.
     */
    private static BasePaymentAdapter mPaymentAdapter;

    /**
     * 初始化内购
     *
     * @param context
     * @param callback
     */
    public static void init(final Context context, final ISDKCallback<String> callback) {
        LogUtil.d("CYPaymentManager init start");
        // Without a channel id no plugin can be chosen, so init stops here with an error.
        if (TextUtils.isEmpty(AppInfoUtil.getChannelID())) {
            LogUtil.e("CYPaymentManager init break, not set channelID");
            // 89996 is the code this class uses for all three init failures: no channel id,
            // unsupported channel id and plugin load failure.
            callback.onError(new ISDKException(89996, "CYPaymentManager init break, not set channelID"));
            return;
        }
        String pluginPayClass;
        // The channel id is matched against ChannelConstants; for example, the Google Play
        // constant selects GooglePayPlugin, and any unlisted id ends init with 89996.
        switch (AppInfoUtil.getChannelID()) {
            case ChannelConstants.CHANNEL_GOOGLE_PLAY:
                pluginPayClass = PLUGIN_PAY_GOOGLE;
                break;
            case ChannelConstants.CHANNEL_ONESTORE_NEW:
                pluginPayClass = PLUGIN_PAY_ONESTORE;
                break;
            case ChannelConstants.CHANNEL_SAM:
                pluginPayClass = PLUGIN_PAY_SAM;
                break;
            case ChannelConstants.CHANNEL_MYCARD:
                pluginPayClass = PLUGIN_PAY_MYCARD;
                break;
            case ChannelConstants.CHANNEL_ANT:
                pluginPayClass = PLUGIN_PAY_ANT;
                break;
            default:
                LogUtil.e("CYPaymentManager init break, pay channelId not support, channelId: "
                        + AppInfoUtil.getChannelID());
                callback.onError(new ISDKException(89996,
                        "CYPaymentManager init break, pay channelId not support, channelId: "
                                + AppInfoUtil.getChannelID()));
                return;
        }

        LogUtil.d("CYPaymentManager init, pluginPayClass: " + pluginPayClass);
        // Only an init that finds no adapter loads one; later inits go straight to start on the
        // existing instance.
        if (null == mPaymentAdapter) {
            try {
                // newInstance needs a public no-argument constructor on the plugin class, and the
                // cast expects the class to extend BasePaymentAdapter.
                mPaymentAdapter = (BasePaymentAdapter) Class.forName(pluginPayClass).newInstance();
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                LogUtil.e("CYPaymentManager init break, failed to load payment plugin, e: " + e.getMessage());
                // A load failure leaves mPaymentAdapter null, so the next init tries loading
                // again.
                callback.onError(new ISDKException(89996,
                        "CYPaymentManager init break, failed to load payment plugin, e: " + e.getMessage()));
                return;
            }
        }
        // The caller's callback goes to the adapter's start. The end log below marks the moment
        // start returns, which may come before the callback fires.
        mPaymentAdapter.start(context, callback);
        LogUtil.d("CYPaymentManager init end");
    }

    /**
     * 获取商品列表接口
     *
     * @param context
     * @param callback
     */
    public static void getGoodsList(Context context, final ISDKCallback<String> callback) {
        LogUtil.d("CYPaymentManager getGoodsList start");
        // Without an adapter, the call only logs, and the callback receives neither success nor
        // error.
        if (null == mPaymentAdapter) {
            LogUtil.e("CYPaymentManager getGoodsList failed, no payment plugin available");
            return;
        }
        mPaymentAdapter.getGoodsList(context, callback);
    }

    /**
     * 事前决済接口（预先决定结算）
     *
     * @param context
     * @param bundle
     * @param callback
     */
    public static void pay(final Context context, Bundle bundle, final ISDKCallback<String> callback) {
        // Same guard as getGoodsList: a pay before a successful init produces no callback.
        if (null == mPaymentAdapter) {
            LogUtil.e("CYPaymentManager pay failed, no payment plugin available");
            return;
        }
        mPaymentAdapter.pay(context, bundle, callback);
    }

    public static void getLocalGoodsList(Context context, String jsonParams, final ISDKCallback<String> callback) {
        if (null == mPaymentAdapter) {
            LogUtil.e("CYPaymentManager getLocalGoodsList failed, no payment plugin available");
            return;
        }
        // This reaches the base class version, which only logs, unless the plugin overrides it.
        mPaymentAdapter.getLocalGoodsList(context, jsonParams, callback);
    }

    public static void getGoogleItemWithRegisterIds(Context context, ArrayList<String> goodIds, final ISDKCallback<String> callback) {
        if (null == mPaymentAdapter) {
            LogUtil.e("CYPaymentManager getGoogleItemWithRegisterIds failed, no payment plugin available");
            return;
        }
        mPaymentAdapter.getGoogleItemWithRegisterIds(context, goodIds, callback);
    }

    public static void patchOrder(Context context, final ISDKCallback<String> callback) {
        if (null == mPaymentAdapter) {
            LogUtil.e("CYPaymentManager patchOrder failed, no payment plugin available");
            return;
        }
        mPaymentAdapter.patchOrder(context, callback);
    }

    public static void patchPointGoods(Context context, Bundle params, final ISDKCallback<String> callback) {
        if (null == mPaymentAdapter) {
            LogUtil.e("CYPaymentManager patchPointGoods failed, no payment plugin available");
            return;
        }
        mPaymentAdapter.patchPointGoods(context, params, callback);
    }

    public static void checkPointGoods(Context context, final ISDKCallback<String> callback) {
        if (null == mPaymentAdapter) {
            LogUtil.e("CYPaymentManager checkPointGoods failed, no payment plugin available");
            return;
        }
        mPaymentAdapter.checkPointGoods(context, callback);
    }

    /**
     * This forwards to onDestory but keeps mPaymentAdapter, so later calls still reach the same
     * adapter.
     */
    public static void handleDestory(Context context) {
        if (null == mPaymentAdapter) {
            LogUtil.e("CYPaymentManager handleDestory failed, no payment plugin available");
            return;
        }
        mPaymentAdapter.onDestory(context);
    }

    public static void handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (null == mPaymentAdapter) {
            LogUtil.e("CYPaymentManager handleActivityResult failed, no payment plugin available");
            return;
        }
        // The request code, result code and data pass to the adapter unchanged.
        mPaymentAdapter.onActivityResult(context, requestCode, resultCode, data);
    }

    public static void openStoreRateView(Context context, boolean hasGorgeousReviewBefore) {
        if (null == mPaymentAdapter) {
            LogUtil.e("CYPaymentManager openStoreRateView failed, no payment plugin available");
            return;
        }
        // lauchReview comes from StoreReviewInterface, which each adapter inherits through
        // BasePaymentAdapter.
        mPaymentAdapter.lauchReview(context, hasGorgeousReviewBefore);
    }
}
