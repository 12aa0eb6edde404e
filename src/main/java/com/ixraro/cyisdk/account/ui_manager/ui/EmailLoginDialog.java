/*
 * Builds the email login screen on top of BaseDialog, or the email bind screen when its type is
 * BIND_EMAIL_LOGIN. Clicks go through the shared fast-click guard and are forwarded to an
 * EmailLoginPresenter. The presenter answers through the deal methods: close after a finished
 * login, show a notice, or switch to the register screen. Back, register and forgot-password each
 * open another dialog and dismiss this one, passing the callback along so the final result still
 * reaches the original caller.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailLoginPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.FontUtil;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * 邮箱登录/绑定：邮箱、密码、提交，注册与忘记密码入口；登录时下方还有其他登录方式。
 * 自身类型为 BIND_EMAIL_LOGIN 时是绑定，否则是登录。
 */
public class EmailLoginDialog extends BaseDialog {

    private EmailLoginPresenter emailLoginPresenter;
    /**
     * False only for BIND_EMAIL_LOGIN. It chooses the titles, the button text, where back leads,
     * whether other login ways appear, and which register or reset type opens.
     */
    private boolean isLogin;
    private EditText editText_email;
    private EditText editText_password;

    public EmailLoginDialog(Context context, AccountDialogType parent_dialogType, AccountDialogType dialogType, ISDKCallback<String> callback) {
        // Delegates with an empty prefilled email.
        this(context, parent_dialogType, dialogType, "", callback);
    }

