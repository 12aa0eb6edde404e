// Stand-in (see com.applovin.sdk.AppLovinSdk): one loaded ad, served by the stand-in itself, which
// earns nothing.
package com.applovin.mediation;

public class MaxAd {

    private final String adUnitId;
    private final String placement;

    public MaxAd(String adUnitId, String placement) {
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Always REWARDED, where the real ad reports its own format.
     */
    public MaxAdFormat getFormat() {
        return MaxAdFormat.REWARDED;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getPlacement() {
        return placement;
    }

    public double getRevenue() {
        return 0;
    }

    public String getRevenuePrecision() {
        return "exact";
    }
}
