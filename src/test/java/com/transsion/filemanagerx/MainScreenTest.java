/*
 * Starts the app as a launcher intent would and checks that the main activity lists the six files
 * on the storage under Today. It then switches to Browse and checks the storage card text and the
 * category rows. Every check reads one text dump of the screen from AppDriver.screen, which
 * contains quoted view texts and #id prefixes, so the checks are plain substring or regex tests on
 * it.
 */
package com.transsion.filemanagerx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.transsion.filemanagerx.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The start as a phone does it: consent, permission, then the main screen's Recent and Browse pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainScreenTest {
    @Test
    public void startShowsTodaysFilesThenTheBrowsePage() throws Exception {
        Activity activity = AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        assertTrue(activity instanceof MainActivity);
        // the recent files load in the background
        AppDriver.assertShows(activity, "\"6 items\"");
        String recent = AppDriver.screen(activity);
        assertTrue(recent, recent.contains("\"Today\""));
        for (String name : new String[] {"IMG_1.png", "IMG_2.png", "clip.mp4", "report.pdf", "tool.apk", "photos.zip"}) {
            assertTrue(name, recent.contains("\"" + name + "\""));
        }
        assertTrue(recent, recent.contains("\"6 items\""));

        activity = AppDriver.click(activity, "Browse");
        // Idling the main looper lets the page switch and its posted work finish before the views
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppDriver.find(activity.getWindow().getDecorView(), "storage_cpb"));
        String browse = AppDriver.screen(activity);
        // the storage card: used and total space of the shared storage
        assertTrue(browse, browse.matches("(?s).*#storage_info_tv \"[0-9.,]+ [kMGT]?B Used / [0-9.,]+ [kMGT]?B\".*"));
        for (String category : new String[] {"Images", "Documents", "Audio", "Videos", "Internal storage", "Recycle bin"}) {
            assertTrue(category, browse.contains("\"" + category + "\""));
        }
    }
}
