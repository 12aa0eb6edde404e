package com.ixraro.cyisdk.core.constant;

/**
 * 登录方式
 */
public enum CYISDKLoginType {
    LOGIN_TYPE_GUEST,
    LOGIN_TYPE_EMAIL,
    LOGIN_TYPE_FACEBOOK,
    LOGIN_TYPE_GOOGLE,
    LOGIN_TYPE_TWITTER,
    LOGIN_TYPE_APPLE
}
