/*
 * Resolves a theme attribute through a Context's theme and reads the resource id or dimension it
 * refers to. On the errors it catches, it falls back to an unfilled value or zero.
 */
package app.log;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public final class ThemeAttrUtils {
    public static final ThemeAttrUtils INSTANCE = new ThemeAttrUtils();

    private ThemeAttrUtils() {
    }

    public static final int getThemeResourceId(Context context, int attr) {
        return resolveThemeAttr(context, attr).resourceId;
    }

    public static final TypedValue resolveThemeAttr(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        try {
            try {
                // References are followed to the final value. On any failure, the TypedValue is
                // returned as created, so its resourceId stays 0.
                context.getTheme().resolveAttribute(attr, typedValue, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable unused) {
            return typedValue;
        }
        return typedValue;
    }

    public static final int getDimensionFromAttr(Resources resources, Context context, int attr) {
        int dimension;
        if (context == null) {
            return 0;
        }
        try {
            // The dimension is truncated to an int. An id the resources cannot find, such as 0
            // from an unresolved attribute, yields 0.
            dimension = (int) resources.getDimension(getThemeResourceId(context, attr));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            dimension = 0;
        }
        return dimension;
    }
}
