/*
 * Parses one JSON configuration object into read-only fields when it is constructed, and keeps the
 * object itself for getJson. Required entries are read with getString or getJSONObject. A missing
 * appKey, appSecret, channelId, cmbiChannelId, BIuploadUrl, BIAppkey or appId, or a missing
 * billing_url or account_url under release_mode or debug_mode, makes the constructor throw
 * JSONException, and no instance is created. Every other entry is read with opt methods and falls
 * back to an empty string, false or null. Getters for several text fields and both login lists add
 * a further fallback, so they never return null.
 */
package com.ixraro.cyisdk.core.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Param {
    /**
     * The same JSONObject passed to the constructor, not a copy; getJson hands it out, and edits
     * made through it do not reach the fields already parsed.
     */
    private final JSONObject jsonParam;
    private final String appKey;
    private final String appId;
    private final String BIAppkey;
    private final String appSecret;
    private final String channelId;
    private final String cmbiChannelId;
    private final String BIupload_url;
    private final boolean is_takeOverCode_login;
    private final boolean is_korea_process;
    private final String appRegion;
    /**
     * Null when loginChannels or the matching array is absent; the getters replace null with an
     * empty array.
     */
    private final JSONArray verticalLoginTypes;
    private final JSONArray horizontalLoginTypes;
    private final String billing_release_url;
    private final String account_release_url;
    private final String billing_debug_url;
    private final String account_debug_url;
    private final String appleClient;
    private final String plugCafeId;
    private final String plugClientId;
    private final String plugClientSecret;
    private final String customerServiceAppKey;
    private final String customerServiceDomain;
    private final String customerServiceAppId;
    private final boolean enableCustomerServicePush;
    private final boolean googleADEnable;
    //AppsFlyer参数
    private final String appsFlyerDevKey;
    //crashsight参数
    private final String crashsightSeverUrl;
    private final String crashsightAppId;
    //facebookBusiness, 默认不启用
    private final boolean enableFacebookBusiness;
    //ironsource
    private final String ironsourceAppkey;


    private final String maxSdkKey;
    private final String maxRewardAdUnitId;

    private final boolean debugMode;

    /**
     * The required keys are read first, in the order appKey, appSecret, channelId, cmbiChannelId,
     * BIuploadUrl, BIAppkey, appId, so parsing stops at the first one that is missing.
     */
    public Param(JSONObject object) throws JSONException {
        jsonParam = object;
        appKey = object.getString("appKey");
        appSecret = object.getString("appSecret");
        channelId = object.getString("channelId");
        cmbiChannelId = object.getString("cmbiChannelId");
        BIupload_url = object.getString("BIuploadUrl");
        BIAppkey = object.getString("BIAppkey");
        appId = object.getString("appId");
        is_takeOverCode_login = object.optBoolean("is_takeOverCode_login");
        is_korea_process = object.optBoolean("is_korea_process");
        appRegion = object.optString("appRegion");
        // getJSONObject throws when release_mode or debug_mode is missing or is not an object,
        // before any URL inside it is read; each nested URL is then required as well.
        billing_release_url = object.getJSONObject("release_mode").getString("billing_url");
        account_release_url = object.getJSONObject("release_mode").getString("account_url");
        billing_debug_url = object.getJSONObject("debug_mode").getString("billing_url");
        account_debug_url = object.getJSONObject("debug_mode").getString("account_url");
        appleClient = object.optString("appleClient");
        plugCafeId = object.optString("plugCafeId");
        plugClientId = object.optString("plugClientId");
        plugClientSecret = object.optString("plugClientSecret");
        customerServiceAppKey = object.optString("customerServiceAppKey");
        customerServiceDomain = object.optString("customerServiceDomain");
        customerServiceAppId = object.optString("customerServiceAppId");
        enableCustomerServicePush = object.optBoolean("enableCustomerServicePush");
        googleADEnable = object.optBoolean("google_ad_enable");
        // The JSON key is spelled appsFylerDevKey, so a config written with the field's spelling
        // appsFlyerDevKey is not found and the value becomes an empty string.
        appsFlyerDevKey = object.optString("appsFylerDevKey");
        // loginChannels is optional; even when it is present, vertical or horizontal may be
        // missing and then yields null.
        JSONObject jsonAllAccounts = object.optJSONObject("loginChannels");
        // Final fields must be assigned on every path, which is why the else branch sets both
        // login arrays to null explicitly.
        if (jsonAllAccounts != null) {
            verticalLoginTypes = jsonAllAccounts.optJSONArray("vertical");
            horizontalLoginTypes = jsonAllAccounts.optJSONArray("horizontal");
        } else {
            verticalLoginTypes = null;
            horizontalLoginTypes = null;
        }

        //crashsight配置
        crashsightSeverUrl = object.optString("crashsight_url");
        crashsightAppId = object.optString("crashsight_appId");
        //facebook Business
        enableFacebookBusiness = object.optBoolean("enable_facebook_business", false);
        //ironsource appkey
        ironsourceAppkey = object.optString("ironsourceAppkey");
        //maxSDKkey & maxRewardAdUnitId
        maxSdkKey = object.optString("maxSdkKey");
        maxRewardAdUnitId = object.optString("maxRewardAdUnitId");
        // debug defaults to false when absent, like enable_facebook_business above; isDebugMode
        // returns this value unchanged.
        debugMode = object.optBoolean("debug", false);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getBIAppKey() {
        return BIAppkey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCmbiChannelId() {
        return cmbiChannelId;
    }

    public String getBIupload_url() {
        return BIupload_url;
    }


    public boolean getIs_takeOverCode_login() {
        return is_takeOverCode_login;
    }

    public boolean getIs_korea_process() {
        return is_korea_process;
    }


    /**
     * Falls back to an empty string when the field is null. getAppleClient, the plug getters and
     * the customer service getters follow the same pattern, while getAppsFlyerDevKey and the
     * crashsight, ironsource and max getters return the field unchanged.
     */
    public String getAppRegion() {
        return appRegion == null ? "" : appRegion;
    }


    /**
     * When the field is null, this builds a new empty JSONArray on every call, so entries a caller
     * adds to it are lost; only an array that came from the JSON is shared with jsonParam.
     */
    public JSONArray getVerticalLoginTypes() {
        return verticalLoginTypes == null ? new JSONArray() : verticalLoginTypes;
    }

    public JSONArray getHorizontalLoginTypes() {
        return horizontalLoginTypes == null ? new JSONArray() : horizontalLoginTypes;
    }


    public String getBilling_release_url() {
        return billing_release_url;
    }

    public String getAccount_release_url() {
        return account_release_url;
    }

    public String getBilling_debug_url() {
        return billing_debug_url;
    }

    public String getAccount_debug_url() {
        return account_debug_url;
    }

    public String getAppleClient() {
        return appleClient == null ? "" : appleClient;
    }

    /**
     * Returns the original object passed to the constructor, including keys this class does not
     * parse.
     */
    public JSONObject getJson() {
        return jsonParam;
    }

    public String getPlugCafeId() {
        return plugCafeId == null ? "" : plugCafeId;
    }

    public String getPlugClientId() {
        return plugClientId == null ? "" : plugClientId;
    }

    public String getPlugClientSecret() {
        return plugClientSecret == null ? "" : plugClientSecret;
    }

    public String getcustomerServiceAppKey() {
        return customerServiceAppKey == null ? "" : customerServiceAppKey;
    }

    public String getcustomerServiceAppId() {
        return customerServiceAppId == null ? "" : customerServiceAppId;
    }

    public String getcustomerServiceDomain() {
        return customerServiceDomain == null ? "" : customerServiceDomain;
    }

    /**
     * 是否启用客服自带的推送功能
     */
    public boolean getEnableCustomerServicePush() {
        return enableCustomerServicePush;
    }

    /**
     * 是否启用Google广告
     */
    public boolean getEnableGoogleAd() {
        return googleADEnable;
    }

    public String getAppsFlyerDevKey() {
        return appsFlyerDevKey;
    }

    public String getCrashsightSeverUrl() {
        return crashsightSeverUrl;
    }

    public String getCrashsightAppId() {
        return crashsightAppId;
    }

    /**
     * 是否启用facebook business
     */
    public boolean getEnableFacebookBusiness() {
        return enableFacebookBusiness;
    }

    public String getIronsourceAppkey() {
        return ironsourceAppkey;
    }

    public String getMaxRewardAdUnitId() {
        return maxRewardAdUnitId;
    }

    public String getMaxSdkKey() {
        return maxSdkKey;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Unlike the getters, prints the raw fields, so absent login lists show as null instead of [];
     * it also includes the whole jsonParam.
     */
    @Override
    public String toString() {
        return "Param{" +
                "account_debug_url='" + account_debug_url + '\'' +
                ", jsonParam=" + jsonParam +
                ", appKey='" + appKey + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", channelId='" + channelId + '\'' +
                ", cmbiChannelId='" + cmbiChannelId + '\'' +
                ", BIupload_url='" + BIupload_url + '\'' +
                ", BIAppkey='" + BIAppkey + '\'' +
                ", appId='" + appId + '\'' +
                ", is_takeOverCode_login=" + is_takeOverCode_login +
                ", is_korea_process=" + is_korea_process +
                ", appRegion='" + appRegion + '\'' +
                ", verticalLoginTypes=" + verticalLoginTypes +
                ", horizontalLoginTypes=" + horizontalLoginTypes +
                ", billing_release_url='" + billing_release_url + '\'' +
                ", account_release_url='" + account_release_url + '\'' +
                ", billing_debug_url='" + billing_debug_url + '\'' +
                ", appleClient='" + appleClient + '\'' +
                ", plugCafeId='" + plugCafeId + '\'' +
                ", plugClientId='" + plugClientId + '\'' +
                ", plugClientSecret='" + plugClientSecret + '\'' +
                ", customerServiceAppKey='" + customerServiceAppKey + '\'' +
                ", customerServiceDomain='" + customerServiceDomain + '\'' +
                ", customerServiceAppId='" + customerServiceAppId + '\'' +
                ", enableCustomerServicePush=" + enableCustomerServicePush +
                ", googleADEnable=" + googleADEnable +
                ", appsFlyerDevKey='" + appsFlyerDevKey + '\'' +
                ", crashsightSeverUrl='" + crashsightSeverUrl + '\'' +
                ", crashsightAppId='" + crashsightAppId + '\'' +
                ", enableFacebookBusiness=" + enableFacebookBusiness +
                ", ironsourceAppkey='" + ironsourceAppkey + '\'' +
                ", maxSdkKey='" + maxSdkKey + '\'' +
                ", maxRewardAdUnitId='" + maxRewardAdUnitId + '\'' +
                ", debugMode=" + debugMode +
                '}';
    }
}
