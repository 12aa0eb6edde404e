// Replacement for androidx.core's WindowInsetsCompat (served only outside the registries used
// here): wraps the platform WindowInsets.
package androidx.core.view;

import android.view.WindowInsets;

public class WindowInsetsCompat {

    private final WindowInsets insets;

    WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    /**
     * Package-private here; androidx makes toWindowInsets public.
     */
    WindowInsets toWindowInsets() {
        return insets;
    }

    @SuppressWarnings("deprecation")
    public WindowInsetsCompat consumeSystemWindowInsets() {
        return new WindowInsetsCompat(insets.consumeSystemWindowInsets());
    }
}
