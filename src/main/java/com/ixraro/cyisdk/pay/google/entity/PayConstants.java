package com.ixraro.cyisdk.pay.google.entity;

/**
 * @ClassName: PayConstants
 * @Description：支付类型常量
 */
public class PayConstants {

    /** google play支付服务连接异常  */
    public static final int GOOGLE_PLAY_CONNECT_ERROR = 9301;
    /** google play查询商品异常  */
    public static final int GOOGLE_PLAY_QUERYDETAIL_ERROR = 9303;
    /** google play请求购买  */
    public static final int GOOGLE_PLAY_RC_REQUEST = 65535;

    /** google 未处理的Pending的异常  */
    public static final int GOOGLE_PLAY_PURCHASE_PENDING = 9306;


    /** 内购 */
    public static String IN_APPGOODS = "0";
    /** 积分 */
    public static String POINT_GOODS = "12";
    /** 订阅包月 */
    public static String SUBS_GOODS = "11";
}
