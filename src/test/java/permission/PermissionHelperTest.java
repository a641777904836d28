/*
 * These tests drive PermissionHelper's all-files-access check on a Robolectric ComponentActivity.
 * setUp creates the helper and calls init after the activity is created but before it starts and
 * resumes. Each test sets the app-op mode through allFilesAccess and calls request with a callback
 * that records which method fired. Where the helper opens the settings screen, the test answers it
 * with returnFromSettings. The assertions then check the recorded calls and whether the activity
 * is finishing.
 */
package permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.activity.ComponentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** The storage gate: granted access goes on, refused access ends the start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionHelperTest {
    /**
     * Names of the callback methods in the order they fired. JUnit makes a new instance of the
     * class for each test, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private ComponentActivity activity;
    private PermissionHelper helper;

    @Before
    public void setUp() {
        // a primary shared storage for Environment to look at
        ShadowEnvironment.addExternalDir("emulated/0");
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).create();
        activity = controller.get();
        // as SplashActivity.onCreate does, before the activity starts
        helper = new PermissionHelper(activity);
        helper.init();
        controller.start().resume();
    }

    /**
     * Sets the all-files-access app op for this app's uid and package. The tests show that
     * hasPermissions follows it: MODE_ALLOWED makes it true and MODE_ERRORED makes it false.
     */
    private void allFilesAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        // app op 92: OP_MANAGE_EXTERNAL_STORAGE
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(92, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * A callback that does nothing but record which path the helper took, so a test can tell an
     * immediate grant from one reported after the settings screen.
     */
    private PermissionHelper.PermissionCallback recorder() {
        return new PermissionHelper.PermissionCallback() {
            @Override
            public void onAlreadyGranted() {
                calls.add("already");
            }

            @Override
            public void onAllGranted() {
                calls.add("granted");
            }
        };
    }

    /** Answers the settings screen that the helper opened. */
    private void returnFromSettings() {
        ShadowActivity shadow = shadowOf(activity);
        // The settings intent that the helper started for a result; null would mean request never
        // opened a screen.
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertNotNull("settings screen opened", started);
        // The helper must open this app's own all-files-access page, addressed by a package: URI
        // of its package name.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, started.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), String.valueOf(started.intent.getData()));
        // The result is always canceled here. So whether the tests see a grant or a refusal can
        // depend only on the app-op mode set before this call, never on the result code.
        shadow.receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        // Runs any work that the result left queued on the main looper, so the callback has fired
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accessAlreadyThereGoesStraightOn() {
        // With access already allowed, request answers at once through onAlreadyGranted, and the
        // activity keeps running.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        assertTrue(PermissionHelper.Companion.hasPermissions(activity));
        helper.request(recorder());
        assertEquals(List.of("already"), calls);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void accessGrantedInSettingsGoesOn() {
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        assertFalse(PermissionHelper.Companion.hasPermissions(activity));
        helper.request(recorder());
        // When access is refused, request reports nothing until the settings screen returns.
        assertTrue(calls.isEmpty());
        // Access is granted while the settings screen is still open, before its result arrives.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        returnFromSettings();
        assertEquals(List.of("granted"), calls);
        assertFalse(activity.isFinishing());
        // Resuming after the grant was reported must not add a second call.
        helper.onResume();
        assertEquals("told once", 1, calls.size());
    }

    @Test
    public void accessRefusedEndsTheStart() {
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        helper.request(recorder());
        // Access is still refused when the screen returns, so no callback fires and the activity
        // finishes.
        returnFromSettings();
        assertTrue(calls.isEmpty());
        assertTrue(activity.isFinishing());
    }
}
