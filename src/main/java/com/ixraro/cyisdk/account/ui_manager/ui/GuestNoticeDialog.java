package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.ui_manager.presenter.GuestNoticePresenter;
import com.ixraro.cyisdk.account.ui_manager.util.FontUtil;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * 游客登录提示：说明游客账号的风险，确认后游客登录；返回回到登录方式选择。
 */
public class GuestNoticeDialog extends BaseDialog {

    private GuestNoticePresenter guestNoticePresenter;

    public GuestNoticeDialog(final Context context, AccountDialogType parent_dialogType, ISDKCallback<String> callback) {
        super(context, parent_dialogType);
        this.callback = callback;
        this.guestNoticePresenter = new GuestNoticePresenter(context, this, callback);
        this.dialogType = AccountDialogType.LOGIN_GUEST_NOTICE;

        initPanel(context, ResourcesUtil.getMessage("cyisdk_guest_notice_title"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseDialog.isNotFastClick()) return;
                new LoginDialog(context, GuestNoticeDialog.this.callback);
                dismiss();
            }
        });
        TextView textView = new TextView(context);
        textView.setText(ResourcesUtil.getMessage("cyisdk_guest_notice_message"));
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize((int) (3.5 * fontSize));
        FontUtil.configFont(context, textView);
        linearLayout.addView(textView, new LinearLayout.LayoutParams((int) (300 * size), LinearLayout.LayoutParams.WRAP_CONTENT));
        addButton(context, ResourcesUtil.getMessage("cyisdk_guest_notice_confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseDialog.isNotFastClick()) return;
                guestNoticePresenter.guestLoginEvent(context);
            }
        });
        initLinearLayout_DownInfo(context);
        showPanel();
    }

    @Override
    void initLinearLayout_DownInfo(Context context) {
    }

    public void dealGuestLogin() {
        close();
    }

    public void dealLoginNotice(Context context, boolean isSuccess, String notice) {
        showNotice(isSuccess, notice);
    }
}
