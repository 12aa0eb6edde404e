// Stand-in (see com.ironsource.mediationsdk.IronSource): the integration check, which has nothing
// to verify here.
package com.ironsource.mediationsdk.integration;

import android.content.Context;

public class IntegrationHelper {

    /**
     * Only prints; no adapter is checked.
     */
    public static void validateIntegration(Context context) {
        System.out.println("IronSource integration: stand-in, nothing to validate");
    }
}
