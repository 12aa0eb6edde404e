package com.ixraro.cyisdk.advert.ad;

import java.util.UUID;

/**
 * One loaded ad: its slot, its type tag and the ad library's own object. Each entity gets its own
 * id, so the queue can tell two ads of the same slot apart.
 */
public class AdEntity {

    private final String entityID = UUID.randomUUID().toString();
    private String slotId;
    private String adType;
    private Object rawAd;

    public String getEntityID() {
        return entityID;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public Object getRawAd() {
        return rawAd;
    }

    public void setRawAd(Object rawAd) {
        this.rawAd = rawAd;
    }
}
