/*
 * Watches the host activity's view model and adds the splash fragment over android.R.id.content
 * whenever the view model's fold flag turns true. onCreate does nothing unless the activity is a
 * ContainerHost with a view model. showSplash creates the splash by class name through the
 * fragment factory, and it skips the add after state was saved or while a splash is already
 * attached under its tag.
 */
package com.transsion.filemanagerx.ui.main;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import app.ui.base.ContainerHost;

import com.transsion.core.base.viewmodel.BaseViewModel;

/**
 * Lifecycle observer of the main activities. When AppActivityLifecycleCallbacks finds that the
 * activity was created before the splash was passed (it sets the view model's fold flag), the
 * presenter lays the splash page over the activity's body, so consent and storage access are
 * settled there first.
 */
public final class MainLaunchPresenter implements DefaultLifecycleObserver {
    private static final String TAG = "MainLaunchPresenter";
    /**
     * Used both as the class name to instantiate and as the fragment tag, so the duplicate check
     * finds a splash that was added earlier.
     */
    private static final String SPLASH_FRAGMENT = "ui.splash.SplashFragment";

    private final FragmentActivity activity;
    private final ViewBinding binding;
    private final FragmentManager fragmentManager;

    public MainLaunchPresenter(FragmentActivity activity, ViewBinding binding, FragmentManager fragmentManager) {
        this.activity = activity;
        this.binding = binding;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        if (!(activity instanceof ContainerHost)) {
            return;
        }
        BaseViewModel viewModel = ((ContainerHost<?, ?>) activity).getViewModel();
        if (viewModel == null) {
            return;
        }
        // Observed with the owner, so observation ends when the lifecycle is destroyed; a null or
        // false value does nothing.
        viewModel.getFoldEnabled().observe(owner, launchSplash -> {
            if (Boolean.TRUE.equals(launchSplash)) {
                showSplash();
            }
        });
    }

    private void showSplash() {
        // Committing after state is saved would throw. The tag check keeps repeated true values
        // from stacking several splash pages.
        if (fragmentManager.isStateSaved() || fragmentManager.findFragmentByTag(SPLASH_FRAGMENT) != null) {
            return;
        }
        Fragment splash;
        try {
            // If instantiation fails, the failure is logged and the activity's body stays as it
            // is.
            splash = fragmentManager.getFragmentFactory().instantiate(activity.getClassLoader(), SPLASH_FRAGMENT);
        } catch (Fragment.InstantiationException e) {
            Log.w(TAG, "showSplash: no splash page", e);
            return;
        }
        Log.d(TAG, "showSplash over " + binding.getClass().getSimpleName());
        // Added rather than replaced, so the activity's body stays underneath the splash.
        fragmentManager.beginTransaction()
                .add(android.R.id.content, splash, SPLASH_FRAGMENT)
                .commit();
    }
}
