/*
 * Wraps one cached thread pool for the whole process. The nested holder creates it lazily on first
 * access through Companion.getInstance. Submission errors are logged instead of thrown.
 */
package com.cloud.tupdate.net.utils;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class ThreadPoolUtil {
    public static final Companion Companion = new Companion();
    private ExecutorService executor;

    private ThreadPoolUtil() {
        ensureExecutor();
    }

    /**
     * The JVM initializes this holder class on first use, and that builds the single
     * ThreadPoolUtil and its executor.
     */
    private static final class ThreadPoolUtilsHolder {
        public static final ThreadPoolUtilsHolder INSTANCE = new ThreadPoolUtilsHolder();
        private static final ThreadPoolUtil instance = new ThreadPoolUtil();

        public final ThreadPoolUtil getInstance() {
            return instance;
        }
    }

    private void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
    }

    /**
     * Does nothing once the executor is shut down; a RejectedExecutionException goes to LogUtil,
     * which stays silent unless enabled.
     */
    public final void execute(Runnable runnable) {
        try {
            if (!Objects.requireNonNull(executor).isShutdown()) {
                executor.execute(runnable);
            }
        } catch (RejectedExecutionException e) {
            LogUtil.INSTANCE.logThrowable(e);
        }
    }

    public static final class Companion {
        private Companion() {}

        public final ThreadPoolUtil getInstance() {
            return ThreadPoolUtilsHolder.INSTANCE.getInstance();
        }
    }
}
