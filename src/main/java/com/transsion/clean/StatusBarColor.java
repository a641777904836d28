/*
 * Sets window bar colours and the status bar's icon tone for an activity; setColorResource
 * combines the colour with the icon tone.
 */
package com.transsion.clean;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Colours the status bar (and the navigation bar) of an activity's window. */
public final class StatusBarColor {
    private StatusBarColor() {
    }

    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Without this flag the window doesn't draw the bar backgrounds, and setStatusBarColor
        // shows no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** The navigation bar's colour, from a colour resource. */
    public static void applyResource(Activity activity, int colorRes) {
        // Unlike setColor, this touches no window flags.
        activity.getWindow().setNavigationBarColor(activity.getColor(colorRes));
    }

    public static void setColorResource(Activity activity, int colorRes, boolean lightStatusBar) {
        setColor(activity, activity.getColor(colorRes));
        setLightStatusBar(activity, lightStatusBar);
    }

    /** Dark icons on a light bar when true, light icons when false. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; the other visibility flags are kept.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
