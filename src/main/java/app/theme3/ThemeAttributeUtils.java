package app.theme3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import compat.ResourceLoader;

public class ThemeAttributeUtils {
  /**
   * Prefers loading the referenced resource through ResourceLoader. It falls back to the typed
   * array when the attribute is unset, is not a resource reference (id 0), or the loader returns
   * null.
   */
  public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index) {
    if (typedArray.hasValue(index)) {
      int colorResId = typedArray.getResourceId(index, 0);
      if (colorResId != 0) {
        ColorStateList sl = ResourceLoader.getColorStateList(context, colorResId);
        if (sl != null) {
          return sl;
        }
      }
    }

    return typedArray.getColorStateList(index);
  }

  /* Same as getColorStateList(Context, TypedArray, int), reading from a TintTypedArray.
   * Falls back to tintTypedArray.getColorStateList(index) when no color resource could be loaded.
   **/
  public static ColorStateList getColorStateListCompat(
      Context context, TintTypedArray tintTypedArray, int index) {
    if (tintTypedArray.hasValue(index)) {
      int colorResId = tintTypedArray.getResourceId(index, 0);
      if (colorResId != 0) {
        ColorStateList sl = ResourceLoader.getColorStateList(context, colorResId);
        if (sl != null) {
          return sl;
        }
      }
    }

    return tintTypedArray.getColorStateList(index);
  }

  public static int getDimensionPixelSize(
      Context context, TypedArray typedArray, int index, int defaultValue) {
    TypedValue value = new TypedValue();
    // A ?attr theme reference cannot be read by TypedArray.getDimensionPixelSize, which would
    // throw. So it is resolved against the context's theme instead.
    if (typedArray.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
      TypedArray a =
          context.getTheme().obtainStyledAttributes(new int[]{value.data});
      int originalValue = a.getDimensionPixelSize(0, defaultValue);
      // Recycled right after the read, because the array must not be used once recycled.
      a.recycle();
      return originalValue;
    } else {
      return typedArray.getDimensionPixelSize(index, defaultValue);
    }
  }

  /**
   * Same lookup order as getColorStateList, with the typed array's own drawable as the fallback.
   */
  public static Drawable getDrawable(Context context, TypedArray a, int index) {
    if (a.hasValue(index)) {
      int resourceId = a.getResourceId(index, 0);
      if (resourceId != 0) {
        Drawable value = ResourceLoader.getDrawable(context, resourceId);
        if (value != null) {
          return value;
        }
      }
    }

    return a.getDrawable(index);
  }

  /**
   * Returns the index if the typed array has a value there, else the fallback index.
   */
  static int getAttrIndexOrDefault(
      TypedArray typedArray, int index, int fallbackIndex) {
    // The fallback index is returned without checking whether it has a value either.
    return typedArray.hasValue(index) ? index : fallbackIndex;
  }

  public static TextAppearanceStyle getTextAppearance(
      Context context, TypedArray attributes, int index) {
    if (attributes.hasValue(index)) {
      int resourceId = attributes.getResourceId(index, 0);
      if (resourceId != 0) {
        return new TextAppearanceStyle(context, resourceId);
      }
    }
    // Returns null when the attribute is unset or is not a resource reference, so callers must
    // handle null.
    return null;
  }

  /**
   * Returns true if fontSize scale demands large UI sized (large and extra-large)
   *
   * @param context The app's context
   * @return True if font scale is large enough to require large UI sizes.
   */
  public static boolean isLargeFontScale(Context context) {
    // Inclusive threshold: a fontScale of exactly 1.3 counts as large, while 1.29 does not.
    final float threshold = 1.3f;
    return context.getResources().getConfiguration().fontScale >= threshold;
  }

  /**
   * Returns true if fontSize scale demands extra-large UI sizes
   *
   * @param context The app's context
   * @return True if font scale is large enough to require extra-large UI sizes.
   */
  public static boolean isExtraLargeFontScale(Context context) {
    // A fontScale of 2.0 or more is extra large, and it also satisfies isLargeFontScale.
    final float threshold = 2.0f;
    return context.getResources().getConfiguration().fontScale >= threshold;
  }
}
