/*
 * Types queries into the search bar and reads the results back from the screen dump by view id. It
 * checks the newest-first order, the highlighted match, the history list and its clearing, and the
 * Documents category's narrower search. assertTexts retries with AppDriver.settle because results
 * arrive asynchronously, and texts collects every quoted text that follows a given #id. After
 * clearing, the history is checked both on screen and in the search_history table.
 */
package com.transsion.filemanagerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.transsion.filemanagerx.data.AppDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** The search page from the Browser page's search bar and from a category's: results, history, a category's limit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchTest {

    @Test
    public void findsByNameKeepsTheWordsAndACategoryLimitsTheSearch() throws Exception {
        Activity activity = AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Backdating IMG_1.png by a minute makes IMG_2.png the newer file, which fixes the
        // newest-first order asserted below.
        new File(camera, "IMG_1.png").setLastModified(System.currentTimeMillis() - 60_000);
        activity = AppDriver.clickAll(activity, "Browse", "search_et");
        AppDriver.type(activity, "search_bar", "IMG");
        // newest first, the match marked
        assertTexts(activity, "tv_normal_name", "IMG_2.png", "IMG_1.png");
        Spanned name = (Spanned) ((TextView) AppDriver.find(activity.getWindow().getDecorView(), "IMG_1.png")).getText();
        ForegroundColorSpan mark = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        // The first foreground span covers characters 0 to 3, the IMG prefix that the query
        // matched.
        assertEquals(List.of(0, 3), List.of(name.getSpanStart(mark), name.getSpanEnd(mark)));
        // enter submits the word, and both submitted words show up in the history below.
        AppDriver.enter(activity, "search_bar");
        AppDriver.type(activity, "search_bar", "report");
        assertTexts(activity, "tv_normal_name", "report.pdf");
        AppDriver.enter(activity, "search_bar");

        // an empty query shows the history, newest first, and no results
        AppDriver.type(activity, "search_bar", "");
        assertTexts(activity, "search_word", "report", "IMG");
        assertEquals(List.of(), texts(activity, "tv_normal_name"));
        // Tapping a history word runs its search again, with the same two results as before.
        activity = AppDriver.click(activity, "IMG");
        assertTexts(activity, "tv_normal_name", "IMG_2.png", "IMG_1.png");
        // searched again, the word moves up and stays once
        AppDriver.enter(activity, "search_bar");
        AppDriver.type(activity, "search_bar", "");
        assertTexts(activity, "search_word", "IMG", "report");
        activity = AppDriver.click(activity, "iv_del_history");
        assertTexts(activity, "search_word");
        // Clearing also hides the Search history heading and empties the search_history table,
        // which is read straight from the app's database.
        assertFalse(AppDriver.screen(activity).contains("Search history"));
        try (android.database.Cursor kept = AppDatabase.getInstance(activity).getOpenHelper().getReadableDatabase()
                .query("SELECT * FROM search_history")) {
            assertEquals(0, kept.getCount());
        }

        // the Documents category's search finds documents only; its results open and their selection bar acts on them
        activity = AppDriver.backTo(activity, "Recycle bin");
        activity = AppDriver.clickAll(activity, "Documents", "category_storage_search");
        // In Documents, IMG finds nothing, so the list is empty and No files shows.
        AppDriver.type(activity, "search_bar", "IMG");
        AppDriver.assertShows(activity, "\"No files\"");
        assertEquals(List.of(), texts(activity, "tv_normal_name"));
        // Typing replaces IMG with r, and only report.pdf is listed.
        AppDriver.type(activity, "search_bar", "r");
        assertTexts(activity, "tv_normal_name", "report.pdf");
        // a tap opens the file with the viewer the phone has for its type
        activity = AppDriver.click(activity, "report.pdf");
        // getNextStartedActivity returns the view intent that the tap started; its action, mime
        // type and the file name at the end of its uri are checked.
        Intent opened = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(List.of(Intent.ACTION_VIEW, "application/pdf", "report.pdf"),
                List.of(opened.getAction(), opened.getType(), opened.getData().getLastPathSegment()));
        activity = AppDriver.longClick(activity, "report.pdf");
        activity = AppDriver.clickAll(activity, "Delete", "btn_positive");
        AppDriver.assertShows(activity, "\"No files\"");
        // Deleting from the search results removes the file from disk.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Documents/report.pdf").exists());
    }

    /** Waits (about a minute at most) until the views with that id name show these texts, in screen order. */
    private static void assertTexts(Activity activity, String id, String... expected) {
        // Runs at most 60 settle rounds and stops as soon as the texts match; the final assert
        // prints the whole screen if they never do.
        for (int i = 0; i < 60 && !texts(activity, id).equals(List.of(expected)); i++) {
            AppDriver.settle();
        }
        assertEquals(AppDriver.screen(activity), List.of(expected), texts(activity, id));
    }

    private static List<String> texts(Activity activity, String id) {
        // Without DOTALL, .* stops at a line break, so each match stays on one line of the dump;
        // the quotes are left out of the collected texts.
        Matcher shown = Pattern.compile("#" + id + " \"(.*)\"").matcher(AppDriver.screen(activity));
        List<String> texts = new ArrayList<>();
        while (shown.find()) {
            texts.add(shown.group(1));
        }
        return texts;
    }
}
