/*
 * Application entry point that runs app startup and keeps app-wide state in static fields.
 * onCreate stamps a start time, registers remote file handling and the app context, and creates
 * the shared AppViewModel. It then hands one main and three background initializers to
 * StartupManager, registers the path provider, loads config, initializes OperationGuard and chains
 * a default uncaught-exception handler. The outer static getters and setters and the Companion's
 * methods all read and write the same static fields, so a change made through either path is seen
 * by the other. logCostTime uses createStartTime to measure the time between successive calls.
 */
package com.transsion.filemanagerx.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.transsion.filemanagerx.app.startup.AsyncStartup1;
import com.transsion.filemanagerx.app.startup.AsyncStartup2;
import com.transsion.filemanagerx.app.startup.AsyncStartup3;
import com.transsion.filemanagerx.app.startup.MainStartup;

import app.launch.WindowState;

import app.device.DeviceHelper;

import app.lifecycle.AppViewModel;

import operation.OperationGuard;

import pathregistry.PathRegistry;

import appstartup.StartupManager;

import jaltazo.wls.RemoteFileManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import startupconfig.LogLevel;
import startupconfig.StartupConfig;

import alvoto.WelriVikUtils;

import installer.ContextInstaller;

import appcontext.AppContext;

public final class AppApplication extends Application {
    /**
     * Single shared Companion; callers go through AppApplication.Companion rather than
     * constructing one.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Assigned in onCreate through Companion.setAppVM and read through Companion.getAppVM, which
     * throws while this is still null, so nothing may read it before onCreate has set it.
     */
    public static AppViewModel appVM;
    private static boolean appVisible;
    private static boolean splashShown;
    private static int activeTaskCount;
    private static boolean launching;
    private static boolean taskRunning;
    private static boolean startupComplete;
    /**
     * Baseline for logCostTime: stamped at the start of onCreate and moved to the current time by
     * every logCostTime call, so each log shows the time since the previous mark.
     */
    private static long createStartTime;
    private static int lastLogTime;
    private static int resumeCount;
    private static boolean firstRun;
    private static int totalLaunchCount;
    private static boolean recentLaunched;
    private static int startupPhase;
    private static boolean lowMemory;
    private static boolean tablet;
    private static boolean darkTheme;
    /**
     * LinkedHashMap keeps entries in insertion order; getFragmentCache hands out this map itself,
     * so every caller works on the same instance.
     */
    private static final Map<String, WindowState> fragmentCache = new LinkedHashMap<>();
    /**
     * Stamped when the class loads and has no setter, so the second figure logCostTime prints is
     * always the total time since class load.
     */
    private static long appStartTime = System.currentTimeMillis();
    /**
     * getActivities returns this list itself rather than a copy, so additions and removals made by
     * any caller are shared by all.
     */
    private static final ArrayList<Activity> activities = new ArrayList<>();

    private static boolean navigating = false;

    /**
     * Evaluated once at class load from DeviceHelper's large-screen check; setPrivacyEnabled can
     * replace it later.
     */
    private static boolean privacyEnabled = DeviceHelper.INSTANCE.isLargeScreen();

    private static boolean markPointReady = false;

    public static void setAppVisible(boolean value) {
        appVisible = value;
    }

    public static void setRecentLaunched(boolean value) {
        recentLaunched = value;
    }

    public static void setLowMemory(boolean value) {
        lowMemory = value;
    }

    public static void setFirstRun(boolean value) {
        firstRun = value;
    }

    public static void setTaskRunning(boolean value) {
        taskRunning = value;
    }

    public static void setStartupComplete(boolean value) {
        startupComplete = value;
    }

    public static void setLaunching(boolean value) {
        launching = value;
    }

    public static void setCreateStartTime(long time) {
        createStartTime = time;
    }

    public static void setStartupPhase(int value) {
        startupPhase = value;
    }

    public static void setSplashShown(boolean value) {
        splashShown = value;
    }

    public static void setLastLogTime(int value) {
        lastLogTime = value;
    }

    public static void setTablet(boolean value) {
        tablet = value;
    }

    public static void setDarkTheme(boolean value) {
        darkTheme = value;
    }

