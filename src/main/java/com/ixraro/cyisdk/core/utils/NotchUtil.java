/*
 * Adapts activity and dialog windows to screens with cutouts and notches. fullScreen lets the
 * window extend into the cutout, detects whether a notch is present, and saves the answer in
 * SharedPreferences. The layout helpers later read only that saved flag through getScreenType, so
 * fullScreen or saveScreen must run first; otherwise they see false. Detection first checks the
 * platform DisplayCutout, then several vendor probes reached through reflection or system
 * features. Any of these probes that fails counts as "no notch". Height helpers convert dp to px
 * and fall back to 40dp when a system dimension cannot be read.
 */
package com.ixraro.cyisdk.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NotchUtil {

    //vivo刘海屏特性标识
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;
    //vivo圆角屏特性标识
    public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;

    /**
     * Cached reflective handle to SystemProperties.getBoolean; it stays null after a failed
     * lookup, so the lookup is retried on the next call.
     */
    private static Method getBooleanMethod;

    /**
     * Preferences file and key that hold the single saved notch flag shared by saveScreen and
     * getScreenType.
     */
    private static final String SP_NAME = "CYISDK_Third_NOTCH_SP";
    private static final String KEY_IS_NOTCH_SCREEN = "CYISDK_IS_NOTCH_SCREEN";

    /**
     * Any failure, including a context that is not an Activity, is caught and logged, and then
     * nothing is saved.
     */
    public static void fullScreen(Context context){
        try {
            // The window flags are set before the insets are read. Root insets are null while the
            // decor view is not attached, so in that case only the vendor probes decide.
            Activity activity = (Activity)context;
            //设置页面全屏显示
            setActivityAndroidP(activity);
            //第三方方法判断手机是否为异形屏
            boolean isNotch = IsNotchScreen(activity, activity.getWindow().getDecorView().getRootWindowInsets());
            LogUtil.d("是否异形屏:" + isNotch);
            // Notch detection may run on each call; saveScreen decides whether the new answer
            // replaces the stored one.
            saveScreen(activity, isNotch);
        } catch (Throwable e){
            LogUtil.e("屏幕适配异常" + e.getMessage());
        }
    }

    //保存屏幕类型
    public static void saveScreen(Context context, boolean isNotch){
        SharedPreferences isNotchSP = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = isNotchSP.edit();

        //保存第一次值
        if (!isNotchSP.contains(KEY_IS_NOTCH_SCREEN)){
            // The flag is sticky once true: nothing stored means store isNotch, a stored false is
            // overwritten, and a stored true is never changed back.
            editor.putBoolean(KEY_IS_NOTCH_SCREEN, isNotch);
        }else{

            //如果原先不是异形屏
            if (!isNotchSP.getBoolean(KEY_IS_NOTCH_SCREEN, false)){
                //更换成当前是否异形屏
                editor.putBoolean(KEY_IS_NOTCH_SCREEN, isNotch);
            }
        }

        // commit writes synchronously, so getScreenType sees the value as soon as this returns.
        editor.commit();
    }

    //获取屏幕类型
    public static boolean getScreenType(Context context){
        SharedPreferences isNotchSP = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
       // Defaults to false when saveScreen has never run.
       return isNotchSP.getBoolean(KEY_IS_NOTCH_SCREEN, false);
    }

    /**
     * 设置Activity全屏显示，内容可延伸到刘海区域
     *
     * @param activity : 需全屏显示的activity
     */
    public static void setActivityAndroidP(Activity activity) {
        // With no activity or window, this logs and returns without changing anything.
        if (activity == null || activity.getWindow() == null){
            LogUtil.e("activity全屏设置失败,activity或window为空");
            return;
        }
        // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the normal screen bounds.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // SHORT_EDGES lets content draw into the cutout area along the short edges of the screen.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * 设置Dialog全屏显示，内容可延伸到刘海区域
     *
     * @param dialog : 需全屏显示的Dialog
     */
    public static void setDialogAndroidP(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null){
            LogUtil.e("dialog全屏设置失败,dialog或window为空");
            return;
        }

        // Same steps as setActivityAndroidP, applied to the dialog's window.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * 隐藏dialog的系统虚拟按键
     */
    public static void hideDialogNavibar(Dialog dialog) {
        // The dialog must not be null and must already have a window; there is no guard here.
        final Window dialogWindow = dialog.getWindow();
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //隐藏导航栏
        int uiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // At first only the navigation bar is hidden; the full immersive set is applied from the
        // listener below.
        dialogWindow.getDecorView().setSystemUiVisibility(uiVisibility);
        // Each system UI visibility change, such as the user revealing the bars, re-applies the
        // sticky immersive flags so the bars hide again.
        dialogWindow.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                dialogWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });

        //消费系统窗口边距
        ViewCompat.setOnApplyWindowInsetsListener(dialogWindow.getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Consuming the insets stops child views from adding padding for system bars the
                // dialog has hidden.
                return insets.consumeSystemWindowInsets();
            }
        });
    }

    /***
     * activity底部虚拟按键状态
     *
     * @param activity
     */
    public static void hideBottomUIMenuForActivity(final Activity activity) {
        if (activity == null || activity.getWindow() == null){
            return;
        }
        // Only installs the listener: the activity's flags are first applied on the next
        // visibility change, not at the moment this is called.
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }

    /**
     * Changes the view only in portrait; in landscape the title view keeps its current layout.
     */
    public static void setTitleViewHeight(Context context, View titleView) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // On a notched screen the title gains top padding equal to the status bar height;
            // otherwise its height is fixed at 45dp, with padding unchanged.
            if (getScreenType(context)) {
                titleView.setPadding(0, getStatusBarHeightPX(context), 0, 0);
            } else {
                ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
                layoutParams.height = dip2px(context, 45);
                titleView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Applies only in landscape when the saved flag marks a notch screen; in any other case the
     * layout is left as it is.
     */
    public static void setNotchScreenLayout(Context context, View layout, WindowInsets windowInsets) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前为横屏， 适配刘海屏
            //第三方方法判断是否为异形屏，是就为横屏每个边距设置间距
            if (getScreenType(context)){
                // 手机类型为异形屏手机
                if (windowInsets != null && windowInsets.getDisplayCutout() != null) {
                    DisplayCutout displayCutout = null;

                    if (windowInsets != null){
                        displayCutout = windowInsets.getDisplayCutout();
                    }
                    if (displayCutout != null) {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        // Padding is set only when the cutout reports at least one bounding rect;
                        // an empty cutout leaves the layout unchanged.
                        if (rects != null && rects.size() > 0) {
                            LogUtil.e("异形屏->设置横屏间距->安卓9.0之后系统,间距左" + displayCutout.getSafeInsetLeft() + ",上:" + displayCutout.getSafeInsetTop() + ",右:" + displayCutout.getSafeInsetRight() + ",下:" + displayCutout.getSafeInsetBottom());
                            // The safe insets keep content out of the cutout on every side at
                            // once.
                            layout.setPadding(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                        }
                    }
                } else {//没有刘海信息时用状态栏高度作为左右间距

                    // Without cutout data, the status bar height stands in for the notch depth on
                    // both long sides.
                    int statusBarHeight = getStatusBarHeightPX(context);
                    //当前为横屏时且保存的是异形屏类型则适配
                    LogUtil.e("异形屏->设置横屏间距->安卓9.0之前手机,刘海高度:" + statusBarHeight);
                    // Example: a status bar height of 72px gives padding (72, 0, 72, 0).
                    layout.setPadding(statusBarHeight, 0, statusBarHeight, 0);
                }
            }
        }
    }

    /**
     * 横屏异形屏时设置按钮的宽高及距离屏幕右侧的间距
     *
     * @param context
     * @param view 需设置的按钮
     * @param w 宽度(dp)
     * @param h 高度(dp)
     */
    public static void setTitleRightButtonMargins(Context context, View view, int w, int h) {
        // Changes the view only when the screen is in landscape and the saved flag marks a notch
        // screen.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//设置为横屏的样式
            if (getScreenType(context)){ // 手机为异形屏手机
                int statusBarHeight = getStatusBarHeightPX(context);
                // New LinearLayout params replace the view's existing ones, so the view is
                // expected to sit in a LinearLayout; w=40 and h=30 at density 2 give 80x60px.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px(context, w), dip2px(context, h));
                // The right margin equal to the status bar height keeps the button clear of a
                // notch on that side.
                layoutParams.setMargins(0, 0, statusBarHeight, 0);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                view.setLayoutParams(layoutParams);
                view.requestFocus();
                view.requestFocusFromTouch();
            }
        }
    }

    /**
     * 判断是否为异形屏
     */
    public static boolean IsNotchScreen(Context context, WindowInsets windowInsets) {
        // Short-circuits left to right: the platform cutout check comes first, then each vendor
        // probe in turn, and the first true ends the check.
        return isAndroidPNotchScreen(windowInsets) || hasNotchInScreenAtVivo(context)
                || hasNotchInScreenAtOppo(context) || hasNotchInScreenAtHuawei(context)
                || hasNotchInScreenAtMI() ;
    }

    /**
     * 根据系统DisplayCutout判断是否是异形屏
     *
     */
    public static boolean isAndroidPNotchScreen(WindowInsets windowInsets) {
        // Null insets or a cutout with no bounding rects both count as no notch.
        DisplayCutout displayCutout = null;
        if (windowInsets != null){
            displayCutout = windowInsets.getDisplayCutout();
        }
        if (displayCutout != null) {
            List<Rect> rects = displayCutout.getBoundingRects();
            if (rects != null && rects.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否为华为手机，	是否为刘海屏
     */
    public static boolean hasNotchInScreenAtHuawei(Context context) {
        boolean ret = false;
        try {
            // Loads the vendor class through the context's class loader and calls its static
            // no-argument method; any failure leaves ret false.
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Passing the class object as the receiver has no effect, because a static method
            // ignores its receiver.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            LogUtil.e("hasNotchInScreenAtHuawei()-> ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.e("hasNotchInScreenAtHuawei()-> NoSuchMethodException");
        } catch (Exception e) {
            LogUtil.e("hasNotchInScreenAtHuawei()-> Exception");
        } catch (Throwable e){
        } finally {
            LogUtil.e("hasNotchInScreenAtHuawei()-> ClassNotFoundException");
        }
        return ret;
    }

    /**
     * 获取华为手机刘海屏宽高
     */
    public static int[] getNotchSizeForHuawei(Context context) {
        // Starts as {0, 0}, and that array is returned whenever the reflective call fails; on
        // success the vendor's array is returned as is.
        int[] ret = new int[] { 0, 0 };
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            LogUtil.e("HUAWEI-getNotchSize()-> ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.e("HUAWEI-getNotchSize()-> NoSuchMethodException");
        } catch (Exception e) {
            LogUtil.e("HUAWEI-getNotchSize()-> Exception");
        } catch (Throwable e){}
        return ret;
    }

    /**
     * 判断是否为oppo手机，是否为刘海屏
     */
    public static boolean hasNotchInScreenAtOppo(Context context) {
        // A plain system-feature query with no reflection, so it needs no exception handling.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 获取oppo异形屏属性值
     */
    public static String getNotchOppoProperty() {
        // SystemProperties.get returns "" for an unset key, so an empty result covers both an
        // unset property and a failed lookup.
        String ret = "";
        try {
            @SuppressLint("PrivateApi") Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            @SuppressLint("DiscouragedPrivateApi") Method methodGet = systemPropertiesClass.getMethod("get", String.class);
            ret = (String) methodGet.invoke(null, "ro.oppo.screen.heteromorphism");
        } catch (ClassNotFoundException e) {
            LogUtil.e("getNotchOppoProperty()->get error() " + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogUtil.e("getNotchOppoProperty()->get error() " + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.e("getNotchOppoProperty()->get error() " + e.getMessage());
        } catch (IllegalArgumentException e) {
            LogUtil.e("getNotchOppoProperty()->get error() " + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtil.e("getNotchOppoProperty()->get error() " + e.getMessage());
        }
        return ret;
    }

    /**
     * 判断是否为vivo手机，是否为刘海屏
     */
    public static boolean hasNotchInScreenAtVivo(Context context) {
        // Asks the vendor feature class about the notch flag bit defined at the top of the class;
        // any failure leaves ret false.
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
        } catch (ClassNotFoundException e) {
            LogUtil.e("hasNotchInScreenAtVivo()-> ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.e("hasNotchInScreenAtVivo()-> NoSuchMethodException");
        } catch (Exception e) {
            LogUtil.e("hasNotchInScreenAtVivo()-> Exception");
        } catch (Throwable e){}
        return ret;
    }

    /**
     * 判断是否为小米手机，是否为刘海屏
     */
    public static boolean hasNotchInScreenAtMI() {
        boolean ret = false;
        try {
            // The reflective lookup is done only once per process, after its first success.
            if (getBooleanMethod == null) {
                getBooleanMethod = Class.forName("android.os.SystemProperties")
                        .getMethod("getBoolean", String.class, boolean.class);
            }
            // The property defaults to false when unset; any reflection failure is swallowed and
            // also gives false.
            ret = (boolean) getBooleanMethod.invoke(null, "ro.miui.notch", false);
        } catch (Exception e) {
        } 
        return ret;
    }

    /***
     * 获取状态栏高度(单位px)
     *
     * @param context
     */
    public static int getStatusBarHeightPX(Context context) {
        // Reads the platform dimension by name, so the value depends on the device's resources.
        int height = 0;
        // getIdentifier returns 0 when the resource does not exist, which skips straight to the
        // fallback.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            height = context.getResources().getDimensionPixelSize(resId);
            LogUtil.e("PlatformUtils->状态栏高度:" + height + "px");
        }
        // Fallback of 40dp; at density 2.75 that is (int)(110 + 0.5) = 110px.
        if (height <= 0) {
            height = dip2px(context, 40);
            LogUtil.e("PlatformUtils->获取状态栏高度失败,设置默认的40dp高度:" + height + "px");
        }
        return height;
    }

    /***
     * 获取导航栏高度(单位px)
     *
     * @param context
     */
    public static int getNavigationHeightPX(Context context) {
        int height = 0;
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // Checks only that the config_showNavigationBar resource exists, not its boolean value.
        if (id != 0) {
            int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resId > 0) {
                height = context.getResources().getDimensionPixelSize(resId);
                LogUtil.e("NotchUtils->导航栏高度:" + height + "px");
            }
        }

        if (height <= 0) {
            height = dip2px(context, 40);
            LogUtil.e("PlatformUtils->获取状态栏高度失败,设置默认的40dp高度:" + height + "px");
        }
        return height;
    }

    /**
     * 获取屏幕真实的宽度
     *
     */
    public static int getRealWidth(WindowManager mWindowManager) {
        // getRealMetrics measures the whole display, including areas covered by system bars, so
        // the result can exceed the app's usable width or height.
        Display d = mWindowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getRealMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕真实的高度
     *
     */
    public static int getRealHeight(WindowManager mWindowManager) {
        Display d = mWindowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getRealMetrics(dm);
        return dm.heightPixels;
    }

    // 根据手机的分辨率从 dip 的单位 转成为 px(像素)
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 45dp at density 1.5 gives
        // (int)(67.5 + 0.5) = 68px.
        return (int) (dpValue * scale + 0.5f);
    }
}
