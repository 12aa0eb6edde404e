/*
 * Channel ID strings that CreateOrderService compares with AppInfoUtil.getChannelID(). The MyCard
 * value changes both the order request it sends and the ID it reports back.
 */
package com.ixraro.cyisdk.core.constant;

/**
 * 渠道常量类
 */
public class ChannelConstants {
    public static final String CHANNEL_GOOGLE_PLAY = "4002"; //GooglePlay支付
    public static final String CHANNEL_ONESTORE_NEW = "5002";//one store
    public static final String CHANNEL_SAM = "5003";//samsung sdk
    public static final String CHANNEL_MYCARD = "5004";//mycard SDK
    public static final String CHANNEL_ANT = "5005";//ANT SDK
}
