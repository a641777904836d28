/*
 * Holds two LiveData values for fold display handling: a ConfigFlags state and a Boolean flag that
 * starts as false. Each to...State method reads the current ConfigFlags, derives a new value
 * through one of its methods and posts it. Because postValue delivers on the main thread later,
 * getValue right after a call still returns the previous flags. Two calls in quick succession
 * therefore both start from the same value, and only the last posted result remains.
 * onStateChanged only checks its arguments for null and reacts to no event.
 */
package com.transsion.core.base.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.flags.ConfigFlags;

import app.log.AppLogger;

import kotlin.jvm.internal.Intrinsics;

public class BaseViewModel extends ViewModel implements LifecycleEventObserver {


    private final MutableLiveData<ConfigFlags> foldDisplayState;
    private final MutableLiveData<Boolean> foldEnabled;

    public BaseViewModel() {
        // Seeded with a fresh ConfigFlags so getValue is non-null from the start and the state
        // methods act on their first call.
        foldDisplayState = new MutableLiveData<>(new ConfigFlags());
        foldEnabled = new MutableLiveData<>(false);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(event, "event");
    }

    public final MutableLiveData<ConfigFlags> getFoldDisplayState() {
        return this.foldDisplayState;
    }

    public final MutableLiveData<Boolean> getFoldEnabled() {
        return this.foldEnabled;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public final void toSplitState() {
        ConfigFlags state = this.foldDisplayState.getValue();
        // If the value has been set to null, the call logs nothing and posts nothing.
        if (state != null) {
            AppLogger.logInfo("flodDisplayState.postValue : toSplitState");
            foldDisplayState.postValue(state.enableFour());
        }
    }

    public final void toFoldState() {
        ConfigFlags state = this.foldDisplayState.getValue();
        if (state != null) {
            AppLogger.logInfo("flodDisplayState.postValue : toFaltState");
            foldDisplayState.postValue(state.enableTwo());
        }
    }

    public final void toMinWindow() {
        ConfigFlags state = this.foldDisplayState.getValue();
        if (state != null) {
            AppLogger.logInfo("flodDisplayState.postValue : toMinWindow");
            foldDisplayState.postValue(state.enableEight());
        }
    }

    public final void toNormalState() {
        ConfigFlags state = this.foldDisplayState.getValue();
        if (state != null) {
            AppLogger.logInfo("flodDisplayState.postValue : toNormalState");
            foldDisplayState.postValue(state.reset());
        }
    }
}
