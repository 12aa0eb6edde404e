/*
 * Wraps `android.util.Log` under a single tag, prefixing every message with "ISDK:". Except for
 * the exception variant, messages also get a caller marker of thread id, file and line, found by
 * walking the stack. The single-letter methods log only when `AppInfoUtil.isDebugMode()` is true,
 * while `dd`, `ee` and `ii` always log. Every entry point funnels into `logLarge`, which splits
 * text into 4000-character pieces.
 */
package com.ixraro.cyisdk.core.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "com.ixraro.cyisdk";

    /**
     * `msg.toString()` throws `NullPointerException` on null; `error(Object)` is the only variant
     * that checks for null.
     */
    private static void debug(Object msg) {
        String name = getFunName();
        String curMsg = msg.toString();
        if (name != null) {
            curMsg = name + ":" + curMsg;
        }
        logLarge(Log.DEBUG, "ISDK:" + curMsg);
    }

    /**
     * The exception variant adds no caller marker and logs the exception's `toString()` form.
     */
    private static void error(Exception e) {
        logLarge(Log.ERROR, "ISDK:" + e);
    }

    private static void error(Object msg) {
        if (msg != null) {
            String name = getFunName();
            String curMsg = msg.toString();
            if (name != null) {
                curMsg = name + ":" + curMsg;
            }
            logLarge(Log.ERROR, "ISDK:" + curMsg);

        }
    }

    /**
     * Logs at INFO, the same level as `info`.
     */
    private static void verbose(Object msg) {
        String name = getFunName();
        String curMsg = msg.toString();
        if (name != null) {
            curMsg = name + ":" + curMsg;
        }
        logLarge(Log.INFO, "ISDK:" + curMsg);
    }

    private static void warn(Object msg) {
        String name = getFunName();
        String curMsg = msg.toString();
        if (name != null) {
            curMsg = name + ":" + curMsg;
        }
        logLarge(Log.WARN, "ISDK:" + curMsg);
    }


    private static void info(Object msg) {
        String name = getFunName();
        String curMsg = msg.toString();
        if (name != null) {
            curMsg = name + ":" + curMsg;
        }
        logLarge(Log.INFO, "ISDK:" + curMsg);
    }

    // Splits the message into chunks so logcat does not truncate it
    public static void logLarge(int level, String msg) {
        if(msg == null || msg.isEmpty())
            return;
        int MAX_LOG_LENGTH = 4000;
        // The loop runs length/4000 + 1 times. For example, 9000 characters give i = 0, 1, 2 and
        // chunks [0,4000), [4000,8000) and [8000,9000).
        for (int i = 0; i <= msg.length() / MAX_LOG_LENGTH; i++) {
            int start = i * MAX_LOG_LENGTH;
            int end = Math.min(start + MAX_LOG_LENGTH, msg.length());
            switch (level) {
                case Log.ERROR:
                    Log.e(TAG, msg.substring(start, end));
                    break;
                case Log.WARN:
                    Log.w(TAG, msg.substring(start, end));
                    break;
                case Log.INFO:
                    Log.i(TAG, msg.substring(start, end));
                    break;
                case Log.DEBUG:
                // Levels without their own case, such as VERBOSE or ASSERT, are written as debug.
                default:
                    Log.d(TAG, msg.substring(start, end));
                    break;
            }
        }
    }


    /**
     * Skips native frames, `Thread` frames (`getStackTrace` itself) and `LogUtil`'s own frames, so
     * the first remaining frame is the caller, for example "[2:Foo.java:40]". Returns null when no
     * such frame exists, and the message is then left unprefixed.
     */
    private static String getFunName() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        if (sts == null) {
            return null;
        }

        for (StackTraceElement st : sts) {
            if (st.isNativeMethod()) {
                continue;
            }

            if (st.getClassName().equals(Thread.class.getName())) {
                continue;
            }

            if (st.getClassName().equals(LogUtil.class.getName())) {
                continue;
            }
            return "[" + Thread.currentThread().getId() + ":"
                    + st.getFileName() + ":" + st.getLineNumber() + "]";
        }

        return null;
    }


    /**
     * All entry points are synchronized on the class, so chunks from two threads' long messages
     * logged through them do not interleave.
     */
    public static synchronized void d(Object o) {
        if (AppInfoUtil.isDebugMode()) {
            debug(o);
        }
    }

    /**
     * Logs even when debug mode is off.
     */
    public static synchronized void dd(Object o) {
        debug(o);
    }

    public static synchronized void e(Exception e) {
        if (AppInfoUtil.isDebugMode()) {
            error(e);
        }
    }

    /**
     * A null object is silently dropped.
     */
    public static synchronized void e(Object o) {
        if (AppInfoUtil.isDebugMode()) {
            error(o);
        }
    }

    /**
     * Logs even when debug mode is off.
     */
    public static synchronized void ee(Object o) {
        error(o);
    }

    public static synchronized void i(Object o) {
        if (AppInfoUtil.isDebugMode()) {
            info(o);
        }
    }

    /**
     * Logs even when debug mode is off.
     */
    public static synchronized void ii(Object o) {
        info(o);
    }


    public static synchronized void w(Object o) {
        if (AppInfoUtil.isDebugMode()) {
            warn(o);
        }
    }

}
