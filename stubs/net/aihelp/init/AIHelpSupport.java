// Stand-in for the AIHelp customer-support SDK (a support service that cannot be had here): it
// keeps what the app sets (user, user info, language, log path; the push token is taken, not
// kept), opens its "support screen" as a session that stays open until closeSession() (the player
// closing it), and reports initialization and sessions to the registered listeners on the main
// thread. The getters let the example and the tests read what the support service would have.
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.event.Acknowledgment;
import net.aihelp.event.AsyncEventListener;
import net.aihelp.event.EventType;

import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Map;

public class AIHelpSupport {

    private static final Map<EventType, AsyncEventListener> listeners = new EnumMap<>(EventType.class);
    private static boolean initialized;
    private static boolean showing;
    private static ApiConfig shownConfig;
    private static String userId;
    private static UserConfig userConfig;
    private static String language;
    private static String uploadLogPath;

    public static void initialize(Context context, final String domain, final String appId) {
        // Here any non-empty domain and app id succeed with no network call, while AIHelp's
        // initialize fetches its settings from that domain, so a wrong domain fails there.
        final boolean ok = domain != null && !domain.isEmpty() && appId != null && !appId.isEmpty();
        synchronized (AIHelpSupport.class) {
            initialized = ok;
        }
        post(() -> {
            try {
                send(EventType.INITIALIZATION, new JSONObject().put("isSuccess", ok)
                        .put("message", ok ? "initialized" : "domain and appId are required").toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static synchronized void registerAsyncEventListener(EventType type, AsyncEventListener listener) {
        listeners.put(type, listener);
    }

    public static synchronized void setUploadLogPath(String path) {
        uploadLogPath = path;
    }

    public static void show(String entranceId) {
        show(new ApiConfig.Builder().setEntranceId(entranceId).build());
    }

    /**
     * No screen opens here, only the state change and the SESSION_OPEN event, while AIHelp's show
     * starts its own support Activity.
     */
    public static void show(ApiConfig config) {
        synchronized (AIHelpSupport.class) {
            if (!initialized) {
                System.out.println("AIHelpSupport.show: not initialized");
                return;
            }
            shownConfig = config;
            showing = true;
        }
        System.out.println("AIHelpSupport.show: entrance " + config.getEntranceId());
        post(() -> send(EventType.SESSION_OPEN, "{}"));
    }

    /** What the player closing the support screen does. */
    public static void closeSession() {
        synchronized (AIHelpSupport.class) {
            if (!showing) {
                return;
            }
            showing = false;
        }
        post(() -> send(EventType.SESSION_CLOSE, "{}"));
    }

    public static synchronized boolean isAIHelpShowing() {
        return showing;
    }

    public static synchronized void login(String id) {
        userId = id;
    }

    public static synchronized void logout() {
        userId = null;
    }

    public static synchronized void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static synchronized void resetUserInfo() {
        userConfig = null;
    }

    public static synchronized void setPushTokenAndPlatform(String token, PushPlatform platform) {
    }

    public static synchronized void updateSDKLanguage(String sdkLanguage) {
        language = sdkLanguage;
    }

    public static synchronized ApiConfig getShownConfig() {
        return shownConfig;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized UserConfig getUserConfig() {
        return userConfig;
    }

    public static synchronized String getLanguage() {
        return language;
    }

    public static synchronized String getUploadLogPath() {
        return uploadLogPath;
    }

    private static void send(EventType type, String data) {
        AsyncEventListener listener;
        synchronized (AIHelpSupport.class) {
            listener = listeners.get(type);
        }
        if (listener != null) {
            listener.onAsyncEventReceived(data, new Acknowledgment());
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
