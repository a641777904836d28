/*
 * Shared interpolator instances and linear interpolation helpers: lerp maps a fraction onto a
 * range, lerpClamped first turns an input range into that fraction and holds the ends, and lerpInt
 * rounds the interpolated step.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class AnimUtils {

    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();

    public static final TimeInterpolator interpolatorB = new s0.b_2();

    public static final TimeInterpolator interpolatorC = new s0.a_2();

    public static final TimeInterpolator interpolatorD = new s0.c_2();

    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Example: values 0 to 100 over 0.2 to 0.6 with value 0.4 gives fraction 0.5 and returns 50,
     * while value 0.1 returns 0.
     */
    public static float lerpClamped(float startValue, float endValue, float startAt, float endAt, float value) {
        if (value < startAt) {
            return startValue;
        } else if (value > endAt) {
            return endValue;
        } else {
            return lerp(startValue, endValue, (value - startAt) / (endAt - startAt));
        }
    }

    public static float lerp(float startValue, float endValue, float amount) {
        return startValue + amount * (endValue - startValue);
    }

    /**
     * Only the step is rounded: 20 to 10 at 0.25 rounds -2.5 to -2, giving 18.
     */
    public static int lerpInt(int startValue, int endValue, float amount) {
        return startValue + Math.round(amount * (endValue - startValue));
    }
}
