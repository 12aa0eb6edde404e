/*
 * Applies a bundled font from assets to text widgets, but only when the device language starts
 * with "ja" and the font asset exists. The asset check runs once per process and its answer is
 * cached in ttfState, so every later configFont call skips the lookup.
 */
package com.ixraro.cyisdk.account.ui_manager.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.SystemUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 字体工具类
 */

public class FontUtil {
    private static int ttfState = 0; // 0 未查询 1 查询，有ttf的资源  2 查询，没有ttf得资源
    /**
     * Both the existence check and Typeface.createFromAsset use this asset path, so they must stay
     * in step.
     */
    private static String ttfPath = "fonts/sourcehansans_medium.otf";

    /**
     * 更改EditText字体
     *
     * @param context
     * @param editText 控件
     */
    public static void configFont(Context context, EditText editText) {
        if (SystemUtils.getDeviceLanguage().startsWith("ja")) { //只有日语环境用
            if (isFontExit(context)) {
                // A new Typeface is built from the asset on every call, and the padding change is
                // applied together with it.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), ttfPath);
                editText.setTypeface(typeface);
                editText.setIncludeFontPadding(false);
            }
        }
    }

    /**
     * 更改Button字体
     *
     * @param context
     * @param button  控件
     */
    public static void configFont(Context context, Button button) {
        if (SystemUtils.getDeviceLanguage().startsWith("ja")) { //只有日语环境用
            if (isFontExit(context)) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), ttfPath);
                button.setTypeface(typeface);
                button.setIncludeFontPadding(false);
            }
        }
    }

    /**
     * EditText and Button are TextView subclasses, so this overload does the same work for any
     * other text view.
     */
    public static void configFont(Context context, TextView textView) {
        if (SystemUtils.getDeviceLanguage().startsWith("ja")) { //只有日语环境用
            if (isFontExit(context)) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), ttfPath);
                textView.setTypeface(typeface);
                textView.setIncludeFontPadding(false);
            }
        }
    }

    /**
     * 查询assets是否存在该字体文件
     *
     * @param context
     * @return 存在则是true， 反之false
     */
    private static boolean isFontExit(Context context) {
        if (ttfState != 0) {
            if (ttfState == 1) {
                return true;
            } else {
                return false;
            }
        } else {
            try {
                // Opening and closing the stream is enough to prove the asset exists. Any
                // IOException, including a missing file, caches state 2, so the font is not
                // retried until the process restarts.
                InputStream is = context.getAssets().open(ttfPath);
                if (is != null) {
                    is.close();
                    ttfState = 1;
                } else {
                    ttfState = 2;
                }
            } catch (IOException e) {
                e.printStackTrace();
                ttfState = 2;
            }
        }
        if (ttfState == 1) {
            return true;
        }
        return false;
    }
}
