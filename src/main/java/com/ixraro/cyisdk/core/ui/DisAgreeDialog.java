package com.ixraro.cyisdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.core.config.WarnTipInfo;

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
        LinearLayout root = newPanel();
        tvTitle = newTitle();
        root.addView(tvTitle);

        tvContent = new TextView(mContext);
        tvContent.setTextSize(14);
        tvContent.setTextColor(Color.parseColor("#353535"));
        tvContent.setPadding(0, dpToPx(15), 0, dpToPx(15));
        root.addView(tvContent);

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btnExit = addButton(buttons, Color.parseColor("#e0e0e0"), Color.parseColor("#353535"));
        btnBack = addButton(buttons, Color.parseColor("#902cc4"), Color.WHITE);
        root.addView(buttons);
        return root;
    }

    @Override
    protected int getDialogWidth() {
        return dpToPx(300);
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
