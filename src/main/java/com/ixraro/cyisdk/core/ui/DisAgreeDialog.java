package com.ixraro.cyisdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.core.config.WarnTipInfo;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.view.RoundedCornerLinearLayout;

/**
 * 拒绝隐私协议后的提示：返回则回到隐私协议对话框，退出则关闭游戏
 */
public class DisAgreeDialog extends BaseDialog {

    private TextView tvTitle;
    private TextView tvContent;
    private Button btnBack;
    private Button btnExit;

    public DisAgreeDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    /**
     * Shows first, then returns the dialog so the caller can fill it.
     */
    public static DisAgreeDialog showDialog(Context context) {
        DisAgreeDialog disAgreeDialog = new DisAgreeDialog(context);
        disAgreeDialog.show();
        return disAgreeDialog;
    }

    public DisAgreeDialog setWarnTip(WarnTipInfo warnTipInfo) {
        tvTitle.setText(warnTipInfo.getWarnTitle());
        tvContent.setText(warnTipInfo.getWarnContent());
        btnBack.setText(warnTipInfo.getWarnBackText());
        btnExit.setText(warnTipInfo.getWarnExitText());
        return this;
    }

    @Override
    protected View getContentView() {
        RoundedCornerLinearLayout root = new RoundedCornerLinearLayout(mContext);
        root.setRadius(10);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = NotchUtil.dip2px(mContext, 15);
        root.setPadding(padding, padding, padding, padding);

        tvTitle = new TextView(mContext);
        tvTitle.setTextSize(18);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setTextColor(Color.parseColor("#353535"));
        root.addView(tvTitle);

        tvContent = new TextView(mContext);
        tvContent.setTextSize(14);
        tvContent.setTextColor(Color.parseColor("#353535"));
        tvContent.setPadding(0, padding, 0, padding);
        root.addView(tvContent);

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btnExit = new Button(mContext);
        btnExit.setBackgroundColor(Color.parseColor("#e0e0e0"));
        btnExit.setTextColor(Color.parseColor("#353535"));
        btnExit.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btnExit);
        btnBack = new Button(mContext);
        btnBack.setBackgroundColor(Color.parseColor("#902cc4"));
        btnBack.setTextColor(Color.WHITE);
        btnBack.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(btnBack);
        root.addView(buttons);
        return root;
    }

    @Override
    protected int getDialogWidth() {
        return NotchUtil.dip2px(mContext, 300);
    }

    @Override
    protected int getDialogHeigh() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void init() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
    }
}
