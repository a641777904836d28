/*
 * Wraps any refresh listener so that a refresh started through it sets refreshing, and makes
 * abortRefreshing do nothing unless that happened. After an abort the flag is cleared, so a second
 * call does nothing until the next refresh that comes through the listener.
 */
package com.transsion.filemanagerx.views;

import android.content.Context;
import android.util.AttributeSet;

import com.transsion.widgetslib.view.damping.OSDampingLayout;
import com.transsion.widgetslib.view.damping.OSRefreshRecyclerView;

public final class StrictOSRefreshRecyclerView extends OSRefreshRecyclerView {
    // Set once a refresh was started through the listener; abortRefreshing only acts while it is set.
    private boolean refreshing;

    public StrictOSRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrictOSRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private final class RefreshListenerWrapper implements OSDampingLayout.OnRefreshListener {
        private final OSDampingLayout.OnRefreshListener listener;

        public RefreshListenerWrapper(OSDampingLayout.OnRefreshListener listener) {
            this.listener = listener;
        }

        @Override
        public void onRefresh() {
            // The flag is set before delegating, so a call to abortRefreshing made from inside the
            // wrapped onRefresh already takes effect.
            refreshing = true;
            listener.onRefresh();
        }
    }

    @Override
    public void abortRefreshing() {
        if (!refreshing) {
            return;
        }
        super.abortRefreshing();
        refreshing = false;
    }

    @Override
    public void setOnRefreshListener(OSDampingLayout.OnRefreshListener listener) {
        // A null listener is passed through unwrapped, because the wrapper would call methods on
        // it.
        if (listener != null) {
            super.setOnRefreshListener(new RefreshListenerWrapper(listener));
        } else {
            super.setOnRefreshListener(null);
        }
    }
}
