/*
 * Builds a SpringAnimation that drives one float property of a View but does not start it. The
 * Builder collects the view, the property and the spring parameters. build() checks that the view
 * and property are set, then constructs the private wrapper, whose constructor configures the
 * spring at once. Only the SpringAnimation is handed back, so the wrapper is dropped and the
 * caller must call start() itself.
 */
package com.transsion.widgetslib.anim;

import android.view.View;

import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

public class OSSpringAnimation {
    private final FloatPropertyCompat<View> mProperty;
    private final float mDampingRatio;
    private final View mView;
    private final float mStartValue;
    private final float mStiffness;
    private final float mVelocity;
    private SpringAnimation mSpringAnimation;
    private final float mFinalValue;
    /**
     * Copies every Builder value before createAnimation() runs, because the spring is configured
     * from these fields and not from the Builder.
     */
    private OSSpringAnimation(Builder builder) {
        this.mStartValue = builder.startValue;
        this.mFinalValue = builder.finalValue;
        this.mView = builder.view;
        this.mStiffness = builder.stiffness;
        this.mDampingRatio = builder.dampingRatio;
        this.mProperty = builder.property;
        this.mVelocity = builder.velocity;
        createAnimation();
    }

    private OSSpringAnimation createAnimation() {
        SpringForce springForce = new SpringForce()
                .setStiffness(mStiffness)
                .setDampingRatio(mDampingRatio);
        springForce.setFinalPosition(mFinalValue);
        mSpringAnimation = new SpringAnimation(mView, mProperty);
        mSpringAnimation.setSpring(springForce);
        mSpringAnimation.setStartValue(mStartValue);
        mSpringAnimation.setStartVelocity(mVelocity);
        // For a custom property the library's default minimum visible change is one unit, which
        // would stop a spring on small values such as a 1.0 to 0.9 scale almost at once; 0.002
        // keeps it running until the change is visually negligible.
        mSpringAnimation.setMinimumVisibleChange(0.002f);
        return this;
    }

    private SpringAnimation getSpringAnimation() {
        return mSpringAnimation;
    }

    public static class Builder {
        /**
         * The defaults give a spring from 1.0 with stiffness 350 and damping ratio 1.2, which is
         * above 1, so the value approaches its target without overshoot; finalValue stays 0 unless
         * set.
         */
        private float dampingRatio = 1.2F;
        private float finalValue;
        private float startValue = 1.0F;
        private float stiffness = 350.0F;
        private float velocity = 0;
        private View view;
        private FloatPropertyCompat<View> property;

        public Builder() {
        }

        public SpringAnimation build() {
            // Fails fast with IllegalStateException when the view or property is unset, because
            // the spring cannot be created without them.
            if (view == null) {
                throw new IllegalStateException("view == null");
            }
            if (property == null) {
                throw new IllegalStateException("property == null");
            }
            // Each call creates a fresh, unstarted SpringAnimation from the current Builder
            // values, so one Builder can produce several independent animations.
            return new OSSpringAnimation(this).getSpringAnimation();
        }

        public Builder dampingRatio(float dampingRatio) {
            this.dampingRatio = dampingRatio;
            return this;
        }

        public Builder finalValue(float finalScale) {
            this.finalValue = finalScale;
            return this;
        }

        public Builder property(FloatPropertyCompat<View> property) {
            this.property = property;
            return this;
        }

        public Builder startValue(float startScale) {
            this.startValue = startScale;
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

        public Builder view(View view) {
            this.view = view;
            return this;
        }
    }
}
