/*
 * Fetches the xieyi text for a type and language through AccountManager and hands the outcome to
 * its XieyiDialog. On success the response is passed on with a trailing newline and a true flag.
 * On failure the error is logged and a localized error string is passed with a false flag.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.ui.XieyiDialog;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

public class XieyiPresenter {


    XieyiDialog baseDialog;


    public XieyiPresenter(Context context, XieyiDialog baseDialog) {
        this.baseDialog = baseDialog;
    }


    public void getXieyi(final Context context, String type, String language) {
        // Thread switching is left to the dialog: dealShowXieyi posts its view changes through its
        // own Handler.
        AccountManager.getInstance().getXieyi(context, type, language, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d("getXieyi success：" + response);
                // 显示协议
                baseDialog.dealShowXieyi(context, true, response + "\n");

            }

            @Override
            public void onError(ISDKException e) {
                LogUtil.d("getXieyi failed：" + e.toString());
                System.out.println(e.getErrCode() + ":" + e.getMessage());
                // With a false flag the dialog shows its own error resource, so the text passed
                // here is not displayed.
                baseDialog.dealShowXieyi(context, false, ResourcesUtil.getMessage("isdk_textView_xieyi_error"));
            }
        });


    }



}
