/*
 * Device and app facts for MBI reports, read directly from Build, Settings, ActivityManager,
 * PackageManager and the file system. Nothing is cached, so each call reflects the current state.
 */
package com.ixraro.cyisdk.mbi.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;

import java.io.File;
import java.util.TimeZone;

/**
 * MBI上报用的设备信息；设备ID与语言来自 core 的 SystemUtils
 */
public class SystemUtils extends com.ixraro.cyisdk.core.utils.SystemUtils {

    /**
     * The order only changes how soon the root check can return true.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su"};

    /**
     * 应用内部文件目录
     */
    public static String getMemoryFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getAppVersionName(Context context) {
        return AppInfoUtil.getVersionName(context);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getScreenWidthSize(Context context) {
        // Width and height are in pixels, taken from the current display metrics of the resources.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightSize(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 是否已root：系统中能找到 su
     */
    public static boolean getRootAhth() {
        for (String path : SU_PATHS) {
            // The file only has to exist; it is never run or checked for permissions.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * 总内存，单位MB
     */
    public static long getMemoryTotalMB(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // totalMem is in bytes, and integer division truncates. For example, 3,900,000,000 bytes
        // gives 3719 MB.
        return mi.totalMem / (1024L * 1024L);
    }

    /**
     * 广告ID要经 Google Play 服务读取，SDK未带该服务，上报默认值
     */
    public static String getGoogleAd_ID(Context context) {
        return MBIConstant.DEFAULT;
    }

    public static String getAndroid_ID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 应用首次安装时间（毫秒）
     */
    public static long getAppInstallTime(Context context) {
        try {
            // The app's own package is normally found; 0 is returned only when the lookup throws.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getRadioVersion() {
        return Build.getRadioVersion();
    }

    /**
     * 设备开机时间（毫秒）
     */
    public static long getDeviceStartTime() {
        // The boot time is estimated as wall-clock time minus the time elapsed since boot. For
        // example, 1,000,000,000 minus 60,000 gives 999,940,000. Changing the device clock shifts
        // the result.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * 系统编译时间（毫秒）
     */
    public static long getSystemBuildTime() {
        // Build.TIME, in milliseconds since the epoch.
        return Build.TIME;
    }
}
