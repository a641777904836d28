/*
 * Exposes a single raw resource id through one static field.
 */
package app.res2;

import com.transsion.filemanagerx.R;

public final class ResIds {
    public static final int resId = R.raw.puma_chill;
}
