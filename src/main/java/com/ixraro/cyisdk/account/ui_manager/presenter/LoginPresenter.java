/*
 * Starts social-service or yjcode logins for a login dialog and passes each result on to the
 * caller. Each *LoginEvent method first logs a page-button event through MBILogManager and then
 * starts an ISDKThird login with its own inner callback. On success the raw response goes to the
 * caller's callback first, and only then is the dialog told, if it is a LoginDialog. On error the
 * caller's callback is not called; only the LoginDialog shows a notice. yjCodeLoginEvent makes no
 * outside call: it builds its JSON result in place.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDKThird;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.LoginDialog;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter {

    BaseDialog baseDialog;
    ISDK_AccountInfo isdk_accountInfo;
    public ISDKCallback callback;


    /**
     * The context argument is not stored. isdk_accountInfo copies the AccountManager static
     * reference at construction, so a later reassignment of that static is not seen here.
     */
    public LoginPresenter(Context context, BaseDialog baseDialog, ISDKCallback<String > callback) {
        this.baseDialog = baseDialog;
        this.isdk_accountInfo = AccountManager.isdk_accountInfo;
        this.callback = callback;
    }


    /**
     * Facebook entry. The shared page name "start_account" and the button name tell the MBI log
     * which login button was used; the two "-1" arguments are passed as given.
     */
    public void fbLoginEvent(final Context context) {
        MBILogManager.printPageButLog(context, "start_account", "facebook_login", "-1", "-1");
        ISDKThird.FBLogin(context, new ISDKCallback<String>() {


            @Override
            public void onSuccess(String response) {

                // The caller's callback runs before the dialog update. This means the caller sees
                // the response even when baseDialog is not a LoginDialog.
                callback.onSuccess(response);

                // The instanceof check skips the UI step for other BaseDialog types, and also for
                // a null dialog, without throwing.
                if (baseDialog instanceof LoginDialog) {
                    ((LoginDialog) baseDialog).dealFBLogin();
                }
                // The parsed object is not kept. A response that is not valid JSON is only logged,
                // and by then the callback has already run.
                try {
                    JSONObject json = new JSONObject(response);
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }

            @Override
            public void onError(ISDKException e) {

                // The notice text joins the message and the error code with a dash; a message
                // "cancel" with code 2 gives "cancel-2".
                if (baseDialog instanceof LoginDialog) {
                    ((LoginDialog) baseDialog).dealLoginNotice(context, false, e.getMessage() + "-" + e.getErrCode());
                }
            }
        });
    }

    //Google登录入口
    public void googleLoginEvent(final Context context) {
        // Google entry. It follows the same success and error order as the Facebook path, but
        // success is handled by dealGoogleLogin.
        MBILogManager.printPageButLog(context, "start_account", "google_login", "-1", "-1");
        ISDKThird.GoogleLogin(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
                if (baseDialog instanceof LoginDialog) {
                    ((LoginDialog) baseDialog).dealGoogleLogin();
                }
                try {
                    JSONObject json = new JSONObject(response);
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }

            @Override
            public void onError(ISDKException e) {
                if (baseDialog instanceof LoginDialog) {
                    ((LoginDialog) baseDialog).dealLoginNotice(context, false, e.getMessage() + "-" + e.getErrCode());
                }
            }
        });
    }

    /**
     * Twitter entry. On success it goes through the same dealFBLogin handling as the Facebook
     * path.
     */
    public void twitterLoginEvent(final Context context) {
        MBILogManager.printPageButLog(context, "start_account", "twitter_login", "-1", "-1");
        ISDKThird.TwitterLogin(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String response) {

                callback.onSuccess(response);

                if (baseDialog instanceof LoginDialog) {
                    ((LoginDialog) baseDialog).dealFBLogin();
                }
                try {
                    JSONObject json = new JSONObject(response);
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }

            @Override
            public void onError(ISDKException e) {
                if (baseDialog instanceof LoginDialog) {
                    ((LoginDialog) baseDialog).dealLoginNotice(context, false, e.getMessage() + "-" + e.getErrCode());
                }
            }
        });
    }


    /**
     * Apple entry. On success it also uses dealFBLogin.
     */
    public void appleLoginEvent(final Context context) {
        MBILogManager.printPageButLog(context, "start_account", "apple_login", "-1", "-1");
        ISDKThird.appleLogin(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);

                if (baseDialog instanceof LoginDialog) {
                    ((LoginDialog) baseDialog).dealFBLogin();
                }
                try {
                    JSONObject json = new JSONObject(response);
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }

            @Override
            public void onError(ISDKException e) {
                if (baseDialog instanceof LoginDialog) {
                    ((LoginDialog) baseDialog).dealLoginNotice(context, false, e.getMessage() + "-" + e.getErrCode());
                }
            }
        });
    }

    /**
     * yjcode 登录
     *
     * @param context
     */
    public void yjCodeLoginEvent(final Context context) {
        // Completes at once, with no network or third-party step: the caller gets a JSON object
        // with loginType "yjcode" and cyid and cysid set to empty strings.
        MBILogManager.printPageButLog(context, "start_account", "yjcode_login", "-1", "-1");
        try {
            JSONObject json = new JSONObject();
            json.put("loginType", "yjcode");
            json.put("cyid", "");
            json.put("cysid", "");
            callback.onSuccess(json.toString());

            // 登录成功
            if (baseDialog instanceof LoginDialog) {
                ((LoginDialog) baseDialog).dealFBLogin();
            }
        } catch (JSONException e) {
            // On failure the notice uses the localized cyisdk_custom_code__1 text plus a fixed
            // "-99999". This keeps the same message-dash-code form as the third-party error paths.
            e.printStackTrace();
            // 登录失败处理
            if (baseDialog instanceof LoginDialog) {
                ((LoginDialog) baseDialog).dealLoginNotice(context, false, ResourcesUtil.getMessage("cyisdk_custom_code__1") + "-99999");
            }
        }
    }

}
