/*
 * Backs the dialog that lists saved email accounts. At construction it loads every locally stored
 * account from CYISDKDBHelper into accountInfos and records their count. Picking an entry switches
 * to that email through AccountManager, and deleting one removes its stored record by cyid. A
 * successful switch closes the dialog and forwards the result to the caller's callback; a failed
 * one only shows a notice.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;
import android.util.Log;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailSwitchHistoryDialog;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import java.util.List;

public class EmailSwitchPresenter {
	
	BaseDialog    baseDialog;
	ISDK_AccountInfo isdk_accountInfo;
	ISDKCallback<String> callback;

	/**
	 * Snapshot taken at construction; clickDelEmail does not refresh it or localAccountSize.
	 */
	public List<ISDK_AccountInfo> accountInfos;
	public int localAccountSize;
	
	public EmailSwitchPresenter(Context context, BaseDialog baseDialog,ISDKCallback callback) {
		this.baseDialog = baseDialog;
		isdk_accountInfo = AccountManager.isdk_accountInfo;
		// getAccountInfo runs before callback is assigned; it only reads the database and sets the
		// two public fields.
		getAccountInfo(context);
		this.callback = callback;
	}
	
	void getAccountInfo(Context context){
			Log.e("TAG", "=========== queryData ===========");
			accountInfos = CYISDKDBHelper.getInstance(context).queryData();
			localAccountSize = accountInfos.size();
	}
	
	public void clickEmailEvent(final Context context, final String emailName){
		
		MBILogManager.printPageButLog(context, "emai_login", "saved_email", emailName, "-1");
		// Both callbacks cast the dialog without a type check, so this presenter needs an
		// EmailSwitchHistoryDialog.
		AccountManager.getInstance().emailSwitchWithOutLogin(context, emailName, new ISDKCallback<String>() {

			@Override
			public void onSuccess(String result) {
				((EmailSwitchHistoryDialog)baseDialog).dealClose();
				MBILogManager.printPageButLog(context, "emai_login", "success_savedemail", emailName, "-1");
				// The switch log reads cyid from AccountManager after the switch has succeeded.
				MBILogManager.printSwitchLog(context, "email", AccountManager.isdk_accountInfo.getCyId(), "1");
				callback.onSuccess(result);
			}

			@Override
			public void onError(ISDKException exception) {
				MBILogManager.printPageButLog(context, "emai_login", "fail_savedemail", emailName, "-1");
				((EmailSwitchHistoryDialog)baseDialog).dealBindOrLoginNotice(context,false, exception.getMessage()+"("+exception.getErrCode()+")");
			}
		});
	}

	public void clickDelEmail(final Context context,final String emailName){
		try{
			// The success event is logged before the delete, so a failing delete records both
			// success and fail.
			MBILogManager.printPageButLog(context, "history", "success", emailName, "-1");
			// Looks the record up by email to get its cyid, then deletes by that cyid; any
			// exception is caught and only logged.
			CYISDKDBHelper.getInstance(context).delete(CYISDKDBHelper.getInstance(context).queryData(emailName).getCyId());
		}catch(Exception e){
			MBILogManager.printPageButLog(context, "history", "fail", emailName, "-1");
		}
	}
}
