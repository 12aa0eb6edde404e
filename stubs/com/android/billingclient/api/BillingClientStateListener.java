// Stand-in for Google Play Billing (a billing service, not rebuilt here): the members the SDK calls.
// See StandInStore for what it answers.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
