/*
 * Fixed set of result outcomes reported to the game, each pairing a numeric code with a Chinese
 * description, grouped by feature with a number range per group. getCode and getMessage expose the
 * pair, toString formats both, and parser maps a code back to a constant for a subset of the
 * values only; other codes give null. Codes are not unique across constants, so a code alone does
 * not always identify one outcome.
 */
package com.ixraro.cyisdk.game.unity;

/**
 * <p>Title:ResultCode</p>
 * <p>功能描述：{@link ResultCode}</p>
 * <p>说明：接口返回结果</p>
 */
public enum ResultCode {
    // 初始化
    INIT_SUCCESS(400, "初始化成功"),
    /**
     * The init group uses 400 for success and 401 for failure, the success-plus-one pattern most
     * groups follow.
     */
    INIT_FAILED(401, "初始化失败"),

    // 支付
    PAY_SUCCESS(100, "支付成功"),
    PAY_FAILED(101, "支付失败"),
    /**
     * getCode returns 1010 for both this and SUPPLEMENTARY_ORDER_SUCCESS, so compare the constants
     * themselves when the two must be told apart.
     */
    PAY_FAILED_1010(1010, "支付失败，参数错误"),
    PAY_CANCEL(102, "支付取消"),
    PAY_CREATE_ORDER_FAILED(103, "创建订单失败"),

    // 补单
    SUPPLEMENTARY_ORDER_SUCCESS(1010, "补单成功"),
    /**
     * The replenishment group uses 1010 and 1011, apart from the other pay codes in the 100s.
     */
    SUPPLEMENTARY_ORDER_FAILED(1011, "补单失败"),

    // 退出登录
    LOGOUT(200, "注销"),

    // 登录
    LOGIN_SUCCESS(300, "登录成功"),
    LOGIN_FAILED(301, "登录失败"),
    LOGIN_CANCEL(302, "登录取消"),

    // 引继码
    TAKEOVERCODE_LOGIN_SUCCESS(310, "引继码登录成功"),
    TAKEOVERCODE_LOGIN_FAILED(311, "引继码登录失败"),
    TAKEOVERCODE_GET_SUCCESS(312, "引继码获取成功"),
    TAKEOVERCODE_GET_FAILED(313, "引继码获取失败"),
    TAKEOVERCODE_UPDATE_SUCCESS(314, "引继码修改成功"),
    TAKEOVERCODE_UPDATE_FAILED(315, "引继码修改失败"),
    TAKEOVERCODE_QUERY_SUCCESS(316, "引继码查询成功"),
    TAKEOVERCODE_QUERY_FAILED(317, "引继码查询失败"),
    /**
     * 319 follows 317 directly; there is no constant with 318.
     */
    TAKEOVERCODE_BUTTON_CLICK(319, "点击引继码登录"),

    // 退出游戏
    EXIT_GAME(500, "确认退出游戏"),
    /**
     * 500 and 501 are both exit outcomes; 501 covers exit without a channel dialog.
     */
    EXIT_GAME_DIALOG(501, "退出游戏，渠道无对话框"),

    // 切换用户
    SWITCH_USER_SUCCESS(600, "切换用户成功"),
    SWITCH_USER_FAILED(601, "切换用户失败"),

    // 充值记录
    PAY_HISTORY_SUCCESS(700, "获取充值记录成功"),
    PAY_HISTORY_FAILED(701, "获取充值记录失败"),

    // 获取商品列表
    GOODS_SUCCESS(800, "获取商品列表成功"),
    GOODS_FAILED(801, "获取商品列表失败"),

    // 获取本地后台商品列表
    LOCAL_GOODS_SUCCESS(8010, "获取本地后台商品列表成功"),
    /**
     * The four-digit 8010 and 8011 extend the 800 goods codes with a trailing digit.
     */
    LOCAL_GOODS_FAILED(8011, "获取本地后台商品列表失败"),

    // 获取网关
    HOST_SUCCESS(1101, "获取网关成功"),
    HOST_FAILED(1102, "获取网关失败"),

    // 插件回调码
    PLUGIN_RESULT_SUCCESS(2000, "插件回调成功"),

    // 账号绑定
    BINDACCOUNT_SUCCESS(3010, "账号绑定成功"),
    BINDACCOUNT_FAILED(3011, "账号绑定失败"),

    // 获取账号绑定信息
    BINDINFO_SUCCESS(3020, "获取绑定信息成功"),
    BINDINFO_FAILED(3021, "获取绑定信息失败"),

    // 网络检测
    NETWORK_CHECK_SUCCESS(9000, "检测网络状态成功"),
    NETWORK_CHECK_FAILED(9001, "检测网络状态失败"),

    // 权限
    PERMISSION_SUCCESS(1201, "全部授权成功"),
    /**
     * The permission group runs 1201 to 1205, from all granted to settings cancelled.
     */
    PERMISSION_SUCCESS_PART(1202, "部分授权成功"),
    PERMISSION_FAILED(1203, "授权失败"),
    PERMISSION_FAILED_ISFOREVER(1204, "永久拒绝授权"),
    PERMISSION_FAILED_CANCEL(1205, "取消设置授权"),

