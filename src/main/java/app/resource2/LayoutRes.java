/*
 * Holds a single layout identifier that is set once during class initialization.
 */
package app.resource2;

public final class LayoutRes {
   public static final int layoutMain;

   static {
      layoutMain = 2131427516;
   }
}
