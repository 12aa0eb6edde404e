// Stand-in (see com.ironsource.mediationsdk.IronSource): a placement and the reward it grants.
package com.ironsource.mediationsdk.model;

public class Placement {

    private final String placementName;
    private final int placementId;
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String placementName, int placementId, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.placementId = placementId;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getPlacementName() {
        return placementName;
    }

    public int getPlacementId() {
        return placementId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    @Override
    public String toString() {
        return "placement name: " + placementName + ", reward name: " + rewardName + ", reward amount: " + rewardAmount;
    }
}
