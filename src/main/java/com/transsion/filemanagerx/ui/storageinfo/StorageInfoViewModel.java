/*
 * Storage info view model with no members of its own.
 */
package com.transsion.filemanagerx.ui.storageinfo;

import com.transsion.core.base.viewmodel.BaseViewModel;

public final class StorageInfoViewModel extends BaseViewModel {
}
