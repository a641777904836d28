/*
 * Exercises the storage browser's selection bar on real files under shared storage: copy, move,
 * rename, compress, uncompress, details, favourites, share and open-with. A long press starts a
 * selection, plain taps add to it, and the bar's buttons or its More menu act on it; copy and move
 * then take a destination tap and a paste. Each result is checked on disk, in the intents the
 * activity started, or in the favourites store. AppDriver returns the front activity after each
 * action, so the local activity is always replaced before the next step.
 */
package com.transsion.filemanagerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.List;

import mediastore.MediaStoreDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The selection bar of the storage browser: a long press selects, the bar acts on the files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FileActionsTest {
    /**
     * Opens the Download folder by tapping, in order, Browse, the storage volume, the folder-name
     * header and then the folder.
     */
    private static Activity openDownload() throws Exception {
        return AppDriver.clickAll(AppDriver.startLikeAPhone(Intent.ACTION_MAIN, ""),
                "Browse", "Internal storage", "tv_folder_name", "Download");
    }

    @Test
    public void copiesTwoFilesAndMovesOne() throws Exception {
        Activity activity = openDownload();
        File root = Environment.getExternalStorageDirectory();
        activity = AppDriver.longClick(activity, "tool.apk");
        // Once a selection is open, a plain tap adds a row instead of opening the file, giving two
        // items.
        activity = AppDriver.click(activity, "photos.zip");
        AppDriver.assertShows(activity, "\"2 items selected\"");
        activity = AppDriver.click(activity, "Copy");
        activity = AppDriver.click(activity, "Projects");
        activity = AppDriver.click(activity, "btn_paste");
        // File.list returns names in no fixed order, so the list is sorted before it is compared;
        // the sources stay in Download, as the loop below checks.
        assertEquals(List.of("photos.zip", "tool.apk"), List.of(new File(root, "Projects").list()).stream().sorted().toList());
        for (String name : new String[] {"tool.apk", "photos.zip"}) {
            assertTrue(name, new File(root, "Download/" + name).isFile());
        }

        // The paste ended the selection, so a new long press is needed to start the move.
        activity = AppDriver.longClick(activity, "tool.apk");
        activity = AppDriver.click(activity, "Move");
        activity = AppDriver.click(activity, "Documents");
        activity = AppDriver.click(activity, "btn_paste");
        assertTrue(new File(root, "Documents/tool.apk").isFile());
        assertFalse(new File(root, "Download/tool.apk").exists());
        // The moved file must leave both the disk and the list still on screen.
        assertFalse(AppDriver.screen(activity), AppDriver.screen(activity).contains("\"tool.apk\""));
    }

    @Test
    public void renamesZipsAndUnzips() throws Exception {
        Activity activity = openDownload();
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        activity = AppDriver.longClick(activity, "photos.zip");
        activity = AppDriver.clickAll(activity, "More", "Rename");
        // With "photos." typed, the dialog's confirm button stays disabled; typing a full name
        // enables it again.
        AppDriver.type(activity, "input_edit_text", "photos.");
        // findInDialogs looks through the open dialog windows, where the rename field and its
        // buttons are.
        assertFalse(AppDriver.findInDialogs("btn_positive").isEnabled());
        AppDriver.type(activity, "input_edit_text", "pictures.zip");
        activity = AppDriver.click(activity, "btn_positive");
        assertTrue(new File(download, "pictures.zip").isFile());
        assertFalse(new File(download, "photos.zip").exists());

        activity = AppDriver.longClick(activity, "tool.apk");
        activity = AppDriver.click(activity, "pictures.zip");
        // The archive holds both selected files as top-level entries under their own names.
        activity = AppDriver.clickAll(activity, "More", "Compress");
        AppDriver.type(activity, "input_edit_text", "both.zip");
        activity = AppDriver.click(activity, "btn_positive");
        File zip = new File(download, "both.zip");
        assertTrue(zip.isFile());
        try (java.util.zip.ZipFile entries = new java.util.zip.ZipFile(zip)) {
            assertTrue(entries.getEntry("tool.apk") != null && entries.getEntry("pictures.zip") != null);
        }

        // (Robolectric's file observer reports no written files: up and back in lists the archive)
        activity = AppDriver.click(activity, "exit_icon_iv");
        activity = AppDriver.click(activity, "Internal storage");
        activity = AppDriver.click(activity, "Download");
        activity = AppDriver.longClick(activity, "both.zip");
        activity = AppDriver.clickAll(activity, "More", "Uncompress");
        // Uncompressing extracts into a folder named after the archive without ".zip", and each
        // extracted file must match, byte for byte, the original still in Download.
        for (String name : new String[] {"tool.apk", "pictures.zip"}) {
            assertTrue(name, java.util.Arrays.equals(java.nio.file.Files.readAllBytes(new File(download, name).toPath()),
                    java.nio.file.Files.readAllBytes(new File(download, "both/" + name).toPath())));
        }
    }

    @Test
    public void showsDetailsFavouritesAndSharesAndOpensWithAnotherApp() throws Exception {
        Activity activity = AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        String report = new File(Environment.getExternalStorageDirectory(), "Documents/report.pdf").getPath();
        activity = AppDriver.clickAll(activity, "Browse", "Internal storage", "tv_folder_name", "Documents");
        activity = AppDriver.longClick(activity, "report.pdf");
        activity = AppDriver.clickAll(activity, "More", "Details");
        // The details open in a separate window, read here as the first one AppDriver reports; the
        // check covers the size and full path.
        String details = AppDriver.tree(AppDriver.windows().get(0));
        assertTrue(details, details.contains("\"Size : 9 B\"") && details.contains("\"" + report + "\""));
        // Closing the dialog ends this action before the next long press.
        activity = AppDriver.click(activity, "btn_positive");

        activity = AppDriver.longClick(activity, "report.pdf");
        activity = AppDriver.clickAll(activity, "More", "Favorites");
        // The favourites store must then hold this one path and nothing else.
        assertEquals(List.of(report), MediaStoreDataSource.INSTANCE.getFavoritePaths());

        activity = AppDriver.longClick(activity, "report.pdf");
        activity = AppDriver.click(activity, "Share");
        Intent share = shadowOf(activity).getNextStartedActivity();
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The stream's authority shows that the file is shared through the app's file provider.
        assertEquals("com.transsion.filemanagerx.fileprovider",
                ((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        activity = AppDriver.longClick(activity, "report.pdf");
        activity = AppDriver.clickAll(activity, "More", "Open with");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // the app behind the file provider reads the file
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
            assertEquals("%PDF-1.4", new java.io.BufferedReader(new java.io.InputStreamReader(in)).readLine());
        }

        // the favourites page lists it; removing it there empties the store
        activity = AppDriver.backTo(activity, "Recycle bin");
        activity = AppDriver.click(activity, "Favorites");
        activity = AppDriver.longClick(activity, "report.pdf");
        activity = AppDriver.clickAll(activity, "More", "Remove from favorites");
        // Removing it on the favourites page must leave the store empty.
        assertEquals(List.of(), MediaStoreDataSource.INSTANCE.getFavoritePaths());
    }
}
