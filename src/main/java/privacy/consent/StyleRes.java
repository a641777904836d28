/*
 * Integer constants; as compile-time constants their values are inlined into callers.
 */
package privacy.consent;

public final class StyleRes {
  public static final int fallbackStyle = 2131756220;
  public static final int dialogTheme = 2131756222;
}
