/*
 * Names the SDK flow steps that are logged, pairing the name for when a step begins with the name
 * for when it ends; view-like steps pair show with close instead. Single-point steps, such as
 * logout and the click events, have an empty end name, and EXTEND has neither name.
 */
package com.ixraro.cyisdk.mbi.sdkevent;

public enum EventType {
    INIT_SDK("init_start", "init_end"),
    SYS_QUERY("sysquery_start", "sysquery_end"),
    PRIVACY("privacy_start", "privacy_end"),
    NEW_VERSION("newversion_start", "newversion_end"),
    UPDATE("update_start", "update_end"),
    LOGIN("login_start", "login_end"),
    LOGIN_FACEBOOK("login_facebook_start", "login_facebook_end"),
    LOGIN_GOOGLE("login_google_start", "login_google_end"),
    LOGIN_GUEST("login_guest_start", "login_guest_end"),
    LOGIN_TWITTER("login_twitter_start", "login_twitter_end"),
    LOGIN_APPLE("login_apple_start", "login_apple_end"),
    LOGIN_EMAIL("login_email_start", "login_email_end"),
    LOGIN_YJCODE("login_yjcode_start", "login_yjcode_end"),
    LOGIN_AUTO("login_auto_start", "login_auto_end"),
    LOGIN_EMAIL_HISTORY("login_email_history_start", "login_email_history_end"),
    LOGIN_EMAIL_REGISTER("login_email_registe_start", "login_email_registe_end"),
    LOGIN_FACEBOOK_CUSTOM("login_facebook_custom_start", "login_facebook_custom_end"),
    LOGIN_GOOGLE_CUSTOM("login_google_custom_start", "login_google_custom_end"),
    LOGIN_GUEST_CUSTOM("login_guest_custom_start", "login_guest_custom_end"),
    LOGIN_TWITTER_CUSTOM("login_twitter_custom_start", "login_twitter_custom_end"),
    LOGIN_APPLE_CUSTOM("login_apple_custom_start", "login_apple_custom_end"),
    LOGIN_EMAIL_CUSTOM("login_email_custom_start", "login_email_custom_end"),
    LOGIN_YJCODE_CUSTOM("login_yjcode_custom_start", "login_yjcode_custom_end"),
    LOGIN_AUTO_CUSTOM("login_auto_custom_start", "login_auto_custom_end"),
    LOGIN_VIEW_SHOW("loginView_show", "loginView_close"),
    LOGOUT("logout",""),
    BIND("bind_start", "bind_end"),
    BIND_FACEBOOK_CLICK("bind_facebook_click", ""),
    BIND_GOOGLE_CLICK("bind_google_click", ""),
    BIND_TWITTER_CLICK("bind_twitter_click", ""),
    BIND_APPLE_CLICK("bind_apple_click", ""),
    BIND_EMAIL_CLICK("bind_email_click", ""),
    SHARE("share_start", "share_end"),
    SHARE_FACEBOOK_CLICK("share_facebook_click", ""),
    SHARE_TWITTER_CLICK("share_twitter_click", ""),
    PAY("pay_start", "pay_end"),
    GOODS_LIST("goodslist_start", "goodslist_end"),
    LOCAL_GOODS_LILST("local_goodslist_start", "local_goodslist_end"),
    PATCH("patch_start", "patch_end"),
    /**
     * EXTEND uses the no-argument constructor, so getStart and getEnd both return null for it; any
     * code that builds event names from these getters must handle that case.
     */
    EXTEND,
    QUESTION_CLICK("question_click",""),
    QUESTION("question_start", "question_end"),
    QUESTION_SHOW("question_show", "question_close"),
    CUSTOMER_SERVICE_SHOW("customerservice_show", "customerservice_close"),
    CUSTOMER_SERVICE_CLICK("customerservice_click", "");
    /**
     * start and end are set only by the two-argument constructor and never change afterwards.
     */
    private String start;
    private String end;

    EventType() {
    }

    EventType(String start, String end) {
        this.start = start;
        this.end = end;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
