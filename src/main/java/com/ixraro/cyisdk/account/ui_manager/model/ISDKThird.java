/*
 * Static entry points for the account UI, each forwarding to the shared AccountManager. The social
 * and guest logins and the bind-info query pass the callback straight through. The email calls
 * first pack their arguments into a JSONObject request body, and EmailLogin also wraps the
 * callback to write analytics page and bind logs with MBILogManager around the request. The
 * isLogin flag picks between login and bind wording in those logs and is passed on to the manager,
 * as an argument or, for EmailSetPassWord, inside the body.
 */
package com.ixraro.cyisdk.account.ui_manager.model;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ISDKThird {

    //1.FB登录
    public static void FBLogin(Context context, final ISDKCallback<String> callback){
        AccountManager.getInstance().loginWithFacebookThird(context,callback);
    }
    //2.FB 绑定
    public static void FBBind(Context context, final ISDKCallback<String> callback) {
    }

    //3.GP登录
    public static void GoogleLogin(Context context, final ISDKCallback<String> callback) {
        AccountManager.getInstance().loginWithGooglePlusThird(context,callback);
    }

    //4.GP绑定
    public static void GoogleBind(Context context, final ISDKCallback<String> callback) {
    }

    //5.游客登录
    public static void GuestLogin(Context context, final ISDKCallback<String> callback) {
        // Guest login is routed through AccountManager.getDeviceId with the caller's callback.
        AccountManager.getInstance().getDeviceId(context,callback);

    }

    //6.邮箱登录 绑定 isLogin =true 是 登录 false 是 绑定
    public static void EmailLogin(final Context context, final boolean isLogin, final String emailName, String emailPassWord, final ISDKCallback<String> callback){
        JSONObject jsonObject=new JSONObject();
        // A failed put is only printed; the request still goes out with the keys added before it.
        try {
            jsonObject.put("email",emailName);
            jsonObject.put("password",emailPassWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The submit or login click is logged before the request, under page bind_email for
        // binding and newmail_login for login.
        if (!isLogin){
            MBILogManager.printPageButLog(context,"bind_email","submit",emailName,"-1");
        }else {
            MBILogManager.printPageButLog(context,"newmail_login","login",emailName,"-1");
        }
        AccountManager.getInstance().emailLogin(context, isLogin, jsonObject, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String successResult) {
                // The caller is answered first and the logs follow, so the reply is already
                // delivered if logging throws.
                callback.onSuccess(successResult);
                if (!isLogin){
                    // A bind success is logged with status "1", the current cyid from
                    // AccountManager.isdk_accountInfo and the email in the name fields.
                    MBILogManager.printBindLog(context,"email",AccountManager.isdk_accountInfo.getCyId(),"1",emailName,emailName,
                            emailName,"-1","-1");
                    MBILogManager.printPageButLog(context,"bind_email","success",emailName,"-1");
                }else {
                    MBILogManager.printPageButLog(context,"newmail_login","success",emailName,"-1");
                }
            }

            @Override
            public void onError(ISDKException error) {
                callback.onError(error);
                if (!isLogin){
                    // A failed bind is logged with status "0" and "-1" in every detail field
                    // instead of the email.
                    MBILogManager.printBindLog(context,"email",AccountManager.isdk_accountInfo.getCyId(),"0","-1","-1","-1","-1","-1");
                    MBILogManager.printPageButLog(context,"bind_email","error",emailName,"-1");
                }else {
                    MBILogManager.printPageButLog(context,"newmail_login","fail",emailName,"-1");
                }
            }
        });
    }


    //7.推推登录
    public static void TwitterLogin(Context context, final ISDKCallback<String> callback) {
        AccountManager.getInstance().loginWithTwitterThird(context,callback);
    }

    //8.Apple ID 登录、
    public static void appleLogin(Context context, final ISDKCallback<String> callback) {
        AccountManager.getInstance().loginWithAppleThird(context,callback);
    }

    //9.邮箱设置密码
    public static void EmailSetPassWord(Context context, String emailName, String verifyCode, String newPassWord, boolean isLogin, final ISDKCallback<String> callback){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("email",emailName);
            jsonObject.put("verifycode",verifyCode);
            jsonObject.put("password",newPassWord);
            // Unlike EmailReg, the login-or-bind flag travels inside the body as isLogin.
            jsonObject.put("isLogin",isLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AccountManager.getInstance().setPassWordEmail(context, jsonObject, callback);
    }


    //10.邮箱注册 绑定
    public static void EmailReg(Context context,boolean isLogin, String emailName, String verifyCode,String passWord, final ISDKCallback<String> callback){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("email",emailName);
            jsonObject.put("verifycode",verifyCode);
            jsonObject.put("password",passWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AccountManager.getInstance().emailRegAndBind(context,isLogin, jsonObject, callback);
    }


    //11.查询绑定
    public static void getBindInfo(Context context, final ISDKCallback<String> callback) {
        AccountManager.getInstance().getBindInfo(context,callback);
    }

    //12.获取验证码
    public static void getVerifyCode(Context context, String emailName, int verifySendCode, final NewAccountCallback callback) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("email",emailName);
            // sendtype carries the caller's numeric send type as given; this call answers through
            // NewAccountCallback rather than ISDKCallback.
            jsonObject.put("sendtype",verifySendCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AccountManager.getInstance().emailCodeSend(context,jsonObject,callback);
    }

}
