/*
 * Portrait container activity that reads its launching intent once, in initViews, and either opens
 * one screen in its nav host or hands off to the main activity. Checks run in a fixed order and
 * the first match wins: search action, document-root MIME type, WhatsApp action or launch extra,
 * home launch extra, then any data URI path. The small callbacks in this package supply each
 * destination's arguments. createViewModel obtains and binds the activity-scoped MainViewModel.
 */
package com.transsion.filemanagerx.ui.outreach;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.container.FragmentContainerBinding;
import app.filelist.BaseMainActivity;
import app.files.usecase.WhatsAppStatusFragment;
import app.launch.OSUtils;
import app.launch.PlatformThemeResources;
import app.log.AppLogger;
import app.navigation.NavigationHelper;
import app.search.SearchFileFragment;
import app.storagefile.StorageFileFragment;

import com.gyf.immersionbar.ImmersionBar;
import com.transsion.filemanagerx.ui.main.MainActivity;
import com.transsion.filemanagerx.ui.main.MainViewModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import java.io.File;

public class LinkedActivity extends BaseMainActivity<FragmentContainerBinding> {
    public static final Companion Companion = new Companion(null);

    @Override
    public KClass<? extends Fragment> getRootFragmentClass() {
        // Supplies no root fragment class.
        return null;
    }

    @Override
    public MainViewModel createViewModel() {
        // ViewModelProvider(this) scopes the model to this activity, so repeated calls return the
        // same instance until the activity is finally destroyed.
        MainViewModel mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        bindViewModel(mainViewModel);
        return mainViewModel;
    }

    @Override
    public View createContentView() {
        // The binding is stored before its root is read through getBodyBinding, which depends on
        // that stored value.
        FragmentContainerBinding inflate = FragmentContainerBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        setBodyBinding(inflate);
        FrameLayout root = getBodyBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "bodyBinding.root");
        return root;
    }

    @Override
    public String getPageName() {
        return "LinkedActivity";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Calls setPortraitOrientation again after the superclass has processed each configuration
        // change.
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
        // Status-bar text and navigation icons are dark only when force dark is off, and the bars
        // do not fit system windows.
        ImmersionBar.with(this).statusBarDarkFont(!OSUtils.INSTANCE.isForceDarkEnabled(this)).navigationBarColor(PlatformThemeResources.INSTANCE.getImmersionColor()).navigationBarDarkIcon(!OSUtils.INSTANCE.isForceDarkEnabled(this)).fitsSystemWindows(false).init();
        Object[] objArr = new Object[2];
        objArr[0] = getTag();
        Intent intent = getIntent();
        // The intent is serialized with toUri(0) for the log, and a null intent logs as "null".
        objArr[1] = "initView:intent ->  " + (intent != null ? intent.toUri(0) : null);
        AppLogger.logDebug(objArr);
        // Route the launching intent to the matching screen
        if (Intrinsics.areEqual(getIntent().getAction(), "com.transsion.filemanagerx.ACTION_SEARCH")) {
            // A search action takes priority over every later check, even when a data URI is
            // present.
            NavigationHelper.navigate(getNavHostFragment().getNavController(), Reflection.getOrCreateKotlinClass(SearchFileFragment.class), FlagNavOptionsHolder.INSTANCE);
            return;
        }
        if (Intrinsics.areEqual(getIntent().getType(), "vnd.android.document/root")) {
            Uri data = getIntent().getData();
            // A document-root intent without a data URI returns without navigating.
            if (data != null) {
                if (Intrinsics.areEqual(data.getAuthority(), "com.android.externalstorage.documents")) {
                    String path = data.getPath();
                    if (path == null) {
                        path = "";
                    }
                    Intrinsics.checkNotNullExpressionValue(path, "it.path ?: \"\"");
                    // Every "root/" in the path becomes "storage/", so "/root/emulated/0" turns
                    // into "/storage/emulated/0".
                    String externalPath = path.replace("root/", "storage/");
                    AppLogger.logDebug(getTag(), "initView:VND_DOCUMENT_ROOT : externalPath ->  " + externalPath);
                    NavigationHelper.navigate(getNavHostFragment().getNavController(), Reflection.getOrCreateKotlinClass(StorageFileFragment.class), new DocumentRootNavOptions(externalPath));
                    return;
                }
                // Any other authority opens the storage screen on the internal volume model rather
                // than on a path.
                NavigationHelper.navigate(getNavHostFragment().getNavController(), Reflection.getOrCreateKotlinClass(StorageFileFragment.class), FileModelNavOptions.INSTANCE);
                return;
            }
            return;
        }
        // Either the WhatsApp action or a LAUNCH extra of "APP.WHATSAPP" opens the status screen.
        if (Intrinsics.areEqual(getIntent().getAction(), "com.transsion.filemanagerx.WHATSAPP") || Intrinsics.areEqual(getIntent().getStringExtra("LAUNCH"), "APP.WHATSAPP")) {
            NavigationHelper.navigate(getNavHostFragment().getNavController(), Reflection.getOrCreateKotlinClass(WhatsAppStatusFragment.class), WhatsappAlbumNavOptions.INSTANCE);
            return;
        }
        if (Intrinsics.areEqual(getIntent().getStringExtra("LAUNCH"), "MAIN.HOME")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Zero animation resources suppress the transition for this hand-off to the main
            // activity.
            overridePendingTransition(0, 0);
            return;
        }
        // With no data URI and no earlier match, the activity stays open and does not navigate.
        Uri data2 = getIntent().getData();
        if (data2 != null) {
            String path2 = data2.getPath();
            String path3 = path2 != null ? path2 : "";
            Intrinsics.checkNotNullExpressionValue(path3, "it.path ?: \"\"");
            // Each "external_path" in the path is rewritten, so "/external_path/Download" becomes
            // "/storage/emulated/0/Download".
            String externalPath2 = path3.replace("external_path", "storage/emulated/0");
            // Only an existing file or folder is opened; otherwise the main activity starts and
            // this one finishes, here with the default transition.
            if (new File(externalPath2).exists()) {
                NavigationHelper.navigate(getNavHostFragment().getNavController(), Reflection.getOrCreateKotlinClass(StorageFileFragment.class), new ExternalPathNavOptions(externalPath2));
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    /**
     * Holds no members; the marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
