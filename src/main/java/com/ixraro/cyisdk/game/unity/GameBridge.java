/*
 * Static entry points for a Unity game: each method logs its call and forwards the arguments to a
 * feature helper (account, pay, BI, social, push, ad, attribution, questionnaire, config) or to
 * the CYISDKPlatform singleton. Two static fields, the current Activity and the result listener,
 * are read at every call and passed along, so setActivity and setCallback must run before initSDK
 * and the other calls; until then those calls receive null. Value getters such as getAppkey or
 * getRateTimes return their result directly. Calls that pass the listener leave the reporting of
 * results to the helper. Calls without it, such as logout, showAd or the event-logging methods,
 * get nothing back through this class.
 */
package com.ixraro.cyisdk.game.unity;

import android.app.Activity;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.function.BridgeAccount;
import com.ixraro.cyisdk.game.unity.function.BridgeAd;
import com.ixraro.cyisdk.game.unity.function.BridgeAppsflyer;
import com.ixraro.cyisdk.game.unity.function.BridgeBI;
import com.ixraro.cyisdk.game.unity.function.BridgeConfig;
import com.ixraro.cyisdk.game.unity.function.BridgePay;
import com.ixraro.cyisdk.game.unity.function.BridgePush;
import com.ixraro.cyisdk.game.unity.function.BridgeSocial;
import com.ixraro.cyisdk.game.unity.function.BridgeWJX;

/**
 * <p>Title:GameBridge</p>
 * <p>功能描述：{@link GameBridge}</p>
 * <p>说明：游戏与SDK的桥接类</p>
 */
public class GameBridge {

    // Activity
    private static Activity mActivity;
    // Unity回调
    private static OnSdkResultListener callback;

    /**
     * 设置Unity 结果回调
     */
    public static void setCallback(OnSdkResultListener callback) {
        // Stored in a static field that later calls read when they run, so replacing it changes
        // the listener handed to later calls only; calls already forwarded keep the one they were
        // given.
        GameBridge.callback = callback;
    }

    /**
     * 设置 U3D当前Activity
     */
    public static void setActivity(Activity activity) {
        // The Activity is read when each later call runs rather than captured here, so after the
        // game switches Activity this must be called again or helpers get the old one.
        mActivity = activity;
    }

    /**
     * 初始化SDK
     */
    public static void initSDK(final String biName) {
        LogUtil.i("initSDK() start; biName = " + biName);
        // Needs setActivity and setCallback first, because both static fields are read here and
        // passed straight on with biName.
        BridgeAccount.initSDK(mActivity, biName, callback);
    }

    /**
     * 登录
     */
    public static void login() {
        LogUtil.i("login() start;");
        // The login result goes only to the listener stored by setCallback; this method returns
        // nothing itself.
        BridgeAccount.login(mActivity, callback);
    }

    /**
     * 登出
     */
    public static void logout() {
        LogUtil.i("logout() start;");
        // No listener is passed, so this class reports no logout outcome.
        BridgeAccount.logout(mActivity);
    }

    /**
     * 账号绑定
     *
     * @param bindType 绑定操作类型
     */
    public static void bindAccount(String bindType) {
        LogUtil.i("bindAccount() start; bindType = " + bindType);
        BridgeAccount.bindAccount(mActivity, bindType, callback);
    }

    /**
     * 获取绑定信息
     */
    public static void getBindInfo() {
        LogUtil.i("getBindInfo() start;");
        BridgeAccount.getBindInfo(mActivity, callback);
    }

    /**
     * 获取引继码
     *
     * @param password 设置的密码
     */
    public static void getTakeOverCode(String password) {
        // Only the method name is logged; the password is forwarded but not written to the log,
        // unlike the JSON logged by pay.
        LogUtil.i("getTakeOverCode() start;");
        BridgeAccount.getTakeOverCode(mActivity, password, callback);
    }

    /**
     * 引继码登录
     *
     * @param takeOverCode 引继码
     */
    public static void loginWithTakeOverCode(String takeOverCode) {
        // The code entered by the player is forwarded unchanged together with the current Activity
        // and listener.
        LogUtil.i("loginWithTakeOverCode() start;");
        BridgeAccount.loginWithTakeOverCode(mActivity, takeOverCode, callback);
    }

    /**
     * 更新引继码密码
     *
     * @param password 设置的密码
     */
    public static void updateTakeOverCodePassword(String password) {
        LogUtil.i("updateTakeOverCodePassword() start;");
        BridgeAccount.updateTakeOverCodePassword(mActivity, password, callback);
    }

