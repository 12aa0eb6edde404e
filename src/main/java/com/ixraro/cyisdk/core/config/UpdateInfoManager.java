/*
 * Fetches the app's version and online configuration from the billing server and keeps the parsed
 * results in one process-wide instance for later reads. requestUpdateInfo checks connectivity,
 * builds a comma-separated key list that includes a privacy key suffixed by the device language
 * from getLanguge, and starts an asynchronous GET. The response handler fills UpdateInfo from the
 * top-level fields, then routes each key_values entry to a field or parser before reporting
 * through handleCallback. Because mCallback is replaced on every call, overlapping requests all
 * report to the most recently passed callback. Until a response is parsed, the getters return null
 * or their defaults.
 */
package com.ixraro.cyisdk.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallbackAbs;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateInfoManager {

    /**
     * Both URLs come from the sdk_agreement_config entry, and their getters turn null into "".
     */
    private String privacyUrl;
    private String userUrl;
    /**
     * This is only set to true when the AD entry's value is "yes" or "true", compared without
     * regard to case; any other value sets it to false.
     */
    private boolean googleAdEnable = false;

    /**
     * Stays null until the first successful response with a body, and is replaced by a new object
     * on each such response.
     */
    private UpdateInfo mUpdateInfo;

    /**
     * Holds the language-specific privacy config, or the generic one when no language entry is
     * found. It is not cleared before a new parse, so a value from an earlier response survives
     * when a later response has no key_values.
     */
    private PrivacyConfigInfo privacyConfigInfo;

    /**
     * Both ad configs are recreated whenever key_values is present, so nothing carries over
     * between responses in that case.
     */
    private IronSourceConfig ironSourceConfig;
    private MaxAdConfig maxAdConfig;

    private JSONObject sdkEventSwitchJson;

    /**
     * The instance is created when the class loads, so the null branch in getInstance runs only if
     * this field is set to null.
     */
    private static UpdateInfoManager instance = new UpdateInfoManager();

    public static UpdateInfoManager getInstance() {
        if (instance == null) {
            synchronized (UpdateInfoManager.class) {
                if (instance == null) {
                    instance = new UpdateInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each key is sent in the request's keys parameter and matched exactly against the key field
     * of each key_values entry.
     */
    private static final String CONFIG_KEY_AD = "AD";
    private static final String CONFIG_KEY_SDK_AGREEMENT_CONFIG = "sdk_agreement_config";
    private static final String CONFIG_KEY_PRIVACY_CONFIG = "privacy_config";
    private static final String CONFIG_KEY_SDK_EVENT = "sdk_event";
    private static final String CONFIG_KEY_IRONSOURCE_APPKEY = "ad_ironsource_appkey";
    private static final String CONFIG_KEY_IRONSOURCE_CHANNEL_CONFIG = "ad_ironsource_channel_config";
    private static final String CONFIG_KEY_MAX_SDK_CONFIG = "ad_max_sdk_config";
    private static final String CONFIG_KEY_MAX_CHANNEL_CONFIG = "ad_max_channel_config";
    private static final String CONFIG_KEY_FIREBASE_CONFIG = "firebase_config";

    /**
     * Set at the start of requestUpdateInfo; handleCallback depends on it being set before any
     * response arrives.
     */
    private ISDKCallback mCallback;

    /**
     * getLanguge scans these in order with a substring test and stops at the first match, so
     * "pt_br" gives "pt". The "zh-tw" entry can only match "zh" first, so Traditional Chinese is
     * detected earlier by a separate check.
     */
    private static final String[] LANGUAGE = {"en", "de", "es", "fr", "it", "ja", "ko", "pt", "ru", "tr", "zh", "zh-tw"};

    public void requestUpdateInfo(final Context context, final ISDKCallbackAbs<UpdateInfoManager> callback) {
        LogUtil.d("requestUpdateInfo start");
        // The callback is stored before the network check, but the no-network error goes straight
        // to callback.onError rather than through handleCallback.
        mCallback = callback;
        if (!NetWorkUtil.isNetworkConnected(context)) {
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_NET_WORK, context.getString(ResourcesUtil.getString("isdk_core_net_error_hint"))));
            return;
        }
        try {
            // For a French device this is "privacy_config_fr", which can never equal the plain
            // "privacy_config" key.
            String keyPrivacyConfig = CONFIG_KEY_PRIVACY_CONFIG + "_" + getLanguge();
            RequestParams params = new RequestParams();
            params.put("app_version", AppInfoUtil.getVersionName(context));
            // Both the generic and the language-specific privacy keys are requested, so the
            // fallback after the loop has a generic value to use.
            String keys = CONFIG_KEY_AD + "," + CONFIG_KEY_SDK_AGREEMENT_CONFIG + "," + CONFIG_KEY_PRIVACY_CONFIG + "," + keyPrivacyConfig + "," + CONFIG_KEY_SDK_EVENT +
                    "," + CONFIG_KEY_IRONSOURCE_APPKEY + "," + CONFIG_KEY_IRONSOURCE_CHANNEL_CONFIG + "," + CONFIG_KEY_MAX_SDK_CONFIG + "," + CONFIG_KEY_MAX_CHANNEL_CONFIG + "," + CONFIG_KEY_FIREBASE_CONFIG;
            params.put("keys", keys);
            // The URL is the billing base plus a fixed path, and the channel ID is passed as a
            // separate argument to HttpUtil.get.
            HttpUtil.get(context, AppInfoUtil.getUrlBilling() + "/cyou/version/getNewVersion.json", AppInfoUtil.getChannelID(), params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Forwards the HTTP lifecycle to the caller so it can show and hide progress
                    // around the request.
                    callback.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    callback.onFinish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d("Get NewVersion form server post:onSuccess");

                    try {
                        String content = "";
                        if (responseBody != null) {
                            // The body is decoded with the platform's default charset.
                            content = new String(responseBody);
                            LogUtil.d("Get NewVersion form server success content: " + content);
                            JSONObject object = new JSONObject(content);
                            mUpdateInfo = new UpdateInfo();
                            // getString and getInt throw if a field is missing, which leads to
                            // error 4011. All six top-level fields are therefore required, even
                            // when key_values is present.
                            mUpdateInfo.setDownload_url(object.getString("download_url"));
                            mUpdateInfo.setUpdate_level(object.getInt("update_level"));
                            mUpdateInfo.setApp_new_version(object.getString("app_new_version"));
                            mUpdateInfo.setUpdate_title(object.getString("update_title"));
                            mUpdateInfo.setUpdate_description(object.getString("update_description"));
                            mUpdateInfo.setPackage_size(object.getInt("package_size"));

                            // key_values is optional. Without it, the privacy, ad and event fields
                            // keep whatever earlier responses set.
                            if (object.has("key_values")) {
                                ironSourceConfig = new IronSourceConfig();
                                maxAdConfig = new MaxAdConfig();
                                JSONArray keyJsonArray = object.getJSONArray("key_values");
                                // The generic privacy config is collected separately and applied
                                // only after the loop, so the order of entries in the array does
                                // not matter.
                                PrivacyConfigInfo defaultPrivacyConfigInfo = null;

                                for (int i = 0; i < keyJsonArray.length(); i++) {
                                    JSONObject mJsonObject = keyJsonArray.getJSONObject(i);
                                    String mKey = mJsonObject.optString("key");
                                    String mValue = mJsonObject.optString("value");
                                    // An unrecognized key falls through every branch and is
                                    // ignored. optString returns "" for a missing key or value.
                                    if (mKey.equals(CONFIG_KEY_AD)) {
                                        setGoogleAdEnable(mValue.equalsIgnoreCase("yes") || mValue.equalsIgnoreCase("true"));
                                    } else if (mKey.equals(CONFIG_KEY_SDK_AGREEMENT_CONFIG)) {
                                        // A value here that is not a JSON object throws and fails
                                        // the whole response with 4011. The same holds for
                                        // sdk_event and ad_max_sdk_config. Privacy and IronSource
                                        // channel values are parsed by helpers that catch their
                                        // own errors.
                                        JSONObject mSdkAgreementObject = new JSONObject(mValue);
                                        setPrivacyUrl(mSdkAgreementObject.optString("sdk_privacy_url"));
                                        setUserUrl(mSdkAgreementObject.optString("sdk_user_url"));
                                    } else if (mKey.equals(keyPrivacyConfig)) {
                                        privacyConfigInfo = parsePrivacyConfig(mValue);
                                    } else if (mKey.equals(CONFIG_KEY_PRIVACY_CONFIG)) {
                                        defaultPrivacyConfigInfo = parsePrivacyConfig(mValue);
                                    } else if (mKey.equals(CONFIG_KEY_SDK_EVENT)) {
                                        sdkEventSwitchJson = new JSONObject(mValue);
                                    } else if (mKey.equals(CONFIG_KEY_IRONSOURCE_APPKEY)) {
                                        // The app key comes from its own entry, while the
                                        // remaining IronSource fields come from the channel config
                                        // entry below.
                                        ironSourceConfig.setAppkey(mValue);
                                    } else if (mKey.equals(CONFIG_KEY_IRONSOURCE_CHANNEL_CONFIG)) {
                                        setIronSourceConfig(ironSourceConfig, mValue);
                                    } else if (mKey.equals(CONFIG_KEY_MAX_SDK_CONFIG)) {
                                        JSONObject maxSdkConfigJson = new JSONObject(mValue);
                                        maxAdConfig.setSdkKey(maxSdkConfigJson.optString("sdk_key"));
                                        maxAdConfig.setRewardAdUnitId(maxSdkConfigJson.optString("reward_ad_unit_id"));
                                        // The privacy sub-object is optional; when it is absent,
                                        // the fresh MaxAdConfig keeps its default privacy fields.
                                        JSONObject privacyJson = maxSdkConfigJson.optJSONObject("privacy");
                                        if (null != privacyJson) {
                                            maxAdConfig.setPrivacyUrl(privacyJson.optString("privacyUrl"));
                                            maxAdConfig.setTermsUrl(privacyJson.optString("termsUrl"));
                                            maxAdConfig.setHasUserConsent(privacyJson.optBoolean("hasUserConsent"));
                                            maxAdConfig.setDoNotSell(privacyJson.optBoolean("doNotSell"));
                                        }
                                    } else if (mKey.equals(CONFIG_KEY_MAX_CHANNEL_CONFIG)) {
                                        setMaxConfig(maxAdConfig, mValue);
                                    } else if (mKey.equals(CONFIG_KEY_FIREBASE_CONFIG)) {
                                        // This branch has its own try, so a malformed Firebase
                                        // entry is only logged and the loop goes on to the next
                                        // entry.
                                        try {
                                            JSONObject firebaseJson = new JSONObject(mValue);
                                            // Auto collection defaults to true when the key is
                                            // missing, and the result is persisted through
                                            // SPUtils.
                                            boolean autoCollectData = firebaseJson.optBoolean("autoCollectData", true);
                                            SPUtils.setFirebaseAutoCollectData(context, autoCollectData);
                                        } catch (Exception e) {
                                            LogUtil.e("OnlineConfig requestOnlineConfig read exception: " + e.getMessage());
                                        }
                                    }
                                }

                                // parsePrivacyConfig returns null on a parse failure, so a
                                // malformed language entry also falls back to the generic one,
                                // which may itself be null.
                                if (privacyConfigInfo == null) {
                                    privacyConfigInfo = defaultPrivacyConfigInfo;
                                }
                            }
                            // The singleton itself is passed as the success data, so callers read
                            // results through the getters.
                            handleCallback(ReturnCodeConstants.SUCCESS, "", getInstance());
                        } else {
                            handleCallback(4011, "requet Update info failed!", null);
                        }

                    } catch (Exception e) {
                        LogUtil.e("OnlineConfig requestOnlineConfig read exception: " + e.getMessage());
                        handleCallback(4011, e.getMessage(), null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.d("Get NewVersion form server post:onFailure");
                    String content = "";
                    if (responseBody != null) {
                        content = new String(responseBody);
                    }
                    // A null error message is appended as the text "null" by string concatenation.
                    content += error.getMessage();
                    LogUtil.d("onFailure content: " + content);
                    handleCallback(4011, content, null);
                }
            });
        } catch (Exception e) {
            LogUtil.e("OnlineConfig requestOnlineConfig exception: " + e.getMessage());
            handleCallback(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error")), null);
        }
    }

    public boolean isGoogleAdEnable() {
        return googleAdEnable;
    }

    public void setGoogleAdEnable(boolean googleAdEnable) {
        this.googleAdEnable = googleAdEnable;
    }

    /**
     * Returns "" instead of null, so callers can test for emptiness without a null check.
     */
    public String getPrivacyUrl() {
        return privacyUrl == null ? "" : privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getUserUrl() {
        return userUrl == null ? "" : userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public UpdateInfo getUpdateInfo() {
        return mUpdateInfo;
    }

    public PrivacyConfigInfo getPrivacyConfigInfo() {
        return privacyConfigInfo;
    }

    public JSONObject getSdkEventSwitchJson() {
        return sdkEventSwitchJson;
    }

    public IronSourceConfig getIronSourceConfig() {
        return ironSourceConfig;
    }

    public MaxAdConfig getMaxAdConfig() {
        return maxAdConfig;
    }

    /**
     * Routes the result to the stored callback: SUCCESS delivers the data, and any other code is
     * wrapped in an ISDKException together with its message.
     */
    private <T> void handleCallback(int resultCode, String message, T data) {
        if (resultCode == ReturnCodeConstants.SUCCESS) {
            mCallback.onSuccess(data);
        } else {
            mCallback.onError(new ISDKException(resultCode, message));
        }
    }

    /**
     * Returns null when the value is not valid JSON. Otherwise every missing field becomes "" or
     * false through the opt calls.
     */
    private PrivacyConfigInfo parsePrivacyConfig(String value) {
        PrivacyConfigInfo configInfo = null;
        try {
            PrivacyConfigInfo privacyConfigInfo = new PrivacyConfigInfo();
            JSONObject privacyObject = new JSONObject(value);
            privacyConfigInfo.setPrivacyTitle(privacyObject.optString("privacy_title"));
            privacyConfigInfo.setPrivacyContent(privacyObject.optString("privacy_content"));
            privacyConfigInfo.setPrivacyVersion(privacyObject.optString("privacy_version"));
            privacyConfigInfo.setPrivacyAgreeText(privacyObject.optString("privacy_agree_text"));
            privacyConfigInfo.setPrivacyDisAgreeText(privacyObject.optString("privacy_disagree_text"));
            privacyConfigInfo.setPrivacyContentUrlencode(privacyObject.optBoolean("privacy_content_urlencode"));

            // The URL and name fields may each hold several entries separated by "|", and both are
            // split the same way.
            privacyConfigInfo.setPrivacyUrl(getSpiltString(privacyObject.optString("privacy_url")));
            privacyConfigInfo.setPrivacyName(getSpiltString(privacyObject.optString("privacy_name")));
            // The warning texts are kept in their own WarnTipInfo object attached to the privacy
            // config.
            WarnTipInfo warnTipInfo = new WarnTipInfo();
            warnTipInfo.setWarnTitle(privacyObject.optString("warn_title"));
            warnTipInfo.setWarnContent(privacyObject.optString("warn_content"));
            warnTipInfo.setWarnBackText(privacyObject.optString("warn_back_text"));
            warnTipInfo.setWarnExitText(privacyObject.optString("warn_exit_text"));
            privacyConfigInfo.setWarnTipInfo(warnTipInfo);
            configInfo = privacyConfigInfo;
        } catch (Exception e) {
            LogUtil.e("OnlineConfig privacyConfigInfo read exception: " + e.getMessage());
        }
        return configInfo;
    }

    /**
     * Splits on a literal "|". For example, "a|b" gives [a, b], "a" gives [a], and an empty or
     * null input gives an empty list. With a separator the list comes from Arrays.asList and has a
     * fixed size. String.split also drops trailing empty parts, so "a|b|" gives [a, b].
     */
    private List<String> getSpiltString(String sourceString) {
        List<String> resultList = new ArrayList<String>();
        if (!TextUtils.isEmpty(sourceString)) {
            if (sourceString.contains("|")) {
                String[] sourceStrArray = sourceString.split("\\|");
                resultList = Arrays.asList(sourceStrArray);
            } else {
                resultList.add(sourceString);
            }
        }

        return resultList;
    }

    /**
     * Maps the lowercased device language to a request suffix. For example, "zh_hans_cn" reaches
     * the LANGUAGE scan and returns "zh", and "nl_nl" matches nothing and returns "en".
     */
    private static String getLanguge() {
        String nLanguge = "en";
        // 'zh-rtw', 'zh-rhk', 'zh-rmo'
        String DeviceLanguage = SystemUtils.getDeviceLanguage().toLowerCase();
        LogUtil.d("DeviceLanguage = " + DeviceLanguage);

        // Any value ending in "hant" counts as Traditional Chinese, regardless of region.
        boolean isSpecalLanguge = DeviceLanguage.endsWith("hant");
        // These region forms are matched by substring, so "zh_hk" and "zh-rtw" both give "zh-tw".
        // This check runs before the LANGUAGE scan, which would otherwise match "zh" first.
        String[] LANGUAGE_SP = {"zh-rtw", "zh_rtw", "zh_tw", "zh-rhk", "zh_rhk", "zh_hk", "zh_mo", "zh_rmo", "zh-rmo"};
        for (String supLanguge : LANGUAGE_SP) {
            if (DeviceLanguage.contains(supLanguge)) {
                isSpecalLanguge = true;
                break;
            }
        }
        if (isSpecalLanguge) {
            return "zh-tw";
        }

        boolean isSupportedLanguge = false;
        for (String supLanguge : LANGUAGE) {
            if (DeviceLanguage.contains(supLanguge)) {
                isSupportedLanguge = true;
                nLanguge = supLanguge;
                break;
            }
        }
        // nLanguge already starts as "en", so this branch only restates the default.
        if (!isSupportedLanguge) {
            nLanguge = "en";
        }

        return nLanguge;
    }

    /**
     * Copies each channel flag as a string, with "" when it is absent. A value that is not a JSON
     * object throws at construction, so nothing is set and only an error is logged.
     */
    private void setIronSourceConfig(IronSourceConfig config, String value) {
        try {
            JSONObject adChannelJson = new JSONObject(value);
            LogUtil.i("adChannelJson = " + adChannelJson);

            config.setIronSource_Consent(adChannelJson.optString("IronSource_Consent", ""));
            config.setIronSource_DoNotSell(adChannelJson.optString("IronSource_DoNotSell", ""));
            config.setIronSource_DeviceIdOptout(adChannelJson.optString("IronSource_DeviceIdOptout", ""));
            config.setIronSource_IsChildDirected(adChannelJson.optString("IronSource_IsChildDirected", ""));
            config.setIronSource_GoogleFamilySelfCertifiedSDKS(adChannelJson.optString("IronSource_GoogleFamilySelfCertifiedSDKS", ""));

            config.setAppLovin_AgeRestrictedUser(adChannelJson.optString("AppLovin_AgeRestrictedUser", ""));
            config.setBidMachine_COPPA(adChannelJson.optString("BidMachine_COPPA", ""));
            config.setChartboost_Coppa(adChannelJson.optString("Chartboost_Coppa", ""));

            config.setAdMob_TFCD(adChannelJson.optString("AdMob_TFCD", ""));
            config.setAdMob_TFUA(adChannelJson.optString("AdMob_TFUA", ""));
            config.setAdMob_MaxContentRating(adChannelJson.optString("AdMob_MaxContentRating", ""));

            config.setDT_IsChild(adChannelJson.optString("DT_IsChild", ""));
            config.setDT_COPPA(adChannelJson.optString("DT_COPPA", ""));

            config.setHyprMX_ageRestricted(adChannelJson.optString("HyprMX_ageRestricted", ""));
            config.setInMobi_AgeRestricted(adChannelJson.optString("InMobi_AgeRestricted", ""));
            config.setVungle_coppa(adChannelJson.optString("Vungle_coppa", ""));

            config.setMeta_IS_CacheFlag(adChannelJson.optString("Meta_IS_CacheFlag", ""));
            config.setMETA_Mixed_Audience(adChannelJson.optString("META_Mixed_Audience", ""));

            config.setMintegral_COPPA(adChannelJson.optString("Mintegral_COPPA", ""));
            config.setMoloco_COPPA(adChannelJson.optString("Moloco_COPPA", ""));
            config.setPangle_COPPA(adChannelJson.optString("Pangle_COPPA", ""));
            config.setUnityAds_coppa(adChannelJson.optString("UnityAds_coppa", ""));
            config.setYandex_COPPA(adChannelJson.optString("Yandex_COPPA", ""));

            config.setLevelPlay_ChildDirected(adChannelJson.optString("LevelPlay_ChildDirected", ""));

            // A missing or empty array is stored as null rather than as an empty list. Each array
            // element is read with optString, so non-string elements are converted to text.
            JSONArray googleContentMappingJsonArray = adChannelJson.optJSONArray("Google_Content_Mapping");
            if (null != googleContentMappingJsonArray && googleContentMappingJsonArray.length() > 0) {
                List<String> googleContentMappingList = new ArrayList<>();
                for (int i = 0; i < googleContentMappingJsonArray.length(); i++) {
                    googleContentMappingList.add(googleContentMappingJsonArray.optString(i));
                }
                config.setGoogle_Content_Mapping(googleContentMappingList);
            } else {
                config.setGoogle_Content_Mapping(null);
            }
        } catch (Exception e) {
            LogUtil.e("解析Ironsource在线配置失败：" + e);
        }
    }

    private void setMaxConfig(MaxAdConfig config, String value) {
    }
}
