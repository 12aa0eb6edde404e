/*
 * Runs Google Play Billing purchases for the SDK through one process-wide singleton that holds a
 * lazily built BillingClient. The public entry points first connect through setup, then look up
 * product details, launch the billing flow, and verify finished purchases with the billing server
 * over HTTP. A launched flow reports back later in processPurchaseResult, which reaches the caller
 * only through the shared mlistener and mPayEntity fields set just before the lookup;
 * synCallListener clears both after the first final answer. The patch paths query owned in-app
 * purchases, match them against the server goods list, and verify each match.
 */
package com.ixraro.cyisdk.pay.google.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.CYPayRequestListener;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.entity.ErrorEntity;
import com.ixraro.cyisdk.core.entity.GoodsEntity;
import com.ixraro.cyisdk.core.entity.PayEntity;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraro.cyisdk.pay.google.entity.PayConstants;
import com.ixraro.cyisdk.pay.google.entity.URLConstants;
import com.ixraro.cyisdk.core.utils.ISDKBase64;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * google pay helper
 */
public class GoolgePayNewHelper extends BaseHelper {
    /**
     * Listener of the purchase flow now in progress. pay and old_pay set it before the product
     * lookup, and synCallListener clears it after the first success or failure, so later results
     * for the same flow reach nobody.
     */
    private CYPayRequestListener<String> mlistener;
    /**
     * Entity of the in-progress purchase. processPurchaseResult matches incoming purchases against
     * its goods register id; a purchase that doesn't match is handled as one to patch.
     */
    private PayEntity mPayEntity;
    /**
     * Built once by getBillingClient and reused for the life of the singleton. pay, old_pay and
     * queryINAPPandSUBS read this field directly, so they rely on getBillingClient having run
     * first, which setup always does.
     */
    private BillingClient billingClient;

    /**
     * Private so the holder's instance is the only one.
     */
    private GoolgePayNewHelper() {
    }

