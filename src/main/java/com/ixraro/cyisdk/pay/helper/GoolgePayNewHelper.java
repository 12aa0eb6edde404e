/*
 * Wraps the Google Play Billing client for the SDK. It connects on demand, turns store product
 * data into JSON strings for callers, launches purchases, checks finished purchases with the
 * billing server, and re-verifies purchases still owned on the device. Every public entry point
 * first runs setup, which reuses or starts the single lazily built BillingClient, then picks the
 * ProductDetails path or the older SkuDetails path from isSupportFeature. Purchase results arrive
 * later in processPurchaseResult through the client's PurchasesUpdatedListener, which matches them
 * against mPayEntity and answers through mlistener via synCallListener. A pay call must therefore
 * store mPayEntity and mlistener before the billing flow opens, and only one flow's listener is
 * held at a time.
 */
package com.ixraro.cyisdk.pay.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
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
import com.ixraro.cyisdk.core.entity.ErrorEntity;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixraro.cyisdk.pay.constant.URLConstants;
import com.ixraro.cyisdk.pay.entiy.BaseLocalGoods;
import com.ixraro.cyisdk.pay.entiy.GoodsEntity;
import com.ixraro.cyisdk.pay.entiy.InAppLocalGoods;
import com.ixraro.cyisdk.pay.entiy.PayEntity;
import com.ixraro.cyisdk.pay.entiy.SubLocalGoods;
import com.ixraro.cyisdk.pay.util.ISDKBase64;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseHelper for getGoodsListData, whose GoodsEntity list is used throughout to map store
 * product ids to goods types and to decide what is queried, verified or patched.
 */
public class GoolgePayNewHelper extends BaseHelper {

    /**
     * Built when the class loads; getInstance hands out this one object, so every caller shares
     * its billing client and its pending-flow state.
     */
    private static GoolgePayNewHelper instance = new GoolgePayNewHelper();
    /**
     * Created once by getBillingClient and kept for the life of the process; pay, old_pay,
     * queryINAPPandSUBS and patchSubs read this field directly, so they rely on an earlier setup
     * having built it.
     */
    private BillingClient billingClient;

    /**
     * Listener of the purchase flow in progress; set by pay or old_pay just before the product
     * query, notified by synCallListener and cleared after its first final result.
     */
    private CYPayRequestListener<String> mlistener;
    /**
     * Goods the current flow is buying; processPurchaseResult answers mlistener only for purchases
     * whose product list contains its registration id, and synCallListener clears it together with
     * mlistener.
     */
    private PayEntity mPayEntity;

    /**
     * Goods type codes: GoodsEntity.getType() is compared with these ints and
     * PayEntity.getGoodsType() with their decimal text, so SUBS_GOODS is matched as "11". Types 0
     * and 12 are bought and queried as one-time INAPP products, type 11 as SUBS.
     */
    private int IN_APPGOODS = 0;
    private int SUBS_GOODS = 11;
    private int POINT_GOODS = 12;

    private GoolgePayNewHelper() {
    }

