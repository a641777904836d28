/*
 * Shows a short message, with an optional action button, in a non-modal dialog at the bottom of
 * the screen that dismisses itself after a set time. The Companion's makeText dismisses the
 * snackbar held in a static slot, builds a new one around an OSSnackbarDialog and stores it there,
 * so the slot holds at most one current snackbar. Callers then chain setAction and call show. The
 * dialog sizes and places its views in its constructor, and show posts a delayed main-thread
 * runnable that dismisses it, which dismiss cancels.
 */
package com.transsion.widgetslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;

import java.lang.ref.WeakReference;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.RangesKt;

import logging.Logger;

public final class OSSnackbar {
    public static final Companion Companion = new Companion();
    /**
     * Durations are in milliseconds, because the value is passed straight to postDelayed in show.
     */
    public static final int LENGTH_LONG = 3500;
    public static final int LENGTH_SHORT = 2000;
    /**
     * Upper bounds, in pixels, for the button and message text sizes; larger sizes from the theme
     * or font scale are cut down to these in the dialog constructor.
     */
    public static final float LIMIT_BUTTON_FONT_MAX_PX_SIZE = 54.0f;
    public static final float LIMIT_TEXTVIEW_FONT_MAX_PX_SIZE = 49.0f;
    /**
     * The last snackbar made by makeText; any dialog's dismiss clears it.
     */
    private static OSSnackbar mOSSnackbar;
    private OSSnackbarDialog mDialog;

    public static OSSnackbar makeText(Context context, int resId, int duration) {
        return Companion.makeText(context, resId, duration);
    }

    public static OSSnackbar makeText(Context context, CharSequence message) {
        return Companion.makeText(context, message);
    }

    public static synchronized OSSnackbar makeText(Context context, CharSequence message, int duration) {
        return Companion.makeText(context, message, duration);
    }

    public static final class Companion {
        private Companion() {
        }

        public final OSSnackbar getMOSSnackbar() {
            return OSSnackbar.mOSSnackbar;
        }

        public final void setMOSSnackbar(OSSnackbar snackbar) {
            OSSnackbar.mOSSnackbar = snackbar;
        }

        public final OSSnackbar makeText(Context context, int resId, int duration) {
            // The resource id is resolved to a string before delegating, so a missing id throws
            // here.
            return makeText(context, context.getResources().getString(resId), duration);
        }

        public final OSSnackbar makeText(Context context, CharSequence message) {
            return makeText(context, message, OSSnackbar.LENGTH_SHORT);
        }

        public final synchronized OSSnackbar makeText(Context context, CharSequence message, int duration) {
            // Synchronized on the Companion so two threads cannot both read the old snackbar and
            // install separate new ones. The previous snackbar is dismissed first; its dismiss
            // also clears the slot, which is then set to the new snackbar.
            OSSnackbar current = getMOSSnackbar();
            if (current != null) {
                current.dismiss();
            }
            OSSnackbar snackbar = new OSSnackbar();
            OSSnackbarDialog dialog = new OSSnackbarDialog(context, R.style.OSSnackBarStyle, duration);
            dialog.setMessage(message);
            snackbar.setMDialog(dialog);
            setMOSSnackbar(snackbar);
            return getMOSSnackbar();
        }
    }

    public static final class OSSnackbarDialog extends Dialog {
        /**
         * Each view, the handler and the dismiss runnable are created once on first use and then
         * reused.
         */
        private final Lazy<Button> mButtonLazy;
        private final Lazy<DelayDismissRunnable> mDelayDismissRunnableLazy;
        private final Lazy<Handler> mHandlerLazy;
        private final Lazy<TextView> mTextViewLazy;
        private final int showDuration;

        public static final class DelayDismissRunnable implements Runnable {
            /**
             * Weak reference, so a pending post on the main looper does not keep a dismissed
             * dialog and its context reachable.
             */
            private final WeakReference<OSSnackbarDialog> mWRDialog;

            public DelayDismissRunnable(OSSnackbarDialog osSnackBarDialog) {
                this.mWRDialog = new WeakReference<>(osSnackBarDialog);
            }

            @Override
            public void run() {
                IBinder windowToken;
                View decorView;
                OSSnackbarDialog dialog = this.mWRDialog.get();
                // Dismisses only a dialog that is still showing and whose window is still
                // attached; otherwise the run does nothing.
                if (dialog != null && dialog.isShowing()) {
                    Window window = dialog.getWindow();
                    if (window == null || (decorView = window.getDecorView()) == null) {
                        windowToken = null;
                    } else {
                        windowToken = decorView.getWindowToken();
                    }
                    if (windowToken != null) {
                        dialog.dismiss();
                    }
                }
            }
        }

