/*
 * Holds three fixed integer color identifiers that are set once when the class initializes and
 * never change afterward.
 */
package app.resource2;

public final class ColorRes {
   public static final int colorFirst;
   public static final int colorSecond;
   public static final int colorThird;

   static {
      colorFirst = 2131034739;
      colorSecond = 2131034830;
      colorThird = 2131034882;
   }
}
