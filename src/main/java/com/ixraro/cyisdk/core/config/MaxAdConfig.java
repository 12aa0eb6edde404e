/*
 * Mutable holder for six settings: an SDK key, a reward ad unit id, two URLs and two privacy
 * booleans. They are filled through setters and read back through getters and toString. No
 * constructor is declared, so a new instance has null Strings and false booleans until each setter
 * is called.
 */
package com.ixraro.cyisdk.core.config;

public class MaxAdConfig {
    private String sdkKey;
    private String rewardAdUnitId;
    /**
     * Primitive booleans cannot be null, so callers of isDoNotSell and isHasUserConsent cannot
     * tell "not set" apart from false.
     */
    private boolean doNotSell;
    private String privacyUrl;
    private String termsUrl;
    private boolean hasUserConsent;


    public String getSdkKey() {
        return sdkKey;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getRewardAdUnitId() {
        return rewardAdUnitId;
    }

    public void setRewardAdUnitId(String rewardAdUnitId) {
        this.rewardAdUnitId = rewardAdUnitId;
    }

    public boolean isDoNotSell() {
        return doNotSell;
    }

    public void setDoNotSell(boolean doNotSell) {
        this.doNotSell = doNotSell;
    }

    public boolean isHasUserConsent() {
        return hasUserConsent;
    }

    public void setHasUserConsent(boolean hasUserConsent) {
        this.hasUserConsent = hasUserConsent;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    /**
     * Prints doNotSell first, out of field order; Strings are quoted and booleans are not.
     */
    @Override
    public String toString() {
        return "MaxAdConfig{" +
                "doNotSell=" + doNotSell +
                ", sdkKey='" + sdkKey + '\'' +
                ", rewardAdUnitId='" + rewardAdUnitId + '\'' +
                ", privacyUrl='" + privacyUrl + '\'' +
                ", termsUrl='" + termsUrl + '\'' +
                ", hasUserConsent=" + hasUserConsent +
                '}';
    }
}
