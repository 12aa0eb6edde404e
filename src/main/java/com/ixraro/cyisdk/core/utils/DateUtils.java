package com.ixraro.cyisdk.core.utils;

import java.text.SimpleDateFormat;

public class DateUtils {

    // 时间格式：yyyy-MM-dd HH:mm:ss
    public static final String FORMAT_NORMAL_TIME = "yyyy-MM-dd HH:mm:ss";
    // 时间格式：yyyyMMddHHmmss
    public final static String FORMAT_TIME_SECOND = "yyyyMMddHHmmss";
    // 时间格式：yyyyMMddHHmm
    public static final String FORMAT_TIME_MI = "yyyyMMddHHmm";

    /**
     * 根据传入的时间戳,格式化为指定的字符串
     *
     * @param time 时间戳（毫秒）
     * @param format 格式如："yyyy-MM-dd HH:mm:ss"或 "yyyyMMddHHmm"
     * @return 格式化后的字符串
     */
    public static String formatDate(long time, String format) {
        // A new formatter is made on each call, because SimpleDateFormat is not thread-safe. It
        // uses the default time zone and locale.
        SimpleDateFormat dataFormat = new SimpleDateFormat(format);
        return dataFormat.format(time);
    }

}
