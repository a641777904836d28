package com.transsion.filemanagerx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** From the Browse page's Internal storage row into the phone's storage, a folder, and back up by the breadcrumbs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StorageBrowserTest {
    private static String screen(Activity activity) {
        return AppDriver.tree(activity.getWindow().getDecorView());
    }

    @Test
    public void walksIntoAFolderAndBackUpByTheBreadcrumbs() throws Exception {
        Activity activity = AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        activity = AppDriver.click(activity, "Browse");
        activity = AppDriver.click(activity, "Internal storage");
        // the storage root lists the phone's volumes
        activity = AppDriver.click(activity, "tv_folder_name");
        String root = screen(activity);
        for (String folder : new String[] {"DCIM", "Documents", "Download", "Movies", "Projects"}) {
            assertTrue(folder, root.contains("#tv_folder_name \"" + folder + "\""));
        }
        activity = AppDriver.click(activity, "Documents");
        String documents = screen(activity);
        assertTrue(documents, documents.contains("\"report.pdf\""));
        assertFalse(documents, documents.contains("#tv_folder_name \"Movies\""));
        activity = AppDriver.click(activity, "tv_content");
        activity = AppDriver.click(activity, "Internal storage");
        assertTrue(screen(activity), screen(activity).contains("#tv_folder_name \"Movies\""));
    }
}
