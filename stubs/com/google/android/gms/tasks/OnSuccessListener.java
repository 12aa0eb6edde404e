// Stand-in for Google Play services' Tasks API (not served by the registries used here): the
// members the SDK and its other stand-ins call.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
