/*
 * Device checks used to size and place dialogs. A device counts as a tablet when its whole
 * display's smallest side is at least 600dp. Multi-window and pad-mode lookups unwrap up to two
 * ContextThemeWrapper layers to reach an Activity, returning false when a cast fails. isTranOs
 * reads a system property through reflection. applyDialogWidth combines these checks to set a
 * fixed dialog width.
 */
package privacy.consent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import java.lang.reflect.Method;

import embedding.DeviceModeDetector;

public class DeviceUtils {
  public static void applyDialogWidth(Context context, Dialog dialog) {
        if (DeviceUtils.isTablet(context)) {
            // The fixed width applies on tablets outside multi-window, or in pad mode even when in
            // multi-window. Phones keep the theme's width.
            if (!DeviceUtils.isInMultiWindow(context) || DeviceUtils.isPadMode(context)) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = context.getResources().getDimensionPixelSize(DimenRes.dialogWidth);
                dialog.getWindow().setAttributes(lp);
            }
        }
    }

  /**
   * Reflection reaches the hidden SystemProperties.get(String). Any failure prints the stack trace
   * and returns null, which makes isTranOs false.
   */
  private static String readTranOsVersion() {
        String versionName = null;
        try {
      Class sysClass = Class.forName("android.os.SystemProperties");
            Method method = sysClass.getMethod("get", String.class);
            String name = "ro.tranos.version";
            // get is static, so the receiver passed to invoke is ignored.
            versionName = (String) method.invoke(sysClass, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

  /**
   * Tries the context itself, then its base context, then the base context's own base as an
   * Activity. If that last cast fails, the ClassCastException is caught and false is returned.
   */
  public static boolean isPadMode(Context context) {
        boolean isPadMode = false;
        try {
            if (context instanceof Activity) {
        isPadMode = DeviceModeDetector.getInstance().isPadMode((Activity)context);
            } else if (context instanceof ContextThemeWrapper) {
        Context context1 = ((ContextThemeWrapper)context).getBaseContext();
                if (context1 instanceof Activity) {
          isPadMode = DeviceModeDetector.getInstance().isPadMode((Activity)context1);
                } else if (context instanceof ContextThemeWrapper) {
          isPadMode = DeviceModeDetector.getInstance().isPadMode((Activity)((ContextThemeWrapper)context1).getBaseContext());
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return isPadMode;
    }

    public static boolean isTranOs() {
        String tranOsVersion = readTranOsVersion();
        // A null or empty property value means false.
        return !TextUtils.isEmpty(tranOsVersion);
    }

    /**
     * Uses the same unwrapping order as isPadMode, and a failed cast likewise yields false.
     */
    public static boolean isInMultiWindow(Context context) {
        boolean isInMultiWindow = false;
        try {
            if (context instanceof Activity) {
        isInMultiWindow = ((Activity)context).isInMultiWindowMode();
            } else if (context instanceof ContextThemeWrapper) {
        Context context1 = ((ContextThemeWrapper)context).getBaseContext();
                if (context1 instanceof Activity) {
          isInMultiWindow = ((Activity)context1).isInMultiWindowMode();
                } else if (context instanceof ContextThemeWrapper) {
          isInMultiWindow = ((Activity)((ContextThemeWrapper)context1).getBaseContext()).isInMultiWindowMode();
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return isInMultiWindow;
    }

  public static boolean isTablet(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
    WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    // Real metrics cover the full display, so the result does not change with window size or
    // multi-window mode.
    wm.getDefaultDisplay().getRealMetrics(metrics);
        // Converts pixels to dp. For example, 1080x2400 at 440dpi gives a 2.75 scale and a
        // smallest side of about 393dp, so false. 1600x2560 at 320dpi gives 800dp, so true.
        float density  = metrics.densityDpi / 160f;
        float width = metrics.widthPixels / density;
        float height = metrics.heightPixels / density;
        float sw = Math.min(width, height);
        return sw >= 600;
    }
}
