package app.filelist;

import rb.g_2;

/**
 * Closed pair of singleton values; subclasses exist only as the nested instances.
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
     * The marker argument is ignored and always passed as null.
     */
    public SealedPair(g_2 marker) {
        this();
    }

}
