// Stand-in (see com.applovin.sdk.AppLovinSdk): an ad format.
package com.applovin.mediation;

public class MaxAdFormat {

    /**
     * Only the rewarded format is defined here.
     */
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
