package app.filelist;

import bc.a0_2;
import bc.k_2;

/**
 * Calls n on the given object with the element, passes the result to k_2.i, and returns false if
 * anything throws.
 */
public final class SafeMatcher {
    public static final <T> boolean matchesSafely(a0_2<? super T> channel, T element) {
        try {
            return k_2.i(channel.n(element));
        } catch (Throwable ignored) {
            // Any failure counts as not delivered
            return false;
        }
    }
}
