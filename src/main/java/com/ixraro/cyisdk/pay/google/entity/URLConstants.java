/*
 * Lists the billing server endpoint paths, each appended by callers to a base URL such as
 * AppInfoUtil.getUrlBilling().
 */
package com.ixraro.cyisdk.pay.google.entity;

/**
 * @ClassName: URLConstants
 * @Description：URL地址类
 */
public class URLConstants {

    /** 从服务器创建订单  */
    public static String CREATE_ORDER_FROM_SERVER = "/cyou/order/serverCreate.json";
    /** 获取goodslist  */
    public static String PAYMENT_GOODS = "/cyou/goods/goodslist.json";
    /** 支付验证 */
    public static String VERIFY_ORDER = "/cyou/order/verifyForGoogle.json";
    /**
     * Only these two paths are final; the ones above are static but can be reassigned.
     */
    public static final String VERFIY_ORDER_ONESTORE = "/cyou/order/verifyForOneStore.json";
    public static final String VERFIY_ORDER_AMAZON = "/cyou/order/verifyForAmazon.json";
}
