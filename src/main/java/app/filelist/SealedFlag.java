/*
 * Two-valued closed set: FlagOne and FlagTwo each have a private constructor and a single
 * INSTANCE, so each value can be compared by identity.
 */
package app.filelist;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class SealedFlag {

    public static final class FlagOne extends SealedFlag {
        public static final FlagOne INSTANCE = new FlagOne();

        private FlagOne() {
            super(null);
        }
    }

    public static final class FlagTwo extends SealedFlag {
        public static final FlagTwo INSTANCE = new FlagTwo();

        private FlagTwo() {
            super(null);
        }
    }

    private SealedFlag() {

    }

    /**
     * Subclass constructors reach the private constructor through this one by passing null as the
     * marker.
     */
    public SealedFlag(DefaultConstructorMarker marker) {
        this();
    }

}
