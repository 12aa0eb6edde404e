/*
 * Reads device and network state through Android system services and /proc/meminfo, and keeps one
 * process-wide instance bound to the first Context passed in. That instance holds an optional
 * external IP which getIP prefers over the local address from NetWorkUtil; setExternalIP fills it
 * and falls back to the local address when given an empty value. The connectivity checks, memory
 * readers and timestamp take their Context per call and do not use the stored one.
 */
package com.ixraro.cyisdk.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备信息
 */
public class DeviceInfoUtil {
    private static DeviceInfoUtil mDeviceInfo = null;
    private final Context mContext;
    private String externalIP;

    private DeviceInfoUtil(Context cx) {
        this.mContext = cx;
    }

    /**
     * The first call fixes the Context for the life of the process; later calls return the same
     * instance and ignore the Context they pass.
     */
    public static DeviceInfoUtil getInstance(Context cx) {
        if (mDeviceInfo == null) {
            mDeviceInfo = new DeviceInfoUtil(cx);
        }
        return mDeviceInfo;
    }

    /**
     * 获取连接IP
     * @return externalIP或者本地IP
     */
    public String getIP() {
        // An unset or empty externalIP falls through to a fresh local-address lookup on each call.
        if (StringUtils.isEmpty(externalIP))
            return NetWorkUtil.getLocalIpAddress(mContext);
        return externalIP;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // Reports availability of the active network; with no active network or a null
                // context the result is false.
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public boolean isMobileConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobileNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mMobileNetworkInfo != null) {
                return mMobileNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public String getNetworkType(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    // Returns the type name of the active network, "Unknown" when there is none,
                    // and null when the app lacks the network-state permission.
                    return info.getTypeName();
                }
            }
            return "Unknown";
        } catch (SecurityException e) {
            // 无网络状态权限
            return null;
        }
    }

    public long getTimeStamp() {
        return System.currentTimeMillis();
    }

    public long getAvailMemory(Context cx) {// 获取android当前可用内存大小，单位KB
        ActivityManager am = (ActivityManager) cx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes, so dividing by 1024 gives KB, e.g. 2,097,152 bytes becomes 2048.
        return mi.availMem / 1024L;
    }

    public String getTotalMemory(Context cx) {
        long initial_memory = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            // MemTotal: 174808 kB
            String firstLine = bufferedReader.readLine();
            // The first line looks like "MemTotal: 174808 kB"; splitting on whitespace puts the
            // number at index 1, which times 1024 gives 179,003,392 bytes. If the file cannot be
            // read the IOException is logged and the total stays 0.
            String[] fields = firstLine.split("\\s+");
            for (String num : fields) {
                Log.i(firstLine, num + "\t");
            }
            // 转换为byte
            initial_memory = Integer.parseInt(fields[1]) * 1024L;
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // formatFileSize turns the byte count into a readable size in units such as MB or GB.
        return Formatter.formatFileSize(cx, initial_memory);// Byte转换为KB或者MB，内存大小规格化
    }

    public void setExternalIP(String externalIP) {
        // An empty argument stores the current local address instead, so getIP then returns that
        // stored value rather than looking it up again.
        if (!StringUtils.isEmpty(externalIP))
            this.externalIP = externalIP;
        else
            this.externalIP = NetWorkUtil.getLocalIpAddress(mContext);
    }
}
