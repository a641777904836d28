/*
 * Exposes one observable Boolean for the recycle bin screen, starting at false so observers
 * receive a non-null value at first.
 */
package com.transsion.filemanagerx.ui.recyclebin;

import androidx.lifecycle.MutableLiveData;

import com.transsion.core.base.viewmodel.BaseViewModel;

public final class RecycleBinViewModel extends BaseViewModel {
    private MutableLiveData<Boolean> emptyState = new MutableLiveData<>(false);

    public final MutableLiveData<Boolean> getEmptyState() {
        return this.emptyState;
    }
}
