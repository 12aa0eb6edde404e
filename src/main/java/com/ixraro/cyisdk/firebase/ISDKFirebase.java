/*
 * Reports one analytics event to Firebase Analytics and then, with the Firebase instance ID, to
 * the MBI feedback log. Nothing is sent while GcmManager says Firebase is not initialized.
 */
package com.ixraro.cyisdk.firebase;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.utils.DataUtils;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.gcm.manager.GcmManager;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;

public class ISDKFirebase {

    /**
     * Firebase 事件上报
     */
    public static void FirebaseEvent(final Context context, final String eventKey, final Bundle bundle) {
        if (!GcmManager.getInstance().isInitFirebase){
            return;
        }

        // Firebase receives the Bundle before the value rewrite below, so it still sees a double
        // under value.
        FirebaseAnalytics.getInstance(context).logEvent(eventKey, bundle);

        try {
            // A double value other than 0 is replaced in the caller's Bundle by its plain decimal
            // text: 1.0E7 becomes "10000000" and 9.99 stays "9.99". An int value reads as 0
            // through getDouble and is left as it is.
            if (bundle.containsKey("value")) {
                double price = bundle.getDouble("value");
                LogUtil.d("FirebaseEvent price = " + price);
                if (price != 0) {
                    bundle.remove("value");
                    BigDecimal priceBD = new BigDecimal(String.valueOf(price));
                    String priceString = priceBD.toPlainString();
                    bundle.putString("value", priceString);
                    LogUtil.d("FirebaseEvent BigDecimal price = " + priceString);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }

        // The feedback event is sent asynchronously once the instance ID arrives, and it uses the
        // rewritten Bundle.
        GcmManager.getInstance().getFirebaseInstanceId(context, new ISDKStringCallback<String>() {
            @Override
            public void finish(String firebaseInstanceId) {
                MBILogManager.sendFeedbackEvent(context, eventKey, "fib",firebaseInstanceId, AccountManager.isdk_accountInfo.getCyId(), DataUtils.jsonStringFromBundle(bundle));
            }
        });
    }

}
