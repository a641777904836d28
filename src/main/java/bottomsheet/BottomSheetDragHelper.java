/*
 * Turns touch events into vertical drags of an OSBottomSheetPanel, then on release either springs
 * the panel back to baseTranslationY or flings it closed. handleTouch drives everything. startDrag
 * resets the fields for each drag, and each move shifts translationY by the finger step, damping
 * the part that lies below the base. The release path reads velocity from a VelocityTracker that
 * trackVelocity obtains lazily and releaseVelocityTracker recycles. All state lives in fields, so
 * a helper handles one panel and one gesture at a time.
 */
package bottomsheet;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.transsion.widgetsbottomsheet.bottomsheet.OSBottomSheetPanel;
import com.transsion.widgetslib.util.Utils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BottomSheetDragHelper {
    public static final Companion companion = new Companion(null);
    /**
     * The resting translation, read once at construction; damping and the release choice are both
     * measured from it.
     */
    private float baseTranslationY;
    private float deltaY;
    private boolean enabled;
    private float initialRawY;
    private float lastRawY;
    private final int maxFlingVelocity;
    private final OSBottomSheetPanel panel;
    private int panelVisibleHeight;
    private float prevRawY;
    /**
     * Set by startDrag and cleared on release; an action-2 event arriving while this is false only
     * starts a drag and leaves the panel where it is.
     */
    private boolean tracking;
    private VelocityTracker velocityTracker;
    private float dragRatio;
    private float upRawY;
    /**
     * Signed sum of this drag's finger steps, updated before dampen is called, so damping grows
     * stronger as the drag grows longer.
     */
    private float totalDrag;
    private float overscrollOffset;


    public BottomSheetDragHelper(Activity mDialog, OSBottomSheetPanel mPanel) {
        Intrinsics.checkNotNullParameter(mDialog, "mDialog");
        Intrinsics.checkNotNullParameter(mPanel, "mPanel");
        this.panel = mPanel;
        this.baseTranslationY = mPanel.getTranslationY();
        this.enabled = true;
        this.maxFlingVelocity = ViewConfiguration.get(mDialog).getScaledMaximumFlingVelocity();
    }

    public static final class Companion {

        private Companion() {

        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    private final void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
        VelocityTracker velocityTracker2 = velocityTracker;
        Intrinsics.checkNotNull(velocityTracker2);
        velocityTracker2.addMovement(event);
    }

    // Damps the movement more strongly the further the panel has already been dragged.
    private final float dampen(float totalDrag, float overscroll) {
        // Computes overscroll * 0.4 * (1 - |totalDrag|/1600)^4; for example, an overscroll of 10
        // gives 4 at totalDrag 0 and 0.25 at totalDrag 800.
        return (float) (overscroll * (0.4d * Math.pow(1.0f - (Math.abs(totalDrag) / 1600.0f), 4.0d)));
    }

    private final void startDrag(MotionEvent initialEvent) {
        this.initialRawY = initialEvent.getRawY();
        this.prevRawY = initialRawY;
        this.deltaY = 0.0f;
        this.overscrollOffset = 0.0f;
        this.totalDrag = 0.0f;
        this.panelVisibleHeight = this.panel.getMPanelVisibleHeight();
        this.dragRatio = 0.2f;
        this.tracking = true;
    }

    private final float adjustFling(float velocity) {
        return Utils.VERSION_T_GO ? 0.0f : velocity;
    }

    private final float computeYVelocity() {
        VelocityTracker velocityTracker2 = velocityTracker;
        Intrinsics.checkNotNull(velocityTracker2);
        velocityTracker2.computeCurrentVelocity(1000, maxFlingVelocity);
        VelocityTracker velocityTracker3 = velocityTracker;
        Intrinsics.checkNotNull(velocityTracker3);
        return velocityTracker3.getYVelocity();
    }

    private final void releaseVelocityTracker() {
        VelocityTracker velocityTracker2 = velocityTracker;
        if (velocityTracker2 != null) {
            velocityTracker2.clear();
            velocityTracker2.recycle();
        }
        velocityTracker = null;
    }

    public final boolean handleTouch(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (!enabled) {
            return true;
        }
        trackVelocity(event);
        int action = event.getAction();
        // Action 0 starts a drag, action 2 moves the panel, actions 1 and 3 share the release
        // path, and any other action returns without changes.
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    if (!tracking) {
                        startDrag(event);
                        return true;
                    }
                    this.lastRawY = event.getRawY();
                    float touchDelta = this.lastRawY - this.prevRawY;
                    this.deltaY = touchDelta;
                    if (touchDelta == 0.0f) {
                        return true;
                    }
                    this.totalDrag += touchDelta;
                    float currentTy = this.panel.getTranslationY();
                    float newTy = currentTy + this.deltaY;
                    // With VERSION_T_GO set, the step is applied 1:1 with no damping, and
                    // translationY is clamped to at least baseTranslationY.
                    if (Utils.VERSION_T_GO) {
                        if (newTy < this.baseTranslationY) {
                            newTy = this.baseTranslationY;
                        }

                    } else if (this.deltaY < 0.0f) {
                        // For a negative step, a translation below the base is damped and one at
                        // or above it is applied 1:1; the else branch handles a step that crosses
                        // the base.
                        if (currentTy <= this.baseTranslationY || newTy >= this.baseTranslationY) {
                            if (currentTy < this.baseTranslationY) {
                                this.overscrollOffset = dampen(this.totalDrag, this.deltaY);
                                newTy = currentTy + this.overscrollOffset;
                            }

                        } else {
                            // For example, with base 0, currentTy 30 and deltaY -50 as the first
                            // step (totalDrag -50), the 30 down to the base moves 1:1 and the 20
                            // past it damps to about 7.05, giving newTy about -7.05.
                            float floorDelta = Math.abs(newTy - this.baseTranslationY);
                            float extra = Math.abs(this.deltaY) - floorDelta;
                            this.overscrollOffset = dampen(this.totalDrag, floorDelta);
                            newTy = currentTy - extra - this.overscrollOffset;
                        }

                    } else if (currentTy >= this.baseTranslationY || newTy <= this.baseTranslationY) {
                        // A positive step that ends at or below the base is damped as a whole;
                        // starting at or above the base it is applied 1:1.
                        if (currentTy < this.baseTranslationY) {
                            this.overscrollOffset = dampen(this.totalDrag, this.deltaY);
                            newTy = currentTy + this.overscrollOffset;
                        }


                    } else {
                        // For example, with base 0, currentTy -10 and deltaY 30 as the first step
                        // (totalDrag 30), the 10 up to the base damps to about 3.71 and the 20
                        // past it moves 1:1, giving newTy about 13.71.
                        float floorDelta = Math.abs(newTy - this.baseTranslationY);
                        float extra = Math.abs(this.deltaY - floorDelta);
                        this.overscrollOffset = dampen(this.totalDrag, extra);
                        newTy = currentTy + floorDelta + this.overscrollOffset;
                    }

                    this.panel.setTranslationY(newTy);
                    this.panel.onTranslationChanged(newTy);
                    // prevRawY advances only after an applied step, so each delta is measured from
                    // the last event that moved the panel.
                    this.prevRawY = this.lastRawY;
                    return true;
                }
                if (action != 3) {
                    return true;
                }
            }
            this.tracking = false;
            this.upRawY = event.getRawY();
            float currentTy = this.panel.getTranslationY();
            // The sign comes from the last step rather than from the tracker, so a release right
            // after a negative step counts as negative velocity.
            float velocity = Math.abs(computeYVelocity());
            if (this.deltaY < 0.0f) {
                velocity *= -1.0f;
            }
            // Above 200 the panel closes, and below -200 it springs back. In between, it closes
            // only when it sits at least half its visible height past the base: with height 800
            // and base 0, a currentTy of 500 closes and 300 springs back.
            if (velocity > 200.0f) {
                this.panel.flingClose(velocity);
            } else if (velocity < -200.0f) {
                this.panel.springBack(adjustFling(velocity), this.baseTranslationY);
            } else if (currentTy <= this.baseTranslationY || currentTy - this.baseTranslationY < ((float) this.panelVisibleHeight) / 2.0f) {
                this.panel.springBack(adjustFling(velocity), this.baseTranslationY);
            } else {
                this.panel.flingClose(velocity);
            }
            releaseVelocityTracker();
            return true;
        } else {
            startDrag(event);
            return true;
        }
    }

    public final void setEnabled(boolean enabled2) {
        this.enabled = enabled2;
    }
}
