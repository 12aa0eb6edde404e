// Stand-in for Firebase Cloud Messaging's service (Firebase is not served by the registries used
// here): the system starts the app's subclass and hands it each message, deleted-messages notice
// and new token; this base does nothing with them.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
