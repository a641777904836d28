/*
 * ListView that stretches vertically when dragged past its top or bottom edge and bounces when a
 * fling comes to rest at an edge. onTouchEvent tracks the drag, applyOverScroll turns the distance
 * into a Y scale anchored at the reached edge, and ElasticAnimator restores or bounces that scale,
 * stepped frame by frame from onDraw. An internal scroll listener records the visible range used
 * by isAtTop and isAtBottom and forwards every event to the listener set by callers.
 */
package com.transsion.filemanagerx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import unnamed.ElasticAnimator;

public class ElasticityListView extends ListView {
    private ElasticAnimator elasticHelper;
    private ElasticityScrollListener elasticityScrollListener;
    private int firstVisibleItem = 0;
    private AbsListView.OnScrollListener onScrollListener;
    /**
     * pivotY is 0 when the top edge is anchored and the measured height when the bottom is;
     * scaleFactor is 1 at rest and capped at 1.1 while dragging.
     */
    private float pivotY = 0.0f;
    private boolean scaleEnabled = true;
    private float scaleFactor = 1.0f;
    private float touchDeltaY = 0.0f;
    private float touchDownY = 0.0f;
    /**
     * Adapter position under the finger at touch-down, used to clear that row's pressed state once
     * a stretch begins.
     */
    private int touchedPosition = 0;
    private int visibleItemCount = 0;

    class ElasticityScrollListener implements OnScrollListener {
        private int lastScrollState = 0;

