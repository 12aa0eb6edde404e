/*
 * Forwards the SDK's account work (login, bind, unbind, share, invite, email and take-over-code
 * requests) to the provider helpers and AccountHelper, turning each RequestListener result into an
 * ISDKCallback success string or an ISDKException. The static isdk_accountInfo holds the current
 * cyid and cysid: login paths rebuild it from SPUtils, and bind, share and external-login calls
 * read it. When a cyid and a cysid are both stored, getDeviceId, login_Third and autoLogin answer
 * at once without any network or UI. The host activity has to pass its lifecycle events in:
 * onResume picks up deep links, onActivityResult reaches the Facebook, Twitter and Apple helpers,
 * and onDestroy resets the dialog guards and the init flag. Dialogs are opened from runnables
 * posted to the main looper, so the caller may be on any thread.
 */
package com.ixraro.cyisdk.account.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixraro.cyisdk.account.constant.AccountConstants;
import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.constant.GoogleAuthType;
import com.ixraro.cyisdk.account.constant.PlatformConstants;
import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.entity.FacebookAccountEntity;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.account.entity.GooglePlusAccountEntity;
import com.ixraro.cyisdk.account.entity.TwitterAccountEntity;
import com.ixraro.cyisdk.account.helper.AccountHelper;
import com.ixraro.cyisdk.account.helper.AppleHelper;
import com.ixraro.cyisdk.account.helper.FacebookHelper;
import com.ixraro.cyisdk.account.helper.GoogleHelper;
import com.ixraro.cyisdk.account.helper.GuestHelper;
import com.ixraro.cyisdk.account.helper.TakeOverCodeHelper;
import com.ixraro.cyisdk.account.helper.TwitterHelper;
import com.ixraro.cyisdk.account.ui_manager.model.ISDKThird;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.progress.LoadingDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailLoginDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailSwitchHistoryDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.LoginDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.XieyiDialog;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.CYISDKLoginType;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SignUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The flags, cached login-type lists and logo choice belong to the singleton, while the account
 * info is static, so any code that reads AccountManager.isdk_accountInfo sees the same object that
 * the login and bind flows replace.
 */
public class AccountManager {

    /**
     * Used only by the JSON error log in login_Third.
     */
    private static final String TAG = "Account";

    /**
     * Holds the current session's cyid and cysid. It starts as an empty object rather than null,
     * so calls such as getCyId in share logging or the deep-link event work before any login. It
     * is replaced through setIsdk_accountInfo and by cleanToken.
     */
    public static ISDK_AccountInfo isdk_accountInfo = new ISDK_AccountInfo();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile AccountManager instance;

    /**
     * Cache of landscape login types, filled lazily by getHorLoginArray from SPUtils. null means
     * not loaded yet. It is public, so outside code can also set it.
     */
    public ArrayList<String> horLoginArray = null;

    /**
     * Cache of portrait login types, filled lazily by getVerLoginArray. It follows the same
     * null-means-unloaded rule as horLoginArray.
     */
    public ArrayList<String> verLoginArray = null;

    public boolean userAgreementTipHidden = false;

    /**
     * Starts as GameNuts and changes only through setLogoType or a direct write to this public
     * field.
     */
    public LogoType logoType = LogoType.GameNuts;
    /**
     * True while the LoginDialog opened by login_Third is on screen. It is checked and set inside
     * a main-looper runnable, so repeated calls open a single dialog. The dialog callbacks clear
     * it, and so does handleOnDestroy.
     */
    private boolean isShowingLogin = false;
    /**
     * Guard for the email bind dialog in EmailBind_Third. It follows the same rules as
     * isShowingLogin and is cleared on both dialog outcomes and in handleOnDestroy.
     */
    private boolean isShowingBind = false;


    /**
     * Possible values for logoType. This class only stores the choice and never branches on it.
     */
    public enum LogoType {
        GameBox,
        GameNuts,
        CXSSS,
        Cyou;
    }

    /**
     * showUserAgreementView maps the first value to the "tos" document and the second to "pp".
     */
    public enum CYISDKAccountUserAgreementType {
        // 用户协议
        CYISDKAccountUserAgreementTypeTermsOfService,
        // 隐私政策
        CYISDKAccountUserAgreementTypePrivacyPolicy
    }

    /**
     * Set once initAccountMember has started the Facebook, Google and Twitter helpers.
     * handleOnDestroy clears it, so the next initAccountMember starts them again.
     */
    private boolean isInitMember = false;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building their own instance.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Callers must pass a non-null object, because its cyid is sent to the plugins manager at
     * once. Every login path in this class goes through here, so the plugins manager always sees
     * the id that was set most recently.
     */
    public static void setIsdk_accountInfo(ISDK_AccountInfo isdk_accountInfo) {
        AccountManager.isdk_accountInfo = isdk_accountInfo;
        CYISDKPluginsManager.getInstance().updateUserId(isdk_accountInfo.getCyId());
    }