    /**
     * 查询引继码
     */
    public static void searchTakeOverCode() {
        LogUtil.i("searchTakeOverCode() start;");
        BridgeAccount.searchTakeOverCode(mActivity, callback);
    }

    /**
     * 外部登录
     *
     * @param channel   登录渠道
     * @param type      登录渠道的子类型
     * @param token     登录渠道返回的token
     * @param ext_field 扩展字段
     */
    public static void extenalLogin(String channel, String type, String token, String ext_field) {
        LogUtil.i("extenalLogin() start;");
        // The method name keeps its spelling while the helper is externalLogin; no listener is
        // passed, so any outcome is not reported through this class.
        BridgeAccount.externalLogin(mActivity, channel, type, token, ext_field);
    }

    /**
     * 获取推广链接可携带数据
     */
    public static void getDeepLink() {
        // The only forwarding method in this class that writes no log line before its call.
        BridgeAccount.getDeepLink(mActivity, callback);
    }

    /**
     * 查询商品数据
     */
    public static void goodsData() {
        LogUtil.i("goodsData() start;");
        BridgePay.goodsData(mActivity, callback);
    }

    /**
     * 支付
     *
     * @param json 支付参数
     */
    public static void pay(String json) {
        // The whole payment JSON is written to the info log before it is forwarded.
        LogUtil.i("pay() start; json = " + json);
        BridgePay.pay(mActivity, json, callback);
    }

    /**
     * 补单
     */
    public static void patch() {
        LogUtil.i("patch() start;");
        BridgePay.patch(mActivity, callback);
    }

    /**
     * 获取后台商品列表
     */
    @Deprecated
    public static void getLocalGoodsList() {
        LogUtil.i("getLocalGoodsList() start;");
        // Forwards an empty string as the request JSON to the one-argument overload, so a call
        // through here writes the start log line twice.
        getLocalGoodsList("");
    }

    /**
     * 获取后台商品列表
     *
     * @param json 请求参数
     */
    public static void getLocalGoodsList(String json) {
        LogUtil.i("getLocalGoodsList() start;");
        BridgePay.getLocalGoodsList(mActivity, json, callback);
    }

    /**
     * 获取appkey
     */
    public static String getAppkey() {
        // Each call reads the platform singleton anew and returns the value synchronously; nothing
        // is cached in this class.
        return CYISDKPlatform.getInstance().getAppkey();
    }

    /**
     * 获取渠道ID
     */
    public static String getChannelId() {
        return CYISDKPlatform.getInstance().getChannelId();
    }

    /**
     * 获取DeviceId
     */
    public static String getDeviceId() {
        // Unlike getAppkey, this needs the stored Activity, so it receives null if setActivity has
        // not run.
        return CYISDKPlatform.getInstance().getDeviceId(mActivity);
    }

    /**
     * 获取MediaChannelId
     */
    public static String getMediaChannelId() {
        return CYISDKPlatform.getInstance().getMediaChannelId();
    }

    /**
     * 获取SDK版本号
     */
    public static String getSDKVersion() {
        return CYISDKPlatform.getInstance().getSDKVersion();
    }

    /**
     * 获取模式
     *
     * @return 渠道当前的模式
     */
    public static int getMode() {
        // Read from AppInfoUtil on each call and logged before it is returned.
        int mode = AppInfoUtil.getReleaseType();
        LogUtil.i("getMode() start;  mode = " + mode);
        return mode;
    }

    /**
     * 是否开启Log
     */
    public static boolean isLog() {
        // AppInfoUtil.isDebugMode is called twice, once for this log line and once for the return
        // value, so the two come from separate calls.
        LogUtil.i("isLog() start;  debugMode = " + AppInfoUtil.isDebugMode());
        return AppInfoUtil.isDebugMode();
    }

    /**
     * 获取IP
     */
    public static String getIp() {
        // Like getDeviceId, this depends on the stored Activity.
        return CYISDKPlatform.getInstance().getIP(mActivity);
    }

    /**
     * CYBIEvent Log接口调用
     *
     * @param eventCode 事件代码
     */
    public static void printGameEventLog(String eventCode) {
        LogUtil.i("printGameEventLog() start; eventCode = " + eventCode);
        BridgeBI.printGameEventLog(mActivity, eventCode);
    }

    /**
     * Facebook 打点接口调用
     *
     * @param key    事件代码
     * @param params 事件参数, Json字符串
     */
    public static void facebookEvent(String key, String params) {
        LogUtil.i("facebookEvent() start; key = " + key + ", json = " + params);
        BridgeBI.facebookEvent(mActivity, key, params);
    }