        public OSSnackbarDialog(Context context, int themeResId, int showDuration) {
            super(context, themeResId);
            this.showDuration = showDuration;
            // These lazies fetch views with findViewById, so their first access must come after
            // setContentView below; an earlier access would find no view and keep that null.
            this.mTextViewLazy = LazyKt.lazy(new MTextViewProvider(this));
            this.mButtonLazy = LazyKt.lazy(new MButtonProvider(this));
            this.mHandlerLazy = LazyKt.lazy(MainHandlerProvider.INSTANCE);
            this.mDelayDismissRunnableLazy = LazyKt.lazy(new DelayDismissRunnableProvider(this));
            Window window = getWindow();
            if (window != null) {
                // Window flags NOT_TOUCH_MODAL and NOT_FOCUSABLE are set so touches outside pass
                // through and the snackbar never takes focus from the screen below.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                window.setGravity(Gravity.BOTTOM);
                Resources resources = context.getResources();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The bottom offset comes from one of four dimensions. Landscape on a non-large
                // screen picks a landscape margin and every other case a portrait one, and each is
                // split by gesture versus button navigation. For example, a phone in landscape
                // with button navigation uses
                // os_snack_bar_landscape_button_navigation_bottom_margin.
                attributes.y = (int) resources.getDimension(resources.getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT && !Utils.isLargeScreen(context) ? Utils.isGestureNavigationBarOn(context) ? R.dimen.os_snack_bar_landscape_bottom_margin : R.dimen.os_snack_bar_landscape_button_navigation_bottom_margin : Utils.isGestureNavigationBarOn(context) ? R.dimen.os_snack_bar_portrait_bottom_margin : R.dimen.os_snack_bar_portrait_button_navigation_bottom_margin);
            }
            setContentView(R.layout.ossnackbar_layout);
            Resources resources = context.getResources();
            // Large screens outside multi-window, and embedded activities, get widths derived from
            // the screen; otherwise landscape falls back to fixed maximum widths and portrait
            // keeps the layout's own.
            if (Utils.isLargeScreen(context) && (!Utils.isInMultiWindowMode(context) || Utils.isActivityEmbedded(context))) {
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                // On a pad-like device in landscape, the real screen height is used in place of
                // widthPixels.
                int screenWidthIgnoreVisibility = Utils.isRefsPadValue(context) && Utils.isScreenLandscape(context) ? Utils.getRealScreenHeight(context) : displayMetrics.widthPixels;
                float width = Utils.getFloatValue(context, R.dimen.os_pop_tip_slide_width_weight);
                // The message takes two thirds of the available width, the button one third
                int maxWidthUnit = (int) ((screenWidthIgnoreVisibility * width - Utils.dp2px(context, 18)) / 3);
                getMTextView().setMaxWidth(maxWidthUnit * 2);
                getMButton().setMaxWidth(maxWidthUnit);
            } else if (resources.getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                getMTextView().setMaxWidth((int) resources.getDimension(R.dimen.os_snack_bar_landscape_textview_max_width));
                getMButton().setMaxWidth((int) resources.getDimension(R.dimen.os_snack_bar_landscape_button_max_width));
            }
            // coerceAtMost only lowers the size: a 60 px message becomes 49 px, while a 40 px one
            // stays 40 px.
            getMTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, RangesKt.coerceAtMost(getMTextView().getTextSize(), OSSnackbar.LIMIT_TEXTVIEW_FONT_MAX_PX_SIZE));
            getMButton().setTextSize(TypedValue.COMPLEX_UNIT_PX, RangesKt.coerceAtMost(getMButton().getTextSize(), OSSnackbar.LIMIT_BUTTON_FONT_MAX_PX_SIZE));
        }

        static final class MButtonProvider extends Lambda<Button> implements Function0<Button> {
            final OSSnackbarDialog dialog;

            MButtonProvider(OSSnackbarDialog dialog) {
                super(0);
                this.dialog = dialog;
            }

            @Override
            public final Button invoke() {
                return (Button) this.dialog.findViewById(R.id.btn);
            }
        }

        static final class MTextViewProvider extends Lambda<TextView> implements Function0<TextView> {
            final OSSnackbarDialog dialog;

