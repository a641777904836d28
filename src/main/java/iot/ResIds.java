/*
 * Holds one fixed integer resource ID as a compile-time constant.
 */
package iot;

public final class ResIds {
    public static final int resId = 2131165511;
}
