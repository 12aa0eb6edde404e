package com.ixraro.cyisdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.view.RoundedCornerLinearLayout;

/**
 * 代码构建视图的对话框：内容由 getContentView 提供，尺寸由 getDialogWidth、getDialogHeigh 决定，
 * 视图就绪后调用 init
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(getDialogWidth(), getDialogHeigh());
        }
        init();
    }

    protected abstract View getContentView();

    /**
     * 白色圆角面板，子视图纵向排列
     */
    protected RoundedCornerLinearLayout newPanel() {
        RoundedCornerLinearLayout panel = new RoundedCornerLinearLayout(mContext);
        panel.setRadius(10);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        int padding = dpToPx(15);
        panel.setPadding(padding, dpToPx(12), padding, dpToPx(12));
        return panel;
    }

    protected TextView newTitle() {
        TextView title = new TextView(mContext);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextColor(Color.parseColor("#353535"));
        return title;
    }

    /**
     * 按钮平分一行
     */
    protected Button addButton(LinearLayout parent, int background, int textColor) {
        Button button = new Button(mContext);
        button.setBackgroundColor(background);
        button.setTextColor(textColor);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.leftMargin = dpToPx(5);
        params.rightMargin = dpToPx(5);
        button.setLayoutParams(params);
        parent.addView(button);
        return button;
    }

    protected int dpToPx(int dp) {
        return NotchUtil.dip2px(mContext, dp);
    }

    protected abstract int getDialogWidth();

    protected abstract int getDialogHeigh();

    protected abstract void init();
}
