/*
 * Holds one integer resource id as a compile-time constant.
 */
package app.oneid;

public final class OneIdResources {
    public static final int resourceId = 2131689751;
}
