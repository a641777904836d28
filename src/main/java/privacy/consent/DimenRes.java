/*
 * Integer constant; as a compile-time constant its value is inlined into callers.
 */
package privacy.consent;

public final class DimenRes {
  public static final int dialogWidth = 2131100345;
}