    /**
     * 获取CYSID / 或者游客登录
     *
     * @param callback
     */
    public void getDeviceId(final Context context, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        // Fast path: a cyid and a cysid are both persisted from an earlier session. The result is
        // built synchronously from storage, with no loading dialog or request. If either value is
        // empty, the code falls through to the guest device-id request below.
        if (!StringUtils.isEmpty(SPUtils.getCYIDSP(context)) && !StringUtils.isEmpty(SPUtils.getCYSIDSP(context))) {
            // Restores the in-memory session from storage, so later bind flows and
            // externalChormeLogin can read the ids after a process restart.
            ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
            accountInfo.setCyId(SPUtils.getCYIDSP(context));
            accountInfo.setCySid(SPUtils.getCYSIDSP(context));
            AccountManager.setIsdk_accountInfo(accountInfo);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cyid", SPUtils.getCYIDSP(context));
                jsonObject.put("cysid", SPUtils.getCYSIDSP(context));
                jsonObject.put("loginType", SPUtils.getCYLoginType(context));
                // With Facebook business enabled, this path still returns openid and unionid keys,
                // but they are empty and the stored CP values are wiped. For example, the result
                // is {"cyid":"c1","cysid":"s1","loginType":"guest","openid":"","unionid":""}.
                // login_Third returns the stored values instead.
                if (AppInfoUtil.getEnableFacebookBusiness()) {
                    jsonObject.put("openid", "");
                    jsonObject.put("unionid", "");
                    SPUtils.setCPOpenId(context, "");
                    SPUtils.setCPUnionId(context, "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The callback runs on the caller's thread before this method returns, unlike the
            // request path below.
            callback.onSuccess(jsonObject.toString());
            return;
        }
        LogUtil.d("AccountManager getDeviceId:Start");
        // The loading dialog stays up until the guest request finishes. Each listener branch
        // dismisses it after passing the outcome to the callback.
        LoadingDialog.show(context, null);
        // The device-id response from GuestHelper is handed to the callback as it is, with no
        // parsing here.
        GuestHelper.getInstance().getDeviceID(context, AppInfoUtil.getChannelID(), new RequestListener<String>() {

            @Override
            public void onSuccess(int code, String result) {
                LogUtil.d("DeviceID:" + result);
                callback.onSuccess(result);
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
                LoadingDialog.dismiss();
            }

        });
        LogUtil.d("AccountManager getDeviceId:End");

    }

    /**
     * 初始化第三方依赖
     */
    public void initAccountMember(Context context) {
        Log.d("CYISDK", "account start >>>");
        CheckUtil.checkInit(context);
        // The helpers are started once per init cycle, but getLoginType below runs on every call.
        if (!isInitMember) {
            isInitMember = true;
            FacebookHelper.getInstance().init(context);
            GoogleHelper.getInstance().init(context);
            TwitterHelper.getInstance().init(context);
        }

        // Passing null is harmless, because getLoginType never uses its callback argument.
        getLoginType(context, null);

    }


    /**
     * The provider's result JSON is forwarded unparsed. bindWithFacebook, loginWithFacebookThird
     * and getInvitedFriends chain on this, and the first two parse it as a FacebookAccountEntity.
     */
    public void loginWithFacebook(final Context context, final boolean isChangeAccount, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager loginWithFacebook");
        FacebookHelper.getInstance().login(context, isChangeAccount, new RequestListener<String>() {

            @Override
            public void onSuccess(int code, String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }
        });
    }

    /**
     * Forwards the token lookup and wraps a failure code and message into an ISDKException.
     */
    public void getFacebookToken(final Context context, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager getFacebookToken");
        FacebookHelper.getInstance().getFacebookToken(context, new RequestListener<String>() {

            @Override
            public void onSuccess(int code, String result) {
                LogUtil.d("AccountManager getFacebookToken:success");
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LogUtil.d("AccountManager getFacebookToken:failed");

                callback.onError(new ISDKException(errorCode, errorMsg));
            }
        });
    }

    /**
     * 获取当前Facebook的userinfo
     *
     * @param context
     * @param customCallback
     */
    public void getCurrentFacebookInfo(Context context, final ISDKCallback<String> customCallback) {
        // Unlike most entry points here, this one skips checkInit and hands the caller's callback
        // straight to the helper.
        FacebookHelper.getInstance().getCurrentFacebookUserInfo(context, customCallback);
    }

    /**
     * 退出Facebook
     */
    public void logoutWithFacebook(Context context) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager logoutWithFacebook:Start");
        // Passes false, whereas cleanToken passes true when it wipes the whole stored session.
        FacebookHelper.getInstance().logout(context, false);
        LogUtil.d("AccountManager logoutWithFacebook:End");
    }

    /**
     * Clears the stored deep link on every create, so getDeepLink never returns a link from an
     * earlier launch. receiverDeepLinkUrl refills it on resume from the current intent.
     */
    public void handleOnCreate(Context context, Bundle savedInstanceState) {
        // 每次onCreate都首先将deepLink数据清空
        SPUtils.setDeeplinkUrl(context, "");
    }

    /**
     * 获取当前唤醒的deepLink数据
     *
     * @param context
     */
    private void receiverDeepLinkUrl(Context context) {
        // The context must be an Activity. Any other type throws ClassCastException, which the
        // catch below logs and swallows, so nothing is stored.
        try {
            String linkUrl = ((Activity) context).getIntent().getDataString();
            if (((Activity) context).getIntent().getData() != null) {
                String host = ((Activity) context).getIntent().getData().getHost();
                LogUtil.dd("AccountManager receiverDeepLinkUrl linkUrl: " + linkUrl + ", host = " + host);
                if (!TextUtils.isEmpty(linkUrl) && linkUrl.startsWith("ixraro://") && !TextUtils.isEmpty(host) && host.equals(context.getPackageName())) {
                    String actionName = ((Activity) context).getIntent().getData().getQueryParameter("action");
                    if (!TextUtils.isEmpty(actionName) && actionName.equals("pull")) {
                        // A link that passed the checks has at least one '?', so index 1 exists.
                        // For the example above, param is "action=pull&id=7". If the query itself
                        // contains another '?', only the text before it is kept.
                        String[] urlArray = linkUrl.split("\\?");
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("sourceUrl", linkUrl);
                        jsonObject.put("param", urlArray[1]);
                        LogUtil.dd("AccountManager receiverDeepLinkUrl jsonObject: " + jsonObject);
                        // getDeepLink later returns this JSON. It is also sent as a deeplink start
                        // event tagged with the current cyid, which is empty if nobody has logged
                        // in yet.
                        SPUtils.setDeeplinkUrl(context, jsonObject.toString());
                        MBILogManager.deeplinkEvent(context, "start", isdk_accountInfo.getCyId(), jsonObject.toString());
                    }
                } else {
                    LogUtil.dd("AccountManager receiverDeepLinkUrl linkUrl is null");
                }
            }
        } catch (Exception e) {
            LogUtil.ee("AccountManager handleOnCreate error: " + e.getMessage());

        }
    }

    /**
     * Only Facebook sees the new intent here. A deep link delivered this way reaches
     * receiverDeepLinkUrl on the next resume only if the activity has called setIntent, because
     * getIntent otherwise returns the intent that first started it.
     */
    public void handleOnNewIntent(Context context, Intent intent) {
        LogUtil.dd("AccountManager handleOnNewIntent");
        CheckUtil.checkInit(context);

        FacebookHelper.getInstance().onNewIntent(context, intent);
    }

    /**
     * Runs on every resume, so the same link from an unchanged intent is stored again and logged
     * again each time the activity comes back.
     */
    public void handleOnResume(Context context) {
        LogUtil.dd("AccountManager handleOnResume");

        receiverDeepLinkUrl(context);

    }

    public void handleOnPause(Context context) {
        CheckUtil.checkInit(context);
        LogUtil.dd("AccountManager handleOnPause");
    }

    /**
     * Resets both dialog guards and the init flag. A dialog that never reported back therefore
     * can't block login_Third or EmailBind_Third in the next activity, and initAccountMember will
     * start the helpers again.
     */
    public void handleOnDestroy(Context context) {
        LogUtil.dd("AccountManager handleOnDestroy");

        CheckUtil.checkInit(context);

        isInitMember = false;

        isShowingLogin = false;

        isShowingBind = false;

        FacebookHelper.getInstance().onDestroy();

        SPUtils.setDeeplinkUrl(context, "");
    }

    /**
     * Two steps: GoogleHelper signs in on the device, then loginGoogleAuthWithBilling sends the
     * account to the server with the given auth type. No loading dialog is opened here, but the
     * server step dismisses one, which matches the callers that open it first.
     */
    public void loginWithGooglePlus(final Context context, final GoogleAuthType type, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager loginWithGooglePlus");
        GoogleHelper.getInstance().login(context, new RequestListener<String>() {

            @Override
            public void onSuccess(int code, String result) {

                try {
                    Gson gson = new Gson();

                    // Gson errors on a malformed result are caught below and reported as
                    // ERR_CD_UNKNOWN with the exception message.
                    GooglePlusAccountEntity googleAccountEntity = gson.fromJson(result, new TypeToken<GooglePlusAccountEntity>() {
                    }.getType());
                    loginGoogleAuthWithBilling(context, type, googleAccountEntity, callback);

                } catch (Exception e) {
                    LogUtil.e("AccountManager loginWithGooglePlus error: " + e.getMessage());
                    callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage()));
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }
        });
    }

    /**
     * Facebook 喊好友参加
     */
    public void inviteWithFacebook(final Context context, Bundle parameters, final ISDKCallback<FacebookInviteEntity> callback) {
        // Invite results arrive already typed as FacebookInviteEntity and are passed through
        // without change.
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager inviteWithFacebook");
        FacebookHelper.getInstance().invite(context, parameters, new RequestListener<FacebookInviteEntity>() {

            @Override
            public void onSuccess(int code, FacebookInviteEntity result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }

        });
    }