    /**
     * Returns the shared helper built at class load; the synchronized check only builds a new one
     * if the field is null.
     */
    public static GoolgePayNewHelper getInstance() {
        if (instance == null) {
            synchronized (GoolgePayNewHelper.class) {
                if (instance == null) {
                    instance = new GoolgePayNewHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the client on first use and returns the same one afterwards. Its
     * PurchasesUpdatedListener sends every purchase update, from this flow or any other, to
     * processPurchaseResult; enablePendingPurchases lets purchases arrive in the PENDING state,
     * which processPurchaseResult handles separately.
     */
    private BillingClient getBillingClient(final Context context) {
        if (billingClient != null) {
            return billingClient;
        }

        // The client lives as long as the process, so it keeps the application, not the caller's activity.
        final Context appContext = context.getApplicationContext();
        billingClient = BillingClient.newBuilder(appContext)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        //交易回调
                        processPurchaseResult(appContext, billingResult, purchases);
                    }
                }).build();

        return billingClient;
    }

    /**
     * Makes sure the client is connected before the caller's work runs. A ready client answers
     * success at once; otherwise startConnection is called and its result passed on, with code 0
     * as success and any other setup code passed unchanged as the failure code. A null listener
     * still triggers the connection but gets no answer.
     */
    private void setup(Context context, final RequestListener<String> initListener) {
        if (getBillingClient(context).isReady()) {
            createBillingClientSuccess(initListener);
            return;
        }
        getBillingClient(context).startConnection(new BillingClientStateListener() {
            private boolean answered;

            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.d("GoolgePayNewHelper init billingClient onBillingServiceDisconnected.");
                // A listener already answered by onBillingSetupFinished is not answered again.
                if (!answered) {
                    createBillingClientError(9301, "onBillingServiceDisconnected", initListener);
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                answered = true;
                int code = billingResult.getResponseCode();
                String message = billingResult.getDebugMessage();
                LogUtil.d("GoolgePayNewHelper init billingClient onBillingSetupFinished, code: " + code + ", message: " + message);

                // Code 0 is BillingResponseCode.OK; for example a setup result of 3 with its debug
                // message reaches the caller as onFailed(3, message).
                if (code == 0) {
                    createBillingClientSuccess(initListener);
                } else {
                    createBillingClientError(code, message, initListener);
                }
            }
        });
    }

    /**
     * Reports code 0 to the init listener through QueueWorkUtil.runInUI; a null listener is
     * skipped so setup can run without anyone waiting on it.
     */
    private void createBillingClientSuccess(final RequestListener<String> initListener) {
        if (initListener == null) {
            return;
        }
        QueueWorkUtil.runInUI(new Runnable() {
            @Override
            public void run() {
                initListener.onSuccess(0, "Billing connect success");
            }
        });
    }

    /**
     * Failure counterpart, passing the billing or SDK code and message unchanged through
     * QueueWorkUtil.runInUI.
     */
    private void createBillingClientError(final int code, final String message,
                                          final RequestListener<String> initListener) {
        if (initListener == null) {
            return;
        }
        QueueWorkUtil.runInUI(new Runnable() {
            @Override
            public void run() {
                initListener.onFailed(code, message);
            }
        });
    }

    /**
     * Asks the client whether the feature named by the literal is supported and returns true only
     * for response code 0. The answer chooses the ProductDetails path (queryProductDetails, pay)
     * over the SkuDetails path (old_queryProductDetails, old_pay), so it is only called inside a
     * setup success callback, once the client is ready.
     */
    private Boolean isSupportFeature(Context context) {
        BillingResult result = getBillingClient(context)
                .isFeatureSupported("fff");

        boolean isSupport = result.getResponseCode() == 0;
        return isSupport;
    }


    /**
     * Splits goods into one-time ids (types 0 and 12) and subscription ids (type 11), drops any
     * other type, then queries INAPP details first and SUBS details second, joining both in that
     * order. The caller gets ArrayList.toString of the JSON strings: two one-time items and one
     * subscription give "[a, b, c]", each letter one goods JSON. An error in either query ends the
     * chain with that error, and the SUBS query only starts after the INAPP one succeeds.
     */
    private void queryGoogleProductList(final Context context,
                                        List<GoodsEntity> goodsEntityList,
                                        final ISDKCallback<String> callback) {
        final ArrayList<String> list = new ArrayList<>();
        final ArrayList<String> subs = new ArrayList<>();
        for (GoodsEntity goodsEntity : goodsEntityList) {
            if (goodsEntity.getType() == IN_APPGOODS
                    || goodsEntity.getType() == POINT_GOODS) {
                list.add(goodsEntity.getGoods_register_id());
            } else if (goodsEntity.getType() == SUBS_GOODS) {
                subs.add(goodsEntity.getGoods_register_id());
            }
        }
        queryGoogleProductDetails(context, list, BillingClient.SkuType.INAPP, new ISDKCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> result) {
                final ArrayList<String> localGoodsArrayList = new ArrayList<>();
                localGoodsArrayList.addAll(result);
                // With no subscription ids the INAPP results are delivered at once instead of
                // starting a second query.
                if (subs.size() > 0) {
                    queryGoogleProductDetails(context, subs, BillingClient.SkuType.SUBS, new ISDKCallback<List<String>>() {
                        @Override
                        public void onSuccess(List<String> result) {
                            localGoodsArrayList.addAll(result);
                            callback.onSuccess(localGoodsArrayList.toString());
                        }

                        @Override
                        public void onError(ISDKException exception) {
                            // The error is rewrapped with the same code and message before it
                            // reaches the caller.
                            callback.onError(new ISDKException(exception.getErrCode(), exception.getMessage()));
                        }
                    });
                } else {
                    callback.onSuccess(localGoodsArrayList.toString());
                }
            }

            @Override
            public void onError(ISDKException exception) {
                callback.onError(new ISDKException(exception.getErrCode(), exception.getMessage()));
            }
        });
    }

    /**
     * An empty id list answers an empty list at once, without connecting. Otherwise each call runs
     * setup, then on success picks the new or old query API from isSupportFeature; a connection
     * failure becomes an ISDKException with the setup code and message.
     */
    private void queryGoogleProductDetails(final Context context,
                                           final List<String> regiestIDlist,
                                           final String type,
                                           final ISDKCallback<List<String>> callback) {
        if (regiestIDlist.size() <= 0) {
            callback.onSuccess(new ArrayList<String>());
            return;
        }
        setup(context, new RequestListener<String>() {
            @Override
            public void onSuccess(int successCode, String content) {
                if (isSupportFeature(context)) {
                    queryProductDetails(context, regiestIDlist, type, callback);
                } else {
                    old_queryProductDetails(context, regiestIDlist, type, callback);
                }
            }

            @Override
            public void onFailed(int failedCode, String content) {
                callback.onError(new ISDKException(failedCode, content));
            }
        });
    }

    /**
     * Turns each ProductDetails into a BaseLocalGoods JSON string, keeping the response order.
     * INAPP products get their one-time offer copied both into OneTimeOffers and into the
     * top-level price fields; any other type is handled as a subscription and gets every offer
     * with all its pricing phases. Id, type, name, title and description are set last for both
     * kinds.
     */
    private ArrayList<String> handleProductDetails(List<ProductDetails> result) {
        final ArrayList<String> localgoods = new ArrayList<>();

        for (int i = 0; i < result.size(); i++) {
            ProductDetails details = result.get(i);

            BaseLocalGoods goods = null;

            // The product type is compared with the INAPP constant; every other type takes the
            // subscription branch.
            if (details.getProductType().equals(BillingClient.SkuType.INAPP)) {
                goods = new InAppLocalGoods();

                // A product with no one-time offer is still emitted, only without offer data or a
                // top-level price.
                if (details.getOneTimePurchaseOfferDetails() != null) {
                    ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                    InAppLocalGoods.OneTimeOffers offers = new InAppLocalGoods.OneTimeOffers();

                    offers.setPrice(offerDetails.getFormattedPrice());//本地化价格
                    // Micros are millionths of the currency unit, so 1990000 with a currency code
                    // of USD stands for 1.99.
                    offers.setPrice_amount_micros(offerDetails.getPriceAmountMicros());
                    offers.setPrice_currency_code(offerDetails.getPriceCurrencyCode());

                    ((InAppLocalGoods) goods).setOneTime_Offers(offers);

                    goods.setPrice(offerDetails.getFormattedPrice());//本地化价格
                    goods.setPrice_amount_micros(offerDetails.getPriceAmountMicros());
                    goods.setPrice_currency_code(offerDetails.getPriceCurrencyCode());
                }
            } else {
                goods = new SubLocalGoods();
                // Null subscription offer details leave sub_offers and the top-level price unset.
                if (details.getSubscriptionOfferDetails() != null) {
                    ArrayList<SubLocalGoods.SubOffers> subOffers = new ArrayList<>();
                    for (ProductDetails.SubscriptionOfferDetails offerDetails : details.getSubscriptionOfferDetails()) {

                        SubLocalGoods.SubOffers offers = new SubLocalGoods.SubOffers();

                        offers.setBasePlanId(offerDetails.getBasePlanId());
                        offers.setOfferId(offerDetails.getOfferId());
                        offers.setOfferIdToken(offerDetails.getOfferToken());
                        offers.setOfferTags(offerDetails.getOfferTags());
                        ArrayList<SubLocalGoods.PricingPhase> pricePhases = new ArrayList<>();
                        // Phases are copied in the order the store lists them for this offer.
                        for (ProductDetails.PricingPhase pricingPhase : offerDetails.getPricingPhases().getPricingPhaseList()) {

                            SubLocalGoods.PricingPhase phase = new SubLocalGoods.PricingPhase();
                            phase.setPrice(pricingPhase.getFormattedPrice());//本地化价格
                            phase.setPrice_amount_micros(pricingPhase.getPriceAmountMicros());
                            phase.setPrice_currency_code(pricingPhase.getPriceCurrencyCode());

                            phase.setBillingCycleCount(pricingPhase.getBillingCycleCount());
                            phase.setBillingPeriod(pricingPhase.getBillingPeriod());
                            phase.setRecurrenceMode(pricingPhase.getRecurrenceMode());

                            pricePhases.add(phase);
                        }
                        offers.setPricePhases(pricePhases);

                        subOffers.add(offers);

                        // The top-level price comes from the first offer with no offer id, that
                        // is, a plain base plan, and from its last pricing phase; the null-price
                        // check keeps later base plans from replacing it. Example: offers [promo
                        // with an id, base plan with phases P1], index is 1 and P1 supplies the
                        // price. If every offer has an id, no top-level price is set here.
                        if (offerDetails.getOfferId() == null && goods.getPrice() == null) {
                            int index = offerDetails.getPricingPhases().getPricingPhaseList().size();
                            if (index > 0) {
                                ProductDetails.PricingPhase pricingPhase = offerDetails.getPricingPhases().getPricingPhaseList().get(index - 1);
                                goods.setPrice(pricingPhase.getFormattedPrice());//本地化价格
                                goods.setPrice_amount_micros(pricingPhase.getPriceAmountMicros());
                                goods.setPrice_currency_code(pricingPhase.getPriceCurrencyCode());
                            }
                        }
                    }
                    ((SubLocalGoods) goods).setSub_offers(subOffers);
                }
            }

            goods.setProductId(details.getProductId());
            goods.setType(details.getProductType());
            goods.setName(details.getName());
            goods.setTitle(details.getTitle());
            goods.setDescription(details.getDescription());

            // The toJson text of each goods object is what callers finally see inside the list
            // text built by queryGoogleProductList.
            localgoods.add(goods.toJson());
        }
        LogUtil.d("handleProductDetails localgoods size : " + localgoods.size());
        return localgoods;
    }

    /**
     * SkuDetails counterpart of handleProductDetails: the old API gives no offer structure, so
     * offers are set to null and the single SKU price fills the top-level price fields; the SKU
     * title fills both name and title.
     */
    private ArrayList<String> old_handleProductDetails(List<SkuDetails> result) {
        final ArrayList<String> localgoods = new ArrayList<>();

        for (int i = 0; i < result.size(); i++) {
            SkuDetails details = result.get(i);

            BaseLocalGoods goods = null;

            if (details.getType().equals(BillingClient.SkuType.INAPP)) {
                goods = new InAppLocalGoods();

                ((InAppLocalGoods) goods).setOneTime_Offers(null);
            } else {
                goods = new SubLocalGoods();
                ((SubLocalGoods) goods).setSub_offers(null);
            }

            goods.setProductId(details.getSku());
            goods.setType(details.getType());
            goods.setName(details.getTitle());
            goods.setTitle(details.getTitle());
            goods.setDescription(details.getDescription());

            goods.setPrice(details.getPrice());
            goods.setPrice_amount_micros(details.getPriceAmountMicros());
            goods.setPrice_currency_code(details.getPriceCurrencyCode());

            localgoods.add(goods.toJson());
        }
        LogUtil.d("old_handleProductDetails localgoods size : " + localgoods.size());
        return localgoods;
    }

    //商品初始化
    public void init(final Context context, final RequestListener<String> initListener) {
        // Only connects the client; no product or purchase query runs, and the listener receives
        // the setup result through setup.
        setup(context, initListener);
    }

    //转list format
    public void getItemsFromGoogle(final Context context, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("GooglePayNewHelper getItemsFromGoogle getGoodsListData:Start");
        // The goods list decides which store ids are queried and under which type; an empty or
        // null list is answered with the text [] and no store query is made.
        getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {
            @Override
            public void onSuccess(int successCode, List<GoodsEntity> result) {
                if (result != null && result.size() > 0) {
                    queryGoogleProductList(context, result, callback);
                } else {
                    LogUtil.d("getItemsFromGoogle getGoodsList form billing is null!");
                    ArrayList<String> list = new ArrayList<>();
                    callback.onSuccess(list.toString());
                }
            }

            @Override
            public void onFailed(int failedCode, String content) {
                callback.onError(new ISDKException(failedCode, content));
            }
        });
    }

    //转list
    public void getItemsFromGoogleWithResigterIds(Context context,
                                                  ArrayList<String> registerIds,
                                                  int type,
                                                  ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("GooglePayNewHelper getItemsFromGoogleWithResigterIds getGoodsListData:Start");
        // Every id gets the same type, so the type must be 0, 11 or 12 for anything to be queried;
        // any other value makes queryGoogleProductList drop all ids and answer []. Example: two
        // ids with type 11 leave the INAPP list empty, which answers empty without connecting, and
        // then one SUBS query runs.
        ArrayList<GoodsEntity> goodsEntityList = new ArrayList<>();
        for (String registerId : registerIds) {
            GoodsEntity goodsEntity = new GoodsEntity();
            goodsEntity.setGoods_register_id(registerId);
            goodsEntity.setType(type);
            goodsEntityList.add(goodsEntity);
        }
        queryGoogleProductList(context, goodsEntityList, callback);
    }

    //调用google支付
    public void launchPurchaseFlow(final Context context, final PayEntity payEntity,
                                   final String orderId,
                                   final CYPayRequestListener<String> payListener) {
        LogUtil.d("GoolgePayNewHelper launchPurchaseFlow start.");
        // Without a network the flow fails at once, on the caller's thread, with 90001 and the
        // localized network hint, before any connection attempt or change to mlistener.
        if (!NetWorkUtil.isNetworkConnected(context)) {
            payListener.onFailed(90001, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
            return;
        }

        // The setup callback chooses the ProductDetails-based pay or the SkuDetails-based old_pay;
        // context must be an Activity because both cast it when launching the billing flow.
        setup(context, new RequestListener<String>() {
            @Override
            public void onSuccess(int successCode, String content) {
                LogUtil.d("GoolgePayNewHelper launchPurchaseFlow connect googlePlay success.");
                if (isSupportFeature(context)) {
                    pay(context, payEntity, orderId, payListener);
                } else {
                    old_pay(context, payEntity, orderId, payListener);
                }
            }

            @Override
            public void onFailed(int failedCode, String content) {
                LogUtil.d("GoolgePayNewHelper launchPurchaseFlow connect googlePlay failed: " + failedCode + ", " + content);
                payListener.onFailed(failedCode, content);
            }
        });
    }

    /**
     * Re-verifies owned one-time purchases: isPointPatch true handles only goods of type 12 and
     * false only the others. The network check and setup mirror launchPurchaseFlow; paramsBundle
     * supplies uid, and for point goods also roleId and groupId, which patchOrder reads.
     */
    public void patch(final Context context, final Bundle paramsBundle,
                      final boolean isPointPatch,final ISDKCallback<String> callback) {

        if (!NetWorkUtil.isNetworkConnected(context)) {
            callback.onError(new ISDKException(90001,
                            context.getString(ResourcesUtil.getString("isdk_core_net_error_hint"))));
            return;
        }

        setup(context, new RequestListener<String>() {
            @Override
            public void onSuccess(int successCode, String content) {
                LogUtil.d("GooglePayNewHelper patch: " + content);
                patchOrder(context, paramsBundle,isPointPatch, callback);
            }

            @Override
            public void onFailed(int failedCode, String content) {
                LogUtil.d("GooglePayNewHelper patch failed: " + failedCode + ", " + content);
                callback.onError(new ISDKException(failedCode, content));
            }
        });
    }

    /**
     * Same as patch with isPointPatch set, so only purchases mapped to type 12 goods are verified.
     */
    public void patchPoint(final Context context, final Bundle paramsBundle,
                           final ISDKCallback<String> callback ) {
        LogUtil.e("GooglePayNewHelper patchPoint start");
        patch(context,paramsBundle,true,callback);

    }

    /**
     * Answers onSuccess(0) as soon as one owned INAPP purchase contains the registration id of a
     * type 12 goods entry, otherwise onFailed 99999. With no owned purchases the query reports
     * code 0, passed on as onFailed(0, message), so callers can tell nothing owned (0) from
     * nothing to patch (99999). It runs no setup of its own.
     */
    public void checkPointPatch(final Context context,
                                final RequestListener<String> listener) {
        LogUtil.d("GooglePayNewHelper checkPointPatch query in_app Purchase.");
        queryUnRewardPurchses(context, BillingClient.SkuType.INAPP, new QueryPurchaseListener() {
            @Override
            public void onSuccess(final List<Purchase> list) {
                getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {
                    @Override
                    public void onSuccess(int successCode, final List<GoodsEntity> result) {
                        // Purchases are checked in the store's order, and the first point-goods
                        // match ends both loops through the return.
                        for (Purchase purchase : list) {
                            LogUtil.d("Google返回的需补单列表com.ixraro:  " + purchase.toString());
                            if (purchase != null) {
                                for (GoodsEntity entity : result) {
                                    if (purchase.getProducts().contains(entity.getGoods_register_id())
                                            && entity.getType() == POINT_GOODS) {
                                        listener.onSuccess(0, "Need Point Patch.");
                                        return;
                                    }
                                }
                            }
                        }

                        listener.onFailed(99999,"No need to patch PointGoods.");
                    }

                    @Override
                    public void onFailed(int failedCode, String content) {
                        listener.onFailed(failedCode, content);
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code, message);
            }
        });
    }

    //交易结果
    private void processPurchaseResult(final Context context,
                                       BillingResult billingResult,
                                       List<Purchase> purchases) {
        // Handles every update from the client, not only the current flow. For OK it walks each
        // purchase: one containing mPayEntity's id is answered through mlistener, as pending 9306
        // or by verifyOrder; any other PURCHASED purchase is verified without a listener if the
        // goods list maps it to type 0. Non-OK codes end the flow: user cancel becomes 90002, the
        // others keep the billing code.
        int code = billingResult.getResponseCode(); //状态码
        String message = billingResult.getDebugMessage();//状态信息

        // onStart fires first and leaves mlistener in place, so the final result below can still
        // reach it; with no flow active it does nothing.
        synCallListener(true,false, code, message);

        LogUtil.d("GoolgePayNewHelper init onPurchasesUpdated code: " + code + ", message: " + message);
        if (code == BillingClient.BillingResponseCode.OK) {
            if (purchases != null && purchases.size() > 0) {
                //交易或者补单
                LogUtil.d("onPurchasesUpdated purchases count: " + purchases.size());
                for (Purchase purchase : purchases) {
                    LogUtil.d("onPurchasesUpdated purchase getProducts: " + purchase.getProducts());

                    // mPayEntity is null once a flow has finished, so updates that arrive
                    // afterwards fall into the other branch.
                    if (mPayEntity != null && purchase.getProducts().contains(mPayEntity.getGoodsRegistId())) {

                        LogUtil.d("GoolgePayNewHelper now purchase state: " + purchase.getPurchaseState());
                        // A pending purchase ends the flow with failure 9306 and is not sent for
                        // verification.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            synCallListener(false,false,9306, "Product is pending");
                        } else {
                            LogUtil.d("GoolgePayNewHelper purchase start Verify.");
                            verifyOrder(context, mPayEntity, purchase, new RequestListener<String>() {
                                @Override
                                public void onSuccess(int successCode, String content) {
                                    synCallListener(false,true,successCode, content);
                                }

                                @Override
                                public void onFailed(int failedCode, String content) {
                                    synCallListener(false,false,failedCode, content);
                                }
                            });
                        }
                    } else {
                        LogUtil.d("GoolgePayNewHelper purchase state: " + purchase.getPurchaseState());
                        // Only PURCHASED goes further here; purchases outside the flow in any
                        // other state are only logged.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {
                                @Override
                                public void onSuccess(int successCode, List<GoodsEntity> goodsList) {
                                    //真正的商品信息
                                    for (GoodsEntity entity : goodsList) {
                                        if (purchase.getProducts().contains(entity.getGoods_register_id())) {
                                            // Only type 0 entries are verified here, which keeps
                                            // verifyOrder on its server branch; that branch
                                            // reports through helpers that skip a null listener,
                                            // so no answer is expected.
                                            if (entity.getType() == IN_APPGOODS) {
                                                PayEntity payEntity = new PayEntity();
                                                // The user id comes from AccountManager's current
                                                // account info; role and group stay unset for these
                                                // background checks.
                                                payEntity.setUId(AccountManager.isdk_accountInfo.getCyId());
                                                payEntity.setGoodsType(entity.getType() + "");
                                                payEntity.setGoodsRegistId(entity.getGoods_register_id());
                                                verifyOrder(context, payEntity, purchase, null);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(int failedCode, String content) {
                                    LogUtil.e("GooglePayNewHelper processPurchaseResult getGoodsList error: " + failedCode + ", " + content);
                                }
                            });
                        }
                    }
                }
            } else {
                // OK without any purchases still closes the flow, reported as a failure carrying
                // the OK code.
                synCallListener(false,false, code, "purchase list is null");
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancel is reported with 90002 instead of the billing code, with the debug message
            // appended.
            synCallListener(false,false, 90002, "purchase canceled! " + message);
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            synCallListener(false,false, code, "you already owns this item");
        } else if (code == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            LogUtil.d(
                    "onPurchasesUpdated: Developer error means that Google Play"
                            + "does not recognize the configuration. If you are just getting started,"
                            + "make sure you have configured the application correctly in the"
                            + "Google Play Console. The SKU product ID must match and the APK you "
                            + "are using must be signed with release keys.");
            synCallListener(false,false, code, message);
        } else {
            // Any other code, for example 6, is reported as onFailed(6, "6: " followed by the
            // debug message).
            synCallListener(false,false, code, code + ": " + message);
        }
    }

    /**
     * ProductDetails path for one flow. Subscriptions are first checked for device support and for
     * an owned non-auto-renewing purchase of the same id, which stops the flow with 89994; in-app
     * and point goods go straight to the product query. Either way mPayEntity and mlistener are
     * stored before the query so processPurchaseResult can match the result, and the launch is
     * posted to the main looper with the order id as both account and profile identifier. Unknown
     * goods types fail with 89996.
     */
    private void pay(final Context context,
                     final PayEntity payEntity,
                     final String orderId,
                     final CYPayRequestListener<String> listener) {
        LogUtil.d("GoolgePayNewHelper pay start: " + payEntity.toString() + ", orderId: " + orderId);

        if (payEntity.getGoodsType().equals(SUBS_GOODS + "") ) {
            // Uses the field directly; launchPurchaseFlow only reaches here after setup built and
            // connected the client.
            int code = billingClient.isFeatureSupported(BillingClient.SkuType.SUBS).getResponseCode();
            if (code == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                LogUtil.d("GoolgePayNewHelper pay The device not support pay subs items.");
                listener.onFailed(code, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                return;
            }
            // checkSubsPatch answers onSuccess only for an owned, non-auto-renewing subscription
            // with this id; its onFailed covers no such purchase, an auto-renewing one, and query
            // errors, and all of those go on to the purchase.
            checkSubsPatch(context, payEntity.getGoodsRegistId(), new RequestListener<String>() {
                @Override
                public void onSuccess(int successCode, String content) {
                    listener.onFailed(89994, "Please Restorations SubsItem.");
                }

                @Override
                public void onFailed(int failedCode, String content) {
                    mPayEntity = payEntity;
                    mlistener = listener;

                    queryINAPPandSUBS(context, mPayEntity, new QueryListener<ProductDetails>() {
                        @Override
                        public void onSuccess(final ProductDetails productDetails) {
                            // launchBillingFlow is called from the main thread, so the query
                            // result is posted to the main looper first.
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.d("query SUBS productDetail success: " + String.valueOf(productDetails));
                                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                    // Picks the offer token matching the entity's base plan and
                                    // offer id; an empty token is only logged and the flow is
                                    // still built with it.
                                    String offerToken = getOfferToken(productDetails.getSubscriptionOfferDetails(), payEntity);
                                    if (StringUtils.isEmpty(offerToken))
                                        LogUtil.e("SUBS productDetail offerToken is empty");

                                    productDetailsParamsList.add(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(productDetails)
                                                    .setOfferToken(offerToken)
                                                    .build());

                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(productDetailsParamsList)
                                            .setObfuscatedAccountId(orderId)
                                            .setObfuscatedProfileId(orderId)
                                            .build();

                                    // The cast means callers must pass an Activity; a plain
                                    // Context throws ClassCastException here. The outcome comes
                                    // back later through processPurchaseResult, not through this
                                    // call.
                                    billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            LogUtil.d("GooglePayNewHelper pay queryDetails error: " + code + ", " + message);
                            // Query failures are reported as 99999 with the billing code folded
                            // into the message text.
                            listener.onFailed(99999, "code: " + code + ", message: " + message);
                        }
                    });
                }
            });
        } else if (payEntity.getGoodsType().equals(IN_APPGOODS + "") || payEntity.getGoodsType().equals(POINT_GOODS + "") ) {
            mPayEntity = payEntity;
            mlistener = listener;

            // mPayEntity and mlistener were just set, so processPurchaseResult can match the
            // purchase this query leads to.
            queryINAPPandSUBS(context, payEntity, new QueryListener<ProductDetails>() {
                @Override
                public void onSuccess(final ProductDetails productDetails) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("query INAPP productDetail success: " + String.valueOf(productDetails));

                            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails)
                                            .build());

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .setObfuscatedAccountId(orderId)
                                    .setObfuscatedProfileId(orderId)
                                    .build();

                            billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                        }
                    });
                }

                @Override
                public void onFailed(int code, String message) {
                    LogUtil.d("GooglePayNewHelper pay queryDetails error: " + code + ", " + message);
                    listener.onFailed(99999, "code: " + code + ", message: " + message);
                }
            });
        } else {
            listener.onFailed(89996, "unsupported goodsType: " + payEntity.getGoodsType());
        }
    }

    /**
     * SkuDetails counterpart of pay with the same subscription checks, shared state and error
     * codes; the launch uses setSkuDetails and is posted through QueueWorkUtil.runInUI instead of
     * a main-looper Handler.
     */
    private void old_pay(final Context context,
                         final PayEntity payEntity,
                         final String orderId,
                         final CYPayRequestListener<String> listener) {
        LogUtil.d("GoolgePayNewHelper old_pay start: " + payEntity.toString() + ", orderId: " + orderId);

        if (payEntity.getGoodsType().equals(SUBS_GOODS + "") ) {
            int code = billingClient.isFeatureSupported(BillingClient.SkuType.SUBS).getResponseCode();
            if (code == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                LogUtil.d("GoolgePayNewHelper pay The device not support pay subs items.");
                listener.onFailed(code, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                return;
            }
            checkSubsPatch(context, payEntity.getGoodsRegistId(), new RequestListener<String>() {
                @Override
                public void onSuccess(int successCode, String content) {
                    listener.onFailed(89994, "Please Restorations SubsItem.");
                }

                @Override
                public void onFailed(int failedCode, String content) {
                    mPayEntity = payEntity;
                    mlistener = listener;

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

                                    billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            LogUtil.d("GooglePayNewHelper pay queryDetails error: " + code + ", " + message);
                            listener.onFailed(99999, "code: " + code + ", message: " + message);
                        }
                    });
                }
            });
        } else if (payEntity.getGoodsType().equals(IN_APPGOODS + "") || payEntity.getGoodsType().equals(POINT_GOODS + "") ) {
            mPayEntity = payEntity;
            mlistener = listener;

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

                            billingClient.launchBillingFlow((Activity) context, billingFlowParams);
                        }
                    });
                }

                @Override
                public void onFailed(int code, String message) {
                    LogUtil.d("GooglePayNewHelper pay queryDetails error: " + code + ", " + message);
                    listener.onFailed(99999, "code: " + code + ", message: " + message);
                }
            });
        } else {
            listener.onFailed(89996, "unsupported goodsType: " + payEntity.getGoodsType());
        }
    }

    /**
     * Queries all ids in one request, each with the same product type. OK with results maps them
     * through handleProductDetails; OK with none gives an empty list; any other code becomes an
     * ISDKException with that code and a "Product not found" message.
     */
    private void queryProductDetails(Context context, List<String> regiestIDlist, String type,
                                     final ISDKCallback<List<String>> callback) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String regiestID : regiestIDlist) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(regiestID)
                    .setProductType(type)
                    .build();
            productList.add(product);
        }

        LogUtil.d("queryProductDetailsAsync type: " + type);

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        getBillingClient(context).queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        // check billingResult
                        // process returned productDetailsList
                        int code = billingResult.getResponseCode();
                        String message = billingResult.getDebugMessage();

                        if (code == BillingClient.BillingResponseCode.OK) {
                            if (productDetailsList != null && productDetailsList.size() > 0) {
                                LogUtil.d("queryProductDetailsAsync size: " + productDetailsList.size());
                                callback.onSuccess(handleProductDetails(productDetailsList));
                            } else {
                                LogUtil.d("queryProductDetailsAsync empty");
                                callback.onSuccess(new ArrayList<String>());
                            }
                        } else {
                            callback.onError(new ISDKException(code, "Product not found, " + message));
                        }
                    }
                }
        );
    }

    /**
     * Same contract as queryProductDetails, using querySkuDetailsAsync and
     * old_handleProductDetails for the older API.
     */
    private void old_queryProductDetails(Context context, List<String> regiestIDlist, String type,
                                         final ISDKCallback<List<String>> callback) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(regiestIDlist).setType(type).build();
        getBillingClient(context).querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                int code = billingResult.getResponseCode();
                String message = billingResult.getDebugMessage();

                if (code == BillingClient.BillingResponseCode.OK) {
                    if (list != null && list.size() > 0) {
                        LogUtil.d("old_queryProductDetails size: " + list.size());
                        callback.onSuccess(old_handleProductDetails(list));
                    } else {
                        LogUtil.d("old_queryProductDetails size: " + (list == null ? 0 : list.size()));
                        callback.onSuccess(new ArrayList<String>());
                    }
                } else {
                    callback.onError(new ISDKException(code, "Product not found, " + message));
                }
            }
        });
    }

    /**
     * Asks for the one product a purchase needs, typed SUBS for goods type 11 and INAPP for 0 or
     * 12, and passes on the entry whose product id equals the registration id. OK with no matching
     * entry fails with code 0 and "query error", so that failure carries the OK code.
     */
    private void queryINAPPandSUBS(final Context context,
                                   final PayEntity payEntity,
                                   final QueryListener<ProductDetails> queryListener) {

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        if (payEntity.getGoodsType().equals(SUBS_GOODS + "")) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(payEntity.getGoodsRegistId())
                    .setProductType(BillingClient.SkuType.SUBS)
                    .build();
            productList.add(product);
        } else if (payEntity.getGoodsType().equals(IN_APPGOODS + "") || payEntity.getGoodsType().equals(POINT_GOODS + "")) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(payEntity.getGoodsRegistId())
                    .setProductType(BillingClient.SkuType.INAPP)
                    .build();
            productList.add(product);
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            public void onProductDetailsResponse(BillingResult billingResult,
                                                 List<ProductDetails> productDetailsList) {
                int code = billingResult.getResponseCode();
                String message = billingResult.getDebugMessage();

                LogUtil.d("queryProductDetailsAsync - " + code + ", message: " + message);
                if (code == BillingClient.BillingResponseCode.OK && productDetailsList != null && productDetailsList.size() > 0) {
                    ProductDetails productDetails = getProductDetails(payEntity.getGoodsRegistId(), productDetailsList);
                    if (productDetails != null) {
                        queryListener.onSuccess(productDetails);
                    } else {
                        queryListener.onFailed(code, "query error");
                    }
                } else {
                    queryListener.onFailed(code, message);
                }
            }
        });
    }

    /**
     * SkuDetails counterpart of queryINAPPandSUBS: a single-id query whose type follows the goods
     * type, passing on the SKU whose id equals the registration id.
     */
    private void old_queryINAPPandSUBS(final Context context,
                                       final PayEntity payEntity,
                                       final QueryListener<SkuDetails> queryListener) {

        List<String> skuList = new ArrayList<>();
        skuList.add(payEntity.getGoodsRegistId());
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        if (payEntity.getGoodsType().equals(SUBS_GOODS + "")) {
            LogUtil.d("GoolgePayNewHelper pay subs items.");
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        } else if (payEntity.getGoodsType().equals(IN_APPGOODS + "") || payEntity.getGoodsType().equals(POINT_GOODS + "")) {
            LogUtil.d("GoolgePayNewHelper pay in-app items.");
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        }
        getBillingClient(context).querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                int code = billingResult.getResponseCode();
                String message = billingResult.getDebugMessage();

                if (code == BillingClient.BillingResponseCode.OK) {
                    if (list != null && list.size() > 0) {
                        SkuDetails hitInfo = old_getProductDetails(payEntity.getGoodsRegistId(), list);
                        queryListener.onSuccess(hitInfo);
                    } else {
                        queryListener.onFailed(code, "query error");
                    }
                } else {
                    queryListener.onFailed(code, message);
                }
            }
        });
    }

    /**
     * Linear search returning the first entry whose product id equals the registration id, or null
     * when none does.
     */
    private ProductDetails getProductDetails(String regiestID, List<ProductDetails> productDetailsList) {
        for (ProductDetails productDetails : productDetailsList) {
            if (productDetails.getProductId().equals(regiestID)) {
                return productDetails;
            }
        }
        return null;
    }

    private SkuDetails old_getProductDetails(String regiestID, List<SkuDetails> productDetailsList) {
        for (SkuDetails productDetails : productDetailsList) {
            if (productDetails.getSku().equals(regiestID)) {
                return productDetails;
            }
        }
        return null;
    }

    /**
     * Finds the offer on the base plan given by payEntity's sub base id. An empty sub offer id
     * selects the base plan offer itself (null offer id); a non-empty one selects the offer with
     * that id on that plan. Example: sub base id b1 and no sub offer id pick the offer with base
     * plan b1 and no offer id; with no match the result is empty text.
     */
    private String getOfferToken(List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails, PayEntity payEntity) {

        for (ProductDetails.SubscriptionOfferDetails offerDetail : subscriptionOfferDetails) {
            LogUtil.d("offerDetail offerId " + offerDetail.getOfferId());
            LogUtil.d("offerDetail getBasePlanId " + offerDetail.getBasePlanId());
            LogUtil.d("payEntity offerId " + payEntity.getSubOfferId());
            LogUtil.d("payEntity getBasePlanId " + payEntity.getSubBaseId());
            if (offerDetail.getOfferId() == null
                    && StringUtils.isEmpty(payEntity.getSubOfferId())
                    && offerDetail.getBasePlanId().equals(payEntity.getSubBaseId())) {
                return offerDetail.getOfferToken();
            } else if (offerDetail.getOfferId() != null && offerDetail.getOfferId().equals(payEntity.getSubOfferId())
                    && offerDetail.getBasePlanId().equals(payEntity.getSubBaseId())) {
                return offerDetail.getOfferToken();
            }
        }

        return "";
    }

    //获取最低优惠
    private ProductDetails.SubscriptionOfferDetails leastOfferDetail(
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails,
            QuerySubsOfferDetailListener offerDetailListener) {

        // Scans every pricing phase of every offer and keeps the offer owning the lowest
        // priceAmountMicros; the strict less-than keeps the first offer on ties. Example: offer A
        // phases [990000], offer B phases [0, 4990000] gives B with its 0 phase. A null or empty
        // list, or offers without phases, leaves both null, reported through onFailed when a
        // listener is given; the offer is returned either way.
        ProductDetails.SubscriptionOfferDetails offerDetail = null;
        ProductDetails.PricingPhase pricingPhase = null;

        if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
            long price = Long.MAX_VALUE;
            for (ProductDetails.SubscriptionOfferDetails details : subscriptionOfferDetails) {
                List<ProductDetails.PricingPhase> pricingPhases = details.getPricingPhases().getPricingPhaseList();
                for (ProductDetails.PricingPhase phase : pricingPhases) {

                    if (phase.getPriceAmountMicros() < price) {
                        price = phase.getPriceAmountMicros();
                        offerDetail = details;
                        pricingPhase = phase;
                    }
                }
            }
        }
        if (null != offerDetailListener) {
            if (offerDetail == null || pricingPhase == null) {
                offerDetailListener.onFailed("no effect offerDetail value");
            } else {
                offerDetailListener.onSuccess(offerDetail, pricingPhase);
            }
        }
        return offerDetail;
    }

    /**
     * Result shape for leastOfferDetail: the chosen offer and the phase holding the lowest price,
     * or a failure message.
     */
    private interface QuerySubsOfferDetailListener {
        void onSuccess(ProductDetails.SubscriptionOfferDetails offerDetail, ProductDetails.PricingPhase pricingPhase);

        void onFailed(String message);
    }

    /**
     * Subscriptions are checked only on the device: consume accepts a PURCHASED purchase and the
     * caller receives its original JSON. Other goods are posted to the billing server; success
     * needs an HTTP success, a JSON body whose message is success, and a purchase containing the
     * goods id, and then returns the original JSON. Every other outcome is a failure, mostly
     * 99999. The subscription branch calls listener directly and needs it non-null, while the
     * server branch accepts null.
     */
    private void verifyOrder(final Context context, final PayEntity payEntity, final Purchase purchase,
                             final RequestListener<String> listener) {
        LogUtil.d("GoolgePayNewHelper verifyOrder start.");
        if (payEntity.getGoodsType().equals(SUBS_GOODS + "")) {
            LogUtil.d("GoolgePayNewHelper verifyOrder subGoods.");
            consume(payEntity, purchase, true, new RequestListener<String>() {
                @Override
                public void onSuccess(int successCode, String content) {
                    listener.onSuccess(0, purchase.getOriginalJson());
                }

                @Override
                public void onFailed(int failedCode, String content) {
                    listener.onFailed(failedCode, content);
                }
            });
            LogUtil.d("GoolgePayNewHelper verifyOrder subGoods end.");
        } else {
            // account_id and user_id both carry the entity's uid.
            JSONObject obj = new JSONObject();
            try {
                obj.put("account_id", payEntity.getUId());
                obj.put("user_id", payEntity.getUId());
                obj.put("role_id", payEntity.getRoleId());
                obj.put("group_id", payEntity.getGroupId());
                obj.put("goods_register_id", payEntity.getGoodsRegistId());
                obj.put("media_channel_id", payEntity.getMediaChannelId());
                obj.put("app_version", AppInfoUtil.getVersionName(context));
                obj.put("api_version", "6");

                // The receipt wraps the store's original JSON and its signature under data and
                // sign, then Base64-encodes the bytes of that JSON text.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data",purchase.getOriginalJson());
                jsonObject.put("sign",purchase.getSignature());
                obj.put("receipt", ISDKBase64.encode(jsonObject.toString().getBytes()));

                LogUtil.d("验单参数：");
                LogUtil.d("Purchase:" + purchase.toString());
                LogUtil.d("GoolgePayNewHelper verifyOrder obj data : " + jsonObject.toString());
                LogUtil.d("jsonObject:" + obj.toString());
                LogUtil.d("验单参数结束。");

                // The request goes to the billing base URL plus VERIFY_ORDER, with the literal
                // 4002 passed to HttpUtil.post.
                HttpUtil.post(context, AppInfoUtil.getUrlBilling() + URLConstants.VERIFY_ORDER,
                        "4002", obj, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                LogUtil.d("GoolgePayNewHelper verifyOrder post: onSuccess");
                                if (responseBody != null) {
                                    try {
                                        String content = new String(responseBody);
                                        LogUtil.d("onSuccess:" + "content:" + content);

                                        JSONObject json = new JSONObject(content);
                                        // A successful HTTP status is not enough: the body must
                                        // also carry message equal to success.
                                        if (json.has("message") && (json.getString("message")).equals("success")) {
                                            // The purchase must still contain the goods id this
                                            // entity names; a mismatch is reported as the
                                            // localized unknown error.
                                            if (purchase.getProducts().contains(payEntity.getGoodsRegistId())) {
                                                verifyOrderSuccess(listener, purchase.getOriginalJson());
                                            } else {
                                                LogUtil.e("Other Process intercept?");
                                                verifyOrderError(listener, 99999,
                                                        context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                            }
                                        } else {
                                            LogUtil.e("There is no message or the message is no success.");
                                            verifyOrderError(listener, 99999,
                                                    context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                        }
                                    } catch (Exception e) {
                                        LogUtil.e(e);
                                        verifyOrderError(listener, 99999, e.getMessage());
                                    }
                                } else {
                                    LogUtil.e("ResponseBody is null.");
                                    verifyOrderError(listener, 99999,
                                            context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  byte[] responseBody, Throwable error) {
                                LogUtil.d("GoolgePayNewHelper verifyOrder post:" + "onFailure");
                                if (responseBody != null) {
                                    String content = new String(responseBody);
                                    try {
                                        // A body Gson cannot read, or that maps to null, lands in
                                        // the catch and becomes 99999; otherwise the HTTP status
                                        // and the server's client message are passed on.
                                        Gson gson = new Gson();
                                        ErrorEntity entity = gson.fromJson(content, new TypeToken<ErrorEntity>() {
                                        }.getType());
                                        verifyOrderError(listener, statusCode, entity.getClient_message());
                                    } catch (Exception e) {
                                        LogUtil.e(e);
                                        verifyOrderError(listener, 99999, e.getMessage());
                                    }
                                } else {
                                    LogUtil.d("ResponseBody is null.");
                                    verifyOrderError(listener, 99999,
                                            context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
                                }
                            }
                        });
            } catch (JSONException e) {
                LogUtil.e(e);
                verifyOrderError(listener, 99999, e.getMessage());
            }
        }
    }

    /**
     * Reporter used by the server branch; it skips a null listener so background verifications
     * need none.
     */
    private void verifyOrderError(RequestListener<String> listener, int errCode, String errMsg) {
        if (listener != null)
            listener.onFailed(errCode, errMsg);
    }

    /**
     * Success counterpart, reporting code 0 with the purchase's original JSON.
     */
    private void verifyOrderSuccess(RequestListener<String> listener, String result) {
        if (listener != null)
            listener.onSuccess(0, result);
    }

    /**
     * Makes no billing call and only reads the purchase state. PURCHASED gives onSuccess(0); any
     * other state gives onFailed with the state number as the code, for example 2 for PENDING. The
     * subscription and non-subscription branches differ only in the success message.
     */
    private void consume(final PayEntity payEntity, final Purchase purchase,
                         final boolean isSubsItem, final RequestListener<String> listener) {
        LogUtil.e("GooglePayNewHelper consume start : " + purchase.getPurchaseState());
        if (isSubsItem) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                LogUtil.e("GooglePayNewHelper consume start subsItem consume : purchase.isAcknowledged() = " + purchase.isAcknowledged());
                listener.onSuccess(0, "SUBS purchase success!");
            } else {
                LogUtil.e("GooglePayNewHelper consume start subsItem consume : PurchaseState.PENDING");
                listener.onFailed(purchase.getPurchaseState(), "purchase.getPurchaseState() is " + purchase.getPurchaseState());
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            LogUtil.e("GooglePayNewHelper consume start subsItem consume : purchase.isAcknowledged() = " + purchase.isAcknowledged());
            listener.onSuccess(0, payEntity.getGoodsRegistId() + "purchase success!");
        } else {
            LogUtil.e("GooglePayNewHelper consume start subsItem consume : PurchaseState.PENDING");
            listener.onFailed(purchase.getPurchaseState(), "purchase.getPurchaseState() is " + purchase.getPurchaseState());
        }
    }

    //补单
    private void patchOrder(final Context context, final Bundle paramsBundle, final boolean isPointPatch,
                            final ISDKCallback<String> callback) {
        // Pairs each owned INAPP purchase with the first goods entry whose registration id it
        // contains, keeps the pair only when its point status matches isPointPatch, and hands the
        // index-aligned entity and purchase lists to patchIn_App. Example: purchases for a type 12
        // and a type 0 goods with isPointPatch false keep only the type 0 pair.
        LogUtil.d("GooglePayNewHelper patchOrder start.");
        queryUnRewardPurchses(context, BillingClient.SkuType.INAPP, new QueryPurchaseListener() {
            @Override
            public void onSuccess(final List<Purchase> queryPurchases) {
                getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {
                    @Override
                    public void onSuccess(int successCode, List<GoodsEntity> result) {

                        List<PayEntity> entities = new ArrayList<>();
                        List<Purchase> purchases = new ArrayList<>();
                        for (Purchase purchase : queryPurchases) {
                            LogUtil.d("Google patch list :  " + purchase.toString());
                            LogUtil.d("purcashe getProducts: " + purchase.getProducts());
                            if (purchase != null) {
                                for (GoodsEntity entity : result) {
                                    if (purchase.getProducts().contains(entity.getGoods_register_id())) {
                                        boolean isPointGoods = entity.getType() == POINT_GOODS ;
                                        // Point patches keep type 12 only and normal patches keep
                                        // everything else; the break below runs either way, so a
                                        // purchase matched to a skipped entry is not tested
                                        // against later entries.
                                        if (isPointPatch ? isPointGoods: !isPointGoods) {
                                            PayEntity payEntity = new PayEntity();
                                            payEntity.setUId(paramsBundle.getString("uid"));
                                            // Only point goods carry role and group from the
                                            // bundle; normal patches send just the uid.
                                            if (isPointPatch) {
                                                payEntity.setRoleId(paramsBundle.getString("roleId"));
                                                payEntity.setGroupId(paramsBundle.getString("groupId"));
                                            }
                                            payEntity.setGoodsType(entity.getType() + "");
                                            payEntity.setGoodsRegistId(entity.getGoods_register_id());
                                            entities.add(payEntity);
                                            // Added together with its entity so index i of both
                                            // lists refers to the same purchase, which patchIn_App
                                            // relies on.
                                            purchases.add(purchase);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        patchIn_App(context, entities, purchases, callback);
                    }

                    @Override
                    public void onFailed(int failedCode, String content) {
                        callback.onError(new ISDKException(failedCode, content));
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                // Code 0 means the query was OK but empty, which counts as nothing to patch and
                // answers an empty JSON object {}.
                if (code == 0) {
                    callback.onSuccess(new JSONObject().toString());
                } else {
                    callback.onError(new ISDKException(code, message));
                }
            }
        });
    }

    /**
     * Verifies each pair separately and forwards every result, so the callback hears once per
     * pair, with the purchase JSON or an ISDKException. With no pairs it answers {} once.
     */
    private void patchIn_App(Context context, List<PayEntity> payEntities, List<Purchase> purchases,
                             final ISDKCallback<String> callback) {
        LogUtil.d("GooglePayNewHelper: patchIn_App." + purchases.toString());
        LogUtil.d("GooglePayNewHelper: patchIn_App." + payEntities.toString());

        if (payEntities.size() > 0 && purchases.size() > 0) {
            for (int i = 0; i < payEntities.size(); i++) {
                verifyOrder(context, payEntities.get(i), purchases.get(i), new RequestListener<String>() {
                    @Override
                    public void onSuccess(int successCode, String content) {
                        LogUtil.d("GooglePayNewHelper: patchIn_App: verifyOrder success!");
                        callback.onSuccess(content);
                    }

                    @Override
                    public void onFailed(int failedCode, String content) {
                        LogUtil.d("GooglePayNewHelper: patchIn_App: verifyOrder failed: " + failedCode + ", " + content);
                        callback.onError(new ISDKException(failedCode, content));
                    }
                });
            }
        } else {
            LogUtil.d("GooglePayNewHelper: patchIn_App: size:" + payEntities.size() + ", " + purchases.size());
            callback.onSuccess(new JSONObject().toString());
        }
    }

    /**
     * Acknowledges each owned subscription purchase not yet acknowledged; outcomes are only
     * logged, and the client field must already be built since it is used directly.
     */
    private void patchSubs(List<Purchase> purchases, final ISDKCallback<String> callback) {
        LogUtil.d("GooglePayNewHelper: patchSubs start." + purchases.toString());
        for (Purchase purchase : purchases) {
            if (purchase != null) {
                LogUtil.d("Google返回的需补单列表com.ixraro:  " + purchase.toString());
                LogUtil.d("订阅商品是否已确认:  " + purchase.isAcknowledged());
                LogUtil.d("GooglePayNewHelper: patchSubs purchase.isAcknowledged()：" + purchase.isAcknowledged());
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                LogUtil.d("GooglePayNewHelper: patchSubs success.");
                            } else {
                                LogUtil.d("GooglePayNewHelper: patchSubs error,"
                                        + "Code : " + billingResult.getResponseCode() + ", "
                                        + billingResult.getDebugMessage());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Lists the purchases the client currently returns for the given type. OK with at least one
     * purchase calls onSuccess; OK with none calls onFailed with code 0, which callers read as
     * nothing to do; any other code is forwarded. It runs no setup itself.
     */
    private void queryUnRewardPurchses(final Context context, final String type,
                                       final QueryPurchaseListener listener) {

        LogUtil.d("GooglePayNewHelper query " + type + " purchases start. ");
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(type).build();

        getBillingClient(context).queryPurchasesAsync(params, new PurchasesResponseListener() {
            public void onQueryPurchasesResponse(
                    BillingResult billingResult, List<Purchase> purchaseList) {
                int code = billingResult.getResponseCode(); //状态码
                String message = billingResult.getDebugMessage();//状态信息
                if (code == BillingClient.BillingResponseCode.OK) {
                    if (purchaseList != null && purchaseList.size() > 0) {
                        listener.onSuccess(purchaseList);
                    } else {
                        listener.onFailed(0, "query " + type + " purchase list is null, No purchase need to patch.");
                    }
                } else {
                    listener.onFailed(code, message);
                }
            }
        });
    }

    /**
     * Looks at the first owned subscription containing registerId: not auto-renewing answers
     * onSuccess(0, "false"), auto-renewing answers onFailed 99999. No such purchase also gives
     * 99999, and query errors keep their code; pay treats only onSuccess as a reason to stop.
     */
    private void checkSubsPatch(final Context context,
                                final String registerId,
                                final RequestListener<String> listener) {
        LogUtil.d("GooglePayNewHelper checkSubsPatch query subs Purchase.");
        queryUnRewardPurchses(context, BillingClient.SkuType.SUBS, new QueryPurchaseListener() {
            @Override
            public void onSuccess(List<Purchase> list) {
                for (Purchase purchase : list) {
                    LogUtil.d("GooglePayNewHelper checkSubsPatch query subs Purchase 检查订阅商品是否自动续订:  " + purchase.toString());
                    if (purchase != null && purchase.getProducts().contains(registerId)) {
                        LogUtil.d("GooglePayNewHelper checkSubsPatch query subs Purchase 检查订阅商品是否自动续订 续订？:  " + purchase.isAutoRenewing());
                        if (purchase.isAutoRenewing()) {
                            listener.onFailed(99999, "purchase.isAutoRenewing():" + purchase.isAutoRenewing());
                        } else {
                            listener.onSuccess(0, "" + purchase.isAutoRenewing());
                        }
                        return;
                    }
                }
                listener.onFailed(99999, "No subs purchase need to patch.");
            }

            @Override
            public void onFailed(int code, String message) {
                listener.onFailed(code, message);
            }
        });
    }

    /**
     * Callback for queryUnRewardPurchses; onFailed with code 0 means an OK but empty query.
     */
    private interface QueryPurchaseListener {
        void onSuccess(List<Purchase> list);

        void onFailed(int code, String message);
    }

    /**
     * Callback for the single-product lookups before a purchase, carrying either ProductDetails or
     * SkuDetails.
     */
    private interface QueryListener<T> {
        void onSuccess(T value);

        void onFailed(int code, String message);
    }


    /**
     * Delivers flow events to mlistener under the helper's lock. isStart calls onStart and keeps
     * the listener; any other call sends onSuccess or onFailed and then clears mlistener and
     * mPayEntity, so each flow gets at most one final answer and later events are dropped until
     * pay stores a new listener.
     */
    private void synCallListener(boolean isStart, boolean isSuccess, int code,String msg) {

        synchronized (this) {
            if(mlistener != null) {
                if (isStart) {
                    mlistener.onStart();
                } else {
                    if (isSuccess) {
                        mlistener.onSuccess(code, msg);
                    } else {
                        mlistener.onFailed(code, msg);
                    }
                    // Clearing here also stops processPurchaseResult from matching further
                    // purchases to the finished flow.
                    mlistener = null;
                    mPayEntity = null;
                }
            }
        }
    }
}
