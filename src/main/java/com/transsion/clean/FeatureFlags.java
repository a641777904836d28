/*
 * Holds one mutable static switch, which is false until some code sets it.
 */
package com.transsion.clean;

/** Build switches of the result page. */
public final class FeatureFlags {
    /** The power-save result says "no apps" in its first line too when nothing was stopped. */
    public static boolean enabled;

    private FeatureFlags() {
    }
}
