package appstartup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import startup.Startup;
import startupconfig.LogLevel;
import startupconfig.StartupConfig;

/** The start runs its tasks after their dependencies, on the threads they ask for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupManagerTest {
    static final List<String> log = new CopyOnWriteArrayList<>();
    static volatile Thread backgroundThread;
    static volatile Thread mainTaskThread;

    public static final class Background extends AppInitializer<Integer> {
        @Override public boolean callCreateOnMainThread() { return false; }
        @Override public boolean waitOnMainThread() { return true; }
        @Override public Integer create(Context context) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            backgroundThread = Thread.currentThread();
            log.add("background");
            return 1;
        }
    }

    /** Runs on the main thread, but only once Background (not added to the builder) is done. */
    public static final class MainAfterBackground extends AppInitializer<Integer> {
        @Override public boolean callCreateOnMainThread() { return true; }
        @Override public boolean waitOnMainThread() { return true; }
        @Override public List<Class<? extends Startup<?>>> dependencies() {
            return Collections.singletonList(Background.class);
        }
        @Override public Integer create(Context context) {
            mainTaskThread = Thread.currentThread();
            log.add("main");
            return 2;
        }
    }

    @Test
    public void runsDependenciesFirstOnTheirThreadsAndWaitsForThem() {
        log.clear();
        new StartupManager.Builder().add(new MainAfterBackground())
                .setConfig(new StartupConfig.Builder().setLogLevel(LogLevel.DEBUG).build())
                .withContext(RuntimeEnvironment.getApplication())
                .discover()
                .start();
        assertEquals(List.of("background", "main"), log);
        assertSame(Looper.getMainLooper().getThread(), mainTaskThread);
        assertNotSame(Looper.getMainLooper().getThread(), backgroundThread);
        assertTrue(backgroundThread.getName().startsWith("startup-"));
    }
}
