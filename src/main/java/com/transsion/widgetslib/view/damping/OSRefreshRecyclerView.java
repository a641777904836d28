/*
 * RecyclerView whose refresh header comes through an IDampingAdapter instead of being inflated
 * here. setAdapter links such an adapter back to this view and posts run, which makes the header
 * row span the full width under a grid or staggered grid layout manager. Touches, distances and
 * refresh calls go to a HeaderHelper whose collapsed height is set to 1.
 */
package com.transsion.widgetslib.view.damping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.transsion.widgetslib.view.OSLoadingView;
import com.transsion.widgetslib.view.damping.adapter.IDampingAdapter;

/**
 * Extend RecyclerView to achieve library damping
 */
public class OSRefreshRecyclerView extends RecyclerView implements Runnable, OSRefreshLayout {
    private HeaderHelper mHeaderHelper;
    private IDampingAdapter mDampingAdapter;
    /**
     * Wrapper lookup last installed on a GridLayoutManager by run.
     */
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;
    /**
     * Lookup that the wrapper delegates to for non-header rows.
     */
    private GridLayoutManager.SpanSizeLookup mOriginalSpanSizeLookup;

    public OSRefreshRecyclerView(Context context) {
        super(context);
        initHeaderHelper();
    }

    public OSRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderHelper();
    }

    public OSRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeaderHelper();
    }

    /**
     * Abort refreshing action
     */
    @Override
    public void abortRefreshing() {
        mHeaderHelper.abortRefreshing();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mHeaderHelper.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public HeaderHelper getHeaderHelper() {
        return mHeaderHelper;
    }

    @Override
    public OSLoadingView getLoadingView() {
        return mHeaderHelper.getLoadingView();
    }

    @Override
    public void initHeaderHelper() {
        mHeaderHelper = new HeaderHelper(getContext());
        // The collapsed header is 1px tall and INVISIBLE rather than 0px.
        mHeaderHelper.setMinHeight(1);
    }

    @Override
    public boolean isRefreshing() {
        return mHeaderHelper.isRefreshing();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHeaderHelper.onDetachedFromWindow();
    }

    @Override
    public void onFinishHeaderInflate(View headView) {
        mHeaderHelper.onFinishHeaderInflate(headView);
    }

    @Override
    public void onOverScrollUpdated(float distance) {
        mHeaderHelper.onOverScrollUpdated(distance);
    }

    /**
     * After the header view is added to the recyclerView, the relevant configuration
     * can only be added to the header view through this run() method
     * After setting the adapter, do configuration work with this
     */
    @Override
    public void run() {
        // Has no effect unless the current adapter is an IDampingAdapter.
        final Adapter adapter = getAdapter();
        if (mDampingAdapter == null || adapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final int spanCount = gridLayoutManager.getSpanCount();
            final GridLayoutManager.SpanSizeLookup currentLookup = gridLayoutManager.getSpanSizeLookup();
            final GridLayoutManager.SpanSizeLookup spanSizeLookup =
                    currentLookup == mSpanSizeLookup ? mOriginalSpanSizeLookup : currentLookup;
            mOriginalSpanSizeLookup = spanSizeLookup;
            mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // items of view type 145 take the whole row
                    if (adapter.getItemViewType(position) == 145) {
                        return spanCount;
                    }
                    // Positions are shifted by the header count, so the wrapped lookup sees
                    // positions in its own data; with one header, position 3 asks it about
                    // position 2.
                    return spanSizeLookup.getSpanSize(position - mDampingAdapter.getHeaderCount());
                }
            };
            gridLayoutManager.setSpanSizeLookup(mSpanSizeLookup);
        }

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Looks for the header among the attached child views and gives its params full span,
            // so the header takes the whole width across all spans.
            int itemCount = adapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                View child = getChildAt(i);
                if (mHeaderHelper != null && child == mHeaderHelper.getLayoutHeader()) {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();
                    lp.setFullSpan(true);
                }
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof IDampingAdapter) { // this is must
            mDampingAdapter = (IDampingAdapter) adapter;
            mDampingAdapter.setRefreshLayout(this);
            // Posting defers run until after this call has returned and the adapter is attached,
            // rather than running it inside setAdapter.
            post(this);
        }
    }

    @Override
    public void setOnRefreshListener(OSDampingLayout.OnRefreshListener listener) {
        mHeaderHelper.setOnRefreshListener(listener);
    }

    @Override
    public void setTextColor(int color) {
        mHeaderHelper.setTextColor(color);
    }

}
