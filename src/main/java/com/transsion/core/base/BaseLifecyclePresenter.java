/*
 * Base for presenters that hold a view binding and a Lifecycle and turn lifecycle events into
 * overridable hooks. Each constructor only records the lifecycle and the binding; no code here
 * registers the presenter as an observer, so events arrive only after a caller adds it to that
 * lifecycle. onStateChanged logs every event it receives and forwards only ON_CREATE, ON_RESUME
 * and ON_PAUSE to the empty hooks that subclasses override.
 */
package com.transsion.core.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import androidx.viewbinding.ViewBinding;

import app.log.AppLogger;

public abstract class BaseLifecyclePresenter<V extends ViewBinding> implements LifecycleEventObserver {

    protected Lifecycle lifecycle;
    protected V view;
    /**
     * Evaluated per instance, so the log prefix is the concrete subclass's simple name, not this
     * base class's.
     */
    protected String tag = getClass().getSimpleName();

    public BaseLifecyclePresenter(AppCompatActivity activity, V view) {
        lifecycle = activity.getLifecycle();
        this.view = view;
    }

    public BaseLifecyclePresenter(Fragment fragment, V view) {
        this.lifecycle = fragment.getLifecycle();
        this.view = view;
    }

    public BaseLifecyclePresenter(Lifecycle lifecycle, V view) {
        this.lifecycle = lifecycle;
        this.view = view;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        AppLogger.logInfo(tag + " : " + event.name());
        // Other events, such as ON_START, ON_STOP and ON_DESTROY, are logged but reach no hook.
        if (event == Lifecycle.Event.ON_CREATE) {
            onCreate();
        } else if (event == Lifecycle.Event.ON_RESUME) {
            onResume();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            onPause();
        }
    }

    protected void onCreate() {

    }

    protected void onResume() {

    }

    protected void onPause() {

    }
}
