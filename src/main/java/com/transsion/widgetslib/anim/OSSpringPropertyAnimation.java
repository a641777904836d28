/*
 * Builds a ready-to-start androidx SpringAnimation that drives a caller-supplied FloatValueHolder.
 * The nested Builder collects the spring settings, start and final values, start velocity and an
 * optional update listener. build() checks that a holder was given, then runs the private
 * constructor, which copies every setting and calls createAnimation to assemble the SpringForce
 * and SpringAnimation. Only the SpringAnimation is handed back, so the caller still has to start
 * it.
 */
package com.transsion.widgetslib.anim;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

public class OSSpringPropertyAnimation {
    private final FloatValueHolder mFloatValueHolder;
    private final float mStartValue;
    private final float mFinalValue;
    private final float mStiffness;
    private final float mDampingRatio;
    private final float mVelocity;
    private SpringAnimation mSpringAnimation;

    private DynamicAnimation.OnAnimationUpdateListener mOnAnimationUpdateListener;

    private OSSpringPropertyAnimation(Builder builder) {
        this.mStartValue = builder.startValue;
        this.mFinalValue = builder.finalValue;
        this.mStiffness = builder.stiffness;
        this.mDampingRatio = builder.dampingRatio;
        this.mFloatValueHolder = builder.floatValueHolder;
        this.mVelocity = builder.velocity;
        this.mOnAnimationUpdateListener = builder.onAnimationUpdateListener;
        // createAnimation reads the fields assigned above, so it must stay the last step of the
        // constructor.
        createAnimation();
    }

    private OSSpringPropertyAnimation createAnimation() {
        SpringForce mSpringForce = new SpringForce()
                .setStiffness(mStiffness)
                .setDampingRatio(mDampingRatio);
        mSpringForce.setFinalPosition(mFinalValue);
        mSpringAnimation = new SpringAnimation(mFloatValueHolder);
        mSpringAnimation.setSpring(mSpringForce);
        mSpringAnimation.setStartValue(mStartValue);
        mSpringAnimation.setStartVelocity(mVelocity);
        // Sets the threshold the library uses to decide when the value has settled, so the spring
        // keeps updating until it is within roughly this distance of rest.
        mSpringAnimation.setMinimumVisibleChange(0.002f);
        // The listener is optional; when none was given, the animation runs with no update
        // listener attached.
        if (mOnAnimationUpdateListener != null) {
            mSpringAnimation.addUpdateListener(mOnAnimationUpdateListener);
        }
        return this;
    }

    private SpringAnimation getSpringAnimation() {
        return mSpringAnimation;
    }

    public static class Builder {
        /**
         * Defaults: finalValue is left at Java's 0, so an unconfigured spring moves from 1 to 0
         * with zero start velocity, and a damping ratio of 1.2 (above 1) settles without
         * overshooting.
         */
        private float stiffness = 350f, dampingRatio = 1.2f, startValue = 1, finalValue, velocity = 0f;
        private FloatValueHolder floatValueHolder;
        private DynamicAnimation.OnAnimationUpdateListener onAnimationUpdateListener;

        public Builder addOnAnimationUpdateListener(DynamicAnimation.OnAnimationUpdateListener onAnimationUpdateListener) {
            this.onAnimationUpdateListener = onAnimationUpdateListener;
            return this;
        }

        public SpringAnimation build() {
            // A holder is required because the SpringAnimation is built around it; the message
            // calls it "property".
            if (floatValueHolder == null) {
                throw new IllegalStateException("property == null");
            }
            OSSpringPropertyAnimation animation = new OSSpringPropertyAnimation(this);
            return animation.getSpringAnimation();
        }

        public Builder dampingRatio(float dampingRatio) {
            this.dampingRatio = dampingRatio;
            return this;
        }

        public Builder finalValue(float finalValue) {
            this.finalValue = finalValue;
            return this;
        }

        public Builder floatVlaueHolder(FloatValueHolder floatValueHolder) {
            this.floatValueHolder = floatValueHolder;
            return this;
        }

        public Builder startValue(float startValue) {
            this.startValue = startValue;
            return this;
        }

        public Builder stiffness(float stiffness) {
            this.stiffness = stiffness;
            return this;
        }
        
        public Builder velocity(float velocity) {
            this.velocity = velocity;
            return this;
        }
    }

}
