// Stand-in for the AppsFlyer SDK (a measurement service that cannot be had here): the event
// parameter names the SDK uses.
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String REVENUE = "af_revenue";
}
