/*
 * Fetches the app's goods list and keeps only in-app, point and subscription entries, optionally
 * narrowed to given register IDs. It then asks Google Play Billing for their details and returns
 * them to the caller as one string. Control runs from getItemsFromGoogle through getGoodsListData
 * to queryGoogleProductList, which queries in-app IDs first and subscription IDs only after that
 * succeeds. Each query passes through queryGoogleProductDetails, which sets up the shared billing
 * client and then takes either the ProductDetails path or the older SkuDetails path. Both paths
 * turn each returned product into a local goods object and collect its toJson() strings, and these
 * are finally joined with the list's toString().
 */
package com.ixraro.cyisdk.pay.google.helper;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.entity.GoodsEntity;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.pay.google.entity.BaseLocalGoods;
import com.ixraro.cyisdk.pay.google.entity.InAppLocalGoods;
import com.ixraro.cyisdk.pay.google.entity.SubLocalGoods;

import java.util.ArrayList;
import java.util.List;

/**
 * GooglePlayProductList帮助类
 */
public class GoogleProductListHelp extends BaseHelper {

    /**
     * The holder class is loaded on the first call, so the single instance is created lazily, and
     * JVM class initialization creates it once even when several threads call at the same time.
     */
    public static GoogleProductListHelp getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        static final GoogleProductListHelp instance = new GoogleProductListHelp();
    }

    /**
     * 获取Google商品列表
     *
     * @param context  上下文
     * @param callback 结果回调
     */
    public void getItemsFromGoogle(final Context context, final ISDKCallback<String> callback) {
        // A null ID list means no filtering, so every goods entry of a queryable type is sent to
        // Google Play.
        getItemsFromGoogle(context, null, callback);
    }

    /**
     * 获取Google商品列表，只含给定registerID的商品
     *
     * @param context     上下文
     * @param registerIds 商品registerID，null时为全部商品
     * @param callback    结果回调
     */
    public void getItemsFromGoogle(final Context context, final List<String> registerIds, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("GooglePayNewHelper getItemsFromGoogle getGoodsListData:Start");
        // The goods list arrives through this listener, so all filtering and billing queries
        // happen later inside it, and the caller's callback fires only after every step has
        // finished.
        getGoodsListData(context, new RequestListener<List<GoodsEntity>>() {
            @Override
            public void onSuccess(int code, List<GoodsEntity> goodsList) {
                // A non-null but empty registerIds matches nothing, so the result falls through to
                // the empty branch below. IDs that are not in the goods list are simply never
                // queried.
                if (goodsList != null && registerIds != null) {
                    // The list is the helper's cache, so the chosen goods go into a new one.
                    List<GoodsEntity> chosen = new ArrayList<>();
                    for (GoodsEntity goods : goodsList) {
                        if (registerIds.contains(goods.getGoods_register_id())) {
                            chosen.add(goods);
                        }
                    }
                    goodsList = chosen;
                }
                // With nothing to query, the caller still gets success, holding an empty list
                // whose toString() is "[]".
                if (goodsList==null || goodsList.isEmpty()) {
                    LogUtil.d("getItemsFromGoogle getGoodsList form billing is null!");
                    callback.onSuccess(new ArrayList<String>().toString());
                    return;
                }
                queryGoogleProductList(context, goodsList, callback);
            }

            @Override
            public void onFailed(int code, String msg) {
                // A goods-list failure is passed on with the listener's code and message, and no
                // billing query is made.
                callback.onError(new ISDKException(code, msg));
            }
        });
    }

    /**
     * 查询商品列表（获取商品列表本地）
     *
     * @param context       上下文
     * @param goodsList     商品列表
     * @param callback       结果回调
     */
    private void queryGoogleProductList(final Context context,List<GoodsEntity> goodsList,ISDKCallback<String> callback) {
        // Point goods are queried as in-app products together with IN_APPGOODS. Any other type
        // lands in neither list and never appears in the result.
        ArrayList<String> iapIdList = new ArrayList<>();
        final ArrayList<String> subIdList = new ArrayList<>();
        for (GoodsEntity goods : goodsList) {
            if (goods.getType() == IN_APPGOODS || goods.getType() == POINT_GOODS) {
                iapIdList.add(goods.getGoods_register_id());
            } else if (goods.getType() == SUBS_GOODS) {
                subIdList.add(goods.getGoods_register_id());
            }
        }

        // 查询消耗商品详情
        queryGoogleProductDetails(context,iapIdList, BillingClient.SkuType.INAPP, new ISDKCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> inAppGoodslist) {
                // The in-app results are copied into a new list so the subscription results can be
                // appended. The final string holds in-app entries first, then subscriptions: two
                // in-app products a, b and one subscription c give "[a, b, c]".
                final ArrayList<String> goodslist = new ArrayList<>(inAppGoodslist);
                // 订阅商品查询
                if (subIdList.isEmpty()) {
                    // With no subscription IDs, the second query and its client setup are skipped
                    // entirely.
                    callback.onSuccess(goodslist.toString());
                    return;
                }
                // This runs only after the in-app query has succeeded. If it fails, the in-app
                // results already gathered are dropped and only the error reaches the caller.
                queryGoogleProductDetails(context,subIdList, BillingClient.SkuType.SUBS, new ISDKCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> subGoodslist) {
                        goodslist.addAll(subGoodslist);
                        callback.onSuccess(goodslist.toString());
                    }

                    @Override
                    public void onError(ISDKException e) {
                        // 订阅商品列表异常
                        callback.onError(new ISDKException(e.getErrCode(), e.getMessage()));
                    }
                });
            }

            // An in-app failure ends the chain here, so the subscription IDs are never queried.
            @Override
            public void onError(ISDKException e) {
                // 消耗商品列表异常
                callback.onError(new ISDKException(e.getErrCode(), e.getMessage()));
            }
        });

    }

    /**
     * 通过registerID获取GooglePlay商品详细信息 string内部使用只能拿一份信息 所以list内只能一种类型
     *
     * @param registerIdList  产品注册id(商品列表)
     * @param type            商品类型
     * @param callback        结果回调
     */
    private void queryGoogleProductDetails(final Context context,final List<String> registerIdList, @BillingClient.SkuType final String type, final ISDKCallback<List<String>> callback) {

        // An empty ID list succeeds at once with no entries and skips client setup. This is how a
        // goods list holding only subscriptions passes through the in-app step.
        if (registerIdList.size() <= 0) {
            callback.onSuccess(new ArrayList<String>());
            return;
        }
        // Setup runs once per non-empty query, so a single getItemsFromGoogle call can trigger it
        // twice. The query itself starts only from the success callback.
        GoolgePayNewHelper.getInstance().setup(context, new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String msg) {
                // The feature check picks between the ProductDetails request and the older
                // SkuDetails request. Both deliver a List<String> of JSON strings to the same
                // callback.
                boolean supportsFetchProductDetails = GoolgePayNewHelper.getInstance().isSupportFeature(context);
                if (supportsFetchProductDetails) {
                    queryProductDetails(context, registerIdList, type, callback);
                }else {
                    old_queryProductDetails(context, registerIdList, type, callback);
                }
            }
            @Override
            public void onFailed(int code, String msg) {
                callback.onError(new ISDKException(code, msg));
            }
        });
    }


    /**
     * queryProductDetails 新支付流程需要使用的方法
     */
    private void queryProductDetails(Context context, List<String> registerIdList, @BillingClient.SkuType final String type, ISDKCallback<List<String>> callback) {

        // Every requested ID gets the same product type, which is why one call may only carry IDs
        // of a single type.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String registerId : registerIdList) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(registerId)
                    .setProductType(type)
                    .build());
        }
        LogUtil.d("queryProductDetailsAsync type: "+type);

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();
        // The client comes from the shared pay helper, after the setup above has reported success.
        BillingClient billingClient = GoolgePayNewHelper.getInstance().getBillingClient(context);
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        // An OK response with no matching products still counts as success, with
                        // an empty list. Any other code becomes an error carrying that code plus
                        // the billing debug message.
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            if (!list.isEmpty()) {
                                LogUtil.d("queryProductDetailsAsync size: "+list.size()) ;
                                callback.onSuccess(handleProductDetails(list));
                            } else {
                                LogUtil.d("queryProductDetailsAsync empty") ;
                                callback.onSuccess(new ArrayList<String>());
                            }
                        } else {
                            callback.onError(new ISDKException(responseCode, "Product not found, " + debugMessage));
                        }
                    }
                });
    }

    /**
     * 处理商品详情数据
     *
     * @param productDetails     商品详情数据
     * @return 商品详情json数组
     */
    private ArrayList<String> handleProductDetails(List<ProductDetails> productDetails) {
        // Products are converted in the order the billing library returned them, producing one
        // JSON string each.
        ArrayList<String> localgoodslist = new ArrayList<>();

        for (int i = 0; i < productDetails.size(); i++) {
            ProductDetails info = productDetails.get(i);
            BaseLocalGoods localBaseGoods;

            // Anything not typed INAPP is built as subscription goods, which matches the two types
            // this helper queries.
            if (info.getProductType().equals(BillingClient.SkuType.INAPP)) {

                InAppLocalGoods localGoods = new InAppLocalGoods();
                // A one-time product without offer details gets no price fields. Otherwise the
                // same formatted price, micros and currency go both into the offer object and onto
                // the goods itself. Micros are millionths of a currency unit, so 1990000 micros
                // with code USD means 1.99 USD.
                if (info.getOneTimePurchaseOfferDetails() != null) {

                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = info.getOneTimePurchaseOfferDetails();
                    InAppLocalGoods.OneTimeOffers offers = new InAppLocalGoods.OneTimeOffers();
                    offers.setPrice(oneTimePurchaseOfferDetails.getFormattedPrice());
                    offers.setPrice_amount_micros(oneTimePurchaseOfferDetails.getPriceAmountMicros());
                    offers.setPrice_currency_code(oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                    localGoods.setOneTime_Offers(offers);

                    localGoods.setPrice(oneTimePurchaseOfferDetails.getFormattedPrice());
                    localGoods.setPrice_amount_micros(oneTimePurchaseOfferDetails.getPriceAmountMicros());
                    localGoods.setPrice_currency_code(oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                }

                localBaseGoods = localGoods;

            } else {

                SubLocalGoods localGoods = new SubLocalGoods();

                // Each offer, whether base plan or promotional, becomes a SubOffers entry holding
                // its token, tags and its pricing phases in their original order. A subscription
                // without offer details gets neither offers nor price fields here.
                if (info.getSubscriptionOfferDetails() != null) {
                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = info.getSubscriptionOfferDetails();
                    ArrayList<SubLocalGoods.SubOffers> subOffers = new ArrayList<>();
                    for (ProductDetails.SubscriptionOfferDetails detials : offerDetails) {
                        SubLocalGoods.SubOffers offers = new SubLocalGoods.SubOffers();
                        offers.setBasePlanId(detials.getBasePlanId());
                        offers.setOfferId(detials.getOfferId());
                        offers.setOfferIdToken(detials.getOfferToken());
                        offers.setOfferTags(detials.getOfferTags());

                        ArrayList<SubLocalGoods.PricingPhase> pricePhases = new ArrayList<>();
                        for (ProductDetails.PricingPhase phase : detials.getPricingPhases().getPricingPhaseList()) {
                            SubLocalGoods.PricingPhase pricingPhase = new SubLocalGoods.PricingPhase();
                            pricingPhase.setPrice(phase.getFormattedPrice());
                            pricingPhase.setPrice_amount_micros(phase.getPriceAmountMicros());
                            pricingPhase.setPrice_currency_code(phase.getPriceCurrencyCode());
                            pricingPhase.setBillingCycleCount(phase.getBillingCycleCount());
                            pricingPhase.setBillingPeriod(phase.getBillingPeriod());
                            pricingPhase.setRecurrenceMode(phase.getRecurrenceMode());
                            pricePhases.add(pricingPhase);
                        }
                        offers.setPricePhases(pricePhases);
                        subOffers.add(offers);


                        // 基础方案（无offerId）的最后一个价格阶段作为商品价格
                        if (detials.getOfferId() == null && localGoods.getPrice() == null) {
                            // The price is set only while it is still null, so the first base plan
                            // in the list supplies it and later ones leave it alone. For a plan
                            // with two phases, the phase at index 1 is used. If every offer has an
                            // offer ID, the goods' price is never set here.
                            int size = detials.getPricingPhases().getPricingPhaseList().size();
                            if (size > 0) {
                                ProductDetails.PricingPhase pricingDetail = detials.getPricingPhases().getPricingPhaseList().get(size - 1);
                                localGoods.setPrice(pricingDetail.getFormattedPrice());
                                localGoods.setPrice_amount_micros(pricingDetail.getPriceAmountMicros());
                                localGoods.setPrice_currency_code(pricingDetail.getPriceCurrencyCode());
                            }
                        }

                    }
                    localGoods.setSub_offers(subOffers);
                }

                localBaseGoods = localGoods;
            }

            //配置一些通用信息
            localBaseGoods.setProductId(info.getProductId());
            localBaseGoods.setType(info.getProductType());
            localBaseGoods.setName(info.getName());
            localBaseGoods.setTitle(info.getTitle());
            localBaseGoods.setDescription(info.getDescription());

            // Each product contributes exactly one string, whatever toJson produces for it. The
            // caller later joins these strings with ArrayList.toString().
            localgoodslist.add(localBaseGoods.toJson());

        }
        LogUtil.d("handleProductDetails localgoods size : "+localgoodslist.size()) ;

        return localgoodslist;
    }


    /**
     * old_queryProductDetails 老支付流程需要使用的方法
     */
    private void old_queryProductDetails(Context context, List<String> registerIdList, @BillingClient.SkuType final String type, ISDKCallback<List<String>> callback) {

        // The older query takes the raw ID list and type directly, without building a per-product
        // entry for each ID.
        SkuDetailsParams queryParams = SkuDetailsParams.newBuilder()
                .setSkusList(registerIdList)
                .setType(type)
                .build();
        BillingClient billingClient = GoolgePayNewHelper.getInstance().getBillingClient(context);
        billingClient.querySkuDetailsAsync(queryParams, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            // Unlike the newer path, a null list is also treated here as an empty
                            // success.
                            if (skuDetailsList!=null && !skuDetailsList.isEmpty()) {
                                LogUtil.d("old_queryProductDetails size: "+skuDetailsList.size()) ;
                                callback.onSuccess(old_handleProductDetails(skuDetailsList));
                            } else {
                                LogUtil.d("old_queryProductDetails size is empty") ;
                                callback.onSuccess(new ArrayList<String>());
                            }
                        } else {
                            callback.onError(new ISDKException(responseCode, "Product not found, " + debugMessage));
                        }
                    }
                });
    }
    /**
     * SkuDetails carry a single price, so each goods gets only the top-level price fields and its
     * offer list is set to null. Name and title are both filled from the SKU title.
     */
    private ArrayList<String> old_handleProductDetails(List<SkuDetails> productDetails) {
        ArrayList<String> localgoodslist = new ArrayList<>();

        for (int i = 0; i < productDetails.size(); i++) {
            SkuDetails info = productDetails.get(i);
            BaseLocalGoods localBaseGoods;

            // As in the newer path, any type other than INAPP is built as subscription goods.
            if (info.getType().equals(BillingClient.SkuType.INAPP)) {
                InAppLocalGoods localGoods = new InAppLocalGoods();
                localGoods.setOneTime_Offers(null);
                localBaseGoods = localGoods;
            } else {
                SubLocalGoods localGoods = new SubLocalGoods();
                localGoods.setSub_offers(null);
                localBaseGoods = localGoods;
            }
            //配置一些通用信息
            localBaseGoods.setProductId(info.getSku());
            localBaseGoods.setType(info.getType());
            localBaseGoods.setName(info.getTitle());
            localBaseGoods.setTitle(info.getTitle());
            localBaseGoods.setDescription(info.getDescription());
            localBaseGoods.setPrice(info.getPrice());
            localBaseGoods.setPrice_amount_micros(info.getPriceAmountMicros());
            localBaseGoods.setPrice_currency_code(info.getPriceCurrencyCode());

            localgoodslist.add(localBaseGoods.toJson());

        }

        LogUtil.d("old_handleProductDetails localgoods size : "+localgoodslist.size()) ;

        return localgoodslist;
    }
}
