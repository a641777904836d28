/*
 * Static helpers that the clean screens call on their Activity in a set order. init must come
 * before setContentView, because requestFeature fails once the window is decorated. applyImmersive
 * and setupActionBar follow once the window exists. styleDialog only takes effect after the dialog
 * is shown.
 */
package com.transsion.clean;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.transsion.filemanagerx.R;

/** The clean screens' window: full-bleed status bar, an action bar with their own title bar, dialog buttons. */
public final class ActivityStyler {
    private ActivityStyler() {
    }

    /** Before the window is set up: the page has an action bar. */
    public static void init(Activity activity) {
        activity.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    }

    /** The window draws the status bar's background, so the bar takes the page's colour. */
    public static void applyImmersive(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** The title bar with the page's title and no menu. */
    public static void setTitle(Activity activity, String title) {
        setupActionBar(activity, title, 0, null);
    }

    /** The title bar: back arrow, the page's title and a text menu (menuRes; 0 for none) that calls the listener. */
    public static void setupActionBar(Activity activity, String title, int menuRes, View.OnClickListener listener) {
        ActionBar bar = activity.getActionBar();
        // Returns quietly when the activity has no action bar, for example under a theme without
        // one.
        if (bar == null) {
            return;
        }
        // The built-in title is hidden, so only the custom view's title shows next to the up
        // arrow.
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(R.layout.clean_title_bar);
        View custom = bar.getCustomView();
        ((TextView) custom.findViewById(R.id.title)).setText(title);
        TextView menu = custom.findViewById(R.id.menu);
        // With menuRes 0 the menu text is hidden and the listener is ignored.
        if (menuRes != 0) {
            menu.setText(menuRes);
            menu.setOnClickListener(listener);
        } else {
            menu.setVisibility(View.GONE);
        }
    }

    /** The dialog's buttons in the app's blue. */
    public static void styleDialog(AlertDialog dialog) {
        int blue = dialog.getContext().getColor(R.color.dialog_title_color_blue);
        // Only the positive and negative buttons are coloured; the neutral button keeps its theme
        // colour.
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // getButton returns null until the dialog has been shown, so a call made earlier
            // colours nothing.
            if (dialog.getButton(which) != null) {
                dialog.getButton(which).setTextColor(blue);
            }
        }
    }
}
