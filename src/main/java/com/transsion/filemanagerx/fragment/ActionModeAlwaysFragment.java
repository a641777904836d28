/*
 * Inflates a fixed action bar layout each time its view is created and keeps it in rootView,
 * forwarding any click it receives to an optional ItemClickListener.
 */
package com.transsion.filemanagerx.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import unnamed.BaseFragment3;

public class ActionModeAlwaysFragment extends BaseFragment3 implements View.OnClickListener {
    private View rootView;
    public ImageView iconOne = null;
    public ImageView iconTwo = null;
    public ImageView iconThree = null;
    public ImageView iconFour = null;
    public ImageView iconFive = null;
    public View itemViewOne = null;
    public View itemViewTwo = null;
    public View itemViewThree = null;
    public View itemViewFour = null;
    public View itemViewFive = null;
    private ItemClickListener clickListener;

    public interface ItemClickListener {
        public void onClick(View view);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without being attached; the framework adds the returned view to
        // the container.
        rootView = inflater.inflate(2131492894, container, false);
        Log.d("ActionModeAlwaysFragment", " onCreateView() has execute ,inflate is over");
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while clickListener is null.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("ActionModeAlwaysFragment", " onDetach() has execute");
    }
}
