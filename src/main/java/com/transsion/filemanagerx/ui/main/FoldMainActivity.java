/*
 * Gives BaseFoldActivity MainFragment as the root page, and gives the page a name.
 * Reflection.getOrCreateKotlinClass is how this Java class produces the KClass that the Kotlin
 * base class asks for.
 */
package com.transsion.filemanagerx.ui.main;

import androidx.fragment.app.Fragment;

import app.filelist.BaseFoldActivity;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import ui.main.MainFragment;

/**
 * The main screen on foldable devices (SplashActivity starts it when DeviceHelper reports a
 * foldable screen): BaseFoldActivity's sliding-panel layout, which opens FoldBrowserFragment beside
 * the page and keeps the window state per task.
 */
public class FoldMainActivity extends BaseFoldActivity {
    @Override
    public KClass<? extends Fragment> getRootFragmentClass() {
        return Reflection.getOrCreateKotlinClass(MainFragment.class);
    }

    @Override
    public String getPageName() {
        return "FoldMainActivity";
    }
}
