/*
 * Integer constants that are compile-time constants, so their values are inlined into callers.
 */
package privacy.consent;

public final class DrawableRes {
  public static final int dialogBackground = 2131165662;
  public static final int portraitDialogBackground = 2131165717;
}
