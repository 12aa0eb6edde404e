/*
 * A spinner that is always indeterminate, whose tint is set from a color resource through setup.
 */
package com.ixraro.cyisdk.account.ui_manager.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载圈：布局 cy_dialog_loading 中的转圈，setup 给定颜色
 */
public class ProgressView extends ProgressBar {

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /**
     * @param colorResId 颜色资源 id
     */
    public void setup(int colorResId) {
        // Context.getColor needs API 23 and throws Resources.NotFoundException if colorResId is
        // not a color resource.
        setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorResId)));
    }
}
