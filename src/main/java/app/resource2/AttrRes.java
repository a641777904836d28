/*
 * Holds two fixed integer attribute identifiers that are assigned once in a static initializer.
 */
package app.resource2;

public final class AttrRes {
   public static final int attrFirst;
   public static final int attrSecond;

   static {
      attrFirst = 2130772042;
      attrSecond = 2130772043;
   }
}
