// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): the deferred app link that the app
// was installed through, handed with FacebookSdk.handAppLink; it is found once.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

import com.facebook.FacebookSdk;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    /** Answers on a background thread, as the real fetch does; null when there is no link. */
    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri link = FacebookSdk.takeAppLink();
                handler.onDeferredAppLinkDataFetched(link == null ? null : new AppLinkData(link));
            }
        }).start();
    }
}
