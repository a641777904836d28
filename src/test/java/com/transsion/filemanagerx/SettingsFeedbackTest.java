/*
 * Opens Settings from the storage browser's menu and checks the version row and the user agreement
 * link. It then walks the feedback form through its two validation dialogs, attaches a picture
 * through the app's own picker and submits. FeedbackServer.storeDir is the folder where each
 * received upload lands as a subfolder holding fields.txt and the sent files. After submitting,
 * the test polls that folder and compares the stored picture byte for byte with the source image.
 */
package com.transsion.filemanagerx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import androidx.appcompat.widget.Toolbar;

import feedbackserver.FeedbackServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** Settings from the storage browser's menu: its rows, and the feedback page up to the feedback server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsFeedbackTest {
    @Test
    public void sendsFeedbackWithAPictureAndOpensTheUserAgreement() throws Exception {
        Activity activity = AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        activity = AppDriver.clickAll(activity, "Browse", "Internal storage", "tv_folder_name", "menu_storage", "Settings");
        assertToolbar(activity, "Settings");
        AppDriver.assertShows(activity, "#about_version_tv \"1.0\"");

        activity = AppDriver.click(activity, "User agreement");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // Robolectric records the started intent without opening anything, so the link is read
        // back from the shadow.
        assertEquals("https://www.example.com/terms", web.getDataString());

        activity = AppDriver.click(activity, "Feedback");
        assertToolbar(activity, "Feedback");
        // The counter shows the characters typed in the message out of a limit of 200.
        AppDriver.assertShows(activity, "#os_ef_num_text \"0/200\"");
        // the code's own checks: a text first, then an address of the right form; nothing is sent
        activity = AppDriver.click(activity, "feedback_submit");
        assertNotNull(AppDriver.findInDialogs("Please enter your feedback"));
        activity = AppDriver.click(activity, "OK");
        AppDriver.type(activity, "feedbackMsg", "The list jumps");
        AppDriver.type(activity, "feedbackEmail", "user@example");
        activity = AppDriver.click(activity, "feedback_submit");
        assertNotNull(AppDriver.findInDialogs("Invalid email address"));
        activity = AppDriver.click(activity, "OK");
        // list returns null, so the failed attempts left no upload folder.
        assertEquals(null, FeedbackServer.storeDir().list());

        AppDriver.type(activity, "feedbackEmail", "user@example.com");
        // 14 is the length of The list jumps; the email field doesn't add to the count.
        AppDriver.assertShows(activity, "#os_ef_num_text \"14/200\"");
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.png");
        // Cancel closes the picker without adding a picture, so no close button appears.
        activity = pick(activity, "Cancel");
        assertTrue(AppDriver.find(activity.getWindow().getDecorView(), "close_btn") == null);
        activity = pick(activity, "IMG_1.png", "Done");
        // close_btn removes the attached picture, and the second pick attaches it again, so
        // exactly one file is sent.
        activity = AppDriver.click(activity, "close_btn");
        assertTrue(AppDriver.find(activity.getWindow().getDecorView(), "close_btn") == null);
        activity = pick(activity, "IMG_1.png", "Done");
        AppDriver.assertShows(activity, "#close_btn");

        activity = AppDriver.click(activity, "feedback_submit");
        // The toast and the return to Settings come right on submit, while the upload reaches the
        // server later, hence the poll below.
        assertEquals("Feedback submitted", ShadowToast.getTextOfLatestToast());
        assertToolbar(activity, "Settings");
        File upload = null;
        // Polls for up to a minute of wall time, settling the app each round, until exactly one
        // upload folder holds fields.txt; an upload counts only once that file exists.
        for (long end = System.currentTimeMillis() + 60_000; upload == null && System.currentTimeMillis() < end; ) {
            AppDriver.settle();
            File[] uploads = FeedbackServer.storeDir().listFiles();
            upload = uploads != null && uploads.length == 1 && new File(uploads[0], "fields.txt").exists() ? uploads[0] : null;
        }
        assertNotNull("nothing reached the feedback server", upload);
        String fields = new String(Files.readAllBytes(new File(upload, "fields.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(fields, fields.contains("feedback=The list jumps\n"));
        assertTrue(fields, fields.contains("email=user@example.com\n"));
        // Every file besides fields.txt is an attachment; there must be exactly one, equal byte
        // for byte to IMG_1.png.
        File[] stored = upload.listFiles((dir, name) -> !name.equals("fields.txt"));
        assertEquals(1, stored.length);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(stored[0].toPath()));
    }

    /** The add tile opens the app's own picker on an image; the taps end it (Cancel, or a file and Done). */
    private static Activity pick(Activity activity, String... taps) {
        // The add tile's click must open an activity that asks for image content with GET_CONTENT.
        Activity picker = AppDriver.click(activity, "main_content");
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getIntent().getAction());
        assertEquals("image/*", picker.getIntent().getType());
        activity = AppDriver.clickAll(picker, taps);
        // The picker must be finishing after the taps, whichever way it ended; the returned
        // activity is the one in front afterwards.
        assertTrue("the picker stays open", picker.isFinishing());
        return activity;
    }

    private static void assertToolbar(Activity activity, String title) {
        AppDriver.assertShows(activity, "\"" + title + "\"");
        Toolbar toolbar = (Toolbar) AppDriver.find(activity.getWindow().getDecorView(), "tool_bar");
        assertEquals(title, String.valueOf(toolbar.getTitle()));
        // Each page must have a navigation icon, the back arrow.
        assertNotNull("no back arrow", toolbar.getNavigationIcon());
    }
}
