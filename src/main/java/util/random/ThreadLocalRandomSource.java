/*
 * Backs the platform random abstraction with the calling thread's ThreadLocalRandom, fetched anew
 * on each getImpl call.
 */
package util.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.AbstractPlatformRandom;

public final class ThreadLocalRandomSource extends AbstractPlatformRandom {
    @Override
    public Random getImpl() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        return current;
    }
}
