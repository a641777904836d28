/*
 * Builds dialogs through a fluent Builder. Its build method creates a dialog whose cancel and
 * dismiss listeners are held only weakly, then applies settings in a fixed order: OS-specific
 * gravity, content, touch-outside cancel, full-screen width, explicit gravity, and overlay window
 * type. Because explicit gravity comes after the OS-specific gravity, it overrides it.
 */
package privacy.consent;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

class DialogFactory {
  public static Builder create(Context context) {
    Builder builder = new Builder();
    builder.context = context;
    return builder;
  }

  // Holds the listener weakly so the dialog does not keep it alive.
  private static class DismissListenerWrapper implements DialogInterface.OnDismissListener {
    /**
     * A listener referenced only here can be garbage-collected, after which dismiss events are
     * silently dropped. Callers must keep their own strong reference.
     */
    private final WeakReference<DialogInterface.OnDismissListener> listener;

    DismissListenerWrapper(DialogInterface.OnDismissListener listener) {
      this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
      DialogInterface.OnDismissListener onDismissListener = this.listener.get();
      if (onDismissListener != null) {
        onDismissListener.onDismiss(dialog);
      }
    }
  }

  /**
   * Same weak holding as the dismiss wrapper, applied to cancel events.
   */
  private static class CancelListenerWrapper implements DialogInterface.OnCancelListener {
    private final WeakReference<DialogInterface.OnCancelListener> listener;

    public CancelListenerWrapper(DialogInterface.OnCancelListener listener) {
      this.listener = new WeakReference<>(listener);
    }

    @Override public void onCancel(DialogInterface dialog) {
      DialogInterface.OnCancelListener onCancelListener = this.listener.get();
       if (onCancelListener != null) {
         onCancelListener.onCancel(dialog);
      }
    }
  }

  private static class ListenerDialog extends Dialog {
    public ListenerDialog(Context context, int themeResId) {
      super(context, themeResId);
    }

    /**
     * Every listener set on this dialog is wrapped, null included. A null listener gives a wrapper
     * that does nothing.
     */
    @Override public void setOnCancelListener(OnCancelListener listener) {
      super.setOnCancelListener(new CancelListenerWrapper(listener));
    }

    @Override public void setOnDismissListener(OnDismissListener listener) {
      super.setOnDismissListener(new DismissListenerWrapper(listener));
    }
  }

  public static class Builder {
    /**
     * Boxed so that null means the dialog's default is left untouched.
     */
    private Boolean canceledOnTouchOutside;
    private boolean fullScreen;
    private Integer layoutRes;
    private View view;
    private Context context;
    private Integer gravity;
    private boolean systemAlert;
    /**
     * Defaults to the dialog theme resource, and the constructor in build uses it.
     */
    private Integer theme = StyleRes.dialogTheme;

    private void applyGravity(Dialog dialog, int gravity) {
      dialog.getWindow().setGravity(gravity);
    }

    private void applyFullScreen(Dialog dialog) {
      Window window = dialog.getWindow();
      // Clearing the decor padding lets MATCH_PARENT reach the window edges.
      window.getDecorView().setPadding(0, 0, 0, 0);
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      window.setAttributes(lp);
    }

    public Dialog build() {
      Dialog dialog = new ListenerDialog(context, theme);
      // When isTranOs is true, landscape centers the dialog and every other orientation puts it at
      // the bottom.
      if (DeviceUtils.isTranOs()) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
          dialog.getWindow().setGravity(Gravity.CENTER);
        }else {
          dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
      }
      // A layout resource takes precedence over a view. With neither, no content is set.
      if (layoutRes != null) {
        dialog.setContentView(layoutRes);
      } else {
        if (view != null) {
          dialog.setContentView(view);
        }
      }
      if (canceledOnTouchOutside != null) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
      }
      // setFullScreen has no effect when isTranOs is true.
      if (fullScreen && !DeviceUtils.isTranOs()) {
        applyFullScreen(dialog);
      }
      if (gravity != null) {
        applyGravity(dialog, gravity);
      }
      if (systemAlert) {
        // Showing this overlay window type requires the overlay permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
      }
      return dialog;
    }

    public Builder setCanceledOnTouchOutside(Boolean canceledOnTouchOutside) {
      this.canceledOnTouchOutside = canceledOnTouchOutside;
      return this;
    }

    public Builder setView(View view) {
      this.view = view;
      return this;
    }

    public Builder setFullScreen() {
      this.fullScreen = true;
      return this;
    }
  }
}
