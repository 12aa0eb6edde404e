/*
 * Reads the default display's metrics and derives from them screen sizes, layout scale factors, a
 * font factor and an orientation test, and sets an activity window to draw edge to edge into the
 * display cutout. Each method reads fresh metrics through getScreenSize, so the results follow the
 * current rotation. getFontSize combines the density, the system font scale and the portrait or
 * landscape factor from getSize.
 */
package com.ixraro.cyisdk.account.ui_manager.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.ixraro.cyisdk.core.utils.LogUtil;

public class ScreenUtil {

    /**
     * 获取屏幕参数
     *
     * @param context
     * @return
     */
    public static DisplayMetrics getScreenSize(Context context) {
        // A new DisplayMetrics is filled on each call, so width and height are the default
        // display's current values and swap after a rotation.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        winManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    private static float getScreenWidth(Context context) {
        return getScreenSize(context).widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    private static float getScreenHeight(Context context) {
        return getScreenSize(context).heightPixels;
    }

    /**
     * 获取适配当前界面的边距
     *
     * @param context
     * @return
     */
    public static float getSize(Context context) {
        // Landscape divides the height by 361 and portrait the width by 385. For example,
        // 2340x1080 gives 1080/361 ≈ 2.99 and 1080x2340 gives 1080/385 ≈ 2.81. A square screen
        // takes the portrait branch.
        if (getScreenWidth(context) > getScreenHeight(context))//横屏
            return getScreenHeight(context) / 361f;
        else//竖屏
            return getScreenWidth(context) / 385f;
    }

    /**
     * 获取屏幕的宽度
     *
     * @param context
     * @return
     */
    public static float getWidth(Context context) {
        return getScreenWidth(context);
    }

    /**
     * 获取屏幕的高度
     *
     * @param context
     * @return
     */
    public static float getHeight(Context context) {
        return getScreenHeight(context);
    }


    /**
     * 以360（短边）或640（横屏长边）为基准的缩放比例
     */
    public static float getSize(Context context, boolean useWidth) {
        if (getScreenWidth(context) > getScreenHeight(context)) {//横屏
            // Screens wider than 16:9 scale by height. For example, 2340x1080 (ratio 2.17) gives
            // 1080/360 = 3.0, while 1920x1200 (ratio 1.6) gives 1920/640 = 3.0.
            if (getScreenWidth(context) / getScreenHeight(context) > 16.0 / 9.0) {
                return getScreenHeight(context) / 360f;
            } else {
                return getScreenWidth(context) / 640f;
            }
        } else {
            return getScreenWidth(context) / 360f;
        }
    }


    /**
     * 获取屏幕的密度
     *
     * @param context
     * @return
     */
    public static float getDeviceDensity(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        winManager.getDefaultDisplay().getMetrics(metrics);
        Log.e("TAG", "metrics.density:" + metrics.density);
        return metrics.density;
    }

    /**
     * 字体大小
     *
     * @param context
     * @return
     */
    public static float getFontSize(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;//字体缩放比例
        // With density 3.0 and font scale 1.0 this equals getSize, about 2.81 on a 1080x2340
        // screen. A higher density or a larger system font scale lowers the result proportionally.
        return (3.0f / getDeviceDensity(context)) / fontScale * getSize(context);
    }

    /**
     * 判断是否横竖屏
     *
     * @param context
     * @return true ：竖屏   false ：横屏
     */
    public static boolean isVertical(Context context) {
        System.out.println("width：" + getWidth(context) + " ,hight：" + getHeight(context));
        // Equal width and height return false, so a square screen reports as landscape here.
        if (getWidth(context) < getHeight(context)) {
            return true;
        }
        return false;
    }

    /**
     * 设置全屏，内容延伸到刘海区域
     *
     * @param activity
     */
    public static void setActivityAndroidP(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            LogUtil.e("activity全屏设置失败,activity或window为空");
            return;
        }

        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds, and short-edges
        // mode lets content draw into the cutout. The attributes are written back with
        // setAttributes so the window applies the mode.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }
}
