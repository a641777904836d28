/*
 * Scroll view with a single content child that gains a pull-to-refresh header. After inflation it
 * wraps the child together with a newly inflated header inside a vertical LinearLayout, then
 * passes the header to a HeaderHelper. Every touch event goes to that helper before normal
 * dispatch, and over-scroll distances and refresh calls are forwarded to it unchanged.
 */
package com.transsion.widgetslib.view.damping;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.view.OSLoadingView;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;

public class OSDampingLayout extends OverBoundNestedScrollView implements OSRefreshLayout {
    private HeaderHelper mHeaderHelper;

    public OSDampingLayout(Context context) {
        super(context);
        initHeaderHelper();
    }

    public OSDampingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderHelper();
    }

    public OSDampingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeaderHelper();
    }

    /**
     * Abort refreshing
     */
    @Override
    public void abortRefreshing() {
        mHeaderHelper.abortRefreshing();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees each event first, but the returned result comes only from the normal
        // scroll view dispatch.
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
        // No minimum height is set here, so the collapsed header keeps the helper default of 0 and
        // is hidden.
        mHeaderHelper = new HeaderHelper(getContext());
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
    public void onFinishHeaderInflate(View headerView) {
        mHeaderHelper.onFinishHeaderInflate(headerView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any child count other than one leaves the layout as it is, with no header, and header
        // handling then stays inactive.
        if (getChildCount() != 1) {
            return;
        }
        View child = getChildAt(0);
        child.setNestedScrollingEnabled(false);
        child.setVerticalScrollBarEnabled(false);
        setFillViewport(true);
        // The child's original layout params go to the new wrapper, while the child itself fills
        // the wrapper under the header.
        ViewGroup.LayoutParams contentLp = child.getLayoutParams();
        removeView(child);

        View headerView = FrameLayout.inflate(getContext(), R.layout.os_damping_layout_title2, null);
        LinearLayout llParent = new LinearLayout(getContext());
        llParent.setOrientation(LinearLayout.VERTICAL);
        llParent.addView(headerView);
        llParent.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(llParent, contentLp);
        // Runs after the header has been added to the wrapper, so the helper finds layout params
        // when it collapses the header.
        onFinishHeaderInflate(headerView);
    }

    @Override
    public void onOverScrollUpdated(float distance) {
        mHeaderHelper.onOverScrollUpdated(distance);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mHeaderHelper.setOnRefreshListener(listener);
    }

    @Override
    public void setTextColor(int color) {
        mHeaderHelper.setTextColor(color);
    }

    /**
     * onRefresh fires once per release past full height. The header stays open until
     * abortRefreshing is called, because setting a listener skips the two-second default finish.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