    /**
     * @param emailName 预填的邮箱
     */
    public EmailLoginDialog(final Context context, AccountDialogType parent_dialogType, AccountDialogType dialogType, String emailName, ISDKCallback<String> callback) {
        super(context, parent_dialogType);
        // callback and dialogType are set right after super, before any click handler can read
        // them.
        this.callback = callback;
        this.dialogType = dialogType;
        this.isLogin = dialogType != AccountDialogType.BIND_EMAIL_LOGIN;
        this.emailLoginPresenter = new EmailLoginPresenter(context, this, callback);

        initPanel(context, ResourcesUtil.getMessage(isLogin ? "cyisdk_email_login_title" : "cyisdk_email_bind_title"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseDialog.isNotFastClick()) return;
                back(context);
            }
        });
        // Rows are added in order under the title: email, password, submit, links, then the other
        // login ways.
        editText_email = addEditText(context, ResourcesUtil.getMessage("cyisdk_email_hint"), false);
        // Prefilling keeps the address that was typed on the screen that opened this one.
        editText_email.setText(emailName);
        editText_password = addEditText(context, ResourcesUtil.getMessage("cyisdk_password_hint"), true);
        addButton(context, ResourcesUtil.getMessage(isLogin ? "cyisdk_email_login_submit" : "cyisdk_email_bind_submit"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseDialog.isNotFastClick()) return;
                // The email is trimmed but the password is sent as typed, so spaces in a password
                // are kept.
                emailLoginPresenter.emailLoginEvent(context, isLogin, editText_email.getText().toString().trim(), editText_password.getText().toString());
            }
        });

        //注册、忘记密码
        LinearLayout linksLayout = new LinearLayout(context);
        linksLayout.setGravity(Gravity.CENTER);
        linksLayout.addView(newLink(context, ResourcesUtil.getMessage("cyisdk_email_go_register"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseDialog.isNotFastClick()) return;
                // Opens the login or bind variant that matches this screen and carries over the
                // current email; forgot-password below does the same.
                goToRegOrSetPassword(context, isLogin ? AccountDialogType.LOGIN_EMAIL_REG : AccountDialogType.BIND_EMAIL_REG);
            }
        }));
        linksLayout.addView(newLink(context, ResourcesUtil.getMessage("cyisdk_email_forget_password"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseDialog.isNotFastClick()) return;
                goToRegOrSetPassword(context, isLogin ? AccountDialogType.LOGIN_EMAIL_SET_PASSWORD : AccountDialogType.BIND_EMAIL_SET_PASSWORD);
            }
        }));
        linearLayout.addView(linksLayout);

        // Other login ways are offered only when logging in, not while binding.
        if (isLogin) {
            initOtherLoginView(context);
        }
        initLinearLayout_DownInfo(context);
        // The content is set only after every row has been built.
        showPanel();
    }

    /**
     * 其他登录方式（与登录对话框的横排相同，游客和邮箱除外）
     */
    private void initOtherLoginView(final Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        // Walks the horizontal login list in its own order and keeps only the five types handled
        // below; any other name is skipped.
        for (final String item : horLoginTypeArray) {
            if (!(item.equals("facebook") || item.equals("google") || item.equals("twitter") || item.equals("apple") || item.equals("yjcode"))) {
                continue;
            }
            TextView textView = new TextView(context);
            // Labels come from cyisdk_login_<type>_login, except yjcode, which shows the fixed
            // text Code; icons come from icon_<type>_2.
            textView.setText(item.equals("yjcode") ? "Code" : ResourcesUtil.getMessage("cyisdk_login_" + item + "_login"));
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setTextSize((int) (3.0f * fontSize));
            textView.setCompoundDrawablesWithIntrinsicBounds(ResourcesUtil.getMipmap("icon_" + item + "_2"), 0, 0, 0);
            // 3 is in raw pixels and is not scaled by size.
            textView.setCompoundDrawablePadding(3);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding((int) (8 * size), 0, (int) (8 * size), 0);
            FontUtil.configFont(context, textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!BaseDialog.isNotFastClick()) return;
                    // Only the five kept types reach this point, so the final else branch handles
                    // yjcode.
                    if (item.equals("facebook")) {
                        emailLoginPresenter.fbLoginEvent(context);
                    } else if (item.equals("google")) {
                        emailLoginPresenter.googleLoginEvent(context);
                    } else if (item.equals("twitter")) {
                        emailLoginPresenter.twitterLoginEvent(context);
                    } else if (item.equals("apple")) {
                        emailLoginPresenter.appleLoginEvent(context);
                    } else {
                        emailLoginPresenter.yjCodeLoginEvent(context);
                    }
                }
            });
            // Each entry is 35 design units high.
            row.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (35 * size)));
        }
        // The heading and row are added only if at least one type passed the filter, so a list
        // with none of them leaves no heading.
        if (row.getChildCount() > 0) {
            TextView title = new TextView(context);
            title.setText(ResourcesUtil.getMessage("cyisdk_other_login_title"));
            title.setTextColor(Color.parseColor("#B3B3B3"));
            title.setTextSize((int) (2.5 * fontSize));
            title.setPadding(0, (int) (10 * size), 0, 0);
            FontUtil.configFont(context, title);
            linearLayout.addView(title);
            linearLayout.addView(row);
        }
    }

    /**
     * This screen adds nothing below the panel content.
     */
    @Override
    void initLinearLayout_DownInfo(Context context) {
    }

    /**
     * 返回：绑定时取消绑定；登录时回到打开本界面的邮箱列表或登录方式选择
     */
    private void back(Context context) {
        // A bind has no screen to return to, so back reports the bind as cancelled.
        if (!isLogin) {
            cancelBind();
        } else if (parent_dialogType == AccountDialogType.LOGIN_EMAIL_SWITCH) {
            new EmailSwitchHistoryDialog(context, AccountDialogType.LOGIN_DIALOG, callback);
            dismiss();
        } else {
            new LoginDialog(context, callback);
            dismiss();
        }
    }

    private void goToRegOrSetPassword(Context context, AccountDialogType type) {
        // This screen's type becomes the new screen's parent type, which is how the next screen
        // knows whether it is a bind.
        new EmailRegOrSetPasswordDialog(context, dialogType, type, editText_email.getText().toString().trim(), callback);
        dismiss();
    }

    /**
     * Every deal method that ends this screen goes through close, so the presenter may call them
     * from any thread.
     */
    public void dealFBLogin() {
        close();
    }

    public void dealGoogleLogin() {
        close();
    }

    public void dealTwitterLogin() {
        close();
    }

    public void dealEmailLogin() {
        close();
    }

    public void dealBindOrLoginNotice(boolean isSuccess, String notice) {
        showNotice(isSuccess, notice);
    }

    /**
     * 账号不存在时转到注册，邮箱预填并显示提示
     */
    public void dealGoToRegDialog(final Context context, final String emailName, final boolean isSuccess, final String notice) {
        // Posted because the presenter may call from another thread, and dialogs are built on the
        // main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The new screen receives this screen's type as its parent, which keeps the login
                // or bind mode.
                EmailRegOrSetPasswordDialog regDialog = new EmailRegOrSetPasswordDialog(context, dialogType,
                        isLogin ? AccountDialogType.LOGIN_EMAIL_REG : AccountDialogType.BIND_EMAIL_REG, emailName, callback);
                // The notice is shown on the new screen, which posts it itself; this screen is
                // dismissed right after.
                regDialog.dealBindOrLoginNotice(isSuccess, notice);
                dismiss();
            }
        });
    }
}
