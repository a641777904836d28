package app.filelist;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Two-valued closed set in which PairOne and PairTwo each have a private constructor and one
 * shared INSTANCE, so identity comparison tells them apart.
 */
public abstract class SealedPair {

    public static final class PairOne extends SealedPair {
        public static final PairOne INSTANCE = new PairOne();

        private PairOne() {
            super(null);
        }
    }

    public static final class PairTwo extends SealedPair {
        public static final PairTwo INSTANCE = new PairTwo();

        private PairTwo() {
            super(null);
        }
    }

    private SealedPair() {

    }

    /**
     * Used by subclasses with a null marker to reach the private constructor.
     */
    public SealedPair(DefaultConstructorMarker marker) {
        this();
    }

}
