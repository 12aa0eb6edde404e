package com.ixraro.cyisdk.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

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

    protected abstract int getDialogWidth();

    protected abstract int getDialogHeigh();

    protected abstract void init();
}
