/*
 * Exposes a single entry point that a game calls for SDK setup, login, binding, payment, social
 * sharing, push, rating, customer service, permissions and plugin calls, forwarding each to
 * AccountManager, CYPaymentManager, CYISDKPluginsManager, BannerManager or CYISDKPermission. Most
 * wrappers add analytics around the forwarded call by sending a start event before it and an end
 * event when the result arrives, tagging the end event EXCEPTION on error. The static isInit flag
 * is shared state set during init and read by the Activity lifecycle hooks, so init must be called
 * before those hooks forward to plugins, payment or permissions. The PROTOCOL_* constants at the
 * end name the Bundle and JSON keys that callers pass into these methods.
 */
package com.ixraro.cyisdk.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixraro.cyisdk.account.constant.AccountConstants;
import com.ixraro.cyisdk.account.entity.FacebookInviteEntity;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.manager.ServerListManager;
import com.ixraro.cyisdk.banner.manager.BannerManager;
import com.ixraro.cyisdk.core.callback.CYISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKMsgCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.constant.ActionType;
import com.ixraro.cyisdk.core.constant.CYISDKLoginType;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.paymentKit.CYPaymentManager;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.DeviceInfoUtil;
import com.ixraro.cyisdk.core.utils.InitUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.permission.CYISDKPermission;
import com.ixraro.cyisdk.permission.itf.OnPermissionListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the static isInit flag, so one instance behaves the same as any other;
 * getInstance exists so callers share a single facade.
 */
public class CYISDKPlatform {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * reference to an instance that is not fully constructed.
     */
    private volatile static CYISDKPlatform instance;

    /**
     * ISO 639-1 language codes for Japanese and Korean, offered as ready-made values for callers.
     */
    public static final String language_japen     = "ja";
    public static final String language_korea     = "ko";

    /**
     * Lazily creates the instance with double-checked locking: the first null test skips the lock
     * once the instance exists, and the second, made inside the lock, stops two threads that both
     * saw null from each creating one.
     */
    public static CYISDKPlatform getInstance(){
        if (instance == null){
            synchronized (CYISDKPlatform.class){
                if (instance == null){
                    instance = new CYISDKPlatform();
                }
            }
        }
        return instance;
    }

    /**
     * Set to true inside the success branch of init and never reset here; onResume, onPause,
     * onDestroy, onActivityResult, onRequestPermissionsResult and cleanToken read it to skip
     * plugin, payment and permission work before init has succeeded.
     */
    public static boolean isInit;


