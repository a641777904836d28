/*
 * Exposes one integer resource identifier as a constant set in a static initializer.
 */
package app.resource;

public final class ResIdOne {
    public static final int resourceId;

    static {
        resourceId = 2131034176;
    }
}
