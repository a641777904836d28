/*
 * Base activity that hosts a Navigation component graph. initViews finds the NavHostFragment and
 * optionally sets the start destination from getRootFragmentClass. It then looks up the
 * NavController, registers the subclass's back callback and logs each destination change. The
 * activity also holds state shared by its pages' lists: one recycled view pool and one item
 * animator, whose animations are ended on destroy.
 */
package app.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.NavDestination;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.core.base.viewmodel.BaseViewModel;

import app.device.DeviceHelper;
import app.log.AppLogger;
import app.navigation.NavigationHelper;
import app.resource.ResIdTwo;

import kotlin.reflect.KClass;

public abstract class BaseContainActivity<VB extends androidx.viewbinding.ViewBinding, VM extends BaseViewModel>
    extends ContainerHost<VB, VM> {
  /**
   * One animator for all lists in this activity; onDestroy ends whatever it is still running.
   */
  private CleanupItemAnimator animator = new CleanupItemAnimator();

  /** Shared by the lists of this activity's pages, so their item views are reused across pages. */
  private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

  public NavHostFragment navHostFragment;
  private NavController navController;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must run before super.onCreate, which restores saved fragments using the factory that is set
    // at that moment.
    NavigationHelper.proxyFragmentFactory(this);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void initViews() {
    super.initViews();
    // Found by a fixed resource id. setNavHostFragment rejects null, so a missing host fails here.
    NavHostFragment navHostFragment = NavigationHelper.findNavHostFragment(this, ResIdTwo.resourceId);
    setNavHostFragment(navHostFragment);
    KClass<? extends Fragment> startDestination = getRootFragmentClass();
    if (startDestination != null) {
      NavigationHelper.setStartDestination(getNavHostFragment(), startDestination);
    }
    NavController navController = null;
    // If no controller is found it stays null, the destination listener is skipped and
    // getNavController returns null.
    try {
      navController = NavHostFragment.findNavController(getNavHostFragment());
    } catch (Exception ignore) {
    }
    this.navController = navController;
    OnBackPressedCallback callback = getBackPressedCallback();
    if (callback != null) {
      // Registered against this activity's lifecycle, so the dispatcher drops it when the activity
      // is destroyed.
      getOnBackPressedDispatcher().addCallback(this, callback);
    }
    if (navController != null) {
      navController.addOnDestinationChangedListener((controller, destination, args) -> onDestinationChanged(BaseContainActivity.this, controller, destination, args));
    }
  }

  /**
   * Return custom back press handling callback. Default impl return null, no callback will be
   * registered.
   */
  public OnBackPressedCallback getBackPressedCallback() {
    return null;
  }

  /**
   * Only logs the new destination's display name under the activity's tag.
   */
  private static final void onDestinationChanged(
          BaseContainActivity<?, ?> activity,
          NavController controller,
          NavDestination destination,
          Bundle arguments
  ) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(controller, "controller");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(destination, "destination");
    AppLogger.logDebug(activity.getTag(), "addOnDestinationChangedListener : " + destination.getDisplayName());
  }

  public final NavHostFragment getNavHostFragment() {
    NavHostFragment navHostFragment = this.navHostFragment;
    if (navHostFragment != null) {
      return navHostFragment;
    }
    // Throws when initViews has not yet stored a host; the return below is never reached.
    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("navHostFragment");
    return null;
  }

  public final NavController getNavController() {
    return navController;
  }

  public abstract String getPageName();

  @Override
  protected void onDestroy() {
    super.onDestroy();
    animator.endAnimations();
  }

  public final RecyclerView.RecycledViewPool getRecycledViewPool() {
    return recycledViewPool;
  }

  public final CleanupItemAnimator getAnimator() {
    return this.animator;
  }

  public boolean isBackPressEnabled() {
    return false;
  }

  /**
   * Whether a page may open a second window beside this one: not while this activity already
   * shares the screen.
   */
  public boolean isSplitScreenEnabled() {
    return !isInMultiWindowMode();
  }

  public abstract KClass<? extends Fragment> getRootFragmentClass();

  public final void setNavHostFragment(NavHostFragment fragment) {
    // Null is rejected with an exception before the field is assigned.
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "<set-?>");
    navHostFragment = fragment;
  }

  /**
   * Locks the activity to portrait, except on tablets that are foldable or in multi-window mode,
   * where the orientation is left unspecified.
   */
  @SuppressLint("SourceLockedOrientationActivity")
  protected final void setPortraitOrientation() {
    // Non-large screens always get portrait (1). Large foldable or multi-window screens get
    // unspecified (-1), which is set only if it differs from the current request. Other large
    // screens get portrait, and the call is skipped when portrait is already requested.
    if (DeviceHelper.INSTANCE.isLargeScreen()) {
      if (DeviceHelper.INSTANCE.isFoldableScreen() || isInMultiWindowMode()) {
        if (getRequestedOrientation() != -1) {
          setRequestedOrientation(-1);
        }
        return;
      }
      if (getRequestedOrientation() == 1) {
        return;
      }
    }
    setRequestedOrientation(1);
  }
}
