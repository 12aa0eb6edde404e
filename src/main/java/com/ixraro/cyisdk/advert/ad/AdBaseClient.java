package com.ixraro.cyisdk.advert.ad;

/**
 * Base of the ad loading clients: the slot (ad unit id) they load for.
 */
public abstract class AdBaseClient {

    protected String slotId;
}
