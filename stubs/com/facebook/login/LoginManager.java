// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): the login dialog. It signs in the
// handed user with a new token, or answers cancel when no user was handed.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new LinkedHashMap<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public synchronized void unregisterCallback(CallbackManager callbackManager) {
        callbacks.remove(callbackManager);
    }

    /**
     * The activity and permissions are ignored, and every registered callback hears the result;
     * the SDK starts a login activity whose result reaches only the callback of the
     * CallbackManager that handles it.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookSdk.runOnMain(new Runnable() {
            @Override
            public void run() {
                String userId = FacebookSdk.handedUserId();
                AccessToken token = null;
                if (userId != null) {
                    token = new AccessToken(UUID.randomUUID().toString(), userId);
                    AccessToken.setCurrentAccessToken(token);
                }
                FacebookCallback<?>[] registered;
                synchronized (LoginManager.this) {
                    registered = callbacks.values().toArray(new FacebookCallback<?>[0]);
                }
                for (FacebookCallback<?> callback : registered) {
                    @SuppressWarnings("unchecked")
                    FacebookCallback<LoginResult> loginCallback = (FacebookCallback<LoginResult>) callback;
                    if (token == null) {
                        loginCallback.onCancel();
                    } else {
                        loginCallback.onSuccess(new LoginResult(token));
                    }
                }
            }
        });
    }

    /**
     * Only drops the token; the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
