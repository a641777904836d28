package com.transsion.filemanagerx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.e0_2;
import androidx.navigation.NavController;
import androidx.navigation.y_2;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.ui.base.CustomViewModel;
import com.transsion.filemanagerx.ui.recent.RecentViewModel;
import com.transsion.filemanagerx.ui.search.SearchFragment;
import com.transsion.widgetslib.widget.SearchBar;

import analytics.AnalyticsEvent;
import analytics.AnalyticsReporter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import navigation.NavControllerExt;

import utils.ClickThrottle;
import utils.DeviceFlags;

/**
 * File Management Search Bar component with navigation capabilities.
 *
 * This SearchBar provides:
 * - Click-to-navigate behavior to SearchFragment
 * - Passing the current category to the search screen
 * - Enable/disable functionality
 */
public final class FMSearchBar extends SearchBar {

    /**
     * ViewModels notified when search is opened
     */
    private CustomViewModel customViewModel;
    private RecentViewModel recentViewModel;

    /**
     * Current category type for search context
     */
    private String categoryType = "All";

    /**
     * The attribute set must be non-null, so this view can only be inflated from XML.
     */
    public FMSearchBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");

        // Configure search bar appearance and behavior
        setHint(R.string.search_hint);

        // Make it non-editable (navigation trigger only)
        getEditText().setFocusable(false);
        // The text field never takes focus or long press, so a tap opens the search screen instead
        // of starting edits.
        getEditText().setFocusableInTouchMode(false);
        getEditText().setLongClickable(false);

        setIsIDLE(true);

        // Set up click listener for navigation
        setSearchBarClickListener(it -> onSearchClicked(this, it));
    }

    /**
     * Handles search bar click to navigate to SearchFragment.
     */
    private static final void onSearchClicked(FMSearchBar searchBar, View it) {
        Intrinsics.checkNotNullParameter(searchBar, "this$0");

        // Taps within 1000 ms of the previous one are ignored.
        if (ClickThrottle.INSTANCE.isFastClick(1000)) {
            return;
        }

        // Leave select mode first if it is active
        if (searchBar.customViewModel != null && searchBar.customViewModel.isSelectMode()) {
            CustomViewModel customViewModel = searchBar.customViewModel;
            if (customViewModel != null) {
                customViewModel.exitSelectMode();
            }
        }

        // Report analytics
        AnalyticsReporter.INSTANCE.report(AnalyticsEvent.BROWSER_SEARCH);

        // Navigate to SearchFragment
        NavController navController;
        try {
            // Without a navigation host the lookup throws; the push is skipped but the recent
            // model is still notified.
            navController = y_2.a(searchBar);
        } catch (Exception unused) {
            navController = null;
        }
        if (navController != null) {
            NavControllerExt.push(navController, Reflection.getOrCreateKotlinClass(SearchFragment.class), new SearchPushConfig(searchBar));
        }

        // Tell the recent view model that search was opened
        if (searchBar.recentViewModel != null) {
            e0_2<Boolean> searchOpened = searchBar.recentViewModel.getSearchOpened();
            if (searchOpened != null) {
                // Sets true even when navigation was skipped.
                searchOpened.l(true);
            }
        }
    }

    /**
     * Static accessor used by SearchPushConfig to read the current category.
     */
    public static final String getCategoryType(FMSearchBar searchBar) {
        return searchBar.categoryType;
    }

    /**
     * Enables the search bar functionality.
     */
    public final void enableSearch() {
        setSearchBarEnabled(true);
        setAlpha(1.0F);
    }

    /**
     * Disables the search bar functionality.
     */
    public final void disableSearch() {
        setSearchBarEnabled(false);
        // Some devices keep full alpha when disabled; the rest dim to 0.4.
        if (!DeviceFlags.INSTANCE.isFullAlphaWhenDisabled()) {
            setAlpha(0.4F);
        }
    }

    /**
     * Sets the current category type for search context.
     *
     */
    public final void setCategoryType(String str) {
        Intrinsics.checkNotNullParameter(str, "type");
        this.categoryType = str;
    }

    /**
     * Sets the CustomViewModel whose select mode is left before searching.
     *
     */
    public final void setCustomViewModel(CustomViewModel customViewModel) {
        Intrinsics.checkNotNullParameter(customViewModel, "viewModel");
        this.customViewModel = customViewModel;
    }

    /**
     * Sets the RecentViewModel for search state management.
     *
     */
    public final void setRecentViewModel(RecentViewModel recentViewModel) {
        Intrinsics.checkNotNullParameter(recentViewModel, "viewModel");
        this.recentViewModel = recentViewModel;
    }
}
