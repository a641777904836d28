/*
 * Hosts a two-page pager driven by a foot action bar. It starts with only the recent page and adds
 * the browser page once a fragment result reports window focus or saved state is restored. The
 * adapter shares the fragmentNames list, so appending to it and notifying the adapter grows the
 * pager. The selected page index lives in currentPageIndex and is written to saved state,
 * restored, and then applied by initFlow. A sticky event flow opens or closes the foot bar, and
 * each resume after the first emits an event on the plain flow.
 */
package ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import app.databinding.MainFragmentBinding;
import app.device.DeviceHelper;
import app.launch.PlatformThemeResources;
import app.log.EventBean;
import app.log.SharedFlowBus;
import app.storage.document.SafHelper;
import app.ui.base2.BaseFragment;

import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.ui.main.MainFragmentViewModel;

import color.ColorResolver;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class MainFragment extends BaseFragment<MainFragmentBinding, MainFragmentViewModel> {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Bundle key for the selected page index, written in onSaveInstanceState and read in
     * onViewStateRestored.
     */
    private static final String PAGE_INDEX_KEY = "main_page_index";
    private int currentPageIndex;
    private boolean isFirstResume = true;
    // Page names backing the view pager; the browser page is appended later
    private ArrayList<String> fragmentNames = new ArrayList<>();
    /**
     * Null until initViews creates it, hence the null check in addBrowserFragment.
     */
    private MainPagerAdapter pagerAdapter;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private static final void handleFootBarEvent(MainFragment fragment, EventBean event) {
        // Other event types on the sticky flow are ignored. A value of 0 opens and shows the bar;
        // any other value closes and hides it.
        if (Intrinsics.areEqual(event.getType(), "foot_operation_bar_changed")) {
            if (event.getValue() == 0) {
                fragment.getBodyBinding().footActionBar.openFootOperationBar();
                fragment.getBodyBinding().footActionBar.setVisibility(View.VISIBLE);
            } else {
                fragment.getBodyBinding().footActionBar.closeFootOperationBar();
                fragment.getBodyBinding().footActionBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initFlow() {
        // The flow is sticky, so the last bar event is replayed on subscription. The pager is then
        // moved to the page restored in onViewStateRestored.
        SharedFlowBus.INSTANCE.getStickyFlow(EventBean.class).observe(this, event -> handleFootBarEvent(this, event));
        getBodyBinding().viewPager.setCurrentItem(this.currentPageIndex, false);
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged"})
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // With no saved index the current page is left unchanged.
        if (savedInstanceState != null && savedInstanceState.containsKey(PAGE_INDEX_KEY)) {
            // A saved index of 1 points at the browser page; adding it first raises the item count
            // from 1 to 2 so setCurrentItem can reach it.
            if (this.fragmentNames.size() == 1) {
                addBrowserFragment();
            }
            int pageIndex = savedInstanceState.getInt(PAGE_INDEX_KEY, 0);
            getBodyBinding().footActionBar.setItemSelectState(pageIndex);
            this.currentPageIndex = pageIndex;
            getBodyBinding().viewPager.setCurrentItem(pageIndex, false);
        }
    }

    @Override
    protected void initViews() {
        setTitleBarVisible(false);
        AppApplication.Companion.logCostTime("MainFragment- initView");
        // The adapter keeps this same list object, so the name added next is counted by
        // getItemCount without a new adapter.
        this.pagerAdapter = new MainPagerAdapter(this, this.fragmentNames);
        this.fragmentNames.add("RecentFragment");
        getBodyBinding().viewPager.setAdapter(this.pagerAdapter);
        getBodyBinding().viewPager.setUserInputEnabled(false);
        getBodyBinding().viewPager.setOffscreenPageLimit(1);
        getBodyBinding().footActionBar.setClickable(true);
        getBodyBinding().footActionBar.setItemSelectState(this.currentPageIndex);
        getBodyBinding().footActionBar.setOnFootOptBarClickListener(position -> onFootBarItemClick(this, position));
        getBodyBinding().footActionBar.openFootOperationBar();
        getBodyBinding().footActionBar.setVisibility(View.VISIBLE);
        // Items 0 and 1 stay disabled until addBrowserFragment adds the second page and enables
        // them.
        getBodyBinding().footActionBar.changeItemEnable(0, false);
        getBodyBinding().footActionBar.changeItemEnable(1, false);
        // The callback calls the app view model's onForeground when the SD permission check
        // reports true.
        SafHelper.INSTANCE.checkAndRequestSdPermission(this, BooleanActionHandler.INSTANCE);
    }

    private static final void onFootBarItemClick(MainFragment fragment, int position) {
        fragment.getBodyBinding().viewPager.setCurrentItem(position, false);
        // The index is kept so onSaveInstanceState can store it and onViewStateRestored can restore it.
        fragment.currentPageIndex = position;
    }

    @Override
    public MainFragmentViewModel createViewModel() {
        setHasOptionsMenu(true);
        // The provider is scoped to this fragment, so the view model is tied to this fragment
        // rather than its activity.
        setViewModel(new ViewModelProvider(this).get(MainFragmentViewModel.class));
        return getViewModel();
    }

    @Override
    protected void initMainViewModel() {
        super.initMainViewModel();
        listenFragmentResult("MainActivity", "activity_fragment_manager");
    }

    @Override
    public int getThemeColor(boolean folded) {
        // Non-foldable devices, or a folded foldable, get the foot bar color; an unfolded foldable
        // gets the immersion color. For example, isFoldableScreen true with folded false picks
        // getImmersionColor.
        setStatusBarColor((!DeviceHelper.INSTANCE.isFoldableScreen() || folded) ? PlatformThemeResources.INSTANCE.getFootBarBgColor() : PlatformThemeResources.INSTANCE.getImmersionColor());
        // The foot bar background follows the navigation bar color after passing through
        // ColorResolver.
        getBodyBinding().footActionBar.setBackgroundColor(ColorResolver.resolve(getNavigationBarColor()));
        return getNavigationBarColor();
    }

    @Override
    public View createRootView() {
        setBodyBinding(MainFragmentBinding.inflate(getLayoutInflater()));
        return getBodyBinding().getRoot();
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void addBrowserFragment() {
        // The size check makes repeated calls harmless: only a call made while just the recent
        // page exists appends the browser page.
        if (this.fragmentNames.size() == 1) {
            this.fragmentNames.add("BrowserFragment");
            MainPagerAdapter mainPagerAdapter = this.pagerAdapter;
            if (mainPagerAdapter != null) {
                // The list changed in place, so the adapter must be told to pick up the new item
                // count.
                mainPagerAdapter.notifyDataSetChanged();
            }
            // This can run from onFragmentResult, so the binding is touched only when it is bound.
            if (isBodyBound()) {
                getBodyBinding().footActionBar.changeItemEnable(0, true);
                getBodyBinding().footActionBar.changeItemEnable(1, true);
            }
        }
    }

    @Override
    public void unregisterEvents() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isFirstResume) {
            this.isFirstResume = false;
        } else {
            // Every resume after the first emits this event on getFlow rather than on the sticky
            // flow.
            SharedFlowBus.INSTANCE.getFlow(EventBean.class).emit(new EventBean("mainfragment_onresume_enevt", 0, 2, (DefaultConstructorMarker) null));
        }
        Context ctx = getContext();
        if (ctx != null) {
            Activity activity = getActivity();
            Window window = null;
            if (activity != null) {
                window = activity.getWindow();
            }
            if (window != null) {
                // The navigation bar color is set only when a context, an activity and its window
                // are all available.
                window.setNavigationBarColor(ContextCompat.getColor(ctx, PlatformThemeResources.INSTANCE.getFootBarBgColor()));
            }
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        super.onFragmentResult(requestKey, bundle);
        Log.i("MainFragment", "onFragmentResult: " + requestKey + " bundle:" + bundle);
        // Each result is passed on to the child fragment manager before this fragment acts on it.
        sendFragmentResult(requestKey, bundle, "child_fragment_manager");
        // Only a present and true onWindowFocusChanged flag adds the browser page; the bundle must
        // not be null here.
        if (bundle.containsKey("onWindowFocusChanged") && bundle.getBoolean("onWindowFocusChanged")) {
            addBrowserFragment();
        }
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the page last chosen through the foot bar or restored from saved state.
        outState.putInt(PAGE_INDEX_KEY, this.currentPageIndex);
    }
}
