/*
 * Loads a fixed list of plugin classes by reflection and fans SDK calls out to them as one
 * singleton. initPluginMember builds each plugin that can be loaded, then calls initPlugin on
 * each, and only then marks the manager initialised. After that, start, query, logout, user, token
 * and lifecycle calls are forwarded to every plugin in list order. A push token that arrives
 * before init only sets a flag, and the token is then re-read from preferences at the end of init.
 * onDestory empties the list and resets both flags, so init can run again.
 */
package com.ixraro.cyisdk.core.plugin;

import android.content.Context;
import android.util.Log;

import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.listener.OnlineConfigListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.ClassExecuteUtils;
import com.ixraro.cyisdk.core.utils.LogUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件注册管理
 *
 */
public class CYISDKPluginsManager {

    public static final String PLUGIN_AD = "com.ixraro.cyisdk.advert.ADPlugin";
    public static final String PLUGIN_APPSFLYER = "com.ixraro.cyisdk.appsflyer.CYAppsFlyer";
    public static final String PLUGIN_CRASHSIGHT = "com.ixraro.cyisdk.crashsight.CrashSightPlugin";
    public static final String PLUGIN_FIREBASE = "com.ixraro.cyisdk.firebase.FirebasePlugin";
    public static final String PLUGIN_IRONSOURCE = "com.ixraro.cyisdk.ironsource.IronsourcePlugin";
    public static final String PLUGIN_MAX = "com.ixraro.cyisdk.max.MaxPlugin";
    public static final String PLUGIN_ADCOMMON = "com.ixraro.cyisdk.adcommon.AdCommonPlugin";
    public static final String PLUGIN_AIHELP = "com.zenlanor.cyisdk.customerservice.AiHelpPlugin";

    /**
     * Load order of the plugins, and so the order in which every forwarded call reaches them; an
     * entry whose class is not on the classpath is skipped.
     */
    private static final String[] pluginClassNames = {
            PLUGIN_AD,
            PLUGIN_APPSFLYER,
            PLUGIN_CRASHSIGHT,
            PLUGIN_FIREBASE,
            PLUGIN_IRONSOURCE,
            PLUGIN_MAX,
            PLUGIN_ADCOMMON,
            PLUGIN_AIHELP,
            };

    /**
     * Holds only the plugins that were built without error; it is filled by initPluginMember and
     * emptied by onDestory.
     */
    private final List<CYPluginModule> pluginList = new ArrayList<>();

    /**
     * Set when a token arrives before init; consumed and cleared at the end of initPluginMember.
     */
    private boolean isRefreshToken = false;
    private boolean initStatus = false;

    /**
     * Receives the plugins' online config results (ADPlugin); no caller sets it, so it stays null.
     */
    private OnlineConfigListener onlineConfigListener;

    private static final class SharedHolder {
        static final CYISDKPluginsManager shared = new CYISDKPluginsManager();
    }

    public static CYISDKPluginsManager getInstance() {
        // Singleton
        return SharedHolder.shared;
    }

    /**
     * A second call returns at once until onDestory clears initStatus, so plugins are never loaded
     * twice over.
     */
    public void initPluginMember(Context context, ISDKStringCallback<String> callback) {
        if (initStatus) {
            return;
        }

        Log.d("CYISDK","plugin start >>>");
        for (String className : pluginClassNames) {
            try {
                // 检查插件类
                Class<?> clazz = Class.forName(className);
                // 插件添加和构造
                Constructor<?> constructor = clazz.getConstructor(Context.class, ISDKStringCallback.class);
                constructor.setAccessible(true);
                // The cast fails for a class that does not extend CYPluginModule; it is caught
                // below like a missing class.
                CYPluginModule cyPluginModule = (CYPluginModule) constructor.newInstance(context, callback);
                pluginList.add(cyPluginModule);
                LogUtil.i("添加插件; class = " + clazz);
            } catch (Exception e) {
                LogUtil.w("插件加载失败：" + e);
            }
        }

        // Runs after every plugin is built, so one plugin's initPlugin can rely on the others
        // already being in the list.
        for (CYPluginModule pluginMember: pluginList) {
            pluginMember.initPlugin();
        }

        // The callback is finished here with an empty string only when the class named by
        // AppInfoUtil.getGcmManager() cannot be found.
        if (!ClassExecuteUtils.isClass(AppInfoUtil.getGcmManager())) {
            callback.finish("");
        }

        initStatus = true;

        if(isRefreshToken){
            // Reads "pushToken" from the package's default preferences file, for example
            // "com.example.game_preferences"; a missing key yields "".
            String pushToken = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getString("pushToken", "");
            for (CYPluginModule pluginMember: pluginList) {
                pluginMember.onFirebaseNewToken(pushToken);
            }
            isRefreshToken = false;
        }
    }

