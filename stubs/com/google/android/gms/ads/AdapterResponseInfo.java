// Stand-in (see MobileAds): the ad source that filled a request.
package com.google.android.gms.ads;

public class AdapterResponseInfo {

    private final String adSourceName;
    private final String adSourceId;

    AdapterResponseInfo(String adSourceName, String adSourceId) {
        this.adSourceName = adSourceName;
        this.adSourceId = adSourceId;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public String getAdSourceId() {
        return adSourceId;
    }
}
