/*
 * Wraps Android SharedPreferences for the SDK. saveSP writes a map of typed values into a named
 * preference file with one synchronous commit, and getSP reads a whole file back as a map. Each
 * setX/getX pair builds a one-entry map and stores it in the cyisdkSp file, so all pairs share one
 * file and one key space; only the plugin config pair uses its own file. Getters read the full map
 * and fall back to a fixed default ("" for strings, false or 0, and true for the Firebase flag)
 * when a key is absent. A value must be read back with the type it was written with, because the
 * getters cast it without checking.
 */
package com.ixraro.cyisdk.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static helpers only: every method takes a Context to open the preference file, and the constants
 * below name the files and keys.
 */
public class SPUtils {
    /** 存储基础数据的sp文件 */
    public static final String FILE_SP_CYISDK = "cyisdkSp";
    /** 存储插件配置的sp文件 */
    public static final String FILE_SP_CYISDK_PLUGIN_CONFIG = "cyisdkPluginConfig";
    /** 存储CYSID的sp文件key值 */
    public static final String FILE_SP_CYISDK_CYSID = "cyisdkSpCYSID";
    /** 存储CYID的sp文件key值 */
    public static final String FILE_SP_CYISDK_CYID = "cyisdkSpCYID";
    /** 存储畅游登录模式的sp文件key值 */
    public static final String FILE_SP_CYISDK_CY_LOGIN_TYPE = "cyisdkSpCYLoginType";
    /** 存储CP用户 OpenId的sp文件key值 */
    public static final String FILE_SP_CYISDK_CY_OPENID = "cyisdkSpCYOpenId";
    /** 存储CP用户 UnionId的sp文件key值 */
    public static final String FILE_SP_CYISDK_CY_UNIONID = "cyisdkSpCYUnionId";
    /** 存储FILE_SP_CYISDK_ISBIND的sp文件key值 */
    public static final String FILE_SP_CYISDK_ISBIND = "cyisdkSpIsBind";
    /** 存储horizontalLoginTypes的sp文件key值 */
    public static final String FILE_SP_CYISDK_HORIZONTAL_LOGINTYPE = "cyisdkHorizontalLoginType";
    /** 存储verticalLoginTypes的sp文件key值 */
    public static final String FILE_SP_CYISDK_VERITICAL_LOGINTYPE = "cyisdkVerticalLoginType";
    /** 存储当前登录模式的sp文件key值 */
    public static final String FILE_SP_CYISDK_LOGINTYPE = "cyisdkLoginType";
    /** 存储畅游用户类型的sp文件key值 */
    public static final String FILE_SP_CYISDK_CYACCOUNTTYPE = "cyisdkSpCYACCOUNTTYPE";
    /** 存储是否get绑定信息接口是否成功的sp文件key值 */
    public static final String FILE_SP_CYISDK_ISGETBINDINFO = "cyisdkSpIsGetBindInfo";
    /** 存储积分是否支持购买的sp文件key值 */
    public static final String FILE_SP_CYISDK_ISPOINTSBUY = "cyisdkSpIsPointsBuy";
    /**存储隐私协议版本 */
    public static final String KEY_CYISDK_PRIVACY_VERSION = "privacyVersion";
    /**存储隐私协议状态 */
    public static final String KEY_CYISDK_PRIVACY_STATUS = "privacyStatus";
    /**存储deeplink*/
    public static final String KEY_CYISDK_DEEPLINK = "deepLink";
    /**
     * 存储是否允许Firebase自动收集数据的key值
     */
    public static final String KEY_CYISDK_FIREBASE_AUTO_COLLECT_DATA = "firebaseAutoCollectData";

    /**
     * 保存String/int等键值对到SharedPreferences
     */

