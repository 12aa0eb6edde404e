// Stand-in (see MobileAds): the state of each ad network adapter after initialization; the
// stand-in has one, itself, and it is ready.
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {

    /**
     * Maps each adapter to a plain string; the SDK maps each adapter to an AdapterStatus object.
     */
    private final Map<String, String> adapterStatus =
            Collections.singletonMap("com.google.android.gms.ads.MobileAds", "READY");

    public Map<String, String> getAdapterStatusMap() {
        return adapterStatus;
    }

    @Override
    public String toString() {
        return "InitializationStatus" + adapterStatus;
    }
}
