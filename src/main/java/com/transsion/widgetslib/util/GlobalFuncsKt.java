/*
 * Classifies a Jetpack WindowManager FoldingFeature into postures by comparing its state,
 * orientation and separating flag. Each helper returns false for a null feature.
 */
package com.transsion.widgetslib.util;

import androidx.window.layout.FoldingFeature;

import kotlin.jvm.internal.Intrinsics;

public final class GlobalFuncsKt
{

    /**
     * 桌面姿态 = 折叠状态为半折叠，且折痕方向为水平
     */
    public static final boolean isTableTopPosture(FoldingFeature info) {
        // With a null info, the left side compares null with HALF_OPENED and is false, so
        // info.getOrientation() is never reached.
        return Intrinsics.areEqual(info == null ? null : info.getState(), FoldingFeature.State.HALF_OPENED) && Intrinsics.areEqual(info.getOrientation(), FoldingFeature.Orientation.HORIZONTAL);

    }

    public static final boolean isBookPosture(FoldingFeature info) {
        // Book posture is the half-opened state with a vertical fold; this helper has the same
        // null short-circuit.
        return Intrinsics.areEqual(info == null ? null : info.getState(), FoldingFeature.State.HALF_OPENED) && Intrinsics.areEqual(info.getOrientation(), FoldingFeature.Orientation.VERTICAL);

    }

    public static final boolean isSeparating(FoldingFeature info) {
        // It needs the fully flat state as well as isSeparating() being true; a half-opened
        // feature gives false even if it separates.
        return Intrinsics.areEqual(info == null ? null : info.getState(), FoldingFeature.State.FLAT) && info.isSeparating();
    }

}
