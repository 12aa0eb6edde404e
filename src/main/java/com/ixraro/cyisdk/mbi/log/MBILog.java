/*
 * Wraps android.util.Log with one fixed tag and prefixes each message with the caller's thread id,
 * file name and line number, found from the current stack trace. Callers get the lazily created
 * instance from getInstance and use the short public methods. Most of these delegate to private
 * level methods that log only when AppInfoUtil reports debug mode; dd and ee log at any time. The
 * public methods are synchronized on the one instance, so concurrent callers write one message at
 * a time.
 */
package com.ixraro.cyisdk.mbi.log;

import android.util.Log;

import com.ixraro.cyisdk.core.utils.AppInfoUtil;

public class MBILog {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MBILog log;

    private MBILog(){}
    public static MBILog getInstance(){
        if (log == null){
            log = new MBILog();
        }
        return log;
    }

    private static String TAG = "com.ixraro.isdk.mbi.log";

    /**
     * msg must be non-null, because toString is called on it; only error(Object) and ee check for
     * null.
     */
    private void debug(Object msg) {
        if (AppInfoUtil.isDebugMode()) {
            String name = getFunName();
            if (name == null) {
                Log.d(TAG,msg.toString());
            } else {
                Log.d(TAG,name + ":" + msg.toString());
            }
        }
    }

    /**
     * Logs an empty message followed by the exception's stack trace; anything thrown while logging
     * is printed instead of propagating.
     */
    private void error(Exception ex) {
        if (AppInfoUtil.isDebugMode()) {
            try {

                Log.e(TAG,"", ex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void error(Object msg) {
        if (AppInfoUtil.isDebugMode() && msg!=null) {
            try {
                String name = getFunName();
                if (name == null) {
                    Log.e(TAG,msg.toString());
                } else {
                    Log.e(TAG,name + ":" + msg.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取调用位置：[线程id:文件名:行号]
     */
    private String getFunName() {
        // The walk starts at the top of the stack, so the first frame that is not native, not in
        // Thread and not in this class is the code that called the logger. For example, a call
        // from MbiHttp on thread 12 yields something like [12:MbiHttp.java:18].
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
            // Skipping every frame of this class covers both the public method and the private
            // level method it calls, however many are nested.
            if (st.getClassName().equals(this.getClass().getName())) {
                continue;
            }

            return "[" + Thread.currentThread().getId() + ":"
                    + st.getFileName() + ":" + st.getLineNumber() + "]";
        }

        // Reached when every frame was skipped; callers then log the bare message without a
        // location prefix.
        return null;
    }
    private synchronized void verbose(Object msg) {
        if (AppInfoUtil.isDebugMode()) {
            String name = getFunName();
            if (name == null) {
                Log.v(TAG,msg.toString());
            } else {
                Log.v(TAG,name + ":" + msg.toString());
            }
        }
    }
    private synchronized void warn(Object msg) {
        if (AppInfoUtil.isDebugMode()) {
            String name = getFunName();
            if (name == null) {
                Log.w(TAG,msg.toString());
            } else {
                Log.w(TAG,name + ":" + msg.toString());
            }
        }
    }

    public synchronized void d(Object object) {
        debug(object);
    }
    /**
     * Unlike d, this skips the debug-mode check, so it always writes, and a null msg fails on
     * toString.
     */
    public synchronized void dd(Object msg){
            String name = getFunName();
            if (name == null) {
                Log.d(TAG,msg.toString());
            } else {
                Log.d(TAG,name + ":" + msg.toString());
            }


    }
    public synchronized void e(Exception object) {
        error(object);
    }

    public synchronized void e(Object object) {
        error(object);
    }
    /**
     * Unlike e, this also logs outside debug mode, and it returns silently on null.
     */
    public synchronized void ee(Object msg){
    		if(msg==null){
    			return ;
    		}
    		String name = getFunName();
            if (name == null) {
            	Log.e(TAG,msg.toString());
            } else {
              	Log.e(TAG,name + ":" + msg.toString());
            }
    }

    public synchronized void info(Object object) {
        if (AppInfoUtil.isDebugMode()) {
            String name = getFunName();
            if (name == null) {
                Log.i(TAG,object.toString());
            } else {
                Log.i(TAG,name + ":" + object.toString());
            }
        }
    }

    public synchronized void i(Object object) {
        info(object);
    }

    public synchronized void v(Object object) {
        verbose(object);
    }

    public synchronized void w(Object object) {
        warn(object);
    }
}
