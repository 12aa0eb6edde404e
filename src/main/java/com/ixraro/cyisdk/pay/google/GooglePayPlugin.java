/*
 * Payment adapter for the Google Play channel: purchases, restoring unfinished orders
 * ("patching"), point-goods purchases, product queries and the in-app review prompt. Almost every
 * entry point first checks that the configured channel ID equals the Google Play constant, then
 * delegates the real work to the GoolgePayNewHelper singleton, or to GoogleProductListHelp for
 * product queries. Volatile flags stop overlapping work: isPay and isVerify guard doPay, and one
 * isPatch flag is shared by patchOrder, patchPointGoods and checkPointGoods, so only one of those
 * three runs at a time. BuyReceiver and initPointPay share the static pointsBuyCallback and a flag
 * kept through SPUtils, so a point purchase broadcast that arrives before a callback is registered
 * is still reported.
 */
package com.ixraro.cyisdk.pay.google;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.CYPayRequestListener;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.constant.ChannelConstants;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.entity.PayEntity;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.paymentKit.BasePaymentAdapter;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.pay.google.helper.GoogleProductListHelp;
import com.ixraro.cyisdk.pay.google.helper.GoolgePayNewHelper;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;

import org.json.JSONObject;

public class GooglePayPlugin extends BasePaymentAdapter {
    /**
     * Set when a patch or check starts and cleared in its helper callback. It is volatile because
     * that callback may run on a thread other than the one that set it.
     */
    private volatile boolean isPatch = false;
    /**
     * Set when doPay launches a purchase. It is cleared in the purchase listener's onSuccess or
     * onFailed, or by onDestory.
     */
    private volatile boolean isPay = false;
    /**
     * Set by the helper's onStart for the purchase and cleared together with isPay.
     */
    private volatile boolean isVerify = false;
    /**
     * Static so that BuyReceiver, a static nested class the system instantiates on its own, can
     * reach it. It stays null until initPointPay registers a callback.
     */
    private static ISDKStringCallback pointsBuyCallback;

