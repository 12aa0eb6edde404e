/*
 * Models a subscription product: SubLocalGoods adds to BaseLocalGoods a list of SubOffers. Each
 * offer names its token, id and base plan, and carries an ordered list of PricingPhase entries and
 * a list of tags. The objects are plain holders filled through setters and read through getters,
 * with no validation or derived values. The three offer identifiers read back as empty strings
 * when unset, while the lists stay null until assigned.
 */
package com.ixraro.cyisdk.pay.google.entity;

import java.util.ArrayList;
import java.util.List;

public class SubLocalGoods extends BaseLocalGoods {
    /**
     * Null until setSub_offers is called; the getter hands back the same list, so callers share it
     * and can modify it.
     */
    ArrayList<SubOffers> sub_offers;

    public ArrayList<SubOffers> getSub_offers() {
        return sub_offers;
    }

    public void setSub_offers(ArrayList<SubOffers> sub_offers) {
        this.sub_offers = sub_offers;
    }

    public static class SubOffers {
        String offerIdToken;
        String offerId;
        String basePlanId;
        ArrayList<PricingPhase> pricePhases;

        /**
         * Declared as List rather than ArrayList, so any List implementation can be stored here.
         */
        List<String> offerTags;

        public String getOfferIdToken() {
            // An unset or null token reads as "", so callers can concatenate or compare it without
            // a null check; the setter still stores null.
            if (offerIdToken == null) {
                return "";
            }
            return offerIdToken;
        }

        public void setOfferIdToken(String offerIdToken) {
            this.offerIdToken = offerIdToken;
        }

        public String getOfferId() {
            if (offerId == null) {
                return "";
            }
            return offerId;
        }

        public void setOfferId(String offerId) {
            this.offerId = offerId;
        }

        public String getBasePlanId() {
            if (basePlanId == null) {
                return "";
            }
            return basePlanId;
        }

        public void setBasePlanId(String basePlanId) {
            this.basePlanId = basePlanId;
        }

        /**
         * Unlike the id getters, this returns null when no phases were set.
         */
        public ArrayList<PricingPhase> getPricePhases() {
            return pricePhases;
        }

        public void setPricePhases(ArrayList<PricingPhase> pricePhases) {
            this.pricePhases = pricePhases;
        }

        public List<String> getOfferTags() {
            return offerTags;
        }

        public void setOfferTags(List<String> offerTags) {
            this.offerTags = offerTags;
        }
    }

    public static class PricingPhase {
        String price;
        /**
         * Unset numeric fields read as 0 by the Java default, so a phase that was never given an
         * amount reports 0 rather than failing.
         */
        long price_amount_micros;
        String price_currency_code;
        String billingPeriod;
        int recurrenceMode;
        int billingCycleCount;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public long getPrice_amount_micros() {
            return price_amount_micros;
        }

        public void setPrice_amount_micros(long price_amount_micros) {
            this.price_amount_micros = price_amount_micros;
        }

        public String getPrice_currency_code() {
            return price_currency_code;
        }

        public void setPrice_currency_code(String price_currency_code) {
            this.price_currency_code = price_currency_code;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public void setBillingPeriod(String billingPeriod) {
            this.billingPeriod = billingPeriod;
        }

        public int getRecurrenceMode() {
            return recurrenceMode;
        }

        public void setRecurrenceMode(int recurrenceMode) {
            this.recurrenceMode = recurrenceMode;
        }

        public int getBillingCycleCount() {
            return billingCycleCount;
        }

        public void setBillingCycleCount(int billingCycleCount) {
            this.billingCycleCount = billingCycleCount;
        }
    }
}
