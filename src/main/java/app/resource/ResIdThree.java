/*
 * Holds a single integer resource identifier, assigned once in a static block.
 */
package app.resource;

public final class ResIdThree {
    public static final int resourceId;

    static {
        resourceId = 2131427378;
    }
}
