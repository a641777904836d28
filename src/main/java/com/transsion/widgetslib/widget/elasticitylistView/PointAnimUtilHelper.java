/*
 * Animates three small circles set in a vertical column beside a center point, moving the top two
 * over time and redrawing the host view. initCirclePosition builds the points from the center and
 * layout direction set beforehand, and keeps the list. start records the time and the selection,
 * and each later update call moves the points by the interpolated elapsed time, then invalidates
 * the view. The three dimension fields are static, so each new instance overwrites them for all
 * instances.
 */
package com.transsion.widgetslib.widget.elasticitylistView;

import android.content.res.Resources;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Point;

import java.util.ArrayList;

public class PointAnimUtilHelper {
    /**
     * 圆半径
     */
    public static float CIRCLE_RADIU;
    /**
     * 每个点之间的距离
     */
    public static int CIRCLE_SPACING;
    // 两点直接，正方向偏移量，负反向偏移量都是这个值
    public static int POINT_OFFSET;
    private int mDuration = 300;
    // 未选中状态
    public static final int STATE_UNSELECTED = 1;
    private ArrayList<Point> mPoints;
    private final View mTargetView;
    // 动画过程状态，这个状态不是属性动画过程的状态，而是自己切换状态的过程
    public static final int STATE_CHANGING = 4;
    // 动画开始时间
    private long mStartTime;
    // 插值器
    private final Interpolator mInterpolator;
    private int mCenterX;
    private int mCenterY;
    private int mLayoutDir;
    private boolean mSelected = false;

    public int mState = STATE_UNSELECTED;

    public PointAnimUtilHelper(View targetView) {
        mTargetView = targetView;
        mInterpolator = new AccelerateInterpolator();
        Resources res = mTargetView.getResources();
        CIRCLE_RADIU = res.getDimension(R.dimen.os_overflowmenu_circle_radiu);
        CIRCLE_SPACING = (int) res.getDimension(R.dimen.os_overflowmenu_circle_spacing);
        // Example: a radius of 3 and a spacing of 6 give an offset of 12, which is the
        // center-to-center distance of two circles 6 apart.
        POINT_OFFSET = (int) (CIRCLE_SPACING + CIRCLE_RADIU * 2.0f);
    }

    /**
     * 初始化小球的位置
     */
    public void initCirclePosition(ArrayList points) {
        int x;
        int y;
        Point source;
        Point target;
        Point other;
        // The default layout direction of 0 is LTR. Both branches place the column one offset
        // right (LTR) or left of the center, with the top, middle and bottom circles one offset
        // apart vertically.
        if (mLayoutDir == View.LAYOUT_DIRECTION_LTR) {
            x = mCenterX + POINT_OFFSET;
            y = mCenterY - POINT_OFFSET;
            target = new Point(x, y, CIRCLE_RADIU);
            other = new Point(x, mCenterY, CIRCLE_RADIU);
            source = new Point(x, mCenterY + POINT_OFFSET, CIRCLE_RADIU);
        } else {
            x = mCenterX - POINT_OFFSET;
            y = mCenterY - POINT_OFFSET;
            target = new Point(x, y, CIRCLE_RADIU);
            other = new Point(x, mCenterY, CIRCLE_RADIU);
            source = new Point(x, mCenterY + POINT_OFFSET, CIRCLE_RADIU);
        }
        // Inserting at indices 0 to 2 shifts any existing entries back, so update always reads
        // target and other from the front.
        points.add(0, target);
        points.add(1, other);
        points.add(2, source);
        target.setDestPos(x, y);
        other.setDestPos(x, mCenterY);
        mPoints = points;
    }

    public void setCetnerPosition(int x, int y) {
        mCenterX = x;
        mCenterY = y;
    }

    public void setLayoutDir(int layoutDirection) {
        mLayoutDir = layoutDirection;
    }

    /**
     * Enter the specified state.
     */
    public void start(boolean selected, int widgetState) {
        mSelected = selected;
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mState = STATE_CHANGING;
        // Draws the first frame at once. Callers must keep calling update while animating, since
        // nothing here schedules more frames.
        update();
    }

    public void update() {
        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        // Elapsed time over duration, capped at 1. AccelerateInterpolator then squares it, so 150
        // ms of 300 gives 0.5 and a value of 0.25.
        float input = Math.min((currentTime - mStartTime) / ((float) mDuration * 1.0f), 1.0f);

        float value = mInterpolator.getInterpolation(input);
        // Returning here skips invalidation. initCirclePosition must have run before start or
        // update.
        if(mPoints.size() < 3)
            return;

        // Point:[x]:target x, [y]:target y
        Point target = mPoints.get(0);
        // Point:[x]:other x, [y]:other y
        Point other = mPoints.get(1);

        if (mLayoutDir == View.LAYOUT_DIRECTION_LTR) {
            if (mSelected) {
                // Offsets are measured from x1/y1, not from the current position. With an offset
                // of 12 and a value of 0.25, target shifts 3 left and 3 down, and other shifts 6
                // left and 3 down. The bottom circle never moves.
                target.x = (int) (target.x1 - POINT_OFFSET * value);
                target.y = (int) (target.y1 + POINT_OFFSET * value);
                other.x =  (int) (other.x1 - POINT_OFFSET * 2 * value);
                other.y =  (int) (other.y1 + POINT_OFFSET * value);
                mTargetView.invalidate();
                return ;
            }
        } else {
            if (mSelected) {
                target.x = (int) (target.x1 + POINT_OFFSET * value);
                target.y = (int) (target.y1 + POINT_OFFSET * value);
                other.x =  (int) (other.x1 + POINT_OFFSET * 2 * value);
                other.y =  (int) (other.y1 + POINT_OFFSET * value);
                mTargetView.invalidate();
                return ;
            }
        }

        // Deselecting moves each coordinate by the fraction value of its remaining gap to x1/y1 on
        // every call. The path therefore depends on how often update is called, but it reaches
        // x1/y1 exactly when value is 1. The int casts truncate.
        target.x = (int) (target.x + (target.x1 - target.x) * value);
        target.y = (int) (target.y + (target.y1 - target.y) * value);
        other.x =  (int) (other.x + (other.x1 - other.x) * value);
        other.y =  (int) (other.y + (other.y1 - other.y) * value);
        mTargetView.invalidate();
    }
}
