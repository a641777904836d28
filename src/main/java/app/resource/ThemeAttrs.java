/*
 * Holds style resource ids as constants and cannot be instantiated. The Default group names the
 * AppCompat variant of each theme, and the Alt group the Material variant.
 */
package app.resource;

import com.transsion.filemanagerx.R;

/**
 * The theme sets that ThemeUtilsKt hands to Utils.setAppTheme, each as the HiOS, XOS and itel
 * theme; the themes follow the system's night mode.
 */
public final class ThemeAttrs {
    /**
     * In each group, the materialTheme field holds the hios style, colorAccent the xos style and
     * splashKey the itel style.
     */
    public static final int materialThemeDefault = R.style.OS_Theme_AppCompat_hios_NoActionBar;
    public static final int colorAccentDefault = R.style.OS_Theme_AppCompat_xos_NoActionBar;
    public static final int splashKeyDefault = R.style.OS_Theme_AppCompat_itel_NoActionBar;
    public static final int materialThemeAlt = R.style.OS_Theme_Material_hios_NoActionBar;
    public static final int colorAccentAlt = R.style.OS_Theme_Material_xos_NoActionBar;
    public static final int splashKeyAlt = R.style.OS_Theme_Material_itel_NoActionBar;
    /**
     * Light and Dark reuse the Default ids, so choosing either of them yields the same AppCompat
     * style as Default.
     */
    public static final int materialThemeLight = materialThemeDefault;
    public static final int colorAccentLight = colorAccentDefault;
    public static final int splashKeyLight = splashKeyDefault;
    public static final int materialThemeDark = materialThemeDefault;
    public static final int colorAccentDark = colorAccentDefault;
    public static final int splashKeyDark = splashKeyDefault;

    private ThemeAttrs() {
    }
}