    /**
     * Lazy holder idiom: the instance is created when InstanceHolder is first loaded, which the
     * JVM does once and thread-safely.
     */
    public static GoolgePayNewHelper getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        final static GoolgePayNewHelper instance = new GoolgePayNewHelper();
    }

    /**
     * Creates the shared client on first use and registers processPurchaseResult as the handler
     * for every purchase update. Later calls return the same client whatever context they pass.
     */
    public BillingClient getBillingClient(Context context) {
        if (null != billingClient) return billingClient;
        // The client lives as long as the process, so it keeps the application, not the caller's activity.
        final Context appContext = context.getApplicationContext();
        // Pending purchases are enabled before build, so they can arrive in processPurchaseResult
        // with state PENDING.
        billingClient = BillingClient.newBuilder(appContext)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                        processPurchaseResult(appContext, billingResult, list);
                    }
                }).build();
        return billingClient;
    }

    /**
     * Connects the client if needed and answers the listener once, on the UI thread, through
     * createBillingClientSuccess or createBillingClientError. A client that is already ready
     * answers at once without a new connection.
     */
    public void setup(Context context, RequestListener<String> listener) {
        if (getBillingClient(context).isReady()) {
            createBillingClientSuccess(listener);
            return;
        }

        getBillingClient(context).startConnection(new BillingClientStateListener() {
            // Set by onBillingSetupFinished so that a later disconnect doesn't send a second,
            // failing answer to a listener that already got one.
            private boolean answered;

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                answered = true;
                // Any non-OK setup code is passed to the listener unchanged as the failure code,
                // together with Play's debug message.
                int code = billingResult.getResponseCode();
                String message = billingResult.getDebugMessage();
                LogUtil.d("GoolgePayNewHelper init billingClient onBillingSetupFinished, code: " + code + ", message: " + message);
                if (code == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    createBillingClientSuccess(listener);
                } else {
                    createBillingClientError(code, message, listener);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method. A listener already
                // answered by onBillingSetupFinished is not answered again.
                LogUtil.d("GoolgePayNewHelper init billingClient onBillingServiceDisconnected.");
                if (!answered) {
                    createBillingClientError(PayConstants.GOOGLE_PLAY_CONNECT_ERROR, "onBillingServiceDisconnected", listener);
                }
            }
        });
    }

    /**
     * Posts to the UI thread, so callers get the answer on the main thread whichever thread the
     * billing callback ran on. A null listener is skipped.
     */
    private void createBillingClientSuccess(RequestListener<String> listener) {
        if (null != listener) {
            QueueWorkUtil.runInUI(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(0, "Billing connect success");
                }
            });
        }

    }

    /**
     * Failure counterpart of createBillingClientSuccess; the code and message are passed on as
     * given, also on the UI thread.
     */
    private void createBillingClientError(int errorCode, String errorMsg, RequestListener<String> listener) {
        if (null != listener) {
            QueueWorkUtil.runInUI(new Runnable() {
                @Override
                public void run() {
                    listener.onFailed(errorCode, errorMsg);
                }
            });
        }
    }

    /**
     * True only when Play reports PRODUCT_DETAILS as supported. launchPurchaseFlow uses this to
     * choose between the ProductDetails path (pay) and the SkuDetails path (old_pay).
     */
    public Boolean isSupportFeature(Context context) {
        BillingResult billingResult = getBillingClient(context).isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS);
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? true : false;
    }

    /**
     * Same as setup.
     */
    public void init(Context context, RequestListener<String> listener) {
        setup(context, listener);
    }


    /**
     * 【提供给外部获取GoogleStore上商品详情】
     *
     * @param iSdkCallbackListener
     */
    public void getItemsFromGoogle(Context context, final ISDKCallback<String> iSdkCallbackListener) {
        // Delegates entirely to GoogleProductListHelp.
        GoogleProductListHelp.getInstance().getItemsFromGoogle(context, iSdkCallbackListener);
    }

    /**
     * @param context              上下文
     * @param payEntity            支付实体
     * @param orderId              商户订单号
     * @param cyPayRequestListener google Pay 回调
     * @describe 调起google内购SDK
     */
    public void launchPurchaseFlow(final Context context, PayEntity payEntity, String orderId, CYPayRequestListener<String> cyPayRequestListener) {
        LogUtil.d("GoolgePayNewHelper launchPurchaseFlow start.");

        // The network check comes first, so an offline device fails at once with ERR_CD_NET_WORK
        // and a localized hint, without touching the billing client.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            cyPayRequestListener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        // The feature check and both pay paths run only after the connection reports success. From
        // there the pay paths set mlistener, and the outcome reaches cyPayRequestListener through
        // processPurchaseResult or a lookup failure.
        setup(context, new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String message) {
                LogUtil.d("GoolgePayNewHelper launchPurchaseFlow connect googlePlay success.");

                if (isSupportFeature(context)) {
                    pay(context, payEntity, orderId, cyPayRequestListener);
                } else {
                    old_pay(context, payEntity, orderId, cyPayRequestListener);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                LogUtil.d("GoolgePayNewHelper launchPurchaseFlow connect googlePlay failed: " + code + ", " + message);
                // A connection failure goes straight to the caller; the shared flow state is not
                // touched.
                cyPayRequestListener.onFailed(code, message);
            }
        });
    }


    /**
     * 【提供给外部补单用】
     *
     * @param context
     * @param iSdkCallbackListener
     */
    public void patch(Context context, Bundle bundle, boolean isPointPatch, ISDKCallback<String> iSdkCallbackListener) {
        // An offline device fails through onError at once. Otherwise the flow connects and then
        // patchOrder verifies owned in-app purchases; isPointPatch picks type-12 goods only, and
        // false picks every other type.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            iSdkCallbackListener.onError(new ISDKException(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint"))));
            return;
        }

        setup(context, new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String message) {
                LogUtil.d("GooglePayNewHelper patch: " + message);
                patchOrder(context, bundle, isPointPatch, iSdkCallbackListener);
            }

            @Override
            public void onFailed(int code, String message) {
                LogUtil.d("GooglePayNewHelper patch failed: " + code + ", " + message);
                iSdkCallbackListener.onError(new ISDKException(code, message));
            }
        });
    }

    /**
     * 修复点券补单功能
     *
     * @param context
     * @param iSdkCallbackListener
     */
    public void patchPoint(Context context, Bundle bundle, ISDKCallback<String> iSdkCallbackListener) {
        LogUtil.e("GooglePayNewHelper patchPoint start");
        // Same as patch with isPointPatch true, so roleId and groupId from the bundle are copied
        // into each entity that gets verified.
        patch(context, bundle, true, iSdkCallbackListener);
    }

    /**
     * 【内部使用：检查点券补单是否符合条件】
     *
     * @param context
     * @param requestListener
     */
    public void checkPointPatch(Context context, RequestListener<String> requestListener) {
        // Answers success as soon as any owned in-app purchase matches a type-12 entry from the
        // server goods list, otherwise fails with 99999. An empty purchase list reaches onFailed
        // with code 0 from queryUnRewardPurchses and is forwarded as is.
        LogUtil.d("GooglePayNewHelper checkPointPatch query in_app Purchase.");

        queryUnRewardPurchses(context, BillingClient.SkuType.INAPP, new QueryPurchaseListener() {
            @Override
            public void onSuccess(List<Purchase> purchases) {
                getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {
                    @Override
                    public void onSuccess(int code, List<GoodsEntity> response) {
                        for (Purchase purchase : purchases) {
                            if (purchase == null) continue;
                            LogUtil.d("Google返回的需补单列表com.ixraro:  " + purchase);

                            for (GoodsEntity goodsEntity : response) {
                                // getProducts() holds product ids; a purchase matches when one of
                                // them equals the goods register id. The return leaves both loops,
                                // so the listener gets exactly one success.
                                if (purchase.getProducts().contains(goodsEntity.getGoods_register_id()) && (goodsEntity.getType() == 12)) {
                                    requestListener.onSuccess(0, "Need Point Patch.");
                                    return;
                                }
                            }
                        }

                        // Reached only when no purchase matched a type-12 goods entry.
                        requestListener.onFailed(99999, "No need to patch PointGoods.");
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        requestListener.onFailed(code, message);
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                requestListener.onFailed(code, message);
            }
        });
    }

    /**
     * Handles every purchase update from the client's listener. It first tells mlistener that the
     * flow started, then either sends the purchase that matches the current flow to verification
     * or ends the flow with a failure code. Purchased items in an OK result that don't match the
     * flow are verified as patches and report nothing.
     */
    private void processPurchaseResult(Context context, BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        String message = billingResult.getDebugMessage();

        // onStart fires on every update, before the result is known, and leaves mlistener in place
        // for the final answer.
        synCallListener(true, false, code, message);
        LogUtil.d("GoolgePayNewHelper init onPurchasesUpdated code: " + code + ", message: " + message);
        if (code == BillingClient.BillingResponseCode.OK) {//购买成功
            // An OK result without purchases ends the flow as a failure that still carries the OK
            // code.
            if (null == purchases || purchases.isEmpty()) {
                synCallListener(false, false, code, "purchase list is null");
                return;
            }

            LogUtil.d("onPurchasesUpdated purchases count: " + purchases.size());
            for (final Purchase purchase : purchases) {
                LogUtil.d("onPurchasesUpdated purchase getProducts: " + purchase.getProducts());
                //验单成功 or 验单失败
                if (mPayEntity != null && purchase.getProducts().contains(mPayEntity.getGoodsRegistId())) {//符合CY要求的单子
                    LogUtil.d("GoolgePayNewHelper now purchase state: " + purchase.getPurchaseState());
                    // A pending purchase ends the flow with 9306 and is not verified here.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        //product is pending
                        synCallListener(false, false, 9306, "Product is pending");
                        continue;
                    }

                    LogUtil.d("GoolgePayNewHelper purchase start Verify.");
                    // The verification outcome is the flow's final answer, success or failure,
                    // delivered through synCallListener.
                    verifyOrder(context, mPayEntity, purchase, new RequestListener<String>() {
                        @Override
                        public void onSuccess(int code, String message) {
                            synCallListener(false, true, code, message);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            synCallListener(false, false, code, message);
                        }
                    });
                    // Skips the patch branch so the matching purchase isn't verified a second
                    // time.
                    continue;
                }//符合CY要求的单子 END !!!

                LogUtil.d("GoolgePayNewHelper purchase state: " + purchase.getPurchaseState());
                // Purchased items outside the current flow are checked against the server goods
                // list. Only type-0 entries are verified, and with a null listener, so nothing is
                // reported for them.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {//未回调数据，走补单流程
                    getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {
                        @Override
                        public void onSuccess(int code, List<GoodsEntity> response) {
                            for (GoodsEntity goodsEntity : response) {
                                if (purchase.getProducts().contains(goodsEntity.getGoods_register_id()) && (goodsEntity.getType() == 0)) {
                                    // This local mPayEntity hides the field, so the patch entity
                                    // never becomes the tracked flow; it carries only the type and
                                    // the goods id.
                                    PayEntity mPayEntity = new PayEntity();
                                    mPayEntity.setGoodsType(goodsEntity.getType() + "");
                                    mPayEntity.setGoodsRegistId(goodsEntity.getGoods_register_id());
                                    verifyOrder(context, mPayEntity, purchase, null);
                                }
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMessage) {
                            LogUtil.e("GooglePayNewHelper processPurchaseResult getGoodsList error: " + errorCode + ", " + message);
                        }
                    });
                }
            }//purchases for end !!!
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {//取消支付
            // A user cancel is mapped to the SDK code 90002, with Play's debug message appended to
            // the text.
            synCallListener(false, false, 90002, "purchase canceled! " + message);
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Play's own code is passed through with a fixed message.
            synCallListener(false, false, code, "you already owns this item");
        } else if (code == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            LogUtil.d("onPurchasesUpdated: Developer error means that Google Play" +
                    "does not recognize the configuration. If you are just getting started," +
                    "make sure you have configured the application correctly in the" +
                    "Google Play Console. The SKU product ID must match and the APK you " +
                    "are using must be signed with release keys.");
            // Play's code and debug message are passed through unchanged; the hint above goes only
            // to the log.
            synCallListener(false, false, code, message);
        } else {
            // Other codes reach the caller with the code put in front of the message, e.g. code 6
            // with message "err" becomes "6: err".
            synCallListener(false, false, code, code + ": " + message);
        } //失败回调 END !!!
    }


    /**
     * 通过 ProductDetails 调起支付
     *
     * @param context
     * @param payEntity            支付相关实体
     * @param orderId              关单号
     * @param cyPayRequestListener google支付结果回调
     */
    private void pay(final Context context,
                     final PayEntity payEntity,
                     final String orderId,
                     final CYPayRequestListener<String> cyPayRequestListener) {
        // ProductDetails path. A subscription first needs SUBSCRIPTIONS support and must not
        // already be owned in a non-renewing state; in-app and point goods go straight to the
        // lookup. Any other goods type fails with ERR_CD_PRUCHASE.
        LogUtil.d("GoolgePayNewHelper pay start: " + payEntity.toString() + ", orderId: " + orderId);

        if (payEntity.getGoodsType().equals(PayConstants.SUBS_GOODS)) {//订阅
            // Only FEATURE_NOT_SUPPORTED blocks here; any other answer lets the flow go on.
            if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                LogUtil.d("GoolgePayNewHelper pay The device not support pay subs items.");
                cyPayRequestListener.onFailed(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
                        context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                return;
            }

            // checkSubsPatch succeeds only when an owned copy exists and is not auto-renewing, and
            // that blocks the purchase with 89994. Its failure covers nothing owned, still
            // renewing, or a query error, and is what lets the purchase go ahead.
            checkSubsPatch(context, payEntity.getGoodsRegistId(), new RequestListener<String>() {
                @Override
                public void onSuccess(int code, String message) {
                    cyPayRequestListener.onFailed(89994, "Please Restorations SubsItem.");
                }

                @Override
                public void onFailed(int code, String message) {
                    // The shared flow state is set before the async lookup so
                    // processPurchaseResult can match the purchase. A second purchase started
                    // before this one is answered replaces both fields.
                    mPayEntity = payEntity;
                    mlistener = cyPayRequestListener;
                    queryINAPPandSUBS(context, mPayEntity, new QueryListener<ProductDetails>() {
                        @Override
                        public void onSuccess(final ProductDetails productDetails) {
                            // Product details arrive on a billing callback thread, so the launch
                            // is posted to the main looper.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.d("query SUBS productDetail success: " + productDetails);

                                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                    // Picks the offer by base plan id, then by offer id, then
                                    // falls back to the first offer; see getOfferToken.
                                    String offerToken = getOfferToken(productDetails.getSubscriptionOfferDetails(), payEntity);
                                    // A subscription can't be launched without an offer token, so
                                    // the caller is failed here with ERR_CD_PRUCHASE.
                                    if (StringUtils.isEmpty(offerToken)) {
                                        LogUtil.e("SUBS productDetail offerToken is empty");
                                        cyPayRequestListener.onFailed(ReturnCodeConstants.ERR_CD_PRUCHASE, "SUBS productDetail offerToken is empty");
                                        return;
                                    }
                                    LogUtil.d("SUBS offerToken =  " + offerToken);
                                    productDetailsParamsList.add(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(productDetails)
                                                    .setOfferToken(offerToken)
                                                    .build()
                                    );

                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(productDetailsParamsList)
                                            .setObfuscatedAccountId(orderId)
                                            .setObfuscatedProfileId(orderId)
                                            .build();

                                    // Launch the billing flow
                                    BillingResult billingResult = billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            LogUtil.d("GooglePayNewHelper pay queryDetails error: " + code + ", " + message);
                            // Lookup failures are reported as 99999, with Play's code and message
                            // folded into the text.
                            cyPayRequestListener.onFailed(99999, "code: " + code + ", message: " + message);
                        }
                    });
                }
            });

        } else if (payEntity.getGoodsType().equals(PayConstants.IN_APPGOODS) || payEntity.getGoodsType().equals(PayConstants.POINT_GOODS)) {//点券和普通商品

            // In-app and point goods share one path. The same shared state is set before the
            // lookup, as for subscriptions.
            mPayEntity = payEntity;
            mlistener = cyPayRequestListener;
            queryINAPPandSUBS(context, payEntity, new QueryListener<ProductDetails>() {
                @Override
                public void onSuccess(final ProductDetails productDetails) {
                    //在主线程调起支付
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("query INAPP productDetail success: " + productDetails);

                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

                            // In-app products take no offer token; the details alone are enough.
                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .build()
                            );

                            // Start the billing flow
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .setObfuscatedAccountId(orderId)
                                    .setObfuscatedProfileId(orderId)
                                    .build();

                            // Launch the billing flow
                            BillingResult billingResult = billingClient.launchBillingFlow((Activity) context, billingFlowParams);

                        }
                    });
                }

                @Override
                public void onFailed(int code, String message) {
                    LogUtil.d("GooglePayNewHelper pay queryDetails error: " + code + ", " + message);
                    // Same 99999 mapping as the subscription branch.
                    cyPayRequestListener.onFailed(99999, "" + "code: " + code + ", message: " + message);
                }
            });
        } else {
            // Goods types other than subscription, in-app and point are refused before any state
            // is set.
            cyPayRequestListener.onFailed(ReturnCodeConstants.ERR_CD_PRUCHASE, "unsupported goodsType: " + payEntity.getGoodsType());
        }

    }

    /**
     * 通过 SkuDetails 调起支付（老版）
     *
     * @param context
     * @param payEntity            支付相关
     * @param orderId              关单号
     * @param cyPayRequestListener google支付结果回调
     */
    private void old_pay(
            final Context context,
            final PayEntity payEntity,
            final String orderId,
            final CYPayRequestListener<String> cyPayRequestListener) {

        // SkuDetails path, used when PRODUCT_DETAILS is not supported. It follows pay step for
        // step but builds the flow from SkuDetails and posts the launch with
        // QueueWorkUtil.runInUI.
        LogUtil.d("GoolgePayNewHelper old_pay start: " + payEntity.toString() + ", orderId: " + orderId);

        if (payEntity.getGoodsType().equals(PayConstants.SUBS_GOODS)) {//订阅
            // As in pay, only FEATURE_NOT_SUPPORTED stops a subscription.
            if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                LogUtil.d("GoolgePayNewHelper pay The device not support pay subs items.");
                cyPayRequestListener.onFailed(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
                        context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                return;
            }

            // Same rule as in pay: an owned, non-renewing copy blocks the purchase with 89994.
            checkSubsPatch(context, payEntity.getGoodsRegistId(), new RequestListener<String>() {
                @Override
                public void onSuccess(int code, String message) {
                    cyPayRequestListener.onFailed(89994, "Please Restorations SubsItem.");
                }

                @Override
                public void onFailed(int code, String message) {
                    mPayEntity = payEntity;
                    mlistener = cyPayRequestListener;
                    old_queryINAPPandSUBS(context, mPayEntity, new QueryListener<SkuDetails>() {
                        @Override
                        public void onSuccess(final SkuDetails productDetails) {
                            QueueWorkUtil.runInUI(new Runnable() {
                                @Override
                                public void run() {
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setObfuscatedAccountId(orderId)
                                            .setObfuscatedProfileId(orderId)
                                            .setSkuDetails(productDetails)
                                            .build();
                                    BillingResult billingResult = billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            LogUtil.d("GooglePayNewHelper pay queryDetails error: " + code + ", " + message);
                            cyPayRequestListener.onFailed(99999, "code: " + code + ", message: " + message);
                        }
                    });
                }
            });

        } else if (payEntity.getGoodsType().equals(PayConstants.IN_APPGOODS) || payEntity.getGoodsType().equals(PayConstants.POINT_GOODS)) {//点券和普通商品

            // Shared state is set before the lookup, so processPurchaseResult can match the
            // result.
            mPayEntity = payEntity;
            mlistener = cyPayRequestListener;
            old_queryINAPPandSUBS(context, payEntity, new QueryListener<SkuDetails>() {
                @Override
                public void onSuccess(final SkuDetails productDetails) {
                    QueueWorkUtil.runInUI(new Runnable() {
                        @Override
                        public void run() {
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setObfuscatedAccountId(orderId)
                                    .setObfuscatedProfileId(orderId)
                                    .setSkuDetails(productDetails)
                                    .build();

                            BillingResult billingResult = billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                        }
                    });

                }

                @Override
                public void onFailed(int code, String message) {
                    LogUtil.d("GooglePayNewHelper pay queryDetails error: " + code + ", " + message);
                    cyPayRequestListener.onFailed(99999, "code: " + code + ", message: " + message);
                }
            });
        } else {
            cyPayRequestListener.onFailed(ReturnCodeConstants.ERR_CD_PRUCHASE, "unsupported goodsType: " + payEntity.getGoodsType());
        }

    }


    /**
     * 查询商品详情
     *
     * @param context
     * @param payEntity
     * @param queryListener
     */
    private void queryINAPPandSUBS(Context context, final PayEntity payEntity, final QueryListener<ProductDetails> queryListener) {
        //1.通过productID列表，查询商品信息
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        // The goods type picks the Play product type: subscription becomes SUBS, in-app or point
        // becomes INAPP. Any other type leaves the list empty, and pay only calls this method for
        // those three types.
        if (payEntity.getGoodsType().equals(PayConstants.SUBS_GOODS)) {//订阅
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(payEntity.getGoodsRegistId())
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
            );
        } else if (payEntity.getGoodsType().equals(PayConstants.IN_APPGOODS) || payEntity.getGoodsType().equals(PayConstants.POINT_GOODS)) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(payEntity.getGoodsRegistId())
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        // Uses the field directly, so the client must already be built and connected, which the
        // setup step before pay ensures.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        int code = billingResult.getResponseCode();
                        String message = billingResult.getDebugMessage();
                        LogUtil.d("queryProductDetailsAsync - " + code + ", message: " + message);
                        // A non-OK code or an empty list fails with Play's code. An OK list
                        // without the requested id fails below with the OK code and "query error".
                        if (code != BillingClient.BillingResponseCode.OK || list.isEmpty()) {
                            queryListener.onFailed(code, message);
                            return;
                        }

                        ProductDetails productDetails = getProductDetails(payEntity.getGoodsRegistId(), list);
                        if (null != productDetails) {
                            queryListener.onSuccess(productDetails);
                        } else {
                            queryListener.onFailed(code, "query error");
                        }
                    }
                });
    }

    /**
     * 老版查询商品详情
     *
     * @param context
     * @param payEntity
     * @param queryListener
     */
    private void old_queryINAPPandSUBS(Context context, final PayEntity payEntity, final QueryListener<SkuDetails> queryListener) {
        // A query for one sku, the goods register id. Its type is set only for the three known
        // goods types.
        List<String> skus = new ArrayList<>();
        skus.add(payEntity.getGoodsRegistId());

        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        //订阅
        if (payEntity.getGoodsType().equals(PayConstants.SUBS_GOODS)) {
            LogUtil.d("GoolgePayNewHelper pay subs items.");
            skuDetailsParams.setSkusList(skus).setType(BillingClient.SkuType.SUBS);
        } else if (payEntity.getGoodsType().equals(PayConstants.IN_APPGOODS) || payEntity.getGoodsType().equals(PayConstants.POINT_GOODS)) {//点券和普通商品
            LogUtil.d("GoolgePayNewHelper pay in-app items.");
            skuDetailsParams.setSkusList(skus).setType(BillingClient.SkuType.INAPP);
        }
        getBillingClient(context).querySkuDetailsAsync(skuDetailsParams.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        int code = billingResult.getResponseCode();
                        String message = billingResult.getDebugMessage();
                        // An OK answer with a null or empty list fails with the OK code; a non-OK
                        // answer passes Play's code and message through.
                        if (code == BillingClient.BillingResponseCode.OK) {
                            if (null == list || list.isEmpty()) {
                                queryListener.onFailed(code, "query error");
                                return;
                            }

                            // Picks the entry whose sku equals the goods register id and hands it
                            // to onSuccess.
                            SkuDetails productDetails = old_getProductDetails(payEntity.getGoodsRegistId(), list);
                            queryListener.onSuccess(productDetails);
                        } else {
                            queryListener.onFailed(code, message);
                        }
                    }
                });
    }


    /**
     * 按 productId 查找商品详情，找不到返回 null
     *
     * @param productId
     * @param productDetailsList
     */
    private ProductDetails getProductDetails(String productId, List<ProductDetails> productDetailsList) {
        // Linear search by exact, case-sensitive product id. The first match wins, and the result
        // is null when nothing matches.
        ProductDetails productDetails = null;
        for (ProductDetails pd : productDetailsList) {
            if (pd.getProductId().equals(productId)) {
                productDetails = pd;
                break;
            }
        }

        return productDetails;
    }

    private SkuDetails old_getProductDetails(String productId, List<SkuDetails> productDetailsList) {
        // Same search as getProductDetails, comparing getSku() instead of the product id.
        SkuDetails productDetails = null;
        for (SkuDetails pd : productDetailsList) {
            if (pd.getSku().equals(productId)) {
                productDetails = pd;
                break;
            }
        }
        return productDetails;
    }

    /**
     * Chooses the subscription offer token. If the entity has a base plan id, the first offer with
     * that base plan wins, and the offer id is never looked at. If it has only an offer id, the
     * first offer with that id wins. With neither, or with no match, the first offer in Play's
     * list is used; a null or empty list gives null. Example: offers [A with plan p1, B with plan
     * p2] and entity plan p2 give B's token, while entity plan p3 gives A's.
     */
    private String getOfferToken(List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList, PayEntity payEntity) {
        LogUtil.d("payEntity getBasePlanId =  " + payEntity.getSubBasePlanId() + ", getSubOfferId = " + payEntity.getSubOfferId());
        String result;
        if (null == subscriptionOfferDetailsList || subscriptionOfferDetailsList.isEmpty()) {
            result = null;
        } else {

            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : subscriptionOfferDetailsList) {
                LogUtil.d("offerDetail offerId = " + subscriptionOfferDetails.getOfferId()
                        + ", offerDetail getOfferToken = " + subscriptionOfferDetails.getOfferToken()
                        + ", offerDetail getBasePlanId = " + subscriptionOfferDetails.getBasePlanId()
                        + ", offerDetail getPricingPhases = " + subscriptionOfferDetails.getPricingPhases()
                        + ", offerDetail getOfferTags = " + subscriptionOfferDetails.getOfferTags()
                );
                // The base plan check comes first whenever the entity has one.
                if (!TextUtils.isEmpty(payEntity.getSubBasePlanId())) {
                    if (!TextUtils.isEmpty(subscriptionOfferDetails.getBasePlanId()) && subscriptionOfferDetails.getBasePlanId().equals(payEntity.getSubBasePlanId())) {
                        LogUtil.i("offerDetail getBasePlanId = " + subscriptionOfferDetails.getBasePlanId() + ", offerDetail getOfferToken = " + subscriptionOfferDetails.getOfferToken());
                        return subscriptionOfferDetails.getOfferToken();
                    }
                } else if (TextUtils.isEmpty(payEntity.getSubOfferId())) {
                    // With neither id set, the loop stops at once and the first offer is used
                    // below.
                    break;
                } else {
                    if (!TextUtils.isEmpty(subscriptionOfferDetails.getOfferId()) && subscriptionOfferDetails.getOfferId().equals(payEntity.getSubOfferId())) {
                        LogUtil.i("offerDetail getOfferId = " + subscriptionOfferDetails.getOfferId() + ", offerDetail getOfferToken = " + subscriptionOfferDetails.getOfferToken());
                        return subscriptionOfferDetails.getOfferToken();
                    }
                }
            }

            LogUtil.i("offerDetail getBasePlanId = " + subscriptionOfferDetailsList.get(0).getBasePlanId() + ", offerDetail getOfferToken = " + subscriptionOfferDetailsList.get(0).getOfferToken());
            // Fallback after the loop: the first offer's token.
            result = subscriptionOfferDetailsList.get(0).getOfferToken();
        }


        return result;
    }

    private void verifyOrder(final Context context, final PayEntity payEntity, final Purchase purchase, final RequestListener<String> listener) {
        // Confirms a purchase. Subscriptions (goods type "11") are settled locally from the
        // purchase state. Every other type is posted to the billing server with the account, the
        // role and the receipt, and it succeeds only when the server answers with message
        // "success" and the purchase still contains the goods id.
        LogUtil.d("GoolgePayNewHelper verifyOrder start.");

        // This branch calls the listener directly, so it expects a non-null listener.
        if (payEntity.getGoodsType().equals("11")) {//订阅逻辑
            LogUtil.d("GoolgePayNewHelper verifyOrder subGoods.");


            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                LogUtil.e("GooglePayNewHelper consume start subsItem consume : purchase.isAcknowledged() = "
                        + purchase.isAcknowledged());
                // The purchase's original JSON is the success payload.
                listener.onSuccess(0, purchase.getOriginalJson());
            } else {
                LogUtil.e("GooglePayNewHelper consume start subsItem consume : PurchaseState.PENDING");
                // The failure code is the purchase state value itself.
                listener.onFailed(purchase.getPurchaseState(), "purchase.getPurchaseState() is " + purchase.getPurchaseState());
            }

            LogUtil.d("GoolgePayNewHelper verifyOrder subGoods end.");
            return;
        }


        JSONObject jsonObject = new JSONObject();
        try {
            // account_id and user_id both carry the same id from AccountManager's account info,
            // which must be set before any verification.
            jsonObject.put("account_id", AccountManager.isdk_accountInfo.getCyId());
            jsonObject.put("user_id", AccountManager.isdk_accountInfo.getCyId());
            jsonObject.put("role_id", payEntity.getRoleId());//角色id
            jsonObject.put("group_id", payEntity.getGroupId());//服务器id
            jsonObject.put("goods_register_id", payEntity.getGoodsRegistId());

            jsonObject.put("media_channel_id", payEntity.getMediaChannelId());//商户渠道id
            jsonObject.put("app_version", AppInfoUtil.getVersionName(context));
            jsonObject.put("api_version", "6");//服务端与客户端SDK之间的接口版本号

            JSONObject objJson = new JSONObject();
            objJson.put("data", purchase.getOriginalJson());
            objJson.put("sign", purchase.getSignature());

            // The receipt is Play's original JSON and signature wrapped together in one JSON
            // object, {"data":...,"sign":...}, then encoded with ISDKBase64 so the server gets
            // both in one field.
            jsonObject.put("receipt", ISDKBase64.encode(objJson.toString().getBytes()));

            LogUtil.d("验单参数：");
            LogUtil.d("Purchase:" + purchase.toString());
            LogUtil.d("GoolgePayNewHelper verifyOrder obj data : " + objJson.toString());
            LogUtil.d("jsonObject:" + jsonObject.toString());
            LogUtil.d("验单参数结束。");

            // Posted to the billing base URL plus VERIFY_ORDER; the "4002" argument is passed to
            // HttpUtil as given.
            HttpUtil.post(context,
                    AppInfoUtil.getUrlBilling() + URLConstants.VERIFY_ORDER,
                    "4002",
                    jsonObject,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            LogUtil.d("GoolgePayNewHelper verifyOrder post: onSuccess");

                            // An empty body counts as a failure with 99999 and the localized
                            // unknown-error text.
                            if (responseBody == null) {
                                LogUtil.e("ResponseBody is null.");
                                //默认的错误返回
                                verifyOrderError(listener, 99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                return;
                            }
                            try {
                                String content = new String(responseBody);
                                LogUtil.d("onSuccess:content:" + content);

                                JSONObject jsonObject1 = new JSONObject(content);
                                // Success needs a "message" field equal to "success". Any other
                                // body, including one without the field, fails with 99999.
                                if (jsonObject1.has("message")
                                        && jsonObject1.getString("message").equals("success")) {
                                    // After the server agrees, the goods id is checked once more
                                    // against the purchase's products.
                                    if (purchase.getProducts().contains(payEntity.getGoodsRegistId())) {
                                        verifyOrderSuccess(listener, purchase.getOriginalJson());
                                    } else {//非法拦截
                                        LogUtil.e("Other Process intercept?");
                                        verifyOrderError(listener, 99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                    }

                                } else {
                                    LogUtil.e("There is no message or the message is no success.");
                                    verifyOrderError(listener, 99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                }

                            } catch (Exception e) {
                                // A body that isn't JSON fails with the exception message.
                                LogUtil.e(e);
                                verifyOrderError(listener, 99999, e.getMessage());
                            }
                        }


                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                            LogUtil.d("GoolgePayNewHelper verifyOrder post:onFailure");
                            // An error body is parsed as ErrorEntity, and its client_message is
                            // reported with the HTTP status as the code. A body that can't be
                            // parsed falls back to 99999 with the exception message.
                            if (errorResponse != null) {
                                String data = new String(errorResponse);
                                try {
                                    Gson gson = new Gson();
                                    ErrorEntity errorEntity = gson.fromJson(data, new TypeToken<ErrorEntity>() {
                                    }.getType());
                                    verifyOrderError(listener, statusCode, errorEntity.getClient_message());
                                } catch (Exception e) {
                                    LogUtil.e(e);
                                    verifyOrderError(listener, 99999, e.getMessage());
                                }
                            } else {
                                LogUtil.d("ResponseBody is null.");
                                verifyOrderError(listener, 99999, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                            }
                        }

                    });
        } catch (JSONException e) {
            // The request could not be built, so nothing is sent.
            LogUtil.e(e);
            verifyOrderError(listener, 99999, e.getMessage());
            return;
        }

    }

    /**
     * Null-safe, so the patch branch of processPurchaseResult can pass no listener.
     */
    private void verifyOrderError(RequestListener<String> listener, int code, String message) {
        if (null != listener) {
            listener.onFailed(code, message);
        }
    }

    /**
     * Null-safe for the same reason; success always carries code 0.
     */
    private void verifyOrderSuccess(RequestListener<String> listener, String result) {
        if (null != listener) {
            listener.onSuccess(0, result);
        }
    }


    /**
     * 查询未完成的内购交易并补单
     *
     * @param context
     * @param iSdkCallbackListener
     */
    private void patchOrder(final Context context, final Bundle bundle, final boolean isPointPatch, final ISDKCallback<String> iSdkCallbackListener) {
        // Finds owned in-app purchases, keeps those whose products match a server goods entry of
        // the wanted kind, and verifies them in patchIn_App. The two lists built here stay aligned
        // by index: entry i of payEntityList belongs to entry i of purchaseList.
        LogUtil.d("GooglePayNewHelper patchOrder start.");

        queryUnRewardPurchses(context, BillingClient.SkuType.INAPP, new QueryPurchaseListener() {
            @Override
            public void onSuccess(List<Purchase> result) {
                getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {
                    @Override
                    public void onSuccess(int code, List<GoodsEntity> response) {
                        List<PayEntity> payEntityList = new ArrayList<>();
                        List<Purchase> purchaseList = new ArrayList<>();

                        for (Purchase purchase : result) {
                            if (purchase == null) continue;
                            LogUtil.d("Google patch list :  " + purchase.toString());
                            LogUtil.d("purcashe getProducts: " + purchase.getProducts());
                            for (GoodsEntity goodsEntity : response) {//控制能补单的id
                                // Only the first goods entry matching the purchase counts; the
                                // break follows whether or not that entry was of the wanted kind.
                                if (purchase.getProducts().contains(goodsEntity.getGoods_register_id())) {
                                    // A point patch keeps type 12 only, and a normal patch keeps
                                    // every other type; e.g. with isPointPatch false, types 0 and
                                    // 11 both pass and 12 is dropped.
                                    boolean exitCondition = isPointPatch ? (goodsEntity.getType() == 12) : (goodsEntity.getType() != 12);
                                    if (exitCondition) {
                                        PayEntity mPayEntity = new PayEntity();
                                        if (isPointPatch) {
                                            // Only point patches copy roleId and groupId, so the
                                            // bundle must be non-null when isPointPatch is true.
                                            mPayEntity.setRoleId(bundle.getString("roleId"));
                                            mPayEntity.setGroupId(bundle.getString("groupId"));
                                        }
                                        mPayEntity.setGoodsType(goodsEntity.getType() + "");
                                        mPayEntity.setGoodsRegistId(goodsEntity.getGoods_register_id());

                                        payEntityList.add(mPayEntity);
                                        purchaseList.add(purchase);
                                    }
                                    break;
                                }
                            }
                        }

                        // Empty lists are handled there as success.
                        patchIn_App(context, payEntityList, purchaseList, iSdkCallbackListener);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        iSdkCallbackListener.onError(new ISDKException(code, message));
                    }
                });
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                // Code 0 comes from queryUnRewardPurchses when Play returns no purchases; every
                // other code is a real error.
                if (code == 0) {//没有需要补单的，默认回调成功
                    iSdkCallbackListener.onSuccess(new JSONObject().toString());
                } else {
                    iSdkCallbackListener.onError(new ISDKException(code, errorMsg));
                }

            }
        });
    }

    private void patchIn_App(final Context context, final List<PayEntity> payEntityList, final List<Purchase> purchaseList, final ISDKCallback<String> iSdkCallbackListener) {
        // Verifies each pair in order. Every verification answers the same callback, so with n
        // pairs the callback receives one answer per purchase, up to n in all.
        LogUtil.d("GooglePayNewHelper: patchIn_App." + purchaseList.toString());
        LogUtil.d("GooglePayNewHelper: patchIn_App." + payEntityList.toString());

        // Nothing matched, so the callback gets success with an empty JSON object, "{}".
        if (payEntityList.isEmpty() || purchaseList.isEmpty()) {
            LogUtil.d("GooglePayNewHelper: patchIn_App: size:" + payEntityList.size() + ", " + purchaseList.size());
            iSdkCallbackListener.onSuccess(new JSONObject().toString());
            return;
        }

        for (int i = 0; i < payEntityList.size(); i++) {
            // Index i pairs each entity with the purchase it was built from in patchOrder.
            verifyOrder(context, payEntityList.get(i), purchaseList.get(i),
                    new RequestListener<String>() {
                        @Override
                        public void onSuccess(int code, String message) {
                            LogUtil.d("GooglePayNewHelper: patchIn_App: verifyOrder success!");
                            iSdkCallbackListener.onSuccess(message);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            LogUtil.d("GooglePayNewHelper: patchIn_App: verifyOrder failed: " + code + ", " + message);
                            iSdkCallbackListener.onError(new ISDKException(code, message));
                        }
                    });
        }
    }


    /**
     * 【查询未完成的交易】
     *
     * @param context
     * @param productType
     * @param queryPurchaseListener
     */
    private void queryUnRewardPurchses(Context context, final String productType, final QueryPurchaseListener queryPurchaseListener) {
        // Queries purchases Play still reports as owned for the given type. Non-OK codes pass
        // through unchanged; an empty list becomes onFailed with code 0, which patchOrder reads as
        // nothing to patch and checkPointPatch forwards.
        LogUtil.d("GooglePayNewHelper query " + productType + " purchases start. ");

        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build();
        getBillingClient(context).queryPurchasesAsync(queryPurchasesParams,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        int code = billingResult.getResponseCode();
                        String message = billingResult.getDebugMessage();

                        if (code != BillingClient.BillingResponseCode.OK) {
                            queryPurchaseListener.onFailed(code, message);
                            return;
                        }
                        if (list.isEmpty()) {
                            queryPurchaseListener.onFailed(0, "query " + productType + " purchase list is null, No purchase need to patch.");
                            return;
                        }
                        queryPurchaseListener.onSuccess(list);
                    }
                });
    }


    /**
     * 【内部使用，查询订阅商品是否需要补单】
     *
     * @param context
     * @param itemId
     * @param requestChannel
     */
    private void checkSubsPatch(Context context, final String itemId, final RequestListener<String> requestChannel) {
        // Looks only at the first owned subscription that contains itemId: one that isn't
        // auto-renewing gives onSuccess, and pay then blocks the new purchase; one that is
        // auto-renewing gives onFailed 99999, and pay goes ahead. No match, or a query failure,
        // also ends in onFailed.
        LogUtil.d("GooglePayNewHelper checkSubsPatch query subs Purchase.");

        queryUnRewardPurchses(context, BillingClient.SkuType.SUBS, new QueryPurchaseListener() {
            @Override
            public void onSuccess(List<Purchase> purchases) {
                boolean needPatch = false;
                for (final Purchase purchase : purchases) {
                    if (purchase == null) continue;

                    if (purchase.getProducts().contains(itemId)) {
                        LogUtil.d("GooglePayNewHelper checkSubsPatch query subs Purchase 检查订阅商品是否自动续订:  " + purchase);
                        LogUtil.d("GooglePayNewHelper checkSubsPatch query subs Purchase 检查订阅商品是否自动续订 续订？:  " + purchase.isAutoRenewing());
                        // Marks that a matching purchase was found, so the fallback failure below
                        // isn't sent as a second answer.
                        needPatch = true;

                        if (purchase.isAutoRenewing()) {
                            requestChannel.onFailed(99999, "purchase.isAutoRenewing():" + purchase.isAutoRenewing());
                        } else {
                            requestChannel.onSuccess(0, "" + purchase.isAutoRenewing());
                        }
                        break;
                    }
                }

                // Reached with needPatch false only when no owned subscription contains itemId.
                if (!needPatch)
                    requestChannel.onFailed(99999, "No subs purchase need to patch.");
            }

            @Override
            public void onFailed(int code, String message) {
                requestChannel.onFailed(code, message);
            }
        });
    }

    /**
     * synchronized so that billing and HTTP callbacks answering the same flow take turns. The
     * first final answer clears mlistener and mPayEntity, so any later call finds null and does
     * nothing; isStart only calls onStart and keeps the state.
     */
    private synchronized void synCallListener(boolean isStart, boolean isVerify, int code, String message) {//防止重复回调
        if (null != mlistener) {
            if (isStart) {
                mlistener.onStart();
            } else {
                if (isVerify) {
                    mlistener.onSuccess(code, message);
                } else {
                    mlistener.onFailed(code, message);
                }

                mlistener = null;
                mPayEntity = null;
            }
        }
    }


    /**
     * Callback for a single product lookup result; T is ProductDetails or SkuDetails.
     */
    private interface QueryListener<T> {
        void onSuccess(T productDetails);

        void onFailed(int code, String msg);
    }

    /**
     * Callback for purchase queries; onFailed with code 0 means Play returned no purchases.
     */
    private interface QueryPurchaseListener {
        void onSuccess(List<Purchase> result);

        void onFailed(int code, String errorMsg);
    }

    /**
     * Callback shape that carries a chosen subscription offer and one of its pricing phases, or an
     * error text.
     */
    private interface QuerySubsOfferDetailListener {
        void onSuccess(ProductDetails.SubscriptionOfferDetails bestPriceOfferDetail, ProductDetails.PricingPhase bestPeriodStartPricingPhase);

        void onFailed(String errorMsg);
    }

}
