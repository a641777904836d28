/*
 * Integer constants that are compile-time constants, so each value is inlined into every caller.
 */
package privacy.consent;

public final class LayoutRes {
  public static final int padLayout = 2131427517;
  public static final int padLandscapeLayout = 2131427518;
  public static final int phoneLandscapeLayout = 2131427519;
  public static final int phoneLayout = 2131427520;
}
