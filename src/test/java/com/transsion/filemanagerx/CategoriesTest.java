/*
 * Covers the Browse page's category grid across two tests: the first adds a few files, opens each
 * category from its cell and checks that only files of that type are listed and that tapping one
 * sends a view intent of the right type. The second sorts, selects and switches to grid view on
 * one album page. showsOnly holds one fixed list of known file names; each category must show
 * exactly its expected subset of that list, and names outside the list are not checked. AppDriver
 * returns the front activity after every action, and the local activity is replaced with it each
 * time.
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
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The Browse page's category grid: each category's page from its cell, its tabs, albums, menu and selection. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CategoriesTest {
    /**
     * The only names showsOnly checks for presence or absence; the last two are written by the
     * first test, and the rest are expected to be present already.
     */
    private static final String[] FILES = {"IMG_1.png", "IMG_2.png", "clip.mp4", "report.pdf", "tool.apk", "photos.zip", "notes.txt", "song.mp3"};

    /** Waits for the first of the files, then fails unless the page lists just those of the start's files. */
    private static String showsOnly(Activity activity, String... files) {
        // Only the first name is waited for, so at least one name must be given and the rest are
        // checked against a single dump taken afterwards.
        AppDriver.assertShows(activity, "\"" + files[0] + "\"");
        String screen = AppDriver.screen(activity);
        java.util.List<String> expected = java.util.Arrays.asList(files);
        for (String name : FILES) {
            // Presence must equal membership in both directions: showsOnly(activity, "clip.mp4")
            // fails if the page also lists "IMG_1.png" or lacks "clip.mp4". The dump is the
            // failure message.
            assertEquals(screen, expected.contains(name), screen.contains("\"" + name + "\""));
        }
        // Returning the dump lets a caller make further checks on the same page, as the APK row
        // check does.
        return screen;
    }

    @Test
    public void eachCellShowsTheFilesOfItsType() throws Exception {
        Activity activity = AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        File root = Environment.getExternalStorageDirectory();
        Files.write(new File(root, "Documents/notes.txt").toPath(), new byte[300]);
        // Files.write creates no parent folders, so the folder is made first.
        new File(root, "Music").mkdirs();
        Files.write(new File(root, "Music/song.mp3").toPath(), new byte[500]);
        // the app's own package (its resources APK): installed, at the same version
        Files.copy(new File("target/resources.ap_").toPath(), new File(root, "Download/files.apk").toPath());
        // Called after all the writes above, before Browse is opened and the category pages list
        // files.
        MediaProviderStandIn.scanned();
        activity = AppDriver.click(activity, "Browse");
        // pictures by album; a picture opens in another app through the file provider
        activity = AppDriver.click(activity, "Images");
        // The Images cell opens on its albums, and the all-pictures album is the first sign that
        // the page is ready.
        AppDriver.assertShows(activity, "#image_item_text \"All pictures\"");
        activity = AppDriver.click(activity, "Camera");
        showsOnly(activity, "IMG_1.png", "IMG_2.png");
        activity = AppDriver.click(activity, "IMG_1.png");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        // (the provider keeps the storage root of the first test that used it in this JVM)
        assertTrue(view.getDataString(), view.getDataString().startsWith("content://com.transsion.filemanagerx.fileprovider/")
                && view.getDataString().endsWith("/DCIM/Camera/IMG_1.png"));
        activity = AppDriver.backTo(activity, "Browse");
        // clickAll taps each text in turn, here the Videos cell and then its all-videos album.
        activity = AppDriver.clickAll(activity, "Videos", "All videos");
        showsOnly(activity, "clip.mp4");
        activity = AppDriver.click(activity, "clip.mp4");
        assertEquals("video/mp4", shadowOf(activity).getNextStartedActivity().getType());
        activity = AppDriver.backTo(activity, "Browse");
        // documents by tab
        activity = AppDriver.click(activity, "Documents");
        showsOnly(activity, "report.pdf", "notes.txt");
        activity = AppDriver.click(activity, "PDF");
        showsOnly(activity, "report.pdf");
        activity = AppDriver.click(activity, "Others");
        showsOnly(activity, "notes.txt");
        activity = AppDriver.click(activity, "DOC");
        // With no documents of that type, no name rows are shown at all.
        assertFalse(AppDriver.screen(activity).contains("#tv_normal_name"));
        activity = AppDriver.backTo(activity, "Browse");
        activity = AppDriver.click(activity, "Audio");
        showsOnly(activity, "song.mp3");
        activity = AppDriver.click(activity, "song.mp3");
        assertEquals("audio/mpeg", shadowOf(activity).getNextStartedActivity().getType());
        activity = AppDriver.backTo(activity, "Browse");
        // a category with no files shows its empty view
        activity = AppDriver.click(activity, "Others");
        AppDriver.assertShows(activity, "#tv_empty_msg \"No documents\"");
        activity = AppDriver.backTo(activity, "Browse");
        activity = AppDriver.click(activity, "Archives");
        showsOnly(activity, "photos.zip");
        activity = AppDriver.backTo(activity, "Browse");
        // an APK takes the APK row (size and installed state: tool.apk is no package)
        activity = AppDriver.click(activity, "APKs");
        assertTrue(showsOnly(activity, "tool.apk").contains("#size_layout"));
        AppDriver.assertShows(activity, "#tv_normal_installed \"- Installed\"");
        String apks = AppDriver.screen(activity);
        // The first and last positions match only when the text occurs exactly once; assertShows
        // has already ruled out zero, so just the copied package is marked installed.
        assertEquals(apks, apks.indexOf("- Installed"), apks.lastIndexOf("- Installed"));
        // the installed one's icon comes through the app's Glide module (app/glide/ApkModelLoader)
        String decoded = "onDataReady " + new File(root, "Download/files.apk");
        // Waits for the log tag to carry the message and returns its lines, so the icon load is
        // confirmed without inspecting the image.
        java.util.List<String> fetched = AppDriver.awaitMessage("ApkDataFetcher", decoded);
        assertTrue(fetched.toString(), fetched.contains(decoded));
        activity = AppDriver.click(activity, "tool.apk");
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void sortsViewsAndSelectsOnACategoryPage() throws Exception {
        Activity activity = AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        activity = AppDriver.clickAll(activity, "Browse", "Images", "Camera");
        showsOnly(activity, "IMG_1.png", "IMG_2.png");
        // The first Name choice sorts ascending, and choosing it again reverses the order, as the
        // next dump shows.
        activity = AppDriver.clickAll(activity, "menu_sort", "Name");
        String ascending = AppDriver.screen(activity);
        assertTrue(ascending, ascending.indexOf("\"IMG_1.png\"") < ascending.indexOf("\"IMG_2.png\""));
        activity = AppDriver.clickAll(activity, "menu_sort", "Name");
        String descending = AppDriver.screen(activity);
        assertTrue(descending, descending.indexOf("\"IMG_2.png\"") < descending.indexOf("\"IMG_1.png\""));
        activity = AppDriver.longClick(activity, "IMG_1.png");
        AppDriver.assertShows(activity, "#select_title \"1 item selected\"");
        assertTrue(AppDriver.screen(activity).contains("\"Delete\""));
        // Back leaves selection mode first, so the sort menu can be opened again.
        activity = AppDriver.back(activity);
        activity = AppDriver.clickAll(activity, "menu_sort", "Grid view");
        String grid = AppDriver.screen(activity);
        // Grid view shows thumbnails and no list name rows.
        assertTrue(grid, grid.contains("#iv_image_thumbnail") && !grid.contains("#tv_normal_name"));
    }
}
