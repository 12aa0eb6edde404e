package com.ixraro.cyisdk.account.constant;

/**
 * Bundle keys of an account.
 */
public class AccountConstants {
    // 用户id
    public static final String ACCOUNT_UID = "uid";
    // 第三方账号id
    public static final String ACCOUNT_OID = "oid";
}
