/*
 * Provides one integer resource identifier, fixed by a static initializer as a public constant.
 */
package app.resource;

public final class ResIdTwo {
    public static final int resourceId;

    static {
        resourceId = 2131231283;
    }
}
