// Stand-in for the AppsFlyer SDK (a measurement service that cannot be had here): the attribution
// listener type that init takes; the SDK passes none.
package com.appsflyer;

/**
 * Declares none of the real attribution callbacks.
 */
public interface AppsFlyerConversionListener {
}
