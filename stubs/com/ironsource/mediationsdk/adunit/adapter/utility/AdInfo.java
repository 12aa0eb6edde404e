// Stand-in (see com.ironsource.mediationsdk.IronSource): one loaded ad; toString is its JSON. The
// stand-in serves the ads itself and earns nothing.
package com.ironsource.mediationsdk.adunit.adapter.utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AdInfo {

    private final String auctionId = UUID.randomUUID().toString();

    public String getAuctionId() {
        return auctionId;
    }

    public String getInstanceId() {
        return "0";
    }

    public String getAdNetwork() {
        return "ironsource";
    }

    /**
     * Always 0.0, and the instance id is always "0"; real impressions report their network's
     * revenue and instance.
     */
    public Double getRevenue() {
        return 0.0;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("auctionId", auctionId).put("adUnit", "rewarded_video")
                    .put("adNetwork", getAdNetwork()).put("instanceId", getInstanceId())
                    .put("revenue", getRevenue()).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
