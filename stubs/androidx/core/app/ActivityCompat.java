// Replacement for androidx.core's ActivityCompat (served only outside the registries used here):
// the members the SDK calls, handed on to the platform.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
