/*
 * Turns a View into a press-to-shrink control: touches drive two springs that share one
 * FloatValueHolder and copy its value into the view's scaleX and scaleY. A down event runs the
 * start spring toward finalValue, either at once or after downAnimDelay through DelayCallback on
 * the main looper. An up, a cancel, or a move that leaves the view or passes the regret distance
 * runs the end spring back toward startValue. The pair mCurrentStartValue/mCurrentEndValue,
 * rewritten by each spring's end listener, lets a new spring begin where a cancelled one stopped.
 * holdState(), animateToStart() and resumeAnimation() let callers suspend this touch handling.
 */
package com.transsion.widgetslib.anim;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.transsion.widgetslib.util.Utils;

import java.lang.ref.WeakReference;

/**
 * animation with press seal
 */
public class OSSpringPressSealAnimation implements View.OnTouchListener {
    private static final String TAG = "OSSpringPressSealAnimat";
    private final float mEndStiffness;
    private final float mDampingRatio;
    private final float mEndDampingRatio;
    private final float mEndValue;
    private final float mStartStiffness;
    private final FloatValueHolder mFloatValueHolder;
    private final float mVelocity;
    private final float mStartValue;
    /**
     * Down position in view coordinates; judgeDistance() measures later moves from here.
     */
    float mDownX, mDownY;
    /**
     * Cleared by animateToStart(); the next up or cancel then only sets it back to true and skips
     * the release spring and the click callback.
     */
    private boolean mActionByUpEvent = true;
    private SpringAnimation endAnimation;
    //whether to regret
    boolean regret = false;
    private OnSpringClickListner mClickListener;
    //anim end listener
    private OnAnimationEndListener mOnAnimationEndListener;
    //anim update listener
    private OnAnimationUpdateListener mOnAnimationUpdateListener;
    private View.OnTouchListener mOnTouchListener;
    private boolean mForceAnimation;
    /**
     * In milliseconds; when positive, a down only schedules mCallback and the start spring begins
     * after this delay, while up, cancel, regret and holdState() remove the pending callback.
     */
    private int mDownAnimDelay;
    //host view ref
    private WeakReference<View> mViewHolder;

    private SpringAnimation startAnimation;

    private float mCurrentStartValue;//start value when anim start
    private float mCurrentEndValue;//end value when anim start

    private Handler mDelayHandler;
    //anim delay runnable
    private Runnable mCallback;

    /**
     * Reads every option from the Builder; the touch or click listener, the handler and the delay
     * callback are wired only when a live view was given.
     */
    private OSSpringPressSealAnimation(Builder builder) {
        this.mStartValue = builder.startValue;
        this.mEndValue = builder.finalValue;
        this.mEndStiffness = builder.endStiffness;
        this.mStartStiffness = builder.startStiffness;
        this.mDampingRatio = builder.dampingRatio;
        this.mEndDampingRatio = builder.endDampingRatio;
        this.mFloatValueHolder = builder.floatValueHolder;
        this.mVelocity = builder.velocity;
        this.mViewHolder = builder.viewHolder;
        this.mClickListener = builder.clickListener;
        this.mOnTouchListener = builder.onTouchListener;
        this.mOnAnimationEndListener = builder.onAnimationEndListener;
        this.mOnAnimationUpdateListener = builder.onAnimationUpdateListener;
        this.mForceAnimation = builder.forceAnimation;
        this.mDownAnimDelay = builder.downAnimDelay;
        if (mViewHolder != null) {
            // The regret distance is in dp and truncated to int, with 20 dp used when it is unset
            // or not positive; for example, 20 dp at a density of 2.0 gives 40 px. Without a
            // view() call this stays 0.
            mTouchSlop = dp2px(builder.touchSlop > 0 ? (int) builder.touchSlop : 20);
        }
        mCurrentStartValue = mStartValue;
        mCurrentEndValue = mEndValue;
        if (mViewHolder != null && mViewHolder.get() != null) {
            View view = mViewHolder.get();
            // When Utils.VERSION_T_GO is set and animation is not forced, or Utils.isTalkBackMode
            // is true for the view's context, touches start no springs and a click only reports
            // onClick(view, false); otherwise this object replaces the view's touch listener.
            if (Utils.VERSION_T_GO && !mForceAnimation || Utils.isTalkBackMode(view.getContext())) {
                view.setOnClickListener(view1 -> {
                    if (mClickListener != null) {
                        mClickListener.onClick(view1, false);
                    }
                });
            } else {
                view.setOnTouchListener(this);
            }
            // DelayCallback holds this object and the view only weakly, so a post still queued on
            // the main looper does not keep them alive.
            mDelayHandler = new Handler(Looper.getMainLooper());
            mCallback = new DelayCallback(view, this);
        }
    }

