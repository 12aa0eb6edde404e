/*
 * Names the ad events sent to the host, each with a string name and a numeric code. Each name
 * equals its constant's identifier, and getAdCallbackType maps a name back to its constant.
 */
package com.ixraro.cyisdk.ironsource.ad;

public enum AdCallbackType {
    onAdAvailable("onAdAvailable", 100),
    onAdUnavailable("onAdUnavailable", 110),
    onAdOpened("onAdOpened", 130),
    onAdShowFailed("onAdShowFailed", 140),
    onAdClosed("onAdClosed", 150),
    onAdClicked("onAdClicked", 160),
    onAdRewarded("onAdRewarded", 170),
    onAdShowPaid("onAdShowPaid", 180),
    onAdNotLoaded("onAdNotLoaded", 190);

    /**
     * The text that RewardAd passes to callbackData as the event's action.
     */
    private final String name;
    private final int code;

    AdCallbackType(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    /**
     * Matching is exact and case-sensitive: "onAdClosed" gives onAdClosed, but "onadclosed" or any
     * unknown text gives null. A null argument throws NullPointerException from the string switch.
     */
    public static AdCallbackType getAdCallbackType(String type) {
        AdCallbackType callbackType;
        switch (type) {
            case "onAdAvailable":
                callbackType = AdCallbackType.onAdAvailable;
                break;
            case "onAdOpened":
                callbackType = AdCallbackType.onAdOpened;
                break;
            case "onAdUnavailable":
                callbackType = AdCallbackType.onAdUnavailable;
                break;
            case "onAdClicked":
                callbackType = AdCallbackType.onAdClicked;
                break;
            case "onAdShowPaid":
                callbackType = AdCallbackType.onAdShowPaid;
                break;
            case "onAdRewarded":
                callbackType = AdCallbackType.onAdRewarded;
                break;
            case "onAdShowFailed":
                callbackType = AdCallbackType.onAdShowFailed;
                break;
            case "onAdClosed":
                callbackType = AdCallbackType.onAdClosed;
                break;
            case "onAdNotLoaded":
                callbackType = AdCallbackType.onAdNotLoaded;
                break;
            default:
                callbackType = null;
                break;
        }
        return callbackType;
    }
}
