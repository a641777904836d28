/*
 * Hosts the fold-aware main screen. It inflates a layout with a sliding panel around a navigation
 * host. It also keeps an activity-scoped MainViewModel and the app-wide window-state cache in step
 * with the current window mode. On foldable devices, onCreate and onConfigurationChanged call
 * updateWindowState, which picks one of four modes, moves the view model into it, records it under
 * getPageKey() and sets the app's privacy flag. Back presses go through backPressedCallback into
 * handleBackPress. Depending on tablet mode, the panel state and what an ActionHost fragment
 * answers, it pops the back stack, pushes the fold browser or finishes.
 */
package app.filelist;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import app.databinding.FoldContainBinding;
import app.device.DeviceHelper;
import app.ui.base2.ActionHost;
import app.launch.OSUtils;
import app.launch.PlatformThemeResources;
import app.launch.WindowState;
import app.log.AppLogger;
import app.navigation.NavigationHelper;
import app.flags.ConfigFlags;

import com.gyf.immersionbar.ImmersionBar;
import com.transsion.core.base.viewmodel.BaseViewModel;
import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.ui.main.MainViewModel;
import com.transsion.filemanagerx.ui.menu.FoldBrowserFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class BaseFoldActivity extends BaseMainActivity<FoldContainBinding> {

    /**
     * Hook for subclasses. When it returns true, the sliding-panel back path finishes the activity
     * instead of pushing FoldBrowserFragment for a fragment whose back is disabled.
     */
    public boolean hasCustomBackHandler() {
        return false;
    }

    @Override
    public MainViewModel createViewModel() {
        // Scoped to this activity through ViewModelProvider, so a configuration change returns the
        // same instance; it is bound before being handed to the base class.
        MainViewModel orCreate = new ViewModelProvider(this).get(MainViewModel.class);
        bindViewModel(orCreate);
        return orCreate;
    }

    /**
     * Created enabled, so it takes every back press while registered. It logs the current
     * destination's label, null when there is no controller or destination, and then delegates to
     * handleBackPress.
     */
    private androidx.activity.OnBackPressedCallback backPressedCallback = new androidx.activity.OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            String logTag = getTag();
            NavController destination = getNavController();
            CharSequence charSequence = null;
            NavDestination current = destination != null ? destination.getCurrentDestination() : null;
            if (current != null) {
                charSequence = current.getLabel();
            }
            AppLogger.logDebug(logTag, "handleOnBackPressed: " + charSequence);
            handleBackPress();
        }
    };

    /**
     * In tablet mode the panel state is ignored. On other screens a closed panel makes back finish
     * at once. Otherwise, unless an overlay is active, an ActionHost fragment is asked first
     * through onBackPressed, and a true return ends the handling.
     */
    public final void handleBackPress() {
        if (DeviceHelper.INSTANCE.isTabletMode(this)) {
            // This may be null when no fragment is primary. Null is not an ActionHost, so that
            // case falls to a plain popBackStack.
            Fragment current = getNavHostFragment().getChildFragmentManager().getPrimaryNavigationFragment();
            if (!(current instanceof ActionHost)) {
                NavController destination = getNavController();
                if (destination != null) {
                    destination.popBackStack();
                }
            } else {
                ActionHost actionHost = (ActionHost) current;
                if (!actionHost.onBackPressed()) {
                    if (!actionHost.isBackEnabled()) {
                        finish();
                    } else {
                        NavController destination2 = getNavController();
                        // popBackStack returns false when nothing can be popped, so the activity
                        // finishes rather than leaving the back press unanswered; the same rule
                        // holds in the sliding-panel path below.
                        if (destination2 != null && !destination2.popBackStack()) {
                            finish();
                        }
                    }
                }
            }
        } else if (!((FoldContainBinding) getBodyBinding()).slidingPanel.isOpen()) {
            finish();
        } else {
            Fragment current2 = getNavHostFragment().getChildFragmentManager().getPrimaryNavigationFragment();
            if (!(current2 instanceof ActionHost)) {
                NavController destination3 = getNavController();
                if (destination3 != null) {
                    destination3.popBackStack();
                }
            } else {
                ActionHost actionHost2 = (ActionHost) current2;
                // An active overlay makes back close the whole activity before the fragment itself
                // is asked.
                if (!actionHost2.isOverlayEnabled()) {
                    if (!actionHost2.onBackPressed()) {
                        if (!actionHost2.isBackEnabled()) {
                            // When back is disabled on the fragment, the fold browser is pushed
                            // instead of finishing, unless a subclass handles back itself.
                            if (!hasCustomBackHandler()) {
                                NavController controller = null;
                                try {
                                    // findNavController throws IllegalStateException for a
                                    // fragment outside a NavHostFragment. The exception is
                                    // swallowed, leaving controller null, so no push happens.
                                    controller = NavHostFragment.findNavController(current2);
                                } catch (Exception e) {
                                }
                                if (controller != null) {
                                    NavigationHelper.push(controller, Reflection.getOrCreateKotlinClass(FoldBrowserFragment.class), FoldBrowserPush.INSTANCE);
                                }
                            } else {
                                finish();
                            }
                        } else {
                            NavController destination4 = getNavController();
                            if (destination4 != null && !destination4.popBackStack()) {
                                finish();
                            }
                        }
                    }
                } else {
                    finish();
                }
            }
        }
    }

    /** Window states are kept per task, so two windows of the app each keep their own. */
    public final String getPageKey() {
        // With getPageName() returning "home" and task id 17, the key is "home_17".
        return getPageName() + "_" + getTaskId();
    }

    public final boolean isFoldDevice() {
        return DeviceHelper.INSTANCE.isFoldableScreen();
    }

    /**
     * Outside large screens the pane is forced open; on large screens the panel is left as it is.
     */
    public final void syncSlideLock() {
        if (!DeviceHelper.INSTANCE.isLargeScreen()) {
            ((FoldContainBinding) getBodyBinding()).slidingPanel.openPane();
        }
    }

    /**
     * The checks run in a fixed order and the first match wins: a tablet display beats the
     * isThunderbackActivity check, which beats multi-window. For example, a split-screen window
     * that is neither of the first two gives STATE_SPLIT, and with no special mode the result is
     * STATE_NORMAL.
     */
    public final WindowState currentFoldState() {
        DeviceHelper deviceHelper = DeviceHelper.INSTANCE;
        if (deviceHelper.isTabletDisplay(this)) {
            return WindowState.STATE_FALT;
        }
        return deviceHelper.isThunderbackActivity(this) ? WindowState.STATE_MIN_WINDOW : isInMultiWindowMode() ? WindowState.STATE_SPLIT : WindowState.STATE_NORMAL;
    }

    /**
     * Uses the same precedence as currentFoldState, except that the first test uses isTabletMode.
     * Each branch moves the view model into its state and stores that state in the fragment cache
     * under getPageKey(). Only the tablet branch turns the privacy flag on, and each of the other
     * three opens the sliding pane. It reads getBodyBinding(), so createContentView must have run
     * first.
     */
    public final void updateWindowState() {
        DeviceHelper deviceHelper = DeviceHelper.INSTANCE;
        if (deviceHelper.isTabletMode(this)) {
            Fragment current = getNavHostFragment().getChildFragmentManager().getPrimaryNavigationFragment();
            // A FoldBrowserFragment left on top is hidden and popped once the window becomes
            // tablet mode.
            if (current instanceof FoldBrowserFragment) {
                ((FoldBrowserFragment) current).hideBodyView();
                NavController destination = null;
                try {
                    destination = NavHostFragment.findNavController(current);
                } catch (Exception e) {
                }
                if (destination != null) {
                    destination.popBackStack();
                }
            }
            BaseViewModel mViewModel = (MainViewModel) getViewModel();
            if (mViewModel != null) {
                mViewModel.toFoldState();
            }
            AppApplication.Companion.setPrivacyEnabled(true);
            AppApplication.Companion.getFragmentCache().put(getPageKey(), WindowState.STATE_FALT);
        } else if (deviceHelper.isThunderbackActivity(this)) {
            BaseViewModel mViewModel2 = (MainViewModel) getViewModel();
            if (mViewModel2 != null) {
                mViewModel2.toMinWindow();
            }
            AppApplication.Companion.getFragmentCache().put(getPageKey(), WindowState.STATE_MIN_WINDOW);
            ((FoldContainBinding) getBodyBinding()).slidingPanel.openPane();
            AppApplication.Companion.setPrivacyEnabled(false);
        } else if (isInMultiWindowMode()) {
            BaseViewModel mViewModel3 = (MainViewModel) getViewModel();
            if (mViewModel3 != null) {
                mViewModel3.toSplitState();
            }
            AppApplication.Companion.getFragmentCache().put(getPageKey(), WindowState.STATE_SPLIT);
            ((FoldContainBinding) getBodyBinding()).slidingPanel.openPane();
            AppApplication.Companion.setPrivacyEnabled(false);
        } else {
            BaseViewModel mViewModel4 = (MainViewModel) getViewModel();
            if (mViewModel4 != null) {
                mViewModel4.toNormalState();
            }
            AppApplication.Companion.getFragmentCache().put(getPageKey(), WindowState.STATE_NORMAL);
            ((FoldContainBinding) getBodyBinding()).slidingPanel.openPane();
            AppApplication.Companion.setPrivacyEnabled(false);
        }
    }

    @Override
    public View createContentView() {
        // The binding is stored before anything else, so later getBodyBinding() casts in this
        // class find it.
        FoldContainBinding inflate = FoldContainBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        setBodyBinding(inflate);
        // The content view handed back is fragmentFrame, not the binding's root.
        FrameLayout root = ((FoldContainBinding) getBodyBinding()).fragmentFrame;
        Intrinsics.checkNotNullExpressionValue(root, "bodyBinding.root");
        return root;
    }

    @Override
    public androidx.activity.OnBackPressedCallback getBackPressedCallback() {
        return this.backPressedCallback;
    }

    @Override
    public boolean isBackPressEnabled() {
        // True only when the view model exists and its fold display state holds a non-null value
        // whose isEnabled() is true; any missing link gives false.
        BaseViewModel mViewModel = (MainViewModel) getViewModel();
        if (mViewModel != null) {
            LiveData stateData = mViewModel.getFoldDisplayState();
            if (stateData != null) {
                ConfigFlags state = (ConfigFlags) stateData.getValue();
                if (state != null && state.isEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        // The orientation is set before the base class handles the new configuration.
        setPortraitOrientation();
        super.onConfigurationChanged(newConfig);
        if (isFoldDevice()) {
            // The panel state is logged before updateWindowState may open the pane.
            Log.d(getTag(), "onConfigurationChanged isOpen:" + ((FoldContainBinding) getBodyBinding()).slidingPanel.isOpen() + "  isSlideable:" + ((FoldContainBinding) getBodyBinding()).slidingPanel.isSlideable());
            updateWindowState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPortraitOrientation();
        // Only foldable devices apply a window mode at creation.
        if (isFoldDevice()) {
            updateWindowState();
        }
        BaseFoldActivity baseFoldActivity = this;
        OSUtils osUtils = OSUtils.INSTANCE;
        ImmersionBar.with(baseFoldActivity).statusBarDarkFont(!osUtils.isForceDarkEnabled(baseFoldActivity)).navigationBarColor(PlatformThemeResources.INSTANCE.getImmersionColor()).navigationBarDarkIcon(!osUtils.isForceDarkEnabled(baseFoldActivity)).fitsSystemWindows(false).init();
        DeviceHelper deviceHelper = DeviceHelper.INSTANCE;
        // For a multi-window task outside the isThunderbackActivity case, the task is marked
        // running and currentFoldState() is cached under getPageKey(). The state is recorded this
        // way even on devices that are not foldable.
        if (!deviceHelper.isThunderbackActivity(this) && isInMultiWindowMode()) {
            AppApplication.Companion.setTaskRunning(true);
            AppApplication.Companion.getFragmentCache().put(getPageKey(), currentFoldState());
        }
        // Runs on every device after updateWindowState, so the privacy flag ends up matching
        // isTabletMode whichever branch ran above.
        AppApplication.Companion.setPrivacyEnabled(deviceHelper.isTabletMode(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseFoldActivity baseFoldActivity = this;
        // removeObservers(this) drops only the observers registered with this activity as
        // lifecycle owner. The view model itself can outlive the activity.
        MainViewModel mainViewModel = getViewModel();
        if (mainViewModel != null) {
            LiveData navigation = mainViewModel.getNavigation();
            if (navigation != null) {
                navigation.removeObservers(baseFoldActivity);
            }
        }
        MainViewModel mainViewModel2 = getViewModel();
        if (mainViewModel2 != null) {
            LiveData loading = mainViewModel2.getLoading();
            if (loading != null) {
                loading.removeObservers(baseFoldActivity);
            }
        }
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        Log.d(getTag(), "onTopResumedActivityChanged " + isTopResumedActivity);
    }
}
