/*
 * Walks the Browse page's per-app rows in one test: it checks which app rows appear, picks two of
 * three recent statuses, shares and saves them, and then lists, filters and opens the second app's
 * files. Every AppDriver action returns the activity in front afterwards, so each result replaces
 * the local variable before the next step. Screens are read as text dumps in which ids show as
 * "#id" and texts as quoted strings, and the assertions search those dumps. Saved copies are
 * compared byte for byte with the status files of the same name.
 */
package com.transsion.filemanagerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The Browse page's rows of the installed apps: WhatsApp's statuses (save, share) and Facebook's files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppFilesTest {
    @Test
    public void savesAndSharesWhatsAppStatusesAndListsFacebookFiles() throws Exception {
        // The test writes none of the files it checks, so the statuses and the second app's
        // pictures and videos must already be in place once this start returns.
        Activity activity = AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        File root = Environment.getExternalStorageDirectory();
        activity = AppDriver.click(activity, "Browse");
        // Looked up before the dump is taken, so the test stops here if the rows are absent rather
        // than failing later on a partial page.
        AppDriver.findOrFail(activity, "Messenger");
        String browse = AppDriver.screen(activity);
        // a row for each installed app; Instagram is not installed
        assertTrue(browse, browse.contains("#title \"Facebook\"") && browse.contains("#title \"WhatsApp\""));
        // The check runs on the whole dump, so the name must not appear anywhere on the page, not
        // just in a row title.
        assertFalse(browse, browse.contains("Instagram"));

        // the recent statuses open ready to pick; none is saved yet
        activity = AppDriver.click(activity, "WhatsApp");
        AppDriver.assertShows(activity, "#cb_image_selected");
        ViewGroup statuses = (ViewGroup) AppDriver.find(activity.getWindow().getDecorView(), "recycle_view");
        // The recycler counts only its laid-out children; on the fixed 360x640 dp screen all three
        // statuses are laid out.
        assertEquals(3, statuses.getChildCount());
        assertFalse(AppDriver.screen(activity), AppDriver.screen(activity).contains("#iv_saved"));
        // a tap on a status's box picks it, as a tap on the status does
        activity = AppDriver.click(activity, "cb_image_selected");
        pick(statuses.getChildAt(1));
        activity = AppDriver.click(activity, "Share");
        // Robolectric records started intents, and this call takes the next one, which is the
        // chooser wrapping the actual send.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(2, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        activity = AppDriver.click(activity, "Save");
        AppDriver.assertShows(activity, "Status saved");
        File saved = new File(root, "WhatsAppResources/ManuallySave");
        String[] copies = saved.list();
        assertEquals(2, copies.length);
        for (String name : copies) {
            // Files.mismatch returns -1 when both files have the same bytes, so any result below
            // zero means the copy matches the status it was saved from.
            assertTrue(name, Files.mismatch(new File(saved, name).toPath(),
                    new File(root, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses/" + name).toPath()) < 0);
        }
        // the saved ones carry the saved mark; the message's View opens them in the saved folder
        AppDriver.assertShows(activity, "#iv_saved");
        // split with limit -1 keeps trailing empty parts, so the part count minus one is the
        // number of marks: "a#iv_saved b#iv_saved" gives three parts, so two marks.
        assertEquals(2, AppDriver.screen(activity).split("#iv_saved", -1).length - 1);
        activity = AppDriver.click(activity, "View");
        AppDriver.assertShows(activity, "\"Saved statuses\"");
        AppDriver.assertShows(activity, "#iv_image_thumbnail");
        assertEquals(2, AppDriver.screen(activity).split("#iv_image_thumbnail", -1).length - 1);

        // Facebook's files, all and by type; a tap opens one
        activity = AppDriver.backTo(activity, "Facebook");
        activity = AppDriver.click(activity, "Facebook");
        AppDriver.assertShows(activity, "\"FB_VID_1.mp4\"");
        assertTrue(AppDriver.screen(activity).contains("\"FB_PIC_1.jpg\""));
        activity = AppDriver.click(activity, "Images");
        activity = AppDriver.click(activity, "FB_PIC_1.jpg");
        // After the Images tab is chosen, the video must be gone from the list, while the picture
        // stays tappable.
        assertFalse(AppDriver.screen(activity), AppDriver.screen(activity).contains("FB_VID_1.mp4"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        // the selection bar acts on it: its details
        activity = AppDriver.longClick(activity, "FB_PIC_1.jpg");
        activity = AppDriver.clickAll(activity, "More", "Details");
        // The details dialog is read from the first window that AppDriver reports, not from the
        // activity's own dump.
        String details = AppDriver.tree(AppDriver.windows().get(0));
        assertTrue(details, details.contains("\"" + new File(root, "DCIM/Facebook/FB_PIC_1.jpg").getPath() + "\""));
    }

    /**
     * Clicks a status row's view directly instead of finding it by text, then settles so that
     * queued work runs; the activity stays the same, so nothing is returned.
     */
    private static void pick(View status) {
        status.performClick();
        AppDriver.settle();
    }
}
