/*
 * Receives Firebase Cloud Messaging callbacks and routes each push either into the running app or
 * onto the status bar. onMessageReceived drops uninstall-tracking data messages. It sends
 * customer-service messages flagged "elva"="yes" down one path and notification payloads down
 * another. In both paths, when isRunningForeground finds the app's process in the foreground and
 * GcmManager is initialised, an explicit broadcast goes to the app's PushReceiver; otherwise
 * sendNotification posts a system notification that opens the launcher activity. onDeletedMessages
 * forwards a "delete" broadcast under the same conditions, and onNewToken hands refreshed tokens
 * to the token helper and the plugin manager.
 */
package com.ixraro.cyisdk.gcm.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.gcm.helper.GcmTokenHelper;
import com.ixraro.cyisdk.gcm.manager.GcmManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

/**
 * 监听并接收到来的消息推送
 */
public class FirebaseReceiveMsgListenerService extends FirebaseMessagingService {

    /**
     * Used only as a prefix in sendNotification's log line; every other log here uses the fixed
     * "ISDK" tag or LogUtil.
     */
    private static final String TAG = "FirebaseReceiveMsg";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("ISDK","receive push message from firbase");

        // Data messages carrying the af-uinstall-tracking key are dropped here, before any other
        // branch is considered, so they produce neither a broadcast nor a notification.
        if(!remoteMessage.getData().isEmpty()){
            if(remoteMessage.getData().containsKey("af-uinstall-tracking")){
                return;
            }
        }


        LogUtil.i( "remoteMessage.getData().get(\"elva\") - " + remoteMessage.getData().get("elva"));
        // The customer-service branch runs only when the data map holds "elva" equal to exactly
        // "yes" (case-sensitive) and AppInfoUtil reports customer-service push enabled. A missing
        // key, any other value, or the setting turned off falls through to the
        // notification-payload handling below.
        if( !(remoteMessage.getData() == null ||
                remoteMessage.getData().get("elva") == null ||
                !"yes".equals(remoteMessage.getData().get("elva")) || !AppInfoUtil.getEnableCustomerServicePush())) {

            //AIHelp在打开时，不回调消息
            String isOpen = CYISDKPluginsManager.getInstance().directReturnFromSomeMethod("AiHelpPlugin", "isShowingCustomerService", "");
            // The plugin manager returns the string result of AiHelpPlugin's
            // isShowingCustomerService. Only the exact string "true" suppresses the message, so
            // null or any other answer lets it through.
            if (isOpen != null && "true".equals(isOpen)) {
                LogUtil.d("AIHelp正在被打开时，不回调消息");
                return;
            }
            //AIHelp广播
            String pushMessage = remoteMessage.getData().get("body");
            String title = remoteMessage.getData().get("title");
            String pushUid = remoteMessage.getData().get("uid");
            // Missing or empty fields become "" so the broadcast extras and notification text are
            // never null.
            if (StringUtils.isEmpty(pushMessage)) pushMessage = "";
            if (StringUtils.isEmpty(title)) title = "";
            if (StringUtils.isEmpty(pushUid)) pushUid = "";
            // Both checks must pass for the in-app broadcast; if either fails, the user gets a
            // system notification instead.
            if ( isRunningForeground() && GcmManager.getInstance().isInit ) {
                try {
                    Intent intent = new  Intent( "android.intent.action.ISDK_PUSH_BROADCAST");
                    // The explicit component makes the broadcast go only to PushReceiver in this
                    // app's own package; the "type" extra tells the receiver which of the three
                    // paths sent it.
                    intent.setComponent(new ComponentName(this.getPackageName(), "com.ixraro.cyisdk.gcm.receiver.PushReceiver" ));
                    intent.putExtra("msg", pushMessage);
                    intent.putExtra("title", title);
                    intent.putExtra("uid", pushUid);
                    intent.putExtra("type", "AIHelp");
                    sendBroadcast(intent);
                    LogUtil.d("send pushMessage to app");
                } catch (Exception e) {
                    Log.e("ISDK", "sendBroadcast error: " + e.toString());
                }
            } else {
                Log.e("ISDK", "App is not Running Foreground or GcmManager is not init");
                // Customer-service notifications always use push id "0", because this path reads
                // no sendId.
                sendNotification("0", title, pushMessage);
            }
            // Returning here keeps a customer-service message from also being handled as a regular
            // notification below.
            return;
        }

        // pushId stays "0" for an empty data map. If data is present but has no sendId key, it
        // becomes null and is passed on as-is to the receipt report and the notification intent.
        String pushId = "0";
        if(remoteMessage.getData().size() > 0){
            pushId = remoteMessage.getData().get("sendId");
        }

