/*
 * Static helpers for device and system data, using the SPUtils file FILE_SP_CYISDK for values that
 * must survive restarts. The device id is generated once and then read back from that file. The
 * rate dialog counts each button choice there, under a separate key for each choice type. The
 * dialog's texts come from ResourcesUtil, so ResourcesUtil must be initialized first.
 */
package com.ixraro.cyisdk.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;

import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备与系统工具：设备ID、语言、日期、打开网页、评分弹窗
 */
public class SystemUtils {

    private static final String KEY_DEVICE_ID = "deviceId";
    /**
     * Prefix for the rate counters; the choice type is appended, giving rateTimes_1 and
     * rateTimes_0.
     */
    private static final String KEY_RATE_TIMES = "rateTimes_";

    /**
     * 设备ID：第一次读取时生成并保存，之后不变
     */
    public static synchronized String getDeviceId(Context context) {
        // Synchronized so two first calls in the process cannot each make and save a different
        // UUID. A missing, empty or non-String value counts as not saved.
        Object saved = SPUtils.getSP(context, SPUtils.FILE_SP_CYISDK).get(KEY_DEVICE_ID);
        if (saved instanceof String && !((String) saved).isEmpty()) {
            return (String) saved;
        }
        String deviceId = UUID.randomUUID().toString();
        SPUtils.saveSP(context, SPUtils.FILE_SP_CYISDK, Collections.<String, Object>singletonMap(KEY_DEVICE_ID, deviceId));
        return deviceId;
    }

    public static void initDeviceId(Context context, ISDKCallback<String> callback) {
        String deviceId;
        try {
            deviceId = getDeviceId(context);
        } catch (Exception e) {
            // Any exception from reading or saving becomes ERR_CD_INITDEVICEID; the callback gets
            // exactly one of onError or onSuccess.
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_INITDEVICEID, "initDeviceId failed: " + e.getMessage()));
            return;
        }
        callback.onSuccess(deviceId);
    }

    /**
     * BI上报使用的设备ID
     */
    public static String getMBIDeviceId(Context context) {
        return getDeviceId(context);
    }

    /**
     * 设备语言，如 ja_JP、zh_TW
     */
    public static String getDeviceLanguage() {
        return Locale.getDefault().toString();
    }

    /**
     * 今天的日期，yyyyMMdd
     */
    public static int getDate() {
        // The yyyyMMdd text is parsed as an int, so a later day always compares greater.
        return Integer.parseInt(DateUtils.formatDate(new Date().getTime(), "yyyyMMdd"));
    }

    public static void openUrl(Context context, String url) {
        openUrl(context, url, !(context instanceof Activity));
    }

    /**
     * 用浏览器打开网页，newTask 为 true 时在新任务中打开
     */
    public static void openUrl(Context context, String url, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Even when newTask is false, a non-Activity context still gets FLAG_ACTIVITY_NEW_TASK,
        // which Android requires to start an activity from such a context.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures, such as having no app that handles the URL, are only logged.
            LogUtil.e("openUrl failed: " + e);
        }
    }

    /**
     * 评分弹窗中的选择次数：1 同意评分，0 暂不评分
     */
    public static int getRateTimes(Context context, int type) {
        Object times = SPUtils.getSP(context, SPUtils.FILE_SP_CYISDK).get(KEY_RATE_TIMES + type);
        // Missing or non-Integer values count as 0: after two refusals and no agreement, type 0
        // gives 2 and type 1 gives 0.
        return times instanceof Integer ? (Integer) times : 0;
    }

    private static void addRateTimes(Context context, int type) {
        SPUtils.saveSP(context, SPUtils.FILE_SP_CYISDK,
                Collections.<String, Object>singletonMap(KEY_RATE_TIMES + type, getRateTimes(context, type) + 1));
    }

    /**
     * 评分弹窗：同意时调用 finish 进入商店评分
     */
    public static void showCustomReviewAlertDialog(final Context context, final ISDKStringCallback<String> callback) {
        // The resource ids are passed as ints, which the builder resolves to text;
        // setCancelable(false) leaves only the two buttons to close the dialog.
        new AlertDialog.Builder(context)
                .setTitle(ResourcesUtil.getString("cyisdk_rate_title"))
                .setMessage(ResourcesUtil.getString("cyisdk_rate_message"))
                .setCancelable(false)
                .setPositiveButton(ResourcesUtil.getString("cyisdk_rate_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addRateTimes(context, 1);
                        callback.finish("ok");
                    }
                })
                .setNegativeButton(ResourcesUtil.getString("cyisdk_rate_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing only counts the choice; the callback is never called in this
                        // case.
                        addRateTimes(context, 0);
                    }
                })
                .show();
    }
}
