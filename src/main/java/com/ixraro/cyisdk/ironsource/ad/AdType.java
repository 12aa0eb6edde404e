/*
 * Selects which concrete ad class AdFactory's builder creates.
 */
package com.ixraro.cyisdk.ironsource.ad;

public enum AdType {
    REWARDED_VIDEO,
    INTERSTITIAL,
    BANNER
}
