/*
 * Clips itself and its children to a rounded rectangle whose radius is set in dp through
 * setRadius.
 */
package com.ixraro.cyisdk.core.view;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.ixraro.cyisdk.core.utils.NotchUtil;

/**
 * LinearLayout whose content is clipped to rounded corners.
 */
public class RoundedCornerLinearLayout extends LinearLayout {

    private int radiusPx;

    public RoundedCornerLinearLayout(Context context) {
        super(context);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Read on each outline query, so the current size and radius are used; before
                // setRadius the radius is 0 and the corners are square.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radiusPx);
            }
        });
        setClipToOutline(true);
    }

    /**
     * 圆角半径，单位dp
     */
    public void setRadius(int radius) {
        radiusPx = dpToPx(radius);
        // Makes the outline provider run again so the new radius takes effect.
        invalidateOutline();
    }

    protected int dpToPx(int dp) {
        return NotchUtil.dip2px(getContext(), dp);
    }
}
