/*
 * Holds a single int resource id, set once in a static initializer.
 */
package app.res;

public final class ResourceIds {
	public static final int resourceId;

	static {
        resourceId = 2131165362;
	}
}
