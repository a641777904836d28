package com.transsion.widgetslib.view.damping;

import android.view.View;

import com.transsion.widgetslib.view.OSLoadingView;

/**
 * Contract shared by views that host a HeaderHelper; implementations forward to it.
 */
public interface OSRefreshLayout {

    /**
     * Abort refreshing
     */
    void abortRefreshing();

    /**
     * Get header helper
     *
     * @return HeaderHelper
     */
    HeaderHelper getHeaderHelper();

    /**
     * Get loading view
     *
     * @return OSLoadingView
     */
    OSLoadingView getLoadingView();

    /**
     * Init header helper
     */
    void initHeaderHelper();

    /**
     *  Whether is refreshing
     *
     * @return true refreshing; otherwise false
     */
    boolean isRefreshing();

    /**
     * A callback function after the header view has been inflated
     *
     * @param headerView header view
     */
    void onFinishHeaderInflate(View headerView);

    /**
     * Refresh the drag distance with the parent control
     *
     * @param distance move distance
     */
    void onOverScrollUpdated(float distance);

    /**
     * Register refresh listener
     *
     * @param listener {@link OSDampingLayout.OnRefreshListener}
     */
    void setOnRefreshListener(OSDampingLayout.OnRefreshListener listener);

    /**
     * Set text color of title
     *
     * @param color text color
     */
    void setTextColor(int color);
}
