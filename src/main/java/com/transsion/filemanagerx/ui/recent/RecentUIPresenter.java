/*
 * Sets up a ScrollDecor on the recent screen's recycler view so that pull offsets stretch the
 * header view and app bar offsets update the decor's expanded and collapsed flags. initView
 * creates the decor, setupDecor registers both listeners, and applyOffset resizes the header from
 * the app bar height cached in decorHeight.
 */
package com.transsion.filemanagerx.ui.recent;

import android.view.ViewGroup;

import androidx.lifecycle.o_2;

import com.transsion.core.base.BaseLifecyclePresenter;

import androidx.viewbinding.ViewBinding;

import databinding.RecentBinding;

import logging.LogUtil;

import scrolldecor.ScrollDecor;
import scrolldecor.ScrollDecorHelper;

public class RecentUIPresenter extends BaseLifecyclePresenter<RecentBinding> {
    private ViewGroup.LayoutParams layoutParams ;
    /**
     * Read once when the instance is created; applyOffset reads it again whenever this value is
     * not positive.
     */
    private int decorHeight = binding.appBarLayout.getHeight();
    public RecentUIPresenter(o_2 owner, RecentBinding host) {
        super(owner, host);
    }

    /**
     * Static accessor that AppBarOffsetListener uses to reach the binding, which it casts back to
     * RecentBinding.
     */
    public static ViewBinding getHost(RecentUIPresenter presenter) {
        return presenter.binding;
    }

    private static void applyOffset(RecentUIPresenter presenter, float offset) {
        // Caching the app bar height makes each stretch start from that base height rather than
        // adding onto an earlier stretched header.
        presenter.decorHeight = presenter.decorHeight <= 0 ? presenter.binding.appBarLayout.getHeight() : presenter.decorHeight;
        // Negative offsets leave the header untouched; for decorHeight 300 and offset 45.7 the
        // header becomes 345, since the float is truncated.
        if(offset >= 0 ) {
            presenter.layoutParams = presenter.binding.headerView.getLayoutParams();
            //按偏移量拉伸头部视图的高度
            presenter.layoutParams.height = presenter.decorHeight + (int) offset;
            presenter.binding.headerView.setLayoutParams(presenter.layoutParams);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        LogUtil.e("RecentUIPresenter", "initView");
        ScrollDecor decor = ScrollDecorHelper.setUp(binding.recyclerView, 0,true);
        // setUp may return null, in which case no listeners are attached.
        if (decor != null) {
            setupDecor(decor);
        }
    }

    public void setupDecor(ScrollDecor decor){
        decor.setOverScrollEnabled(true);

        decor.setOnOffsetListener((offset) -> {
            applyOffset(this, offset);
        });

        // The listener gets this presenter so it can read the app bar's total scroll range at each
        // callback.
        binding.appBarLayout.d(new AppBarOffsetListener(decor, this));

    }
}