            MTextViewProvider(OSSnackbarDialog dialog) {
                super(0);
                this.dialog = dialog;
            }

            @Override
            public final TextView invoke() {
                return (TextView) this.dialog.findViewById(R.id.mbMessage);
            }
        }

        private final Button getMButton() {
            return this.mButtonLazy.getValue();
        }

        private final DelayDismissRunnable getMDelayDismissRunnable() {
            return this.mDelayDismissRunnableLazy.getValue();
        }

        private final Handler getMHandler() {
            return this.mHandlerLazy.getValue();
        }

        /**
         * Runs the caller's listener before dismissing, so the listener still sees the dialog as
         * showing.
         */
        private static final void onButtonClick(View.OnClickListener onClickListener, OSSnackbarDialog dialog, View view) {
            onClickListener.onClick(view);
            dialog.dismiss();
        }

        @Override
        public void dismiss() {
            IBinder windowToken;
            View decorView;
            // The static slot is cleared on every call, whatever snackbar it holds, before any
            // window check.
            OSSnackbar.Companion.setMOSSnackbar(null);
            if (isShowing()) {
                Window window = getWindow();
                if (window == null || (decorView = window.getDecorView()) == null) {
                    windowToken = null;
                } else {
                    windowToken = decorView.getWindowToken();
                }
                // Only dismiss while the window is still attached
                if (windowToken != null) {
                    super.dismiss();
                }
            }
            // Removing the pending auto-dismiss keeps it from firing later; this runs whether or
            // not the window was still attached.
            if (getMHandler().hasCallbacks(getMDelayDismissRunnable())) {
                getMHandler().removeCallbacks(getMDelayDismissRunnable());
            }
        }

        public final TextView getMTextView() {
            return this.mTextViewLazy.getValue();
        }

        public final int getShowDuration() {
            return this.showDuration;
        }

        public final void setButtonVisible(CharSequence text, View.OnClickListener onClickListener) {
            // An empty text or a null listener hides the button and drops its listener, so
            // setAction(null, null) removes an earlier action.
            if (TextUtils.isEmpty(text) || onClickListener == null) {
                getMButton().setVisibility(View.GONE);
                getMButton().setOnClickListener(null);
                return;
            }
            getMButton().setVisibility(View.VISIBLE);
            getMButton().setText(text);
            getMButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    OSSnackbar.OSSnackbarDialog.onButtonClick(onClickListener, OSSnackbarDialog.this, view);
                }
            });
        }

        public final void setMessage(CharSequence message) {
            getMTextView().setText(message);
        }

        @Override
        public void show() {
            super.show();
            // The auto-dismiss timer starts only after super.show. Each call posts the same
            // runnable again, and dismiss removes all pending copies.
            getMHandler().postDelayed(getMDelayDismissRunnable(), (long) this.showDuration);
        }

        static final class DelayDismissRunnableProvider extends Lambda<DelayDismissRunnable> implements Function0<DelayDismissRunnable> {
            final OSSnackbarDialog dialog;

            DelayDismissRunnableProvider(OSSnackbarDialog dialog) {
                super(0);
                this.dialog = dialog;
            }

            @Override
            public final DelayDismissRunnable invoke() {
                return new DelayDismissRunnable(this.dialog);
            }
        }
    }

    public final OSSnackbarDialog getMDialog() {
        return this.mDialog;
    }

    public void dismiss() {
        OSSnackbarDialog dialog = this.mDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Resolves the text through the dialog's context; with no dialog set, it only logs and returns
     * this unchanged.
     */
    public OSSnackbar setAction(int resId, View.OnClickListener onClickListener) {
        Context context;
        OSSnackbarDialog dialog = this.mDialog;
        if (dialog != null) {
            context = dialog.getContext();
        } else {
            context = null;
        }
        if (context != null) {
            setAction(context.getText(resId), onClickListener);
        } else {
            Logger.log("object recycled");
        }
        return this;
    }

    public final void setMDialog(OSSnackbarDialog dialog) {
        this.mDialog = dialog;
    }

    /**
     * Does nothing if no dialog was set; makeText always sets one.
     */
    public void show() {
        OSSnackbarDialog dialog = this.mDialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    public OSSnackbar setAction(CharSequence text, View.OnClickListener onClickListener) {
        OSSnackbarDialog dialog = this.mDialog;
        if (dialog != null) {
            dialog.setButtonVisible(text, onClickListener);
        }
        return this;
    }
}