    /**
     * Firebase 打点接口调用
     *
     * @param eventName 事件名称
     * @param params    对应事件的参数, Json字符串
     */
    public static void firebaseEvent(String eventName, String params) {
        LogUtil.i("firebaseEvent() start; eventKey = " + eventName + ", eventContent = " + params);
        // No Activity is passed here, unlike facebookEvent; the event name and JSON parameters are
        // the only inputs.
        BridgeBI.firebaseEvent(eventName, params);
    }

    /**
     * 注册客服所需用户信息的调用
     *
     * @param userInfo 用户的详细信息, Json字符串
     */
    public static void setCustomerInfo(String userInfo) {
        LogUtil.i("setCustomerInfo() start; userInfo = " + userInfo);
        BridgeBI.setCustomerInfo(mActivity, userInfo);
    }

    /**
     * 进入客服的接口调用
     *
     * @param entranceId     入口ID
     * @param welcomeMessage 欢迎语
     */
    public static void enterCustomerService(String entranceId, String welcomeMessage) {
        LogUtil.i("enterCustomerService start entranceId = " + entranceId + ", welcomMessage = " + welcomeMessage);
        BridgeBI.enterCustomerService(mActivity, entranceId, welcomeMessage);
    }

    /**
     * 客服语言设置
     *
     * @param languageType 语言代码
     */
    public static void setCustomerServiceLanguage(String languageType) {
        LogUtil.i("setCustomerServiceLanguage() start; languageType = " + languageType);
        // Takes neither Activity nor listener; only the language code is forwarded.
        BridgeBI.setCustomerServiceLanguage(languageType);
    }

    /**
     * 进入客服的实时网络检测
     *
     * @param url 网络检测地址
     */
    public static void setCustomerServiceNetworkCheck(String url) {
        LogUtil.i("setCustomerServiceNetworkCheck() start; address = " + url);
        // The address is forwarded with the listener but without the Activity.
        BridgeBI.setCustomerServiceNetworkCheck(url, callback);
    }

    /**
     * 客服系统的关键节点调用
     *
     * @param action 关键节点执行的操作
     */
    public static void recordCriticalOperationLogOnCustomreService(String action) {
        LogUtil.i("recordCriticalOperationLogOnCustomreService() start; log = " + action);
        BridgeBI.recordCriticalOperationLogOnCustomreService(mActivity, action);
    }

    /**
     * 对没有授权的权限重新发起申请
     *
     * @param needPermission 未授权的权限申请标题内容
     * @param deniedMessage  未授权的权限申请消息内容
     * @param buttonText     未授权的权限申请按钮内容
     * @param info           请求授权dialog说明
     * @param permissions    授权的权限
     */
    public static void permissionReRequest(String needPermission, String deniedMessage, String buttonText, String info, String... permissions) {
        LogUtil.i("permissionReRequest() start;");
        // The permissions vararg is passed last, after the listener; a call with no permissions
        // forwards an empty array, not null.
        BridgeBI.permissionReRequest(mActivity, needPermission, deniedMessage, buttonText, info, callback, permissions);
    }

    /**
     * Facebook 邀请
     *
     * @param message    邀请信息
     * @param locationId CYLoginId
     */
    public static void FbInvite(String message, String locationId) {
        LogUtil.i("FbInvite() start; message = " + message + ", locationId" + locationId);
        // The locationId is appended to the log text directly after the label, with no separator
        // in between.
        BridgeSocial.FbInvite(mActivity, message, locationId, callback);
    }

    /**
     * Facebook 分享
     *
     * @param link       分享链接
     * @param imagePath  图片路径
     * @param locationId CYLoginId
     */
    public static void FbShare(String link, String imagePath, String locationId) {
        LogUtil.i("FbShare() start; link = " + link + "\uff0c imagePath = " + imagePath + ", locationId" + locationId);
        // The separator written to the log after the link is the full-width comma.
        BridgeSocial.FbShare(mActivity, link, imagePath, locationId, callback);
    }

    /**
     * 获取Facebook 好友数据
     */
    public static void getFacebookFriends() {
        LogUtil.i("getFacebookFriends() start;");
        BridgeSocial.getFacebookFriends(mActivity, callback);
    }

    /**
     * 获取Facebook 从邀请链接带入的数据
     */
    public static void getFacebookRequestData() {
        LogUtil.i("getFacebookRequestData() start");
        BridgeSocial.getFacebookRequestData(mActivity, callback);
    }

    /**
     * 获取APPLINKS带入的数据
     */
    public static void getFacebookApplinksData() {
        LogUtil.i("getFacebookApplinksData() start");
        BridgeSocial.getFacebookApplinksData(mActivity, callback);
    }

