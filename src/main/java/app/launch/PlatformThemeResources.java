/*
 * Resolves theme resource ids for the running OS brand once, during class initialization, and
 * serves them through getters on a singleton. Every value is fixed when the class loads, so the
 * getters never reread OSUtils.getOsBrand().
 */
package app.launch;

import com.transsion.filemanagerx.R;

import kotlin.jvm.internal.Intrinsics;

public final class PlatformThemeResources {
    public static final PlatformThemeResources INSTANCE = new PlatformThemeResources();

    private PlatformThemeResources() {}

    /**
     * Static initializers run in textual order, so this field is set before the static block
     * below; xos devices get the xos check animation, all others the default one.
     */
    private static final int checkIconRes =
            Intrinsics.areEqual(OSUtils.getOsBrand(), "xos") ?
                    R.drawable.btn_single_check_anim_white_xos :
                    R.drawable.btn_single_check_anim_white;
                 
    private static final int basicColorRes;
    private static final int footBarColorRes;
    private static final int footBarBgColorRes;
    private static final int immersionColorRes;

    /* ------------------------------------------------------------------
     * STATIC INITIALIZATION BLOCK
     * ------------------------------------------------------------------ */
    static {
        String os = OSUtils.getOsBrand();

        // Three-way choice: "HIOS" gets the hios color, "xos" the xos color, and any other brand,
        // including "ITEL", the itel color.
        basicColorRes = Intrinsics.areEqual(os, "HIOS") ?
                R.color.os_platform_basic_color_hios :
                Intrinsics.areEqual(os, "xos") ?
                        R.color.os_platform_basic_color_xos :
                        R.color.os_platform_basic_color_itel;

        // These three colors have only two variants: "HIOS" picks hios, and every other brand,
        // "ITEL" included, picks the xos resources.
        footBarColorRes =
                Intrinsics.areEqual(OSUtils.getOsBrand(), "HIOS")
                        ? R.color.hios_foot_operation_bar_color
                        : R.color.xos_foot_operation_bar_color;

        footBarBgColorRes =
                Intrinsics.areEqual(OSUtils.getOsBrand(), "HIOS")
                        ? R.color.hios_foot_operation_bar_bg_color
                        : R.color.xos_foot_operation_bar_bg_color;

        immersionColorRes =
                Intrinsics.areEqual(OSUtils.getOsBrand(), "HIOS")
                        ? R.color.hios_immersion_color
                        : R.color.xos_immersion_color;
    }

    /* ------------------------------------------------------------------
     * PUBLIC GETTERS
     * ------------------------------------------------------------------ */
    public int getCheckIconRes() { return checkIconRes; }
    public int getFootBarColor() { return footBarColorRes; }
    public int getFootBarBgColor() { return footBarBgColorRes; }
    public int getImmersionColor() { return immersionColorRes; }
    public int getBasicColor() { return basicColorRes; }
}
