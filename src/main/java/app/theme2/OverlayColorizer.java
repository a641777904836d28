/*
 * Computes an overlay color from a dp value by blending overlayColor into the base color with an
 * alpha that grows logarithmically, then optionally compositing tintColor at a low alpha. The
 * original alpha of the base color is carried through to the result. applyOverlay returns the
 * color unchanged unless enabled is true and isSurfaceColor accepts it; overlaySurface runs the
 * same path on surfaceColor.
 */
package app.theme2;

import android.content.Context;
import android.graphics.Color;

import app.resources2.b_2;

public class OverlayColorizer {
    private final boolean enabled;
    private final int overlayColor;
    private final float density;

    private final int tintColor;
    /**
     * round(255 * 0.02) = round(5.1) = 5.
     */
    private static final int TINT_ALPHA = (int) Math.round(255.0 * 0.02);

    private final int surfaceColor;

    public OverlayColorizer(Context context) {
        this(
                h5.b_2.b(context, b_2.r, false),
                z4.a_2.b(context, b_2.q, 0),
                z4.a_2.b(context, b_2.p, 0),
                z4.a_2.b(context, b_2.n, 0),
                context.getResources().getDisplayMetrics().density
        );
    }

    public OverlayColorizer(boolean enabled, int overlayColor, int tintColor,
                            int surfaceColor, float density) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.tintColor = tintColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }

    private boolean isSurfaceColor(int color) {
        return y.a_2.k(color, 255) == surfaceColor;
    }

    public float calculateOverlayAlpha(float dp) {
        // Zero or negative density or dp yields 0. Example: density 2 and dp 4 give x = 2,
        // log1p(2) ≈ 1.099, weight ≈ 6.94 and alpha ≈ 0.069. The 1.0 cap is reached only once
        // log1p(x) reaches about 21.8.
        if (density <= 0 || dp <= 0) {
            return 0f;
        }
        float x = dp / density;
        float weight = 2.0f + 4.5f * (float) Math.log1p(x);
        float percent = weight / 100f;
        return Math.min(percent, 1.0f);
    }

    public int compositeOverlay(int baseColor, float dp) {
        float alpha = calculateOverlayAlpha(dp);

        int originalAlpha = Color.alpha(baseColor);
        int baseRGB = y.a_2.k(baseColor, 255);
        int finalRGB = z4.a_2.h(baseRGB, overlayColor, alpha);

        // The tint step is skipped when alpha is 0 or when tintColor is 0.
        if (alpha > 0 && tintColor != 0) {
            int tint = y.a_2.k(tintColor, TINT_ALPHA);
            finalRGB = z4.a_2.g(finalRGB, tint);
        }

        return y.a_2.k(finalRGB, originalAlpha);
    }

    public int applyOverlay(int color, float dp) {
        if (!enabled || !isSurfaceColor(color)) {
            return color;
        }
        return compositeOverlay(color, dp);
    }

    public int overlaySurface(float dp) {
        return applyOverlay(surfaceColor, dp);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