    public static void setResumeCount(int value) {
        resumeCount = value;
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Runs before ContextInstaller so the base context is already attached when it receives
        // this application.
        super.attachBaseContext(context);
        ContextInstaller.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Companion companion = AppApplication.Companion;
        // Stamped first so the logCostTime call at the end of onCreate reports how long onCreate
        // took.
        companion.setCreateStartTime(System.currentTimeMillis());
        prepareStartup();
        RemoteFileManager.INSTANCE.register(this);
        AppContext.init(this, false);
        // The view model must exist before startup begins: MainStartup.create and
        // PathProvider.getRootPaths read it through getAppVM, which throws while appVM is null.
        companion.setAppVM(new AppViewModel(this));
        // Per each component's own flags, MainStartup runs on the main thread and is waited on,
        // AsyncStartup1 runs off the main thread but is waited on, and AsyncStartup3 runs off the
        // main thread with no wait.
        new StartupManager.Builder().add(new MainStartup())
                .add(new AsyncStartup1())
                .add(new AsyncStartup2())
                .add(new AsyncStartup3())
                .setConfig(new StartupConfig.Builder().setLogLevel(LogLevel.DEBUG).build())
                .withContext(this)
                .discover()
                .start();
        registerPathProvider();
        WelriVikUtils.INSTANCE.loadWeLinkConfig(this);

        OperationGuard.INSTANCE.init(this);

        // The existing default handler is captured before it is replaced, so exceptions not
        // dropped here can still reach it.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> dispatchUncaughtException(previousHandler, t, e));
        // Logs the time since the stamp taken at the start of onCreate, then moves that stamp to
        // now.
        companion.logCostTime("AppApplication- onCreate end");
    }

    public final void prepareStartup() {
    }

    private void registerPathProvider() {
        PathRegistry.INSTANCE.register(new PathProvider());
    }

    /**
     * Only a TimeoutException on a thread named FinalizerWatchdogDaemon is dropped; a
     * TimeoutException on another thread, or any other exception on that thread, still goes on.
     */
    private static void dispatchUncaughtException(Thread.UncaughtExceptionHandler previousHandler, Thread t, Throwable e) {
        // FinalizerWatchdogDaemon 抛出的 TimeoutException 在此吞掉，其余异常交给原 handler 处理。
        if (t.getName().equals("FinalizerWatchdogDaemon") && (e instanceof TimeoutException)) {
            return;
        }
        // When there was no earlier default handler, the exception goes no further from here.
        if (previousHandler != null) previousHandler.uncaughtException(t, e);
    }

    /** The app-wide view model; Kotlin callers reach it under these three names. */
    public static AppViewModel getAppVM() {
        return Companion.getAppVM();
    }

    public static AppViewModel getInstance() {
        return Companion.getAppVM();
    }

    public static AppViewModel getAppViewModel() {
        return Companion.getAppVM();
    }

    /** Kotlin callers reach the companion's logCostTime as a static call. */
    public static void logCostTime(String tag) {
        Companion.logCostTime(tag);
    }

    public static ArrayList<Activity> getActivities() {
        return activities;
    }

    public static int getActiveTaskCount() {
        return activeTaskCount;
    }

    public static Map getFragmentCache() {
        return fragmentCache;
    }

    public static long getAppStartTime() {
        return appStartTime;
    }

    public static int getTotalLaunchCount() {
        return totalLaunchCount;
    }

    public static boolean getAppVisible() {
        return appVisible;
    }

    public static boolean getRecentLaunched() {
        return recentLaunched;
    }

    public static boolean getLowMemory() {
        return lowMemory;
    }

    public static boolean getFirstRun() {
        return firstRun;
    }

    public static long getCreateStartTime() {
        return createStartTime;
    }

    public static int getLastLogTime() {
        return lastLogTime;
    }

    public static boolean getTablet() {
        return tablet;
    }

    public static boolean getDarkTheme() {
        return darkTheme;
    }

    public static int getResumeCount() {
        return resumeCount;
    }

    public static boolean getNavigating() {
        return navigating;
    }

    public static boolean getPrivacyEnabled() {
        return privacyEnabled;
    }

    public static boolean getMarkPointReady() {
        return markPointReady;
    }

    public static boolean getTaskRunning() {
        return taskRunning;
    }

    public static boolean getStartupComplete() {
        return startupComplete;
    }

    public static boolean getLaunching() {
        return launching;
    }

    public static void setActiveTaskCount(int value) {
        activeTaskCount = value;
    }

    public static void setNavigating(boolean value) {
        navigating = value;
    }

    public static void setPrivacyEnabled(boolean value) {
        privacyEnabled = value;
    }

    public static void setMarkPointReady(boolean value) {
        markPointReady = value;
    }

    public static void setTotalLaunchCount(int value) {
        totalLaunchCount = value;
    }