    /**
     * 获取当前登录的FACEBOOK信息
     */
    public static void getCurrentFacebookInfo() {
        LogUtil.i("getCurrentFacebookInfo() start");
        BridgeSocial.getCurrentFacebookInfo(mActivity, callback);
    }

    /**
     * twitter分享
     *
     * @param text 分享文本
     * @param url  分享链接
     * @param path 图片路径
     */
    public static void twitterShare(String text, String url, String path) {
        LogUtil.i("twitterShare() start; text = " + text + ", url = " + url + ", path = " + path);
        BridgeSocial.twitterShare(mActivity, text, url, path, callback);
    }

    /**
     * 弹出评分弹窗
     *
     * @param isDirectToStore 是否强制跳转商店
     */
    public static void goToRateWithDialog(boolean isDirectToStore) {
        LogUtil.i("goToRateWithDialog() start; isDirectToStore = " + isDirectToStore);
        // No listener is passed, so the dialog's outcome is not reported through this class.
        BridgeSocial.goToRateWithDialog(mActivity, isDirectToStore);
    }

    /**
     * 获取评分的次数
     *
     * @param rateTimeName 评分次数的记录名
     */
    public static int getRateTimes(String rateTimeName) {
        LogUtil.i("getRateTimes() start; rateTimeName = " + rateTimeName);
        // Returns the count synchronously; rateTimeName selects which stored counter is read.
        return BridgeSocial.getRateTimes(mActivity, rateTimeName);
    }

    /**
     * 获取FIREBASETOKEN
     */
    public static void getFirebaseToken() {
        LogUtil.i("getFirebaseToken() start");
        BridgePush.getFirebaseToken(mActivity, callback);
    }

    /**
     * 获取FIREBASEINSTANCEID
     */
    public static void getFirebaseInstanceID() {
        LogUtil.i("getFirebaseInstanceID() start");
        BridgePush.getFirebaseInstanceID(mActivity, callback);
    }

    /**
     * 接受PUSH消息
     */
    public static void receiveFirebaseMessage() {
        LogUtil.i("revicedFirebaseMessage() start");
        // The log line says revicedFirebaseMessage while the helper called is callFirebaseMessage,
        // so search logs for that text.
        BridgePush.callFirebaseMessage(mActivity, callback);
    }

    /**
     * 初始化广告
     *
     * @param json 广告ID
     */
    public static void initAd(String json) {
        LogUtil.i("initAd() start; adId = " + json);
        // Only this init call hands over the listener; showAd forwards just the placement ID.
        BridgeAd.initAd(json, callback);
    }

    /**
     * 播放广告
     *
     * @param plamentId 广告ID
     */
    public static void showAd(String plamentId) {
        LogUtil.i("showAd() start; adId = " + plamentId);
        // No Activity and no listener are passed here.
        BridgeAd.showAd(plamentId);
    }

    /**
     * 获取AppsFlyerUID
     */
    public static void getAppsFlyerUID() {
        LogUtil.i("getAppsFlyerUID() start");
        BridgeAppsflyer.getAppsFlyerUID(mActivity, callback);
    }

    /**
     * 设置AppsFlyer CompleteRegistration事件记录
     *
     * @param eventJson AppsFlyer参数信息
     */
    public static void appsflyerEventCompleteRegistration(String eventJson) {
        LogUtil.i("appsflyerEventCompleteRegistration() start; json = " + eventJson);
        // The attribution event methods below share one shape: log the JSON, then forward it with
        // the stored Activity and no listener.
        BridgeAppsflyer.appsflyerEventCompleteRegistration(mActivity, eventJson);
    }

    /**
     * 设置AppsFlyer Login事件记录
     *
     * @param eventJson AppsFlyer参数信息
     */
    public static void appsflyerEventLogin(String eventJson) {
        LogUtil.i("appsflyerEventLogin() start; json = " + eventJson);
        BridgeAppsflyer.appsflyerEventLogin(mActivity, eventJson);
    }

    /**
     * 设置AppsFlyer LevelAchieved事件记录
     *
     * @param eventJson AppsFlyer参数信息
     */
    public static void appsflyerEventLevelAchieved(String eventJson) {
        LogUtil.i("appsflyerEventLevelAchieved() start; json = " + eventJson);
        BridgeAppsflyer.appsflyerEventLevelAchieved(mActivity, eventJson);
    }

    /**
     * 设置AppsFlyer AchievementUnlocked事件记录
     *
     * @param eventJson AppsFlyer参数信息
     */
    public static void appsflyerEventAchievementUnlocked(String eventJson) {
        LogUtil.i("appsflyerEventAchievementUnlocked() start; json = " + eventJson);
        BridgeAppsflyer.appsflyerEventAchievementUnlocked(mActivity, eventJson);
    }

