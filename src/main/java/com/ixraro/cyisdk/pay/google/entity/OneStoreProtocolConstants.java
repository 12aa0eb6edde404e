/*
 * Collects the key strings of OneStore payment parameters as public static constants, so code that
 * builds or reads those parameters shares one spelling of each key.
 */
package com.ixraro.cyisdk.pay.google.entity;

/**
 * @ClassName: OneStoreProtocolConstants
 * @Description：OneStore支付中协议常量参数
 */
public class OneStoreProtocolConstants {

    public static final String APP_ID          = "appid";
    public static final String TSTORE_APP_CODE  = "tstore_app_code";
    public static final String PUSH_INFO       = "push_info";
    public static final String APP_VERSION     = "app_version";
    /**
     * Same value "uid" as GooglePlayProtocolConstants.GOOGLE_PLAY_USER_ID, so both stores use this
     * key.
     */
    public static final String USER_ID         = "uid";
    public static final String ORDER_ID        = "orderID";
    /**
     * The string value is the wire key, so renaming the constant must not change the string
     * itself.
     */
    public static final String GOODS_REGIEST_ID = "goods_regiest_id";
    /** 购买成功标志  */
    public static final String PURCHASE        ="purchase";
    /** 角色id  */
    public static final String ROLE_ID = "roleid";
    /** 服务期编号  */
    public static final String GROUP_ID = "group_id";
    /** 用户角色名  */
    public static final String ROLE_NAME = "roleName";
    /** 用户Id  */
    public static final String ACCOUNT_ID = "account_id";
    /** 商品名  */
    public static final String GOODS_NAME ="goodsName";
    /** 媒体渠道  */
    public static final String MEDIA_CHANNEL_ID = "mediaChannelId";
    /** 订单号  */
    public static final String TX_ID="txid";
    /** 签名信息  */
    public static final String SIGNDATA="signdata";
}
