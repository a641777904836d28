package interpolator;

import android.view.animation.PathInterpolator;

/**
 * Stands in for the motion curve that the maker's widget library uses to move the input dialog
 * window on a folding device (InputDialogFoldEngine). The library's own control points are not in
 * the repo; this is the standard ease curve cubic-bezier(0.25, 0.1, 0.25, 1).
 */
public class MotionInterpolator extends PathInterpolator {

    public MotionInterpolator() {
        super(0.25f, 0.1f, 0.25f, 1f);
    }
}
