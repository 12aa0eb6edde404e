/*
 * Holds HTTP header keys and server path fragments. The services build each request URL by joining
 * a base URL from AppInfoUtil with a path from here. For example, getUrlBilling() plus
 * CREATE_ORDER_FROM_SERVER for orders, or plus PAYMENT_GOODS for the goods list.
 */
package com.ixraro.cyisdk.core.constant;

/**
 * Http相关常量类
 */
public class HttpConstants {
    //服务端Header相关key-value
    public static final String HTTPCLIENT_HEADER_DEBUG = "debug";
    public static final String HTTPCLIENT_HEADER_CHANNEL_ID = "channel_id";
    public static final String HTTPCLIENT_HEADER_MEDIA_CHANNEL_ID = "media_channel_id";
    public static final String HTTPCLIENT_HEADER_VERSION = "clientVersion";
    public static final String HTTPCLIENT_HEADER_TAG = "tag";

    //接口路径
    public static final String IP_ADDRESS = "/cyou/sys/ip.json";
    /**
     * Not final, so code anywhere can reassign it at runtime, and GoodsListService will then
     * request whatever path it holds at call time.
     */
    public static String PAYMENT_GOODS = "/cyou/goods/goodslist.json";
    public static final String PATH_UPDATE_INFO = "/cyou/version/getNewVersion.json";
    public static final String PATH_ONLINE_CONFIG = "/cyou/sys/maintainmap/getValuesByKeys.json";
    /**
     * Also not final; CreateOrderService reads it on every getPayOrder call, so a reassignment
     * takes effect on the next order.
     */
    public static String CREATE_ORDER_FROM_SERVER = "/cyou/order/serverCreate.json";
    public static final String HTTPCLIENT_HEADER_SIGN = "sign";
    public static final String HTTPCLIENT_HEADER_APP_KEY = "app_key";

    public static String URL_PROD_USER = "/user";
    public static String URL_PROD_ACCOUNT_FOREIGN = "/foreign";
    public static String URL_PROD_ACOUNT = "/account";
    public static String URL_PROD_BILLING = "/billing";

    public static String URL_DEV_USER = "/sdk-user-eu";
    public static String URL_DEV_ACOUNT = "/account";
    public static String URL_DEV_BILLING = "/sdk-billing-eu";
}
