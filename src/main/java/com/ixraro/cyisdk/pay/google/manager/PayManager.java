/*
 * Connects the SDK's payment adapter calls to Google Play billing helpers, and most entry points
 * act only when the app's channel ID matches the Google Play channel constant. Purchases, order
 * patching, point-goods patching and point checks each hand work to a helper on a new background
 * thread. Volatile flags guard against overlapping work: isPay and isVerify for purchases, and
 * isPatch for all three patch or check paths. Each flag is tested and set inside a synchronized
 * method and cleared from the helper's callbacks. Point-purchase broadcasts reach BuyReceiver,
 * which notifies the static callback registered by initPointPay or, if none exists yet, leaves a
 * persisted flag that initPointPay replays later.
 */
package com.ixraro.cyisdk.pay.google.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.CYPayRequestListener;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.constant.ChannelConstants;
import com.ixraro.cyisdk.core.entity.GoodsEntity;
import com.ixraro.cyisdk.core.entity.PayEntity;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.paymentKit.BasePaymentAdapter;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.pay.google.helper.GoogleProductListHelp;
import com.ixraro.cyisdk.pay.google.helper.GoolgePayNewHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A process-wide singleton, so every caller shares the same busy flags and the same registered
 * point callback.
 */
public class PayManager extends BasePaymentAdapter {

    /**
     * Shared by patchOrder, patchPointGoods and checkPointGoods, so only one of the three can run
     * at a time and the others get 401 until it clears.
     */
    private volatile boolean isPatch = false;
    /**
     * Set when a purchase is accepted and cleared by the purchase callbacks or by onDestory.
     */
    private volatile boolean isPay = false;
    /**
     * Set only once the purchase flow reports onStart, so it stays false while the order is still
     * being created.
     */
    private volatile boolean isVerify = false;

    private PayManager() {
    }

    /**
     * The holder class is loaded on first getInstance call, and JVM class initialization creates
     * exactly one instance without explicit locking.
     */
    private static final class InstanceHolder {
        static final PayManager instance = new PayManager();
    }

    public static PayManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The callback is stored before either branch runs, and every outcome goes through
     * handleInitCallback: helper success is reported as code 0, helper failure passes its own code
     * through, and a non-Google-Play channel gives 99999.
     */
    @Override
    public void start(Context context, ISDKCallback<String> initCallback) {
        CheckUtil.checkInit(context);
        this.mInitCallback = initCallback;
        if (ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {
            LogUtil.d("GooglePay init: start");
            GoolgePayNewHelper.getInstance().init(context, new RequestListener<String>() {
                @Override
                public void onSuccess(int statuCode, String msg) {
                    LogUtil.d("payManager init success");
                    handleInitCallback(0, msg);
                }

                @Override
                public void onFailed(int statuCode, String error) {
                    LogUtil.e("payManager init error; code = " + statuCode + ", error = " + error);
                    handleInitCallback(statuCode, error);
                }
            });
        } else {
            LogUtil.e("PayManager init error: unsupported channelId, channelId should be googleplay channelId, please check it. ");
            handleInitCallback(99999, "unsupported channelId ! ");
        }
        // Runs as soon as the helper's init call returns, which need not be after its listener has
        // fired.
        LogUtil.e("PayManager init:End");
    }

    /**
     * Unlike most entry points here there is no channel check, so the helper is asked for goods on
     * any channel.
     */
    @Override
    public void getGoodsList(final Context context, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("PayManager getGoodsList: start");
        GoolgePayNewHelper.getInstance().getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {
            @Override
            public void onSuccess(int statuCode, List<GoodsEntity> list) {
                // Gson turns the list into a JSON array string, so an empty list arrives as "[]"
                // and a null list as "null".
                callback.onSuccess(new Gson().toJson(list));
            }

            @Override
            public void onFailed(int statuCode, String error) {
                callback.onError(new ISDKException(statuCode, error));
            }
        });
        LogUtil.d("PayManager getGoodsList: End");
    }