    /**
     * Holds no state of its own: every getter reads the outer class's static fields and every
     * setter writes them, directly or through the outer static setters.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public ArrayList<Activity> getActivities() {
            return AppApplication.getActivities();
        }

        public int getActiveTaskCount() {
            return AppApplication.getActiveTaskCount();
        }

        /**
         * Returns appVM when set; otherwise Kotlin's Intrinsics throws
         * UninitializedPropertyAccessException naming appVM, so the return of null after it is
         * never reached.
         */
        public AppViewModel getAppVM() {
            AppViewModel appViewModel = AppApplication.appVM;
            if (appViewModel != null) {
                return appViewModel;
            }
            Intrinsics.throwUninitializedPropertyAccessException("appVM");
            return null;
        }

        public AppViewModel getViewModel() {
            return getAppVM();
        }

        public AppViewModel getInstance() {
            return getAppVM();
        }

        public Map<String, WindowState> getFragmentCache() {
            return AppApplication.getFragmentCache();
        }

        public long getAppStartTime() {
            return AppApplication.getAppStartTime();
        }

        public int getTotalLaunchCount() {
            return AppApplication.getTotalLaunchCount();
        }

        public boolean getAppVisible() {
            return appVisible;
        }

        public boolean getRecentLaunched() {
            return recentLaunched;
        }

        public boolean getLowMemory() {
            return lowMemory;
        }

        public boolean getFirstRun() {
            return firstRun;
        }

        public long getCreateStartTime() {
            return createStartTime;
        }

        public int getLastLogTime() {
            return lastLogTime;
        }

        public boolean getTablet() {
            return tablet;
        }

        public boolean getDarkTheme() {
            return darkTheme;
        }

        public int getResumeCount() {
            return resumeCount;
        }

        public boolean getNavigating() {
            return navigating;
        }

        public boolean getPrivacyEnabled() {
            return privacyEnabled;
        }

        public boolean getMarkPointReady() {
            return markPointReady;
        }

        public boolean getTaskRunning() {
            return taskRunning;
        }

        public boolean getStartupComplete() {
            return startupComplete;
        }

        public boolean getLaunching() {
            return launching;
        }

        /**
         * Prints milliseconds since createStartTime and since appStartTime, then moves
         * createStartTime to now. Example: appStartTime 1000, createStartTime 1200 and now 1450
         * print " tag: 250  - 450", and the next call measures from 1450. A null tag throws.
         */
        public void logCostTime(String tag) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            long currentTimeMillis = System.currentTimeMillis();
            Companion companion = AppApplication.Companion;
            Log.d("testCostTime", " " + tag + ": " + (currentTimeMillis - companion.getCreateStartTime()) + "  - " + (currentTimeMillis - companion.getAppStartTime()));
            companion.setCreateStartTime(currentTimeMillis);
        }

        public void setActiveTaskCount(int value) {
            AppApplication.setActiveTaskCount(value);
        }

        public void setAppVM(AppViewModel appViewModel) {
            // A null view model throws here, so once set, appVM stays non-null as getAppVM
            // expects.
            Intrinsics.checkNotNullParameter(appViewModel, "<set-?>");
            AppApplication.appVM = appViewModel;
        }

        public void setAppVisible(boolean value) {
            AppApplication.setAppVisible(value);
        }

        public void setCreateStartTime(long time) {
            AppApplication.setCreateStartTime(time);
        }

        public void setDarkTheme(boolean value) {
            AppApplication.setDarkTheme(value);
        }

        public void setFirstRun(boolean value) {
            AppApplication.setFirstRun(value);
        }

        public void setLastLogTime(int value) {
            AppApplication.setLastLogTime(value);
        }

        public void setLaunching(boolean value) {
            AppApplication.setLaunching(value);
        }

        public void setLowMemory(boolean value) {
            AppApplication.setLowMemory(value);
        }

        public void setMarkPointReady(boolean value) {
            AppApplication.setMarkPointReady(value);
        }

        public void setNavigating(boolean value) {
            AppApplication.setNavigating(value);
        }

        public void setPrivacyEnabled(boolean value) {
            AppApplication.setPrivacyEnabled(value);
        }

        public void setRecentLaunched(boolean value) {
            AppApplication.setRecentLaunched(value);
        }

        public void setResumeCount(int value) {
            AppApplication.setResumeCount(value);
        }

        public void setStartupComplete(boolean value) {
            AppApplication.setStartupComplete(value);
        }

        public void setStartupPhase(int value) {
            AppApplication.setStartupPhase(value);
        }

        public void setSplashShown(boolean value) {
            AppApplication.setSplashShown(value);
        }

        public void setTablet(boolean value) {
            AppApplication.setTablet(value);
        }

        public void setTaskRunning(boolean value) {
            AppApplication.setTaskRunning(value);
        }

        public void setTotalLaunchCount(int value) {
            AppApplication.setTotalLaunchCount(value);
        }
    }
}
