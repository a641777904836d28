/*
 * Drives the app through AppDriver as a user would: it starts like a phone, taps by text or view
 * id and checks the printed screen text after each step. The first test walks into a folder and
 * back up by breadcrumb and by the back key. The second seeds files, then checks deletion
 * watching, size sorting, grid view, folder creation and the hidden-files setting. Each step's
 * returned activity replaces the held one, because a tap may open another screen.
 */
package com.transsion.filemanagerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * From the Browse page's Internal storage row into the phone's storage: folders, breadcrumbs, the
 * sort and view popup, new folder and hidden files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StorageBrowserTest {
    @Test
    public void walksIntoAFolderAndBackUpByTheBreadcrumbs() throws Exception {
        Activity activity = AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        activity = AppDriver.click(activity, "Browse");
        activity = AppDriver.click(activity, "Internal storage");
        // the storage root lists the phone's volumes
        activity = AppDriver.click(activity, "tv_folder_name");
        AppDriver.assertShows(activity, "#tv_folder_name \"Projects\"");
        // The screen is searched for '#id "text"' fragments, so a folder counts only when it shows
        // in a tv_folder_name view.
        String root = AppDriver.screen(activity);
        for (String folder : new String[] {"DCIM", "Documents", "Download", "Movies", "Projects"}) {
            assertTrue(folder, root.contains("#tv_folder_name \"" + folder + "\""));
        }
        activity = AppDriver.click(activity, "Documents");
        String documents = AppDriver.screen(activity);
        assertTrue(documents, documents.contains("\"report.pdf\""));
        // Movies sits at the volume root, so its absence shows that the list was replaced and not
        // added to.
        assertFalse(documents, documents.contains("#tv_folder_name \"Movies\""));
        // The breadcrumb bar; its Internal storage crumb leads back to the volume root.
        activity = AppDriver.click(activity, "tv_content");
        activity = AppDriver.click(activity, "Internal storage");
        AppDriver.assertShows(activity, "#tv_folder_name \"Movies\"");
        // an empty folder shows its empty view; the back key goes up a level
        activity = AppDriver.click(activity, "Projects");
        AppDriver.assertShows(activity, "#tv_empty_msg \"No files\"");
        activity = AppDriver.back(activity);
        AppDriver.assertShows(activity, "#tv_folder_name \"Movies\"");
    }

    @Test
    public void sortsSwitchesToGridMakesAFolderAndShowsHiddenFiles() throws Exception {
        Activity activity = AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        // Documents must already exist at this point, because Files.write does not create parent
        // folders. The sizes written, 1, 300 and 30 bytes, are what the size sort below orders.
        File documents = new File(Environment.getExternalStorageDirectory(), "Documents");
        Files.write(new File(documents, ".secret").toPath(), new byte[1]);
        Files.write(new File(documents, "notes.txt").toPath(), new byte[300]);
        Files.write(new File(documents, "draft.txt").toPath(), new byte[30]);
        activity = AppDriver.click(activity, "Browse");
        activity = AppDriver.click(activity, "Internal storage");
        activity = AppDriver.click(activity, "tv_folder_name");
        activity = AppDriver.click(activity, "Documents");
        AppDriver.assertShows(activity, "\"draft.txt\"");
        // the watched folder drops a file that goes from it (Robolectric's file observer reports
        // deletions; on a phone a file written into it shows too)
        assertTrue(new File(documents, "draft.txt").delete());
        // Gives the deletion event time to reach the list before the screen is read again.
        AppDriver.settle();
        assertFalse(AppDriver.screen(activity), AppDriver.screen(activity).contains("\"draft.txt\""));
        AppDriver.assertShows(activity, "\"notes.txt\"");
        // A dot-named file stays out of the list until the setting at the end turns hidden files
        // on.
        assertFalse(AppDriver.screen(activity), AppDriver.screen(activity).contains("\".secret\""));

        activity = AppDriver.click(activity, "menu_sort");
        // One pick of Size sorts ascending, so report.pdf, which lands before the 300-byte
        // notes.txt, is the smaller file. Picking Size again reverses the order.
        activity = AppDriver.click(activity, "Size");
        String ascending = AppDriver.screen(activity);
        assertTrue(ascending, ascending.indexOf("\"report.pdf\"") < ascending.indexOf("\"notes.txt\""));
        activity = AppDriver.click(activity, "menu_sort");
        activity = AppDriver.click(activity, "Size");
        String descending = AppDriver.screen(activity);
        assertTrue(descending, descending.indexOf("\"notes.txt\"") < descending.indexOf("\"report.pdf\""));

        activity = AppDriver.click(activity, "menu_sort");
        activity = AppDriver.click(activity, "Grid view");
        String grid = AppDriver.screen(activity);
        // Grid cells have no tv_normal_name view, so its absence shows the layout switched while
        // the names still show.
        assertFalse(grid, grid.contains("#tv_normal_name"));
        assertTrue(grid, grid.contains("\"notes.txt\""));

        activity = AppDriver.click(activity, "menu_create_folder");
        // A name ending in a dot leaves the OK button disabled. The second type call must replace
        // the field's text, since the folder made afterwards is named exactly Letters.
        AppDriver.type(activity, "input_edit_text", "Letters.");
        assertFalse(AppDriver.findInDialogs("btn_positive").isEnabled());
        AppDriver.type(activity, "input_edit_text", "Letters");
        activity = AppDriver.click(activity, "btn_positive");
        assertTrue(new File(documents, "Letters").isDirectory());
        AppDriver.assertShows(activity, "\"Letters\"");

        // Turns on hidden files in Settings; back returns to the same folder, which now lists
        // .secret.
        activity = AppDriver.click(activity, "menu_storage");
        activity = AppDriver.click(activity, "Settings");
        activity = AppDriver.click(activity, "setting_switch");
        activity = AppDriver.back(activity);
        AppDriver.assertShows(activity, "\".secret\"");
    }
}
