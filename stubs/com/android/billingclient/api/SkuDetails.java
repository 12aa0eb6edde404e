// Stand-in for Google Play Billing (a billing service, not rebuilt here): the members the SDK calls.
// See StandInStore for what it answers.
package com.android.billingclient.api;

/** The older form of a product's details, made from the same catalogue entry. */
public class SkuDetails {

    private final ProductDetails product;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    /**
     * The real SkuDetails is parsed from its JSON text; this one copies a ProductDetails, and a
     * subscription takes the price of the first phase of its first plan.
     */
    SkuDetails(ProductDetails product) {
        this.product = product;
        if (product.getOneTimePurchaseOfferDetails() != null) {
            ProductDetails.OneTimePurchaseOfferDetails offer = product.getOneTimePurchaseOfferDetails();
            price = offer.getFormattedPrice();
            priceAmountMicros = offer.getPriceAmountMicros();
            priceCurrencyCode = offer.getPriceCurrencyCode();
        } else {
            ProductDetails.PricingPhase phase = product.getSubscriptionOfferDetails().get(0)
                    .getPricingPhases().getPricingPhaseList().get(0);
            price = phase.getFormattedPrice();
            priceAmountMicros = phase.getPriceAmountMicros();
            priceCurrencyCode = phase.getPriceCurrencyCode();
        }
    }

    public String getSku() {
        return product.getProductId();
    }

    public String getType() {
        return product.getProductType();
    }

    public String getTitle() {
        return product.getTitle();
    }

    public String getDescription() {
        return product.getDescription();
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
