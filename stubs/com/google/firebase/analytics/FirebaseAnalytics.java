// Stand-in for Google Analytics for Firebase (Firebase is not served by the registries used here):
// keeps and prints each logged event while collection is on, and gives this app instance an id made
// once per process. getLoggedEvents() lets the example and the tests read what would be uploaded.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseAnalytics {

    /** One logged event. */
    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static FirebaseAnalytics instance;
    private static final List<Event> events = new ArrayList<>();

    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");
    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        // Kept in memory only, so it is on again in each new process; the real setting persists
        // across app restarts.
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        synchronized (events) {
            // The params are copied, so later changes to the caller's Bundle leave the kept event
            // as it was.
            events.add(new Event(name, params == null ? new Bundle() : new Bundle(params)));
        }
        System.out.println("FirebaseAnalytics.logEvent(" + name + "): " + params);
    }

    /** Completes with the id of this app instance; none while collection is off. */
    public Task<String> getAppInstanceId() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(collectionEnabled ? appInstanceId : null);
        return source.getTask();
    }

    /** The events logged so far, oldest first. */
    public static List<Event> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
