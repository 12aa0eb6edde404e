/*
 * Runs Apple sign-in and binding by starting a web page Activity for a result and keeping one
 * pending listener. startAuth checks the network, stores the listener and starts the page with a
 * type extra. handleActivityResutl later takes that listener exactly once and turns the page's
 * code, result and message extras into a success or a failure. Calls must alternate: start, then
 * the forwarded result.
 */
package com.ixraro.cyisdk.account.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixraro.cyisdk.account.ui_manager.ui.apple.AppleWebAuthActivity;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * Apple login and bind through the web page of AppleWebAuthActivity, started for a result. The
 * host Activity hands the result on through AccountManager.handleOnActivityResult.
 */
public class AppleHelper {

    /**
     * Request code the host's onActivityResult must pass back unchanged, so handleActivityResutl
     * can tell this result from others.
     */
    public static final int REQUEST_CODE_APPLE = 11004;

    private static AppleHelper instance = new AppleHelper();

    /**
     * The listener of the page that is open; a new page replaces it.
     */
    private RequestListener<String> listener;

    public static AppleHelper getInstance() {
        return instance;
    }

    private AppleHelper() {
    }

    /**
     * The result is {"cyid","cysid","openId","nick"} of the account the page signed in.
     */
    public void login(Context context, RequestListener<String> listener) {
        startAuth(context, "login", listener);
    }

    /**
     * Binds Apple to the current account; the result is as for login.
     */
    public void bind(Context context, RequestListener<String> listener) {
        startAuth(context, "bind", listener);
    }

    private void startAuth(Context context, String type, RequestListener<String> listener) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK, ResourcesUtil.getMessage("isdk_core_net_error_hint"));
            return;
        }
        try {
            this.listener = listener;
            Intent intent = new Intent(context, AppleWebAuthActivity.class);
            // The page reads this extra to run either the "login" or the "bind" flow.
            intent.putExtra("type", type);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_APPLE);
        } catch (Exception e) {
            LogUtil.e(e);
            // Cleared so a stray later result cannot reach a listener that has already been told
            // of the failure.
            this.listener = null;
            listener.onFailed(ReturnCodeConstants.SDK_ERR_APPLELOGOIN_FAILED, e.getMessage());
        }
    }

    /**
     * A result without data (the back key) is a cancel, like the page's close button.
     */
    public void handleActivityResutl(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or results that arrive when no page is pending, are
        // ignored.
        if (requestCode != REQUEST_CODE_APPLE || listener == null) {
            return;
        }
        RequestListener<String> current = listener;
        // Cleared before the callback runs, so a repeated result for the same request finds no
        // listener and does nothing.
        listener = null;
        if (data == null) {
            current.onFailed(ReturnCodeConstants.ERR_CD_CANCEL, ResourcesUtil.getMessage("cyisdk_prompt_apple_login_cancel"));
            return;
        }
        // A page that sets no code counts as ERR_CD_UNKNOWN. For example, RESULT_OK without a
        // "code" extra goes to the failure branch.
        int code = data.getIntExtra("code", ReturnCodeConstants.ERR_CD_UNKNOWN);
        if (resultCode == Activity.RESULT_OK && code == 0) {
            current.onSuccess(0, data.getStringExtra("result"));
        } else {
            String message = data.getStringExtra("message");
            current.onFailed(code, message != null ? message : ResourcesUtil.getMessage("isdk_core_unknown_error"));
        }
    }
}