        // Only messages with a notification payload are handled here. A data-only message that is
        // not customer-service reaches the end of the method with no visible effect.
        if (remoteMessage.getNotification() != null) {
            String pushMessage = remoteMessage.getNotification().getBody();
            String title = remoteMessage.getNotification().getTitle();
            if (StringUtils.isEmpty(pushMessage)) pushMessage = "";
            if (StringUtils.isEmpty(title)) title = "";
            if ( isRunningForeground() && GcmManager.getInstance().isInit ) {
                try {
                    Intent intent = new  Intent( "android.intent.action.ISDK_PUSH_BROADCAST");
                    intent.setComponent(new ComponentName(this.getPackageName(), "com.ixraro.cyisdk.gcm.receiver.PushReceiver" ));
                    intent.putExtra("msg", pushMessage);
                    intent.putExtra("title", title);
                    intent.putExtra("type", "message");
                    sendBroadcast(intent);
                    LogUtil.d("send pushMessage to app");
                    //发送接收到的推送到服务器
                    SharedPreferences mPerferences = getSharedPreferences(getPackageName()+"_preferences",
                            Context.MODE_PRIVATE);
                    // The token is read under "pushToken" from the preferences file named after
                    // the package, and "" is sent when none was stored. The receipt report to the
                    // server happens only on this in-app path, not when a notification is posted.
                    String pushToken = mPerferences.getString("pushToken", "");
                    FirebaseTokenRegistration.sendReceiverMsgToServer(this, pushId, pushToken);
                } catch (Exception e) {
                    Log.e("ISDK", "sendBroadcast error: " + e.toString());
                    // Any exception in the broadcast or in the receipt report falls back to a
                    // system notification. A message that was already broadcast can therefore also
                    // appear in the status bar.
                    sendNotification(pushId, title, pushMessage);
                }
            } else {
                Log.e("ISDK", "App is not Running Foreground or GcmManager is not init");
                sendNotification(pushId, title, pushMessage);
            }
        }
    }




    @Override
    public void onDeletedMessages() {
        Log.d("ISDK","receive deleteMessage notification");
        // Deletion notices are forwarded only when the app is in the foreground and GcmManager is
        // initialised; otherwise they are just logged.
        if ( isRunningForeground() && GcmManager.getInstance().isInit ) {
            try {
                Intent intent = new  Intent( "android.intent.action.ISDK_PUSH_BROADCAST");
                intent.setComponent(new ComponentName(this.getPackageName(), "com.ixraro.cyisdk.gcm.receiver.PushReceiver" ));
                intent.putExtra("msg", "");
                intent.putExtra("title", "");
                intent.putExtra("type", "delete");
                sendBroadcast(intent);
                LogUtil.d("send deleteMessage to app");
            } catch (Exception e) {
                Log.e("ISDK", "sendBroadcast error: " + e.toString());
            }
        }
    }


    /**
     * 发送通知.
     *
     * @param messageBody 消息
     */
    private void sendNotification(String pushId, String title, String messageBody) {

        // The notification target is the first launcher activity the package manager lists for
        // this package. If none is found, className stays empty and nothing is posted.
        String className = "";
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> appList = getPackageManager().queryIntentActivities(mainIntent, 0);
        for (int i = 0; i < appList.size(); i++) {
            ResolveInfo resolveInfo = appList.get(i);
            ActivityInfo activity = resolveInfo.activityInfo;
            if (activity.packageName.equals(getPackageName())) {
                className = activity.name;
                break;
            }
        }
        if (StringUtils.isEmpty(className)) {
            LogUtil.e( "FirebaseReceiveMsgListenerService get className is null");
            return;
        }


        Intent intent = null;
        try {
            // The activity class is loaded by name; if loading fails, the notification is skipped.
            intent = new Intent(this, Class.forName(className));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // FLAG_ACTIVITY_CLEAR_TOP, together with the sendId and message extras, lets the launcher
        // activity read which push opened it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        //传递参数
        intent.putExtra("sendId", pushId);
        intent.putExtra("message", messageBody);

        PendingIntent pendingIntent = null;
        // From Android 12 (VERSION_CODES.S) a PendingIntent must declare mutability, so
        // FLAG_IMMUTABLE is added there. FLAG_UPDATE_CURRENT with request code 0 replaces the
        // extras of any earlier pending intent for the same activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }


        // The channel id and name are both the launcher class name. Re-creating an existing
        // channel does not reset its user-facing settings, so the light, vibration and lock-screen
        // values below take effect only when the channel is first created.
        NotificationChannel notificationChannel = new NotificationChannel(className, className, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.canBypassDnd();
        notificationChannel.enableLights(true);
        // Notification.VISIBILITY_SECRET hides the notification on a secure lock screen.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.canShowBadge();
        notificationChannel.enableVibration(true);
        notificationChannel.getAudioAttributes();
        notificationChannel.getGroup();
        notificationChannel.setBypassDnd(true);
        // The pattern alternates off and on in milliseconds: wait 100, vibrate 100, pause 200.
        notificationChannel.setVibrationPattern(new long[]{100, 100, 200});
        notificationChannel.shouldShowLights();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, className)
                .setContentTitle(title)
                .setSmallIcon(AppInfoUtil.getIcon(this))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        // The notification id is always 0, so each new push replaces the previous notification
        // instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
        Log.d("ISDK", TAG + " ========sendNotification title: " + title + ", msg: " +  messageBody);
    }

    /**
     * Returns true only if the process named after the package is at IMPORTANCE_FOREGROUND. A null
     * or empty process list, no match, or any Throwable from the system service all yield false.
     */
    public boolean isRunningForeground() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
            if (runningAppProcessInfos == null) return false;
            if (runningAppProcessInfos.size() < 1) return false;
            //前台判断的进程名
            String packageName = this.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfos) {
                // Matching processName to the package name means only the app's main process
                // counts; a foreground component in a separately named process would not.
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    //前台进程
                    LogUtil.d("Running Foreground");
                    return true;
                }
            }
        } catch (Throwable e) {
            LogUtil.e("Foreground throw: " +  e.getMessage());
        }
        return false;
    }


    @Override
    public void onDestroy() {
        Log.d("ISDK", "FirebaseReceiveMsgListenerService is destroy");
        super.onDestroy();
    }


    /**
     * 收到新的推送token时更新并通知插件
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogUtil.d( "Firebase Refreshed token: " + token);
        // The new token is stored through GcmTokenHelper first and then handed to the plugin
        // manager's firebaseOnNewToken.
        GcmTokenHelper.updateToken(this,token );
        CYISDKPluginsManager.getInstance().firebaseOnNewToken(token);
    }
}
