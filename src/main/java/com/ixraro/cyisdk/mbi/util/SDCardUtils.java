/*
 * Reads the external storage state and root path from Environment on every call, so the results
 * follow the current mount state.
 */
package com.ixraro.cyisdk.mbi.util;

import android.os.Environment;

/**
 * SD卡工具
 */
public class SDCardUtils {

    /**
     * SD卡是否已挂载
     */
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * SD卡根目录
     */
    public static String getSDcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
