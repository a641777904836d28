/*
 * Collects static helpers that the custom widgets call to pick OS-type-specific themes and icons,
 * size and place dialogs, read display, navigation and fold state, and do small reflection and
 * conversion jobs. Many methods only forward to MediaStoreDataSource. Others read system
 * properties, Settings.Secure, the Configuration or the real display metrics on each call, while
 * OS_TYPE and the other public static flags are read once when the class loads. The fold and
 * multi-window checks (isFoldInnerScreen, isInMultiWindowMode, isActivityEmbedded) feed the
 * dialog, width and popup sizing helpers. setAppTheme sets a base theme first and then layers
 * overlay styles with applyStyle, so later styles win.
 */
package com.transsion.widgetslib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

import androidx.window.embedding.ActivityFilter;
import embedding.DeviceModeDetector;
import androidx.window.embedding.ActivityRule;

import widgetutils.MediaStoreDataSource;

/**
 * Utils for custom widgets.
 */

public class Utils {

  /**
   * Log tag shared by the dialog-background and reflection helpers below.
   */
  private static final String TAG = "widgetslib." + Utils.class.getSimpleName();

  private static final String KEY_OLED = "ro.transsion.lcd.type";

  private static final String VALUE_OLED = "1";

  private static final String KEY_FLIP = "ro.os_flip_screen_support";

  private static final String VALUE_FLIP = "1";

  private static final String KEY_FOLD = "ro.os_foldable_screen_support";

  private static final String VALUE_FOLD = "1";

  private static final int OLED_SCREEN_STATE_NO_INIT = -1;

  private static final int OLED_SCREEN_STATE_YES = 1;

  private static final int OLED_SCREEN_STATE_NO = 0;

  private static final int WATERFALL_SCREEN_STATE_NO_INIT = -1;

  private static final int WATERFALL_SCREEN_STATE_YES = 1;

  private static final int WATERFALL_SCREEN_STATE_NO = 0;

  private static final int GESTURE_ON = 2;

  /**
   * Whether AndroidVersion is Q or above.
   */
  public static final boolean ATLEAT_Q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

  /**
   * Whether AndroidVersion is R or above.
   */
  public static final boolean ATLEAT_R = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;

  /**
   * Indexes into mOsType and into every icon array below, so each array must list its HIOS, XOS
   * and ITE entries in that order.
   */
  public static final int HIOS = 0;

  public static final int XOS = 1;

  public static final int ITE = 2;

  /**
   * Known OS-type strings, indexed by HIOS, XOS and ITE; getPlatformIcon, getAppTheme and
   * isXOSorITEL compare the ro.tranos.type property against them.
   */
  public static final String[] mOsType = MediaStoreDataSource.OS_TYPES;

  /**
   * One drawable per OS type in HIOS, XOS, ITE order; pass such an array to getPlatformIcon to get
   * the entry for the running device.
   */
  public static final int[] mBackIcon = {
      R.drawable.os_ic_back_hios,
      R.drawable.os_ic_back_xos,
      R.drawable.os_ic_back_itel
  };

  public static final int[] mCloseIcon = {
      R.drawable.os_ic_close_hios,
      R.drawable.os_ic_close_xos,
      R.drawable.os_ic_close_itel
  };

  public static final int[] mSaveIcon = {
      R.drawable.os_ic_save_hios,
      R.drawable.os_ic_save_xos,
      R.drawable.os_ic_save_itel
  };

  public static final int[] mSearchIcon = {
      R.drawable.os_ic_search_hios,
      R.drawable.os_ic_search_xos,
      R.drawable.os_ic_search_itel
  };

  public static final int[] mEditIcon = {
      R.drawable.os_ic_edit_hios,
      R.drawable.os_ic_edit_xos,
      R.drawable.os_ic_edit_itel
  };

  public static final int[] mMoreIcon = {
      R.drawable.os_ic_more_hios,
      R.drawable.os_ic_more_xos,
      R.drawable.os_ic_more_itel
  };

  public static final int[] mSettingsIcon = {
      R.drawable.os_ic_settings_hios,
      R.drawable.os_ic_settings_xos,
      R.drawable.os_ic_settings_itel
  };

  public static final int[] mAddIcon = {
      R.drawable.os_ic_add_hios,
      R.drawable.os_ic_add_xos,
      R.drawable.os_ic_add_itel
  };

  private static int WATERFALL_SCREEN_STATE = WATERFALL_SCREEN_STATE_NO_INIT;

  private static int OLED_SCREEN_STATE = OLED_SCREEN_STATE_NO_INIT;

  /**
   * Read once when the class loads and true only when the flip-screen property is exactly "1", so
   * a later change to the property is not seen.
   */
  public static boolean OS_FOLD_FLIP_SCREEN_SUPPORT = VALUE_FLIP
      .equals(getSystemProperties(KEY_FLIP));

  /**
   * Cached at class load and compared case-sensitively by isXOSorITEL, whereas getOsType re-reads
   * the property on every call and its callers compare ignoring case.
   */
  public static String OS_TYPE = getSystemProperties("ro.tranos.type");

  /**
   * True when either of the two go-edition properties equals "1".
   */
  public static boolean VERSION_T_GO = "1".equals(getSystemProperties("ro.os_2g_go.support"))
      || "1".equals(getSystemProperties("ro.os_1g_go.support"));

  public static boolean IS_4D_VIBRATE_SUPPORT = MediaStoreDataSource.IS_4D_VIBRATE_SUPPORT;

  /**
   * Pixel width at or below which setDialogWidth treats the display width as unusable and falls
   * back to the configuration's screenWidthDp.
   */
  private static final int DIALOG_WINDOW_ERROR_WIDTH = 70;

  /**
   * Values for the theme argument of the deprecated setAppTheme; any value other than METERIAL
   * selects the AppCompat styles.
   */
  public static final int METERIAL = 0;

  public static final int APPCOMPAT = 1;

