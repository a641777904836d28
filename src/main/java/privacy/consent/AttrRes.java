/*
 * Integer constants that are compile-time constants, so their values are inlined into callers.
 */
package privacy.consent;

public final class AttrRes {
  public static final int dialogStyleAttr = 2130903624;
  public static final int linkColorAttr = 2130903371;
}
