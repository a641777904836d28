/*
 * Portrait container activity with a single route, chosen in initViews: when launched with the PC
 * interconnection action, it opens the WelriVikFragment screen. It builds the same container
 * layout and activity-scoped MainViewModel as the linked-intent activity and applies the same
 * system-bar styling, but it passes no navigation arguments.
 */
package com.transsion.filemanagerx.ui.outreach;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.container.FragmentContainerBinding;
import app.filelist.BaseMainActivity;
import app.launch.OSUtils;
import app.launch.PlatformThemeResources;
import app.navigation.NavigationHelper;

import com.gyf.immersionbar.ImmersionBar;
import com.transsion.filemanagerx.ui.main.MainViewModel;

import welrivik.WelriVikFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class PcConnectLinkActivity extends BaseMainActivity<FragmentContainerBinding> {
    @Override
    public KClass<? extends Fragment> getRootFragmentClass() {
        // Supplies no root fragment class.
        return null;
    }

    @Override
    public MainViewModel createViewModel() {
        // Scoped to this activity, so it is shared with its fragments, and bound before it is
        // returned.
        MainViewModel mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        bindViewModel(mainViewModel);
        return mainViewModel;
    }

    @Override
    public View createContentView() {
        FragmentContainerBinding inflate = FragmentContainerBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        // The binding must be stored before getBodyBinding().getRoot() is read.
        setBodyBinding(inflate);
        FrameLayout root = getBodyBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "bodyBinding.root");
        return root;
    }

    @Override
    public String getPageName() {
        return "PcConnectLinkActivity";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Reapplies portrait orientation after each configuration change, as onCreate does at
        // startup.
        setPortraitOrientation();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setPortraitOrientation();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ImmersionBar.with(this).statusBarDarkFont(!OSUtils.INSTANCE.isForceDarkEnabled(this)).navigationBarColor(PlatformThemeResources.INSTANCE.getImmersionColor()).navigationBarDarkIcon(!OSUtils.INSTANCE.isForceDarkEnabled(this)).fitsSystemWindows(false).init();
        // Logs the raw intent action, which may be null.
        Log.d(getTag(), "initView: PF_TEST action = " + getIntent().getAction());
        // Any other action, or none, skips the navigation here, and the nav host gets no
        // destination from this method.
        if (Intrinsics.areEqual("com.transsion.filemanagerx.PCINTERCONNECTION", getIntent().getAction())) {
            // Navigate with the default nav options
            NavigationHelper.navigate(getNavHostFragment().getNavController(), Reflection.getOrCreateKotlinClass(WelriVikFragment.class));
        }
    }
}
