/*
 * Models a one-time in-app product: it adds to BaseLocalGoods a single OneTimeOffers holder with
 * display price, amount and currency code, all set and read through plain accessors.
 */
package com.ixraro.cyisdk.pay.google.entity;

public class InAppLocalGoods extends BaseLocalGoods {
    /**
     * Package-private and null until setOneTime_Offers is called; the getter does not substitute a
     * default.
     */
    OneTimeOffers oneTime_Offers;

    public OneTimeOffers getOneTime_Offers() {
        return oneTime_Offers;
    }

    public void setOneTime_Offers(OneTimeOffers oneTime_Offers) {
        this.oneTime_Offers = oneTime_Offers;
    }

    public static class OneTimeOffers {
        String price;
        /**
         * Reads as 0 when it was never set.
         */
        long price_amount_micros;
        String price_currency_code;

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
    }
}
