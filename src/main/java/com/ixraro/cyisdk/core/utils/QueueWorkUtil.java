/*
 * Moves work between threads: onto the main thread through one lazily created Handler, or off it
 * onto either a shared single-thread executor or a fresh thread.
 */
package com.ixraro.cyisdk.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能：用于后台逻辑执行
 */
public class QueueWorkUtil
{

    public static Handler uiHandler;
    private static ExecutorService mLogicExecutor = Executors.newFixedThreadPool(1);

    public static void runInMain(Runnable runnable)
    {
        if (uiHandler == null)
        {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(runnable);
    }
    public static void runInUI(Runnable runnable){
        // Runs inline when already on the main thread, so the work finishes before this returns;
        // otherwise it is queued and runs later.
        if (checkMainThread()) {
            runnable.run();
        } else {
            runInMain(runnable);
        }
    }

    /**
     * @param runnable
     * @param isMultiThread
     * @description:isMultiThread=true,执行用线程池，否则用一个新线程
     */
    public static void runInBack(Runnable runnable, boolean isMultiThread)
    {
        if (isMultiThread)
        {
            // The pool holds one thread, so tasks passed with true run one at a time in submission
            // order.
            mLogicExecutor.execute(runnable);
        } else
        {
            new Thread(runnable).start();
        }
    }

    public static boolean checkMainThread()
    {
        return (Looper.getMainLooper() == Looper.myLooper());
    }
}
