/*
 * Reads three settings, a mode, a log switch and an orientation, from a content provider once, in
 * the constructor, and keeps them in final fields. contentBundle asks the provider through
 * ContentResolver.call. If that call throws or returns no Bundle, every setting falls back to 0 or
 * false.
 */
package com.ixraro.cyisdk.core.config;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class ProviderConfig {
    private final Mode mode;
    private final boolean log;
    private final int orientation;

    private static final String Context_Switch_SP_NAME = "ContextSwitch_SP_Name";
    private static final String Context_Switch_SP_MODE_NAME = "ContextSwitch_SP_Mode_Name";
    private static final String Context_Switch_SP_LOG_NAME = "ContextSwitch_SP_Log_Name";
    private static final String PROVIDER_ORIENTATION_CH = "ContextSwitch_SP_Orientation_Name";

    /**
     * Returns null instead of throwing: any exception from parsing the URI or calling the provider
     * is logged and swallowed.
     */
    private static Bundle contentBundle(Context context) {
        Bundle b = null;
        try {
            Uri uri = Uri.parse("content://com.ixraro.mgp.packager.contextswitch.model.provider.ContextSwitchProvider");
            ContentResolver resolver = context.getContentResolver();
            b = resolver.call(uri, Context_Switch_SP_NAME, "", null);
        } catch (Exception e) {
            Log.e("InitUtill", "contentBundle exception");
        }
        return b;
    }

    public ProviderConfig(final Context context) {
        Bundle b = contentBundle(context);
        // A Bundle without the mode key also gives 0, the same as no Bundle, so Mode.valueOf
        // always receives an int.
        this.mode = Mode.valueOf(b == null ? 0 : b.getInt(Context_Switch_SP_MODE_NAME, 0));
        this.log = b != null && b.getBoolean(Context_Switch_SP_LOG_NAME, false);
        this.orientation = b != null ? b.getInt(PROVIDER_ORIENTATION_CH, 0) : 0;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isLog() {
        return log;
    }

    public int getOrientation() {
        return orientation;
    }
}