    /**
     * Builds, but does not start, the release spring from startValue to endValue with the end
     * stiffness and end damping ratio; each call makes a new SpringAnimation on the shared
     * FloatValueHolder.
     */
    private SpringAnimation createEndAnimation(float startValue, float endValue) {
        SpringForce springForce = new SpringForce()
                .setStiffness(mEndStiffness)
                .setDampingRatio(mEndDampingRatio);
        springForce.setFinalPosition(endValue);
        SpringAnimation mSpringAnimation = new SpringAnimation(mFloatValueHolder);
        mSpringAnimation.setSpring(springForce);
        mSpringAnimation.setStartValue(startValue);
        mSpringAnimation.setStartVelocity(mVelocity);
        // FloatValueHolder animations default to a minimum visible change of one unit, which would
        // end a scale spring such as 1.0 to 0.9 almost at once; 0.002 keeps it running to scale
        // precision.
        mSpringAnimation.setMinimumVisibleChange(0.002f);
        mSpringAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                if (mViewHolder != null && mViewHolder.get() != null) {
                    View mTarget = mViewHolder.get();
                    float downScale = value;
                    mTarget.setScaleX(downScale);
                    mTarget.setScaleY(downScale);
                    if (mOnAnimationUpdateListener != null) {
                        mOnAnimationUpdateListener.onAnimationUpdate(false, animation, value, velocity);
                    }
                } else {
                    // Once the view has been collected there is nothing to scale, so the spring
                    // cancels itself, and that cancel still runs the end listener.
                    if (animation != null && animation.isRunning()) {
                        animation.cancel();
                    }
                }
            }
        });
        mSpringAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // A finished release leaves the view at rest: the next press starts from
                // startValue and any holdState() interruption is lifted. A cancelled release
                // records where it stopped, e.g. 0.96, so the next press springs from 0.96 instead
                // of jumping.
                if (!canceled) {
                    mInterruptAnimation = false;
                    mCurrentStartValue = mStartValue;
                } else {
                    mCurrentStartValue = value;
                }
                // Whether finished or cancelled, the next start spring targets finalValue.
                mCurrentEndValue = mEndValue;
                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onAnimationEnd(false, animation, canceled, regret, value, velocity);
                }
            }
        });
        return mSpringAnimation;
    }

    /**
     * Builds, but does not start, the press spring with the start stiffness and damping ratio;
     * value handling matches createEndAnimation, but its end listener prepares the state for a
     * release.
     */
    private SpringAnimation createStartAnimation(float startValue, float endValue) {
        SpringForce springForce = new SpringForce()
                .setStiffness(mStartStiffness)
                .setDampingRatio(mDampingRatio);
        springForce.setFinalPosition(endValue);
        SpringAnimation mSpringAnimation = new SpringAnimation(mFloatValueHolder);
        mSpringAnimation.setSpring(springForce);
        mSpringAnimation.setStartValue(startValue);
        mSpringAnimation.setStartVelocity(mVelocity);
        mSpringAnimation.setMinimumVisibleChange(0.002f);
        mSpringAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                if (mViewHolder != null && mViewHolder.get() != null) {
                    View mTarget = mViewHolder.get();
                    mTarget.setScaleX(value);
                    mTarget.setScaleY(value);
                    if (mOnAnimationUpdateListener != null) {
                        mOnAnimationUpdateListener.onAnimationUpdate(true, animation, value, velocity);
                    }
                } else {
                    if (animation != null && animation.isRunning()) {
                        animation.cancel();
                    }
                }
            }
        });
        mSpringAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // After a finished press the view rests at finalValue, so the release must start
                // there; after a cancel it starts from the stopped value. For example, with start
                // 1.0 and final 0.9, a press cancelled at 0.95 gives a release from 0.95 to 1.0.
                if (!canceled) {
                    mCurrentStartValue = mEndValue;
                } else {
                    mCurrentStartValue = value;
                }
                mCurrentEndValue = mStartValue;
                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onAnimationEnd(true, animation, canceled, regret, value, velocity);
                }
            }
        });
        return mSpringAnimation;
    }

    /**
     * Converts dp to px with the system display metrics and truncates the fraction; for example,
     * 20 dp at density 2.75 gives 55 px.
     */
    static int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * judge touch move distance
     *
     * @return if distance from the down point is over touchSlop
     */
    private boolean judgeDistance(MotionEvent motionEvent) {
        // Straight-line distance in pixels; for example, a down at (10, 10) and a move to (40, 50)
        // gives 50 px, which counts as leaving when the slop is 40 px.
        double distance = Math.sqrt(
                Math.pow(motionEvent.getX() - mDownX, 2)
                        + Math.pow(motionEvent.getY() - mDownY, 2)
        );
        return distance > mTouchSlop;
    }

    /**
     * hold the current state and animate back to the start value
     */
    public void animateToStart() {
        //animate to start and interrupt other states
        holdState();
        // holdState() cancels a running start spring, whose end listener stores the stopped value,
        // so the release begins there; nothing runs when the view already rests at startValue.
        // This spring is not kept in endAnimation.
        if (mCurrentStartValue != mStartValue) {
            createEndAnimation(mCurrentStartValue, mStartValue).start();
        }
        // The interruption set by holdState() lasts until this release finishes uncancelled or
        // resumeAnimation() is called; meanwhile onTouch() restores this flag on the next up or
        // cancel.
        mActionByUpEvent = false;
    }

    /**
     * stop the current animation state until interruption released
     */
    public void holdState() {
        // Removes a pending delayed start so it cannot fire after the hold.
        if (mDelayHandler != null && mCallback != null && mDownAnimDelay > 0) {
            mDelayHandler.removeCallbacks(mCallback);
        }
        if (startAnimation != null && startAnimation.isRunning()) {
            startAnimation.cancel();
        }
        if (endAnimation != null && endAnimation.isRunning()) {
            endAnimation.cancel();
        }
        // While set, onTouch() only forwards events to the view; resumeAnimation() or an
        // uncancelled release spring clears it.
        mInterruptAnimation = true;
    }

    /**
     * release the interruption so that the next touch events start animations again
     */
    public void resumeAnimation() {
        mInterruptAnimation = false;
    }

    private float mTouchSlop;
    private boolean mInterruptAnimation = false;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The extra listener sees every event first; its return value is ignored and handling
        // below always continues.
        if (mOnTouchListener != null) {
            mOnTouchListener.onTouch(view, motionEvent);
        }
        // Raw action codes match MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel. During a
        // hold, events still reach the view's own onTouchEvent, and an up or cancel re-arms
        // mActionByUpEvent.
        if (mInterruptAnimation) {
            if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
                mActionByUpEvent = true;
            }
            return view.onTouchEvent(motionEvent);
        }
        if (motionEvent.getAction() == 0) {
            mDownX = motionEvent.getX();
            mDownY = motionEvent.getY();
            // With a delay only the callback is posted; if a quick tap's up arrives first it
            // removes the callback, so the view never shrinks and no release spring runs.
            if (mDownAnimDelay > 0) {
                mDelayHandler.postDelayed(mCallback, mDownAnimDelay);
            } else {
                // Cancelling first lets the release's end listener store the stopped value, so the
                // press resumes from the view's current scale.
                if (endAnimation != null && endAnimation.isRunning()) {
                    endAnimation.cancel();//stop end animation
                }
                startAnimation = createStartAnimation(mCurrentStartValue, mCurrentEndValue);
                startAnimation.start();
            }
            // The down click callback fires at once, even when the start spring is delayed.
            if (mClickListener != null && view != null) {
                mClickListener.onClick(view, true);
            }
            regret = false;
        } else if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
            if (mDownAnimDelay > 0) {
                mDelayHandler.removeCallbacks(mCallback);
            }
            // When animateToStart() has cleared the flag, this up or cancel is consumed without a
            // release spring or click.
            if (!mActionByUpEvent) {
                mActionByUpEvent = true;
            } else {
                if (!regret) {
                    // A cancel counts as regret, so no click is reported below.
                    if (motionEvent.getAction() == 3) {
                        regret = true;
                    }
                    if (startAnimation != null && startAnimation.isRunning()) {
                        startAnimation.cancel();//stop start animation
                    }
                    // No release is needed when the press never moved the value off startValue,
                    // e.g. when its delayed start had not fired yet.
                    if (mCurrentStartValue != mStartValue) {
                        endAnimation = createEndAnimation(mCurrentStartValue, mCurrentEndValue);
                        endAnimation.start();
                    }
                }
                // Only a real up reports a click; a cancel or an earlier regret suppresses it.
                if (motionEvent.getAction() == 1) {
                    if (mClickListener != null && view != null && !regret) {
                        mClickListener.onClick(view, false);
                    }
                }
            }
        } else if (motionEvent.getAction() == 2) {
            // Leaving the view's bounds, or moving farther than mTouchSlop from the down point,
            // turns the press into a regret once per gesture: the pending delayed start is
            // dropped, the view springs back, and the later up reports no click.
            if (motionEvent.getX() < 0 || motionEvent.getY() < 0
                    || motionEvent.getX() > view.getWidth()
                    || motionEvent.getY() > view.getHeight()
                    || judgeDistance(motionEvent)) {
                if (!regret) {
                    if (mDownAnimDelay > 0) {
                        mDelayHandler.removeCallbacks(mCallback);
                    }
                    regret = true;
                    if (startAnimation != null && startAnimation.isRunning()) {
                        startAnimation.cancel();//stop start animation
                    }
                    if (mCurrentStartValue != mStartValue) {
                        endAnimation = createEndAnimation(mCurrentStartValue, mCurrentEndValue);
                        endAnimation.start();
                    }
                }
            }
        }
        // Returning the view's own result keeps its normal touch handling running alongside the
        // springs.
        return view.onTouchEvent(motionEvent);
    }

    public interface OnSpringClickListner {
        void onClick(View view, boolean isDown);
    }

    public interface OnAnimationEndListener {
        /**
         * @param isStart false if end animation, true if start animation
         * @see DynamicAnimation.OnAnimationEndListener#onAnimationEnd
         */
        void onAnimationEnd(boolean isStart, DynamicAnimation animation, boolean canceled, boolean regret, float value, float velocity);
    }

    public interface OnAnimationUpdateListener {
        /**
         * @param isStart false if end animation, true if start animation
         * @see DynamicAnimation.OnAnimationUpdateListener#onAnimationUpdate(DynamicAnimation, float, float)
         */
        void onAnimationUpdate(boolean isStart, DynamicAnimation animation, float value, float velocity);
    }

    /**
     * The defaults mirror OSSpringAnimation: start at 1.0, stiffness 350 and damping ratio 1.2 in
     * both directions, no delay, and a regret distance that falls back to 20 dp; finalValue is 0
     * unless set.
     */
    public static class Builder {
        private float finalValue;
        private FloatValueHolder floatValueHolder;
        private float startStiffness = 350.0F;
        private float dampingRatio = 1.2F;
        private float endDampingRatio = 1.2F;
        private float startValue = 1.0F;
        private float velocity = 0;
        private WeakReference viewHolder;
        private float endStiffness = 350f;
        private OnSpringClickListner clickListener;
        private OnAnimationEndListener onAnimationEndListener;
        private OnAnimationUpdateListener onAnimationUpdateListener;
        private View.OnTouchListener onTouchListener;
        public boolean forceAnimation;
        private int downAnimDelay;
        private float touchSlop;
        private ViewParent viewParent;

        public Builder addOnAnimationEndListener(OnAnimationEndListener onAnimationEndListener) {
            this.onAnimationEndListener = onAnimationEndListener;
            return this;
        }

        public Builder addOnAnimationUpdateListener(OnAnimationUpdateListener onAnimationUpdateListener) {
            this.onAnimationUpdateListener = onAnimationUpdateListener;
            return this;
        }

        /**
         * Only the value holder is required; without a view the object is still built, but no
         * listener is registered and no scale is applied.
         */
        public OSSpringPressSealAnimation build() {
            if (floatValueHolder == null) {
                throw new IllegalStateException("property == null");
            }
            return new OSSpringPressSealAnimation(this);
        }

        public Builder dampingRatio(float dampingRatio) {
            this.dampingRatio = dampingRatio;
            return this;
        }

        public Builder endDampingRatio(float endDampingRatio) {
            this.endDampingRatio = endDampingRatio;
            return this;
        }

        public Builder endStiffness(float endStiffness) {
            this.endStiffness = endStiffness;
            return this;
        }

        public Builder finalValue(float finalScale) {
            this.finalValue = finalScale;
            return this;
        }

        public Builder floatVlaueHolder(FloatValueHolder holder) {
            this.floatValueHolder = holder;
            return this;
        }

        /**
         * @param delay delay to start down animation
         */
        public Builder setDownAnimDelay(int delay) {
            this.downAnimDelay = delay;
            return this;
        }

        public Builder setForceAnimation(boolean forceAnimation) {
            this.forceAnimation = forceAnimation;
            return this;
        }

        public Builder setOnClickListener(OnSpringClickListner onSpringClickListner) {
            this.clickListener = onSpringClickListner;
            return this;
        }

        public Builder setOnTouchListener(View.OnTouchListener onTouchListener) {
            this.onTouchListener = onTouchListener;
            return this;
        }

        /**
         * @param regretDistance if the touch point moves farther than regretDistance (dp) from the down point,
         *                       it is 'regret' and the click is cancelled
         */
        public Builder setRegretDistance(float regretDistance) {
            this.touchSlop = regretDistance;
            return this;
        }

        public Builder setViewParent(ViewParent viewParent) {
            this.viewParent = viewParent;
            return this;
        }

        public Builder startStiffness(float startStiffness) {
            this.startStiffness = startStiffness;
            return this;
        }

        public Builder startValue(float startScale) {
            this.startValue = startScale;
            return this;
        }

        public Builder velocity(float velocity) {
            this.velocity = velocity;
            return this;
        }

        public Builder view(View view) {
            // Only a weak reference is kept, so the view can be collected while springs run; the
            // update listeners then cancel those springs.
            this.viewHolder = new WeakReference<View>(view);
            return this;
        }
    }

    /**
     * Runs the delayed start spring for a press, reaching the animation object only through a weak
     * reference.
     */
    private static class DelayCallback implements Runnable {
        private WeakReference<View> mHostViewWR;
        private WeakReference<OSSpringPressSealAnimation> mOsSpringPressSealAnimationWR;

        public DelayCallback(View hostView, OSSpringPressSealAnimation animation) {
            mHostViewWR = new WeakReference<>(hostView);
            mOsSpringPressSealAnimationWR = new WeakReference<>(animation);
        }

        @Override
        public void run() {
            if (mOsSpringPressSealAnimationWR.get() != null) {
                OSSpringPressSealAnimation pressSealAnimation = mOsSpringPressSealAnimationWR.get();
                if (pressSealAnimation.endAnimation != null && pressSealAnimation.endAnimation.isRunning()) {
                    pressSealAnimation.endAnimation.cancel();//stop end animation
                }
                // Equal values would give a spring that does not move, so the target is reset to
                // finalValue.
                if (pressSealAnimation.mCurrentStartValue == pressSealAnimation.mCurrentEndValue) {
                    pressSealAnimation.mCurrentEndValue = pressSealAnimation.mEndValue;
                }
                // Stored in startAnimation so that a later up, move or holdState() can cancel it.
                pressSealAnimation.startAnimation = pressSealAnimation.createStartAnimation(pressSealAnimation.mCurrentStartValue, pressSealAnimation.mCurrentEndValue);
                pressSealAnimation.startAnimation.start();
            }
        }
    }
}
