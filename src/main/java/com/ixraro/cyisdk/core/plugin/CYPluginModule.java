/*
 * Base class for plugin modules, with no-op default hooks that the plugin manager calls on every
 * loaded plugin. Subclasses override only the hooks they need. The manager builds them by
 * reflection through the (Context, ISDKStringCallback) constructor. isInitPlugin starts false in
 * both constructors and is set back to false by onDestory.
 */
package com.ixraro.cyisdk.core.plugin;

import android.content.Context;

import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.utils.ClassExecuteUtils;

/**
 * SDK 功能模块代理
 *
 */
public class CYPluginModule extends BaseAbsPluginModule {

    protected boolean isInitPlugin;
    public Context mContext;

    /**
     * Set only by the two-argument constructor; it stays null when the Context-only constructor is
     * used.
     */
    public ISDKStringCallback<String> mCallback;

    public CYPluginModule(Context context) {
        mContext = context;
        isInitPlugin = false;
    }

    public CYPluginModule(Context context, ISDKStringCallback<String> callback) {
        mContext = context;
        mCallback = callback;
        isInitPlugin = false;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Subclasses that override this should keep the reset of isInitPlugin, for example by calling
     * super.
     */
    public void onDestory(Context context) {
        isInitPlugin = false;
    }

    public boolean isExitPlugin(String className) {
        return ClassExecuteUtils.isClass(className);
    }

    @Override
    public String directReturnFromSomeMethod(String pluginName, String methodName, String param) {
        // A null result tells the manager to ask the next plugin.
        return null;
    }

    public void initPlugin() {

    }

    public void startPlugin(String pluginName, String methodName, String data, ISDKStringCallback<String> callback) {

    }

    public void onFirebaseNewToken(String token) {

    }

    public void onUpdateUser(String userId) {

    }

    public void onReStart(Context context) {

    }

    public void onStart(Context context) {

    }

    public void onResume(Context context) {

    }

    public void logout(Context context) {

    }

    public void onPause(Context context) {

    }

    public void onStop(Context context) {

    }
}
