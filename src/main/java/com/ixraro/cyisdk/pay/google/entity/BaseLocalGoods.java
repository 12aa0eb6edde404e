/*
 * Holds Google Play product fields that are filled through setters and serialized by Gson. Gson
 * uses the field names as JSON keys, which is why two of them use snake_case.
 */
package com.ixraro.cyisdk.pay.google.entity;

import com.google.gson.Gson;

/**
 * Google Play 商品信息基类，toJson 输出子类的字段
 */
public class BaseLocalGoods {
    /**
     * Package-private fields; Gson reads them by reflection, and by default it leaves out any
     * field that is null.
     */
    String productId;
    String type;
    String name;
    String title;
    String description;
    String price;
    /**
     * A primitive long, so it always appears in the JSON, as 0 when never set.
     */
    long price_amount_micros;
    String price_currency_code;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_amount_micros(long price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }

    public String toJson() {
        // Builds a new Gson with default settings on every call.
        return new Gson().toJson(this);
    }
}
