/*
 * Packs game log files into zip archives and hands them to SendThread for upload. sendLog does
 * work only when the network is connected. It processes the internal-memory log directory first,
 * then the SD card one when the card is available. For each directory, sendLogFromDir uses a
 * sibling staging directory named by appending "ForZip": .log files are zipped into it and
 * deleted, then the zips there that fit the size budget are sent. Exceptions are logged and
 * swallowed, so files left on disk are picked up by a later call.
 */
package com.ixraro.cyisdk.mbi.util;

import android.content.Context;

import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UploadUtils {
    private static MBILog log = MBILog.getInstance();

    /**
     * When offline nothing on disk is touched; only a debug line is logged.
     */
    public static void sendLog(Context context) {
        if (NetWorkUtils.isNetworkConnected(context)) {
            sendLogFromDir(context, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR);
            if (SDCardUtils.isAvailable()) {
                sendLogFromDir(context, MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
            }
        } else {
            log.d("The network is not available");
        }
    }

    /**
     * Zips the .log files found in dir into one archive in zipDir, named by FileUtils.getZipName,
     * then deletes those .log files so each one is archived once. If an archive of that name
     * already exists, nothing is zipped or deleted and the logs wait for a later call.
     */
    private static void zipLog(Context context, String dir, String zipDir) {
        try {
            ArrayList<File> files = FileUtils.refreshFileList(dir);
            if (!files.isEmpty()) {
                ArrayList<File> assignFiles = FileUtils.getAssignFileList(files, ".log");
                File zipFile = new File(zipDir + File.separator + FileUtils.getZipName(context));
                if (!zipFile.exists()) {
                    zipFile.createNewFile();
                    CompressUtils.zipFiles(assignFiles, zipFile);
                    for (int i = 0; i < assignFiles.size(); i++) {
                        assignFiles.get(i).delete();
                    }
                }
            }
        } catch (Exception e) {
            log.e(e);
        }
    }

    private static void sendLogFromDir(Context context, String dir) {
        try {
            log.d("从目录发送" + dir);
            if (FileUtils.isExistDir(dir)) {
                File f = new File(dir);
                if(f.list() != null) {
                    for (int i = 0; i < f.list().length; i++) {
                        log.d("发送的目录内容：" + f.list()[i]);
                    }
                }
                // The staging path is the log path plus "ForZip", e.g. "/x/log" becomes
                // "/x/logForZip".
                String zipDir = dir + "ForZip";
                if (FileUtils.isExistDir(zipDir)) {
                    File file = new File(zipDir);
                    if (f.list().length > 0) {
                        zipLog(context, dir, zipDir);
                    }
                    ArrayList<File> files = FileUtils.refreshFileList(zipDir);
                    if (!files.isEmpty()) {
                        Map<String, File> sendFiles = new HashMap<String, File>();
                        // The budget is 9437184 bytes (9 × 1024 × 1024). A zip is taken only if it
                        // is under the limit by itself and keeps the running total under it. With
                        // zips of 5, 3 and 2 MiB in listing order, the first two are taken (8
                        // MiB), and the 2 MiB one is skipped but kept for a later pass.
                        long sendSize = 0;//一次性上传日志最大9M
                        for (File file2 : files) {
                            if (file2.isFile() && file2.getName().endsWith(".zip")
                                    && file2.length() < 9437184L) {//若单个日志文件大于9M，则不上传
                                if (sendSize + file2.length() < 9437184L) {
                                    sendSize = sendSize + file2.length();
                                    sendFiles.put(file2.getName(), file2);
                                }
                            } else {
                                // Entries that are not regular .zip files, and zips at or over the
                                // limit on their own, are deleted here rather than kept.
                                file2.delete();
                            }
                        }
                        // The upload runs on SendThread, so this method returns without waiting.
                        // The thread gets the log directory and the selected zips keyed by file
                        // name.
                        SendThread mSendThread = new SendThread(dir, sendFiles);
                        mSendThread.start();
                    }
                } else {
                    // With no staging directory yet, the whole log directory is renamed to become
                    // it. An empty log directory is then recreated so new logs can still be
                    // written while the old ones are zipped and sent.
                    FileUtils.changeFileName(dir, zipDir);
                    log.d("changeFileName");
                    FileUtils.createMemoryOrSDCardDir(context, dir);
                    ArrayList<File> files = FileUtils.refreshFileList(zipDir);
                    if (!files.isEmpty()) {
                        ArrayList<File> assignFiles = FileUtils.getAssignFileList(files, ".log");
                        File zipFile = new File(zipDir + File.separator + FileUtils.getZipName(context));
                        if (!zipFile.exists()) {
                            zipFile.createNewFile();
                            CompressUtils.zipFiles(assignFiles, zipFile);
                            for (int i = 0; i < assignFiles.size(); i++) {
                                assignFiles.get(i).delete();
                            }
                            Map<String, File> sendFiles = new HashMap<String, File>();
                            sendFiles.put(zipFile.getName(), zipFile);
                            SendThread mSendThread = new SendThread(dir, sendFiles);
                            mSendThread.start();
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.e(e);
        }
    }
}
