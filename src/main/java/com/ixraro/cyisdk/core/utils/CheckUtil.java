/*
 * Runs InitUtil.init only when InitUtil does not yet report init as finished, so repeated checks
 * cost little.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;

/**
 * 检验SDK是否初始化，未初始化时先读取配置
 */
public class CheckUtil {

    public static void checkInit(Context context) {
        if (!InitUtil.isInitFinished()) {
            InitUtil.init(context);
        }
    }
}
