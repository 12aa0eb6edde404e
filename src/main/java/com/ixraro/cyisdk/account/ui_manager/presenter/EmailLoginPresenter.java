/*
 * Turns taps on the email login screen into sign-in requests and routes their outcomes. Each
 * public method logs a page/button event through MBILogManager and starts a login via ISDKThird;
 * the yjcode method builds its result locally instead. On success it passes the result string to
 * the caller's callback first and then asks the dialog to react. On failure it logs a fail event
 * and asks the dialog to show a notice built from the exception's message and error code. Dialog
 * calls happen only when the dialog given at construction is an EmailLoginDialog, so a presenter
 * built with another dialog type still reports to the callback but leaves the screen untouched.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDKThird;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.progress.LoadingDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailLoginDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.LoginDialog;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailLoginPresenter {

	/**
	 * Dialog that receives follow-up calls; it may be null or another BaseDialog subtype, and
	 * every callback checks for this before casting.
	 */
	BaseDialog        baseDialog;
	/**
	 * Holds whatever object AccountManager.isdk_accountInfo referred to at construction; a later
	 * reassignment of that static field is not reflected here.
	 */
	ISDK_AccountInfo  isdk_accountInfo;
	/**
	 * Receives the raw result string of each successful login before the dialog is updated;
	 * failures are never forwarded to it in this class, only shown on the dialog.
	 */
	public ISDKCallback callback;
	
	/**
	 * The context argument is not kept; each event method takes its own context.
	 */
	public EmailLoginPresenter(Context context, BaseDialog baseDialog,ISDKCallback<String> callback) {
		this.baseDialog = baseDialog;
		isdk_accountInfo = AccountManager.isdk_accountInfo;
		this.callback = callback;
	}
	
	/**
	 * Facebook sign-in: logs the facebook_login tap, then logs success or fail under the same
	 * newmail_login page when ISDKThird reports back.
	 */
	public void fbLoginEvent(final Context context) {
		System.out.println("点击Facebook登录 验证日志 newmail_login facebook_login");
		MBILogManager.printPageButLog(context, "newmail_login", "facebook_login", "-1", "-1");
		ISDKThird.FBLogin(context, new ISDKCallback<String>() {

			@Override
			public void onSuccess(String result) {
				MBILogManager.printPageButLog(context, "newmail_login", "success", "-1", "-1");
				// The callback runs before dealFBLogin, so the caller has the result before the
				// dialog reacts.
				callback.onSuccess(result);
				if(null != baseDialog && baseDialog instanceof  EmailLoginDialog){
					((EmailLoginDialog)baseDialog).dealFBLogin();
				}
				
				// A result that is not valid JSON is only logged through LogUtil; the success
				// already sent to the callback stands.
				try {
					JSONObject jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					LogUtil.e(e.getMessage());
				}
				
			}

			@Override
			public void onError(ISDKException exception) {
				MBILogManager.printPageButLog(context, "newmail_login", "fail", "-1", "-1");
				// Notice text is message, a dash, then the code, e.g. message "Timeout" with code
				// 408 becomes "Timeout-408", passed with false as on every failure path here.
				if(null != baseDialog && baseDialog instanceof  EmailLoginDialog){
					((EmailLoginDialog)baseDialog).dealBindOrLoginNotice(false, exception.getMessage()+"-"+exception.getErrCode());
				}
			}
		});
	}
	
	/**
	 * Google sign-in, following the same log, callback, dialog order as the Facebook flow, with
	 * google_login as the tap event.
	 */
	public void googleLoginEvent(final Context context){
		MBILogManager.printPageButLog(context, "newmail_login", "google_login", "-1", "-1");
		ISDKThird.GoogleLogin(context, new ISDKCallback<String>() {

			@Override
			public void onSuccess(String result) {
				MBILogManager.printPageButLog(context, "newmail_login", "success", "-1", "-1");
				callback.onSuccess(result);
				if(null != baseDialog && baseDialog instanceof  EmailLoginDialog){
					((EmailLoginDialog)baseDialog).dealGoogleLogin();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					LogUtil.e(e.getMessage());
				}
				
			}

			@Override
			public void onError(ISDKException exception) {
				MBILogManager.printPageButLog(context, "newmail_login", "fail", "-1", "-1");
				if(null != baseDialog && baseDialog instanceof  EmailLoginDialog){
					((EmailLoginDialog)baseDialog).dealBindOrLoginNotice(false, exception.getMessage()+"-"+exception.getErrCode());
				}
			}
		});
	}
	
	/**
	 * Twitter sign-in, following the same flow as the other providers, with twitter_login as the
	 * tap event.
	 */
	public void twitterLoginEvent(final Context context){
		System.out.println("点击Twitter登录 验证日志 newmail_login facebook_login");
		MBILogManager.printPageButLog(context, "newmail_login", "twitter_login", "-1", "-1");
		ISDKThird.TwitterLogin(context, new ISDKCallback<String>() {

			@Override
			public void onSuccess(String result) {
				MBILogManager.printPageButLog(context, "newmail_login", "success", "-1", "-1");
				callback.onSuccess(result);
				if(null != baseDialog && baseDialog instanceof  EmailLoginDialog){
					((EmailLoginDialog)baseDialog).dealTwitterLogin();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					LogUtil.e(e.getMessage());
				}
				
			}

			@Override
			public void onError(ISDKException exception) {
				MBILogManager.printPageButLog(context, "newmail_login", "fail", "-1", "-1");
				if(null != baseDialog && baseDialog instanceof  EmailLoginDialog){
					((EmailLoginDialog)baseDialog).dealBindOrLoginNotice(false, exception.getMessage()+"-"+exception.getErrCode());
				}
			}
		});
	}

	/**
	 * Apple sign-in, following the same flow, with apple_login as the tap event.
	 */
	public void appleLoginEvent(final Context context){
		MBILogManager.printPageButLog(context, "newmail_login", "apple_login", "-1", "-1");
		ISDKThird.appleLogin(context, new ISDKCallback<String>() {

			@Override
			public void onSuccess(String result) {
				MBILogManager.printPageButLog(context, "newmail_login", "success", "-1", "-1");
				callback.onSuccess(result);
				if(null != baseDialog && baseDialog instanceof  EmailLoginDialog){
					((EmailLoginDialog)baseDialog).dealTwitterLogin();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					LogUtil.e(e.getMessage());
				}

			}

			@Override
			public void onError(ISDKException exception) {
				MBILogManager.printPageButLog(context, "newmail_login", "fail", "-1", "-1");
				if(null != baseDialog && baseDialog instanceof  EmailLoginDialog){
					((EmailLoginDialog)baseDialog).dealBindOrLoginNotice(false, exception.getMessage()+"-"+exception.getErrCode());
				}
			}
		});
	}

	/**
	 * Completes without any request: it reports a JSON result whose loginType is yjcode and whose
	 * cyid and cysid are left empty, leaving the caller to act on the login type.
	 */
	public void yjCodeLoginEvent(final Context context) {
		MBILogManager.printPageButLog(context, "newmail_login", "yjcode_login", "-1", "-1");
		try{
			// The success event is logged before the JSON is built, so if a put throws, both
			// success and the fail event from the catch are recorded.
			MBILogManager.printPageButLog(context, "newmail_login", "success", "-1", "-1");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginType", "yjcode");
			jsonObject.put("cyid", "");
			jsonObject.put("cysid", "");
			callback.onSuccess(jsonObject.toString());
			if(null != baseDialog && baseDialog instanceof  EmailLoginDialog){
				((EmailLoginDialog)baseDialog).dealTwitterLogin();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MBILogManager.printPageButLog(context, "newmail_login", "fail", "-1", "-1");
			// The failure notice uses the localized cyisdk_custom_code__1 text with -99999
			// appended.
			if(null != baseDialog && baseDialog instanceof  EmailLoginDialog){
				((EmailLoginDialog)baseDialog).dealBindOrLoginNotice(false, ResourcesUtil.getMessage("cyisdk_custom_code__1")+"-99999");
			}
		}

	}
	//邮箱登录
	public void emailLoginEvent(final Context context,final boolean isLogin,final String emailName,String emailPassword) {
		// The loading dialog stays up until a callback dismisses it, which happens only after the
		// presenter's callback and dialog calls have run.
		LoadingDialog.show(context, null);
		// isLogin is passed straight to ISDKThird.EmailLogin; this presenter does not branch on
		// it.
		ISDKThird.EmailLogin(context,isLogin, emailName, emailPassword, new ISDKCallback<String>() {

			@Override
			public void onSuccess(String result) {
				callback.onSuccess(result);
				if(null != baseDialog && baseDialog instanceof  EmailLoginDialog){
					((EmailLoginDialog)baseDialog).dealEmailLogin();
				}
				LoadingDialog.dismiss();
			}
			/**错误码101时跳转注册*/
			@Override
			public void onError(ISDKException exception) {
				// The 101 case hands the typed email and a message(code) text, e.g. "Not
				// found(101)", to the registration dialog; every other code gets the usual
				// message-code notice.
				if(null != exception && 101 == exception.getErrCode()){
					if(null != baseDialog && baseDialog instanceof  EmailLoginDialog){
						((EmailLoginDialog)baseDialog).dealGoToRegDialog(context, emailName, false,exception.getMessage()+"("+exception.getErrCode()+")");
					}
				}else{
					if(null != baseDialog && baseDialog instanceof  EmailLoginDialog){
						((EmailLoginDialog)baseDialog).dealBindOrLoginNotice(false, exception.getMessage()+"-"+exception.getErrCode());
					}
				}
				LoadingDialog.dismiss();
			}
		});
		
		if(baseDialog instanceof LoginDialog){
		}
	}
}
