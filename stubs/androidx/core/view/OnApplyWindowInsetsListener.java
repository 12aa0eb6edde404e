// Replacement for androidx.core's OnApplyWindowInsetsListener (served only outside the registries
// used here).
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {

    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
