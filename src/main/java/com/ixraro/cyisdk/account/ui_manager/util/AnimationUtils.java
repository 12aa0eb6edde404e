package com.ixraro.cyisdk.account.ui_manager.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 提示条的显示/隐藏动画：STATE_SHOW 淡入 ms 毫秒并保持可见；STATE_HIDDEN 在 ms 毫秒后淡出并 GONE。
 * 再次显示时取消尚未执行的隐藏。
 */
public class AnimationUtils {

    public enum AnimationState {
        STATE_SHOW,
        STATE_HIDDEN
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showAndHiddenAnimation(final View view, AnimationState state, long ms) {
        // 每个视图只保留一个待执行的隐藏，保存在视图的 tag 中
        Runnable pending = (Runnable) view.getTag();
        if (pending != null) {
            handler.removeCallbacks(pending);
            view.setTag(null);
        }
        if (state == AnimationState.STATE_SHOW) {
            view.setVisibility(View.VISIBLE);
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(ms);
            view.startAnimation(fadeIn);
        } else {
            Runnable hide = new Runnable() {
                @Override
                public void run() {
                    view.setTag(null);
                    AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                    fadeOut.setDuration(300);
                    view.startAnimation(fadeOut);
                    view.setVisibility(View.GONE);
                }
            };
            view.setTag(hide);
            handler.postDelayed(hide, ms);
        }
    }
}
