/*
 * Drives the email registration, password reset and verification-code steps for the
 * registration/set-password dialog. Each method logs a page/button event and calls the matching
 * ISDKThird request. It updates the dialog on the result only if the dialog is an
 * EmailRegOrSetPasswordDialog. Registration and reset show LoadingDialog for the duration of the
 * request and dismiss it in both outcomes, while fetching a code shows none. Only a successful
 * registration passes a result to the caller's callback; reset success is shown as a notice, and
 * code error 201 hands the callback to the login dialog.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDKThird;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.progress.LoadingDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailRegOrSetPasswordDialog;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

public class EmailRegOrSetPassWordPresenter {

	BaseDialog        baseDialog;
	ISDK_AccountInfo  isdk_accountInfo;
	/**
	 * Receives the result of a successful registration; the reset and code flows do not call it,
	 * and only pass it to the login dialog on error 201.
	 */
	public ISDKCallback callback;
	
	public EmailRegOrSetPassWordPresenter(Context context, BaseDialog baseDialog,ISDKCallback<String> callback) {
		this.baseDialog = baseDialog;
		isdk_accountInfo = AccountManager.isdk_accountInfo;
		this.callback = callback;
	}
    //邮箱注册登录
	public void emailRegLogin(final Context context,final boolean isLogin, final String emailName,String verifyCode,String emailPassword) {
		// The register event carries the typed email as its third field, so analytics can tie each
		// step to an address.
		LoadingDialog.show(context, null);
		MBILogManager.printPageButLog(context, "sign_up_membership", "register", emailName, "-1");
		ISDKThird.EmailReg(context,isLogin, emailName,verifyCode, emailPassword, new ISDKCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// The result reaches the callback before the dialog closes, and the loading dialog
				// is dismissed last.
				callback.onSuccess(result);
				if(null != baseDialog && baseDialog instanceof  EmailRegOrSetPasswordDialog){
					((EmailRegOrSetPasswordDialog)baseDialog).dealClose();
				}
				// With isLogin false, success also logs an email bind using the cyid read from
				// AccountManager at that moment, not the reference captured at construction, plus
				// a bind_email success event.
				if(isLogin){
					MBILogManager.printPageButLog(context, "sign_up_membership", "success", emailName, "-1");
				}else{
					MBILogManager.printPageButLog(context, "sign_up_membership", "success", emailName, "-1");
					MBILogManager.printBindLog(context,"email", AccountManager.isdk_accountInfo.getCyId(), "1", emailName, emailName, emailName, "-1", "-1");
					MBILogManager.printPageButLog(context, "bind_email", "success", emailName, "-1");
				}
				
				LoadingDialog.dismiss();
				
			}

			@Override
			public void onError(ISDKException exception) {
				if(null != baseDialog && baseDialog instanceof  EmailRegOrSetPasswordDialog){
					((EmailRegOrSetPasswordDialog)baseDialog).dealBindOrLoginNotice(false,exception.getMessage()+"-"+exception.getErrCode() );
				}
				// The fail event records the error code as text, e.g. code 101 becomes "101".
				MBILogManager.printPageButLog(context, "sign_up_membership", "fail", emailName, exception.getErrCode()+"");
				LoadingDialog.dismiss();
			}
		});
	}
	/**
	 * EmailSetPassWord takes isLogin after the new password, unlike EmailReg, where it comes right
	 * after the context.
	 */
	public void emailSetPassWord(final Context context,boolean isLogin, final String emailName,String verifyCode,String setPassword) {
		LoadingDialog.show(context, null);
		MBILogManager.printPageButLog(context, "reset_password", "reset_password", emailName, "-1");
		ISDKThird.EmailSetPassWord(context, emailName, verifyCode, setPassword,isLogin, new ISDKCallback<String>() {

			@Override
			public void onSuccess(String result) {
				// The notice shows the raw result string from the request, passed with true.
				if(null != baseDialog && baseDialog instanceof  EmailRegOrSetPasswordDialog){
					((EmailRegOrSetPasswordDialog)baseDialog).dealBindOrLoginNotice(true, result);
				}
				MBILogManager.printPageButLog(context, "reset_password", "success", emailName, "-1");
				LoadingDialog.dismiss();
			}

			@Override
			public void onError(ISDKException exception) {
				if(null != baseDialog && baseDialog instanceof  EmailRegOrSetPasswordDialog){
					// Code 101 formats as message(code) and other codes as message-code; both show
					// as failures, and nothing reaches the caller's callback.
					if(null != exception && 101 == exception.getErrCode()){

						((EmailRegOrSetPasswordDialog)baseDialog).dealBindOrLoginNotice(false, exception.getMessage()+"("+exception.getErrCode()+")");
					}else{
						((EmailRegOrSetPasswordDialog)baseDialog).dealBindOrLoginNotice(false, exception.getMessage()+"-"+exception.getErrCode());
					}
				}
				MBILogManager.printPageButLog(context, "reset_password", "fail", emailName, "-1");
				LoadingDialog.dismiss();
			}
		});
	}
	public void emaiGetVerifyCode(final Context context,final String emailName,int sendType){
		System.out.println("邮箱注册时获取验证码");
		// 3：注册，4：重置密码
		if(sendType == 3){
			MBILogManager.printPageButLog(context, "sign_up_membership", "get_verification", emailName, "-1");
		}else if(sendType == 4){
			MBILogManager.printPageButLog(context, "reset_password", "get_verification", emailName, "-1");
		}
		ISDKThird.getVerifyCode(context,emailName, sendType, new NewAccountCallback() {
			
			@Override
			public void onSuccess(int code, String result) {

				// Code 0 shows the get-verify-code success text; any other code looks up a message
				// named cyisdk_server_code_ plus the code, e.g. code 5 reads cyisdk_server_code_5,
				// and both are passed with true.
				if(code == 0){
					if(null != baseDialog && baseDialog instanceof  EmailRegOrSetPasswordDialog){
						((EmailRegOrSetPasswordDialog)baseDialog).dealBindOrLoginNotice(true, ResourcesUtil.getMessage("cyisdk_prompt_get_verify_code_success"));
					}
				}else if(null != baseDialog && baseDialog instanceof  EmailRegOrSetPasswordDialog){
					((EmailRegOrSetPasswordDialog)baseDialog).dealBindOrLoginNotice(true, ResourcesUtil.getMessage("cyisdk_server_code_"+code));
				}
			}
			
			@Override
			public void onError(ISDKException exception) {
				// The 201 branch passes the typed email and the caller's callback on to the login
				// dialog; other codes show message(code) followed by a period.
				if(null != baseDialog && baseDialog instanceof  EmailRegOrSetPasswordDialog){
					//错误码201时弹出引导登录的dialog
					if(null != exception && 201 == exception.getErrCode()){
						((EmailRegOrSetPasswordDialog)baseDialog).dealGoToLoginDialog(context, emailName, false,exception.getMessage()+"("+exception.getErrCode()+")",callback);
					}else{
						((EmailRegOrSetPasswordDialog)baseDialog).dealBindOrLoginNotice(false, exception.getMessage()+"("+exception.getErrCode()+").");
					}
				}
			}
		});
	}
}
