package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailSwitchPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.FontUtil;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * 本机登录过的邮箱列表：点邮箱切换到该账号，删除移除记录，也可用其他邮箱登录。
 * 没有记录时直接打开邮箱登录。
 */
public class EmailSwitchHistoryDialog extends BaseDialog {

    private EmailSwitchPresenter emailSwitchPresenter;

    public EmailSwitchHistoryDialog(final Context context, AccountDialogType parent_dialogType, ISDKCallback callback) {
        super(context, parent_dialogType);
        this.callback = callback;
        this.emailSwitchPresenter = new EmailSwitchPresenter(context, this, callback);
        this.dialogType = AccountDialogType.LOGIN_EMAIL_SWITCH;

        if (emailSwitchPresenter.localAccountSize == 0) {
            new EmailLoginDialog(context, parent_dialogType, AccountDialogType.LOGIN_EMAIL_LOGIN, this.callback);
            dismiss();
            return;
        }

        initPanel(context, ResourcesUtil.getMessage("cyisdk_email_history_title"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseDialog.isNotFastClick()) return;
                new LoginDialog(context, EmailSwitchHistoryDialog.this.callback);
                dismiss();
            }
        });
        for (ISDK_AccountInfo accountInfo : emailSwitchPresenter.accountInfos) {
            addEmailRow(context, accountInfo.getEmailName());
        }
        addButton(context, ResourcesUtil.getMessage("cyisdk_email_history_other"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseDialog.isNotFastClick()) return;
                new EmailLoginDialog(context, dialogType, AccountDialogType.LOGIN_EMAIL_LOGIN, EmailSwitchHistoryDialog.this.callback);
                dismiss();
            }
        });
        initLinearLayout_DownInfo(context);
        showPanel();
    }

    private void addEmailRow(final Context context, final String emailName) {
        final LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(context);
        textView.setText(emailName);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize((int) (3.5 * fontSize));
        textView.setSingleLine(true);
        FontUtil.configFont(context, textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseDialog.isNotFastClick()) return;
                emailSwitchPresenter.clickEmailEvent(context, emailName);
            }
        });
        row.addView(textView, new LinearLayout.LayoutParams(0, (int) (40 * size), 1f));

        Button deleteButton = new Button(context);
        deleteButton.setText(ResourcesUtil.getMessage("cyisdk_email_history_delete"));
        deleteButton.setTextSize((int) (3.0f * fontSize));
        deleteButton.setTextColor(Color.parseColor("#DE262B"));
        deleteButton.setBackgroundColor(Color.TRANSPARENT);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseDialog.isNotFastClick()) return;
                emailSwitchPresenter.clickDelEmail(context, emailName);
                linearLayout.removeView(row);
            }
        });
        row.addView(deleteButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (40 * size)));
        linearLayout.addView(row, new LinearLayout.LayoutParams((int) (280 * size), (int) (40 * size)));
    }

    @Override
    void initLinearLayout_DownInfo(Context context) {
    }

    public void dealClose() {
        close();
    }

    public void dealBindOrLoginNotice(Context context, boolean isSuccess, String notice) {
        showNotice(isSuccess, notice);
    }
}
