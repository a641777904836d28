/*
 * Activity layer that owns a view model. Setting a content view calls createViewModel and
 * registers the result as a lifecycle observer. Implementations pass the instance to bindViewModel
 * so that getViewModel can return it. It also logs configuration changes and changes in
 * top-resumed state under the activity tag.
 */
package app.ui.base;

import android.content.res.Configuration;
import android.view.View;

import com.transsion.core.base.viewmodel.BaseViewModel;

import app.log.AppLogger;

public abstract class ContainerHost<VB extends androidx.viewbinding.ViewBinding, VM extends BaseViewModel>
    extends BaseActivity<VB> {
  public abstract VM createViewModel();

  /**
   * Null until an instance is passed to bindViewModel or setViewModel.
   */
  private VM viewModel;

  public final void setViewModel(VM viewModel) {
    this.viewModel = viewModel;
  }

  /** createViewModel implementations hand their view model here, so getViewModel returns it. */
  public final void bindViewModel(VM viewModel) {
    setViewModel(viewModel);
  }

  public final VM getViewModel() {
    return viewModel;
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    // Runs on every setContentView(View), so each call creates and registers another view model
    // observer.
    getLifecycle().addObserver(createViewModel());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newConfig, "newConfig");
    super.onConfigurationChanged(newConfig);
    AppLogger.logDebug(getTag(), "onConfigurationChanged newConfig.screenHeightDp:"
        + newConfig.screenHeightDp + ", newConfig.screenWidthDp"
        + newConfig.screenWidthDp);
  }

  @Override
  public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
    super.onTopResumedActivityChanged(isTopResumedActivity);
    AppLogger.logInfo(getTag(), "onTopResumedActivityChanged "
        + isTopResumedActivity);
  }
}
