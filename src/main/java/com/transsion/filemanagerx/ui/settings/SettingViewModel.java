/*
 * Settings view model that adds nothing to BaseViewModel.
 */
package com.transsion.filemanagerx.ui.settings;

import com.transsion.core.base.viewmodel.BaseViewModel;

public final class SettingViewModel extends BaseViewModel {
}