    //初始化
    public void init(final Context context, final String BIName, final ISDKCallback<String> callback){
        //检验activity是否初始化
        CheckUtil.checkInit(context);

        //BI初始化
        MBILogManager.startUniqueId(context);
        // The INIT_SDK start event is sent before the asynchronous version check, so it is logged
        // even when that check later fails and reports through onFailuer.
        MBILogManager.sendInitSdkEvent(context, EventType.INIT_SDK.getStart(), null, "");

        // initNewVersion reports its progress through this callback: the on...Start and on...End
        // methods bracket its internal stages, onSdkEventSwitch passes the server's event toggles,
        // and only onSuccess continues the init chain.
        InitUtil.initNewVersion(context, new CYISDKCallback<String>(){
            @Override
            public void onSuccess(String data) {
                //会员系统初始化
                AccountManager.getInstance().initAccountMember(context);

                //BI初始化
                MBILogManager.init((Activity) context, BIName);

                //插件公共初始化
                CYISDKPluginsManager.getInstance().initPluginMember(context, new ISDKStringCallback<String>(){
                    // Payment init waits for plugin init to finish, so the caller's callback fires
                    // only after account, analytics, plugin and payment setup have all completed
                    // or payment init has failed.
                    @Override
                    public void finish(String data) {
                        CYPaymentManager.init(context, new ISDKCallback<String>(){
                            @Override
                            public void onSuccess(String data) {
                                // The INIT_SDK end event is sent before the caller's callback, so
                                // the log records completion even if the callback throws.
                                MBILogManager.sendInitSdkEvent(context, EventType.INIT_SDK.getEnd(), null, "");
                                callback.onSuccess(data);
                            }

                            @Override
                            public void onError(ISDKException e) {
                                MBILogManager.sendInitSdkEvent(context, EventType.INIT_SDK.getEnd(), Collections.singletonList(EventTag.EXCEPTION),
                                        e.toJSONString());
                                callback.onError(e);
                            }
                        });
                    }
                });

                // Runs straight after initPluginMember is called, not inside its finish callback,
                // so isInit can be true while plugin and payment init are still in progress.
                isInit = true;
            }

            @Override
            public void onFailuer(ISDKException e) {
                MBILogManager.sendInitSdkEvent(context, EventType.INIT_SDK.getEnd(), Collections.singletonList(EventTag.EXCEPTION),
                        e.toString());
                callback.onError(e);
            }

            @Override
            public void onSdkEventSwitch(JSONObject object) {
                // Hands the server-provided event switch object to MBILogManager, which uses it
                // for later SDK event sends.
                MBILogManager.setSdkEventSwitch(object);
            }

            @Override
            public void onSysQueryStart() {
                MBILogManager.sendInitSdkEvent(context, EventType.SYS_QUERY.getStart(), null, "");
            }

            @Override
            public void onSysQueryEnd(ISDKException e) {
                // Each stage end event is tagged EXCEPTION and carries the error JSON only when
                // the stage passed a non-null exception; a null exception means the stage
                // succeeded and sends neither tag nor payload.
                MBILogManager.sendInitSdkEvent(context, EventType.SYS_QUERY.getEnd(), e == null ? null : Collections.singletonList(EventTag.EXCEPTION),
                        e == null ? null : e.toJSONString());
            }

            @Override
            public void onPrivacyStart() {
                MBILogManager.sendInitSdkEvent(context, EventType.PRIVACY.getStart(), null, "");
            }

            @Override
            public void onPrivacyEnd(ISDKException e) {
                MBILogManager.sendInitSdkEvent(context, EventType.PRIVACY.getEnd(), e == null ? null : Collections.singletonList(EventTag.EXCEPTION),
                        e == null ? null : e.toJSONString());
            }

            @Override
            public void onNewVersionStart() {
                MBILogManager.sendInitSdkEvent(context, EventType.NEW_VERSION.getStart(), null, "");
            }

            @Override
            public void onNewVersionEnd(ISDKException e) {
                MBILogManager.sendInitSdkEvent(context, EventType.NEW_VERSION.getEnd(), e == null ? null : Collections.singletonList(EventTag.EXCEPTION),
                        e == null ? null : e.toJSONString());
            }

            @Override
            public void onUpdateStart() {
                MBILogManager.sendInitSdkEvent(context, EventType.UPDATE.getStart(), null, "");
            }

            @Override
            public void onUpdateEnd(ISDKException e) {
                MBILogManager.sendInitSdkEvent(context, EventType.UPDATE.getEnd(), e == null ? null : Collections.singletonList(EventTag.EXCEPTION),
                        e == null ? null : e.toJSONString());
            }
        });


        // 使用空的 VmPolicy，不检测 file:// Uri 暴露
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy built from a fresh builder with no detections set, replacing
        // whatever VM policy the process had; this happens as soon as init is called, without
        // waiting for the asynchronous steps above.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    //绑定邮箱
    public void bindEmail(final Context context, final ISDKCallback<String> callback){
        // Same path as bindThirdAccount with the email login type.
        AccountManager.getInstance().bindThirdAccount(context, CYISDKLoginType.LOGIN_TYPE_EMAIL, callback);
    }

    /**
     * Fetches the third-party login result, passes it to the caller unchanged, and then parses it
     * to log the token fetch and any deep link against the returned cyid.
     */
    public void getCYSID(final Context context, final ISDKCallback<String> callback){
        AccountManager.getInstance().login_Third(context, new ISDKCallback<String>(){
            @Override
            public void onSuccess(final String data) {
                // The caller is answered before parsing, so a malformed response still reaches the
                // caller while the logging below is skipped.
                callback.onSuccess(data);
                String uid = null;
                try {
                    JSONObject object = new JSONObject(data);
                    // getString throws when "cyid" is missing, which leaves uid null so the empty
                    // check below skips both logs.
                    uid = object.getString("cyid");
                    object.optString("loginType");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("CYISDK", "uid:" + uid);
                if (!StringUtils.isEmpty(uid)) {
                    MBILogManager.printGetTokenLog(context, uid);
                    {
                        final String finalUid = uid;
                        // getDeepLink calls back synchronously, so the deep-link event is sent
                        // before getCYSID returns; it is sent only when the stored link is
                        // non-empty.
                        getDeepLink(context, new ISDKStringCallback<String>() {
                            @Override
                            public void finish(String deepLinkUrl) {
                                if (!TextUtils.isEmpty(deepLinkUrl)) {
                                    MBILogManager.deeplinkEvent(context, "login", finalUid, deepLinkUrl);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        });
    }

    //账号系统相关
    public void bindThirdAccount(final Context context, CYISDKLoginType loginType, ISDKCallback<String> callback){
        AccountManager.getInstance().bindThirdAccount(context, loginType, callback);
    }

    public void bindFacebookAccount(final Context context, ISDKCallback<String> callback){
        // Facebook and Google binding both go through bindThirdAccount and differ only in the
        // login type passed.
        bindThirdAccount(context, CYISDKLoginType.LOGIN_TYPE_FACEBOOK, callback);
    }

    public void bindGoogleAccount(final Context context, ISDKCallback<String> callback){
        bindThirdAccount(context, CYISDKLoginType.LOGIN_TYPE_GOOGLE, callback);
    }

    public void externalLogin(final Context context, final String roleId,final String roleName,final String serverId,final String serverName) {
        // Defaults the action type to the PRIVATE_DOMAIN action's name before delegating to the
        // six-argument overload.
        externalLogin(context,ActionType.PRIVATE_DOMAIN.getActionTypeName(),roleId,roleName,serverId,serverName);
    }

    public void externalLogin(final Context context,String actionType, final String roleId,final String roleName,final String serverId,final String serverName) {
        // Passes the role and server details straight to AccountManager's externalChormeLogin
        // under the given action type.
        AccountManager.getInstance().externalChormeLogin(context,actionType, roleId, roleName, serverId, serverName);
    }

    public String getSDKVersion(){
        return AppInfoUtil.getSdkVersion();
    }

    public int getOrientation(){
        return AppInfoUtil.getOrientation();
    }

    public String getDeviceId(final Context context){
        // Returns the device id that the MBI analytics layer uses, read from SystemUtils.
        return SystemUtils.getMBIDeviceId(context);
    }

    // 支付相关
    /**
     * 获取道具列表
     *
     * @param callback callback
     */
    public void getGoodsList(final Context context, final ISDKCallback<String> callback){
        // Wraps CYPaymentManager.getGoodsList with GOODS_LIST start and end pay events; the end
        // event carries the exception tag and error JSON only on failure.
        MBILogManager.sendPaySdkEvent(context, EventType.GOODS_LIST.getStart(), null, "");
        CYPaymentManager.getGoodsList(context, new ISDKCallback<String>(){
            @Override
            public void onSuccess(String data) {
                MBILogManager.sendPaySdkEvent(context, EventType.GOODS_LIST.getEnd(), null, "");
                // A null callback is allowed here: the result is dropped, but the end event is
                // still sent.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ISDKException e) {
                MBILogManager.sendPaySdkEvent(context, EventType.GOODS_LIST.getEnd(), Collections.singletonList(EventTag.EXCEPTION),
                        e.toJSONString());
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public void getLocalGoodsList(final Context context, final String productIds, final ISDKCallback<String> delegate){
        // Same start/end pay-event wrapping as getGoodsList, with productIds passed through
        // unchanged and the LOCAL_GOODS_LILST event type.
        MBILogManager.sendPaySdkEvent(context, EventType.LOCAL_GOODS_LILST.getStart(), null, "");
        CYPaymentManager.getLocalGoodsList(context, productIds, new ISDKCallback<String>(){
            @Override
            public void onSuccess(String data) {
                MBILogManager.sendPaySdkEvent(context, EventType.LOCAL_GOODS_LILST.getEnd(), null, "");
                if (delegate != null) {
                    delegate.onSuccess(data);
                }
            }

            @Override
            public void onError(ISDKException e) {
                MBILogManager.sendPaySdkEvent(context, EventType.LOCAL_GOODS_LILST.getEnd(), Collections.singletonList(EventTag.EXCEPTION),
                        e.toJSONString());
                if (delegate != null) {
                    delegate.onError(e);
                }
            }
        });
    }

    public void getLocalGoodsWithRegistID(final Context context, final ArrayList<String> registIds, final ISDKCallback<String> delegate){
        // Unlike getLocalGoodsList, this sends no pay events and hands the caller's delegate
        // straight to the payment manager, so any null handling is up to CYPaymentManager.
        CYPaymentManager.getGoogleItemWithRegisterIds(context, registIds, delegate);
    }

    /**
     * 支付接口
     *
     * @param bundle
     * @param callback callback
     */
    public void pay(final Context context, final Bundle bundle, final ISDKCallback<String> callback){
        // The Bundle is passed to CYPaymentManager.pay unchanged; the PROTOCOL_GOODS_* and
        // PROTOCOL_ROLE_* constants below name the keys callers put in it.
        MBILogManager.sendPaySdkEvent(context, EventType.PAY.getStart(), null, "");
        CYPaymentManager.pay(context, bundle, new ISDKCallback<String>(){
            @Override
            public void onSuccess(String data) {
                MBILogManager.sendPaySdkEvent(context, EventType.PAY.getEnd(), null, "");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ISDKException e) {
                MBILogManager.sendPaySdkEvent(context, EventType.PAY.getEnd(), Collections.singletonList(EventTag.EXCEPTION),
                        e.toJSONString());
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * 订单补单接口
     *
     * @param callback callback
     */
    public void patch(final Context context, final ISDKCallback<String> callback){
        MBILogManager.sendPaySdkEvent(context, EventType.PATCH.getStart(), null, "");
        // Runs the order patch through CYPaymentManager.patchOrder between PATCH start and end
        // events; a null callback only drops the result.
        CYPaymentManager.patchOrder(context, new ISDKCallback<String>(){
            @Override
            public void onSuccess(String data) {
                MBILogManager.sendPaySdkEvent(context, EventType.PATCH.getEnd(), null, "");
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ISDKException e) {
                MBILogManager.sendPaySdkEvent(context, EventType.PATCH.getEnd(), Collections.singletonList(EventTag.EXCEPTION),
                        e.toJSONString());
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public void showBanner(final Context context,final ISDKMsgCallback callback){
        // BannerManager shows the banner and reports through the message callback; no events are
        // sent here.
        BannerManager.getInstance().show(context, callback);
    }


    // 补充
    /**
     * 回传点券商品的结果
     * @param context
     * @param callback
     */
    public void patchPointGoods(final Context context,final Bundle b,final ISDKCallback<String> callback) {
        // Passes the Bundle and callback through to CYPaymentManager without sending pay events.
        CYPaymentManager.patchPointGoods(context,b,callback);
    }

    /**
     * 查询点券对账码
     * @param context
     * @param callback
     */
    public void checkPointGoods(final Context context,final ISDKCallback<String> callback){
        CYPaymentManager.checkPointGoods(context,callback);
    }

    //FB相关
    /**
     * 获取游戏好友
     */
    public void getFacebookFriends(final Context context, final ISDKCallback<String> callback){
        // Forwards to AccountManager, which returns the Facebook friend data through the callback.
        AccountManager.getInstance().getFacebookFriends(context, callback);//fb朋友数据
    }
    /**
     * FB 分享
     */
    public void FbShare(final Context context,final Bundle bundle, final InputStream inputStream, final ISDKCallback<String> callback){
        // Logs the share attempt before sharing, using the bundle's locationid (empty when absent)
        // and the current cyid; AccountManager.isdk_accountInfo must already be set or getCyId
        // throws.
        MBILogManager.printShareLog(context,bundle.getString(PROTOCOL_FB_LOCATIONID,""),"facebook",
                AccountManager.isdk_accountInfo.getCyId());
        AccountManager.getInstance().shareWithFacebook(context, bundle, inputStream, new ISDKCallback<String>(){
            @Override
            public void onSuccess(String data) {
                // The finish-share log is sent only on success, before the caller is told; the
                // error path forwards the exception without logging.
                MBILogManager.printFinishShareLog(context,bundle.getString(PROTOCOL_FB_LOCATIONID,""),"facebook",
                        AccountManager.isdk_accountInfo.getCyId());
                callback.onSuccess(data);
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * FB 邀请
     */
    public void FbInvite(final Context context,final Bundle bundle, final ISDKCallback<String> callback){
        // The locationid is read without a default here, so the log receives null when the bundle
        // has no PROTOCOL_FB_LOCATIONID entry.
        MBILogManager.printInvitationButLog(context,AccountManager.isdk_accountInfo.getCyId(),bundle.getString(PROTOCOL_FB_LOCATIONID));
        AccountManager.getInstance().inviteWithFacebook(context, bundle, new ISDKCallback<FacebookInviteEntity>(){
            @Override
            public void onSuccess(FacebookInviteEntity data) {
                // An empty or null request id is logged as "-1"; for example a request id "" with
                // three friend ids logs invite id "-1" and count 3.
                String inviteid = TextUtils.isEmpty(data.getRequestId()) ? "-1" : data.getRequestId();
                // The caller receives the invite entity's JSON form before the invitation is
                // logged.
                callback.onSuccess(data.toJson());
                MBILogManager.printInvitationLog(context,inviteid,
                        data.getFriendsIdList().size(),
                        AccountManager.isdk_accountInfo.getCyId(),
                        bundle.getString(PROTOCOL_FB_LOCATIONID, ""));
            }
            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * FB 请求
     */
    public void FbRequest(final Context context,final Bundle bundle, final ISDKCallback<String> callback){
        // Logs the ask-help action under the bundle's locationid, or empty, before sending the
        // game request.
        MBILogManager.printAskHelpLog(context,bundle.getString(PROTOCOL_FB_LOCATIONID,""),"facebook",AccountManager.isdk_accountInfo.getCyId());
        AccountManager.getInstance().inviteGameWithFacebook(context, bundle, new ISDKCallback<FacebookInviteEntity>(){
            @Override
            public void onSuccess(FacebookInviteEntity data) {
                String inviteid = TextUtils.isEmpty(data.getRequestId()) ? "-1" : data.getRequestId();

                // Only the entity's JSON goes to the caller; the request id is not logged on this
                // path.
                callback.onSuccess(data.toJson());
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * FB获取朋友请求
     */
    public void getFbRequestData(final Context context, final ISDKCallback<String> callback){
        // Logs the answer-help action with empty location and extra fields before the invited data
        // is fetched; the log is sent whatever the fetch returns.
        MBILogManager.printAnswerHelpLog(context,"","facebook",AccountManager.isdk_accountInfo.getCyId(),"");
        AccountManager.getInstance().getInvitedData(context, callback);
    }

    public void getWakeupData(final Context context, final ISDKCallback<String> callback) {
        AccountManager.getInstance().getWakeupData(context, callback);
    }

    //基础回调相关
    // create
    public void onCreate (Context context, Bundle bundle) {
        LogUtil.ii("CYISDKPlatform onCreate");
        // Account handling runs even before init, since onCreate usually comes first in the
        // Activity lifecycle.
        AccountManager.getInstance().handleOnCreate(context, bundle);
    }

    public void onNewIntent(final Context context,final Intent intent) {
        LogUtil.ii("CYISDKPlatform onNewIntent");
        ((Activity)context).setIntent(intent);
        AccountManager.getInstance().handleOnNewIntent(context, intent);
    }

    // resume
    public void onResume (final Context context) {
        LogUtil.ii("CYISDKPlatform onResume");
        // passport
        AccountManager.getInstance().handleOnResume(context);
        // The account layer always gets onResume, while plugins get it only after init has set
        // isInit.
        if(isInit)
            CYISDKPluginsManager.getInstance().onResume(context);
    }

    // pause
    public void onPause (final Context context) {
        LogUtil.ii("CYISDKPlatform onPause");
        // Unlike onResume, pausing the account layer is also skipped until init has run.
        if(isInit) {
            // passport
            AccountManager.getInstance().handleOnPause(context);
            CYISDKPluginsManager.getInstance().onPause(context);
        }
    }

    // destory
    public void onDestroy(final Context context) {
        LogUtil.ii("CYISDKPlatform onDestroy");
        if(isInit) {
            // Analytics, plugins and payment are shut down only if init ran, while the account
            // layer is always destroyed, last.
            MBILogManager.onDestroy(context);
            CYISDKPluginsManager.getInstance().onDestory(context);
            CYPaymentManager.handleDestory(context);
        }
        AccountManager.getInstance().handleOnDestroy(context);
    }

    // onActivityResult回调
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        LogUtil.i("CYISDKPlatform onActivityResult requestCode："+requestCode+" resultCode："+resultCode+" data："+data);
        if(isInit) {
            // Results go to account, permission and payment handlers in that order, each seeing
            // the same request code; before init, the result is dropped entirely.
            AccountManager.getInstance().handleOnActivityResult(context,requestCode, resultCode, data);
            CYISDKPermission.getInstance().onActivityResult(requestCode, resultCode, data);
            CYPaymentManager.handleActivityResult(context,requestCode, resultCode, data);
        }
    }

    // onRequestPermissionsResult回调
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        LogUtil.ii("CYISDKPlatform onRequestPermissionsResult");
        // Before init the permission result is dropped, so a pending permissionReRequest is not
        // answered.
        if(isInit)
            CYISDKPermission.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 清除TOKEN
    public void cleanToken(final Context context) {
        if(isInit) {
            // Sends the LOGOUT start event, clears the account token, then logs plugins out;
            // before init the whole call does nothing.
            MBILogManager.sendLoginSdkEvent(context, EventType.LOGOUT.getStart(), null, "");
            // passport
            AccountManager.getInstance().cleanToken(context);

            // plugin logout
            CYISDKPluginsManager.getInstance().logout(context);
        }
    }

    //查询用户的绑定关系
    public void getBindInfo(final Context context, final ISDKCallback<String> callback){
        AccountManager.getInstance().getBindInfo(context, callback);
    }

    // FCM
    public void callGCM(final Context context, final ISDKStringCallback<String> callback) {
        // call
        startPlugin("FirebasePlugin", "callGCM", "", new ISDKStringCallback<String>() {
            @Override
            public void finish(String data) {
                callback.finish(data);
            }
        });
    }

    public void getFirebaseToken(final Context context, final ISDKCallback<String> callback) {
        // Expects the plugin to return JSON such as {"status":"success","token":"t1"}, which
        // yields onSuccess("t1"); any other status reports onError with the message field.
        startPlugin("FirebasePlugin", "getFirebaseToken", "", new ISDKStringCallback<String>() {
            @Override
            public void finish(String data) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String status = jsonObject.optString("status");
                        String token = jsonObject.optString("token");
                        if ("success".equals(status)) {
                            callback.onSuccess(token);
                        } else {
                            String errMsg = jsonObject.optString("message");
                            callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, errMsg));
                        }
                    } catch (JSONException e) {
                        // Unparsable plugin output is reported as ERR_CD_UNKNOWN wrapping the
                        // JSONException.
                        LogUtil.e("getFirebaseToken: " + e.getMessage());
                        callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, e));
                    }
                } else {
                    // An empty or null plugin result is reported as ERR_CD_UNKNOWN with an empty
                    // message.
                    callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, ""));
                }
            }
        });
    }

    /**
     * get (Firebase Instance Id)
     * @param context
     * @param callback
     */
    public void getFirebaseAppInstanceID(final Context context, final ISDKStringCallback<String> callback) {
        // Returns the plugin's raw string for getFirebaseInstanceId without parsing it.
        startPlugin("FirebasePlugin", "getFirebaseInstanceId", "", new ISDKStringCallback<String>() {
            @Override
            public void finish(String data) {
                callback.finish(data);
            }
        });
    }

    // GCM
    public void getIntent(Context context, Intent data) {
        // Does nothing for a null intent or one without extras; otherwise it records the push's
        // "sendId" extra as messageId and sets needReply.
        if (data != null) {
            if (data.getExtras() != null) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // The two values are written by separate apply calls, so they are not stored as
                // one atomic change.
                preferences.edit().putString("messageId", data.getExtras().getString("sendId"))
                        .apply();
                preferences.edit().putBoolean("needReply", true)
                        .apply();

            }
        }
    }

    /**
     * 打印GameEvent信息
     */
    public void printGameEventLog(final Context context,final String content) {
        // Passes the game's event content string to the MBI logger unchanged.
        MBILogManager.printGameEventLog(context,content);
    }

    /**
     * 打开商店评论评分的网页
     */
    public void goToRateWithDialog(Context context) {

        // Both rate entry points open the store rating view, and the boolean picks whether a
        // dialog is shown first.
        CYPaymentManager.openStoreRateView(context, true);
    }

    public void goToRate(Context context) {
        CYPaymentManager.openStoreRateView(context, false);
    }

    public int getRateTimes(Context context, int type) {
        // Reads the stored rate counter for the given type from SystemUtils.
        return SystemUtils.getRateTimes(context,type);
    }

    /**
     * 获取媒体渠道号
     * @return 媒体渠道号
     */
    public String getMediaChannelId(){return AppInfoUtil.getMediaChannelID();}

    /**
     * 获取渠道号
     * @return 渠道号
     */
    public String getChannelId(){return AppInfoUtil.getChannelID();}

    /**
     * 获取当前APP的唯一标识
     * @return appKey
     */
    public String getAppkey(){
        return AppInfoUtil.getAppKey();
    }


    public String getIP(Context context){
        // Reads the IP through the DeviceInfoUtil instance built for this context.
        return DeviceInfoUtil.getInstance(context).getIP();
    }

    public void getHost(Context context, ISDKCallback<String> callback) {
        // Server list results come back asynchronously through the callback from
        // ServerListManager.
        ServerListManager.getServerList(context, callback);
    }

    // FACEBOOK----------------------------------------------------------------------------------------------
    public void getFacebookToken(final Context context,final ISDKCallback callback){
        // The callback is raw-typed here, so the token's type is whatever AccountManager delivers.
        AccountManager.getInstance().getFacebookToken(context,callback);
    }

    // 获取当前fb信息
    public void getCurrentFacebookInfo(final Context context, final ISDKCallback<String> callback) {
        AccountManager.getInstance()
                .getCurrentFacebookInfo(context, callback);
    }


    // --------------------------------------------
    public void setLogoType(AccountManager.LogoType type)
    {
        // Sets which logo AccountManager uses; the Logo* constants below hold the accepted values.
        AccountManager.getInstance().setLogoType(type);
    }
    public void setuserAgreementTipHidden(boolean hidden)
    {
        // Writes the AccountManager field directly, so it affects only the user agreement tip
        // shown after this call.
        AccountManager.getInstance().userAgreementTipHidden = hidden;
    }
    public void getTakeOverCode(final Context context,
                                final String password, final ISDKCallback<String> callback)
    {
        // Requests a takeover code protected by the given password through AccountManager.
        AccountManager.getInstance().getTakeOverCode(context, password, callback);
    }
    public void updateTakeOverCodePassWord(final Context context,
                                           final String password ,
                                           final ISDKCallback<String> callback)
    {
        AccountManager.getInstance().updateTakeOverCodePassWord(context, password, callback);
    }
    public void LoginWithTakeOverCode(final Context context,
                                      String takeOverCode ,
                                      String password ,
                                      final ISDKCallback<String> callback)
    {
        // Wraps the takeover-code login with LOGIN_YJCODE start and end login events; on error the
        // end event has no tag list but carries the error JSON, or an empty string for a null
        // error.
        MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_YJCODE.getStart(), null, "");

        AccountManager.getInstance().LoginWithTakeOverCode(context, takeOverCode, password, new ISDKCallback<String>(){
            @Override
            public void onSuccess(String data) {
                MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_YJCODE.getEnd(), null, "");
                // The caller is answered before the cyid is parsed; a response without "cyid"
                // skips only the token log.
                callback.onSuccess(data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String cyid = jsonObject.getString("cyid");
                    MBILogManager.printGetTokenLog(context, cyid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ISDKException e) {
                MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_YJCODE.getEnd(), null, e != null ? e.toJSONString() : "");

                callback.onError(e);
            }
        });
    }
    public void customLoginWithType(final Context context, CYISDKLoginType loginType, final ISDKCallback<String> callback)
    {
        // Clears any existing token first, which also sends the LOGOUT start event and logs
        // plugins out when init has run, before logging in with the chosen type.
        cleanToken(context);
        AccountManager.getInstance().customLoginWithType(context, loginType, new ISDKCallback<String>(){
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String cyid = jsonObject.getString("cyid");
                    MBILogManager.printGetTokenLog(context,cyid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ISDKException e) {
                callback.onError(e);
            }
        });
    }
    public void autoLogin(final Context context,
                          final ISDKCallback<String> callback){
        // Wraps automatic login with LOGIN_AUTO_CUSTOM start and end login events, then logs the
        // token fetch for the returned cyid after the caller is answered.
        MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_AUTO_CUSTOM.getStart(), null, "");

        AccountManager.getInstance().autoLogin(context, new ISDKCallback<String>(){
            @Override
            public void onSuccess(String data) {

                LogUtil.d("autoLogin success : " + data);

                MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_AUTO_CUSTOM.getEnd(), null, "");

                callback.onSuccess(data);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String cyid = jsonObject.getString("cyid");
                    MBILogManager.printGetTokenLog(context,cyid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ISDKException e) {
                MBILogManager.sendLoginSdkEvent(context, EventType.LOGIN_AUTO_CUSTOM.getEnd(), null, e != null ? e.toJSONString() : "");

                callback.onError(e);
            }
        });
    }

    // 推特分享
    public void twitterShare(final Context context, final String text, final String urlString, final String locationid, final ISDKCallback<String> callback)
    {
        // Shares through AccountManager's twitterSharePath; the finish log records the share text,
        // not the locationid, and on error it records a fixed label instead.
        AccountManager.getInstance().twitterSharePath(context, text, urlString, locationid, new ISDKCallback<String>(){

            @Override
            public void onSuccess(String data) {
                MBILogManager.printFinishShareLog(context,text,"twitter",AccountManager.isdk_accountInfo.getCyId());
                if (callback != null)
                    callback.onSuccess(data);
            }

            @Override
            public void onError(ISDKException e) {
                MBILogManager.printFinishShareLog(context,"Twitter share Exception","twitter",AccountManager.isdk_accountInfo.getCyId());
                if (callback != null)
                    callback.onError(e);
            }
        });
    }
    public void twitterShare(final Context context, final String text, final String urlString, final Uri incomingUri, final ISDKCallback<String> callback)
    {
        // Same logging as the other twitterShare overload, but the media is given as a Uri and
        // sent through AccountManager.twitterShare.
        AccountManager.getInstance().twitterShare(context, text, urlString, incomingUri, new ISDKCallback<String>(){
            @Override
            public void onSuccess(String data) {
                MBILogManager.printFinishShareLog(context,text,"twitter",AccountManager.isdk_accountInfo.getCyId());
                if (callback != null){
                    callback.onSuccess(data);
                }

            }

            @Override
            public void onError(ISDKException e) {
                MBILogManager.printFinishShareLog(context,"Twitter share Exception","twitter",AccountManager.isdk_accountInfo.getCyId());
                if (callback != null){
                    callback.onError(e);
                }

            }
        });
    }

    public void searchTakeOverCode(final Context context, final ISDKCallback<String> callback)
    {
        // Looks up the current takeover code through AccountManager.
        AccountManager.getInstance().searchTakeOverCode(context, callback);
    }


    public void showUserAgreementView(final Context context,
                                      final AccountManager.CYISDKAccountUserAgreementType type,
                                      final boolean isShowHistoryWhenSilentLogin,
                                      final String cyId) {
        AccountManager.getInstance();
        // The agreement view is shown by AccountManager's static method, using the type, the
        // history flag for silent login and the cyId as given.
        AccountManager.showUserAgreementView(context, type, isShowHistoryWhenSilentLogin, cyId);
    }

    /**
     * @param context
     * @param appEvent
     */
    public void facebookEvent(Context context, String appEvent){
        // The three facebookEvent overloads forward the event name, optionally with parameters and
        // a numeric value, to AccountManager.
        AccountManager.getInstance().facebookEvent(context,appEvent);
    }
    /**
     * @param context
     * @param appEvent
     * @param bundle
     */
    public void facebookEvent(Context context,String appEvent,Bundle bundle){
        AccountManager.getInstance().facebookEvent(context,appEvent,bundle);
    }
    /**
     * @param context
     * @param appEvent
     * @param value
     */
    public void facebookEvent(Context context,String appEvent,double value,Bundle bundle){
        AccountManager.getInstance().facebookEvent(context,appEvent,value,bundle);
    }

    public void setCustomerServiceNetworkCheck(String isCheck, final ISDKCallback<String> callback) {}

    // firebaseEvent
    public void firebaseEvent(String eventKey, String eventValues) {
        // Builds {"eventKey": key, "eventContent": parsed values}; eventValues must be a JSON
        // object string, for example "{\"level\":3}".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventKey", eventKey);
            jsonObject.put("eventContent", new JSONObject(eventValues));

        } catch (JSONException e) {
            // When eventValues does not parse, only eventKey has been put, so the plugin still
            // receives the event without eventContent.
            LogUtil.e(e);
        }

        // Passes a null callback to the plugin, so no result comes back to the caller.
        startPlugin("FirebasePlugin", "firebaseEvent", jsonObject.toString(), null);
    }

    ///客服插件---------------------------------------------------
    public void enterCustomerService(Context context, String entranceId, String welcomMessage) {
        // Packs the entrance id and welcome message as JSON for the AiHelpPlugin call; the
        // plugin's reply is ignored.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("entranceId", entranceId);
            jsonObject.put("welcomMessage", welcomMessage);
            // startPlugin sits inside the try, so if building the JSON throws, the plugin is not
            // called at all.
            startPlugin("AiHelpPlugin", "enterCustomerService", jsonObject.toString(), new ISDKStringCallback<String>() {
                @Override
                public void finish(String data) {

                }
            });
        } catch (JSONException e) {
            LogUtil.e(e);
        }
    }

    public void setCustomerInfo(String userId, String userName, String serverId,
                                String tag, JSONObject extend) {
        // The tag string is sent under the key "userTags", and extend is nested as a JSON object
        // under "extend".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("serverId", serverId);
            jsonObject.put("userTags", tag);
            jsonObject.put("extend", extend);

            startPlugin("AiHelpPlugin", "setCustomerInfo", jsonObject.toString(), new ISDKStringCallback<String>() {
                @Override
                public void finish(String data) {

                }
            });
        } catch (JSONException e) {
            LogUtil.e(e);
        }
    }

    public void setCustomerServiceLanguage(String language) {
        // The language code is sent as the raw plugin parameter, not wrapped in JSON; the ja and
        // ko constants above are possible values.
        startPlugin("AiHelpPlugin", "updateServicelanguage", language, new ISDKStringCallback<String>() {
            @Override
            public void finish(String data) {

            }
        });
    }

    public void recordCriticalOperationLogOnCustomreService(final Context context, String logMessage) {
        // Sends the log message as the plain parameter of the plugin's recordCriticalOperationLog
        // method and ignores the reply.
        startPlugin("AiHelpPlugin", "recordCriticalOperationLog", logMessage, new ISDKStringCallback<String>() {
            @Override
            public void finish(String data) {

            }
        });
    }

    /**
     * 权限申请接口
     * @param activity 申请权限的activity
     * @param title 提示框的标题
     * @param msg 提示框的内容
     * @param confirm 确认按钮文字
     * @param cancel 取消按钮文字
     * @param permission 需要的权限
     * @param callback 权限申请结果回调
     */
    public void permissionReRequest(Activity activity, String title, String msg, String confirm, String cancel,
                                    ISDKCallback<String> callback, String... permission) {

        // Both listener outcomes answer through callback.onSuccess, so callers tell them apart by
        // key: "granted" with "isAllGrant" versus "denied" with "isHasForeverPermission" and
        // "isCancelToSet".
        CYISDKPermission.getInstance().requestPermission(activity, title, msg, confirm, cancel, new OnPermissionListener() {
            @Override
            public void onPermissonResult(List<String> grantedPermissionList, boolean isAllGranted) {
                // Granting CAMERA alone out of one request yields
                // {"granted":["android.permission.CAMERA"],"isAllGrant":true}.
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (String permission : grantedPermissionList) {
                        jsonArray.put(permission);
                    }
                    jsonObject.put("granted", jsonArray);
                    jsonObject.put("isAllGrant", isAllGranted);
                    LogUtil.i("onPermissonResult：" + jsonObject);
                    // If building the JSON throws, the exception is only printed and the callback
                    // is never called.
                    callback.onSuccess(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onPermissionFail(List<String> failPermissionList, boolean isHasForeverPermission, boolean isCancelToSet) {
                // The denial result also lists whether a permission was permanently denied and
                // whether the user cancelled going to settings.
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (String permission : failPermissionList) {
                        jsonArray.put(permission);
                    }
                    jsonObject.put("denied", jsonArray);
                    jsonObject.put("isHasForeverPermission", isHasForeverPermission);
                    jsonObject.put("isCancelToSet", isCancelToSet);
                    LogUtil.e("onPermissionFail：" + jsonObject);
                    callback.onSuccess(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, permission);
    }

    //插件---------------------------------------------------
    public void startPlugin(String pluginName, String methodName, String param, final ISDKStringCallback<String> callback) {
        LogUtil.d("startPlugin pluginName = " + pluginName + ", methodName = " + methodName + ", param = " + param);
        // All plugin calls go through here, so the debug log records every plugin name, method and
        // parameter sent to CYISDKPluginsManager.
        CYISDKPluginsManager.getInstance().startPlugin(pluginName, methodName, param, callback);
    }

    public String directReturnFromSomeMethod(String pluginName, String methodName, String param) {
        LogUtil.d("directReturnFromSomeMethod pluginName = " + pluginName + ", methodName = " + methodName + ", param = " + param);
        // Synchronous counterpart of startPlugin: the plugin's result is returned directly instead
        // of through a callback.
        return CYISDKPluginsManager.getInstance().directReturnFromSomeMethod(pluginName, methodName, param);
    }
    ///------------------------------------------------------------

    public static final String PROTOCOL_ROLE_ID = "roleId";
    public static final String PROTOCOL_ROLE_NAME = "roleName";
    /**
     * Shares its key string with AccountConstants.ACCOUNT_UID, so both names address the same
     * entry.
     */
    public static final String PROTOCOL_USER_ID = AccountConstants.ACCOUNT_UID;
    public static final String PROTOCOL_GOODS_ID = "goodsId";

    /**
     * Read by FbShare, FbInvite and FbRequest to tag their analytics logs with the location the
     * action came from.
     */
    public static final String PROTOCOL_FB_LOCATIONID = "locationid";//fb定位id

    public static final String PROTOCOL_GROUP_ID = "groupId";
    public static final String PROTOCOL_PUSH_INFO = "pushInfo";
    public static final String PROTOCOL_SUBGOODS_OFFERID = "subGoodsOfferId";
    public static final String PROTOCOL_SUBGOODS_BASEID = "subGoodsBaseId";
    public static final String PROTOCOL_GOODS_NAME = "goodsName";
    public static final String PROTOCOL_GOODS_PRICE = "goodsPrice";
    public static final String PROTOCOL_GOODS_REGIST_ID = "goodsRegistId";
    public static final String PROTOCOL_GOODS_NUM = "goodsNum";
    public static final String PROTOCOL_GOODS_DESC = "goodsDesc";
    public static final String PROTOCOL_GOODS_TYPE = "goodsType";

    /**
     * Keys for achievement id, score and progress step values.
     */
    public static final String PROTOCOL_ACHIEVEMENT_ID="achievementID";         //成就点ID
    public static final String PROTOCOL_ACHIEVEMENT_SCORE="achievementScore";   //成就点分数
    public static final String PROTOCOL_ACHIEVEMENT_STEP="achievementStep";     //成就点进度

    /**
     * fb分享参数：分享的标题，描述，图片／视频url,链接
     */
    public static final String PROTOCOL_SHARE_CONTENT_TITLE = "facebook_share_content_title";
    /**
     * Keys for the Facebook share title, description, image URL and content URL values.
     */
    public static final String PROTOCOL_SHARE_CONTENT_DESCRIPTION = "facebook_share_content_description";
    public static final String PROTOCOL_SHARE_IMAGE_URL = "facebook_share_image_url";
    public static final String PROTOCOL_SHARE_CONTENT_URL = "facebook_share_content_url";

    /**
     * Keys for the Facebook invite data and message values.
     */
    public static final String PROTOCOL_INVITE_DATA = "facebook_invite_data";
    public static final String PROTOCOL_INVITE_MESSAGE = "facebook_invite_message";

    // 可选的Logo类型
    public static AccountManager.LogoType LogoGameBox    = AccountManager.LogoType.GameBox;
    /**
     * These are public static fields and not final, so any code can reassign them; setLogoType
     * uses whatever value it is given.
     */
    public static AccountManager.LogoType LogoGameNuts   = AccountManager.LogoType.GameNuts;
    public static AccountManager.LogoType LogoCXSSS      = AccountManager.LogoType.CXSSS;
    public static AccountManager.LogoType LogoGameCyou   = AccountManager.LogoType.Cyou;

    //这两个参数用来判断在protocol接口中要访问那个连接，其值用来区分
    public static AccountManager.CYISDKAccountUserAgreementType TermsOfService    = AccountManager.CYISDKAccountUserAgreementType.CYISDKAccountUserAgreementTypeTermsOfService;
    /**
     * Values for showUserAgreementView's type parameter, one for each agreement page.
     */
    public static AccountManager.CYISDKAccountUserAgreementType PrivacyPolicy     = AccountManager.CYISDKAccountUserAgreementType.CYISDKAccountUserAgreementTypePrivacyPolicy;

    public void getDeepLink(Context context, ISDKStringCallback<String> callback){
        // Reads the deep link from AccountManager and calls back at once on the calling thread, so
        // there is no asynchronous delay.
        callback.finish(AccountManager.getInstance().getDeepLink(context));
    }

}
