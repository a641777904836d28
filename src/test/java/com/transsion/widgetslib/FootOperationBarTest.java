/*
 * Builds the foot operation bar directly with an attribute set in either mode and checks which
 * items become views for the given icon and title arrays. In action-bar mode, seven items give
 * four tabs plus More, while the other mode shows all six items it is given.
 */
package com.transsion.widgetslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.AttributeSet;
import android.widget.TextView;

import com.transsion.widgetslib.widget.FootOperationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The bottom operation bar shows the items it is given; in action-bar mode, past its visible
 * count it shows the first ones and a "More" tab that leads to the rest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FootOperationBarTest {
    private static final String[] TITLES = {"Copy", "Move", "Share", "Delete", "Rename", "Details", "Hide"};

    /**
     * The theme is set before the bar is built so its themed attributes resolve; isFootActionBar
     * picks the mode.
     */
    private FootOperationBar newBar(boolean actionBar) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isFootActionBar, String.valueOf(actionBar))
                .build();
        return new FootOperationBar(activity, attrs);
    }

    /**
     * All items share one icon, since only the titles are checked.
     */
    private static int[] icons(int count) {
        int[] icons = new int[count];
        for (int i = 0; i < count; i++) {
            icons[i] = R.drawable.os_ic_share;
        }
        return icons;
    }

    /**
     * Takes the first count titles, so count can be at most seven, the length of TITLES.
     */
    private static String[] titles(int count) {
        String[] titles = new String[count];
        System.arraycopy(TITLES, 0, titles, 0, count);
        return titles;
    }

    @Test
    public void fewItemsAreAllShownAsTabs() {
        FootOperationBar bar = newBar(true);
        bar.changeItems(icons(3), titles(3));

        // getItemCount counts the items given, not the tabs shown.
        assertEquals(3, bar.getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(TITLES[i], bar.getItemTextView(i).getText().toString());
        }
    }

    @Test
    public void itemsPastTheVisibleCountGoBehindMore() {
        FootOperationBar bar = newBar(true);
        bar.changeItems(icons(7), titles(7));

        // four tabs and "More" (default maximum of five visible slots); all seven items still count
        assertEquals(7, bar.getItemCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(TITLES[i], bar.getItemTextView(i).getText().toString());
        }
        // The fifth slot, index 4, holds the More tab with its text from resources.
        TextView more = bar.getItemTextView(4);
        assertEquals(bar.getContext().getString(R.string.os_foot_opt_bar_more), more.getText().toString());
        // No view exists past the More tab.
        assertTrue(bar.getItemView(5) == null);
    }

    @Test
    public void operationBarShowsEveryItemAsATab() {
        FootOperationBar bar = newBar(false);
        bar.changeItems(icons(6), titles(6));

        assertEquals(6, bar.getItemCount());
        assertEquals(TITLES[5], bar.getItemTextView(5).getText().toString());
    }
}
