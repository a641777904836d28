/*
 * Abstract int source whose shared instance PlatformSupport picks once, during class
 * initialisation. The static Companion forwards each nextInt call to that instance.
 */
package random;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import platform.PlatformSupport;

public abstract class RandomSource {
    public static final DefaultRandomSource Companion = new DefaultRandomSource((DefaultConstructorMarker) null);
    private static final RandomSource instance = PlatformSupport.implementation.defaultRandom();

    public static final RandomSource getInstance() {
        return instance;
    }

    public abstract int nextInt();

    public static final class DefaultRandomSource extends RandomSource implements Serializable {
        private DefaultRandomSource() {
        }

        public DefaultRandomSource(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override
        public int nextInt() {
            // The instance is read on every call, so it does not matter that Companion is created
            // before it during static initialisation.
            return RandomSource.getInstance().nextInt();
        }
    }
}
