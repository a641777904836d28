/*
 * Drives the app through AppDriver on a device set up as a foldable. It starts the app as a
 * launcher would, checks the flat layout with the menu panel beside the page, and opens Internal
 * storage there. It then resizes to the folded size, checks that the page covers the window, and
 * opens the folder in a new window. The pane, panel and page views are looked up once and checked
 * again after the resize, so the test expects the same views to stay on screen.
 */
package com.transsion.filemanagerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.transsion.filemanagerx.ui.main.FoldAliasMainActivity;
import com.transsion.filemanagerx.ui.main.FoldMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A foldable phone: opened flat, the Browser panel beside the page it opens; folded, one page;
 * a folder opened in a new window through the split-screen service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FoldableTest {
    @Test
    public void flatShowsThePanelBesideThePageFoldedOnePageAndANewWindow() throws Exception {
        // Called before the start, because the next assertion expects the fold variant of the main
        // screen.
        AppDriver.foldable();
        Activity activity = AppDriver.startLikeAPhone(Intent.ACTION_MAIN, "");
        assertTrue(activity instanceof FoldMainActivity);
        AppDriver.assertShows(activity, "\"6 items\"");
        View decor = activity.getWindow().getDecorView();
        SlidingPaneLayout panes = (SlidingPaneLayout) AppDriver.find(decor, "container");
        View panel = AppDriver.find(decor, "menu_fragment_container");
        View page = AppDriver.find(decor, "nav_host_fragment_container");
        // Not slideable means both panes fit side by side, so the page starts exactly where the
        // panel ends and its left edge in the window equals the panel's width.
        assertFalse(panes.isSlideable());
        assertEquals(panel.getWidth(), left(page));
        assertTrue(AppDriver.tree(panel).contains("\"Internal storage\""));

        // the panel's Internal storage opens the storage browser beside it
        activity = AppDriver.clickAll(activity, "Internal storage", "tv_folder_name");
        AppDriver.assertShows(activity, "#tv_folder_name \"Projects\"");
        assertTrue(AppDriver.tree(page).contains("#tv_folder_name \"Projects\""));
        assertEquals(panel.getWidth(), left(page));

        // folded, the page takes the whole screen over the panel
        AppDriver.resize(activity, AppDriver.FOLDED);
        // Folded, the layout turns slideable with the page open, which here puts the page at x 0
        // with the decor view's full width.
        assertTrue(panes.isSlideable() && panes.isOpen());
        assertEquals(0, left(page));
        assertEquals(decor.getWidth(), page.getWidth());
        assertTrue(AppDriver.tree(page).contains("#tv_folder_name \"Projects\""));

        // New window: the split-screen service starts the other main screen in a task of its own
        activity = AppDriver.clickAll(activity, "menu_storage", "Open in new window");
        assertTrue(activity instanceof FoldAliasMainActivity);
        // The flags must equal NEW_TASK exactly, so any other flag on the started intent fails the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, activity.getIntent().getFlags());
    }

    /**
     * Returns the view's left edge in window coordinates, which getLocationInWindow writes into
     * index 0, so it can be compared with widths.
     */
    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }
}
