/*
 * Stores a push token locally and then sends it to the server for registration.
 */
package com.ixraro.cyisdk.gcm.helper;

import android.content.Context;

import com.ixraro.cyisdk.gcm.service.FirebaseTokenRegistration;

/**
 * 推送 token 的保存与注册
 */
public class GcmTokenHelper {

    /**
     * 保存到默认配置文件的 "pushToken"（插件与客服读取），再注册到推送服务器
     */
    public static void updateToken(Context context, String token) {
        // This file name is the one PreferenceManager.getDefaultSharedPreferences uses; commit
        // writes synchronously, so the token is stored before registration is sent.
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putString("pushToken", token).commit();
        FirebaseTokenRegistration.sendRegistrationToServer(context, token);
    }
}
