/*
 * Adds a Date overload that delegates to the millisecond formatDate of core; a null date throws a
 * NullPointerException.
 */
package com.ixraro.cyisdk.mbi.util;

import java.util.Date;

/**
 * MBI日期工具：在 core 的 DateUtils 上加 Date 参数的格式化
 */
public class DateUtils extends com.ixraro.cyisdk.core.utils.DateUtils {

    public static String formatDate(Date date, String format) {
        return formatDate(date.getTime(), format);
    }
}
