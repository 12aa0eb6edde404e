/*
 * Defines the parameter key strings for the user id, server group id and role id used in Google
 * Play payment data.
 */
package com.ixraro.cyisdk.pay.google.entity;

/**
 * @ClassName: GooglePlayProtocolConstants
 * @Description：google支付中协议常量参数
 */
public class GooglePlayProtocolConstants {

    /** 用户编号  */
    public static final String GOOGLE_PLAY_USER_ID     = "uid";
    public static final String GOOGLE_PLAY_GROUP_ID    = "groupId";
    /** 角色id  */
    public static final String GOOGLE_PLAY_ROLE_ID     = "roleId";
}
