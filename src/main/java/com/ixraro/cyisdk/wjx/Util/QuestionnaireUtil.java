/*
 * Static helpers that size and place a questionnaire screen's views: a header bar, its close
 * button and the WebView below it. A few small helpers cover resources, dp-to-px conversion and
 * string checks. Both layout methods branch on the current orientation and on
 * NotchUtil.getScreenType. They take cutout offsets from the WindowInsets when it carries a
 * DisplayCutout, and otherwise from the status bar or navigation bar height. In portrait, both
 * methods add the status bar height to the same 44dp, so the page starts where the header ends.
 * Every pixel size comes from dip2px.
 */
package com.ixraro.cyisdk.wjx.Util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireUtil {

    /**
     * 设置异形屏WebView的margins
     */
    public static void setNotchScreenWebViewMargins(Context context, WebView webView, WindowInsets initialSafeInset) {
        // The landscape branch acts only when getScreenType is true. A landscape screen where it
        // is false drops to the portrait test below, gets no new params and keeps whatever the
        // WebView had. Any orientation other than landscape or portrait is also left alone.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                NotchUtil.getScreenType(context)) {
            // Without inset or cutout information, the status bar height stands in for the notch
            // depth. It is applied to both left and right; the top keeps clear of the 44dp header.
            if (initialSafeInset == null ||
                    initialSafeInset.getDisplayCutout() == null) {
                int h = NotchUtil.getStatusBarHeightPX(context);
                LogUtil.e("异形屏->设置横屏间距->安卓9.0之前手机,刘海高度:" + h);
                //网页webView左右留出刘海高度的间距
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Example: a 72px status bar at density 3 gives margins of left 72, top 132 (44 *
                // 3 + 0.5, truncated), right 72 and bottom 0.
                layoutParams.setMargins(h, dip2px(context,44), h , 0);
                webView.setLayoutParams(layoutParams);
            } else {
                //获得DisplayCutout对象
                final DisplayCutout displayCutout = initialSafeInset.getDisplayCutout();
                if (displayCutout == null) {
                    return;
                }
                final List<Rect> rects = displayCutout.getBoundingRects();
                // A cutout with no bounding rectangles returns without touching the WebView. This
                // differs from the null-cutout branch above, which still applies the status-bar
                // fallback.
                if (rects == null || rects.size() <= 0) {
                    return;
                }
                LogUtil.e("异形屏->设置横屏间距->安卓9.0之后系统,间距左" + displayCutout.getSafeInsetLeft() + ",上:"
                        + displayCutout.getSafeInsetTop() + ",右:" + displayCutout.getSafeInsetRight() + ",下:" + displayCutout.getSafeInsetBottom());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Each side takes the system safe inset. The top also adds 44dp so the page clears
                // both the cutout and the header.
                layoutParams.setMargins(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop() + dip2px(context,44),
                        displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                webView.setLayoutParams(layoutParams);
            }
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.e( "->设置竖屏间距->");
            int h = NotchUtil.getStatusBarHeightPX(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // With a 72px status bar at density 3, the top margin is 72 + 132 = 204.
            // setheadRootLayout makes the header exactly that tall, so the two meet.
            if(NotchUtil.getScreenType(context)){
                layoutParams.setMargins(0, h + dip2px(context,44.0f), 0, 0);
            }else{
                layoutParams.setMargins(0, dip2px(context,44.0f), 0, 0);
            }
            webView.setLayoutParams(layoutParams);
        }
    }


    /**
     * 设置headRootLayout和关闭按钮的LayoutParams
     */
    public static void setheadRootLayout(Context context,RelativeLayout headRootLayout,ImageView imageButton,WindowInsets initialSafeInset) {
        //竖屏
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The header grows by the status bar height, and the close button moves down by the
            // same amount. This keeps the button 11dp below the status bar, centred in the 44dp
            // bar (11 + 22 + 11 = 44).
            if(NotchUtil.getScreenType(context)){
                int h = NotchUtil.getStatusBarHeightPX(context);
                int layout_Height = dip2px(context,44.0f) + h;
                headRootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        layout_Height
                ));

                RelativeLayout.LayoutParams iamgeButtonLayout = new RelativeLayout.LayoutParams(
                        dip2px(context,22.0f),
                        dip2px(context,22.0f)
                );
                iamgeButtonLayout.setMargins(dip2px(context,8.0f), h + dip2px(context,11.0f),
                        0, 0);
                imageButton.setLayoutParams(iamgeButtonLayout);
            }else{
                headRootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dip2px(context,44.0f)
                ));

                RelativeLayout.LayoutParams iamgeButtonLayout = new RelativeLayout.LayoutParams(
                        dip2px(context,22.0f),
                        dip2px(context,22.0f)
                );
                iamgeButtonLayout.setMargins(dip2px(context,8.0f), dip2px(context,11.0f),
                        0, 0);
                imageButton.setLayoutParams(iamgeButtonLayout);
            }
        }else {
            // Every non-portrait orientation gets a plain 44dp header. Only landscape then
            // repositions the close button; other orientations keep its previous params.
            headRootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dip2px(context,44.0f)
            ));
            //横屏
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Here the context must be an Activity, or the cast throws ClassCastException.
                // ROTATION_270 is tested first and wins even when getScreenType is true, so the
                // cutout insets are never read for that rotation.
                final int rotation =  ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_270) {
                    // 横屏时导航条高度的设置
                    int h = NotchUtil.getNavigationHeightPX(context);
                    LogUtil.e("异形屏->设置横屏间距->导航栏高度:" + h);
                    RelativeLayout.LayoutParams layoutParamsCloseButton = new RelativeLayout.LayoutParams(
                            dip2px(context,22.0f),
                            dip2px(context,22.0f)
                    );
                    // The left margin equals the navigation bar height in pixels, with no 8dp
                    // padding added.
                    layoutParamsCloseButton.setMargins(h, dip2px(context,11.0f), 0, 0);
                    imageButton.setLayoutParams(layoutParamsCloseButton);
                }else{
                    if(NotchUtil.getScreenType(context)){
                        if (initialSafeInset != null &&
                                initialSafeInset.getDisplayCutout() != null) {
                            //获得DisplayCutout对象
                            final DisplayCutout displayCutout = initialSafeInset.getDisplayCutout();
                            if (displayCutout != null) {
                                final List<Rect> rects = displayCutout.getBoundingRects();
                                // Only a cutout with at least one bounding rectangle takes this
                                // path. Null insets, a missing cutout or an empty list fall
                                // through to the status-bar fallback below.
                                if (rects != null && rects.size() > 0) {
                                    LogUtil.e("异形屏->设置横屏间距->安卓9.0之后系统,间距左" + displayCutout.getSafeInsetLeft() + ",上:"
                                            + displayCutout.getSafeInsetTop() + ",右:" + displayCutout.getSafeInsetRight() + ",下:" + displayCutout.getSafeInsetBottom());
                                    //适配刘海控件
                                    RelativeLayout.LayoutParams layoutParamsCloseButton = new RelativeLayout.LayoutParams(
                                            dip2px(context,22.0f),
                                            dip2px(context,22.0f)
                                    );
                                    layoutParamsCloseButton.setMargins(displayCutout.getSafeInsetLeft(), dip2px(context,11.0f), 0, 0);
                                    imageButton.setLayoutParams(layoutParamsCloseButton);
                                    // Returning here skips the status-bar fallback that follows.
                                    return;
                                }
                            }
                        }
                        int h = NotchUtil.getStatusBarHeightPX(context);
                        LogUtil.e("异形屏->设置横屏间距->安卓9.0之前手机,刘海高度:" + h);
                        //适配刘海控件
                        RelativeLayout.LayoutParams layoutParamsCloseButton = new RelativeLayout.LayoutParams(
                                dip2px(context,22.0f),
                                dip2px(context,22.0f)
                        );
                        layoutParamsCloseButton.setMargins(h, dip2px(context,11.0f), 0, 0);
                        imageButton.setLayoutParams(layoutParamsCloseButton);
                    }else{
                        LogUtil.e("正常屏->正常间距");
                        RelativeLayout.LayoutParams layoutParamsCloseButton = new RelativeLayout.LayoutParams(
                                dip2px(context,22.0f),
                                dip2px(context,22.0f)
                        );
                        // This uses the same 8dp left and 11dp top placement as the portrait case
                        // without a notch.
                        layoutParamsCloseButton.setMargins(dip2px(context,8.0f), dip2px(context,11.0f),
                                0, 0);
                        imageButton.setLayoutParams(layoutParamsCloseButton);
                    }
                }
            }
        }
    }

    /**
     * 设置布局背景颜色
     */
    public static void setLayoutBackgroundColor(Context context,View view, String color){
        // ResourcesUtil.getColor turns the colour name into a resource id. That id is resolved
        // against the context's theme and applied as a solid background.
        view.setBackgroundColor(context.getResources().getColor(ResourcesUtil.getColor(color),context.getTheme()));
    }

    /**
     * 设置ImageButton的背景图片
     */
    public static void setImageButtonDrawable(Context context, ImageView imageButton, String drawableName){
        // The drawable found by name replaces the whole background of the image view, not its
        // foreground image.
        imageButton.setBackground(context.getResources().getDrawable(ResourcesUtil.getDrawable(drawableName),context.getTheme()));
    }

    /**
     * 设置TextView的字体颜色
     */
    public static void setTextViewColor(Context context,TextView textView,String color){
        textView.setTextColor(context.getResources().getColor(ResourcesUtil.getColor(color),context.getTheme()));
    }

    /**
     * dp转为px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 22dp at
        // density 2.75 is 60.5 + 0.5, giving 61. Negative values truncate toward zero instead, so
        // -1dp at density 2 gives -1.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 判断url是否是http类型
     */
    public static boolean isHttp(String url) {
        if (url.startsWith("https://") || url.startsWith("http://")) {
            return true;
        }
        return false;
    }

    /**
     * 判断字符串是否是JSON
     */
    public static boolean isJSON(String json) {
        try {
            // Only JSON object text passes. An array such as "[1,2]" or a bare value makes the
            // JSONObject constructor throw JSONException, so the method returns false.
            new JSONObject(json);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }
}
