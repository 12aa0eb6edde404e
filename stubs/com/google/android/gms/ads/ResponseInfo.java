// Stand-in (see MobileAds): how a loaded ad was filled; here always by the stand-in itself, with no
// mediation group.
package com.google.android.gms.ads;

import android.os.Bundle;

public class ResponseInfo {

    private final String responseId;
    private final AdapterResponseInfo loaded = new AdapterResponseInfo("stand-in", "");

    public ResponseInfo(String responseId) {
        this.responseId = responseId;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loaded;
    }

    public Bundle getResponseExtras() {
        return new Bundle();
    }

    @Override
    public String toString() {
        return "ResponseInfo{responseId=" + responseId + ", adSourceName=" + loaded.getAdSourceName() + "}";
    }
}