    /**
     * The bundle must not be null because getString is called on it directly; absent keys simply
     * leave the matching PayEntity fields null.
     */
    @Override
    public void pay(final Context context, Bundle bundle, final ISDKCallback<String> callback) {
        if (ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {
            final PayEntity payEntity = new PayEntity();
            payEntity.setGroupId(bundle.getString("groupId"));
            payEntity.setRoleId(bundle.getString("roleId"));
            payEntity.setRoleName(bundle.getString("roleName"));
            payEntity.setPushInfo(bundle.getString("pushInfo"));
            // The media channel comes from app configuration, not from the caller's bundle.
            payEntity.setMediaChannelId(AppInfoUtil.getMediaChannelID());
            payEntity.setGoodsId(bundle.getString("goodsId"));
            payEntity.setGoodsRegistId(bundle.getString("goodsRegistId"));
            payEntity.setGoodsName(bundle.getString("goodsName"));
            payEntity.setGoodsDesc(bundle.getString("goodsDesc"));
            payEntity.setGoodsPrice(bundle.getString("goodsPrice"));
            payEntity.setGoodsNum(bundle.getString("goodsNum"));
            payEntity.setGoodsType(bundle.getString("goodsType"));
            // The caller's keys subGoodsBaseId and subGoodsOfferId fill the base-plan and offer
            // fields of the entity.
            payEntity.setSubBasePlanId(bundle.getString("subGoodsBaseId"));
            payEntity.setSubOfferId(bundle.getString("subGoodsOfferId"));
            payWithGooglePlay(context, payEntity, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // A successful purchase is logged with status 1, together with the price and
                    // the current account's cyId, which requires the account info to be set.
                    MBILogManager.printRechargeButLog(context, 1,
                            payEntity.getGoodsPrice(), AccountManager.isdk_accountInfo.getCyId());
                    callback.onSuccess(result);
                }

                @Override
                public void onError(ISDKException e) {
                    // Error code 90002 is logged with status 2 and any other error with status 0;
                    // the caller gets the original exception in both cases.
                    if (90002 == e.getErrCode()) {
                        MBILogManager.printRechargeButLog(context, 2,
                                payEntity.getGoodsPrice(), AccountManager.isdk_accountInfo.getCyId());
                    } else {
                        MBILogManager.printRechargeButLog(context, 0,
                                payEntity.getGoodsPrice(), AccountManager.isdk_accountInfo.getCyId());
                    }
                    callback.onError(e);
                }
            });
        } else {
            // An unsupported channel is an error here, whereas the patch and check methods below
            // report success with an empty JSON object instead.
            callback.onError(new ISDKException(99999, "please check your 'channelId' in CYPlatform.json, channelId should be googleplay channelId."));
        }
    }

    @Override
    public void getLocalGoodsList(Context context, String goodsRegistIds, ISDKCallback<String> callback) {
        // The base implementation runs first; on the Google Play channel the helper then answers
        // through the same callback.
        super.getLocalGoodsList(context, goodsRegistIds, callback);
        if (AppInfoUtil.getChannelID().equals(ChannelConstants.CHANNEL_GOOGLE_PLAY)) {
            GoolgePayNewHelper.getInstance().getItemsFromGoogle(context, callback);
        } else {
            LogUtil.e("get Items error, Please check channel info!");
            // The error text is looked up from app resources by name, so it follows the device
            // locale.
            callback.onError(new ISDKException(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
        }
    }

    /**
     * Uses the separate product-list helper with the caller's explicit register IDs rather than
     * the local goods list.
     */
    @Override
    public void getGoogleItemWithRegisterIds(Context context, ArrayList<String> registerIds, ISDKCallback<String> callback) {
        if (AppInfoUtil.getChannelID().equals(ChannelConstants.CHANNEL_GOOGLE_PLAY)) {
            GoogleProductListHelp.getInstance().getItemsFromGoogle(context, registerIds, callback);
        } else {
            LogUtil.e("get Items error, Please check channel info!");
            callback.onError(new ISDKException(99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
        }
    }

    @Override
    public void patchOrder(Context context, ISDKCallback<String> callback) {
        if (ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {
            Bundle bundle = new Bundle();
            // The helper receives only the current account's cyId under "uid", so account info
            // must be available before patching.
            bundle.putString("uid", AccountManager.isdk_accountInfo.getCyId());
            patchWithGooglePlay(context, bundle, callback);
        } else {
            LogUtil.e("please check your channelId, channelId should be googleplay channelId\uff1a 4002");
            // On other channels the caller gets success with "{}" rather than an error, so nothing
            // is patched and nothing fails.
            callback.onSuccess(new JSONObject().toString());
        }
    }

    /**
     * Static so that BuyReceiver, a static nested class created apart from the singleton, can
     * reach it; stays null until initPointPay gets a non-null callback.
     */
    private static ISDKStringCallback pointsBuyCallback;

    @Override
    public void initPointPay(Context context, ISDKStringCallback callback) {
        if (callback != null) {
            pointsBuyCallback = callback;
            // Replays a broadcast that arrived before any callback was registered: finish is
            // called once, then the persisted flag is cleared so it does not fire again.
            if (SPUtils.getIsPointsBuy(context)) {
                callback.finish("");
                SPUtils.setIsPointsBuy(context, false);
            }
        } else {
            LogUtil.e("initPointsBuy error! callback is null!");
        }
    }

    @Override
    public void patchPointGoods(Context context, Bundle bundle, ISDKCallback<String> callback) {
        if (ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {

            // Bundle validation and the busy check happen inside the private method, not here.
            patchWithGooglePointGoods(context, bundle, callback);
        } else {
            LogUtil.e("please check your channelId, channelId should be googleplay channelId\uff1a 4002");
            callback.onSuccess(new JSONObject().toString());
        }
    }

    @Override
    public void checkPointGoods(Context context, ISDKCallback<String> callback) {
        if (ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {
            checkGooglePointGoods(context, callback);
        } else {
            LogUtil.e("please check your channelId, channelId should be googleplay channelId: 4002");
            callback.onSuccess(new JSONObject().toString());
        }
    }

    @Override
    public void onDestory(Context context) {
        // Only the purchase flags are reset, so a purchase still running at destroy no longer
        // blocks the next pay; isPatch is left as it is.
        if (ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {
            LogUtil.d("PayManager handleDestory");
            isPay = false;
            isVerify = false;
        }
    }

    // ---------------------------------------  PRIVATE ------------------------------------------------------------

    //Google play
    private synchronized void payWithGooglePlay(final Context context, final PayEntity payEntity, final ISDKCallback<String> callback) {
        LogUtil.d("PayManager isPaying " + isPay);
        // Only one purchase runs at a time. A second call while isPay or isVerify is set is
        // refused with 401.
        if (!isPay && !isVerify) {
            isPay = true;

            // Order creation and the purchase flow start on a fresh thread, so the callbacks may
            // run off the caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CheckUtil.checkInit(context);
                    LogUtil.d("PayManager payWithGooglePlay:Start");
                    // The order is created first and its ID is passed to the purchase flow; if
                    // creation fails, the purchase flow never starts.
                    GoolgePayNewHelper.getInstance().getPayOrder(context, "4002", payEntity, new RequestListener<String>() {
                        @Override
                        public void onSuccess(int statuCode, String orderId) {
                            LogUtil.d("OrderID:" + orderId);
                            GoolgePayNewHelper.getInstance().launchPurchaseFlow(context, payEntity, orderId, new CYPayRequestListener<String>() {
                                @Override
                                public void onStart() {

                                    LogUtil.d("PayManager Start, on verify !!! ");
                                    // From here until a final result, both flags are set and
                                    // onDestory is the only other place that clears them.
                                    isVerify = true;
                                }

                                @Override
                                public void onSuccess(int statusCode, String msg) {
                                    callback.onSuccess(msg);
                                    LogUtil.d(msg);
                                    isVerify = false;
                                    // Both flags are cleared after the callback returns, so a
                                    // pay() issued from inside the callback still sees them set
                                    // and is refused. The same holds at 255 and 265.
                                    isPay = false;
                                }

                                @Override
                                public void onFailed(int statusCode, String error) {
                                    callback.onError(new ISDKException(statusCode, error));
                                    isVerify = false;
                                    isPay = false;
                                }
                            });
                        }

                        @Override
                        public void onFailed(int statuCode, String error) {
                            callback.onError(new ISDKException(statuCode, error));
                            isVerify = false;
                            isPay = false;
                        }
                    });

                    // Logged when getPayOrder returns, which may be before the order or purchase
                    // has completed.
                    LogUtil.d("PayManager payWithGooglePlay:End");
                }
            }).start();
        } else {
            LogUtil.d("PayManager is paying, please try later");
            callback.onError(new ISDKException(401, "PayManager is paying, please try later"));
        }
    }

    /**
     * Same single-runner pattern as the purchase path, but isPatch is cleared before the caller's
     * callback runs, so that callback may start another patch at once.
     */
    private synchronized void patchWithGooglePlay(final Context context, final Bundle bundle, final ISDKCallback<String> callback) {
        if (isPatch) {
            callback.onError(new ISDKException(401, "Patching ...Please Wait!"));
        } else {
            isPatch = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CheckUtil.checkInit(context);
                    LogUtil.d("PayManager patchWithGooglePlay:Start");
                    // The boolean argument is passed as false here; the point-goods path calls a
                    // different helper method instead.
                    GoolgePayNewHelper.getInstance().patch(context, bundle, false, new ISDKCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtil.d(result);
                            isPatch = false;
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onError(ISDKException e) {
                            isPatch = false;
                            callback.onError(e);
                        }
                    });
                    LogUtil.d("PayManager patchWithGooglePlay:End");
                }
            }).start();
        }
    }

    private synchronized void patchWithGooglePointGoods(final Context context, final Bundle bundle, final ISDKCallback<String> callback) {
        // Checked before isPatch is touched, so a bad request never blocks other patches. A
        // missing bundle, or an empty or absent roleId, uid or groupId, gives 400.
        if (bundle == null || StringUtils.isEmpty(bundle.getString("roleId")) || StringUtils.isEmpty(bundle.getString("uid")) || StringUtils.isEmpty(bundle.getString("groupId"))) {
            callback.onError(new ISDKException(400, "bundle or roleid or uid or groupid is null!"));
        } else {

            if (isPatch) {
                callback.onError(new ISDKException(401, "Patching ...Please Wait!"));
            } else {
                isPatch = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CheckUtil.checkInit(context);
                        // The log tags reuse the order-patch wording even though this path patches
                        // point goods.
                        LogUtil.d("PayManager patchWithGooglePlay:Start");
                        GoolgePayNewHelper.getInstance().patchPoint(context, bundle, new ISDKCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtil.d(result);
                                // As with order patching, the flag is cleared before the caller is
                                // notified.
                                isPatch = false;
                                callback.onSuccess(result);
                            }

                            @Override
                            public void onError(ISDKException e) {
                                isPatch = false;
                                callback.onError(e);
                            }
                        });
                        LogUtil.d("PayManager patchWithGooglePlay:End");
                    }
                }).start();
            }
        }
    }

    /**
     * Uses the same isPatch flag as both patch paths, so a check is refused with 401 while either
     * patch is running.
     */
    private synchronized void checkGooglePointGoods(final Context context, final ISDKCallback<String> callback) {
        if (isPatch) {
            callback.onError(new ISDKException(401, "Patching ...Please Wait!"));
        } else {
            isPatch = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CheckUtil.checkInit(context);
                    LogUtil.d("PayManager checkGooglePointGoods:Start");
                    GoolgePayNewHelper.getInstance().checkPointPatch(context, new RequestListener<String>() {
                        @Override
                        public void onSuccess(int statuCode, String msg) {

                            // Here the flag is cleared after the caller's callback, so a patch or
                            // check started from inside that callback is refused with 401.
                            callback.onSuccess(msg);
                            LogUtil.d(msg);
                            isPatch = false;
                        }

                        @Override
                        public void onFailed(int statuCode, String error) {
                            callback.onError(new ISDKException(statuCode, error));
                            isPatch = false;
                        }
                    });
                    LogUtil.d("PayManager checkGooglePointGoods:End");
                }
            }).start();
        }
    }

    @Override
    public void doPay(Context context, String orderId, PayEntity payEntity, ISDKCallback<String> callback) {

    }

    @Override
    public void lauchReview(Context context, boolean showDialog) {
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Reacts to every broadcast it receives without inspecting the intent's action or extras.
     */
    public static class BuyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("PURCHASES_UPDATED call patch");
            // With no callback registered yet, the event is persisted so a later initPointPay can
            // replay it.
            if (pointsBuyCallback == null) {
                SPUtils.setIsPointsBuy(context, true);
            } else {
                // The registered callback is always called with an empty string; no purchase data
                // from the intent is passed on.
                pointsBuyCallback.finish("");
            }
        }
    }
}
