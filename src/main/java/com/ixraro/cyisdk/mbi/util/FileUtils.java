/*
 * File helpers for the MBI log directory: list the plain files in a directory, filter them by
 * suffix, build unique zip names, rename files, and make sure directories exist.
 */
package com.ixraro.cyisdk.mbi.util;

import android.content.Context;

import com.ixraro.cyisdk.mbi.constant.MBIConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MBI日志文件工具
 */
public class FileUtils {

    /**
     * The counter is shared by all calls in the process and starts at 0, so the first name ends in
     * _1. It resets on restart, and the timestamp keeps names from different runs apart.
     */
    private static final AtomicInteger zipCount = new AtomicInteger();

    /**
     * 目录下的文件（不含子目录）
     */
    public static ArrayList<File> refreshFileList(String dir) {
        ArrayList<File> list = new ArrayList<File>();
        // listFiles returns null for a missing path or a path that is not a directory, and the
        // method then returns an empty list.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    /**
     * 按后缀筛选文件
     */
    public static ArrayList<File> getAssignFileList(ArrayList<File> files, String suffix) {
        ArrayList<File> list = new ArrayList<File>();
        for (File file : files) {
            // The suffix match is case-sensitive.
            if (file.getName().endsWith(suffix)) {
                list.add(file);
            }
        }
        return list;
    }

    /**
     * 压缩包名：MBI001_设备ID_时间_序号.zip，每次不同
     */
    public static String getZipName(Context context) {
        // The time part has millisecond precision, so two names built in the same millisecond
        // differ only by the counter.
        return MBIConstant.LOGNAME.ZIP_FILE_START + "_" + SystemUtils.getDeviceId(context) + "_"
                + DateUtils.formatDate(new Date(), "yyyyMMddHHmmssSSS") + "_" + zipCount.incrementAndGet()
                + MBIConstant.LOGNAME.ZIP_FILE_ENDS;
    }

    public static boolean isExistDir(String dir) {
        return dir != null && new File(dir).isDirectory();
    }

    public static boolean changeFileName(String from, String to) {
        // Returns false on failure instead of throwing an exception.
        return new File(from).renameTo(new File(to));
    }

    /**
     * 创建内部存储或SD卡上的目录
     */
    public static boolean createMemoryOrSDCardDir(Context context, String dir) {
        File file = new File(dir);
        // An existing directory returns true at once; otherwise mkdirs also creates any missing
        // parent directories.
        return file.isDirectory() || file.mkdirs();
    }
}
