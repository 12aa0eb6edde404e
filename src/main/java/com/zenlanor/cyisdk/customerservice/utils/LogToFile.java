/*
 * Appends timestamped lines to one log file in the app's files directory; getFilePath gives that
 * file's full path so the same file can be read back.
 */
package com.zenlanor.cyisdk.customerservice.utils;

import android.content.Context;

import com.ixraro.cyisdk.core.utils.DateUtils;
import com.ixraro.cyisdk.core.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 用户关键操作日志：逐行追加到应用私有目录的文件，客服 SDK 上传日志时读取该文件
 */
public class LogToFile {

    private static final String FILE_NAME = "cyisdk_customer_service.log";

    public static String getFilePath(Context context) {
        return new File(context.getFilesDir(), FILE_NAME).getAbsolutePath();
    }

    /**
     * Synchronized on the class so that two writers in this process never interleave; each call
     * opens the file in append mode, writes one UTF-8 line and closes it.
     */
    public static synchronized void writeToFile(Context context, String text) {
        String line = DateUtils.formatDate(System.currentTimeMillis(), DateUtils.FORMAT_NORMAL_TIME) + " " + text + "\n";
        try (FileOutputStream out = new FileOutputStream(getFilePath(context), true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e("LogToFile writeToFile error: " + e);
        }
    }
}
