package com.transsion.filemanagerx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.transsion.clean.TrashCleanProgressActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The Browser page's storage card opens the junk cleaner: it scans the storage, cleans what it found and shows the result. */
@RunWith(RobolectricTestRunner.class)
// as on a phone (and in StartApp), the shown activity's window is visible: Robolectric marks windows visible only with real graphics
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class JunkCleanerTest {
    @Test
    public void scansCachesApksAndEmptyFoldersThenCleansThem() throws Exception {
        Activity activity = AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        File root = Environment.getExternalStorageDirectory();
        File cache = new File(root, "Android/data/com.example.game/cache");
        cache.mkdirs();
        Files.write(new File(cache, "tiles.tmp").toPath(), new byte[3000]);
        File emptyFolder = new File(root, "Download/old");
        emptyFolder.mkdirs();

        activity = AppDriver.clickAll(activity, "Browse", "storage_clean_tv");
        // the scan lists what it found when it ends
        AppDriver.assertShows(activity, "\"old\"");
        String found = AppDriver.screen(activity);
        for (String row : new String[] {"\"Cache files\"", "\"Installation packages\"", "\"Empty folders\"", "\"cache\"", "\"tool.apk\"", "\"old\""}) {
            assertTrue(found, found.contains(row));
        }

        activity = AppDriver.click(activity, "btn_clean");
        activity = AppDriver.awaitShows(activity, " cleaned\"");
        assertArrayEquals(new String[0], cache.list());
        assertFalse(new File(root, "Download/tool.apk").exists());
        assertFalse(emptyFolder.exists());
        // the top-level folders and what is not junk stay
        assertTrue(new File(root, "Projects").isDirectory());
        assertTrue(new File(root, "Download/photos.zip").isFile());

        // the phone has no phone master: as on a phone, starting its cleaner fails, and the shortcut only closes the page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity = AppDriver.click(activity, "clean_deep_body");
        AppDriver.findOrFail(activity, "storage_clean_tv");
    }

    @Test
    public void backDuringTheCountDownLeavesWithoutTheResultPage() throws Exception {
        AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        ActivityController<TrashCleanProgressActivity> page =
                Robolectric.buildActivity(TrashCleanProgressActivity.class, new Intent().putExtra("size", 3000L)).create();
        page.get().onBackPressed();
        // the five seconds of the count-down go by
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(page.get()).getNextStartedActivity());
    }
}
