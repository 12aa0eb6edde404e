/*
 * Sets up MBI logging for one game and triggers uploads of the log files. init stores the
 * directory name, rebuilds the base path, overrides the app key and upload address only when they
 * are given, and creates the log directory. It then queues an upload of earlier logs and writes an
 * activation line once per install, followed by start and ad-source lines on every init. onDestroy
 * queues one more upload. Uploads run on the executor of MBILogManager and only when init enabled
 * them.
 */
package com.ixraro.cyisdk.mbi.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;
import com.ixraro.cyisdk.mbi.util.FileUtils;
import com.ixraro.cyisdk.mbi.util.SPUtils;
import com.ixraro.cyisdk.mbi.util.UploadUtils;

import java.util.concurrent.ExecutorService;

/**
 * MBI服务：日志目录、BI appkey、上传地址，激活/启动/广告来源日志，日志上传
 */
public class MBIServiceManager {
    private static final MBILog log = MBILog.getInstance();
    /**
     * Created lazily under the class lock taken by getInstance.
     */
    private static MBIServiceManager instance;
    /** 游戏日志目录名，未初始化时为 null */
    private static String logDirName;

    /**
     * Stays false until init runs, so sendLog does nothing before init.
     */
    private boolean upload;

    public static synchronized MBIServiceManager getInstance() {
        if (instance == null) {
            instance = new MBIServiceManager();
        }
        return instance;
    }

    public static String getLogDirName() {
        return logDirName;
    }

    public static void setLogDirName(String name) {
        logDirName = name;
    }

    /**
     * @param context
     * @param logDirName 游戏日志目录名（BI名）
     * @param upload     是否上传日志：初始化时上传之前的日志，onDestroy 时上传本次的
     * @param appKey     BI appkey
     * @param uploadUrl  日志上传地址，空则用默认
     * @param callback   完成时收到日志目录，可为 null
     */
    public void init(Context context, String logDirName, boolean upload, String appKey, String uploadUrl,
                     ISDKCallback<String> callback) {
        setLogDirName(logDirName);
        // MBILogManager 在目录名设置前就建了路径，这里重建
        MBIConstant.DIR.initBasePath(context);
        // A null or empty key keeps the current APP_KEY, and the same rule applies to the upload
        // address below.
        if (!TextUtils.isEmpty(appKey)) {
            MBIConstant.APP_KEY = appKey;
        }
        if (!TextUtils.isEmpty(uploadUrl)) {
            MBIConstant.TARGETURL.TARGETURL_NEWMBI = uploadUrl;
        }
        this.upload = upload;
        // Reset on every init, so a second init moves the start time forward.
        MBILogManager.startTime = System.currentTimeMillis();
        FileUtils.createMemoryOrSDCardDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR);
        log.d("MBIServiceManager init: " + MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR);
        // Placed after this.upload is set, because sendLog returns early while the flag is false.
        sendLog(context);

        // The flag is saved only after the line is printed, so the first init on an install writes
        // the activation line. If the process dies between the two steps, the line is written
        // again on the next init.
        if (!MBIConstant.SP.SP_VALUE_SUCCEED.equals(SPUtils.getString(context, MBIConstant.SP.SP_KEY_ACTIVE, ""))) {
            MBILogManager.printActiveLog(context);
            SPUtils.putString(context, MBIConstant.SP.SP_KEY_ACTIVE, MBIConstant.SP.SP_VALUE_SUCCEED);
        }
        MBILogManager.printSDKStartLog(context);
        MBILogManager.printAdwordsLog(context);
        // The callback may be null; in that case the log directory is simply not reported.
        if (callback != null) {
            callback.onSuccess(MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR);
        }
    }

    /**
     * 上传本次的日志
     */
    public void onDestroy(Context context) {
        // A null name, meaning no directory was ever set, uploads nothing; even with a name,
        // sendLog still needs the upload flag from init.
        if (!TextUtils.isEmpty(logDirName)) {
            sendLog(context);
        }
    }

    /**
     * 日志上传排在日志写入的线程上，打包时不会有日志正在写
     */
    private void sendLog(final Context context) {
        ExecutorService pool = MBILogManager.getExecutorService();
        // When no executor exists the upload is skipped, not deferred to a later call.
        if (!upload || pool == null) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                UploadUtils.sendLog(context);
            }
        });
    }
}
