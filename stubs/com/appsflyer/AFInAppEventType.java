// Stand-in for the AppsFlyer SDK (a measurement service that cannot be had here): the names of the
// in-app events the SDK logs.
package com.appsflyer;

public class AFInAppEventType {
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
    public static final String LOGIN = "af_login";
    public static final String LEVEL_ACHIEVED = "af_level_achieved";
    public static final String ACHIEVEMENT_UNLOCKED = "af_achievement_unlocked";
    public static final String TUTORIAL_COMPLETION = "af_tutorial_completion";
    public static final String ADD_TO_WISH_LIST = "af_add_to_wishlist";
    public static final String PURCHASE = "af_purchase";
}
