// Stand-in for the android-startup library (com.rousetime.android_startup, not served): its
// AndroidStartup base class. toWait blocks until every dependency has called toNotify.
package appstartup;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import startup.Startup;

public abstract class AppInitializer<T> implements Startup<T> {
    private volatile CountDownLatch dependencyLatch;

    @Override
    public List<Class<? extends Startup<?>>> dependencies() {
        return null;
    }

    private CountDownLatch latch() {
        if (dependencyLatch == null) {
            synchronized (this) {
                if (dependencyLatch == null) {
                    List<Class<? extends Startup<?>>> deps = dependencies();
                    dependencyLatch = new CountDownLatch(deps == null ? 0 : deps.size());
                }
            }
        }
        return dependencyLatch;
    }

    @Override
    public void toWait() {
        try {
            latch().await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void toNotify() {
        latch().countDown();
    }
}