    /**
     * 设置AppsFlyer TutorialCompletion事件记录
     *
     * @param eventJson AppsFlyer参数信息
     */
    public static void appsflyerEventTutorialCompletion(String eventJson) {
        LogUtil.i("appsflyerEventTutorialCompletion() start; json = " + eventJson);
        BridgeAppsflyer.appsflyerEventTutorialCompletion(mActivity, eventJson);
    }

    /**
     * 设置AppsFlyer StartPurchase事件记录
     *
     * @param eventJson AppsFlyer参数信息
     */
    public static void appsflyerEventStartPurchase(String eventJson) {
        LogUtil.i("appsflyerEventStartPurchase() start; json = " + eventJson);
        BridgeAppsflyer.appsflyerEventStartPurchase(mActivity, eventJson);
    }

    /**
     * 设置AppsFlyer PurchaseCompletion事件记录
     *
     * @param price     价格
     * @param eventJson AppsFlyer参数信息
     */
    public static void appsflyerEventPurchaseCompletion(String price, String eventJson) {
        LogUtil.i("appsflyerEventPurchaseCompletion() start; price = " + price + ", json = " + eventJson);
        // Price travels as a separate string next to the event JSON instead of inside it.
        BridgeAppsflyer.appsflyerEventPurchaseCompletion(mActivity, price, eventJson);
    }

    /**
     * 设置AppsFlyer CustomEvent事件记录
     *
     * @param eventName 自定义事件
     * @param eventJson AppsFlyer参数信息
     */
    public static void appsflyerCustomEvent(String eventName, String eventJson) {
        LogUtil.i("appsflyerCustomEvent() start; eventName = " + eventName + ", json = " + eventJson);
        BridgeAppsflyer.appsflyerCustomEvent(mActivity, eventName, eventJson);
    }

    /**
     * 加载问卷星问卷调查
     *
     * @param json 问卷参数
     */
    public static void loadWJXQuestionnaire(String json) {
        LogUtil.i("loadWJXQuestionnaire() start; json = " + json);
        // Questionnaire calls forward the JSON with the Activity only; no listener is passed.
        BridgeWJX.loadQuestionnaire(mActivity, json);
    }

    /**
     * 加载CY问卷调查
     *
     * @param json 问卷参数
     */
    public static void loadCYQuestionnaire(String json) {
        LogUtil.i("loadCYQuestionnaire() start; json = " + json);
        BridgeWJX.loadCYQuestionnaire(mActivity, json);
    }

    /**
     * 获取当前平台配置信息
     */
    public static void getHost() {
        LogUtil.i("getHost() start");
        // The platform configuration is delivered through the listener, not returned.
        BridgeConfig.getHost(mActivity, callback);
    }


    /////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////Unity项目代码//////////////////////////////////////
    /**
     * 设置ironSource是否开启Debug
     */
    public static void openIronsourceDebug(String isOpen) {
        // The debug switch is forwarded as a string, not a boolean; any parsing happens in the
        // helper.
        BridgeAd.isOpenIronsourceDebug(isOpen);
    }

    /**
     * 初始化ironSource
     */
    public static void initIronsource() {
        // The ad providers in this section follow one order: set debug, then init with the
        // listener, then show by ad type.
        BridgeAd.initIronsource(callback);
    }

    /**
     * 展示ironSource广告
     *
     * @param adType 广告类型
     */
    public static void showIronsource(String adType) {
        BridgeAd.showIronsource(adType);
    }

    /**
     * 设置MAX广告是否开启DEBUG
     */
    public static void openMaxDebug(String isOpen) {
        BridgeAd.isOpenMaxDebug(isOpen);
    }

    /**
     * Passes the current listener; unlike the methods above, nothing is logged.
     */
    public static void initMax() {
        BridgeAd.initMax(callback);
    }

    /**
     * Forwards only the ad type; no Activity or listener is passed.
     */
    public static void showMax(String adType) {
        BridgeAd.showMax(adType);
    }

    /**
     * As with the other debug switches, the flag stays a string.
     */
    public static void isOpenAdCommonDebug(String isOpen) {
        BridgeAd.isOpenAdCommonDebug(isOpen);
    }

    /**
     * Initialises the common ad path with the current listener.
     */
    public static void initAdCommon() {
        BridgeAd.initAdCommon(callback);
    }

    /**
     * Shows a common ad of the given type; results go through the listener given at init, if the
     * helper uses it.
     */
    public static void showAdCommon(String adType) {
        BridgeAd.showAdCommon(adType);
    }
}