    // AD
    AD_SUCCESS(10001, "success"),
    /**
     * The ad group is the only one whose messages are English words.
     */
    AD_FAILED(10002, "failed"),

    // APPSFLYER
    APPSFLYER_UID_SUCCESS(12101, "AppsFlyerUID获取成功"),

    // FACEBOOK
    FB_INVITE_SUCCESS(13101, "Facebook邀请成功"),
    FB_INVITE_FAILED(13102, "Facebook邀请失败"),
    FB_SHARE_SUCCESS(13201, "Facebook分享成功"),
    FB_SHARE_FAILED(13202, "Facebook分享失败"),
    FB_FRIENDS_SUCCESS(13301, "Facebook获取好友成功"),
    FB_FRIENDS_FAILED(13302, "Facebook获取好友失败"),
    FB_GETREQUESTDATA_SUCCESS(13103, "获取Facebook邀请数据成功"),
    FB_GETREQUESTDATA_FAILED(13104, "获取Facebook邀请数据失败"),
    FB_GETAPPLINKSDATA_SUCCESS(13105, "获取Facebook Applinks数据成功"),
    FB_GETAPPLINKSDATA_FAILED(13106, "获取Facebook Applinks数据失败"),
    FB_GETUSERINFO_SUCCESS(13107, "获取当前Facebook用户信息成功"),
    FB_GETUSERINFO_FAILED(13108, "获取当前Facebook用户信息失败"),

    // TWITTER
    TWITTER_SHARE_SUCCESS(13401, "推特分享成功"),
    TWITTER_SHARE_FAILED(13402, "推特分享失败"),

    // FirebaseToken
    FIREBASE_TOKEN_SUCCESS(14101, "FirebaseToken获取成功"),
    /**
     * Failure codes here do not follow success plus one: 14101 pairs with 14402, and 14103 below
     * pairs with 14404.
     */
    FIREBASE_TOKEN_FAILED(14402, "FirebaseToken获取失败"),

    // FirebaseInstanceId
    FIREBASE_INSTANCEID_SUCCESS(14103, "FirebaseInstanceId获取成功"),
    FIREBASE_INSTANCEID_FAILED(14404, "FirebaseInstanceId获取失败"),

    // FirebaseMessage
    FIREBASE_MESSAGE_RECEIVED(14106, "FirebaseMessage接收成功"),

    // 推广返回参数
    GET_DEEPLINK_SUCCESS(15000, "获取DeepLink成功"),

    /**
     * Every constant above ends with a comma and this lone semicolon closes the list, so a new
     * constant can be added at the end without editing the previous line.
     */
    ;
    /**
     * 错误code
     */
    private final int code;

    /**
     * 错误描述
     */
    private final String message;

    /**
     * 错误类型
     *
     * @param code    错误码
     * @param message 错误描述
     */
    ResultCode(int code, String message) {
        // Both fields are final and set once per constant when the enum class loads.
        this.code = code;
        this.message = message;
    }

    /**
     * 枚举对象解析器
     *
     * @param code 错误码
     * @return 请求结果
     */
    public static ResultCode parser(int code) {
        // Covers 24 codes; any other value returns null, so callers must check for null. Example:
        // parser(302) gives LOGIN_CANCEL, but parser(310) gives null although
        // TAKEOVERCODE_LOGIN_SUCCESS uses 310, and parser(1010) gives null for both constants
        // sharing 1010.
        switch (code) {
            case 100:
                return PAY_SUCCESS;
            case 101:
                return PAY_FAILED;
            case 102:
                return PAY_CANCEL;
            case 200:
                return LOGOUT;
            case 300:
                return LOGIN_SUCCESS;
            case 301:
                return LOGIN_FAILED;
            case 302:
                return LOGIN_CANCEL;
            case 400:
                return INIT_SUCCESS;
            case 401:
                return INIT_FAILED;
            case 500:
                return EXIT_GAME;
            case 501:
                return EXIT_GAME_DIALOG;
            case 600:
                return SWITCH_USER_SUCCESS;
            case 601:
                return SWITCH_USER_FAILED;
            case 700:
                return PAY_HISTORY_SUCCESS;
            case 701:
                return PAY_HISTORY_FAILED;
            case 800:
                return GOODS_SUCCESS;
            case 801:
                return GOODS_FAILED;
            case 1101:
                return HOST_SUCCESS;
            case 1102:
                return HOST_FAILED;
            case 15000:
                return GET_DEEPLINK_SUCCESS;
            case 3010:
                return BINDACCOUNT_SUCCESS;
            case 3011:
                return BINDACCOUNT_FAILED;
            case 3020:
                return BINDINFO_SUCCESS;
            case 3021:
                return BINDINFO_FAILED;
            default:
                return null;
        }
    }

    /**
     * get method
     */
    public int getCode() {
        return this.code;
    }

    /**
     * get method
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * 重写toString
     */
    @Override
    public String toString() {
        // Example: LOGOUT.toString() yields Result{code=200, message='注销'}, with the message in
        // single quotes.
        return "Result{"
                + "code="
                + code
                + ", message='"
                + message
                + '\''
                + '}';
    }
}
