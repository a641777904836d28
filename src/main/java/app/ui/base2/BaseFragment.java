/*
 * Extends ActionHost with a per-page view model, the activity-scoped MainViewModel, a handler for
 * delayed work, navigation state saving, and window bar color helpers. onCreate does the one-time
 * work in a fixed order: page tag from the host activity, readArguments, createViewModel, the
 * shared model, then the handler. setUp is overridden so that each view creation adds the view
 * model as a lifecycle observer and runs initViews, initListener, initFlow and initData. It skips
 * readArguments because onCreate already ran it. onDestroy clears pending handler work and drops
 * the handler, after which postDelayedTask does nothing.
 */
package app.ui.base2;

import app.ui.base.BaseContainActivity;
import app.resource.ResIdOne;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;

import com.transsion.core.base.viewmodel.BaseViewModel;
import com.transsion.filemanagerx.ui.main.MainViewModel;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BaseFragment<VB extends androidx.viewbinding.ViewBinding, VM extends BaseViewModel> extends ActionHost<VB> {

    public static final Companion Companion2 = new Companion(null);
    /**
     * This holds a color resource id, not a color value; it is resolved through
     * ContextCompat.getColor when applied.
     */
    private int navigationBarColor = ResIdOne.resourceId;

    private String pageTag = "";

    private WeakFragmentHandler handler;
    public VM viewModel;
    private MainViewModel mainViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.fragment.app.FragmentActivity activity = getActivity();
        BaseContainActivity t;
        if (activity instanceof BaseContainActivity) {
            t = (BaseContainActivity) activity;
        } else {
            t = null;
        }
        String tag;
        // The tag stays empty when the host is not a BaseContainActivity or reports no page name.
        if (t == null || (tag = t.getPageName()) == null) {
            tag = "";
        }
        pageTag = tag;

        // Arguments are read before createViewModel, so values stored by readArguments are
        // available when the model is built.
        readArguments(savedInstanceState);
        // The returned model is stored through setViewModel.
        setViewModel(createViewModel());
        initMainViewModel();
        // A Handler built without a Looper binds to the calling thread's looper, which is the main
        // thread here because onCreate runs there.
        attachHandler(this);
    }

    public abstract VM createViewModel();

    /**
     * The activity's MainViewModel, shared by every page of the host.
     */
    protected void initMainViewModel() {
        mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    public final MainViewModel getMainViewModel() {
        return mainViewModel;
    }

    @Override
    protected void setUp(Bundle savedInstanceState) {
        // getViewModel throws if onCreate did not store a model. The observer is added to the
        // fragment's lifecycle, not the view's.
        getLifecycle().addObserver(getViewModel());
        initViews();
        initListener();
        initFlow();
        initData();
    }

    public int getThemeColor(boolean isOverlay) {
        return ResIdOne.resourceId;
    }

    @SuppressLint("SuspiciousIndentation")
    public void updateNavigationBarColor(boolean isOverlay) {
        int newColor = getThemeColor(isOverlay);
        // The window is touched only when the color changes. By default getThemeColor returns the
        // same id the field starts with, so without an override nothing happens.
        if (newColor != navigationBarColor) {
            navigationBarColor = newColor;
            Activity hostActivity = getActivity();
            if (hostActivity != null) {
                Window window = hostActivity.getWindow();
                if (window != null) {
                    window.setNavigationBarColor(ContextCompat.getColor(hostActivity, navigationBarColor));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WeakFragmentHandler weakFragmentHandler = this.handler;
        if (weakFragmentHandler != null) {
            // Passing null removes every pending runnable and message, so nothing posted through
            // postDelayedTask runs after destroy.
            weakFragmentHandler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
    }

    public void onMessage(Message msg, Fragment fragment) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(msg, "msg");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "fragment");
    }

    public final void postDelayedTask(Runnable r, long delayMillis) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(r, "r");
        WeakFragmentHandler weakFragmentHandler = this.handler;
        if (weakFragmentHandler != null) {
            // Removing first keeps at most one pending copy of r and restarts its delay. Example:
            // posting r with 500 ms and again 200 ms later runs it once, about 700 ms after the
            // first post.
            weakFragmentHandler.removeCallbacks(r);
            weakFragmentHandler.postDelayed(r, delayMillis);
        }
    }

    /**
     * Saves the NavController state under "nav_state"; onViewStateRestored restores it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        NavController navController = null;
        // Lookup failures are ignored. The key is written even when the bundle is null, so after
        // any save onViewStateRestored finds "nav_state" present.
        try { navController = androidx.navigation.fragment.NavHostFragment.findNavController(this); } catch (Exception ignored) {}
        Bundle restoreState = navController != null ? navController.saveState() : null;
        outState.putBundle("nav_state", restoreState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // This is called before super so subclasses can unregister while the view still exists.
        unregisterEvents();
        super.onDestroyView();
    }

    public void unregisterEvents() {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // onRestoreState runs only when there is saved state; navigation state is restored
        // separately below.
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
        if (savedInstanceState != null ? savedInstanceState.containsKey("nav_state") : false) {
            NavController navController = null;
            try { navController = androidx.navigation.fragment.NavHostFragment.findNavController(this); } catch (Exception ignored) {}
            if (navController != null) {
                navController.restoreState(savedInstanceState.getBundle("nav_state"));
            }
        }
    }

    public final void setStatusBarColor(int colorRes) {
        Activity hostActivity = getActivity();
        if (hostActivity != null) {
            hostActivity.getWindow().setStatusBarColor(ContextCompat.getColor(hostActivity, colorRes));
        }
    }

    /**
     * The title bar is the host activity's action bar, when it has one.
     */
    public final void setTitleBarVisible(boolean visible) {
        ActionBar actionBar = getActivity() instanceof AppCompatActivity ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    /**
     * This only records the id and does not update the window. The next updateNavigationBarColor
     * compares against this value, so setting it to the theme color suppresses that update.
     */
    public final void setNavigationBarColor(int color) {
        this.navigationBarColor = color;
    }

    protected final String getPageTag() {
        return pageTag;
    }

    public final int getNavigationBarColor() {
        return navigationBarColor;
    }

    private final void attachHandler(Fragment f) {
        // Only the first call creates a handler; later calls keep the existing handler and its
        // fragment.
        if (this.handler == null) {
            WeakFragmentHandler handlerInstance = new WeakFragmentHandler();
            this.handler = handlerInstance;
            handlerInstance.setFragment(f);
        }
    }

    public final VM getViewModel() {
        VM model = this.viewModel;
        if (model != null) {
            return model;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        return null;
    }

    public final void setViewModel(VM viewModel) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewModel, "<set-?>");
        this.viewModel = viewModel;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * 通过 WeakReference 持有 Fragment，消息只分发给仍存活的 BaseFragment。
     */
    public static final class WeakFragmentHandler extends Handler {

        /**
         * Because the reference is weak, a queued message does not keep the fragment reachable
         * after it is gone.
         */
        private WeakReference<Fragment> fragmentRef;

        public final void setFragment(Fragment fragment) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "fragment");
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(msg, "msg");
            super.handleMessage(msg);
            WeakReference<Fragment> weakReference = this.fragmentRef;
            if (weakReference != null) {
                Fragment fragment = weakReference.get();
                // The isAdded check also drops messages for a fragment that was removed but not
                // yet collected; fragments that are not a BaseFragment are ignored.
                if (fragment != null && fragment.isAdded()) {
                    BaseFragment baseFragment = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
                    if (baseFragment != null) {
                        baseFragment.onMessage(msg, fragment);
                    }
                }
            }
        }
    }
}
