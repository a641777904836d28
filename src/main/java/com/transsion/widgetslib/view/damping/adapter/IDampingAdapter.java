package com.transsion.widgetslib.view.damping.adapter;

import com.transsion.widgetslib.view.damping.OSRefreshLayout;

/**
 * An adapter that puts the pull-to-refresh header of an {@link OSRefreshLayout} in front of its
 * items. OSRefreshRecyclerView hands itself over in setAdapter and offsets span lookups by
 * {@link #getHeaderCount()}.
 */
public interface IDampingAdapter {
    /**
     * @return number of header items placed before the data items
     */
    int getHeaderCount();

    /**
     * @param refreshLayout the refresh layout that owns the header
     */
    void setRefreshLayout(OSRefreshLayout refreshLayout);
}