  /**
   * Sixteen color resource ids, not resolved color values; getRandomColor returns one of these
   * ids.
   */
  private static final int[] OS_RANDOM_COLORS = {
      R.color.os_random_colors_0,
      R.color.os_random_colors_1,
      R.color.os_random_colors_2,
      R.color.os_random_colors_3,
      R.color.os_random_colors_4,
      R.color.os_random_colors_5,
      R.color.os_random_colors_6,
      R.color.os_random_colors_7,
      R.color.os_random_colors_8,
      R.color.os_random_colors_9,
      R.color.os_random_colors_10,
      R.color.os_random_colors_11,
      R.color.os_random_colors_12,
      R.color.os_random_colors_13,
      R.color.os_random_colors_14,
      R.color.os_random_colors_15
  };

  public static final int PLATFORM_MTK = 1;

  public static final int PLATFORM_SPRD = 2;

  /**
   * The bitmap, stream and sampling helpers from here down forward their arguments unchanged to
   * MediaStoreDataSource and return its result.
   */
  public static Bitmap drawable2Bitmap(Context context, Drawable drawable,
      int destinationDensity) {
    return MediaStoreDataSource.drawable2Bitmap(context, drawable, destinationDensity);
  }

  public static Bitmap compressBitmap(Context context, Drawable drawable, int width) {
    return MediaStoreDataSource.compressBitmap(context, drawable, width);
  }

  public static Bitmap drawableToBitmap(Drawable drawable) {
    return MediaStoreDataSource.drawableToBitmap(drawable);
  }

  public static byte[] inputStreamToByteArray(InputStream is) {
    return MediaStoreDataSource.inputStreamToByteArray(is);
  }

  public static InputStream drawable2InputStream(Context context, Drawable d,
      int quality) {
    return MediaStoreDataSource.drawable2InputStream(context, d, quality);
  }

