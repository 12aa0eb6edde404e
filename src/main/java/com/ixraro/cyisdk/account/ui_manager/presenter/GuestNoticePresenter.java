/*
 * Handles the guest login option on the guest notice dialog. It logs the guest_login tap and
 * starts a guest login through ISDKThird. On success it forwards the result to the caller's
 * callback before telling the GuestNoticeDialog to react; on failure it only shows a notice.
 * Dialog calls are skipped unless the given dialog is a GuestNoticeDialog.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDKThird;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.GuestNoticeDialog;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

public class GuestNoticePresenter {
	
	BaseDialog          baseDialog;
	ISDK_AccountInfo    isdk_accountInfo;
	ISDKCallback callback;

	public GuestNoticePresenter(Context context, BaseDialog baseDialog,ISDKCallback<String> callback) {
		this.baseDialog = baseDialog;
		isdk_accountInfo = AccountManager.isdk_accountInfo;
		this.callback = callback;
	}
	
	public void guestLoginEvent(final Context context) {
		MBILogManager.printPageButLog(context, "start_account", "guest_login", "-1", "-1");
		ISDKThird.GuestLogin(context, new ISDKCallback<String>() {

			@Override
			public void onSuccess(String result) {
				callback.onSuccess(result);
				if(null != baseDialog && baseDialog instanceof  GuestNoticeDialog){
					((GuestNoticeDialog)baseDialog).dealGuestLogin();
				}
			}

			@Override
			public void onError(ISDKException exception) {
				// The notice text is message-code, e.g. "Timeout-408"; unlike the email
				// presenters, no fail event is logged here.
				if(null != baseDialog && baseDialog instanceof  GuestNoticeDialog){
					((GuestNoticeDialog)baseDialog).dealLoginNotice(context,false, exception.getMessage()+"-"+exception.getErrCode());
				}
			}
		});
	}
}
