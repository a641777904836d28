package app.filelist;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Four-valued closed set: StateOne to StateFour are singletons built through private constructors,
 * so each exists only as its INSTANCE and can be matched by identity or instanceof.
 */
public abstract class SealedState {

    private SealedState() {
    }

    /**
     * The marker argument is ignored; each subclass passes null here to get to the private
     * constructor.
     */
    public SealedState(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Like the other three states, it carries no fields; the only thing that tells them apart is
     * their type.
     */
    public static final class StateOne extends SealedState {
        public static final StateOne INSTANCE = new StateOne();

        private StateOne() {
            super(null);
        }
    }

    public static final class StateTwo extends SealedState {
        public static final StateTwo INSTANCE = new StateTwo();

        private StateTwo() {
            super(null);
        }
    }

    public static final class StateThree extends SealedState {
        public static final StateThree INSTANCE = new StateThree();

        private StateThree() {
            super(null);
        }
    }

    public static final class StateFour extends SealedState {
        public static final StateFour INSTANCE = new StateFour();

        private StateFour() {
            super(null);
        }
    }
}
