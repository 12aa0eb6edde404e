/*
 * Holds SDK configuration in static fields that init fills once and that static getters read
 * across the SDK. init loads a JSON asset into a Param, scans a properties asset for sdkVersion,
 * then takes mode, log switch and orientation from ProviderConfig; the JSON's debug flag can
 * override the mode. Most getters delegate to param and fall back to an empty string, false, 0 or
 * null while it is null, as when init was not called or the JSON failed to load. The host getters
 * choose debug or release URLs from releaseType, where codes 1 and 2 take the debug branch.
 * getMetaData reads through the context stored by init and returns an empty string before it.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.config.Param;
import com.ixraro.cyisdk.core.config.ProviderConfig;
import com.ixraro.cyisdk.core.constant.HttpConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfoUtil {
    /**
     * Mode code from ProviderConfig, or 1 when the JSON debug flag is set. It stays 0 until init
     * runs, which sends the host getters to release hosts.
     */
    private static int releaseType;
    /**
     * Kept as "1" or "0". Starting at "0" makes isDebugMode return false instead of throwing when
     * called before init.
     */
    private static String debugMode = "0";
    /**
     * Stays null if init was not called or the JSON asset failed to open or parse, and every
     * param-backed getter then returns its fallback.
     */
    private static Param param;
    private static Context applicationContext;
    private static int orientation;
    /**
     * Stays null unless the properties asset has a line of the form sdkVersion=value.
     */
    private static String sdkVersion;

    public static int getReleaseType(){
        return releaseType;
    }

    /**
     * 初始化SDK
     *
     * @param context
     * @see ProviderConfig
     */
    public synchronized static void init(Context context) {
        // Only the application context is kept, so the stored reference is not tied to the
        // caller's own component lifetime.
        applicationContext = context.getApplicationContext();
        try{
            AssetManager assetManager = context.getAssets();
            // A missing asset or invalid JSON is only logged. param keeps its previous value,
            // which is null on the first call.
            InputStream inputStream = assetManager.open("CYPlatform.json");
            String result = inputStreamToString(inputStream);
            JSONObject object = new JSONObject(result);
            param = new Param(object);
            LogUtil.dd("InitUtil init:CYPlatform.json: "+param);
        }catch (Exception e){
            LogUtil.ee("InitUtil init:CYPlatform.json error:"+e);
        }
        try{
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open("cyisdk.properties");
            String result = inputStreamToString(inputStream);
            if(!TextUtils.isEmpty(result)){
                // Each line is split on every '='. For example, sdkVersion=1.2 gives two parts and
                // is taken, while a value containing '=' or a line without one is skipped. When
                // several lines match, the last one wins.
                for(String line : result.split("\n")){
                    String[] kv = line.split("=");
                    if( kv.length == 2){
                        if (kv[0].equals("sdkVersion") ){
                            sdkVersion = kv[1];
                            LogUtil.dd("InitUtil sdkVersion: "+sdkVersion);
                        }
                    }
                }
            }
        }catch (Exception e){
            LogUtil.ee("InitUtil init:CYPlatform.json error:"+e);
        }

        // This block runs even when both asset reads failed, so mode, log switch and orientation
        // are always set by init.
        ProviderConfig config = new ProviderConfig(context);
        releaseType = config.getMode().getCode();
        debugMode = config.isLog() ? "1" : "0";
        orientation = config.getOrientation();
        // This check must come after the config read so that the JSON flag wins. With it set,
        // releaseType becomes 1 whatever mode ProviderConfig gave, which routes the host getters
        // to debug URLs.
        if(param != null && param.isDebugMode()){
            releaseType = 1;
        }
        LogUtil.dd("InitUtil releaseType: "+releaseType +" , debugMode: "+debugMode+", orientation: "+orientation);
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    /*
  判断屏幕方向
   */
    public static int getOrientation(){
        return orientation;
    }

    //CYPlatform.json is_takeOver_code_login
    public static boolean getIsTakeOverCodeLogin(){
        if (param!=null){
            return param.getIs_takeOverCode_login();
        }
        return false;
    }

    //CYPlatform.json is_korea_process
    public static boolean getIsKoreanProcess(){
        if (param!=null){
            // Returns true only when all three conditions hold: param is loaded, the device
            // language starts with "ko" (for example "ko-KR"), and the JSON flag is set.
            if(SystemUtils.getDeviceLanguage().startsWith("ko")){
                if (param.getIs_korea_process()){
                    return true;
                }
            }
        }
        return false;
    }

    // CYPlatform.channel
    @Deprecated
    public static String getChannel(){
        if (param!=null){
            return param.getChannelId();
        }
        return "";
    }

    public static String getCmbiChannelId(){
        if(param != null){
            return param.getCmbiChannelId();
        }
        return "";
    }
    // CYPlatform.region
    public static String getAppRegion(){
        if(param != null){
            return param.getAppRegion();
        }
        return "";
    }
    // CYPlatform.verticalloginlist
    public static ArrayList<String> getVerticalLoginTypes(){
        ArrayList<String> list = new ArrayList<>();
        if (param!=null){
            JSONArray verticalloginlist = param.getVerticalLoginTypes();
            JSONArray horizontalloginlist = param.getHorizontalLoginTypes();
            // When both JSON lists are empty, fixed defaults are returned. Otherwise only the
            // vertical list is copied, capped at three entries, so a config with only horizontal
            // types gives an empty list here. A parse error keeps the entries added before it.
            if( verticalloginlist.length() < 1 && horizontalloginlist.length() < 1 ){
                list.add("facebook");
                list.add("google");
            }else{
                try {
                    for(int i = 0;i < verticalloginlist.length();i++){
                        String type = verticalloginlist.getString(i);
                        list.add(type);
                        if(list.size() >= 3){
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.ee("CYPlatform.json logintypes parse failuer， "+e.getMessage());
                }
            }

        }
        return list;
    }
    // CYPlatform.horizontalLoginlist
    public static ArrayList<String> getHorizontalLoginTypes(){
        ArrayList<String> list = new ArrayList<>();
        if (param!=null){
            JSONArray verticalloginlist = param.getVerticalLoginTypes();
            JSONArray horizontalloginlist = param.getHorizontalLoginTypes();
            // Works like getVerticalLoginTypes but with its own defaults. For example, a
            // horizontal list of five types yields its first three, and an empty horizontal list
            // with a non-empty vertical one yields an empty list.
            if( verticalloginlist.length() < 1 && horizontalloginlist.length() < 1 ){
                list.add("guest");
                list.add("jianguo");
            }else{
                try {
                    for(int i = 0;i < horizontalloginlist.length();i++){
                        String type = horizontalloginlist.getString(i);
                        list.add(type);
                        if(list.size() >= 3){
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.ee("CYPlatform.json logintypes parse failuer， "+e.getMessage());
                }
            }

        }
        return list;
    }
    // ProviderConfig 日志开关
    @Deprecated
    public static String getDebugMode(){
        return debugMode;
    }

    // ProviderConfig 日志开关
    public static boolean isDebugMode(){
        return debugMode.equals("1");
    }
    //CYPlatform.json appid
    public static String getAppId(){
        if (param!=null){
            return param.getAppId();
        }
        // Logs the missing config before falling back to an empty string, so a call before init
        // shows up in the log.
        LogUtil.ee("init exception appId is null.");
        return "";
    }
    //CYPlatform.json BI-appkey
    public static String getBIAppKey(){
        if (param!=null){
            return param.getBIAppKey();
        }
        return "";
    }
    // CYPlatform.json appkey
    public static String getAppKey(){
        if (param!=null){
            return param.getAppKey();
        }
        return "";
    }

    // CYPlatform.json appsecret
    public static String getAppSecret(){
        if(param!=null){
            return param.getAppSecret();
        }
        return "";
    }


    // CYPlatform.json billing_host
    public static String getBaseUrlBilling(){
        // The JSON hosts are used only when a release URL is present. In modes 1 and 2 the debug
        // URL is preferred but falls back to the release URL when it is empty; for example, mode 2
        // with an empty debug URL and release URL R returns R. Without a JSON release URL, a
        // built-in host is chosen by releaseType.
        if(param!=null && param.getBilling_release_url() != null && !param.getBilling_release_url().isEmpty()){
            String debugUrl = param.getBilling_debug_url();
            String releaseUrl = param.getBilling_release_url();
            if(releaseType == 1 || releaseType == 2) {
                if(debugUrl != null && !debugUrl.isEmpty()){
                    return debugUrl ;
                }else{
                    return releaseUrl;
                }
            }else{
                return releaseUrl;
            }

        }else{
            if(releaseType == 1 || releaseType == 2){
                return "https://tnsdk.sdkhost.example";
            }
            return "https://nsdk.sdkhost.example";
        }
    }

    public static String getUrlBilling(){
        // Appends the billing path to whichever base host getBaseUrlBilling picked.
        return getBaseUrlBilling() + HttpConstants.URL_PROD_BILLING;
    }

    // CYPlatform.json account_host
    public static String getBaseUrlUser(){
        // Unlike the billing case, in modes 1 and 2 the JSON debug URL is returned as is, with no
        // fallback to the release URL.
        if(param!=null && param.getAccount_release_url() != null && !param.getAccount_release_url().isEmpty()){
            if(releaseType == 1 || releaseType == 2) {
                return param.getAccount_debug_url();
            }else{
                return param.getAccount_release_url();
            }

        }else{
            if(releaseType == 1 || releaseType == 2){
                return "https://t-i.sdkhost.example";
            }
            return "https://i.sdkhost.example";
        }
    }

    public static String getUrlUser(){
        // Makes the same choice as getBaseUrlUser and appends the account path.
        if(param!=null && param.getAccount_release_url() != null && !param.getAccount_release_url().isEmpty()){
            if(releaseType == 1 || releaseType == 2) {
                return param.getAccount_debug_url()+HttpConstants.URL_PROD_ACCOUNT_FOREIGN;
            }else{
                return param.getAccount_release_url()+HttpConstants.URL_PROD_ACCOUNT_FOREIGN;
            }

        }else{
            // Maps 0 to the release host and 1 and 2 to the debug host; any other code reaches the
            // release host below.
            switch (releaseType){
                case 0:
                    return "https://i.sdkhost.example" + HttpConstants.URL_PROD_ACCOUNT_FOREIGN;
                case 1:
                    return "https://t-i.sdkhost.example" + HttpConstants.URL_PROD_ACCOUNT_FOREIGN;
                case 2:
                    return "https://t-i.sdkhost.example" + HttpConstants.URL_PROD_ACCOUNT_FOREIGN;
            }
            return "https://i.sdkhost.example"+HttpConstants.URL_PROD_ACCOUNT_FOREIGN;
        }
    }

    public static String getAppleAuthUrl(){
        // In modes 1 and 2 the JSON billing debug URL is used when it is non-null. Every other
        // mode returns the fixed server host whatever the JSON holds.
        if(releaseType == 1 || releaseType == 2){
            if(param!=null &&  param.getBilling_debug_url() != null ) {
                return param.getBilling_debug_url();
            }
            return "https://tnsdk.sdkhost.example";
        }
        return "https://server.sdkhost.example";
    }
    //对接的账号系统域名
    public static String getUrlAccount() {
        return "";
    }

    //锋行平台分配给对接方的渠道号
    public static String getChannelID() {
        if(param!=null){
            return param.getChannelId();
        }
        return "";
    }
    // CYPlatform.BI_url
    public static String getMBIUrl(){
        if(param != null){
            return param.getBIupload_url();
        }
        return "";
    }

    //锋行平台分配给对接方的渠道号
    public static String getMediaChannelID() {
        if(param != null ){
            return param.getCmbiChannelId();
        }
        return "";
    }

    public static String getMetaData(String key){
        String ret = "";
        try {
            ApplicationInfo applicationInfo = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing key into the text "null", not an empty string. A null
            // metaData bundle, or a call before init, throws a RuntimeException that is caught
            // below, and "" is returned.
            ret = String.valueOf(applicationInfo.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.ee(e);
        }catch (RuntimeException e){
            LogUtil.ee("getMeta exception: "+e.getStackTrace());
        }
        return ret;
    }

    public static int getIcon(Context context){
        int icon = 0;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if(applicationInfo!=null){
            // The icon resource id stays 0 when no ApplicationInfo is available.
            icon = applicationInfo.icon;
        }
        return icon;
    }

    public static int getVersionCode(Context context){
        int versionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Stays 0 when the package lookup fails.
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context){
        // Starts as "0" so that a failed package lookup still returns a usable string.
        String versionName = "0";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    //获取注册push地址
    public static String getRegistPushUrl() {
        // The push and banner endpoints come from manifest meta-data, not the JSON, and are
        // returned as the text "null" when the key is absent.
        return getMetaData("isdk.regist.push_url");
    }
    //获取回复push地址
    public static String getReplyPushUrl(){
        return getMetaData("isdk.reply.push_url");
    }
    //获取拉取Banner地址
    public static String getBannerUrl() {
        return getMetaData("isdk.get.banner_url");
    }


    /**
     * 读取assets里面的文件
     * @param is 输入流
     * @return 文件内容
     * @throws IOException
     */
    private static String inputStreamToString(InputStream is)
            throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        // The whole stream is read in 4096-byte chunks and decoded as UTF-8 only at the end, so a
        // multi-byte character split across chunks still decodes correctly. The stream is closed
        // after, read or not.
        try {
            while ((n = is.read(buffer, 0, buffer.length)) != -1) {
                //写入缓冲区
                baos.write(buffer, 0, n);
            }
        } finally {
            is.close();
        }
        return new String(baos.toByteArray(), "utf-8");
    }

    public static String getAppleClient() {
        if(param!=null){
            return param.getAppleClient();
        }
        return "";
    }

    //CYPlatform.json Plug CafeId
    public static int getPlugCafeId(){
        // For example, "123" gives 123, while "abc" is logged and gives 0. A null or empty id also
        // gives 0, so a 0 result cannot be told apart from a failure.
        if(param!=null&&!TextUtils.isEmpty(param.getPlugCafeId())){
            try{
                return Integer.parseInt(param.getPlugCafeId());
            }catch (Exception e){
                LogUtil.e("init exception, Plug CafeId is Not a Number");
            }
        }else{
            LogUtil.e("init exception Plug CafeId is null");
        }
        return 0;
    }

    //CYPlatform.json Plug client_Id 分配给游戏的 client_Id，
    public static String getPlugClientId(){
        if(param!=null){
            return param.getPlugClientId();
        }
        LogUtil.e("init exception Plug ClientId is null");
        return "";
    }

    //CYPlatform.json Plug client_Secret 分配给游戏的 client_Secret
    public static String getPlugClientSecret(){
        if(param!=null){
            return param.getPlugClientSecret();
        }
        LogUtil.e("init exception Plug ClientSecret is null");
        return "";
    }

    public  static String getGcmManager(){
        // Returns a fixed fully qualified class name that does not depend on the JSON.
        return "com.ixraro.cyisdk.gcm.manager.GcmManager";
    }

    // 获取客服组件密钥
    public static String getCustomerServiceAppkey(){
        if(param != null){
            return param.getcustomerServiceAppKey();
        }
        return "";
    }

    // 获取客服组件的 domain
    public static String getCustomerServiceDomain(){
        if(param != null){
            return param.getcustomerServiceDomain();
        }
        return "";
    }

    // 获取客服组件的 app id
    public static String getCustomreServiceAppID(){
        if(param != null){
            return param.getcustomerServiceAppId();
        }
        return "";
    }

    // 是否开启客服 push
    public static boolean getEnableCustomerServicePush(){
        if(param != null){
            return param.getEnableCustomerServicePush();
        }
        return false;
    }

    // 是否开启谷歌广告认证流程
    public static boolean getEnableGoogleAd(){
        if(param != null){
            return param.getEnableGoogleAd();
        }
        return false;
    }

    public static String getAppsFlyerPluginName(){
        return "com.ixraro.cyisdk.appsflyer.CYAppsFlyer";
    }

    public static String getAppsFlyerDevkey(){
        if(param != null){
            return param.getAppsFlyerDevKey();
        }
        return "";
    }

    public static String getCrashSightServerUrl(){
        if(param != null){
            return param.getCrashsightSeverUrl();
        }
        return "";
    }

    public static String getCrashSightAppId(){
        if(param != null){
            return param.getCrashsightAppId();
        }
        return "";
    }

    public static boolean getEnableFacebookBusiness(){
        if(param != null){
            return param.getEnableFacebookBusiness();
        }
        return false;
    }

    // 获取IronSource平台AppKey
    public static String getIronsourceAppkey(){
        if(param != null){
            return param.getIronsourceAppkey();
        }
        // Unlike most getters here, the ad key getters fall back to null rather than an empty
        // string.
        return null;
    }

    // 获取MaxSdK平台Appkey
    public static String getMaxSdkKey(){
        if(param != null){
            return param.getMaxSdkKey();
        }
        return null;
    }

    // 获取MaxSdK平台广告ID
    public static String getMaxRewardAdUnitId(){
        if(param != null){
            return param.getMaxRewardAdUnitId();
        }
        return null;
    }
}
