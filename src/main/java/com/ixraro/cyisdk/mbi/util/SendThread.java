/*
 * A thread that uploads one batch of log zips. run takes a lock shared by all instances, so
 * batches go out one at a time. send drops files that no longer exist and builds one multipart
 * request. It then posts the request synchronously up to REQUEST_TIMES times, stopping at the
 * first success, and deletes the files only after a success. The map passed to the constructor is
 * modified in place.
 */
package com.ixraro.cyisdk.mbi.util;

import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;

/**
 * 上传日志压缩包：一次 multipart POST 到 TARGETURL_NEWMBI，每个文件以文件名为字段名，
 * 另带 BI appkey；成功后删除已上传的压缩包，失败则留待下次。一次只传一批，
 * 已被前一批传走（删除）的压缩包跳过
 */
public class SendThread extends Thread {
    private static final MBILog log = MBILog.getInstance();
    /**
     * A second batch waits here until the first one finishes, so its existence check sees the
     * files the first batch deleted.
     */
    private static final Object SENDING = new Object();

    private final String logDir;
    private final Map<String, File> files;
    /**
     * Set inside the response handler, which SyncHttpClient runs on this thread before post
     * returns, so the loop condition sees it in time.
     */
    private boolean sent;

    public SendThread(String logDir, Map<String, File> files) {
        this.logDir = logDir;
        this.files = files;
    }

    @Override
    public void run() {
        synchronized (SENDING) {
            send();
        }
    }

    private void send() {
        try {
            // Removing through the values iterator also removes the entry from the caller's map.
            Iterator<File> it = files.values().iterator();
            while (it.hasNext()) {
                if (!it.next().exists()) {
                    it.remove();
                }
            }
            if (files.isEmpty()) {
                return;
            }
            RequestParams params = new RequestParams();
            // The app key is read when the batch is sent, not when the thread is created.
            params.put("appkey", MBIConstant.APP_KEY);
            for (Map.Entry<String, File> entry : files.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            SyncHttpClient client = new SyncHttpClient(false, 80, 443);
            // The 30-second timeout applies to each attempt separately.
            client.setTimeout(30 * 1000);
            // A failed attempt is retried at once, with no delay, until the attempts run out.
            for (int i = 0; i < MBIConstant.REQUEST_TIMES && !sent; i++) {
                client.post(MBIConstant.TARGETURL.TARGETURL_NEWMBI, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        sent = true;
                        log.d("upload " + logDir + " onSuccess: " + files.keySet());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        log.e("upload " + logDir + " onFailure: " + statusCode);
                    }
                });
            }
            // After all attempts fail, the files stay on disk for a later batch.
            if (sent) {
                for (File file : files.values()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a file vanishing between the check and the request, is
            // logged, and the files are kept.
            log.e(e);
        }
    }
}
