package com.ixraro.cyisdk.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.RemoteMessage;
import com.ixraro.cyisdk.core.plugin.CYISDKPluginsManager;
import com.ixraro.cyisdk.gcm.service.FirebaseReceiveMsgListenerService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.PushRoutes;
import standin.SdkServer;

/** Push: the init step, token and instance id, messages in the foreground and background, token refresh. */
public class PushTest extends PluginsTestBase {

    private String pushToken() {
        return activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getString("pushToken", "");
    }

    private FirebaseReceiveMsgListenerService service() {
        return Robolectric.buildService(FirebaseReceiveMsgListenerService.class).create().get();
    }

    @Test
    public void initAnswersOnceWithTheTokenItRegistered() {
        idleFor(300);
        assertEquals(1, initAnswers.size());
        String token = initAnswers.get(0);
        assertFalse(token.isEmpty());
        assertEquals(token, pushToken());
        SdkServer.Request register = awaitRequest(PushRoutes.REGISTER);
        assertEquals(token, register.param("token"));
        assertEquals(activity.getPackageName(), register.param("package"));
        assertFalse(register.param("device_id").isEmpty());
    }

    @Test
    public void tokenAndInstanceIdAreAnswered() throws Exception {
        JSONObject token = new JSONObject(call("FirebasePlugin", "getFirebaseToken", ""));
        assertEquals("success", token.getString("status"));
        assertEquals(pushToken(), token.getString("token"));
        String id = call("FirebasePlugin", "getFirebaseInstanceId", "");
        assertEquals(32, id.length());
        assertEquals(id, call("FirebasePlugin", "getFirebaseInstanceId", ""));
    }

    @Test
    public void foregroundMessageReachesTheGameAndIsReported() throws Exception {
        final List<String> messages = new ArrayList<>();
        CYISDKPluginsManager.getInstance().startPlugin("FirebasePlugin", "callGCM", "", m -> messages.add((String) m));
        awaitRequest(PushRoutes.REGISTER);
        service().onMessageReceived(new RemoteMessage(Collections.singletonMap("sendId", "m1"),
                new RemoteMessage.Notification("Event", "Double drops tonight")));
        idleUntil("the message", () -> !messages.isEmpty());
        JSONObject message = new JSONObject(messages.get(0));
        assertEquals("message", message.getString("type"));
        assertEquals("Event", message.getString("title"));
        assertEquals("Double drops tonight", message.getString("msg"));
        idleUntil("the receipt", () -> !PushRoutes.replies.isEmpty());
        assertEquals("m1", PushRoutes.replies.get(0).get("send_id"));
        assertEquals(pushToken(), PushRoutes.replies.get(0).get("token"));
    }

    @Test
    public void refreshedTokenIsKeptRegisteredAndHandedToThePlugins() {
        service().onNewToken("refreshed-token");
        assertEquals("refreshed-token", pushToken());
        assertEquals("refreshed-token", AppsFlyerLib.getInstance().getUninstallToken());
        idleUntil("the registration", () -> PushRoutes.devices.containsKey("refreshed-token"));
        assertTrue(PushRoutes.devices.get("refreshed-token").containsKey("device_id"));
    }
}
