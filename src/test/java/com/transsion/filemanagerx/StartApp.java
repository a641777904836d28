/*
 * Runs the app once inside Robolectric from the command line and prints what it ends up showing.
 * The outer test first checks that the application and launcher classes load, then runs the nested
 * Session class through its own JUnitCore, so only Session gets the Robolectric runner. Session
 * reads the start.* system properties, starts the launcher through AppDriver and replays the
 * clicks in order, carrying the current activity from step to step. It then prints the resumed
 * activity, windows, screen text, toasts and outgoing intents before saving the screenshot.
 */
package com.transsion.filemanagerx;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start command, not a test (surefire leaves it out of the normal run):
 * {@code mvn -q test -Dtest=StartApp [-Dstart.foldable=true] [-Dstart.action=ACTION] [-Dstart.path=PATH] [-Dstart.data=URI] [-Dstart.type=TYPE] [-Dstart.widget=PATH] [-Dstart.clicks=id,Text,BACK,LONG Text,TYPE id=text,ENTER id,...]}.
 * Starts the manifest's launcher like the phone would (a foldable one opened flat with
 * start.foldable), agrees to the privacy consent, grants the
 * storage permission through Robolectric's shadows, follows the started activities, clicks the
 * given views in order (BACK presses the back key, LONG long-presses, TYPE types the text into the
 * edit field that the id names or holds, ENTER presses the keyboard's action key there), prints the resumed activity with its visible view tree and writes
 * target/screens/StartApp.png.
 */
public class StartApp {
    /**
     * Named as strings and loaded by name, so a class that cannot be loaded shows up as a
     * ClassNotFoundException at run time rather than as a compile error here.
     */
    static final String LAUNCHER = "com.transsion.filemanagerx.ui.launch.SplashActivity";
    static final String APPLICATION = "com.transsion.filemanagerx.app.AppApplication";

    @Test
    public void start() {
        for (String name : new String[] {APPLICATION, LAUNCHER}) {
            try {
                // Passing false for initialize only checks that the class loads; its static
                // initializers do not run.
                Class.forName(name, false, StartApp.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println("StartApp: " + name + " does not compile yet (see build/excluded.txt); nothing to start.");
                // fail throws, so the loop stops at the first class that can't be loaded and
                // Session never runs.
                fail(name + " is not in the build yet");
            }
        }
        // Failures in the nested run don't surface as exceptions here, only in the Result, so
        // their traces are printed and folded into the one assertion below.
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        assertTrue("the start failed", result.wasSuccessful());
    }

    /**
     * Gives a 360 by 640 dp xhdpi phone screen and native graphics, so the screenshot has real
     * drawing. The application is lazy: it is not created until something first asks for it.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public static class Session {
        @Test
        public void run() throws Exception {
            if (Boolean.getBoolean("start.foldable")) {
                AppDriver.foldable();
            }
            Activity activity = AppDriver.startLikeAPhone(System.getProperty("start.action", Intent.ACTION_MAIN),
                    System.getProperty("start.path", ""), System.getProperty("start.data", ""), System.getProperty("start.type", ""));
            String widget = System.getProperty("start.widget", "");
            if (!widget.isEmpty()) {
                // a home-screen widget's click on that file of the storage
                activity = AppDriver.follow(AppDriver.start(AppDriver.widgetClick(activity, widget)));
            }
            String clicks = System.getProperty("start.clicks", "");
            // Each comma-separated target acts on the activity current at that step. BACK, LONG
            // and plain clicks may open another screen, so their result replaces the activity,
            // while TYPE and ENTER stay on the same one. Because the split is on commas, a
            // target's text cannot hold a comma.
            for (String target : clicks.split(",")) {
                if (target.isEmpty()) continue;
                target = target.trim();
                if ("BACK".equals(target)) {
                    activity = AppDriver.back(activity);
                } else if (target.startsWith("TYPE ")) {
                    // Splits at the first '=' only: "TYPE input_edit_text=a=b" types a=b into
                    // input_edit_text. A TYPE target needs at least one '='.
                    String[] typed = target.substring(5).split("=", 2);
                    AppDriver.type(activity, typed[0], typed[1]);
                } else if (target.startsWith("ENTER ")) {
                    AppDriver.enter(activity, target.substring(6));
                } else if (target.startsWith("LONG ")) {
                    activity = AppDriver.longClick(activity, target.substring(5));
                } else {
                    activity = AppDriver.click(activity, target);
                }
            }
            // Runs whatever the last step posted to the main thread, so the printout shows its
            // settled result.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Resumed: " + activity.getClass().getName());
            for (android.view.View window : AppDriver.windows()) {
                // Windows listed before the activity's own decor view are printed as lying above
                // it; the loop stops once it reaches that view.
                if (window == activity.getWindow().getDecorView()) break;
                System.out.print("Window above:\n" + AppDriver.tree(window));
            }
            System.out.print(AppDriver.screen(activity));
            for (CharSequence toast : AppDriver.toasts) {
                System.out.println("Toast: " + toast);
            }
            // the intents that went to other apps' activities (a share's chooser with the intent it offers)
            for (Intent sent; (sent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (AppDriver.ownTarget(activity, sent) == null) {
                    // A chooser carries the intent it offers in EXTRA_INTENT; for any other intent
                    // this is null and nothing more is printed.
                    Intent inner = sent.getParcelableExtra(Intent.EXTRA_INTENT);
                    System.out.println("Sent: " + sent.getAction() + " " + sent.getData() + " " + sent.getType()
                            + (inner == null ? "" : ", offering " + inner.getAction() + " " + inner.getData() + " " + inner.getType()));
                }
            }
            // Saved last, so the image matches the state printed above.
            AppDriver.screenshot(activity, "StartApp");
        }
    }
}
