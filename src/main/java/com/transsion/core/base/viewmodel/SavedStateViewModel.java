/*
 * Keeps screen state in a SavedStateHandle, exposed as LiveData per key, plus one integer
 * StateFlow that starts at 0. Values for an activity are keyed by its class name, so every
 * instance of one activity class shares a value.
 */
package com.transsion.core.base.viewmodel;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.transsion.filemanagerx.ui.base.CustomViewModel;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public class SavedStateViewModel extends CustomViewModel {

    private final SavedStateHandle savedStateHandle;
    // How many files the page's last load found.
    private final MutableStateFlow<Integer> resultCountMutable = StateFlowKt.MutableStateFlow(0);

    public SavedStateViewModel(SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;
    }

    /**
     * Seeds a missing key with null so the handle holds the key before getLiveData is called; an
     * existing value, even a stored null, is left as it is.
     */
    public <T> MutableLiveData<T> getLiveDataByKey(String key) {
        if (!savedStateHandle.contains(key)) {
            savedStateHandle.set(key, null);
        }
        return savedStateHandle.getLiveData(key);
    }

    /**
     * Returns null for a null activity, so callers must check for it, as postActivityValue does.
     */
    public <T> MutableLiveData<T> getLiveDataForActivity(Activity activity) {
        if (activity != null) {
            String name = activity.getClass().getName();
            return getLiveDataByKey(name);
        } else {
            return null;
        }
    }

    public <T> void postActivityValue(Activity activity, T value) {
        MutableLiveData<T> liveData = getLiveDataForActivity(activity);
        if (liveData != null) {
            liveData.postValue(value);
        }
    }

    /**
     * All three accessors return the same flow; the StateFlow one only narrows the declared type.
     */
    public final MutableStateFlow<Integer> getResultCountMutable() {
        return resultCountMutable;
    }

    public final MutableStateFlow<Integer> countState() {
        return resultCountMutable;
    }

    public final StateFlow<Integer> getResultCount() {
        return resultCountMutable;
    }
}
