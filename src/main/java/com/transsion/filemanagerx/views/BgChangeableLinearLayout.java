/*
 * Gives a list row a background that reflects whether its category is the one currently selected
 * in MainViewModel's navigation. bindCategory stores the category and the view model and picks the
 * background, and onConfigurationChanged repeats the same choice so a change of screen class takes
 * effect. The selected drawable is used only on large screens when the navigation's category name
 * equals this row's category; otherwise the theme's press-effect resource is used. Detaching drops
 * the view model, which stops further updates until the next bind.
 */
package com.transsion.filemanagerx.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.ui.main.MainViewModel;

import app.volume.BrowserCategory;
import app.device.DeviceHelper;
import app.log.ThemeAttrUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BgChangeableLinearLayout extends LinearLayout {
    /**
     * Set only by bindCategory; it starts empty, so before binding it matches no navigation name
     * unless a category reports an empty name.
     */
    private String category;
    /**
     * Nullable; the background is recomputed only while this is non-null, that is after a bind
     * with a view model and before detach.
     */
    private MainViewModel viewModel;

    public BgChangeableLinearLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public BgChangeableLinearLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.category = "";
    }

    // Kotlin default-arguments constructor
    public BgChangeableLinearLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int mask, final DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the reference means a configuration change arriving after detach leaves the
        // background alone, and the view no longer holds the view model.
        this.viewModel = null;
    }

    @Override
    protected void onConfigurationChanged(final Configuration configuration) {
        int n;
        super.onConfigurationChanged(configuration);
        // Mirrors the choice in bindCategory; the device may switch between large and small screen
        // across a configuration change, which flips the outcome.
        if (this.viewModel != null) {
            final BrowserCategory browserCategory = (BrowserCategory)this.viewModel.getNavigation().getValue();
            String name;
            // A null navigation value or a null name counts as "zdp_browser_recent", so a row
            // bound with that category is treated as selected until navigation says otherwise.
            if (browserCategory == null || (name = browserCategory.getName()) == null) {
                name = "zdp_browser_recent";
            }
            // Example: on a large screen, navigation at "zdp_browser_recent" and this category
            // "zdp_browser_recent" give the pressed drawable; on a small screen the same names
            // give the theme attribute's resource.
            if (DeviceHelper.INSTANCE.isLargeScreen() && Intrinsics.areEqual(name, this.category)) {
                n = R.drawable.zdp_browser_item_bg_pressed;
            }
            else {
                final Context context = this.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                n = ThemeAttrUtils.getThemeResourceId(context, R.attr.zdp_browser_item_bg_press_effect);
            }
            this.setBackgroundResource(n);
        }
    }

    /**
     * The owner is checked for null but not otherwise used here; the background is computed once
     * now, and this class does not observe later navigation changes.
     */
    public final void bindCategory(final LifecycleOwner owner, final String category, final MainViewModel viewModel) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(category, "category");
        this.category = category;
        this.viewModel = viewModel;
        // With a null view model the category is still stored but the current background is kept.
        if (viewModel != null) {
            final BrowserCategory browserCategory = (BrowserCategory)viewModel.getNavigation().getValue();
            String name;
            if (browserCategory == null || (name = browserCategory.getName()) == null) {
                name = "zdp_browser_recent";
            }
            int n;
            if (DeviceHelper.INSTANCE.isLargeScreen() && Intrinsics.areEqual(name, this.category)) {
                n = R.drawable.zdp_browser_item_bg_pressed;
            }
            else {
                final Context context = this.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                n = ThemeAttrUtils.getThemeResourceId(context, R.attr.zdp_browser_item_bg_press_effect);
            }
            this.setBackgroundResource(n);
        }
    }
}
