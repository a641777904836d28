/*
 * Holds three view identifiers assigned in a static block, so they are final but are not
 * compile-time constants.
 */
package app.resource2;

public final class IdRes {
   public static final int viewIdFirst;
   public static final int viewIdSecond;
   public static final int viewIdThird;

   static {
      viewIdFirst = 2131231350;
      viewIdSecond = 2131231353;
      viewIdThird = 2131231354;
   }
}
