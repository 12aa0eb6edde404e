// Stand-in for Firebase Cloud Messaging (Firebase is not served by the registries used here): the
// registration token of this app instance, made once and kept until the process ends.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** Completes with the token of this instance, making it on first use. */
    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        synchronized (this) {
            if (token == null) {
                // 24 random bytes become 48 hex characters, made on the device; the real token
                // comes from the FCM backend and can fail.
                byte[] bytes = new byte[24];
                new SecureRandom().nextBytes(bytes);
                StringBuilder builder = new StringBuilder();
                for (byte b : bytes) {
                    builder.append(String.format("%02x", b));
                }
                token = builder.toString();
            }
        }
        source.setResult(token);
        return source.getTask();
    }
}
