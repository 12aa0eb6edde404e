// Stand-in for the AppsFlyer SDK (a measurement service that cannot be had here): the answer to a
// start or an event.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {

    void onSuccess();

    void onError(int code, String message);
}
