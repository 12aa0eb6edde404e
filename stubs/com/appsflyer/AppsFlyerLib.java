// Stand-in for the AppsFlyer SDK (a measurement service that cannot be had here): keeps the dev
// key, the customer user id and the uninstall token it is given, makes this install's AppsFlyer id
// once per process, and keeps and prints each event it logs once started. Answers go to the
// listeners on the main thread. getLoggedEvents() and getUninstallToken() let the example and the
// tests read what would be sent.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    /** One logged event. */
    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static final List<Event> events = new ArrayList<>();

    private String devKey;
    private boolean started;
    private String appsFlyerUid;
    private String uninstallToken;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * An empty body: the real SDK turns on its debug logging.
     */
    public void setDebugLog(boolean debug) {
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void setCustomerUserId(String id) {
        AppsFlyerProperties.getInstance().set("AppUserId", id);
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        synchronized (this) {
            if (devKey == null || devKey.isEmpty() || !devKey.equals(this.devKey)) {
                answer(listener, 41, "No dev key");
                return;
            }
            // Only a flag is set; the real start reports the launch to AppsFlyer's servers, which
            // this never contacts.
            started = true;
        }
        answer(listener, 0, null);
    }

    public void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
        synchronized (this) {
            if (!started) {
                answer(listener, 41, "SDK not started");
                return;
            }
        }
        synchronized (events) {
            events.add(new Event(name, values == null ? new HashMap<>() : new HashMap<>(values)));
        }
        System.out.println("AppsFlyerLib.logEvent(" + name + "): " + values);
        answer(listener, 0, null);
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (appsFlyerUid == null) {
            appsFlyerUid = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
        }
        return appsFlyerUid;
    }

    /**
     * Only kept for getUninstallToken; the real SDK sends the token to AppsFlyer for uninstall
     * measurement.
     */
    public synchronized void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }

    /** The token last given for uninstall measurement, or null. */
    public synchronized String getUninstallToken() {
        return uninstallToken;
    }

    /** The events logged so far, oldest first. */
    public static List<Event> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static void answer(final AppsFlyerRequestListener listener, final int code, final String message) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == 0) {
                listener.onSuccess();
            } else {
                listener.onError(code, message);
            }
        });
    }
}
