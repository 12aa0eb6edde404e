/*
 * Process-wide singleton that ties Firebase Messaging and Analytics to the SDK. initFirebabe runs
 * during SDK start: it applies the analytics collection setting, then fetches the push token
 * asynchronously, saves and registers it, and replies for a message opened from a notification.
 * callGCM registers the game's listener, onPushMessage (fed by PushReceiver) forwards each message
 * to that listener, and onDestory clears it; isInit shows whether a listener is set. getToken and
 * getFirebaseInstanceId are separate asynchronous lookups.
 */
package com.ixraro.cyisdk.gcm.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.gcm.helper.GcmTokenHelper;
import com.ixraro.cyisdk.gcm.service.FirebaseTokenRegistration;

/**
 * Firebase 推送与统计管理：初始化、推送 token、实例 id、把推送消息交给游戏
 */
public class GcmManager {

    private static final GcmManager instance = new GcmManager();

    /** Firebase 统计可用后为 true，之前的事件不上报 */
    public boolean isInitFirebase;
    /** 游戏已注册推送监听（callGCM）后为 true：前台收到的推送广播给 PushReceiver，否则显示通知 */
    public boolean isInit;

    private ISDKStringCallback<String> mMessageCallback;

    public static GcmManager getInstance() {
        return instance;
    }

    /**
     * SDK 初始化的一步：取推送 token 保存并注册到推送服务器，补报点击通知打开的消息。
     * 无论成败 callback 都只回调一次（带 token 或 ""），SDK 初始化才能继续。
     */
    public void initFirebabe(final Context context, final ISDKStringCallback<String> callback) {
        try {
            // Collection follows the stored SPUtils flag; if Firebase is not ready this throws,
            // and the outer catch finishes with an empty token.
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(SPUtils.getFirebaseAutoCollectData(context));
            // Set as soon as analytics is set up, not after the token arrives.
            isInitFirebase = true;
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    String token = "";
                    try {
                        // On success the token is saved and registered first, and only then is the
                        // opened message replied to with that token.
                        if (task.isSuccessful() && task.getResult() != null) {
                            token = task.getResult();
                            GcmTokenHelper.updateToken(context, token);
                            replyOpenedMessage(context, token);
                        } else {
                            LogUtil.e("GcmManager initFirebabe getToken failed: " + task.getException());
                        }
                    } catch (Exception e) {
                        LogUtil.e("GcmManager initFirebabe error: " + e);
                    } finally {
                        // Finishing in finally covers every path: if saving or replying throws,
                        // the callback still gets the token that was already read.
                        callback.finish(token);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("GcmManager initFirebabe error: " + e);
            callback.finish("");
        }
    }

    /**
     * 点击通知打开游戏时 CYISDKPlatform.getIntent 记下的消息，向推送服务器补报一次
     */
    private void replyOpenedMessage(Context context, String token) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag is cleared before sending, so the reply goes out at most once even if the
        // request fails.
        if (preferences.getBoolean("needReply", false)) {
            preferences.edit().putBoolean("needReply", false).apply();
            // A missing messageId is sent as an empty send id.
            FirebaseTokenRegistration.sendReceiverMsgToServer(context, preferences.getString("messageId", ""), token);
        }
    }

    public void getToken(Context context, final ISDKCallback<String> callback) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    callback.onSuccess(task.getResult());
                } else {
                    // When the task has no exception, String.valueOf gives the text "null" as the
                    // message.
                    callback.onError(new ISDKException(ReturnCodeConstants.ERR_CD_UNKNOWN, String.valueOf(task.getException())));
                }
            }
        });
    }

    /**
     * 总会回调：取不到时为 ""
     */
    public void getFirebaseInstanceId(Context context, final ISDKStringCallback<String> callback) {
        try {
            FirebaseAnalytics.getInstance(context).getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // getResult is only read for a successful task; a failure and a null result
                    // both give "".
                    String id = task.isSuccessful() ? task.getResult() : null;
                    callback.finish(id == null ? "" : id);
                }
            });
        } catch (Exception e) {
            LogUtil.e("GcmManager getFirebaseInstanceId error: " + e);
            callback.finish("");
        }
    }

    /**
     * 游戏注册推送消息监听：之后每条前台消息以 JSON 回调一次
     */
    public void callGCM(Context context, ISDKStringCallback<String> callback) {
        // A second call replaces the earlier listener.
        mMessageCallback = callback;
        isInit = true;
    }

    /**
     * PushReceiver 收到的消息（JSON 文本）交给游戏
     */
    public void onPushMessage(String message) {
        // Reading the field once into a local keeps a concurrent onDestory from nulling it between
        // the check and the call.
        ISDKStringCallback<String> callback = mMessageCallback;
        if (callback == null) {
            LogUtil.e("GcmManager onPushMessage: no listener");
            return;
        }
        callback.finish(message);
    }

    public void onDestory(Context context) {
        // Messages that arrive after this are dropped with a log line.
        mMessageCallback = null;
        isInit = false;
    }
}
