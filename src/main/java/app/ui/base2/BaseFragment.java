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

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;

import com.transsion.core.base.viewmodel.BaseViewModel;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Adds a view model, a page tag from the host activity, a delayed-task handler and saving of
 * navigation state.
 */
public abstract class BaseFragment<VB extends androidx.viewbinding.ViewBinding, VM extends BaseViewModel> extends ActionHost<VB> {

    public static final Companion Companion2 = new Companion(null);
    private int navigationBarColor = ResIdOne.resourceId;

    private String pageTag = "";

    private WeakFragmentHandler handler;
    public VM viewModel;

    /**
     * pageTag stays "" unless the host is a BaseContainActivity with a non-null fragment tag.
     */
    @Override
    public void G0(Bundle savedInstanceState) {
        super.G0(savedInstanceState);
        androidx.fragment.app.h_2 activity = w();
        BaseContainActivity t;
        if (activity instanceof BaseContainActivity) {
            t = (BaseContainActivity) activity;
        } else {
            t = null;
        }
        String tag;
        if (t == null || (tag = t.getPageName()) == null) {
            tag = "";
        }
        pageTag = tag;

        // Arguments are read here, before the view model exists. setUp below does not read them
        // again, so they are read once per creation, not once per view.
        readArguments(savedInstanceState);
        // The return value is discarded; implementations must call setViewModel themselves or
        // getViewModel fails.
        createViewModel();
        attachHandler(this);
    }

    public abstract VM createViewModel();

    /**
     * Needs viewModel to be set already.
     */
    @Override
    protected void setUp(Bundle savedInstanceState) {
        a().a(getViewModel());
        initViews();
        initListeners();
        observeData();
    }

    public int resolveNavigationBarColor(boolean isOverlay) {
        return ResIdOne.resourceId;
    }

    /**
     * The window is touched only when the resolved id differs from the cached one.
     * setNavigationBarColor changes only the cache, so a later update with that same id does
     * nothing.
     */
    @SuppressLint("SuspiciousIndentation")
    public void updateNavigationBarColor(boolean isOverlay) {
        int newColor = resolveNavigationBarColor(isOverlay);
        if (newColor != navigationBarColor) {
            navigationBarColor = newColor;
            Activity hostActivity = w();
            if (hostActivity != null) {
                Window window = hostActivity.getWindow();
                if (window != null) {
                    window.setNavigationBarColor(androidx.core.content.a_2.b(hostActivity, navigationBarColor));
                }
            }
        }
    }

    @Override
    public void L0() {
        super.L0();
        // Pending tasks are dropped on destroy. Once handler is null, postDelayedTask does
        // nothing.
        WeakFragmentHandler weakFragmentHandler = this.handler;
        if (weakFragmentHandler != null) {
            weakFragmentHandler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
    }

    public void onMessage(Message msg, Fragment fragment) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(msg, "msg");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "fragment");
    }

    /**
     * Removing first keeps at most one pending copy of r and restarts its delay. Before creation
     * or after destruction this does nothing.
     */
    public final void postDelayedTask(Runnable r, long delayMillis) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(r, "r");
        WeakFragmentHandler weakFragmentHandler = this.handler;
        if (weakFragmentHandler != null) {
            weakFragmentHandler.removeCallbacks(r);
            weakFragmentHandler.postDelayed(r, delayMillis);
        }
    }

    /**
     * Saves the NavController state under "nav_state"; g1 restores it.
     */
    @Override
    public void c1(Bundle outState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(outState, "outState");
        super.c1(outState);
        NavController navController = null;
        // Lookup failures are ignored. The key is written even when the bundle is null, so after
        // any save g1 finds "nav_state" present.
        try { navController = androidx.navigation.fragment.a_2.a(this); } catch (Exception ignored) {}
        Bundle restoreState = navController != null ? navController.y() : null;
        outState.putBundle("nav_state", restoreState);
    }

    @Override
    public void f1(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        super.f1(view, savedInstanceState);
    }

    @Override
    public void g1(Bundle savedInstanceState) {
        super.g1(savedInstanceState);
        if (savedInstanceState != null ? savedInstanceState.containsKey("nav_state") : false) {
            NavController navController = null;
            try { navController = androidx.navigation.fragment.a_2.a(this); } catch (Exception ignored) {}
            if (navController != null) {
                navController.x(savedInstanceState.getBundle("nav_state"));
            }
        }
    }

    public final void setNavigationBarColor(int color) {
        this.navigationBarColor = color;
    }

    protected final String getPageTag() {
        return pageTag;
    }

    public final int getNavigationBarColor() {
        return navigationBarColor;
    }

    /**
     * Only the first call creates a handler; later calls keep the existing one.
     */
    private final void attachHandler(Fragment f) {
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
         * The handler holds a weak reference, so a pending message does not keep the fragment
         * alive. If the fragment was collected, the message is ignored.
         */
        private WeakReference<Fragment> fragmentRef;

        public final void setFragment(Fragment fragment) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "fragment");
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Messages go to onMessage only when the fragment is still referenced, passes the check
         * below and is a BaseFragment.
         */
        @Override
        public void handleMessage(Message msg) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(msg, "msg");
            super.handleMessage(msg);
            WeakReference<Fragment> weakReference = this.fragmentRef;
            if (weakReference != null) {
                Fragment fragment = weakReference.get();
                if (com.blankj.utilcode.util.a_2.f(fragment)) {
                    BaseFragment baseFragment = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
                    if (baseFragment != null) {
                        baseFragment.onMessage(msg, fragment);
                    }
                }
            }
        }
    }
}