        private ElasticityScrollListener() {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A change from state 2 (fling) to 0 (idle) means a fling has just come to rest, which
            // is when the edge bounce starts.
            if (scrollState == 0 && this.lastScrollState == 2) {
                ElasticityListView.this.releaseStretch();
            }
            this.lastScrollState = scrollState;
            if (ElasticityListView.this.onScrollListener != null) {
                ElasticityListView.this.onScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Recorded for isAtTop and isAtBottom, which check these values alongside the list's
            // own positions.
            ElasticityListView.this.firstVisibleItem = firstVisibleItem;
            ElasticityListView.this.visibleItemCount = visibleItemCount;
            if (ElasticityListView.this.onScrollListener != null) {
                ElasticityListView.this.onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    public ElasticityListView(Context context) {
        super(context);
        init();
    }

    public ElasticityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ElasticityListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.elasticHelper = new ElasticAnimator(getContext());
        this.elasticityScrollListener = new ElasticityScrollListener();
        // Registers through super because this class's override only stores the caller's listener;
        // the internal listener must stay installed for forwarding to work.
        super.setOnScrollListener(this.elasticityScrollListener);
    }

    /**
     * The caller's listener is kept aside and called by ElasticityScrollListener after its own
     * work, rather than replacing it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public void setScaleEnable(boolean enable) {
        this.scaleEnabled = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.scaleEnabled) {
            return super.onTouchEvent(event);
        }
        // Actions are 0 down, 1 up, 2 move and 3 cancel; a down stops any running animation and
        // starts a new gesture with no stretch.
        switch (event.getAction()) {
            case 0:
                if (!this.elasticHelper.isFinished()) {
                    this.elasticHelper.abortAnimation();
                }
                this.touchDownY = event.getY();
                this.touchedPosition = pointToPosition((int) event.getX(), (int) this.touchDownY);
                this.scaleFactor = 1.0f;
                this.touchDeltaY = 0.0f;
                break;
            case 1:
                performClick();
                // an up event also restores the scale, like a cancel
            case 3:
                // Only a stretched list is animated back; the fields are reset so the next move
                // sets a fresh start point.
                if (getScaleY() != 1.0f) {
                    this.elasticHelper.animateRestore(this, getScaleY(), this.pivotY);
                    this.scaleFactor = 1.0f;
                    this.touchDownY = 0.0f;
                    this.touchDeltaY = 0.0f;
                    invalidate();
                }
                break;
            case 2:
                // A zero start point means no down was seen or a restore cleared it, so this move
                // becomes the start point.
                if (this.touchDownY == 0.0f) {
                    this.touchDownY = event.getY();
                    this.scaleFactor = 1.0f;
                }
                this.touchDeltaY = event.getY() - this.touchDownY;
                // Stretching starts only after more than 10 px of movement and only at an edge;
                // the list and the touched row then lose their pressed look and pending input is
                // cancelled, so the drag is not taken as a press.
                if (getChildCount() > 0 && Math.abs(this.touchDeltaY) > 10.0f && applyOverScroll(this.touchDeltaY)) {
                    setPressed(false);
                    View child = getChildAt(this.touchedPosition - getFirstVisiblePosition());
                    if (child != null) {
                        child.setPressed(false);
                    }
                    onCancelPendingInputEvents();
                }
                break;
            default:
                break;
        }
        // While the scale differs from 1 by more than 0.01, the event is consumed here so the list
        // does not scroll during the stretch.
        if (Math.abs(getScaleY() - 1.0f) > 0.01f) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Returns whether a stretch was applied. The factor grows by a tenth of the drag relative to
     * the height: at the top, with a height of 1000 px and a 500 px drag down, 1 + 0.1 × 500 /
     * 1000 = 1.05, while a 2000 px drag gives 1.2, capped to 1.1. At the bottom the sign flips, so
     * a 500 px drag up also gives 1.05; a drag the other way yields a factor below 1 and no
     * stretch.
     */
    private boolean applyOverScroll(float touchDeltaY) {
        float factor;
        if (isAtTop() && isAtBottom()) {
            // A list that fits on screen is at both edges at once; a downward drag anchors the
            // top, and any other drag anchors the bottom.
            if (touchDeltaY > 0.0f) {
                this.pivotY = 0.0f;
                setPivotY(this.pivotY);
                factor = ((0.1f * touchDeltaY) / ((float) getMeasuredHeight())) + 1.0f;
                if (factor < 1.0f) {
                    this.scaleFactor = 1.0f;
                    return false;
                } else if (factor > 1.1f) {
                    this.scaleFactor = 1.1f;
                } else {
                    this.scaleFactor = factor;
                }
                setScaleY(this.scaleFactor);
                return true;
            }
            this.pivotY = (float) getMeasuredHeight();
            setPivotY(this.pivotY);
            factor = 1.0f - ((0.1f * touchDeltaY) / ((float) getMeasuredHeight()));
            if (factor < 1.0f) {
                this.scaleFactor = 1.0f;
                return false;
            } else if (factor > 1.1f) {
                this.scaleFactor = 1.1f;
            } else {
                this.scaleFactor = factor;
            }
            setScaleY(this.scaleFactor);
            return true;
        } else if (isAtTop()) {
            this.pivotY = 0.0f;
            setPivotY(this.pivotY);
            factor = ((0.1f * touchDeltaY) / ((float) getMeasuredHeight())) + 1.0f;
            if (factor < 1.0f) {
                this.scaleFactor = 1.0f;
                return false;
            } else if (factor > 1.1f) {
                this.scaleFactor = 1.1f;
            } else {
                this.scaleFactor = factor;
            }
            setScaleY(this.scaleFactor);
            return true;
        } else if (isAtBottom()) {
            this.pivotY = (float) getMeasuredHeight();
            setPivotY(this.pivotY);
            factor = 1.0f - ((0.1f * touchDeltaY) / ((float) getMeasuredHeight()));
            if (factor < 1.0f) {
                this.scaleFactor = 1.0f;
                return false;
            } else if (factor > 1.1f) {
                this.scaleFactor = 1.1f;
            } else {
                this.scaleFactor = factor;
            }
            setScaleY(this.scaleFactor);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each frame advances the animation and requests another draw for as long as computeScale
        // returns true.
        if (!this.elasticHelper.isFinished() && this.elasticHelper.computeScale()) {
            invalidate();
        }
    }

    /**
     * When both edges are reached, the bottom pivot, set last, wins; the bounce starts from a
     * scale of 1.02.
     */
    private void releaseStretch() {
        if (isAtTop()) {
            this.pivotY = 0.0f;
            this.scaleFactor = 1.02f;
        }
        if (isAtBottom()) {
            this.pivotY = (float) getMeasuredHeight();
            this.scaleFactor = 1.02f;
        }
        if (this.scaleFactor != 1.0f) {
            this.elasticHelper.animateBounce(this, this.scaleFactor, this.pivotY);
            this.scaleFactor = 1.0f;
            invalidate();
        }
    }

    public boolean isAtTop() {
        int firstPos = getFirstVisiblePosition();
        // Both the list's own first position and the one recorded by the scroll listener must be
        // 0, and the first row's top plus the top padding must not be negative.
        if (firstPos != 0 || this.firstVisibleItem != 0) {
            return false;
        }
        View firstView = getChildAt(0);
        if (firstView == null || firstView.getTop() + getPaddingTop() < 0) {
            return false;
        }
        return true;
    }

    public boolean isAtBottom() {
        boolean z = false;
        int firstPos = getFirstVisiblePosition();
        int lastPos = getLastVisiblePosition();
        int itemCount = getCount();
        // Either source may report the last row as visible; that row's bottom plus the bottom
        // padding must then fit within the view's height.
        if (lastPos == itemCount - 1 || this.firstVisibleItem + this.visibleItemCount == itemCount) {
            View lastView = getChildAt(lastPos - firstPos);
            if (lastView != null && getHeight() >= lastView.getBottom() + getPaddingBottom()) {
                z = true;
            }
        }
        return z;
    }
}
