package overscroll;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for the maker's over-scroll helper. When the list is dragged past its start or end,
 * the view follows the finger with damping (translation), the listener hears the offset, and on
 * release the view springs back to rest.
 */
public class OverScrollHelper implements View.OnTouchListener {
    private static final float DAMPING_FACTOR = 0.4f;
    private static final long SPRING_BACK_DURATION = 300L;

    private final RecyclerView mView;
    private final boolean mVertical;
    private final boolean mFlag;
    private OnOverScrollUpdateListener mUpdateListener;
    private float mLastPos = Float.NaN;
    private float mOffset;
    private ValueAnimator mSpringBack;

    public OverScrollHelper(RecyclerView view, int orientation, boolean flag) {
        mView = view;
        mVertical = orientation != OverScrollHelperFactory.ORIENTATION_HORIZONTAL;
        mFlag = flag;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void attach() {
        mView.setOnTouchListener(this);
        mView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void detach() {
        mView.setOnTouchListener(null);
        setOffset(0f);
    }

    public boolean getFlag() {
        return mFlag;
    }

    public float getOffset() {
        return mOffset;
    }

    public void setOverScrollUpdateListener(OnOverScrollUpdateListener listener) {
        mUpdateListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float pos = mVertical ? event.getRawY() : event.getRawX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelSpringBack();
                mLastPos = pos;
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (Float.isNaN(mLastPos)) {
                    mLastPos = pos;
                    return false;
                }
                float delta = pos - mLastPos;
                mLastPos = pos;
                boolean atStart = mVertical ? !mView.canScrollVertically(-1) : !mView.canScrollHorizontally(-1);
                boolean atEnd = mVertical ? !mView.canScrollVertically(1) : !mView.canScrollHorizontally(1);
                if (mOffset == 0f && !(delta > 0 && atStart) && !(delta < 0 && atEnd)) {
                    return false;
                }
                float next = mOffset + delta * DAMPING_FACTOR;
                // dragging back towards rest stops at rest instead of crossing to the other edge
                if (mOffset > 0f && next < 0f || mOffset < 0f && next > 0f) {
                    next = 0f;
                }
                setOffset(next);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastPos = Float.NaN;
                if (mOffset != 0f) {
                    springBack();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void setOffset(float offset) {
        mOffset = offset;
        if (mVertical) {
            mView.setTranslationY(offset);
        } else {
            mView.setTranslationX(offset);
        }
        if (mUpdateListener != null) {
            mUpdateListener.onOverScrollUpdated(offset);
        }
    }

    private void springBack() {
        cancelSpringBack();
        mSpringBack = ValueAnimator.ofFloat(mOffset, 0f);
        mSpringBack.setDuration(SPRING_BACK_DURATION);
        mSpringBack.setInterpolator(new DecelerateInterpolator());
        mSpringBack.addUpdateListener(animation -> setOffset((float) animation.getAnimatedValue()));
        mSpringBack.start();
    }

    private void cancelSpringBack() {
        if (mSpringBack != null) {
            mSpringBack.cancel();
            mSpringBack = null;
        }
    }
    /** The form the list pages use for {@link #setOverScrollUpdateListener}. */
    public void setOverScrollListener(OnOverScrollUpdateListener listener) {
        setOverScrollUpdateListener(listener);
    }

    /** Stops the effect while the page is in a mode without over-scroll (select, pick). */
    public void pause() {
        detach();
    }

    /** Starts the effect again after {@link #pause()}. */
    public void resume() {
        attach();
    }

    /** The form the search page uses for {@link #resume()}. */
    public void enable() {
        attach();
    }

    /** The form the search page uses for {@link #pause()}. */
    public void disable() {
        detach();
    }
}
