/*
 * Extends NetWorkUtil from core so that MBI code can reach its connectivity checks through this
 * class, and adds a network-type lookup delegated to DeviceInfoUtil.
 */
package com.ixraro.cyisdk.mbi.util;

import android.content.Context;

import com.ixraro.cyisdk.core.utils.DeviceInfoUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;

/**
 * MBI网络工具：联网判断来自 core 的 NetWorkUtil，另加网络类型
 */
public class NetWorkUtils extends NetWorkUtil {

    /**
     * 网络类型，如 WIFI、MOBILE；无网络时 "Unknown"，无权限时 null
     */
    public static String getNetType(Context context) {
        return DeviceInfoUtil.getInstance(context).getNetworkType(context);
    }
}
