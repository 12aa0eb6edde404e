// Stand-in for Google Play Billing (a billing service, not rebuilt here): the members the SDK calls.
// See StandInStore for what it answers.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
