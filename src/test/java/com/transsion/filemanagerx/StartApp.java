package com.transsion.filemanagerx;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start command, not a test (surefire leaves it out of the normal run):
 * {@code mvn -q test -Dtest=StartApp [-Dstart.action=ACTION] [-Dstart.path=PATH] [-Dstart.clicks=id,Text,...]}.
 * Starts the manifest's launcher like the phone would, agrees to the privacy consent, grants the
 * storage permission through Robolectric's shadows, follows the started activities, clicks the
 * given views in order, prints the resumed activity with its visible view tree and writes
 * target/screens/StartApp.png.
 */
public class StartApp {
    static final String LAUNCHER = "com.transsion.filemanagerx.ui.launch.SplashActivity";
    static final String APPLICATION = "com.transsion.filemanagerx.app.AppApplication";

    @Test
    public void start() {
        for (String name : new String[] {APPLICATION, LAUNCHER}) {
            try {
                Class.forName(name, false, StartApp.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println("StartApp: " + name + " does not compile yet (see build/excluded.txt); nothing to start.");
                fail(name + " is not in the build yet");
            }
        }
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        assertTrue("the start failed", result.wasSuccessful());
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public static class Session {
        @Test
        public void run() throws Exception {
            // the phone's shared storage with sample files, and all-files access (API 30+: app op 92,
            // OP_MANAGE_EXTERNAL_STORAGE), before the application starts
            ShadowEnvironment.addExternalDir("emulated/0");
            AppDriver.sampleStorage();
            new ShadowAppOpsManager().setMode(92, Process.myUid(), "com.transsion.filemanagerx", AppOpsManager.MODE_ALLOWED);
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
            if (Intent.ACTION_MAIN.equals(intent.getAction())) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
            }
            String path = System.getProperty("start.path", "");
            if (!path.isEmpty()) {
                intent.putExtra("path", path);
            }
            Activity activity = AppDriver.launch(app, intent);
            // the privacy consent shows on a first start: agree, as a user would
            if (AppDriver.findInDialogs("privacy_accept") != null) {
                activity = AppDriver.click(activity, "privacy_accept");
            }
            String clicks = System.getProperty("start.clicks", "");
            for (String target : clicks.split(",")) {
                if (target.isEmpty()) continue;
                activity = AppDriver.click(activity, target.trim());
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Resumed: " + activity.getClass().getName());
            System.out.print(AppDriver.tree(activity.getWindow().getDecorView()));
            AppDriver.screenshot(activity, "StartApp");
        }
    }
}