    public static boolean saveSP(Context context, String fileName, Map<String,Object> map){
        // MODE_PRIVATE limits the file to this app's own user id.
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = sp.edit();
        // Only Integer, Float, Long, Boolean and String values are written. Any other type,
        // including null, is skipped without error, so passing null never removes or clears a key
        // that is already stored.
        Iterator<Map.Entry<String,Object>> it=map.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String,Object> entry=it.next();
            if(entry.getValue() instanceof Integer){
                editor.putInt(entry.getKey(),(Integer)entry.getValue());
            }else  if(entry.getValue() instanceof Float){
                editor.putFloat(entry.getKey(),(Float) entry.getValue());
            }else  if(entry.getValue() instanceof Long){
                editor.putLong(entry.getKey(),(Long) entry.getValue());
            }else  if(entry.getValue() instanceof Boolean){
                editor.putBoolean(entry.getKey(),(Boolean) entry.getValue());
            }else  if(entry.getValue() instanceof String){
                editor.putString(entry.getKey(),(String) entry.getValue());
            }

        }

        // commit writes to disk synchronously and returns false if the write failed; every setter
        // in this class ignores that result.
        return editor.commit();
    }

    /**
     * 从保存String/int等键值对到SharedPreferences获取数据
     */

    public static Map<String,Object> getSP(Context context,String fileName){
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // getAll returns every entry of the file, or an empty map when nothing is stored; callers
        // must treat it as read-only. The generic cast is unchecked.
        return (Map<String, Object>) sp.getAll();
    }

    /**
     * 存储CYSID
     */
    public static void setCYSIDSP(Context context,String cysid){
        // Putting one entry in the map touches only this key, so the other keys in cyisdkSp keep
        // their values.
        Map<String,Object> map=new HashMap<>();
        map.put(FILE_SP_CYISDK_CYSID,cysid);
        saveSP(context,FILE_SP_CYISDK,map);
    }
    /**
     * 读取CYSID相关接口
     */
    public static String getCYSIDSP(Context context){
        // A stored empty string is reported the same way as a missing key, as "". The cast assumes
        // the value was written as a String, as setCYSIDSP does.
        Map<String,Object> map =getSP(context,FILE_SP_CYISDK);
        if(map != null && map.get(FILE_SP_CYISDK_CYSID) != null){
            String cysid=(String) map.get(FILE_SP_CYISDK_CYSID);
            if(!TextUtils.isEmpty(cysid)){
                return cysid;
            }
        }

        return "";
    }
    /**
     * 存储CYID
     */
    public static void setCYIDSP(Context context,String cyid){
        Map<String,Object> map=new HashMap<>();
        map.put(FILE_SP_CYISDK_CYID,cyid);
        saveSP(context,FILE_SP_CYISDK,map);
    }
    /**
     * 读取cyid相关接口
     */
    public static String getCYIDSP(Context context){
        Map<String,Object> map =getSP(context,FILE_SP_CYISDK);
        if(map != null && map.get(FILE_SP_CYISDK_CYID) != null){
            String cyid=(String) map.get(FILE_SP_CYISDK_CYID);
            if(!TextUtils.isEmpty(cyid)){
                return cyid;
            }
        }
        return "";
    }

    /**
     * 存储登录模式
     */
    public static void setCYLoginType(Context context,String loginType){
        Map<String,Object> map=new HashMap<>();
        map.put(FILE_SP_CYISDK_CY_LOGIN_TYPE,loginType);
        saveSP(context,FILE_SP_CYISDK,map);
    }

    /**
     * 读取登录模式
     */
    public static String getCYLoginType(Context context){
        Map<String,Object> map =getSP(context,FILE_SP_CYISDK);
        if(map != null && map.get(FILE_SP_CYISDK_CY_LOGIN_TYPE) != null){
            String loginType=(String) map.get(FILE_SP_CYISDK_CY_LOGIN_TYPE);
            if(!TextUtils.isEmpty(loginType)){
                return loginType;
            }
        }
        return "";
    }
    /**
     * 存储CPopenID
     */
    public static void setCPOpenId(Context context,String openId){
        Map<String,Object> map=new HashMap<>();
        map.put(FILE_SP_CYISDK_CY_OPENID,openId);
        saveSP(context,FILE_SP_CYISDK,map);
    }

    /**
     * 读取CPopenID
     */
    public static String getCPOpenId(Context context){
        Map<String,Object> map =getSP(context,FILE_SP_CYISDK);
        if(map != null && map.get(FILE_SP_CYISDK_CY_OPENID) != null){
            String openId=(String) map.get(FILE_SP_CYISDK_CY_OPENID);
            if(!TextUtils.isEmpty(openId)){
                return openId;
            }
        }
        return "";
    }
    /**
     * 存储CP UnionId
     */
    public static void setCPUnionId(Context context,String unionId){
        Map<String,Object> map=new HashMap<>();
        map.put(FILE_SP_CYISDK_CY_UNIONID,unionId);
        saveSP(context,FILE_SP_CYISDK,map);
    }

    /**
     * 读取CP UnionId
     */
    public static String getCPUnionId(Context context){
        Map<String,Object> map =getSP(context,FILE_SP_CYISDK);
        if(map != null && map.get(FILE_SP_CYISDK_CY_UNIONID) != null){
            String unionId=(String) map.get(FILE_SP_CYISDK_CY_UNIONID);
            if(!TextUtils.isEmpty(unionId)){
                return unionId;
            }
        }
        return "";
    }

    /**
     * 通过key获取指定文件中的值
     */
    public static String getSPInfoByName(Context context, String spName,String key){
        SharedPreferences spFile = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        // Unlike the other readers, a missing key yields "-1" rather than "". getString also
        // throws ClassCastException if the key holds a non-String value, such as the Boolean bind
        // flag.
        String value = spFile.getString(key, "-1");
        if(value != null){
            return value;
        }
        return "";
    }


    /**
     * 存储是否绑定接口
     */
    public static void setIsBindSP(Context context,boolean isBind){
        Map<String,Object> map=new HashMap<>();
        map.put(FILE_SP_CYISDK_ISBIND,isBind);
        saveSP(context,FILE_SP_CYISDK,map);
    }
    /**
     * 读取是否绑定
     */
    public static boolean getIsBindSP(Context context){
        Map<String,Object> map =getSP(context,FILE_SP_CYISDK);
        if(map != null && map.get(FILE_SP_CYISDK_ISBIND) != null){
            // The unboxing cast requires the entry to have been saved as a Boolean; an absent key
            // gives false.
            return (boolean) map.get(FILE_SP_CYISDK_ISBIND);
        }

        return false;
    }


    /**
     * 存储当前登录模式
     */
    public static void setLoginType(Context context,int loginType){
        Map<String,Object> map=new HashMap<>();
        map.put(FILE_SP_CYISDK_LOGINTYPE,loginType);
        saveSP(context,FILE_SP_CYISDK,map);
    }

    /**
     * 读取当前登录模式
     */
    public static int getLoginType(Context context){
        Map<String,Object> map =getSP(context,FILE_SP_CYISDK);
        if(map != null && map.get(FILE_SP_CYISDK_LOGINTYPE) != null){
            // The value is saved as an Integer by setLoginType. An absent key returns 0, so a
            // stored 0 cannot be told apart from never set.
            return  (int) map.get(FILE_SP_CYISDK_LOGINTYPE);

        }

        return 0;
    }

    /**
     * 存储横屏登录方式
     */

    public static void setHorLoginTypes(Context context,ArrayList<String> loginTypes){
        Map<String, Object> map = new HashMap<>();
        // ArrayList.toString is stored, not JSON: a list holding a and b becomes the text "[a,
        // b]", with the items unquoted.
        map.put(FILE_SP_CYISDK_HORIZONTAL_LOGINTYPE, loginTypes.toString());
        saveSP(context, FILE_SP_CYISDK, map);
    }

    /**
     * 获取横屏登录方式
     */
    public static ArrayList<String> getHorLoginTypesArray(Context context){
        // Always returns a non-null list, which is empty when nothing is stored or the text cannot
        // be parsed.
        ArrayList<String> loginTypes = new ArrayList<>();
        Map<String, Object> sp = getSP(context, FILE_SP_CYISDK);
        Object storedTypes = null;
        if (sp != null) {
            storedTypes = sp.get(FILE_SP_CYISDK_HORIZONTAL_LOGINTYPE);
        }
        if (storedTypes != null) {
            try {
                // The lenient org.json parser accepts unquoted items, so "[a, b]" reads back as
                // "a" and "b". Items must not contain commas or brackets to come back unchanged.
                // Unparsable text is logged and leaves the list empty.
                JSONArray jsonArr = new JSONArray((String) storedTypes);
                for (int i = 0; i < jsonArr.length(); i++) {
                    loginTypes.add(jsonArr.getString(i));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loginTypes;
    }
    /**
     * 存储竖屏下的方式
     */

    public static void setVerticalLoginTypes(Context context,ArrayList<String> loginTypes){
        Map<String, Object> map = new HashMap<>();
        // Uses the same toString format as setHorLoginTypes, so the same limits on item text
        // apply.
        map.put(FILE_SP_CYISDK_VERITICAL_LOGINTYPE, loginTypes.toString());
        saveSP(context, FILE_SP_CYISDK, map);
    }

    /**
     * 获取竖屏登录方式
     */
    public static ArrayList<String> getVerLoginTypesArray(Context context){
        ArrayList<String> loginTypes = new ArrayList<>();
        Map<String, Object> sp = getSP(context, FILE_SP_CYISDK);
        Object storedTypes = null;
        if (sp != null) {
            storedTypes = sp.get(FILE_SP_CYISDK_VERITICAL_LOGINTYPE);
        }
        if (storedTypes != null) {
            try {
                // Parsed the same way as in getHorLoginTypesArray.
                JSONArray jsonArr = new JSONArray((String) storedTypes);
                for (int i = 0; i < jsonArr.length(); i++) {
                    loginTypes.add(jsonArr.getString(i));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loginTypes;
    }
    /**
     * 存储畅游用户类型
     */
    public static void setCYACCOUNTTYPE(Context context,String accountType){
        Map<String,Object> map=new HashMap<>();
        map.put(FILE_SP_CYISDK_CYACCOUNTTYPE,accountType);
        saveSP(context,FILE_SP_CYISDK,map);
    }

    /**
     * 读取畅游用户类型
     */
    public static String getCYACCOUNTTYPE(Context context){
        Map<String,Object> map =getSP(context,FILE_SP_CYISDK);
        if(map != null && map.get(FILE_SP_CYISDK_CYACCOUNTTYPE) != null){
            String accountType=(String) map.get(FILE_SP_CYISDK_CYACCOUNTTYPE);
            if(!TextUtils.isEmpty(accountType)){
                return accountType;
            }
        }
        return "";
    }

    /**
     * 存储GET绑定接口是否成功
     */
    public static void setIsGetBindInfo(Context context,boolean isGetBindInfo){
        Map<String,Object> map=new HashMap<>();
        map.put(FILE_SP_CYISDK_ISGETBINDINFO,isGetBindInfo);
        saveSP(context,FILE_SP_CYISDK,map);
    }

    /**
     * 读取GET绑定接口是否成功
     */
    public static boolean getIsGetBindInfo(Context context){
        Map<String,Object> map =getSP(context,FILE_SP_CYISDK);
        if(map != null && map.get(FILE_SP_CYISDK_ISGETBINDINFO) != null){
            return (boolean) map.get(FILE_SP_CYISDK_ISGETBINDINFO);
        }
        return false;
    }

    /**
     * 存储当前积分是否支持购买
     */
    public static void setIsPointsBuy(Context context,boolean isPointsBuy){
        Map<String,Object> map=new HashMap<>();
        map.put(FILE_SP_CYISDK_ISPOINTSBUY,isPointsBuy);
        saveSP(context,FILE_SP_CYISDK,map);
    }

    /**
     * 读取当前积分是否支持购买
     */
    public static boolean getIsPointsBuy(Context context){
        Map<String,Object> map =getSP(context,FILE_SP_CYISDK);
        if(map != null && map.get(FILE_SP_CYISDK_ISPOINTSBUY) != null){
            return (boolean) map.get(FILE_SP_CYISDK_ISPOINTSBUY);
        }
        return false;
    }
    /**
     * 存储插件配置
     */
    public static void setPluginConfig(Context context,String key, Object value){
        // Value types follow saveSP, so unsupported types and null are dropped silently.
        Map<String,Object> map=new HashMap<>();
        map.put(key,value);
        saveSP(context,FILE_SP_CYISDK_PLUGIN_CONFIG,map);
    }
    /**
     * 读取插件配置
     */
    public static Object getPluginConfig(Context context, String key){
        Map<String,Object> map =getSP(context,FILE_SP_CYISDK_PLUGIN_CONFIG);
        if (map != null) {
            // An absent key returns null, not ""; otherwise the caller gets whatever boxed type
            // was stored.
            return map.get(key);
        }
        return "";
    }

    /**
     * 存储隐私协议版本
     */
    public static void setPrivacyVersion(Context context,Object version){
        Map<String,Object> map=new HashMap<>();
        // Any Object is accepted, but getPrivacyVersion casts to String, so only a String version
        // can be read back; an Integer stored here would make that getter throw.
        map.put(KEY_CYISDK_PRIVACY_VERSION,version);
        saveSP(context,FILE_SP_CYISDK,map);
    }
    /**
     * 读取隐私协议版本
     */
    public static String getPrivacyVersion(Context context){
        Map<String,Object> map =getSP(context,FILE_SP_CYISDK);
        if(map != null && map.get(KEY_CYISDK_PRIVACY_VERSION) != null){
            return (String) map.get(KEY_CYISDK_PRIVACY_VERSION);
        }
        return "";
    }
    /**
     * 存储隐私协议状态
     */
    public static void setPrivacyStatus(Context context,boolean status){
        Map<String,Object> map=new HashMap<>();
        map.put(KEY_CYISDK_PRIVACY_STATUS,status);
        saveSP(context,FILE_SP_CYISDK,map);
    }


    /**
     * 读取隐私协议状态
     */
    public static boolean getPrivacyStatus(Context context){
        Map<String,Object> map =getSP(context,FILE_SP_CYISDK);
        if(map != null && map.get(KEY_CYISDK_PRIVACY_STATUS) != null){
            return (boolean) map.get(KEY_CYISDK_PRIVACY_STATUS);
        }
        return false;
    }

    /**
     * 存储deeplink
     */
    public static void setDeeplinkUrl(Context context,String deeplinkUrl){
        Map<String,Object> map=new HashMap<>();
        map.put(KEY_CYISDK_DEEPLINK,deeplinkUrl);
        saveSP(context,FILE_SP_CYISDK,map);
    }


    /**
     * 读取deeplink
     */
    public static String getDeeplinkUrl(Context context){
        Map<String,Object> map =getSP(context,FILE_SP_CYISDK);
        if(map != null && map.get(KEY_CYISDK_DEEPLINK) != null){
            return (String) map.get(KEY_CYISDK_DEEPLINK);
        }
        return "";
    }

    /**
     * 设置是否允许Firebase自动收集数据
     */
    public static void setFirebaseAutoCollectData(Context context, boolean collect) {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_CYISDK_FIREBASE_AUTO_COLLECT_DATA, collect);
        saveSP(context, FILE_SP_CYISDK, map);
    }

    /**
     * 获取是否允许Firebase自动收集数据，未设置时默认允许
     */
    public static boolean getFirebaseAutoCollectData(Context context) {
        Map<String, Object> map = getSP(context, FILE_SP_CYISDK);
        if (map != null && map.get(KEY_CYISDK_FIREBASE_AUTO_COLLECT_DATA) != null) {
            return (boolean) map.get(KEY_CYISDK_FIREBASE_AUTO_COLLECT_DATA);
        }
        // An unset flag means allowed: this returns true until setFirebaseAutoCollectData(false)
        // has been stored.
        return true;
    }
}
