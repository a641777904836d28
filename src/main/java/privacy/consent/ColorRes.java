/*
 * Integer constant; as a compile-time constant its value is inlined into callers.
 */
package privacy.consent;

public final class ColorRes {
  public static final int defaultLinkColor = 2131034844;
}
