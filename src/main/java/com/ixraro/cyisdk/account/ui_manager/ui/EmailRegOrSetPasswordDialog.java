/*
 * Builds the screen for registering an email account or resetting its password, then hands the
 * work to EmailRegOrSetPassWordPresenter. dialogType chooses register or reset. parent_dialogType,
 * the type of the email screen that opened this one, chooses login or bind, and the result is
 * passed to every presenter call. Back and the already-registered case rebuild an EmailLoginDialog
 * with the stored parent type, so that screen returns in the same login or bind mode.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailRegOrSetPassWordPresenter;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * 邮箱注册 / 重置密码：邮箱、验证码（获取验证码）、密码、提交。
 * 自身类型 LOGIN_EMAIL_REG / BIND_EMAIL_REG 为注册，其余为重置密码；从绑定的邮箱界面打开时为绑定。
 */
public class EmailRegOrSetPasswordDialog extends BaseDialog {

    /** 验证码发送类型：3 注册，4 重置密码 */
    private static final int SEND_TYPE_REG = 3;
    private static final int SEND_TYPE_SET_PASSWORD = 4;

    private EmailRegOrSetPassWordPresenter presenter;
    /**
     * True for either register type; any other type, such as LOGIN_EMAIL_SET_PASSWORD, means a
     * reset.
     */
    private boolean isRegister;
    /**
     * Derived from the opener, not from dialogType; this is a bind only when the opener was
     * BIND_EMAIL_LOGIN.
     */
    private boolean isLogin;
    private EditText editText_email;
    private EditText editText_code;
    private EditText editText_password;

    /**
     * @param parent_dialogType 打开本界面的邮箱登录界面的类型
     * @param emailName         预填的邮箱
     */
    public EmailRegOrSetPasswordDialog(final Context context, AccountDialogType parent_dialogType, AccountDialogType dialogType, String emailName, ISDKCallback<String> callback) {
        super(context, parent_dialogType);
        this.callback = callback;
        this.dialogType = dialogType;
        this.isRegister = dialogType == AccountDialogType.LOGIN_EMAIL_REG || dialogType == AccountDialogType.BIND_EMAIL_REG;
        this.isLogin = parent_dialogType != AccountDialogType.BIND_EMAIL_LOGIN;
        this.presenter = new EmailRegOrSetPassWordPresenter(context, this, callback);

        initPanel(context, ResourcesUtil.getMessage(isRegister ? "cyisdk_email_reg_title" : "cyisdk_email_set_password_title"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseDialog.isNotFastClick()) return;
                // The rebuilt login screen gets LOGIN_DIALOG or BIND_NONE as its parent and the
                // stored opener type as its own type, so it reopens as login or bind with the
                // email typed here.
                new EmailLoginDialog(context, isLogin ? AccountDialogType.LOGIN_DIALOG : AccountDialogType.BIND_NONE,
                        EmailRegOrSetPasswordDialog.this.parent_dialogType, getEmail(), EmailRegOrSetPasswordDialog.this.callback);
                dismiss();
            }
        });
        editText_email = addEditText(context, ResourcesUtil.getMessage("cyisdk_email_hint"), false);
        editText_email.setText(emailName);

        //验证码 + 获取验证码
        LinearLayout codeLayout = new LinearLayout(context);
        editText_code = newEditText(context, ResourcesUtil.getMessage("cyisdk_verify_code_hint"), false);
        // Weight 1 with width 0 lets the code field fill whatever width the button leaves.
        codeLayout.addView(editText_code, new LinearLayout.LayoutParams(0, (int) (40 * size), 1f));
        codeLayout.addView(newButton(context, ResourcesUtil.getMessage("cyisdk_get_verify_code"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseDialog.isNotFastClick()) return;
                // The email is read when the button is clicked, so edits made after opening are
                // used; the send type is 3 or 4 depending on the screen's mode.
                presenter.emaiGetVerifyCode(context, getEmail(), isRegister ? SEND_TYPE_REG : SEND_TYPE_SET_PASSWORD);
            }
        }), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (40 * size)));
        // The code row gets the same 280 by 40 size and 8-unit top margin that addEditText gives a
        // field.
        LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams((int) (280 * size), (int) (40 * size));
        codeParams.setMargins(0, (int) (8 * size), 0, 0);
        linearLayout.addView(codeLayout, codeParams);

        editText_password = addEditText(context, ResourcesUtil.getMessage(isRegister ? "cyisdk_password_hint" : "cyisdk_new_password_hint"), true);
        addButton(context, ResourcesUtil.getMessage(isRegister ? "cyisdk_email_reg_submit" : "cyisdk_email_set_password_submit"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseDialog.isNotFastClick()) return;
                // The code is trimmed, but the password is sent as typed.
                String code = editText_code.getText().toString().trim();
                String password = editText_password.getText().toString();
                if (isRegister) {
                    presenter.emailRegLogin(context, isLogin, getEmail(), code, password);
                } else {
                    presenter.emailSetPassWord(context, isLogin, getEmail(), code, password);
                }
            }
        });
        // Called after the submit button is added, so the agreement link is the last row.
        initLinearLayout_DownInfo(context);
        showPanel();
    }

    private String getEmail() {
        return editText_email.getText().toString().trim();
    }

    /**
     * 注册时显示用户协议入口，游戏可用 setuserAgreementTipHidden 隐藏
     */
    @Override
    void initLinearLayout_DownInfo(final Context context) {
        // Nothing is added for a reset, or when AccountManager.userAgreementTipHidden is set.
        if (!isRegister || AccountManager.getInstance().userAgreementTipHidden) {
            return;
        }
        linearLayout.addView(newLink(context, ResourcesUtil.getMessage("cyisdk_email_reg_xieyi"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseDialog.isNotFastClick()) return;
                AccountManager.showUserAgreementView(context, AccountManager.CYISDKAccountUserAgreementType.CYISDKAccountUserAgreementTypeTermsOfService, false, null);
            }
        }));
    }

    public void dealClose() {
        // Goes through close, so the presenter may call it from any thread.
        close();
    }

    public void dealBindOrLoginNotice(boolean isSuccess, String notice) {
        showNotice(isSuccess, notice);
    }

    /**
     * 邮箱已注册时转到邮箱登录，邮箱预填并显示提示
     */
    public void dealGoToLoginDialog(final Context context, final String emailName, final boolean isSuccess, final String notice, final ISDKCallback<String> callback) {
        // Posted so the new screen is built on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the callback passed in rather than the field; the new screen uses it for
                // its own presenter and its back path.
                EmailLoginDialog loginDialog = new EmailLoginDialog(context, isLogin ? AccountDialogType.LOGIN_DIALOG : AccountDialogType.BIND_NONE,
                        parent_dialogType, emailName, callback);
                loginDialog.dealBindOrLoginNotice(isSuccess, notice);
                dismiss();
            }
        });
    }
}
