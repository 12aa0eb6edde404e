/*
 * Checks the push side of the SDK. It covers the device registration init sends, answering the
 * token and instance id, handling a message in the foreground and background, and a refreshed
 * token. Messages and new tokens are fed straight to a freshly built
 * FirebaseReceiveMsgListenerService. Results are read from Unity messages, and receipts and
 * registrations from PushRoutes. The token is shared through the default shared preferences key
 * pushToken.
 */
package com.ixraro.cyisdk.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.ixraro.cyisdk.game.unity.UnityActivity;
import com.ixraro.cyisdk.gcm.service.FirebaseReceiveMsgListenerService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

import standin.InitRoutes;
import standin.PushRoutes;
import standin.SdkServer;

/** Push: the token registered at init, token and instance id, messages in the foreground and background, token refresh. */
public class PushTest extends PluginsTestBase {

    private String pushToken() {
        // Returns "" while no token has been stored.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("pushToken", "");
    }

    private FirebaseReceiveMsgListenerService service() {
        // Each call builds and creates a new service instance.
        return Robolectric.buildService(FirebaseReceiveMsgListenerService.class).create().get();
    }

    @Test
    public void initRegistersTheTokenThatIsAnswered() throws Exception {
        SdkServer.Request register = awaitRequest(PushRoutes.REGISTER);
        // Idling lets any late second answer arrive before checking that there is none.
        idleFor(300);
        assertNull("init answers once", findResult(400));
        assertFalse(pushToken().isEmpty());
        // The token registered with the server is the one stored and later answered under 14101.
        assertEquals(pushToken(), register.param("token"));
        assertEquals(activity.getPackageName(), register.param("package"));
        assertFalse(register.param("device_id").isEmpty());
        GameBridge.getFirebaseToken();
        assertEquals(pushToken(), awaitData(14101).getString("firebase_token"));
    }

    @Test
    public void instanceIdIsAnsweredWhileCollectionIsAllowed() throws Exception {
        GameBridge.getFirebaseInstanceID();
        String id = awaitData(14103).getString("firebase_instance_id");
        // The instance id answered under 14103 is 32 characters long.
        assertEquals(32, id.length());
    }

    @Test
    public void collectionSwitchedOffByTheServerGivesNoInstanceIdNorEvents() {
        // The server's init config turns collection off, and the game is restarted so init reads
        // it. The id then answers under 14404, and events are no longer logged.
        InitRoutes.keyValues.put("firebase_config", "{\"autoCollectData\":false}");
        endGame();
        initGame();
        GameBridge.getFirebaseInstanceID();
        awaitResult(14404);
        int logged = FirebaseAnalytics.getLoggedEvents().size();
        GameBridge.firebaseEvent("level_up", "{\"level\":3}");
        assertEquals(logged, FirebaseAnalytics.getLoggedEvents().size());
    }

    @Test
    public void foregroundMessageReachesTheGameAndIsReported() throws Exception {
        GameBridge.receiveFirebaseMessage();
        // Waiting for init's registration ensures the token is stored before the message arrives,
        // since the receipt carries that token.
        awaitRequest(PushRoutes.REGISTER);
        // The sendId data field comes back in the receipt as send_id.
        service().onMessageReceived(new RemoteMessage(Collections.singletonMap("sendId", "m1"),
                new RemoteMessage.Notification("Event", "Double drops tonight")));
        JSONObject message = awaitData(14106);
        assertEquals("message", message.getString("type"));
        assertEquals("Event", message.getString("title"));
        assertEquals("Double drops tonight", message.getString("msg"));
        idleUntil("the receipt", () -> !PushRoutes.replies.isEmpty());
        assertEquals("m1", PushRoutes.replies.get(0).get("send_id"));
        assertEquals(pushToken(), PushRoutes.replies.get(0).get("token"));
    }

    @Test
    public void backgroundMessageIsANotificationWhoseOpeningIsReportedAtNextInit() {
        GameBridge.receiveFirebaseMessage();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), android.os.Process.myPid(), null);
        // Marking the process cached makes the app count as in the background, so the message
        // becomes a notification and the game gets no 14106.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        service().onMessageReceived(new RemoteMessage(Collections.singletonMap("sendId", "m2"),
                new RemoteMessage.Notification("Event", "Come back")));
        List<Notification> shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Come back", shadowOf(shown.get(0)).getContentText().toString());
        Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // Opening the notification starts UnityActivity with the intent checked here.
        assertEquals(UnityActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(findResult(14106));

        // The game hands the intent that opened it to the SDK; the next init reports the opening.
        CYISDKPlatform.getInstance().getIntent(activity, opened);
        endGame();
        initGame();
        idleUntil("the receipt", () -> !PushRoutes.replies.isEmpty());
        assertEquals("m2", PushRoutes.replies.get(0).get("send_id"));
        // The restart sent the m2 receipt, and needReply is false once it is done.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("needReply", true));
    }

    @Test
    public void refreshedTokenIsKeptRegisteredAndHandedToThePlugins() {
        // The new token is stored, handed to AppsFlyer as the uninstall token and registered with
        // the server.
        service().onNewToken("refreshed-token");
        assertEquals("refreshed-token", pushToken());
        assertEquals("refreshed-token", AppsFlyerLib.getInstance().getUninstallToken());
        idleUntil("the registration", () -> PushRoutes.devices.containsKey("refreshed-token"));
    }
}
