/*
 * Lifecycle observer that, on foldable devices only, publishes the current tab tag and tablet-mode
 * flag to the shared view model's navigation LiveData on every resume after the first.
 * onStateChanged forwards only ON_RESUME. onResume consumes the skip flag, and postBackground
 * builds a BrowserCategory and sets it.
 */
package com.transsion.filemanagerx.utils;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.device.DeviceHelper;
import app.volume.BrowserCategory;

import com.transsion.filemanagerx.ui.main.MainViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class BgBackgroundPresenter implements LifecycleEventObserver {
    private final Activity activity;
    // The first resume after creation does not post an update
    private boolean skipNextResume;
    private final String tabTag;
    private final MainViewModel viewModel;

    public BgBackgroundPresenter(Activity activity, String tabTag, MainViewModel mainViewModel) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(tabTag, "tabTag");
        this.activity = activity;
        this.tabTag = tabTag;
        this.viewModel = mainViewModel;
        // Starts true so that the resume following creation is ignored.
        this.skipNextResume = true;
    }

    private final void onResume() {
        if (this.skipNextResume) {
            this.skipNextResume = false;
        } else {
            postBackground();
        }
    }

    private final void postBackground() {
        MutableLiveData<BrowserCategory> navigation;
        // Non-foldable devices never post, and tablet mode is read fresh from the activity on each
        // resume.
        if (DeviceHelper.INSTANCE.isFoldableScreen()) {
            BrowserCategory browserCategory = new BrowserCategory(this.tabTag, DeviceHelper.INSTANCE.isTabletMode(this.activity));
            MainViewModel mainViewModel = this.viewModel;
            // A null view model or null navigation LiveData drops the update without error.
            if (mainViewModel == null || (navigation = mainViewModel.getNavigation()) == null) {
                return;
            }
            // setValue must run on the main thread, where lifecycle callbacks are delivered.
            navigation.setValue(browserCategory);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(event, "event");
        // Every event other than ON_RESUME is ignored.
        switch (event) {
            case ON_RESUME:
                onResume();
                return;
            default:
                return;
        }
    }
}
