/*
 * Sets a click listener through ClickUtils single-view debouncing, so rapid repeated taps are
 * dropped.
 */
package app.fileutils;

import android.view.View;

public final class ViewClickKt {

    public static final void setSafeClickListener(View view, View.OnClickListener listener) {
        com.blankj.utilcode.util.ClickUtils.applySingleDebouncing(view, listener);
    }
}