  public static InputStream bitmap2InputStream(Bitmap bm) {
    return MediaStoreDataSource.bitmap2InputStream(bm);
  }

  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
      int reqHeight) {
    return MediaStoreDataSource.calculateInSampleSize(options, reqWidth, reqHeight);
  }

  public static int getHardwareType() {
    return MediaStoreDataSource.getHardwareType();
  }

  /**
   * Calls getOsType up to twice and compares ignoring case: a match with the XOS string yields
   * iconIds[XOS], a match with ITE yields iconIds[ITE], and any other string falls to
   * iconIds[HIOS]. For example, with the property equal to mOsType[XOS] in upper case, mSaveIcon
   * gives its second entry.
   */
  public static int getPlatformIcon(int[] iconIds) {
    return getOsType().equalsIgnoreCase(mOsType[XOS]) ? iconIds[XOS]
        : getOsType().equalsIgnoreCase(mOsType[ITE]) ? iconIds[ITE]
            : iconIds[HIOS];
  }

  /**
   * Used only by the deprecated setAppTheme. An empty or missing OS type returns the Material HIOS
   * theme with an action bar, ignoring both arguments. Otherwise actionBar picks the plain or
   * NoActionBar variant, theme picks Material (METERIAL) or AppCompat (anything else), and any OS
   * type other than HIOS or XOS gets the ITE styles.
   */
  private static int getAppTheme(boolean actionBar, int theme) {
    String osType = getOsType();
    if (TextUtils.isEmpty(osType)) {
      return R.style.OS_Theme_Material_hios;
    } else if (osType.equalsIgnoreCase(mOsType[HIOS])) {
      return actionBar ? (theme == METERIAL ? R.style.OS_Theme_Material_hios
          : R.style.OS_Theme_AppCompat_hios)
          : (theme == METERIAL ? R.style.OS_Theme_Material_hios_NoActionBar
              : R.style.OS_Theme_AppCompat_hios_NoActionBar);
    } else if (osType.equalsIgnoreCase(mOsType[XOS])) {
      return actionBar ? (theme == METERIAL ? R.style.OS_Theme_Material_xos
          : R.style.OS_Theme_AppCompat_xos)
          : (theme == METERIAL ? R.style.OS_Theme_Material_xos_NoActionBar
              : R.style.OS_Theme_AppCompat_xos_NoActionBar);
    } else {
      return actionBar ? (theme == METERIAL ? R.style.OS_Theme_Material_itel
          : R.style.OS_Theme_AppCompat_itel)
          : (theme == METERIAL ? R.style.OS_Theme_Material_itel_NoActionBar
              : R.style.OS_Theme_AppCompat_itel_NoActionBar);
    }
  }

  /**
   * Maps the OS type to one of the three caller themes: empty or missing gives defaultBaseTheme,
   * mOsType[2] (ITE) gives iteBaseTheme, mOsType[1] (XOS) gives xosBaseTheme, and an unknown type
   * also falls back to defaultBaseTheme.
   */
  private static int getAppTheme(int defaultBaseTheme, int xosBaseTheme,
      int iteBaseTheme) {
    String osType = getOsType();
    if (TextUtils.isEmpty(osType)) {
      return defaultBaseTheme;
    } else if (osType.equalsIgnoreCase(mOsType[2])) {
      return iteBaseTheme;
    } else {
      return osType.equalsIgnoreCase(mOsType[1]) ? xosBaseTheme : defaultBaseTheme;
    }
  }

  public static int getReflectFieldInt(String className, String fieldName) {
    return MediaStoreDataSource.getReflectFieldInt(className, fieldName);
  }

  /**
   * ComponentName takes a package then a class, so primaryActivity becomes the package name and
   * secondaryActivity the class name of the single filter. The filter carries no intent action,
   * and the rule is built with true as its last argument.
   */
  public static ActivityRule createActivityRule(String primaryActivity,
      String secondaryActivity) {
    Set<ActivityFilter> filters = new LinkedHashSet<>();
    filters.add(new ActivityFilter(new ComponentName(primaryActivity, secondaryActivity), null));
    return new ActivityRule(null, filters, true);
  }

  /**
   * Divides by the display density and adds 0.5 before truncating, which rounds non-negative
   * results to the nearest integer; for example 110 px at density 3.0 gives 36.67 + 0.5 = 37.17,
   * returned as 37.
   */
  public static int px2dp(Context context, int pxValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (pxValue / scale + 0.5F);
  }

  /**
   * Uses getMetrics, which can leave out system decorations, unlike getRealScreenHeight below,
   * which uses getRealMetrics for the full physical size.
   */
  public static int getScreenHeight(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
    return outMetrics.heightPixels;
  }

  public static int getRealScreenHeight(Context context) {
    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay().getRealMetrics(metrics);
    return metrics.heightPixels;
  }

  public static int getRealScreenWidth(Context context) {
    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay().getRealMetrics(metrics);
    return metrics.widthPixels;
  }

  /**
   * Reads Settings.Secure navigation_mode and treats a missing setting as 0; only the value 2
   * counts as gesture navigation.
   */
  public static boolean isGestureNavigationBarOn(Context context) {
    return Settings.Secure.getInt(context.getContentResolver(),
        "navigation_mode", 0) == 2;
  }

  /**
   * Looks up the framework dimen by name. If the name is not found, getIdentifier returns 0 and
   * getDimensionPixelSize then throws Resources.NotFoundException.
   */
  public static int getNavigationBarHeight(Resources resources) {
    int resourceId = resources
        .getIdentifier("navigation_bar_height", "dimen", "android");
    return resources.getDimensionPixelSize(resourceId);
  }

  /**
   * Same framework-dimen lookup as getNavigationBarHeight, with the same behaviour when the name
   * is missing.
   */
  public static int getStatusBarHeight(Context context) {
    Resources res = context.getResources();
    int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
    return res.getDimensionPixelSize(resourceId);
  }

  /**
   * Overload that takes the tint path rather than the background path.
   */
  public static void setMenuItemSelected(Context context,
      Menu menu, int id) {
    setMenuItemSelected(context, menu, id, false);
  }

  /**
   * Resolves the theme's platform basic color first. It then either gives the item a background
   * built from the two selection drawables or only tints the item with that color.
   */
  public static void setMenuItemSelected(Context context,
      Menu menu, int id, boolean platformBasicColorBg) {
    int customColor = Utils.getOsPlatformBasicColor(context);
    if (platformBasicColorBg) {
      MediaStoreDataSource.setMenuItemSelectedWithBackground(menu, id, customColor,
          R.drawable.os_list_popup_item_selected2,
          R.drawable.os_list_popup_item_selected_space);
    } else {
      MediaStoreDataSource.setMenuItemSelectedTint(menu, id, customColor);
    }
  }

  /**
   * Several static fields call this during class initialization, so it runs before any other
   * method of this class is used.
   */
  public static String getSystemProperties(String key) {
    return MediaStoreDataSource.getSystemProperties(key);
  }

  /**
   * check whether the screen is oled
   */
  public static boolean isOLED() {
    return MediaStoreDataSource.isOLED();
  }

  /**
   * True when the OS-type property reads as non-empty; a null from getOsType also counts as empty.
   */
  public static boolean isInternalPhoneType() {
    return !TextUtils.isEmpty(getOsType());
  }

  /**
   * Uses the class-load snapshot OS_TYPE, with exact, case-sensitive matching against the XOS and
   * ITE strings.
   */
  public static boolean isXOSorITEL() {
    return TextUtils.equals(mOsType[XOS], OS_TYPE) || TextUtils.equals(mOsType[ITE], OS_TYPE);
  }

  /**
   * Calls the hidden static SystemProperties.get through reflection; the receiver passed to invoke
   * is ignored because the method is static. Any exception is printed and null is returned, so
   * callers must expect null as well as an empty string.
   */
  public static String getOsType() {
    String type = null;
    try {
      // 获取SystemProperties类的Class对象
      Class<?> classType = Class.forName("android.os.SystemProperties");
      // 获取SystemProperties的get方法
      Method getMethod = classType.getMethod("get", String.class);
      // 调用get方法，传入参数
      type = (String) getMethod.invoke(classType, "ro.tranos.type");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return type;
  }

  /**
   * Returns -1, which as an ARGB int is opaque white, when the theme does not define OsBgPrimary.
   * It reads typedValue.resourceId, so the attribute has to point at a color resource rather than
   * hold a literal color.
   */
  public static int getOsBgPrimary(Context context) {
    int value = -1;
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = context.getTheme();
    if (theme.resolveAttribute(R.attr.OsBgPrimary, typedValue, true)) {
      value = context.getColor(typedValue.resourceId);
    }
    return value;
  }

  /**
   * Falls back to the HIOS basic color resource when the current theme leaves
   * os_platform_basic_color unset.
   */
  public static int getOsPlatformBasicColor(Context context) {
    return getAttrColor(context, R.attr.os_platform_basic_color,
        R.color.os_platform_basic_color_hios);
  }

  /**
   * Resolves the fallback resource to a color up front, even when the theme supplies the
   * attribute, then delegates to the overload with the arguments reordered.
   */
  public static int getAttrColor(Context context, int attr, int defClrRes) {
    return getAttrColor(attr, context.getColor(defClrRes), context);
  }

  /**
   * resolveAttribute with resolveRefs true follows references to the final value. defClr is
   * replaced only when resolution succeeds, and as in getOsBgPrimary the attribute must end at a
   * color resource id.
   */
  public static int getAttrColor(int attr, int defClr, Context context) {
    int value = defClr;
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = context.getTheme();
    if (theme.resolveAttribute(attr, typedValue, true)) {
      value = context.getColor(typedValue.resourceId);
    }
    return value;
  }

  /**
   * dp convert to px
   *
   * @param context context
   * @param dpValue dp
   * @return px
   */
  @SuppressWarnings("SameParameterValue")
  public static int dp2px(Context context, int dpValue) {
    return MediaStoreDataSource.dp2px(context, dpValue);
  }

  /**
   * sp convert to px
   *
   * @param spValue sp
   * @return px
   */
  @SuppressWarnings("SameParameterValue")
  public static int sp2px(int spValue) {
    return MediaStoreDataSource.sp2px(spValue);
  }

  /**
   * using 24HourFormat or not
   *
   * @param context context
   * @return boolean
   */
  public static boolean is24HourFormat(Context context) {
    return MediaStoreDataSource.is24HourFormat(context);
  }

  /**
   * whether bold text is using
   *
   * @param context context
   * @return boolean
   */
  public static boolean isBoldTextAdjustment(Context context) {
    return MediaStoreDataSource.isBoldTextAdjustment(context);
  }

  /**
   * whether is RTL
   *
   * @return boolean
   */
  public static boolean isRtl() {
    return MediaStoreDataSource.isRtl();
  }

  /**
   * whether is RTL DIGIT
   *
   * @return boolean
   */
  public static boolean isRtlDigit() {
    return MediaStoreDataSource.isRtlDigit();
  }

  /**
   * whether is darkMode
   *
   * @param context context
   * @return boolean
   */
  public static boolean isDarkMode(Context context) {
    return MediaStoreDataSource.isDarkMode(context);
  }

  /**
   * whether screen is portrait
   * * @param context context
   */
  public static boolean isScreenPortrait(Context context) {
    // Reads orientation from the resource configuration, so an undefined or square orientation
    // counts as not portrait.
    return (context.getResources()
        .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
  }

  /**
   * whether window is portrait
   */
  public static boolean isScreenPortrait(Window window) {
    // Rotation constants run 0 to 3 for 0, 90, 180 and 270 degrees. Even values (ROTATION_0,
    // ROTATION_180) therefore count as portrait, and ROTATION_90 (1) or ROTATION_270 (3) as
    // landscape, relative to the display's natural orientation rather than its measured size.
    int rotation = window.getWindowManager().getDefaultDisplay().getRotation();
    return (rotation % 2) == 0;
  }

  /**
   * is TalkBackMode or not
   *
   * @param context context
   * @return boolean
   */
  public static boolean isTalkBackMode(Context context) {
    // Both checks are needed, because accessibility can be enabled without touch exploration being
    // on.
    AccessibilityManager accessibilityManager = (AccessibilityManager) context
        .getSystemService(Context.ACCESSIBILITY_SERVICE);
    return accessibilityManager.isEnabled() && accessibilityManager
        .isTouchExplorationEnabled();
  }

  /**
   * A utility method to override the window background of a dialog. In portrait the
   * gravity of the window is set to bottom, in landscape it is set to center. The window
   * size is not reset to any value.
   *
   * @param context        context
   * @param dialog         the dialog which needs to be customize
   * @param isCancelable   whether is cancelable
   * @param isCanceledAble whether touching the dialog cancels it
   */
  public static void setDialogWindowBackGround(Context context, Dialog dialog,
      boolean isCancelable, boolean isCanceledAble) {
    setDialogWindowBackGround(context, dialog, isCancelable, isCanceledAble, false);
  }

  /**
   * A utility method to override the window background of a dialog. On the inner screen
   * of a fold device the window is centered; otherwise in portrait the gravity of the
   * window is set to bottom, in landscape it is set to center. The window size is not
   * reset to any value.
   *
   * @param context        context
   * @param dialog         the dialog which needs to be customize
   * @param isCancelable   whether is cancelable
   * @param isCanceledAble whether touching the dialog cancels it
   * @param isInput        whether the dialog is input dialog
   */
  public static void setDialogWindowBackGround(Context context, Dialog dialog,
      boolean isCancelable, boolean isCanceledAble, boolean isInput) {

    // The fold layout applies only on an unfolded inner screen when the activity is either not in
    // multi-window mode or embedded side by side. A multi-window activity on the inner screen that
    // is not embedded takes the phone-style path instead.
    if (isFoldInnerScreen(context) && (!isInMultiWindowMode(context)
        || isActivityEmbedded(context))) {

      Drawable background;
      if (isInput) {
        background = ContextCompat.getDrawable(context, R.drawable.os_dialog_input_background_fold);
      } else {
        background = ContextCompat.getDrawable(context, R.drawable.os_dialog_background_fold);
      }
      // Only placement, animation and background are set on this path; the width is left to
      // setDialogWidth.
      dialog.getWindow().setGravity(Gravity.CENTER);
      dialog.getWindow().setWindowAnimations(R.style.OS_Animation_Fold_Dialog);
      dialog.getWindow().setBackgroundDrawable(background);

    } else {
      if (isInput) {
        setInputDialogWindowBackGround(context, dialog.getWindow());
      } else {
        setDialogWindowBackGroundNormal(context, dialog, isCancelable, isCanceledAble);
      }
    }

    // Runs on both paths after the background is chosen, so tapping the decor view cancels the
    // dialog only when both flags allow it.
    overrideDialogDecorViewTouchEvent(context, dialog, isCancelable, isCanceledAble);

    // The window title and its layout-params title are both set to the same string resource.
    dialog.getWindow().setTitle(context.getString(R.string.os_string_fold_dialog_title_verify));
    dialog.getWindow().getAttributes()
        .setTitle(context.getString(R.string.os_string_fold_dialog_title_verify));

  }

  /**
   * The listener captures the two flags when it is installed, so later calls to setCancelable or
   * setCanceledOnTouchOutside do not change its behaviour. With both flags true it consumes every
   * touch that reaches it and cancels a showing dialog on ACTION_UP. Otherwise it returns false
   * and the view handles the event normally. It replaces any touch listener already set on the
   * decor view.
   */
  public static void overrideDialogDecorViewTouchEvent(Context context, Dialog dialog,
      boolean isCancelable, boolean isCanceledAble) {
    dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (isCancelable && isCanceledAble) {
          if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (dialog != null && dialog.isShowing()) {
              dialog.cancel();
            }
          }
          return true;
        }
        return false;
      }
    });
  }

  /**
   * The first setSystemUiVisibility replaces all existing flags with the three layout flags. The
   * value is then read back so the light-navigation-bar bit can be added or cleared on top of it.
   */
  public static void setBottomWindowFeatures(Window window) {
    final View decorView = window.getDecorView();

    // lay the content out behind the status and navigation bars
    final int modification = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    decorView.setSystemUiVisibility(modification);
    final int newDecorViewVis = decorView.getSystemUiVisibility();

    // grab the nightMode bit from the configuration
    int nightModes = decorView.getResources().getConfiguration().uiMode &
        Configuration.UI_MODE_NIGHT_MASK;
    // Masking uiMode with UI_MODE_NIGHT_MASK leaves only the night bits; anything other than
    // UI_MODE_NIGHT_YES, including undefined, is treated as light mode.
    boolean darkMode = nightModes == Configuration.UI_MODE_NIGHT_YES;
    // light navigation bar icons unless in dark mode
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // In dark mode the light-navigation flag is cleared so the bar icons stay light; otherwise
      // it is set so they draw dark over the transparent bar.
      int newVisValue = darkMode ? newDecorViewVis & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR :
          newDecorViewVis | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
      decorView.setSystemUiVisibility(newVisValue);
    }

    // transparent system bars
    int statusBarColor = Color.TRANSPARENT;
    int navigationBarColor = Color.TRANSPARENT;
    window.setStatusBarColor(statusBarColor);
    window.setNavigationBarColor(navigationBarColor);
    // The contrast-enforcement setters exist only from API 29; without them the system may draw a
    // scrim behind the transparent bars.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      window.setNavigationBarContrastEnforced(false);
      window.setStatusBarContrastEnforced(false);
    }

  }

  /**
   * Asks DeviceModeDetector, unlike isFold, which reads a system property.
   */
  public static boolean isDeviceSupportFold() {
    return DeviceModeDetector.getInstance().isFoldSupported();
  }

  /**
   * Determine whether the device folding screen is in the unfolding state
   */
  public static boolean isFoldInnerScreenExpendState(Context context) {
    // unfolded  return true, otherwise return false
    return isFoldInnerScreen(context) && !isActivityEmbedded(context);
  }

  /**
   * Determine whether the device folding screen is in the split-screen state
   */
  public static boolean isFoldInnerScreenSplitState(Context context) {
    // split screen return true, otherwise return false
    return isFoldInnerScreen(context) && isActivityEmbedded(context);
  }

  /**
   * Determine whether the device folds the screen, and pay attention to distinguish
   * it from the split-screen state, generally under this condition, only the split-screen
   * state and the expanded state of the folding screen are considered.
   */
  public static boolean isFoldInnerScreen(Context context) {
    // Real metrics describe the whole display regardless of the window size, so multi-window mode
    // does not shrink the value.
    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay().getRealMetrics(metrics);

    // Converts the shorter physical side to dp by dividing by densityDpi / 160. For example, 1840
    // px at 420 dpi gives 1840 / 2.625 ≈ 701 dp, which passes the 600 dp threshold when the device
    // also supports folding.
    float smallestScreenWidthDpi = Math.min(metrics.widthPixels, metrics.heightPixels)
        / (metrics.densityDpi / 160f);
    return isDeviceSupportFold() && (smallestScreenWidthDpi >= 600);
  }

  /**
   * @return fold support or not
   */
  public static boolean isFold() {
    // Reads the foldable-screen property on every call; true only when it is exactly "1".
    return VALUE_FOLD.equals(getSystemProperties(KEY_FOLD));
  }

  /**
   * Checks only the view's on-screen y, which must be 0. The context must also be in multi-window
   * mode on a display that is not the fold inner screen.
   */
  public static boolean isTopPositionInMultiWindow(Context context, View view) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    return location[1] == 0 && !isFoldInnerScreen(context) && isInMultiWindowMode(context);
  }

  public static boolean isWindowNearByNavigationInMultiWindow(Context context,
      View view) {

    int[] location = new int[2];
    view.getLocationOnScreen(location);
    // Context.getDisplay needs API 30, so below R the result is always false. Otherwise the view
    // must start at x 0 while the display is rotated 270 degrees.
    boolean atLeastR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    boolean navigationAtLeftInMultiWindow =
        atLeastR ? context.getDisplay().getRotation()
            == Surface.ROTATION_270 && location[0] == 0 : false;
    return navigationAtLeftInMultiWindow && !isFoldInnerScreen(context)
        && isInMultiWindowMode(context);
  }

  /**
   * Unwraps up to two ContextThemeWrapper layers to reach an Activity. A context that is neither
   * an Activity nor a wrapper, such as an application context, yields false. A ClassCastException
   * while unwrapping is printed and also yields false.
   */
  public static boolean isInMultiWindowMode(Context context) {
    boolean isInMultiWindowMode = false;
    try {
      if (context instanceof Activity) {
        Activity activity = (Activity) context;
        isInMultiWindowMode = activity.isInMultiWindowMode();
      } else if (context instanceof ContextThemeWrapper) {
        Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
        if (baseContext instanceof Activity) {
          Activity activity = (Activity) baseContext;
          isInMultiWindowMode = activity.isInMultiWindowMode();
        } else if (context instanceof ContextThemeWrapper) {
          Activity activity = (Activity) ((ContextThemeWrapper) baseContext)
              .getBaseContext();
          isInMultiWindowMode = activity.isInMultiWindowMode();
        }
      }
    } catch (ClassCastException exception) {
      exception.printStackTrace();
    }
    return isInMultiWindowMode;
  }

  /**
   * Uses the same two-level unwrap as isInMultiWindowMode and asks DeviceModeDetector whether the
   * activity is shown embedded; the result is false when no activity is reached.
   */
  public static boolean isActivityEmbedded(Context context) {
    boolean isActivityEmbedded = false;
    try {
      if (context instanceof Activity) {
        Activity activity = (Activity) context;
        isActivityEmbedded = DeviceModeDetector.getInstance().isActivityEmbedded(activity);
      } else if (context instanceof ContextThemeWrapper) {
        Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
        if (baseContext instanceof Activity) {
          Activity activity = (Activity) baseContext;
          isActivityEmbedded = DeviceModeDetector.getInstance().isActivityEmbedded(activity);
        } else if (context instanceof ContextThemeWrapper) {
          Activity activity = (Activity) ((ContextThemeWrapper) baseContext)
              .getBaseContext();
          isActivityEmbedded = DeviceModeDetector.getInstance().isActivityEmbedded(activity);
        }
      }
    } catch (ClassCastException exception) {
      exception.printStackTrace();
    }
    return isActivityEmbedded;
  }

  /**
   * Looks up a no-argument isThunderbackWindow method on Configuration by reflection. Where the
   * platform has no such method, the exception is printed and false is returned.
   */
  public static boolean isThunderbackWindowMode(Context context) {
    boolean isThunderbackWindowMode = false;
    try {
      Class<?> classType = Configuration.class;
      Method getMethod = classType.getMethod("isThunderbackWindow");
      isThunderbackWindowMode = (boolean) getMethod
          .invoke(context.getResources().getConfiguration());
    } catch (NoSuchMethodException | IllegalAccessException
        | InvocationTargetException e) {
      e.printStackTrace();
    }
    return isThunderbackWindowMode;
  }

  /**
   * Does nothing for a null or detached view. Focus is requested first because the input method
   * manager works with the focused view.
   */
  public static void showSoftInput(EditText editText) {
    if (editText != null && editText.isAttachedToWindow()) {
      editText.requestFocus();
      InputMethodManager imm = (InputMethodManager) editText.getContext()
          .getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(editText, 0);
    }
  }

  /**
   * Returns a color resource id, not a color value; resolve it with Context.getColor before
   * drawing.
   */
  public static int getRandomColor() {
    return getRandomColor(OS_RANDOM_COLORS);
  }

  /**
   * Throws for a null or empty array. Otherwise it picks a uniform index from 0 to length - 1,
   * using a new Random on each call.
   */
  public static int getRandomColor(int[] colors) {
    if (colors == null || colors.length == 0) {
      throw new RuntimeException("Params error.");
    }
    int number = new Random().nextInt(colors.length);
    return colors[number];
  }

  public static int measureAdapterMaxWidth(Context context, ListAdapter adapter) {
    final Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    final int widthPixels = metrics.widthPixels;
    // The fold-specific maximum applies only on the unfolded inner screen outside multi-window
    // mode.
    final int maxWidthres = isFoldInnerScreen(context) && !isInMultiWindowMode(context)
        ? R.dimen.os_foot_bar_popup_item_max_width_fold_device
        : R.dimen.os_foot_bar_popup_item_max_width;
    // When the dimension would reach the screen width, the cap becomes the width minus 16 dp
    // instead; for example, a 1080 px wide screen at density 2.75 gives 1080 - 44 = 1036 px.
    final int maxWidth = resources.getDimensionPixelSize(maxWidthres) >= widthPixels
        ? (int) (widthPixels - TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, metrics))
        : resources.getDimensionPixelSize(maxWidthres);
    return measureAdapterMaxWidth(adapter, maxWidth);
  }

  /**
   * Measures every item with unconstrained specs. It returns the widest measured width, 0 for an
   * empty adapter, or maxWidth as soon as any item reaches it, skipping the remaining items.
   */
  public static int measureAdapterMaxWidth(ListAdapter adapter, int maxWidth) {
    int maxWidthValue = 0;
    View itemView = null;
    int itemType = 0;

    final int widthMeasureSpec =
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    final int heightMeasureSpec =
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    final int count = adapter.getCount();
    for (int i = 0; i < count; i++) {
      final int positionType = adapter.getItemViewType(i);
      // A view is reused as convertView only while consecutive items share a view type; on a type
      // change it is dropped so the adapter never receives a view of the wrong type. itemView
      // starts null, so the first item gets no convertView.
      if (positionType != itemType) {
        itemType = positionType;
        itemView = null;
      }

      itemView = adapter.getView(i, itemView, null);
      itemView.measure(widthMeasureSpec, heightMeasureSpec);

      final int itemWidth = itemView.getMeasuredWidth();
      if (itemWidth >= maxWidth) {
        return maxWidth;
      } else if (itemWidth > maxWidthValue) {
        maxWidthValue = itemWidth;
      }

    }
    return maxWidthValue;
  }

  public static void setAppTheme(Context context, int defaultTheme,
      int xosTheme, int iteTheme, boolean noForcePaddingInsets, boolean setInset) {
    // setTheme comes first so the overlays below land on the chosen base. Each applyStyle call
    // passes force true, so later styles override attributes set by earlier ones: OLED, then
    // curve, then no-force-padding, then the rotation styles.
    context.setTheme(getAppTheme(defaultTheme, xosTheme, iteTheme));

    //Set for water-drop screen
    if ((context instanceof ContextThemeWrapper)
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      Resources.Theme theme = context.getTheme();
      boolean isWaterfallScreen = isWaterfallScreen(context);
      boolean isOled = isOLED();

      if (isOled) {
        theme.applyStyle(R.style.OSThemOled, true);
      }

      if (isWaterfallScreen) {
        theme.applyStyle(R.style.OsCurseSupport, true);
        // drop the forced action bar padding when requested
        if (noForcePaddingInsets) {
          theme.applyStyle(R.style.actionbar_no_force_padding, true);
        }

        // Passes noForcePaddingInsets straight through. True selects the no_force_padding rotation
        // styles; false selects the plain ones, with RTL variants for 90 and 270 degrees.
        setCustomStylesValues(context, theme, noForcePaddingInsets);

        if (setInset) {
          setWindowInset(context);
        }
      }

    }
  }

  /**
   * Defaults setInset to true.
   */
  public static void setAppTheme(Context context, int defaultTheme,
      int xosTheme, int iteTheme, boolean noForcePaddingInsets) {
    setAppTheme(context, defaultTheme, xosTheme, iteTheme,
        noForcePaddingInsets, true);
  }

  /**
   * Defaults both noForcePaddingInsets and setInset to true.
   */
  public static void setAppTheme(Context context, int defaultTheme,
      int xosTheme, int iteTheme) {

    setAppTheme(context, defaultTheme, xosTheme, iteTheme, true);
  }

  /**
   * Picks one of the fixed styles from the OS type and the two arguments, and applies no OLED or
   * waterfall overlays.
   */
  @Deprecated
  public static void setAppTheme(Context context, boolean actionBar, int theme) {
    int appTheme = getAppTheme(actionBar, theme);
    context.setTheme(appTheme);
  }

  // Android 11
  public static void setWindowInset(Context context) {
    // Only an Activity's window can be reached, and WindowInsets.Builder.setInsets and
    // Context.getDisplay need API 30, so both cases return without installing anything.
    if (!(context instanceof Activity)) {
      return;
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      return;
    }

    Activity activity = (Activity) context;
    Window window = activity.getWindow();
    View rootView = window.getDecorView();
    // Replaces any insets listener already on the decor view and rewrites the system-bar and
    // cutout insets on each pass according to rotation. At 90 degrees only top and right remain,
    // with right set to 0 under gesture navigation. At 270 degrees only left and top remain, with
    // left set to 0 under gesture navigation. Otherwise the insets for the WindowInsets.Side.all()
    // mask keep only top and bottom. The result goes to the view's own onApplyWindowInsets so
    // normal inset handling still runs.
    rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
      @Override
      public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        if (context == null) {
          return insets;
        }
        final Insets imeInset = insets.getInsets(WindowInsets.Side.all());
        Display canvasDisplay = context.getDisplay();
        final boolean isGestureNavigationMode = isGestureNavigationBarOn(context);
        // When the context has no display, the insets pass through unchanged.
        if (canvasDisplay != null) {
          if (canvasDisplay.getRotation() == Surface.ROTATION_90) {
            int systemMask = WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout();
            insets = new WindowInsets.Builder(insets).setInsets(systemMask, Insets
                .of(0, imeInset.top, isGestureNavigationMode ? 0 : imeInset.right, 0)).build();
          } else if (canvasDisplay.getRotation() == Surface.ROTATION_270) {
            int systemMask = WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout();
            insets = new WindowInsets.Builder(insets).setInsets(systemMask, Insets
                .of(isGestureNavigationMode ? 0 : imeInset.left, imeInset.top, 0, 0)).build();
          } else {
            insets = new WindowInsets.Builder(insets).setInsets(WindowInsets.Side.all(), Insets
                .of(0, imeInset.top, 0, imeInset.bottom)).build();
          }
        }
        return v.onApplyWindowInsets(insets);
      }
    });
  }

  /**
   * Acts only for an Activity with a window on R and above. Rotation picks a curve style and a
   * popup-menu style, and the popup style is applied last so it wins over any attributes the two
   * share.
   */
  private static void setCustomStylesValues(
      Context context,
      Resources.Theme theme,
      boolean setPaddingInsets
  ) {
    if (context instanceof Activity) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        if (window == null) {
          return;
        }
        int rotation = context.getDisplay().getRotation();
        int customAttrsResId = 0;

        switch (rotation) {
          //Rotation 90 Degree
          case Surface.ROTATION_90:
            // With setPaddingInsets false, the RTL flag picks between the mirrored and the plain
            // 90-degree curve; with it true, the no-force-padding style is used whatever the
            // layout direction.
            theme.applyStyle(!setPaddingInsets ? isRtl() ? R.style.OSThemeCurve_90_RTL :
                R.style.OSThemeCurve_90 : R.style.OSThemeCurve_90_no_force_padding, true);
            customAttrsResId = R.style.popup_menu_curse_90;
            break;
          //Rotation 270 Degree
          case Surface.ROTATION_270:
            theme.applyStyle(!setPaddingInsets ? isRtl() ? R.style.OSThemeCurve_270_RTL :
                R.style.OSThemeCurve_270 : R.style.OSThemeCurve_270_no_force_padding, true);
            customAttrsResId = R.style.popup_menu_curse_270;
            break;
          // ROTATION_0, ROTATION_180 and any unexpected value share this branch.
          case Surface.ROTATION_0:
          case Surface.ROTATION_180:
          default:
            theme.applyStyle(!setPaddingInsets ? R.style.OSThemeCurve_0_180 :
                R.style.OSThemeCurve_0_180_no_force_padding, true);
            customAttrsResId = R.style.popup_menu_curse;
            break;
        }
        theme.applyStyle(customAttrsResId, true);
      }
    }
  }

  /**
   * Sets the width from the display state. On the unfolded inner screen, when full screen or
   * embedded, it uses a fixed fold dimension. In landscape outside multi-window mode it uses 60%
   * of the display width, and in every other case the full display width.
   */
  public static void setDialogWidth(Dialog dialog) {
    Context context = dialog.getContext();
    WindowManager.LayoutParams lp;
    if (isFoldInnerScreen(context) && (!isInMultiWindowMode(context) || isActivityEmbedded(
        context))) {
      lp = dialog.getWindow().getAttributes();
      lp.width = context.getResources().getDimensionPixelSize(R.dimen.os_dialog_fold_width);

    } else {
      lp = dialog.getWindow().getAttributes();
      // The condition reduces to landscape and not in multi-window mode, since the second
      // isScreenPortrait check is false whenever the first part holds; for example, a 2400 px wide
      // landscape display gives 1440 px.
      if (!isScreenPortrait(context) && (isScreenPortrait(context)
          || !isInMultiWindowMode(context))) {
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.6f);
      } else {
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // A width of 70 px or less is taken as unusable, and the configuration's screenWidthDp is
        // converted to pixels instead.
        if (lp.width <= DIALOG_WINDOW_ERROR_WIDTH) {
          lp.width = dp2px(context, context.getResources().getConfiguration().screenWidthDp);
        }
      }

    }
    dialog.getWindow().setAttributes(lp);
  }

  /**
   * A null dialog is logged and ignored. Portrait docks the window at the bottom, and the
   * background follows gesture navigation (nav_gone variants) and waterfall screens (curve
   * variants), four combinations in all. Landscape centers the window with the land background,
   * curved on a waterfall screen.
   */
  public static void setDialogWindowBackGroundNormal(Context context,
      Dialog dialog, boolean isCancelable, boolean isCanceledAble) {
    // Sanity check to see if the dialog is null
    if (dialog == null) {
      Log.i(TAG, "setDialogWindowBackGround dialog null return");
      return;
    }
    final boolean waterFall = isWaterfallScreen(context);
    Drawable background;
    final Resources resources = context.getResources();
    if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      if (isGestureNavigationBarOn(context)) {
        background = ContextCompat.getDrawable(context,
            waterFall ? R.drawable.os_dialog_background_nav_gone_curve
                : R.drawable.os_dialog_background_nav_gone);
      } else {
        background = ContextCompat.getDrawable(context,
            waterFall ? R.drawable.os_dialog_background_curve : R.drawable.os_dialog_background);
      }
      dialog.getWindow().setGravity(Gravity.BOTTOM);
    } else {
      background = ContextCompat.getDrawable(context,
          waterFall ? R.drawable.os_dialog_background_land_curve
              : R.drawable.os_dialog_background_land);
      dialog.getWindow().setGravity(Gravity.CENTER);
    }
    dialog.getWindow().setBackgroundDrawable(background);
  }

  /**
   * setInputDialogWindowBackGround
   *
   * @param context context
   * @param window  window
   */
  public static void setInputDialogWindowBackGround(Context context, Window window) {

    // Sanity check to see if the window is null
    if (window == null) {
      Log.i(TAG, "setDialogWindowBackGround window null return");
      return;
    }
    // Makes the same choices as setDialogWindowBackGroundNormal but works on a bare Window and
    // uses the input-dialog drawables in portrait; landscape shares the ordinary dialog's land
    // drawables.
    final boolean waterFall = isWaterfallScreen(context);
    Drawable background;
    final Resources resources = context.getResources();
    if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      if (isGestureNavigationBarOn(context)) {
        background = ContextCompat.getDrawable(context,
            waterFall ? R.drawable.os_input_dialog_background_nav_gone_curve
                : R.drawable.os_input_dialog_background_nav_gone);
      } else {
        background = ContextCompat.getDrawable(context,
            waterFall ? R.drawable.os_input_dialog_background_curve
                : R.drawable.os_input_dialog_background);
      }
      window.setGravity(Gravity.BOTTOM);
    } else {
      background = ContextCompat.getDrawable(context,
          waterFall ? R.drawable.os_dialog_background_land_curve
              : R.drawable.os_dialog_background_land);
      window.setGravity(Gravity.CENTER);
    }
    window.setBackgroundDrawable(background);
  }

  public static float measureTextHeight(Paint paint) {
    return MediaStoreDataSource.measureTextHeight(paint);
  }

  /**
   * Uses the same two-level unwrap as isInMultiWindowMode; returns null when no Activity is
   * reached or a ClassCastException is caught and printed.
   */
  public static Activity transformContext(Context context) {
    Activity activity = null;
    try {
      if (context instanceof Activity) {
        activity = (Activity) context;
      } else if (context instanceof ContextThemeWrapper) {
        Context baseContext = ((ContextThemeWrapper) context).getBaseContext();
        if (baseContext instanceof Activity) {
          activity = (Activity) baseContext;
        } else if (context instanceof ContextThemeWrapper) {
          activity = (Activity) ((ContextThemeWrapper) baseContext).getBaseContext();
        }
      }
    } catch (ClassCastException exception) {
      exception.printStackTrace();
    }
    return activity;
  }

  /**
   * The dialog-background helpers and setAppTheme call this on each use rather than keeping the
   * result.
   */
  public static boolean isWaterfallScreen(Context context) {
    return MediaStoreDataSource.isWaterfallScreen(context);
  }

  /**
   * @return the class of that name, or null when it cannot be loaded
   */
  public static Class getClass(String className) {
    // LinkageError is caught as well, which covers a class that is found but fails to link or
    // initialize; both failures log a warning and return null.
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException | LinkageError e) {
      Log.w(TAG, "getClass fail: " + className, e);
      return null;
    }
  }

  /**
   * @return the declared field made accessible, or null when the class is null or has no such field
   */
  public static java.lang.reflect.Field getDeclaredField(Class clazz, String fieldName) {
    // getDeclaredField searches only the given class, not its superclasses. A RuntimeException
    // from making the field accessible is also logged and returns null.
    if (clazz == null) {
      return null;
    }
    try {
      java.lang.reflect.Field field = clazz.getDeclaredField(fieldName);
      field.setAccessible(true);
      return field;
    } catch (NoSuchFieldException | RuntimeException e) {
      Log.w(TAG, "getDeclaredField fail: " + fieldName, e);
      return null;
    }
  }

  /**
   * @return the declared method made accessible, or null when the class is null or has no such method
   */
  public static Method getMethod(Class clazz, String methodName, Class... parameterTypes) {
    // As with getDeclaredField, only methods declared on clazz itself are found, and
    // parameterTypes must match exactly; failures log a warning and return null.
    if (clazz == null) {
      return null;
    }
    try {
      Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
      method.setAccessible(true);
      return method;
    } catch (NoSuchMethodException | RuntimeException e) {
      Log.w(TAG, "getMethod fail: " + methodName, e);
      return null;
    }
  }

  /**
   * Large screen: the smallest width is at least 600dp (tablets, unfolded foldables).
   */
  public static boolean isLargeScreen(Context context) {
    // Uses the configuration's smallestScreenWidthDp, which can shrink with the window in
    // multi-window mode, unlike isFoldInnerScreen, which measures the real display.
    return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
  }

  /**
   * Pad device: the build declares the tablet characteristic.
   */
  public static boolean isRefsPadValue(Context context) {
    // A plain substring test on the characteristics property; a null property gives false.
    String characteristics = getSystemProperties("ro.build.characteristics");
    return characteristics != null && characteristics.contains("tablet");
  }

  public static boolean isScreenLandscape(Context context) {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  /**
   * @param dimenId a dimen resource declared with format="float"
   */
  public static float getFloatValue(Context context, int dimenId) {
    TypedValue value = new TypedValue();
    // resolveRefs true follows references, and getFloat reinterprets the stored data as a float,
    // so the resource must be stored as a float.
    context.getResources().getValue(dimenId, value, true);
    return value.getFloat();
  }

  /**
   * Second home: the context shows on a display other than the default one (for example the
   * outer screen of a flip phone), where text is sized for a fixed density.
   */
  public static boolean isSecondHome(Context context) {
    // Context.getDisplay exists only from API 30, so earlier versions report false.
    if (!ATLEAT_R) {
      return false;
    }
    try {
      Display display = context.getDisplay();
      return display != null && display.getDisplayId() != Display.DEFAULT_DISPLAY;
    } catch (UnsupportedOperationException e) {
      // a context not associated with a display
      return false;
    }
  }
}
