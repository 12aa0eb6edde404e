// Stand-in for Google Play Billing (a billing service, not rebuilt here): the store behind the
// stand-in BillingClient. It knows only the products it is given (addInApp, addSubscription), and it
// answers unpaid: a purchase sheet ends cancelled by the user, with no purchase, unless a test's own
// call (approveNextPurchase) pays the next one. Purchases are signed with the store's key, whose
// public half (publicKey) a server checks receipts with. An in-app product stays owned until the
// server consumes it (consume), once it has verified the receipt; a subscription stays owned until
// reset. A pending purchase that settlePendingPurchases completes is seen by the next query of
// purchases.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StandInStore {

    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<String> launches = new ArrayList<>();
    /** State of the purchase the next sheet makes, 0 when the user cancels it. */
    private static int nextPurchaseState;
    private static int orderCount;
    private static KeyPair keys;

    private StandInStore() {
    }

    /** Puts a one-time product in the catalogue. */
    public static synchronized void addInApp(String productId, String name, String description,
                                             long priceAmountMicros, String currencyCode) {
        products.put(productId, new ProductDetails(productId, BillingClient.ProductType.INAPP, name, description,
                new ProductDetails.OneTimePurchaseOfferDetails(format(priceAmountMicros, currencyCode),
                        priceAmountMicros, currencyCode), null));
    }

    /** Puts a subscription with one auto-renewing base plan in the catalogue. */
    public static synchronized void addSubscription(String productId, String name, String description, String basePlanId,
                                                    String billingPeriod, long priceAmountMicros, String currencyCode) {
        ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(format(priceAmountMicros, currencyCode),
                priceAmountMicros, currencyCode, billingPeriod, 0, 1);
        ProductDetails.SubscriptionOfferDetails plan = new ProductDetails.SubscriptionOfferDetails(basePlanId, null,
                productId + ":" + basePlanId, new ArrayList<String>(),
                new ProductDetails.PricingPhases(Collections.singletonList(phase)));
        products.put(productId, new ProductDetails(productId, BillingClient.ProductType.SUBS, name, description,
                null, Collections.singletonList(plan)));
    }

    /** The user pays on the next purchase sheet; with pending, the payment is left to complete later. */
    public static synchronized void approveNextPurchase(boolean pending) {
        nextPurchaseState = pending ? Purchase.PurchaseState.PENDING : Purchase.PurchaseState.PURCHASED;
    }

    /** Completes every pending payment. */
    public static synchronized void settlePendingPurchases() throws Exception {
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).getPurchaseState() == Purchase.PurchaseState.PENDING) {
                JSONObject json = new JSONObject(owned.get(i).getOriginalJson())
                        .put("purchaseState", Purchase.PurchaseState.PURCHASED);
                owned.set(i, signed(json));
            }
        }
    }

    /** Consumes the in-app purchase with this token, as a server does once it has delivered it. */
    public static synchronized void consume(String purchaseToken) throws Exception {
        for (Purchase purchase : owned(BillingClient.ProductType.INAPP)) {
            if (new JSONObject(purchase.getOriginalJson()).optString("purchaseToken").equals(purchaseToken)) {
                owned.remove(purchase);
                return;
            }
        }
    }

    /** The products of the purchase sheets opened, oldest first. */
    public static synchronized List<String> launches() {
        return new ArrayList<>(launches);
    }

    /** The store's public key (X.509, Base64) that purchase signatures are checked with. */
    public static synchronized String publicKey() {
        return Base64.getEncoder().encodeToString(keys().getPublic().getEncoded());
    }

    /** Forgets the catalogue, the purchases and the sheets opened. */
    public static synchronized void reset() {
        products.clear();
        owned.clear();
        launches.clear();
        nextPurchaseState = 0;
    }

    static synchronized ProductDetails product(String productId) {
        return products.get(productId);
    }

    static synchronized List<Purchase> owned(String productType) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            ProductDetails product = products.get(purchase.getProducts().get(0));
            if (product != null && product.getProductType().equals(productType)) {
                found.add(purchase);
            }
        }
        return found;
    }

    /** What a purchase sheet ends with. */
    static class Outcome {
        final BillingResult result;
        final List<Purchase> purchases;

        Outcome(BillingResult result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }
    }

    /**
     * Whether the sheet pays depends only on approveNextPurchase, which this one call uses up;
     * Play asks the user instead.
     */
    static synchronized Outcome purchase(String packageName, ProductDetails product, String accountId, String profileId) {
        launches.add(product.getProductId());
        int state = nextPurchaseState;
        nextPurchaseState = 0;
        if (state == 0) {
            return new Outcome(BillingClient.result(BillingClient.BillingResponseCode.USER_CANCELED, "User canceled"), null);
        }
        boolean subs = BillingClient.ProductType.SUBS.equals(product.getProductType());
        for (Purchase purchase : owned) {
            if (purchase.getProducts().contains(product.getProductId())) {
                return new Outcome(BillingClient.result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
                        "Item is already owned"), null);
            }
        }
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.0000-" + (++orderCount))
                    .put("packageName", packageName)
                    .put("productId", product.getProductId())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", state)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("obfuscatedAccountId", accountId)
                    .put("obfuscatedProfileId", profileId)
                    .put("quantity", 1)
                    .put("autoRenewing", subs)
                    .put("acknowledged", false);
            Purchase purchase = signed(json);
            owned.add(purchase);
            return new Outcome(BillingClient.result(BillingClient.BillingResponseCode.OK, ""),
                    Collections.singletonList(purchase));
        } catch (Exception e) {
            return new Outcome(BillingClient.result(BillingClient.BillingResponseCode.DEVELOPER_ERROR, e.toString()), null);
        }
    }

    private static Purchase signed(JSONObject json) throws Exception {
        String text = json.toString();
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys().getPrivate());
        signature.update(text.getBytes("UTF-8"));
        return new Purchase(text, Base64.getEncoder().encodeToString(signature.sign()));
    }

    /**
     * The key pair is made once per process and reset keeps it, so publicKey differs between runs,
     * unlike a Play app's fixed licensing key.
     */
    private static KeyPair keys() {
        if (keys == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                keys = generator.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return keys;
    }

    private static String format(long priceAmountMicros, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currencyCode));
        return format.format(priceAmountMicros / 1000000.0);
    }
}
