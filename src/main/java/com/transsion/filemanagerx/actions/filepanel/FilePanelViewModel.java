/*
 * A StorageFileViewModel built from a SavedStateHandle that adds nothing beyond a null check on
 * the handle, which runs only after the super constructor has already received it.
 */
package com.transsion.filemanagerx.actions.filepanel;

import androidx.lifecycle.SavedStateHandle;

import com.transsion.filemanagerx.ui.storagefile.StorageFileViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class FilePanelViewModel extends StorageFileViewModel {


    public FilePanelViewModel(SavedStateHandle handle) {
        super(handle);
        Intrinsics.checkNotNullParameter(handle, "handle");
    }

}
