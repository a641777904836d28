/*
 * Lazily creates one shared value through the supplier on the first get, using double-checked
 * locking on this object.
 */
package com.transsion.widgetslib.util;

import java.util.function.Supplier;

public class Singleton<T> {

    private volatile T INSTANCE;
    private final Supplier<T> CREATOR;

    public Singleton(Supplier<T> creator) {
        CREATOR = creator;
    }

    public final T get() {
        if (INSTANCE == null) {
            synchronized (this) {
                if (INSTANCE == null) {
                    // A null result leaves INSTANCE null, so the next get calls the supplier
                    // again.
                    INSTANCE = CREATOR.get();
                }
            }
        }
        return INSTANCE;
    }
}
