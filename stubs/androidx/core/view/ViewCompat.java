// Replacement for androidx.core's ViewCompat (served only outside the registries used here): the
// member the SDK calls, handed on to the platform.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {

    public static void setOnApplyWindowInsetsListener(View view, final OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null);
            return;
        }
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                return listener.onApplyWindowInsets(v, new WindowInsetsCompat(insets)).toWindowInsets();
            }
        });
    }
}
