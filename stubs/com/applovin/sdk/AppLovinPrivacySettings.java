// Stand-in (see AppLovinSdk): the user's privacy choices, kept as given.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    static boolean hasUserConsent;
    static boolean doNotSell;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }
}
