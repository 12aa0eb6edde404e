// Stand-in (see AppLovinSdk): the configuration initialize ends with.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {

    private final String mediationProvider;

    AppLovinSdkConfiguration(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{mediationProvider=" + mediationProvider + "}";
    }
}
