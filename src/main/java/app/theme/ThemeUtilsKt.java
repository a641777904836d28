/*
 * Applies a theme to an activity by passing one set of three ThemeAttrs values, the material
 * theme, accent color and splash key, to Utils.setAppTheme. Each function uses one fixed set,
 * except applyThemeForMode, which chooses between two.
 */
package app.theme;

import android.app.Activity;

import app.device.DeviceHelper;

import app.resource.ThemeAttrs;

import com.transsion.widgetslib.util.Utils;

import kotlin.jvm.internal.Intrinsics;

/**
 * 应用主题扩展工具
 */
public final class ThemeUtilsKt {

    /** 根据 DeviceHelper 的判断在两套主题资源中选择一套 */
    public static final void applyThemeForMode(Activity $this$applyThemeForMode) {
        // The $this$ parameter is the receiver of a Kotlin extension function, and a null activity
        // fails here before any theme is set.
        Intrinsics.checkNotNullParameter($this$applyThemeForMode, "<this>");
        int materialTheme;
        int colorAccent;
        int splashKey;
        // All three values always come from the same set, so a device gets either the whole alt
        // set or the whole default set, never a mix.
        if (DeviceHelper.INSTANCE.isDragDropSupported()) {
            materialTheme = ThemeAttrs.materialThemeAlt;
            colorAccent = ThemeAttrs.colorAccentAlt;
            splashKey = ThemeAttrs.splashKeyAlt;
        } else {
            materialTheme = ThemeAttrs.materialThemeDefault;
            colorAccent = ThemeAttrs.colorAccentDefault;
            splashKey = ThemeAttrs.splashKeyDefault;
        }
        Utils.setAppTheme($this$applyThemeForMode, materialTheme, colorAccent, splashKey);
    }

    /**
     * Uses the light set whatever the device check would return.
     */
    public static final void applyLightTheme(Activity $this$applyLightTheme) {
        Intrinsics.checkNotNullParameter($this$applyLightTheme, "<this>");
        Utils.setAppTheme($this$applyLightTheme, ThemeAttrs.materialThemeLight, ThemeAttrs.colorAccentLight, ThemeAttrs.splashKeyLight);
    }

    /**
     * Uses the dark set whatever the device check would return.
     */
    public static final void applyDarkTheme(Activity $this$applyDarkTheme) {
        Intrinsics.checkNotNullParameter($this$applyDarkTheme, "<this>");
        Utils.setAppTheme($this$applyDarkTheme, ThemeAttrs.materialThemeDark, ThemeAttrs.colorAccentDark, ThemeAttrs.splashKeyDark);
    }
}
