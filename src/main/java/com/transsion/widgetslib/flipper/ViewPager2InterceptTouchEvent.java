package com.transsion.widgetslib.flipper;

import android.content.Context;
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
    private int touchSlop;
    private float initialX;
    private float initialY;

    public ViewPager2InterceptTouchEvent(ViewPager2 viewPager) {
        Intrinsics.checkNotNullParameter(viewPager, "viewPager");
        this.viewPager = viewPager;
        Context context = viewPager.getContext();
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Orientation 0 checks horizontal scrolling and 1 checks vertical; any other value gives
     * false. The direction is the negated sign of f, so a positive drag delta of 12f checks
     * direction -1.
     */
    private boolean canChildScroll(int i, float f) {
        boolean canScrollVertically;
        int signum = -((int) Math.signum(f));
        if (i != 0) {
            canScrollVertically = false;
            if (i == 1) {
                View child = getChild();
                if (child == null) {
                    return false;
                }
                canScrollVertically = child.canScrollVertically(signum);
            }
        } else {
            View child2 = getChild();
            if (child2 == null) {
                return false;
            }
            canScrollVertically = child2.canScrollHorizontally(signum);
        }
        return canScrollVertically;
    }

    /**
     * The scrolling child is taken to be the first child of the pager's parent; with no parent
     * ViewGroup or no children, it is null.
     */
    private View getChild() {
        ViewGroup parent = getParent();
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
        // If the child cannot scroll either way along the pager's axis, the handler does nothing
        // and the parent keeps its normal interception.
        if (!canChildScroll(orientation, -1.0f) && !canChildScroll(orientation, 1.0f)) {
            return;
        }
        // Action 0 is a down event: it records the start point and stops the parent from
        // intercepting until the move shows a direction.
        if (e.getAction() == 0) {
            this.initialX = e.getX();
            this.initialY = e.getY();
            ViewGroup parentOrNull = getParent();
            if (parentOrNull == null) {
                return;
            }
            parentOrNull.requestDisallowInterceptTouchEvent(true);
        } else if (e.getAction() == 2) {
            float x = e.getX() - this.initialX;
            float y = e.getY() - this.initialY;
            // The delta across the pager's axis is halved, so a drag must be clearly along the
            // axis. Horizontally, dx 40 and dy 30 give 20 against 30, which counts as a cross-axis
            // drag.
            boolean z = orientation == 0;
            float f = (z ? 0.5f : 1.0f) * x;
            float f2 = (z ? 1.0f : 0.5f) * y;
            float abs = Math.abs(f);
            int i = this.touchSlop;
            // Moves within touch slop on both scaled axes leave the earlier request in place.
            if (abs <= i && Math.abs(f2) <= i) {
                return;
            }
            // A drag mainly across the pager's axis gives the event back to the parent.
            if (z == ((float) Math.abs(f2) > Math.abs(f))) {
                ViewGroup parentOrNull2 = getParent();
                if (parentOrNull2 == null) {
                    return;
                }
                parentOrNull2.requestDisallowInterceptTouchEvent(false);
                return;
            }
            ViewGroup parentOrNull3 = getParent();
            // An along-axis drag keeps the touch in the child while the child can still scroll
            // that way; at its edge the parent may take over.
            if (canChildScroll(orientation, z ? x : y)) {
                if (parentOrNull3 == null) {
                    return;
                }
                parentOrNull3.requestDisallowInterceptTouchEvent(true);
                return;
            }
            if (parentOrNull3 == null) {
                return;
            }
            parentOrNull3.requestDisallowInterceptTouchEvent(false);
        }
    }
}
