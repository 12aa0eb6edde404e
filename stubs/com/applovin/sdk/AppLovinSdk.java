// Stand-in for AppLovin's MAX SDK (com.applovin.*), which serves no ads here: the members the SDK's
// MAX plugin calls. initialize succeeds for any SDK key that is not empty, on the main thread; a
// rewarded ad loads for any ad unit id and shows as a finished view: displayed, revenue paid
// (nothing earned), rewarded, hidden.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private boolean initialized;
    private int mediationDebuggerShows;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** A key that is empty leaves the SDK uninitialized and the listener uncalled. */
    public void initialize(final AppLovinSdkInitializationConfiguration configuration, final SdkInitializationListener listener) {
        if (configuration.sdkKey == null || configuration.sdkKey.isEmpty()) {
            System.out.println("AppLovinSdk: no SDK key, not initialized");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                listener.onSdkInitialized(new AppLovinSdkConfiguration(configuration.mediationProvider));
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The mediation debugger is a screen of the real SDK; the stand-in counts its shows. */
    public void showMediationDebugger() {
        mediationDebuggerShows++;
        System.out.println("AppLovin mediation debugger shown; consent " + AppLovinPrivacySettings.hasUserConsent
                + ", do not sell " + AppLovinPrivacySettings.doNotSell);
    }

    public int getMediationDebuggerShows() {
        return mediationDebuggerShows;
    }
}