    /**
     * Facebook 自定义邀请好友
     */
    public void inviteGameWithFacebook(final Context context, Bundle parameters, final ISDKCallback<FacebookInviteEntity> callback) {
        // Same pass-through as inviteWithFacebook, but through the helper's inviteGame call.
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager inviteGameWithFacebook");
        FacebookHelper.getInstance().inviteGame(context, parameters, new RequestListener<FacebookInviteEntity>() {

            @Override
            public void onSuccess(int code, FacebookInviteEntity result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }

        });
    }

    public void shareWithFacebook(final Context context, Bundle bundle, InputStream bitmapInputStream, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        // Only the share-click start event is sent here, before the share begins. This method logs
        // no end event.
        MBILogManager.sendShareSdkEvent(context, EventType.SHARE_FACEBOOK_CLICK.getStart(), null, "");
        LogUtil.d("AccountManager shareWithFacebook");
        FacebookHelper.getInstance().share(context, bundle, bitmapInputStream, new RequestListener<String>() {

            @Override
            public void onSuccess(int code, String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }
        });
    }

    /**
     * Every activity result goes to all three helpers, with no filtering by requestCode at this
     * level.
     */
    public void handleOnActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        CheckUtil.checkInit(context);

        FacebookHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
        TwitterHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
        AppleHelper.getInstance().handleActivityResutl(requestCode, resultCode, data);
    }

    /**
     * Forwards the register request and wraps a failure into an ISDKException.
     */
    public void regist(final Context context, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager regist");
        AccountHelper.getInstance().regist(context, new RequestListener<String>() {

            @Override
            public void onSuccess(int code, String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }

        });
    }

    /**
     * Binding happens in two steps: a Facebook login without account change, then a server bind of
     * the Facebook identity to the current cyid. The loading dialog opened here is dismissed on
     * each of the three exit paths.
     */
    private void bindWithFacebook(final Context context, final ISDKCallback<String> callback) {
        LoadingDialog.show(context, null);
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager bindWithFacebook");
        loginWithFacebook(context, false, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                LogUtil.d("facebook login result: " + result.toString());
                final FacebookAccountEntity facebookAccountEntity = gson.fromJson(result, new TypeToken<FacebookAccountEntity>() {
                }.getType());

                Bundle bundle = new Bundle();
                // The cyid comes from the in-memory session, so a login or getDeviceId must have
                // filled isdk_accountInfo before the bind starts.
                bundle.putString("cyid", isdk_accountInfo.getCyId());
                bundle.putString("openid", facebookAccountEntity.getId());
                // Provider type codes in this class: "5" for Facebook, "6" for Google and "11" for
                // Twitter, sent to the server in both login and bind bundles.
                bundle.putString("type", "5");
                bundle.putString("loginname", facebookAccountEntity.getName());
                bundle.putString("openemail", facebookAccountEntity.getEmail());
                bundle.putString("unionId", facebookAccountEntity.getToken_for_business());

                AccountHelper.getInstance().bind(context, bundle, new RequestListener<String>() {

                    @Override
                    public void onSuccess(int code, String result) {
                        // The Facebook profile is saved before the callback runs, and
                        // bindThirdAccount's success handler reads email, gender and age_range
                        // from the FBINFOSP store right after.
                        FacebookHelper.getInstance().saveFbInfo(context, facebookAccountEntity.getId(), facebookAccountEntity.getToken_for_business(), facebookAccountEntity.getEmail(),
                                facebookAccountEntity.getGender(), facebookAccountEntity.getAgerange());
                        callback.onSuccess(result);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        callback.onError(new ISDKException(errorCode, errorMsg));
                        LoadingDialog.dismiss();
                    }

                });
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Logs out of Facebook first, then logs in with isChangeAccount set to true. The server call
     * is a login, not a bind, so the bundle carries no cyid.
     */
    public void loginWithFacebookThird(final Context context, final ISDKCallback<String> callback) {
        LoadingDialog.show(context, null);
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager loginWithFacebookThird");

        logoutWithFacebook(context);

        loginWithFacebook(context, true, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                LogUtil.d("facebook login result: " + result.toString());
                FacebookAccountEntity facebookAccountEntity = gson.fromJson(result, new TypeToken<FacebookAccountEntity>() {
                }.getType());

                Bundle bundle = new Bundle();
                bundle.putString("openid", facebookAccountEntity.getId());
                bundle.putString("type", "5");
                bundle.putString("loginname", facebookAccountEntity.getName());
                bundle.putString("openemail", facebookAccountEntity.getEmail());
                bundle.putString("unionId", facebookAccountEntity.getToken_for_business());

                // The server login response is forwarded as it is. Loading is dismissed after the
                // callback, on success and on failure alike.
                AccountHelper.getInstance().login(context, bundle, new RequestListener<String>() {

                    @Override
                    public void onSuccess(int code, String result) {
                        callback.onSuccess(result);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        callback.onError(new ISDKException(errorCode, errorMsg));
                        LoadingDialog.dismiss();
                    }

                });
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * GooglePlus第三方登录
     *
     * @param context
     * @param callback
     */
    public void loginWithGooglePlusThird(final Context context, final ISDKCallback<String> callback) {
        // This method dismisses loading only on error. On success, loginGoogleAuthWithBilling has
        // already dismissed it before this callback runs. A server-side failure reaches both
        // dismiss calls, which the dialog sees as two dismissals.
        LoadingDialog.show(context, null);
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager loginWithGooglePlusThird");


        logoutWithGooglePlus(context, false);

        loginWithGooglePlus(context, GoogleAuthType.LOGIN, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.d("AccountManager google login onSuccess：" + s);
                callback.onSuccess(s);
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
                LoadingDialog.dismiss();
            }
        });

    }

    /**
     * 绑定第三方GooglePlus
     *
     * @param context
     * @param callback
     */
    private void bindWithGooglePlus(final Context context, final ISDKCallback<String> callback) {
        // Same flow as loginWithGooglePlusThird but with the BIND auth type. The bundle built in
        // loginGoogleAuthWithBilling has no cyid, so the bind and login cases differ only by the
        // type passed to tokenLogin.
        LoadingDialog.show(context, null);
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager bindWithGooglePlus");
        loginWithGooglePlus(context, GoogleAuthType.BIND, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.d("AccountManager bind onSuccess：" + s);
                callback.onSuccess(s);
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
                LoadingDialog.dismiss();
            }
        });
    }


    /**
     * Google goes through tokenLogin with the provider token and a platform constant. Facebook and
     * Twitter instead send an openid to login or bind. Loading is dismissed after the callback in
     * both branches.
     */
    private static void loginGoogleAuthWithBilling(final Context context, final GoogleAuthType googleAuthType, GooglePlusAccountEntity googleAccountEntity, final ISDKCallback<String> callback) {
        Bundle bundle = new Bundle();
        bundle.putString("id", googleAccountEntity.getId());
        bundle.putString("loginname", googleAccountEntity.getName());
        bundle.putString("openemail", googleAccountEntity.getEmail());
        bundle.putString("token", googleAccountEntity.getToken());

        bundle.putString("platform", PlatformConstants.PLATFORM_GOOGLE_PLUS);
        bundle.putString("type", "6");

        AccountHelper.getInstance().tokenLogin(context, googleAuthType, bundle, new RequestListener<String>() {

            @Override
            public void onSuccess(int code, String result) {
                callback.onSuccess(result);
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
                LoadingDialog.dismiss();
            }

        });
    }

    public void logoutWithGooglePlus(Context context, boolean isChangeAccount) {
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager logoutWithGooglePlus");
        GoogleHelper.getInstance().logout(context);
    }

    /**
     * The whole body, checkInit included, runs on a newly created thread instead of the caller's.
     * The extras keys ACCOUNT_UID, ACCOUNT_OID and PLATFORM become the request fields user_id,
     * open_oid and platform.
     */
    public void unbindAccount(final Context context, final Bundle extras, final ISDKCallback<String> callback) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                CheckUtil.checkInit(context);
                LogUtil.d("AccountManager unbindAccount");
                Bundle bundle = new Bundle();
                bundle.putString("user_id", extras.getString(AccountConstants.ACCOUNT_UID));
                bundle.putString("open_oid", extras.getString(AccountConstants.ACCOUNT_OID));
                bundle.putString("platform", extras.getString(PlatformConstants.PLATFORM));
                AccountHelper.getInstance().unbind(context, bundle, new RequestListener<String>() {

                    @Override
                    public void onSuccess(int code, String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        callback.onError(new ISDKException(errorCode, errorMsg));
                    }
                });
            }
        }).start();
    }

    /**
     * Reports the helper's own connection state; no request is made.
     */
    public boolean isFacebookConnected() {
        return FacebookHelper.getInstance().isConnected();
    }

    /**
     * Forwards the friends request and wraps a failure into an ISDKException.
     */
    public void getFacebookFriends(Context context, final ISDKCallback<String> callback) {
        FacebookHelper.getInstance().getFriends(context, new RequestListener<String>() {

            @Override
            public void onSuccess(int code, String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }
        });
    }

    public void getFriendsWithFacebookLogin(Context context, ISDKCallback<String> callback) {
        FacebookHelper.getInstance().getFriendsWithLogin(context, callback);
    }

    public void getOpenId(Context context, String uid, String token, String platform, ISDKCallback<String> callback) {

        AccountHelper.getInstance().getOpenId(context, uid, token, platform, callback);
    }

    /**
     * Does anything only when extras carries a non-empty open_oid. Otherwise it returns without
     * calling the callback at all.
     */
    public void getInvitedFriends(final Context context, final Bundle extras, final ISDKCallback callback) {
        if (!StringUtils.isEmpty(extras.getString("open_oid"))) {
            if (FacebookHelper.getInstance().isConnected()) {
                getFacebookFriends(context, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        callback.onSuccess(s);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        callback.onError(e);
                    }
                });
            } else {
                // 未登录，执行登录，在获取好友
                loginWithFacebook(context, false, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // 获取授权后，开始获取好友
                        getFacebookFriends(context, new ISDKCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                callback.onSuccess(s);
                            }

                            @Override
                            public void onError(ISDKException e) {
                                callback.onError(e);
                            }
                        });
                    }

                    @Override
                    public void onError(ISDKException e) {
                        callback.onError(e);
                    }
                });
            }
        }
    }

    /**
     * Both this method and getWakeupData hand the caller's callback straight to FacebookHelper.
     */
    public void getInvitedData(Context context, ISDKCallback<String> callback) {
        FacebookHelper.getInstance().getRequestedData(context, callback);
    }

    public void getWakeupData(Context context, ISDKCallback<String> callback) {
        FacebookHelper.getInstance().getWakeupData(context, callback);
    }

    /**
     * The listener is untyped, so the result arrives as an Object and is turned into a string with
     * toString before it reaches the callback. getBindInfo, the email calls and setPassWordEmail
     * use the same conversion.
     */
    public void getXieyi(Context context, String xy_type, String language, ISDKCallback<String> callback) {
        LogUtil.d("AccountManager getXieyi");

        AccountHelper.getInstance().getXieyi(context, xy_type, language, new RequestListener() {

            @Override
            public void onSuccess(int code, Object result) {
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }
        });
    }

    public void getBindInfo(Context context, ISDKCallback<String> callback) {
        LogUtil.d("AccountManager getBindInfo");

        AccountHelper.getInstance().getBindInfo(context, new RequestListener() {

            @Override
            public void onSuccess(int code, Object result) {
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }
        });
    }

    public void emailBind(Context context, JSONObject jsonObject, ISDKCallback<String> callback) {
        LogUtil.d("AccountManager emailBind");

        AccountHelper.getInstance().emailBind(context, jsonObject, new RequestListener() {

            @Override
            public void onSuccess(int code, Object result) {
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }
        });
    }

    /**
     * With isLogin true, the request is bracketed by LOGIN_EMAIL_REGISTER start and end events.
     * The end event fires on both outcomes, before the callback. With isLogin false, no events are
     * sent.
     */
    public void emailRegAndBind(final Context context, final boolean isLogin, JSONObject jsonObject, final ISDKCallback<String> callback) {
        LogUtil.d("AccountManager emailRegAndBind");

        if (isLogin) {
            MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_EMAIL_REGISTER.getStart(), null, "");
        }
        AccountHelper.getInstance().emailRegAndBind(context, isLogin, jsonObject, new RequestListener() {

            @Override
            public void onSuccess(int code, Object result) {
                if (isLogin) {
                    MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_EMAIL_REGISTER.getEnd(), null, "");
                }
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (isLogin) {
                    // The failure detail is built by hand, with the code as a JSON string and the
                    // message escaped by JSONObject.quote. For example, code 1001 with the message
                    // Bad "x" gives {"errCode":"1001", "errMessage":"Bad \"x\""}.
                    String errorJson = "{\"errCode\":\"" + errorCode + "\", \"errMessage\":" + JSONObject.quote(errorMsg) + "}";
                    MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_EMAIL_REGISTER.getEnd(), null, errorJson);
                }
                callback.onError(new ISDKException(errorCode, errorMsg));
            }
        });
    }

    public void emailLogin(Context context, boolean isLogin, JSONObject jsonObject, ISDKCallback<String> callback) {
        LogUtil.d("AccountManager emailLogin");

        AccountHelper.getInstance().emailLogin(context, isLogin, jsonObject, new RequestListener() {

            @Override
            public void onSuccess(int code, Object result) {
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }
        });
    }

    /**
     * Unlike the other email calls, this one uses a NewAccountCallback, which also receives the
     * response code alongside the result text.
     */
    public void emailCodeSend(Context context, JSONObject jsonObject, NewAccountCallback callback) {
        LogUtil.d("AccountManager emailCodeSend");

        AccountHelper.getInstance().emailCodeSend(context, jsonObject, new RequestListener() {

            @Override
            public void onSuccess(int code, Object result) {
                callback.onSuccess(code, result.toString());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }
        });
    }

    public void setPassWordEmail(Context context, JSONObject jsonObject, ISDKCallback<String> callback) {
        LogUtil.d("AccountManager setPassWordEmail");

        AccountHelper.getInstance().setPassWordEmail(context, jsonObject, new RequestListener() {

            @Override
            public void onSuccess(int code, Object result) {
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }
        });
    }

    public void emailSwitchWithOutLogin(Context context, String mail, ISDKCallback<String> callback) {
        LogUtil.d("AccountManager emailSwitchWithOutLogin");

        AccountHelper.getInstance().emailSwitchWithOutLogin(context, mail, new RequestListener() {

            @Override
            public void onSuccess(int code, Object result) {
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }
        });
    }

    /**
     * Same as getDeviceId.
     */
    public void getCYSID(final Context context, final ISDKCallback<String> callback) {
        // Gives the same result and errors as getDeviceId, including the fast path from stored
        // credentials. It only adds logging.
        LogUtil.d(" AccountManager getCYSID ");

        getDeviceId(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.d(" AccountManager getCYSID success.");
                callback.onSuccess(s);
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Wipes the stored cyid, cysid, login type and CP ids, and logs Facebook out with its clear
     * flag set. After this, getDeviceId, login_Third and autoLogin all take their paths for a
     * missing session.
     */
    public void cleanToken(Context context) {
        SPUtils.setCYIDSP(context, "");
        SPUtils.setCYSIDSP(context, "");
        SPUtils.setCYLoginType(context, "");
        SPUtils.setCPOpenId(context, "");
        SPUtils.setCPUnionId(context, "");
        FacebookHelper.getInstance().logout(context, true);

        isdk_accountInfo = null;

        isdk_accountInfo = new ISDK_AccountInfo();
        // The in-memory session is now a fresh empty object, and setIsdk_accountInfo passes its
        // cyid on to the plugins manager, so plugins stop reporting the old user.
        AccountManager.setIsdk_accountInfo(isdk_accountInfo);
    }

    public void login_Third(final Context context, final ISDKCallback<String> callback) {
        CheckUtil.checkInit(context);
        // With both ids stored, this is an auto login bracketed by LOGIN_AUTO start and end
        // events. It returns, for example, {"cyid":"c1","cysid":"s1","loginType":"google"} plus
        // the stored openid and unionid when Facebook business is enabled.
        if (!StringUtils.isEmpty(SPUtils.getCYIDSP(context)) && !StringUtils.isEmpty(SPUtils.getCYSIDSP(context))) {
            MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_AUTO.getStart(), null, "");
            ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
            accountInfo.setCyId(SPUtils.getCYIDSP(context));
            accountInfo.setCySid(SPUtils.getCYSIDSP(context));
            AccountManager.setIsdk_accountInfo(accountInfo);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cyid", SPUtils.getCYIDSP(context));
                jsonObject.put("cysid", SPUtils.getCYSIDSP(context));
                jsonObject.put("loginType", SPUtils.getCYLoginType(context));
                if (AppInfoUtil.getEnableFacebookBusiness()) {
                    jsonObject.put("openid", SPUtils.getCPOpenId(context));
                    jsonObject.put("unionid", SPUtils.getCPUnionId(context));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
            MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_AUTO.getEnd(), null, "");
            callback.onSuccess(jsonObject.toString());

        } else {
            // The LoginDialog has to be built on the main thread, so the work is posted there
            // whatever thread the caller is on.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The check and the set of isShowingLogin run in the same main-thread
                    // runnable, so a second call posted while the dialog is open returns here.
                    // That caller's callback is never invoked.
                    if (isShowingLogin) {
                        return;
                    }
                    MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_VIEW_SHOW.getStart(), null, "");
                    isShowingLogin = true;
                    new LoginDialog(context, new ISDKCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            callback.onSuccess(s);
                            isShowingLogin = false;
                            MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_VIEW_SHOW.getEnd(), null, "");
                        }

                        @Override
                        public void onError(ISDKException e) {
                            callback.onError(e);
                            isShowingLogin = false;
                            // The error end event is tagged EXCEPTION and carries the exception as
                            // JSON. A null exception sends an empty string instead.
                            MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_VIEW_SHOW.getEnd()
                                    , Collections.singletonList(EventTag.EXCEPTION)
                                    , e != null ? e.toJSONString() : "");
                        }
                    });
                }
            });
        }
    }

    /**
     * Opens the email dialog in bind mode on the main thread, guarded by isShowingBind in the same
     * way login_Third uses isShowingLogin.
     */
    public void EmailBind_Third(final Context context, final ISDKCallback<String> callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isShowingBind) {
                    return;
                }
                MBILogManager.sendBindSdkEvent(context, EventType.BIND_EMAIL_CLICK.getStart(), null, "");
                isShowingBind = true;
                new EmailLoginDialog(context, AccountDialogType.BIND_NONE, AccountDialogType.BIND_EMAIL_LOGIN, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            LogUtil.d("EmailBind_Third:" + s);
                            // Parsing only checks that the dialog result is JSON. Text that is not
                            // JSON becomes an ERR_CD_UNKNOWN error instead of a success, and the
                            // finally clears the guard in either case.
                            JSONObject jsonObject = new JSONObject(s);
                            callback.onSuccess(s);
                        } catch (JSONException j) {
                            j.printStackTrace();
                            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, j.getMessage()));
                        } finally {
                            isShowingBind = false;
                        }

                    }

                    @Override
                    public void onError(ISDKException e) {

                        callback.onError(e);
                        isShowingBind = false;

                    }
                });
            }
        });

    }


    /**
     * Both listener methods are empty, and the callback argument is never passed on, so any effect
     * of this request happens inside AccountHelper. That is why initAccountMember can pass null.
     */
    public void getLoginType(final Context context, final ISDKCallback<String> callback) {

        AccountHelper.getInstance().getLoginType(context, new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String result) {
            }

            @Override
            public void onFailed(int code, String errorMsg) {
            }
        });

    }

    /**
     * Stores the choice in logoType; nothing in this class reads it back.
     */
    public void setLogoType(LogoType type) {
        logoType = type;
    }

    /**
     * The take-over-code calls that follow forward the password and code to TakeOverCodeHelper and
     * wrap failures the same way as the other forwarders.
     */
    public void getTakeOverCode(Context context, String password, final ISDKCallback<String> callback) {

        TakeOverCodeHelper.getInstance().getTakeOverCode(context, password, new RequestListener<String>() {

            @Override
            public void onSuccess(int code,String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }

        });

    }

    public void updateTakeOverCodePassWord(Context context, String password, final ISDKCallback<String> callback) {

        TakeOverCodeHelper.getInstance().updateTakeOverCodePassWord(context, password, new RequestListener<String>() {

            @Override
            public void onSuccess(int code,String result) {

                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }

        });

    }

    public void LoginWithTakeOverCode(Context context, String takeOverCode, String password, final ISDKCallback<String> callback) {

        TakeOverCodeHelper.getInstance().LoginWithTakeOverCode(context, takeOverCode, password, new RequestListener<String>() {

            @Override
            public void onSuccess(int code, String result) {

                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }

        });

    }

    /**
     * 自动登录，cysid不存在返回错误消息
     *
     * @param context
     * @param callback
     */
    public void autoLogin(Context context, ISDKCallback<String> callback) {
        // Same fast path as getDeviceId, but without the openid and unionid fields. With no stored
        // session it fails with ERR_CD_UNKNOWN and the localized isdk_core_unknown_error text,
        // instead of showing a dialog or making a guest request.
        if (!StringUtils.isEmpty(SPUtils.getCYIDSP(context)) && !StringUtils.isEmpty(SPUtils.getCYSIDSP(context))) {
            ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
            accountInfo.setCyId(SPUtils.getCYIDSP(context));
            accountInfo.setCySid(SPUtils.getCYSIDSP(context));
            AccountManager.setIsdk_accountInfo(accountInfo);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cyid", SPUtils.getCYIDSP(context));
                jsonObject.put("cysid", SPUtils.getCYSIDSP(context));
                jsonObject.put("loginType", SPUtils.getCYLoginType(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            callback.onSuccess(jsonObject.toString());
            return;
        } else {
            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, context.getString(ResourcesUtil.getString("isdk_core_unknown_error"))));
        }
    }

    public void searchTakeOverCode(Context context, final ISDKCallback<String> callback) {

        TakeOverCodeHelper.getInstance().searchTakeOverCode(context, new RequestListener<String>() {


            @Override
            public void onSuccess(int code,String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }

        });

    }

    /**
     * LOGIN_TYPE_EMAIL opens the email login screens, as the login dialog's email button does. Any
     * type not listed falls back to guest login.
     */
    public void customLoginWithType(Context context, CYISDKLoginType loginType, final ISDKCallback<String> callback) {

        // Switching on a null loginType throws NullPointerException, as any Java switch on an enum
        // does.
        switch (loginType) {
            case LOGIN_TYPE_EMAIL:
                new EmailSwitchHistoryDialog(context, AccountDialogType.LOGIN_DIALOG, callback);
                break;
            case LOGIN_TYPE_GOOGLE:
                // Google, Facebook, Twitter and Apple are sent through ISDKThird with the caller's
                // callback handed on unwrapped.
                ISDKThird.GoogleLogin(context, callback);
                break;
            case LOGIN_TYPE_FACEBOOK:
                ISDKThird.FBLogin(context, callback);
                break;
            case LOGIN_TYPE_TWITTER:
                ISDKThird.TwitterLogin(context, callback);
                break;
            case LOGIN_TYPE_APPLE:
                ISDKThird.appleLogin(context, callback);
                break;
            case LOGIN_TYPE_GUEST:
            default:
                ISDKThird.GuestLogin(context, callback);
                break;
        }

    }

    /**
     * Gives no callback. Each failure, whether missing role fields, no session token or an
     * exception while building the URL, only writes a log line and returns.
     */
    public void externalChormeLogin(Context context, String action, String roleId, String roleName, String serverId,
                                    String serverName) {

        CheckUtil.checkInit(context);

        if (StringUtils.isEmpty(roleId) || StringUtils.isEmpty(roleName) || StringUtils.isEmpty(serverId) || StringUtils.isEmpty(serverName)) {
            Log.e("CYISDK", "Miss Params, or params is empty");
            return;
        }
        // Reads the in-memory cysid, not the stored one. After a process restart, getDeviceId,
        // login_Third or autoLogin has to run first to restore it.
        if (StringUtils.isEmpty(isdk_accountInfo.getCySid())) {
            Log.e("CYISDK", "Invalid User info, please loign");
            return;
        }
        try {
            JSONObject roleObject = new JSONObject();
            roleObject.put("roleId", roleId);
            roleObject.put("roleName", roleName);
            roleObject.put("serverId", serverId);
            roleObject.put("serverName", serverName);
            // The value sent as the role parameter is whatever createRSASign returns for this JSON
            // text, for example the signature over
            // {"roleId":"r1","roleName":"Hero","serverId":"s1","serverName":"S1"}.
            String role = SignUtil.createRSASign(context, roleObject.toString());
            LogUtil.d("sign is " + role);


            JSONObject openChromObject = new JSONObject();
            openChromObject.put("appId", AppInfoUtil.getAppKey());
            openChromObject.put("action", action);
            openChromObject.put("token", isdk_accountInfo.getCySid());
            openChromObject.put("role", role);


            // NetWorkUtil builds the query string from the four fields on the base user URL. If it
            // returns null, the browser is not opened.
            String url = AppInfoUtil.getBaseUrlUser() + URLConstants.SDK_A_API_PATH_EXTERNALlOGIN;

            String protocol_url = NetWorkUtil.getQueryStirngUrl(url, openChromObject);

            if (protocol_url != null) {
                SystemUtils.openUrl(context, protocol_url);
            }

        } catch (Exception e) {
            LogUtil.e("externalLogin json faild, " + e.getMessage());

        }
    }

    // 协议弹窗
    public static void showUserAgreementView(final Context context, CYISDKAccountUserAgreementType type, boolean isShowLogo, final String language) {
        // Posted to the main looper because XieyiDialog is a dialog and callers may be on any
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (type == CYISDKAccountUserAgreementType.CYISDKAccountUserAgreementTypeTermsOfService) {
                    new XieyiDialog(context, "tos", language, isShowLogo, null);
                } else if (type == CYISDKAccountUserAgreementType.CYISDKAccountUserAgreementTypePrivacyPolicy) {
                    new XieyiDialog(context, "pp", language, isShowLogo, null);
                } else {
                    // The enum has two values and both are handled above, so only a null type
                    // reaches this branch, and it shows the privacy policy.
                    new XieyiDialog(context, "pp", language, isShowLogo, null);
                }

            }
        });
    }

    /**
     * twitter登出
     * true：会清除本地信息，false：仅仅注销操作
     *
     * @param context
     * @param isClearAccountInfo
     */
    public void logoutWithTwitter(Context context, boolean isClearAccountInfo) {
        // The flag is passed through to TwitterHelper. The Javadoc's meaning of true and false
        // applies to TwitterHelper's logout.
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager logoutWithTwitter:Start");
        TwitterHelper.getInstance().logout(context, isClearAccountInfo);
        LogUtil.d("AccountManager logoutWithTwitter:End");
    }

    /**
     * twitter登录
     *
     * @param context
     * @param callback
     */
    public void loginWithTwitter(final Context context, final ISDKCallback<String> callback) {
        // Forwards the raw result string. loginWithTwitterThird and bindWithTwitter parse it as a
        // TwitterAccountEntity.
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager loginWithTwitter");
        TwitterHelper.getInstance().login(context, new RequestListener<String>() {

            @Override
            public void onSuccess(int code, String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }
        });
    }

    /**
     * twitter第三方登录
     *
     * @param context
     * @param callback
     */
    public void loginWithTwitterThird(final Context context, final ISDKCallback<String> callback) {
        LoadingDialog.show(context, null);
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager loginWithTwitterThird");

        // Logs out without clearing local account info, then logs in fresh. The Twitter identity
        // is then sent to the server login with type "11" and an empty unionId.
        logoutWithTwitter(context, false);

        loginWithTwitter(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();

                LogUtil.d("twitter login result: " + s.toString());

                TwitterAccountEntity twitterAccountEntity = gson.fromJson(s, new TypeToken<TwitterAccountEntity>() {
                }.getType());

                Bundle bundle = new Bundle();

                bundle.putString("openid", twitterAccountEntity.getUser_id());
                bundle.putString("type", "11");
                bundle.putString("loginname", twitterAccountEntity.getUser_name());
                bundle.putString("openemail", twitterAccountEntity.getEmail());
                bundle.putString("unionId", "");

                AccountHelper.getInstance().login(context, bundle, new RequestListener<String>() {

                    @Override
                    public void onSuccess(int code, String result) {

                        callback.onSuccess(result);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        callback.onError(new ISDKException(errorCode, errorMsg));
                        LoadingDialog.dismiss();
                    }

                });
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * twitter绑定第三方
     *
     * @param context
     * @param callback
     */
    public void bindWithTwitter(final Context context, final ISDKCallback<String> callback) {
        // Same as loginWithTwitterThird, except it does not log out first and it binds to the
        // current in-memory cyid instead of logging in. bindThirdAccount does the logout before
        // calling here.
        LoadingDialog.show(context, null);
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager bindWithTwitter");
        loginWithTwitter(context, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.d("twitter login result: " + s.toString());


                Gson gson = new Gson();

                LogUtil.d("twitter login result: " + s.toString());

                TwitterAccountEntity twitterAccountEntity = gson.fromJson(s, new TypeToken<TwitterAccountEntity>() {
                }.getType());

                Bundle bundle = new Bundle();
                bundle.putString("cyid", isdk_accountInfo.getCyId());
                bundle.putString("openid", twitterAccountEntity.getUser_id());
                bundle.putString("type", "11");
                bundle.putString("loginname", twitterAccountEntity.getUser_name());
                bundle.putString("openemail", twitterAccountEntity.getEmail());
                bundle.putString("unionId", "");

                AccountHelper.getInstance().bind(context, bundle, new RequestListener<String>() {

                    @Override
                    public void onSuccess(int code, String result) {
                        callback.onSuccess(result);
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        callback.onError(new ISDKException(errorCode, errorMsg));
                        LoadingDialog.dismiss();
                    }

                });
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * 登录apple
     *
     * @param context
     * @param callback
     */
    public void loginWithAppleThird(final Context context, final ISDKCallback<String> callback) {
        // AppleHelper's result already carries the SDK's cyid and cysid, so this method does no
        // server call of its own. It only stores the session in memory and in SPUtils with login
        // type "apple", and shows no loading dialog.
        LogUtil.d("loginWithAppleThird start");
        AppleHelper.getInstance().login(context, new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String result) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();

                    // getString throws JSONException when cyid or cysid is missing, and the catch
                    // below turns that into ERR_CD_UNKNOWN. The session is not updated in that
                    // case.
                    accountInfo.setCyId(resultObject.getString("cyid"));
                    accountInfo.setCySid(resultObject.getString("cysid"));
                    accountInfo.setLoginType("apple");
                    AccountManager.setIsdk_accountInfo(accountInfo);
                    JSONObject jsonObject = new JSONObject();


                    jsonObject.put("cyid", accountInfo.getCyId());
                    jsonObject.put("cysid", accountInfo.getCySid());
                    jsonObject.put("loginType", "apple");

                    SPUtils.setCYIDSP(context, accountInfo.getCyId());
                    SPUtils.setCYSIDSP(context, accountInfo.getCySid());
                    SPUtils.setCYLoginType(context, "apple");
                    // openid is taken from the result's "openId" key and is "" if absent. For
                    // example, the result is
                    // {"cyid":"c1","cysid":"s1","loginType":"apple","openid":"o1","unionid":""}.
                    // The stored CP ids are cleared, as the existing note says.
                    if (AppInfoUtil.getEnableFacebookBusiness()) {
                        // openid和unionid只在结果中返回，本地缓存清空
                        jsonObject.put("openid", resultObject.optString("openId"));
                        jsonObject.put("unionid", "");

                        SPUtils.setCPOpenId(context, "");
                        SPUtils.setCPUnionId(context, "");
                    }

                    LogUtil.d("onSuccess:accountInfo:" + accountInfo.toString());
                    callback.onSuccess(jsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage()));
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }
        });
    }

    /**
     * 绑定apple
     *
     * @param context
     * @param callback
     */
    public void bindWithApple(final Context context, final ISDKCallback<String> callback) {
        // The session is rebuilt from the stored ids, not from the Apple result. The result only
        // provides the reshaped "oid" (from openId, "" if absent) and "name" (from nick), which
        // bindThirdAccount reads.
        CheckUtil.checkInit(context);
        LogUtil.d("AccountManager bindWithApple");
        AppleHelper.getInstance().bind(context, new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String result) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();

                    accountInfo.setCyId(SPUtils.getCYIDSP(context));
                    accountInfo.setCySid(SPUtils.getCYSIDSP(context));
                    AccountManager.setIsdk_accountInfo(accountInfo);

                    LogUtil.d("onSuccess:accountInfo:" + accountInfo.toString());

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("oid", resultObject.optString("openId"));
                    // getString throws if nick is absent. The broad catch turns that, and any
                    // other exception, into ERR_CD_UNKNOWN.
                    jsonObject.put("name", resultObject.getString("nick"));
                    SPUtils.setCYIDSP(context, accountInfo.getCyId());
                    SPUtils.setCYSIDSP(context, accountInfo.getCySid());

                    if (AppInfoUtil.getEnableFacebookBusiness()) {
                        jsonObject.put("unionid", "");
                    }

                    LogUtil.d("onSuccess:result:" + jsonObject.toString());

                    callback.onSuccess(jsonObject.toString());

                } catch (Exception e) {
                    LogUtil.d(e.getMessage());

                    callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage()));
                }

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                callback.onError(new ISDKException(errorCode, errorMsg));
            }
        });
    }


    /**
     * twitter分享
     * @param context 上下文
     * @param shareTitle 分享标题
     * @param shareContent 分享内容
     * @param shareImagePath 图片路径（如果没有图片，视频，传NULL）
     * @param callback
     */
    public void twitterSharePath(Context context, final String shareTitle, final String shareContent,
                                 final String shareImagePath, final ISDKCallback<String> callback) {

        // A null path shares text only. Otherwise a file Uri is built even when the file is
        // missing, which is only logged. Any exception is reported through a share-finish log and
        // error code 90001.
        try {
            if (shareImagePath == null) {
                twitterShare(context, shareTitle, shareContent, null, callback);
            } else {
                File file = new File(shareImagePath);
                if (!file.exists()) {
                    LogUtil.d("TwitterShare:The file from this path:" + shareImagePath + ", is not exists!");
                }
                Uri shareImg = Uri.fromFile(file);
                twitterShare(context, shareTitle, shareContent, shareImg, callback);
            }
        } catch (Exception e) {
            MBILogManager.printFinishShareLog(context, "Twitter share Exception", "twitter", isdk_accountInfo.getCyId());
            callback.onError(new ISDKException(90001, "Twitter share Exception:" + e.getMessage()));
        }
    }

    public void twitterShare(Context context, final String shareTitle, final String shareContent,
                             final Uri shareUri, final ISDKCallback<String> callback) {
        // Logs the share and a click-start event before the share begins, with the current cyid,
        // which may be empty.
        MBILogManager.printShareLog(context, shareTitle, "twitter", isdk_accountInfo.getCyId());
        MBILogManager.sendShareSdkEvent(context, EventType.SHARE_TWITTER_CLICK.getStart(), null, "");
        if (callback == null) {
            LogUtil.d("TwitterShare callback is null.");
        }
        TwitterHelper.getInstance();
        // The callback is also stored in TwitterHelper's static callback field, replacing any
        // earlier value. A null callback is allowed: both listener branches check for it.
        TwitterHelper.callback = callback;
        TwitterHelper.getInstance().twitterShareUri(context,shareTitle,shareContent,shareUri, new RequestListener<String>() {
            @Override
            public void onSuccess(int code, String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(new ISDKException(errorCode, errorMsg));
                }
            }

        });
    }

    /**
     * 绑定第三方账号
     *
     * @param context
     * @param loginType
     * @param callback
     */
    public void bindThirdAccount(final Context context, final CYISDKLoginType loginType, final ISDKCallback<String> callback) {
        // For Facebook, Google and Twitter: send a click-start event, log out of that provider,
        // then bind. Apple binds with no logout. Email opens the bind dialog with no bind logs.
        // Guest and any other type only log an error and never call the callback.
        switch (loginType) {
            case LOGIN_TYPE_EMAIL:
                EmailBind_Third(context, callback);
                break;
            case LOGIN_TYPE_FACEBOOK:
                MBILogManager.sendBindSdkEvent(context, EventType.BIND_FACEBOOK_CLICK.getStart(), null, "");
                logoutWithFacebook(context);
                bindWithFacebook(context, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            LogUtil.d("bind facebook result" + s);
                            JSONObject jsonObject = new JSONObject(s);
                            LogUtil.d("bind facebook result" + jsonObject.toString());
                            // Facebook is the only provider whose bind log includes email, gender
                            // and age_range, read from the FBINFOSP store. The other providers
                            // pass "-1" for these.
                            MBILogManager.printBindLog(context, "facebook", SPUtils.getCYIDSP(context), "1", jsonObject.getString("oid"), jsonObject.getString("name"), SPUtils.getSPInfoByName(context, "FBINFOSP", "email")
                                    , SPUtils.getSPInfoByName(context, "FBINFOSP", "gender"), SPUtils.getSPInfoByName(context, "FBINFOSP", "age_range"));
                        } catch (JSONException j) {
                            LogUtil.e(j.getMessage());

                        }
                        // Placed after the try, so the bind flag is set and success is reported
                        // even when the result could not be parsed for logging.
                        SPUtils.setIsBindSP(context, true);
                        callback.onSuccess(s);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        // A failed bind is logged with status "0" and "-1" in every detail field.
                        // The Google, Twitter and Apple branches do the same.
                        MBILogManager.printBindLog(context, "facebook", SPUtils.getCYIDSP(context), "0", "-1", "-1", "-1", "-1", "-1");
                        callback.onError(e);
                    }
                });
                break;
            case LOGIN_TYPE_GOOGLE:
                MBILogManager.sendBindSdkEvent(context, EventType.BIND_GOOGLE_CLICK.getStart(), null, "");
                logoutWithGooglePlus(context, false);
                bindWithGooglePlus(context, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            MBILogManager.printBindLog(context, "googleplus", SPUtils.getCYIDSP(context), "1", jsonObject.getString("oid"), jsonObject.getString("name"), "-1"
                                    , "-1", "-1");
                        } catch (JSONException j) {
                            LogUtil.e(j.getMessage());

                        }
                        SPUtils.setIsBindSP(context, true);
                        callback.onSuccess(s);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        MBILogManager.printBindLog(context, "googleplus", SPUtils.getCYIDSP(context), "0", "-1", "-1", "-1", "-1", "-1");
                        callback.onError(e);
                    }
                });
                break;
            case LOGIN_TYPE_TWITTER:
                MBILogManager.sendBindSdkEvent(context, EventType.BIND_TWITTER_CLICK.getStart(), null, "");
                logoutWithTwitter(context, false);
                bindWithTwitter(context, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            LogUtil.d("bind twitter result" + jsonObject.toString());
                            MBILogManager.printBindLog(context, "twitter", SPUtils.getCYIDSP(context), "1", jsonObject.getString("oid"), jsonObject.getString("name"), "-1"
                                    , "-1", "-1");
                        } catch (JSONException j) {
                            LogUtil.e(j.getMessage());

                        }
                        SPUtils.setIsBindSP(context, true);
                        callback.onSuccess(s);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        MBILogManager.printBindLog(context, "twitter", SPUtils.getCYIDSP(context), "0", "-1", "-1", "-1", "-1", "-1");
                        callback.onError(e);
                    }
                });
                break;
            case LOGIN_TYPE_APPLE:
                MBILogManager.sendBindSdkEvent(context, EventType.BIND_APPLE_CLICK.getStart(), null, "");
                bindWithApple(context, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            LogUtil.d("bind apple result" + jsonObject.toString());
                            MBILogManager.printBindLog(context, "apple", SPUtils.getCYIDSP(context), "1", jsonObject.getString("oid"), jsonObject.getString("name"), "-1"
                                    , "-1", "-1");
                        } catch (JSONException j) {
                            LogUtil.e(j.getMessage());
                        }
                        SPUtils.setIsBindSP(context, true);
                        callback.onSuccess(s);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        MBILogManager.printBindLog(context, "apple", SPUtils.getCYIDSP(context), "0", "-1", "-1", "-1", "-1", "-1");
                        callback.onError(e);

                    }
                });
                break;
            default:
                LogUtil.e("please check your loginType params");
                break;
        }
    }

    /**
     * 一些App自身的Facebook事件需要回传给Facebook
     *
     * @param context
     * @param eventName
     */
    public void facebookEvent(Context context, String eventName) {
        // The facebookEvent overloads are thin pass-throughs to FacebookHelper's static
        // FacebookEvent, differing only in whether a value and a parameter bundle are sent.
        FacebookHelper.FacebookEvent(context, eventName);
    }

    /**
     * 一些App自身的Facebook事件需要回传给Facebook
     *
     * @param context
     * @param eventName
     * @param value
     */
    public void facebookEvent(Context context, String eventName, double value) {
        FacebookHelper.FacebookEvent(context, eventName, value);
    }

    /**
     * 一些App自身的Facebook事件需要回传给Facebook
     *
     * @param context
     * @param eventName
     * @param parmBundle
     */
    public void facebookEvent(Context context, String eventName, Bundle parmBundle) {
        FacebookHelper.FacebookEvent(context, eventName, parmBundle);
    }

    /**
     * 一些App自身的Facebook事件需要回传给Facebook
     *
     * @param context
     * @param eventName
     * @param value
     * @param parmBundle
     */
    public void facebookEvent(Context context, String eventName, double value, Bundle parmBundle) {
        FacebookHelper.FacebookEvent(context, eventName, value, parmBundle);
    }

    /**
     * 获取横屏登录方式列表
     *
     * @param context
     * @return
     */
    public ArrayList<String> getHorLoginArray(Context context) {
        // Returns the cached list unless it is null, or both cached lists exist and are empty. For
        // example, hor=[] and ver=["email"] returns [], but hor=[] and ver=[] goes back to
        // storage.
        if (horLoginArray != null && (verLoginArray == null || !verLoginArray.isEmpty() || !horLoginArray.isEmpty())) {
            return horLoginArray;
        }
        ArrayList<String> storedHorTypes = SPUtils.getHorLoginTypesArray(context);
        ArrayList<String> storedVerTypes = SPUtils.getVerLoginTypesArray(context);

        // When storage holds neither list, the AppInfoUtil defaults are returned without caching,
        // so the next call reads storage again. If only portrait types are stored, the empty
        // stored landscape list is cached and returned.
        if (storedHorTypes.isEmpty() && storedVerTypes.isEmpty()) {
            return AppInfoUtil.getHorizontalLoginTypes();
        } else {
            horLoginArray = storedHorTypes;
        }
        return horLoginArray;

    }

    /**
     * 获取竖屏登录方式列表
     *
     * @param context
     * @return
     */
    public ArrayList<String> getVerLoginArray(Context context) {
        // Reloads when no portrait list is cached, or when both cached lists are empty and the
        // landscape one exists. For example, ver=[] with hor=null returns the cached [] without
        // reading storage.
        if (verLoginArray == null || (horLoginArray != null && verLoginArray.isEmpty() && horLoginArray.isEmpty())) {
            ArrayList<String> storedHorTypes = SPUtils.getHorLoginTypesArray(context);

            ArrayList<String> storedVerTypes = SPUtils.getVerLoginTypesArray(context);

            // Same rule as the landscape getter: the defaults are returned uncached when nothing
            // is stored, and otherwise the stored portrait list is cached, even if it is empty.
            if (storedHorTypes.isEmpty() && storedVerTypes.isEmpty()) {
                return AppInfoUtil.getVerticalLoginTypes();
            } else {
                verLoginArray = storedVerTypes;
            }
        }
        return verLoginArray;

    }

    /**
     * 获取本地存储的deepLink地址
     *
     * @param context
     */
    public String getDeepLink(Context context) {
        String local = SPUtils.getDeeplinkUrl(context);
        LogUtil.d("getDeepLink deeplink = " + local);
        // An empty or cleared link gives "". The value set by handleOnCreate and handleOnDestroy,
        // and any link that failed the checks, lead here.
        if (TextUtils.isEmpty(local)) {
            return "";
        }
        try {
            // Valid JSON is parsed and serialized again. Text that is not JSON is logged and
            // returned as stored, not dropped.
            JSONObject jsonObject = new JSONObject(local);

            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtil.e(e);
            return local;
        }

    }

}
