/*
 * Looks up resource ids of the host app by name and type, using a static application context and
 * package name stored by init. init must run before any lookup, because every method reads those
 * static fields.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;

/**
 * 按名称查找资源：名称找不到时返回 0
 */
public class ResourcesUtil {

    private static Context mContext;
    private static String mPackageName;

    public static void init(Context context) {
        // Keeping the application context rather than the caller's context avoids holding on to an
        // Activity.
        mContext = context.getApplicationContext();
        mPackageName = mContext.getPackageName();
    }

    private static int getIdentifier(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mPackageName);
    }

    public static int getString(String name) {
        return getIdentifier(name, "string");
    }

    /**
     * 字符串资源的文本
     */
    public static String getMessage(String name) {
        // A name that is not found gives id 0, and Context.getString then throws
        // Resources.NotFoundException.
        return mContext.getString(getString(name));
    }

    public static int getMipmap(String name) {
        return getIdentifier(name, "mipmap");
    }

    public static int getStyle(String name) {
        return getIdentifier(name, "style");
    }

    public static int getColor(String name) {
        return getIdentifier(name, "color");
    }

    public static int getDrawable(String name) {
        return getIdentifier(name, "drawable");
    }
}