    /**
     * 初始化Google Play渠道SDK
     *
     * @param context
     * @param callback
     */
    @Override
    public void start(final Context context, ISDKCallback<String> callback) {
        // On a channel mismatch, the result goes through the inherited handleInitCallback with
        // code 99999, and the callback passed in is not called.
        CheckUtil.checkInit(context);
        if (!ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {
            LogUtil.e("GooglePayPlugin init error: unsupported channelId, channelId should be googleplay channelId, please check it. ");
            handleInitCallback(99999, "unsupported channelId ! ");
            return;
        }
        // The helper's init result is ignored: both listener methods are empty, and success is
        // reported as soon as init returns, whatever the helper later reports.
        GoolgePayNewHelper.getInstance().init(context, new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String data) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
        callback.onSuccess("GooglePayPlugin init success");
    }

    /**
     * 支付
     *
     * @param context
     * @param orderId
     * @param payEntity
     * @param callback
     */
    @Override
    public synchronized void doPay(final Context context, String orderId, final PayEntity payEntity, final ISDKCallback<String> callback) {
        LogUtil.d("GooglePayPlugin doPay start, orderId: " + orderId + ", payEntity: " + payEntity.toString());
        if (!ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {
            LogUtil.e("GooglePayPlugin doPay error，please check your pay channelId, channelID should be Google");
            callback.onError(new ISDKException(99999, "please check your channelId in CYPlatform.json, channelId should be googleplay channelId."));
            return;
        }

        // While a purchase is in flight, a new request is refused with 401.
        if (!isPay && !isVerify) {
            // isPay is set before the flow launches, so a second doPay arriving before onStart is
            // still refused. The method is synchronized, which makes the flag test and this set a
            // single step across callers.
            isPay = true;
            GoolgePayNewHelper.getInstance().launchPurchaseFlow(context, payEntity, orderId, new CYPayRequestListener<String>() {
                @Override
                public void onStart() {
                    // The helper signals here that the purchase reached its verification stage;
                    // isVerify keeps doPay blocked until the listener finishes.
                    isVerify = true;
                }

                @Override
                public void onSuccess(int code, String data) {
                    LogUtil.d("GooglePayPlugin doPay onSuccess, result: " + data);
                    // The caller is notified before the flags are cleared, so a doPay started from
                    // inside this callback is still refused with 401.
                    callback.onSuccess(data);
                    isVerify = false;
                    isPay = false;
                    // A recharge record with status 1 is written, along with the goods price and
                    // the current account's CY id.
                    MBILogManager.printRechargeButLog(context, 1, payEntity.getGoodsPrice(), AccountManager.isdk_accountInfo.getCyId());
                }

                @Override
                public void onFailed(int code, String msg) {
                    LogUtil.e("GooglePayPlugin doPay onFailed, error: " + msg);
                    callback.onError(new ISDKException(code, msg));
                    isVerify = false;
                    isPay = false;
                    // Code 90002 is recorded with status 2 and every other failure code with
                    // status 0.
                    if (90002 == code) {
                        MBILogManager.printRechargeButLog(context, 2, payEntity.getGoodsPrice(), AccountManager.isdk_accountInfo.getCyId());
                    } else {
                        MBILogManager.printRechargeButLog(context, 0, payEntity.getGoodsPrice(), AccountManager.isdk_accountInfo.getCyId());
                    }
                }
            });
        } else {
            LogUtil.e("GooglePayPlugin is paying, please try later");
            callback.onError(new ISDKException(401, "GooglePayPlugin is paying, please try later"));
        }
    }

    /**
     * 支付获取Google Play本地商品信息
     *
     * @param context
     * @param json
     * @param callback
     */
    @Override
    public void getLocalGoodsList(final Context context, String json, final ISDKCallback<String> callback) {
        // The base class runs first, even when the channel check below then fails.
        super.getLocalGoodsList(context, json, callback);

        if (!ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {
            LogUtil.e("GooglePayPlugin doPay error，please check your pay channelId, channelID should be Google");
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
            return;
        }

        GoolgePayNewHelper.getInstance().getItemsFromGoogle(context, callback);
    }

    @Override
    public void getGoogleItemWithRegisterIds(final Context context, ArrayList<String> goodIds, final ISDKCallback<String> isdkCallback) {

        if (!ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {
            LogUtil.e("GooglePayPlugin doPay error，please check your pay channelId, channelID should be Google");
            isdkCallback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
            return;
        }

        // Unlike getLocalGoodsList, this queries only the product IDs the caller passes in,
        // through the other helper.
        GoogleProductListHelp.getInstance().getItemsFromGoogle(context, goodIds, isdkCallback);
    }

    /**
     * 补单
     *
     * @param context
     * @param callback
     */
    @Override
    public synchronized void patchOrder(final Context context, final ISDKCallback<String> callback) {
        if (!ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {
            LogUtil.e("GooglePayPlugin patchOrder error，please check your pay channelId, channelID should be Google");
            // On another channel this reports success with an empty JSON object ("{}") rather than
            // an error, so callers treat it as nothing to patch.
            callback.onSuccess(new JSONObject().toString());
            return;
        }

        // Because the method is synchronized, the test and the set of isPatch below cannot
        // interleave with patchPointGoods or checkPointGoods.
        if (isPatch) {
            callback.onError(new ISDKException(401, "Patching ...Please Wait!"));
            return;
        }

        isPatch = true;

        // The patch runs on a new thread and patchOrder returns at once, so the caller's callback
        // may be invoked off the calling thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 初始化检查
                CheckUtil.checkInit(context);
                LogUtil.d("GooglePayPlugin patchWithGooglePlay:Start");
                Bundle bundle = new Bundle();
                // The only input sent to the helper is the current account's CY id under the key
                // "uid".
                bundle.putString("uid", AccountManager.isdk_accountInfo.getCyId());
                GoolgePayNewHelper.getInstance().patch(context, bundle, false, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.d(data);
                        // isPatch is cleared before the caller is notified, so the callback may
                        // start another patch straight away.
                        isPatch = false;
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        isPatch = false;
                        callback.onError(e);
                    }
                });
                // This is logged when helper.patch returns, which can come before its callback
                // fires.
                LogUtil.d("GooglePayPlugin patchWithGooglePlay:End");
            }
        });
        thread.start();
    }

