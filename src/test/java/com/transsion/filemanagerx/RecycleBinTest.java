/*
 * Deletes four files from the Download folder into the recycle bin. It then ages two bin rows by
 * rewriting tran_time directly in the bin's database, one to 31 days and one to 29, and checks
 * that the bin page hides the older entry and shows the newer one. Next it restores one entry and
 * deletes another for good. After each step it checks the folder, the remaining bin rows and the
 * trashed files on disk.
 */
package com.transsion.filemanagerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import com.transsion.brinolia.database.TranDataBase;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Delete from the storage browser's selection bar to the recycle bin, then restore and delete for good there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecycleBinTest {
    /**
     * One day in seconds, matching the seconds-based now and the tran_time values written below.
     */
    private static final long DAY = 24L * 3600;

    @Test
    public void deletesToTheBinRestoresOneDeletesOneForGoodAndPurgesAfterThirtyDays() throws Exception {
        Activity activity = AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        Files.write(new File(download, "old.txt").toPath(), "old".getBytes());
        Files.write(new File(download, "recent.txt").toPath(), "recent".getBytes());
        // Download already holds tool.apk and photos.zip when the app starts, so with the two new
        // text files it has four entries.
        activity = AppDriver.clickAll(activity, "Browse", "Internal storage", "tv_folder_name", "Download");
        activity = AppDriver.longClick(activity, "tool.apk");
        // The long click selects one row, and the checkbox click brings the selection to all four
        // files.
        activity = AppDriver.click(activity, "checkbox");
        AppDriver.assertShows(activity, "\"4 items selected\"");
        activity = AppDriver.click(activity, "Delete");
        activity = AppDriver.click(activity, "btn_positive");
        // Once confirmed, the folder must be empty, because all four files went to the bin.
        assertEquals(0, download.list().length);

        // one entry was deleted 31 days ago, one 29 days ago
        long now = System.currentTimeMillis() / 1000;
        TranDataBase db = TranDataBase.companion.getDatabase(activity, null);
        for (Object[] aged : new Object[][] {{now - 31 * DAY, "old.txt"}, {now - 29 * DAY, "recent.txt"}}) {
            // execSQL binds the Object array in order: the age in seconds, then the display name.
            db.getOpenHelper().getWritableDatabase().execSQL("UPDATE tran_bin_fm SET tran_time = ? WHERE display_name = ?", aged);
        }
        List<File> trashed = new java.util.ArrayList<>();
        // ORDER BY display_name fixes the list as old.txt, photos.zip, recent.txt, tool.apk, and
        // the final exists check relies on that order.
        try (Cursor files = db.getOpenHelper().getReadableDatabase().query("SELECT _data FROM tran_bin_fm ORDER BY display_name")) {
            while (files.moveToNext()) {
                trashed.add(new File(files.getString(0)));
                // While an entry is in the bin, its row must point at a file that exists.
                assertTrue(trashed.get(trashed.size() - 1).isFile());
            }
        }
        // old.txt, photos.zip, recent.txt, tool.apk
        assertEquals(4, trashed.size());

        activity = AppDriver.backTo(activity, "Recycle bin");
        activity = AppDriver.click(activity, "Recycle bin");
        // The wait ends on the line for the entry aged 29 days; the 31-day entry must be absent
        // from that same screen.
        AppDriver.assertShows(activity, "\"29 days left - 205 B\"");
        String bin = AppDriver.screen(activity);
        assertTrue(bin, bin.contains("\"tool.apk\"") && bin.contains("\"photos.zip\"") && bin.contains("\"recent.txt\""));
        assertFalse(bin, bin.contains("\"old.txt\""));
        assertTrue(bin, bin.contains("\"29 days left - 205 B\""));

        activity = AppDriver.longClick(activity, "tool.apk");
        activity = AppDriver.click(activity, "Restore");
        activity = AppDriver.click(activity, "btn_positive");
        assertTrue(new File(download, "tool.apk").isFile());
        assertFalse(AppDriver.screen(activity), AppDriver.screen(activity).contains("\"tool.apk\""));

        activity = AppDriver.longClick(activity, "photos.zip");
        activity = AppDriver.click(activity, "Delete");
        activity = AppDriver.click(activity, "btn_positive");
        bin = AppDriver.screen(activity);
        assertFalse(bin, bin.contains("\"photos.zip\""));
        assertTrue(bin, bin.contains("\"recent.txt\""));
        // Restored tool.apk is the only file back in Download, and recent.txt stays in the bin.
        assertEquals(List.of("tool.apk"), List.of(download.list()));
        // only recent.txt is still kept in the trash folder
        try (Cursor left = db.getOpenHelper().getReadableDatabase().query("SELECT display_name FROM tran_bin_fm")) {
            // One row left: the rows for old.txt, tool.apk and photos.zip are all gone.
            assertEquals(1, left.getCount());
        }
        // In display_name order, only recent.txt's trashed file still exists: old.txt's left with
        // the age purge, photos.zip's with the final delete and tool.apk's with the restore.
        assertEquals(List.of(false, false, true, false), trashed.stream().map(File::exists).toList());
    }
}
