// Stand-in for the android-startup library (com.rousetime.android_startup, not served): its
// StartupManager. It orders the tasks by their dependencies, creates each one on the thread it
// asks for (callCreateOnMainThread: the calling main thread, else a background thread), lets
// every task wait for its dependencies (toWait / toNotify), and makes the main thread wait for the
// background tasks that ask for it (waitOnMainThread), up to the config's timeout.
package appstartup;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.startup.StartupKeys;
import startup.Startup;
import startupconfig.LogLevel;
import startupconfig.StartupConfig;

public final class StartupManager {
    private static final String TAG = "StartupTrack";
    private static final AtomicInteger threadCount = new AtomicInteger();
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "startup-" + threadCount.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final List<Startup<?>> sorted;
    private final Map<String, List<Startup<?>>> children;
    private final StartupConfig config;
    private final List<Throwable> failures = Collections.synchronizedList(new ArrayList<>());

    private StartupManager(Context context, List<Startup<?>> sorted, Map<String, List<Startup<?>>> children, StartupConfig config) {
        this.context = context;
        this.sorted = sorted;
        this.children = children;
        this.config = config;
    }

    @SuppressWarnings("unchecked")
    private static String key(Startup<?> startup) {
        return StartupKeys.classKey((Class<? extends Startup<?>>) startup.getClass());
    }

    /**
     * Dispatches every task, then blocks the calling main thread until the background tasks that
     * ask for waitOnMainThread are done. A task that failed is rethrown here.
     */
    public void start() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("start method must be call in MainThread.");
        }
        int awaited = 0;
        for (Startup<?> startup : sorted) {
            if (startup.waitOnMainThread() && !startup.callCreateOnMainThread()) {
                awaited++;
            }
        }
        CountDownLatch mainWait = new CountDownLatch(awaited);
        long begin = System.nanoTime();
        for (Startup<?> startup : sorted) {
            if (startup.callCreateOnMainThread()) {
                run(startup, mainWait);
            } else {
                // In this stub, every background task runs on the class's one shared daemon pool,
                // unlike android-startup, which runs each task on the executor that its
                // createExecutor returns.
                executor.execute(() -> run(startup, mainWait));
            }
        }
        try {
            if (!mainWait.await(config.getAwaitTimeoutMillis(), TimeUnit.MILLISECONDS)) {
                log(LogLevel.ERROR, "main thread stopped waiting after " + config.getAwaitTimeoutMillis() + " ms");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log(LogLevel.DEBUG, "startup finished in " + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - begin) + " ms");
        synchronized (failures) {
            if (!failures.isEmpty()) {
                throw new IllegalStateException("startup task failed", failures.get(0));
            }
        }
    }

    private void run(Startup<?> startup, CountDownLatch mainWait) {
        String name = startup.getClass().getSimpleName();
        try {
            startup.toWait();
            long begin = System.nanoTime();
            startup.create(context);
            log(LogLevel.DEBUG, name + " created on " + Thread.currentThread().getName() + " in "
                    + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - begin) + " ms");
        } catch (Throwable e) {
            log(LogLevel.ERROR, name + " failed: " + e);
            failures.add(e);
        } finally {
            List<Startup<?>> waiting = children.get(key(startup));
            if (waiting != null) {
                for (Startup<?> child : waiting) {
                    child.toNotify();
                }
            }
            if (startup.waitOnMainThread() && !startup.callCreateOnMainThread()) {
                mainWait.countDown();
            }
        }
    }

    private void log(LogLevel level, String message) {
        if (config.getLogLevel().ordinal() >= level.ordinal()) {
            if (level == LogLevel.ERROR) {
                Log.e(TAG, message);
            } else {
                Log.d(TAG, message);
            }
        }
    }

    public static final class Builder {
        private final List<Startup<?>> startups = new ArrayList<>();
        private StartupConfig config = new StartupConfig.Builder().build();
        private Context context;

        public Builder add(Startup<?> startup) {
            startups.add(startup);
            return this;
        }

        public Builder setConfig(StartupConfig startupConfig) {
            config = startupConfig;
            return this;
        }

        public Builder withContext(Context ctx) {
            context = ctx;
            return this;
        }

        /**
         * Collects the added tasks and the dependencies they name that were not added (created
         * through their no-argument constructor), and orders them: every task after its
         * dependencies, background tasks before main-thread ones so that they start first.
         */
        public StartupManager discover() {
            if (context == null) {
                throw new IllegalStateException("withContext must be called before discover");
            }
            Map<String, Startup<?>> all = new LinkedHashMap<>();
            Deque<Startup<?>> pending = new ArrayDeque<>(startups);
            while (!pending.isEmpty()) {
                Startup<?> startup = pending.poll();
                if (all.containsKey(key(startup))) {
                    continue;
                }
                all.put(key(startup), startup);
                List<Class<? extends Startup<?>>> deps = startup.dependencies();
                if (deps == null) {
                    continue;
                }
                for (Class<? extends Startup<?>> dep : deps) {
                    if (!all.containsKey(StartupKeys.classKey(dep))) {
                        try {
                            pending.add(dep.getDeclaredConstructor().newInstance());
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException("cannot create " + dep.getName(), e);
                        }
                    }
                }
            }

            Map<String, Integer> inDegree = new HashMap<>();
            Map<String, List<Startup<?>>> children = new HashMap<>();
            for (Map.Entry<String, Startup<?>> entry : all.entrySet()) {
                List<Class<? extends Startup<?>>> deps = entry.getValue().dependencies();
                inDegree.put(entry.getKey(), deps == null ? 0 : deps.size());
                if (deps != null) {
                    for (Class<? extends Startup<?>> dep : deps) {
                        children.computeIfAbsent(StartupKeys.classKey(dep), k -> new ArrayList<>()).add(entry.getValue());
                    }
                }
            }
            Deque<Startup<?>> ready = new ArrayDeque<>();
            for (Map.Entry<String, Startup<?>> entry : all.entrySet()) {
                if (inDegree.get(entry.getKey()) == 0) {
                    ready.add(entry.getValue());
                }
            }
            List<Startup<?>> background = new ArrayList<>();
            List<Startup<?>> main = new ArrayList<>();
            while (!ready.isEmpty()) {
                Startup<?> startup = ready.poll();
                (startup.callCreateOnMainThread() ? main : background).add(startup);
                List<Startup<?>> waiting = children.get(key(startup));
                if (waiting != null) {
                    for (Startup<?> child : waiting) {
                        String childKey = key(child);
                        int left = inDegree.get(childKey) - 1;
                        inDegree.put(childKey, left);
                        if (left == 0) {
                            ready.add(child);
                        }
                    }
                }
            }
            if (background.size() + main.size() != all.size()) {
                throw new IllegalStateException("startup dependencies form a cycle");
            }
            List<Startup<?>> sorted = new ArrayList<>(background);
            sorted.addAll(main);
            return new StartupManager(context, sorted, children, config);
        }
    }
}
