// Stand-in for Google Play Billing (a billing service, not rebuilt here): the members the SDK calls.
// See StandInStore for what it answers. Listeners are called on the main thread, as the store answers
// after the call returns.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface FeatureType {
        String PRODUCT_DETAILS = "productDetails";
        String SUBSCRIPTIONS = "subscriptions";
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface SkuType {
        String INAPP = ProductType.INAPP;
        String SUBS = ProductType.SUBS;
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;
    private BillingClientStateListener stateListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored here, unlike Play Billing, whose build throws when it is null.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing here, and build never requires it, unlike Play Billing, whose build throws
         * when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        stateListener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                // Setup always succeeds here on a later main-loop turn, as no billing service is
                // bound.
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    /** A test's call: the billing service drops the connection, and the last startConnection's listener hears of it. */
    public void disconnect() {
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingServiceDisconnected();
            }
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return disconnected();
        }
        boolean supported = FeatureType.PRODUCT_DETAILS.equals(feature) || FeatureType.SUBSCRIPTIONS.equals(feature);
        return result(supported ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            ProductDetails details = StandInStore.product(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        // Matches are handed back even when not connected, unlike Play Billing, which answers
        // SERVICE_DISCONNECTED with an empty list; querySkuDetailsAsync and queryPurchasesAsync
        // below do the same.
        final BillingResult result = ready ? result(BillingResponseCode.OK, "") : disconnected();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(result, found);
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            ProductDetails details = StandInStore.product(sku);
            if (details != null && details.getProductType().equals(params.type)) {
                found.add(new SkuDetails(details));
            }
        }
        final BillingResult result = ready ? result(BillingResponseCode.OK, "") : disconnected();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, found);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> owned = StandInStore.owned(params.productType);
        final BillingResult result = ready ? result(BillingResponseCode.OK, "") : disconnected();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result, owned);
            }
        });
    }

    /** Opens the store's purchase sheet; its outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        // Only the first product is bought and any offer token is ignored here, where Play Billing
        // buys the offer the token names.
        ProductDetails product = params.skuDetails != null ? StandInStore.product(params.skuDetails.getSku())
                : params.productDetailsParamsList.get(0).productDetails;
        final StandInStore.Outcome outcome = StandInStore.purchase(activity.getPackageName(), product,
                params.obfuscatedAccountId, params.obfuscatedProfileId);
        post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(outcome.result, outcome.purchases);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
