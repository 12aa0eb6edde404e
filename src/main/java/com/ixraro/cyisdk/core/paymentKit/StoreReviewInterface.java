/*
 * Review entry point that BasePaymentAdapter implements and CYPaymentManager.openStoreRateView
 * calls.
 */
package com.ixraro.cyisdk.core.paymentKit;

import android.content.Context;

public interface StoreReviewInterface {
    void lauchReview(Context context, boolean hasGorgeousReviewBefore);
}