    /**
     * Receives the purchase-update broadcast. With no registered callback, it stores a pending
     * flag through SPUtils for initPointPay to deliver later; otherwise it notifies the callback
     * at once with an empty string.
     */
    public static class BuyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("PURCHASES_UPDATED call patch");
            if(pointsBuyCallback == null) {
                SPUtils.setIsPointsBuy(context, true);
            } else {
                pointsBuyCallback.finish("");
            }
        }
    }

    @Override
    public void initPointPay(Context context, ISDKStringCallback isdkStringCallback) {
        /**
         * 如果回调不为空，获取本地存储是否有积分购买
         * 如果为true，就通知购买成功
         * */
        if (isdkStringCallback != null) {
            // Replaces any earlier callback; the field is static, so one callback serves every
            // instance.
            pointsBuyCallback = isdkStringCallback;

            // A purchase recorded while no callback was registered is delivered once here, and the
            // flag is then cleared so it is not reported again.
            if (SPUtils.getIsPointsBuy(context)) {
                pointsBuyCallback.finish("");
                SPUtils.setIsPointsBuy(context, false);
            }

        } else {
            LogUtil.e("initPointsBuy error! callback is null!");
        }
    }

    @Override
    public synchronized void patchPointGoods(final Context context, final Bundle bundle, final ISDKCallback<String> callback) {
        if (!ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {
            LogUtil.e("GooglePayPlugin doPay error，please check your pay channelId, channelID should be Google");
            callback.onSuccess(new JSONObject().toString());
            return;
        }

        // roleId, uid and groupId must all be non-empty. This is checked before isPatch is set, so
        // bad input is rejected with 400 without blocking other patches.
        if(bundle == null || StringUtils.isEmpty(bundle.getString("roleId")) || StringUtils.isEmpty(bundle.getString("uid")) || StringUtils.isEmpty(bundle.getString("groupId")) ) {
            callback.onError(new ISDKException(400, "bundle or roleid or uid or groupid is null!"));
            return;
        }

        if (isPatch) {
            callback.onError(new ISDKException(401, "Patching ...Please Wait!"));
            return;
        }

        isPatch = true;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 初始化检查
                CheckUtil.checkInit(context);
                LogUtil.d("GooglePayPlugin patchWithGooglePlay:Start");

                // The caller's bundle is passed to the helper as it was received.
                GoolgePayNewHelper.getInstance().patchPoint(context, bundle, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.d(data);
                        isPatch = false;
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        isPatch = false;
                        callback.onError(e);
                    }
                });

                LogUtil.d("GooglePayPlugin patchWithGooglePlay:End");
            }
        });
        thread.start();
    }

    @Override
    public synchronized void checkPointGoods(final Context context, final ISDKCallback<String> callback) {
        if (!ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {
            LogUtil.e("GooglePayPlugin doPay error，please check your pay channelId, channelID should be Google");
            callback.onSuccess(new JSONObject().toString());
            return;
        }

        if (isPatch) {
            callback.onError(new ISDKException(401, "Patching ...Please Wait!"));
            return;
        }

        // This shares isPatch with both patch methods, so a check is refused with 401 while any
        // patch is running, and the reverse.
        isPatch = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                    // 初始化检查
                    CheckUtil.checkInit(context);
                    LogUtil.d("GooglePayPlugin checkGooglePointGoods:Start");
                    GoolgePayNewHelper.getInstance().checkPointPatch(context, new RequestListener<String>() {
                        @Override
                        public void onSuccess(int code, String msg) {
                            // Here the caller is notified before isPatch is cleared, so a patch or
                            // check requested from inside this callback is refused with 401.
                            callback.onSuccess(msg);
                            LogUtil.d(msg);
                            isPatch = false;
                        }

                        @Override
                        public void onFailed(int errorCode, String msg) {
                            callback.onError(new ISDKException(errorCode, msg));
                            isPatch = false;
                        }
                    });
                    LogUtil.d("GooglePayPlugin checkGooglePointGoods:End");
            }
        });
        thread.start();
    }


    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestory(Context context) {
        // Only the purchase flags are reset. isPatch is left as it is, so a patch still running
        // keeps the other patch methods blocked.
        if (ChannelConstants.CHANNEL_GOOGLE_PLAY.equals(AppInfoUtil.getChannelID())) {
            LogUtil.d("GooglePayPlugin handleDestory");
            isPay = false;
            isVerify = false;
        }
    }

    @Override
    public void lauchReview(final Context context, boolean showDialog) {
        // With the dialog, the store review starts from the dialog's finish callback, whatever
        // string that callback receives.
        if(showDialog){
            SystemUtils.showCustomReviewAlertDialog(context, new ISDKStringCallback<String>() {
                @Override
                public void finish(String dialogString) {
                    showGooglePlayStoreWithoutDialog(context);
                }
            });
        } else {
            showGooglePlayStoreWithoutDialog(context);
        }
    }

    /**
     * 展示google play商店评论弹窗 - 无AlertDailog弹窗
     *
     * @param context
     */
    private static void showGooglePlayStoreWithoutDialog(final Context context) {
        // The whole flow is posted to the UI thread through QueueWorkUtil.
        QueueWorkUtil.runInUI(new Runnable() {
            @Override
            public void run() {
                try {
                    final ReviewManager reviewManager = ReviewManagerFactory.create(context);
                    // The review info is requested asynchronously, and the listener below handles
                    // the result.
                    Task<ReviewInfo> reviewInfoTask = reviewManager.requestReviewFlow();
                    reviewInfoTask.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                        @Override
                        public void onComplete(Task<ReviewInfo> task) {
                            try {
                                if (task.isSuccessful()) {
                                    ReviewInfo reviewInfo = task.getResult();
                                    // The context must be an Activity. Any other context throws
                                    // ClassCastException, which the catch below logs, and no store
                                    // page is opened in that case.
                                    Task<Void> flow = reviewManager.launchReviewFlow((Activity) context, reviewInfo);
                                    flow.addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            LogUtil.e("launchReviewFlow failure: " + e.toString());
                                        }
                                    });
                                    flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void result) {
                                            LogUtil.e("launchReviewFlow success： " + result);
                                        }
                                    });
                                    flow.addOnCanceledListener(new OnCanceledListener() {
                                        @Override
                                        public void onCanceled() {
                                            LogUtil.d("launchReviewFlow canceled");
                                        }
                                    });
                                } else {
                                    if (task.getException() != null) {
                                        LogUtil.e("requestReviewFlow reviewInfo failure: " + task.getException().getMessage());
                                    }

                                    // If the review info request fails, the app's store page opens
                                    // instead, through an ACTION_VIEW intent.
                                    String url = getGooglePlayStoreUrl(context);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    context.startActivity(intent);
                                }
                            } catch (Exception e) {
                                LogUtil.e("open store Url error: " + e.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    // If creating the manager or starting the request throws, the same store-page
                    // fallback is tried, with its own failure only logged.
                    LogUtil.e("review-in-app execufailure: " + e.getMessage());

                    try {
                        String url = getGooglePlayStoreUrl(context);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e2) {
                        LogUtil.e("open store Url error: " + e2.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 获取商店Url
     *
     * @param context
     * @return
     */
    private static String getGooglePlayStoreUrl(Context context) {

        // The URL is built from this app's own package name.
        String pkname = context.getApplicationInfo().packageName;
        Context ctx = context.getApplicationContext();

        //由包名确定是否有GOOGLE PLAY 应用商店APP
        boolean result = false;
        PackageManager packageManager = ctx.getPackageManager();
        Uri uri = Uri.parse("market://details?id=" + pkname);
        Intent market = new Intent(Intent.ACTION_VIEW).setData(uri);
        ComponentName info = market.resolveActivity(packageManager);

        if (null != info) {
            result = true;
        }
        if (result) {
            return "market://details?id=" + pkname;
        } else {
            return "https://play.google.com/store/apps/details?id=" + pkname;
        }
    }

}
