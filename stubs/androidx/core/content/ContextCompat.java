// Replacement for androidx.core's ContextCompat (served only outside the registries used here):
// the member the SDK calls, handed on to the platform.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        // A null permission reaches the platform here, unlike androidx, which throws first; below
        // API 33, POST_NOTIFICATIONS is also handed on here, where androidx answers from whether
        // notifications are enabled.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
