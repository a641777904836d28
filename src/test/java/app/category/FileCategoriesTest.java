/*
 * Checks FileCategories.getCategory's mapping from mime type to category name and FileTypeCount's
 * per-category counters. The first test runs one mime type per category; the second counts two PNG
 * files and one zip and reads the counters back.
 */
package app.category;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.datastore.model.FileInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.filemanager.FileTypeCount;

/** Files are counted under the category of their mime type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileCategoriesTest {
    @Test
    public void categoriesFromMimeTypes() {
        assertEquals("Image", FileCategories.getCategory("image/jpeg"));
        assertEquals("Video", FileCategories.getCategory("video/mp4"));
        assertEquals("Audio", FileCategories.getCategory("audio/mpeg"));
        assertEquals("Document", FileCategories.getCategory("application/pdf"));
        assertEquals("Apk", FileCategories.getCategory("application/vnd.android.package-archive"));
        assertEquals("Zip", FileCategories.getCategory("application/zip"));
        // An empty mime type matches no category and falls to "Other".
        assertEquals("Other", FileCategories.getCategory(""));
    }

    @Test
    public void countsFilesByCategory() {
        FileTypeCount count = new FileTypeCount();
        FileInfoModel photo = new FileInfoModel();
        photo.setMimeType("image/png");
        FileInfoModel zip = new FileInfoModel();
        zip.setMimeType("application/zip");
        // Each call adds one to the counter of the file's category, so counting the same model
        // twice gives 2, and a category never counted stays at 0.
        count.countFile(photo, count);
        count.countFile(photo, count);
        count.countFile(zip, count);
        assertEquals(2, count.getPhotoCount());
        assertEquals(1, count.getZipCount());
        assertEquals(0, count.getDocCount());
    }
}
