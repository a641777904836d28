/*
 * Provides static helpers that shrink a drag distance once it passes a limit, so the content moves
 * less than the finger.
 */
package com.transsion.widgetslib.view.swipmenu;

public class OverScroll {
    public static final float OVERSCROLL_DAMP_FACTOR = 0.3f;

    public static int dampedScroll(float delta, int distance) {
        float overscroll;
        // A zero delta, or a ratio to distance that is zero, gives no overscroll.
        if (Float.compare(delta, 0.0f) == 0 || Float.compare((overscroll = delta / distance), 0.0f) == 0) {
            return 0;
        }
        float overscrollPercent = Math.abs(overscroll);
        float offset = overscroll / overscrollPercent;
        // The ratio's size goes through (r - 1)^3 + 1 and keeps its sign; above 1 it is capped at
        // 1.
        float overscrollTension = offset * overScrollInfluenceCurve(overscrollPercent / 1.0f);
        if (Math.abs(overscrollTension) >= 1.0f) {
            overscrollTension = (overscrollTension / Math.abs(overscrollTension)) * 1.0f;
        }
        // With delta 50 and distance 100: r = 0.5, curve 0.875, result round(0.3 * 0.875 * 100) =
        // 26.
        return Math.round(0.3f * overscrollTension * distance);
    }

    public static float dampedScroll(float currentSwipingDistance, float maxOverScrollLeft, int width) {
        if (Float.compare(maxOverScrollLeft, 0.0f) == 0) {
            return 0.0f;
        }
        float overscrollDistance = Math.abs(currentSwipingDistance) - Math.abs(maxOverScrollLeft);

        // Returns a factor, not a distance: with current 150, limit 100 and width 400, the excess
        // is 50, and 0.6 * (1 - 0.125)^4 ≈ 0.35. A zero limit returns 0.
        return (float) Math.pow((1.0f - (overscrollDistance / width)), 4.0d) * 0.6f;
    }

    private static float overScrollInfluenceCurve(float f) {
        float f2 = f - 1.0f;
        return (f2 * f2 * f2) + 1.0f;
    }
}
