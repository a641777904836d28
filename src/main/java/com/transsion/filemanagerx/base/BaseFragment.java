/*
 * Base fragment that inflates getLayoutResId into the container without attaching it, passes the
 * view to initViews before returning it, and unregisters EventBus handlers keyed by the subclass's
 * class when its view is destroyed.
 */
package com.transsion.filemanagerx.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.EventBus;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {

        EventBus.getInstance().unregister(getClass());
        super.onDestroyView();
    }

    public abstract int getLayoutResId();
    public abstract void initViews(View parent);
}
