// Stand-in for the helper class of the maker's widget library that com.transsion.widgetslib.util.Utils
// forwards to (not in the first commit, not served): bitmaps, unit conversion, system properties and
// display checks, written from Utils' calls.
package widgetutils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public final class MediaStoreDataSource {
    /** Indexed by Utils.HIOS, Utils.XOS and Utils.ITE. */
    public static final String[] OS_TYPES = {"hios", "xos", "itel"};
    public static final boolean IS_4D_VIBRATE_SUPPORT = "1".equals(getSystemProperties("ro.tran_4d_vibrate.support"));

    private MediaStoreDataSource() {
    }

    public static Bitmap drawable2Bitmap(Context context, Drawable drawable, int destinationDensity) {
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap != null) {
            bitmap.setDensity(destinationDensity);
        }
        return bitmap;
    }

    public static Bitmap compressBitmap(Context context, Drawable drawable, int width) {
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap == null || bitmap.getWidth() <= width) {
            return bitmap;
        }
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static byte[] inputStreamToByteArray(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = is.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    public static InputStream drawable2InputStream(Context context, Drawable d, int quality) {
        Bitmap bitmap = drawableToBitmap(d);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    public static InputStream bitmap2InputStream(Bitmap bm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        while (options.outHeight / (sampleSize * 2) >= reqHeight && options.outWidth / (sampleSize * 2) >= reqWidth) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /** 1 for MTK, 2 for SPRD (Utils.PLATFORM_MTK / PLATFORM_SPRD), 0 otherwise. */
    public static int getHardwareType() {
        String hardware = Build.HARDWARE.toLowerCase(Locale.ROOT);
        return hardware.startsWith("mt") ? 1 : hardware.startsWith("sp") || hardware.startsWith("ums") ? 2 : 0;
    }

    public static int getReflectFieldInt(String className, String fieldName) {
        try {
            return Class.forName(className).getField(fieldName).getInt(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return -1;
        }
    }

    public static void setMenuItemSelectedWithBackground(Menu menu, int id, int color, int selectedBackground, int spaceBackground) {
        setMenuItemSelectedTint(menu, id, color);
    }

    public static void setMenuItemSelectedTint(Menu menu, int id, int color) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon = icon.mutate();
                if (item.getItemId() == id) {
                    icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                } else {
                    icon.clearColorFilter();
                }
            }
        }
    }

    public static String getSystemProperties(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }

    public static boolean isOLED() {
        return "1".equals(getSystemProperties("ro.tran_oled.support"));
    }

    public static int dp2px(Context context, int dpValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int sp2px(int spValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Resources.getSystem().getDisplayMetrics()) + 0.5f);
    }

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    public static boolean isBoldTextAdjustment(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && context.getResources().getConfiguration().fontWeightAdjustment > 0;
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Arabic, Persian and Urdu write their digits right to left too. */
    public static boolean isRtlDigit() {
        String language = Locale.getDefault().getLanguage();
        return "ar".equals(language) || "fa".equals(language) || "ur".equals(language);
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static float measureTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    public static boolean isWaterfallScreen(Context context) {
        return "1".equals(getSystemProperties("ro.tran_waterfall.support"))
                || Settings.Global.getInt(context.getContentResolver(), "waterfall_display", 0) == 1;
    }
}
