/*
 * Hides the soft keyboard for the window that holds a view, through the AndroidX insets
 * controller.
 */
package app.launch;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewInsetsHelper {
    public static final ViewInsetsHelper INSTANCE = new ViewInsetsHelper();

    private ViewInsetsHelper() {
    }

    public final void setupWindowInsets(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        androidx.core.view.WindowInsetsControllerCompat controller = androidx.core.view.ViewCompat.getWindowInsetsController(view);
        // The controller is null when none can be found for the view; nothing is hidden then.
        if (controller != null) {
            controller.hide(androidx.core.view.WindowInsetsCompat.Type.ime());
        }
    }
}
