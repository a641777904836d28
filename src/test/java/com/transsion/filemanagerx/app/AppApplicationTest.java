/*
 * Checks what the real application sets up when it starts: its context holder, view model, loading
 * state, recent-apps receiver, stored settings and media-store watching. Each test sets the shared
 * storage volume and the all-files app op first, then creates the application lazily through
 * startApp, because startup reads both while the application is being created. waitFor awaits
 * background startup work by polling while it idles the main looper, so results posted there get
 * applied.
 */
package com.transsion.filemanagerx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;

import app.lifecycle.AppViewModel;
import appcontext.AppContext;
import permission.guide.StoragePermissionGuide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The manifest's application starts for real: its startup tasks run and fill the view model. Each
 * test creates the application itself (lazily), once the emulated device has the shared storage
 * volume every phone has (the permission checks read it) and the all-files access it wants.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppApplicationTest {
    @Before
    public void setUp() {
        // Runs before every test, so the volume exists before the application does.
        ShadowEnvironment.addExternalDir("emulated/0");
    }

    /**
     * Starts the app with all-files access (app op 92, OP_MANAGE_EXTERNAL_STORAGE) granted or not;
     * the app-op modes the shadow keeps are shared, so they can be set before the app exists.
     */
    private static Application startApp(boolean storageAccess) {
        // Keyed to this package name and the test process's own uid, so the app's check of its own
        // op sees this mode.
        new ShadowAppOpsManager().setMode(92, Process.myUid(), "com.transsion.filemanagerx",
                storageAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        // With lazy loading on, this first call creates the application and runs its startup
        // tasks.
        return RuntimeEnvironment.getApplication();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, for about five seconds. On timeout it returns
        // quietly and leaves the assertions after it to report the failure.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs what background startup posted to the main thread, so the condition can become
            // true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startsAsTheAppAndHoldsItsContext() {
        Application app = startApp(false);
        assertTrue(app instanceof AppApplication);
        // The application has registered itself as the global context by the time creation ends.
        assertSame(app, AppContext.get());
        assertNotNull(AppApplication.getAppVM());
    }

    @Test
    public void mainStartupSetsTheLoadingStateAndListensForTheRecentAppsKey() {
        Application app = startApp(false);
        AppViewModel vm = AppApplication.getAppVM();
        // MainStartup publishes whether storage access is held: not yet.
        assertFalse(StoragePermissionGuide.Companion.hasStoragePermission(app));
        // Without all-files access the loading state is false; with it, it is true, as the last
        // test checks.
        assertEquals(Boolean.FALSE, vm.getLoadingState().getValue());

        // Its home-key receiver reports the recent-apps key through the view model's title.
        app.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS")
                .putExtra("reason", "recentapps"));
        // The broadcast reaches the receiver only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("recentapps", vm.getTitleData().getValue());
    }

    @Test
    public void asyncStartup2PublishesTheStoredSettings() throws Exception {
        startApp(false);
        AppViewModel vm = AppApplication.getAppVM();
        // AsyncStartup2 reads the key-value store in the background, then posts to the main thread.
        waitFor(() -> vm.getMarkPointLiveData().getValue() != null);
        assertNotNull(vm.getMarkPointLiveData().getValue());
        // Showing hidden files is off in a fresh store.
        assertEquals(Boolean.FALSE, vm.isShowHideFile().getValue());
    }

    @Test
    public void withStorageAccessAsyncStartup3WatchesTheMediaStoreAndReadsTheVolumes() throws Exception {
        Application app = startApp(true);
        AppViewModel vm = AppApplication.getAppVM();
        assertTrue(StoragePermissionGuide.Companion.hasStoragePermission(app));
        assertEquals(Boolean.TRUE, vm.getLoadingState().getValue());
        // AsyncStartup3 registers the storage watcher: it observes the media store and reads the
        // mounted volumes into the view model (the emulated device lists none besides its own).
        Uri files = MediaStore.Files.getContentUri("external");
        // The observer and the volume list come from the same background task, so the wait covers
        // both before asserting.
        waitFor(() -> !shadowOf(app.getContentResolver()).getContentObservers(files).isEmpty()
                && vm.getFileListData().getValue() != null);
        assertFalse(shadowOf(app.getContentResolver()).getContentObservers(files).isEmpty());
        assertNotNull(vm.getFileListData().getValue());
    }
}
