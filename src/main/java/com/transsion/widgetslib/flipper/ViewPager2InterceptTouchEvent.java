/*
 * Decides, touch by touch, whether the ViewPager2's parent ViewGroup may intercept touches, based
 * on whether that parent's first child can still scroll along the pager's orientation. On a down
 * event it records the start point and blocks interception. On a move event it compares the drag
 * with the touch slop. It then either releases the parent for cross-axis drags or keeps blocking
 * while the child can scroll in the drag direction. Events other than down and move are ignored.
 */
package com.transsion.widgetslib.flipper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager2.widget.ViewPager2;

import com.transsion.widgetslib.widget.InterceptTouchEventHandler;

import kotlin.jvm.internal.Intrinsics;

public final class ViewPager2InterceptTouchEvent implements InterceptTouchEventHandler {
    private final ViewPager2 viewPager;
    /**
     * Scaled touch slop in pixels for the pager's context, the distance a drag must exceed before
     * the move handling reacts.
     */
    private int touchSlop;
    /**
     * Start point of the current gesture, set on each down event and used to compute the move
     * deltas.
     */
    private float initialX;
    private float initialY;

    public ViewPager2InterceptTouchEvent(ViewPager2 viewPager) {
        Intrinsics.checkNotNullParameter(viewPager, "viewPager");
        this.viewPager = viewPager;
        this.touchSlop = ViewConfiguration.get(viewPager.getContext()).getScaledTouchSlop();
    }

    /**
     * A horizontal orientation checks horizontal scrolling and a vertical one checks vertical; any
     * other value gives false. The direction is the negated sign of delta, so a positive drag delta
     * of 12f checks direction -1.
     */
    private boolean canChildScroll(int orientation, float delta) {
        boolean canScroll;
        int direction = -((int) Math.signum(delta));
        if (orientation != ViewPager2.ORIENTATION_HORIZONTAL) {
            canScroll = false;
            if (orientation == ViewPager2.ORIENTATION_VERTICAL) {
                View child = getChild();
                if (child == null) {
                    return false;
                }
                canScroll = child.canScrollVertically(direction);
            }
        } else {
            View child = getChild();
            if (child == null) {
                return false;
            }
            canScroll = child.canScrollHorizontally(direction);
        }
        return canScroll;
    }

    private View getChild() {
        ViewGroup parent = getParent();
        // A missing or empty parent yields null, which makes canChildScroll return false.
        if ((parent != null && parent.getChildCount() == 0) || parent == null) {
            return null;
        }
        return parent.getChildAt(0);
    }

    private ViewGroup getParent() {
        ViewParent parent = this.viewPager.getParent();
        if (parent instanceof ViewGroup) {
            return (ViewGroup) parent;
        }
        return null;
    }

    @Override
    public void handleInterceptTouchEvent(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        int orientation = this.viewPager.getOrientation();
        // When the child cannot scroll either way along the orientation, the event is ignored and
        // the parent's interception state stays as it was.
        if (!canChildScroll(orientation, -1.0f) && !canChildScroll(orientation, 1.0f)) {
            return;
        }
        // A down event records the start point and stops the parent from intercepting until the
        // move shows a direction.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            this.initialX = e.getX();
            this.initialY = e.getY();
            ViewGroup parent = getParent();
            if (parent == null) {
                return;
            }
            parent.requestDisallowInterceptTouchEvent(true);
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = e.getX() - this.initialX;
            float dy = e.getY() - this.initialY;
            boolean isHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;
            // The component along the orientation is halved before comparing, so a horizontal drag
            // of dx 30, dy 10 scales to 15 and 10. That passes a slop of 8 and still counts as
            // horizontal.
            float scaledDx = (isHorizontal ? 0.5f : 1.0f) * dx;
            float scaledDy = (isHorizontal ? 1.0f : 0.5f) * dy;
            // While both scaled components are within the slop, nothing changes, so the block set
            // on the down event stays in force.
            if (Math.abs(scaledDx) <= this.touchSlop && Math.abs(scaledDy) <= this.touchSlop) {
                return;
            }
            // True when the dominant scaled axis is across the orientation, such as a mostly
            // vertical drag on a horizontal pager; the parent is then allowed to intercept.
            if (isHorizontal == (Math.abs(scaledDy) > Math.abs(scaledDx))) {
                ViewGroup parent = getParent();
                if (parent == null) {
                    return;
                }
                parent.requestDisallowInterceptTouchEvent(false);
                return;
            }
            ViewGroup parent = getParent();
            // Uses the unscaled delta along the orientation; with dx 30 this checks
            // canScrollHorizontally(-1).
            if (canChildScroll(orientation, isHorizontal ? dx : dy)) {
                if (parent == null) {
                    return;
                }
                parent.requestDisallowInterceptTouchEvent(true);
                return;
            }
            if (parent == null) {
                return;
            }
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }
}
