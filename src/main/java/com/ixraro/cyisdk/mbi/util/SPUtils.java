/*
 * Reads and writes typed strings in the MBI preferences file through getSP and saveSP from core,
 * plus helpers bound to fixed keys. Every put writes a map with a single entry.
 */
package com.ixraro.cyisdk.mbi.util;

import android.content.Context;

import com.ixraro.cyisdk.mbi.constant.MBIConstant;

import java.util.Collections;
import java.util.UUID;

/**
 * MBI的 SharedPreferences（文件 mbi_sp）：广告来源、唯一ID及其上传标记、激活标记
 */
public class SPUtils extends com.ixraro.cyisdk.core.utils.SPUtils {

    public static String getString(Context context, String key, String defValue) {
        // A missing key, or a value stored as some other type, returns defValue.
        Object value = getSP(context, MBIConstant.SP.SP_FILENAME).get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public static void putString(Context context, String key, String value) {
        saveSP(context, MBIConstant.SP.SP_FILENAME, Collections.<String, Object>singletonMap(key, value));
    }

    public static String getReferrerSP(Context context) {
        return getString(context, MBIConstant.SP.SP_KEY_REFERRER, "");
    }

    public static void setReferrerSP(Context context, String referrer) {
        putString(context, MBIConstant.SP.SP_KEY_REFERRER, referrer);
    }

    /**
     * 唯一ID是否已上传："true" 或 "false"
     */
    public static String getIsUploadUniqueId(Context context) {
        return getString(context, MBIConstant.SP.SP_KEY_IS_UPLOAD_UNIQUEID, "false");
    }

    public static void setIsUploadUniqueId(Context context, String isUpload) {
        putString(context, MBIConstant.SP.SP_KEY_IS_UPLOAD_UNIQUEID, isUpload);
    }

    /**
     * 唯一ID：第一次读取时生成并保存，之后不变
     */
    public static synchronized String getUniqueId(Context context) {
        // Static synchronized, so two threads in one process cannot each generate an ID. A stored
        // empty string counts as missing and is replaced.
        String uniqueId = getString(context, MBIConstant.SP.SP_KEY_UNIQUEID, "");
        if (uniqueId.isEmpty()) {
            // A random UUID string, 36 characters long.
            uniqueId = UUID.randomUUID().toString();
            putString(context, MBIConstant.SP.SP_KEY_UNIQUEID, uniqueId);
        }
        return uniqueId;
    }
}