    /**
     * Every plugin receives the call and must check pluginName itself; no try/catch here, so an
     * exception stops the loop and skips the later plugins.
     */
    public void startPlugin(String pluginName, String methodName, String data, ISDKStringCallback callback) {
        LogUtil.d("CYISDKPluginsManager startPlugin pluginName: " + pluginName +" methodName: " + methodName + " param: " + data);
        for (CYPluginModule pluginMember: pluginList) {
            pluginMember.startPlugin(pluginName, methodName, data,callback);
        }
    }

    public void logout(Context context) {
        for (CYPluginModule pluginMember: pluginList) {
            try{
                pluginMember.logout(context);
            }catch (Exception e){
                LogUtil.e(e);
            }
        }
    }

    /**
     * Returns the first non-null answer in load order, so an earlier plugin wins over a later one
     * that also answers; null when no plugin answers.
     */
    public String directReturnFromSomeMethod(String pluginName, String methodName, String param) {
        for (CYPluginModule pluginMember: pluginList) {
            String response = pluginMember.directReturnFromSomeMethod(pluginName, methodName, param);
            if (response != null) {
                return response;
            }
        }
        return null;
    }

    public OnlineConfigListener getOnlineConfigListener() {
        return onlineConfigListener;
    }

    public void firebaseOnNewToken(String token) {
        // Before init the token is not forwarded. It is only flagged for replay from preferences.
        if (!initStatus){
            // Only the flag is kept, not the token value; init reads the token back from
            // preferences.
            LogUtil.d("CYISDKPluginsManager firebaseOnNewToken pluginList is null");
            isRefreshToken = true;
        }else {
            for (CYPluginModule pluginMember: pluginList) {
                pluginMember.onFirebaseNewToken(token);
            }
        }
    }

    public void updateUserId(String userId) {
        for (CYPluginModule pluginMember: pluginList) {
            // Each plugin's failure is logged and the loop goes on, so one failing plugin does not
            // block the rest; the lifecycle methods below follow the same pattern.
            try{
                pluginMember.onUpdateUser(userId);
            }catch (Exception e){
                LogUtil.e(e);
            }

        }
    }


    public void onReStart(Context context) {
        LogUtil.i("CYISDKPluginsManager onReStart");
        // 生命周期同步
        for (CYPluginModule pluginMember: pluginList) {
            try{
                pluginMember.onReStart(context);
            }catch (Exception e){
                LogUtil.e(e);
            }
        }
    }

    // on 周期数据同步

    public void onStart(Context context) {
        LogUtil.i("CYISDKPluginsManager onStart");
        // 生命周期同步
        for (CYPluginModule pluginMember: pluginList) {
            try{
                pluginMember.onStart(context);
            }catch (Exception e){
                LogUtil.e(e);
            }
        }
    }

    public void onResume(Context context) {
        LogUtil.i("CYISDKPluginsManager onResume");
        // 生命周期同步
        for (CYPluginModule pluginMember: pluginList) {
            try{
                pluginMember.onResume(context);
            }catch (Exception e){
                LogUtil.e(e);
            }
        }
    }

    public void onPause(Context context) {
        LogUtil.i("CYISDKPluginsManager onPause");
        for (CYPluginModule pluginMember: pluginList) {
            try{
                pluginMember.onPause(context);
            }catch (Exception e){
                LogUtil.e(e);
            }
        }
    }

    public void onStop(Context context) {
        LogUtil.i("CYISDKPluginsManager onStop");
        // 生命周期同步
        for (CYPluginModule pluginMember: pluginList) {
            try{
                pluginMember.onStop(context);
            }catch (Exception e){
                LogUtil.e(e);
            }
        }
    }

    public void onDestory(Context context) {
        LogUtil.i("CYISDKPluginsManager onDestory");
        // 生命周期同步
        for (CYPluginModule pluginMember: pluginList) {
            try {
                pluginMember.onDestory(context);
            }catch (Exception e){
                LogUtil.e(e);
            }
        }
        // Resetting both flags and the list lets a later initPluginMember load one fresh set, with
        // no pending token replay.
        pluginList.clear();
        initStatus = false;
        isRefreshToken = false;
    }
}
