/*
 * Defines the integer result codes the SDK reports: 0 for success, a positive block from 89990 to
 * 90003 for device setup, Google availability, purchase, order verification, item lookup, network,
 * cancel and server failures, 10993 and 10994 for takeover codes, 99999 for an unknown error, and
 * negative codes for lost bind info and third-party logins. Every member is a public static final
 * int, so callers compare results against these values directly and the class keeps no state.
 */
package com.ixraro.cyisdk.core.constant;

/**
 * Login codes sit in blocks starting at -3000 (Facebook), -3020 (Google), -3030 (email), -3040
 * (Apple) and -3050 (Twitter); in each block the code ending in 0 means the user did not act and
 * the one ending in 1 means failure, with Facebook also using -3002 for refused permissions.
 */
public class ReturnCodeConstants {

    // 成功
    public static final int SUCCESS = 0;

    /**
     * 未知错误
     */
    public static final int ERR_CD_UNKNOWN = 99999;
    /**
     * bind信息丢失
     */
    public static final int ERR_CD_BINDINFONULL = -1010;

    /**
     * 接管码密码错误
     */
    public static final int ERR_TAKEOVERCODE_PASSWORDERROR = 10993;

    /**
     * 接管码错误
     */
    public static final int ERR_TAKEOVERCODE_ERROR = 10994;

    /**
     * 未初始化DeviceID
     */
    public static final int ERR_CD_INITDEVICEID = 89990;

    /**
     * google未安装
     */
    public static final int ERR_CD_NO_GOOGLE = 89997;

    /**
     * google没账号
     */
    public static final int ERR_CD_NO_GOOGLEACCOUNT = 89998;

    /**
     * 交易过程中，出现的各种错误
     */
    public static final int ERR_CD_PRUCHASE = 89996;
    /**
     * verifyOrder返回结果出错
     */
    public static final int ERR_CD_VERIFYORDER = 89995;

    /**
     * getSubsItem返回的数据出错
     */
    public static final int ERR_CD_SUBSITEMSERROR = 89994;
    /**
     * 获取CN编号过程出错
     */
    public static final int ERR_CD_GETCNMASTERERROR = 89999;

    /**
     * getOpenID接口失败
     */
    public static final int ERR_CD_GETOPENIDERROR = 90000;
    /**
     * 网络错误
     */
    public static final int ERR_CD_NET_WORK = 90001;
    /**
     * 操作取消
     */
    public static final int ERR_CD_CANCEL = 90002;
    /**
     * 服务器异常
     */
    public static final int ERR_CD_SERVER = 90003;


    /**
     * fb登陆未操作
     */
    public static final int SDK_ERR_FBLOGOIN_CANCEL = -3000;
    /**
     * fb登陆失败
     */
    public static final int SDK_ERR_FBLOGOIN_FAILED = -3001;
    /**
     * fb登陆拒绝获取权限
     */
    public static final int SDK_ERR_FBLOGOIN_REFUSEPERMISSION = -3002;

    /**
     * google登陆未操作
     */
    public static final int SDK_ERR_GOOGLELOGOIN_CANCEL = -3020;
    /**
     * google登陆失败
     */
    public static final int SDK_ERR_GOOGLELOGOIN_FAILED = -3021;


    /**
     * email登陆未操作
     */
    public static final int SDK_ERR_EMAILLOGOIN_CANCEL = -3030;
    /**
     * email登陆失败
     */
    public static final int SDK_ERR_EMAILLOGOIN_FAILED = -3031;

    /**
     * applelogoin登陆未操作
     */
    public static final int SDK_ERR_APPLELOGOIN_CANCEL = -3040;
    /**
     * applelogoin登陆失败
     */
    public static final int SDK_ERR_APPLELOGOIN_FAILED = -3041;

    /**
     * TwitterLogoin登陆未操作
     */
    public static final int SDK_ERR_TWITTERLOGOIN_CANCEL = -3050;
    /**
     * TwitterLogoin登陆失败
     */
    public static final int SDK_ERR_TWITTERLOGOIN_FAILED = -3051;

}
