/*
 * Watches RecyclerView touches without consuming them. It records, in static fields shared by all
 * instances, when the current gesture began and whether its first pointer moved past the system
 * touch slop. Whichever list was touched last sets these values. getLastTouchTime exposes the
 * start time, which is 0 when no gesture is in progress.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public final class TouchSlopTracker implements RecyclerView.OnItemTouchListener {
    public static final Companion companion = new Companion(null);
    /**
     * Milliseconds of the last down event. It is cleared on up, on cancel and when a secondary
     * pointer lifts.
     */
    private static long lastTouchTime;
    /**
     * True once the pointer tracked since the down event has moved past the slop in either axis.
     */
    private static boolean isMoving;
    private int activePointerId;
    private float downY;
    private float downX;
    private int touchSlop;

    public TouchSlopTracker() {
        this.activePointerId = -1;
        this.touchSlop = -1;
        this.downX = -1.0f;
        this.downY = -1.0f;
        resetTouchState();
    }

    public static final long getLastTouchTime() {
        return lastTouchTime;
    }

    private final void resetTouchState() {
        isMoving = false;
        lastTouchTime = 0L;
        this.downX = -1.0f;
        this.downY = -1.0f;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        Intrinsics.checkNotNullParameter(rv, "rv");
        Intrinsics.checkNotNullParameter(event, "event");
        // Masking gives the action code: 0 is down, 1 up, 2 move, 3 cancel, 6 pointer up.
        int action = event.getAction() & 255;
        switch (action) {
            case 0:
                resetTouchState();
                this.activePointerId = event.getPointerId(0);
                lastTouchTime = System.currentTimeMillis();
                this.downX = event.getX();
                this.downY = event.getY();
                break;
            case 1:
            case 3:
                resetTouchState();
                break;
            case 6:
                // A secondary finger lifting clears only the time; the down coordinates and
                // isMoving are kept.
                lastTouchTime = 0L;
                break;
        }
        // the slop is still unset (-1) until first read from the view configuration
        if (this.touchSlop <= 0) {
            this.touchSlop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
        }
        if (action == 2) {
            // Either axis alone is enough. For example, with a slop of 8 and a down at (100,100),
            // a move to (105,110) has a dy of 10, which exceeds 8.
            boolean moveY = Math.abs(event.getX() - this.downX) > ((float) this.touchSlop) || Math.abs(event.getY() - this.downY) > ((float) this.touchSlop);
            // If the pointer recorded at the down event is no longer at index 0, isMoving becomes
            // false even after a long move.
            isMoving = (event.getPointerId(0) == this.activePointerId) && moveY;
        }
        // Always false, so the RecyclerView and its children handle every event normally.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        Intrinsics.checkNotNullParameter(rv, "rv");
        Intrinsics.checkNotNullParameter(event, "event");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final long getLastTouchTime() {
            return TouchSlopTracker.getLastTouchTime();
        }
    }
}
