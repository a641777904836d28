/*
 * Draws a horizontal row of page dots and animates a stretchy, liquid-like transition between the
 * selected dot and its neighbour while a page is being dragged. Callers add or remove dots and set
 * the selection; onMeasure sizes the view and calculateCircles lays the dots out. Each
 * update(progress) call resizes the still dots, moves two extra "moved" circles between them,
 * computes tangent and control points in calculatePoints, and turns them into two paths in
 * generatePath for onDraw to fill. A Scroller shifts the row horizontally when there are more dots
 * than fit, trying to keep the selection near the middle. The still-circle fields point at entries
 * of the marker list, so radius changes made during a drag land on the real dots until
 * resetColorAlphaAndRadius restores them.
 */
package com.transsion.widgetslib.view.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;

import java.util.ArrayList;

public class SpringPageIndicator extends View {

    private static final float CURRENT_COLOR_ALPHA = 1f;
    private static final float NORMAL_COLOR_ALPHA = 1f;
    private static final String TAG = "SpringPageIndicator";
    private static final boolean DEBUG = false;

    /**
     * 当前选中的圆的手指移动下的圆
     **/
    private Circle mCurrentMovedCircle;
    /** 即将选中的圆的手指移动下的圆 **/
    private Circle mNextMovedCircle;

    /** 当前选中的圆 **/
    private Circle mCurrentStillCircle;
    /** 即将选中的圆 **/
    private Circle mNextStillCircle;

    /** 当前手指移动下的圆的上切点 **/
    private PointF mCurrentMovedCircleUpTangentPoint;
    /** 当前手指移动下的圆的下切点 **/
    private PointF mCurrentMovedCircleDownTangentPoint;

    /** 当前选中的圆的上切点 **/
    private PointF mCurrentStillCircleUpTangentPoint;
    /** 当前选中的圆的下切点 **/
    private PointF mCurrentStillCircleDownTangentPoint;

    /** 下一个手指移动下的圆的上切点 **/
    private PointF mNextMovedCircleUpTangentPoint;
    /** 下一个手指移动下的圆的下切点 **/
    private PointF mNextMovedCircleDownTangentPoint;

    /** 下一个静止的圆的上切点 **/
    private PointF mNextStillCircleUpTangentPoint;
    /** 下一个静止的圆的下切点 **/
    private PointF mNextStillCircleDownTangentPoint;

    /** 当前的动画进度 **/
    private float mBezierProgress;

    /** 当前选中的圆的上面的控制点 **/
    private PointF mCurrentUpControlPoint;
    /** 当前选中的圆的下面的控制点 **/
    private PointF mCurrentDownControlPoint;

    /** 下一个选中的圆的上面的控制点 **/
    private PointF mNextUpControlPoint;
    /** 下一个选中的圆的下面的控制点 **/
    private PointF mNextDownControlPoint;

    /** 当前选中的PageIndicator */
    private int mCurrentMarker = 0;
    /** 下一个选中的PageIndicator */
    private int mNextMarker = 0;

    /** 滑动的方向 **/
    private int mDirection;

    /** 画笔 **/
    private Paint paint;

    /** 静止的圆大的时候的半径 **/
    private int NORMAL_CIRCLE_RADIUS;
    /** 手指移动时半径最大的圆的半径 **/
    private int MAXIMUM_CIRCLE_RADIUS;
    /** 手指移动时半径最小的圆的半径 **/
    private int MINIMUM_CIRCLE_RADIUS;

    /** 正常情况下两个圆之间的距离 **/
    private int CIRCLE_DISTANCE;

    /** 是否应该画两圆中间不相交的图 **/
    private boolean mShouldDrawNextCirclePath = true;
    /** 绘制当前选中的圆的图 **/
    private Path mCurrentPath;
    /** 绘制下一个要选中的圆的图 **/
    private Path mNextPath;

    public SpringPageIndicator(Context context) {
        this(context, null);
    }

    public SpringPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mIsRtl = Utils.isRtl();

        // All three radii come from the same dimension, so they start equal. The blends in update
        // then leave still dots at that one size, while the moved circles still scale up from
        // zero.
        NORMAL_CIRCLE_RADIUS = context.getResources().getDimensionPixelOffset(R.dimen.os_spring_page_marker_radius);
        MAXIMUM_CIRCLE_RADIUS = context.getResources().getDimensionPixelOffset(R.dimen.os_spring_page_marker_radius);
        MINIMUM_CIRCLE_RADIUS = context.getResources().getDimensionPixelOffset(R.dimen.os_spring_page_marker_radius);
        CIRCLE_DISTANCE = context.getResources().getDimensionPixelOffset(R.dimen.os_spring_page_marker_distance);

        // Each colour falls back to a library colour resource when the layout does not set the
        // attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicatorWrapper);
        mNormalColor = a.getColor(R.styleable.PageIndicatorWrapper_normalColor, getResources().getColor(R.color.os_indicator_normal_color));
        mSelectedColor = a.getColor(R.styleable.PageIndicatorWrapper_selectedColor, getResources().getColor(R.color.os_indicator_selected_color));
        a.recycle();

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // These points, paths and circles are built once here; calculatePoints, generatePath and
        // update then change them in place on every frame instead of allocating new ones.
        mCurrentStillCircleUpTangentPoint = new PointF();
        mCurrentStillCircleDownTangentPoint = new PointF();

        mCurrentMovedCircleUpTangentPoint = new PointF();
        mCurrentMovedCircleDownTangentPoint = new PointF();

        mCurrentUpControlPoint = new PointF();
        mCurrentDownControlPoint = new PointF();

        mCurrentMovedCircle = new Circle();
        mNextMovedCircle = new Circle();

        mNextStillCircleUpTangentPoint = new PointF();
        mNextStillCircleDownTangentPoint = new PointF();

        mNextMovedCircleUpTangentPoint = new PointF();
        mNextMovedCircleDownTangentPoint = new PointF();

        mNextUpControlPoint = new PointF();
        mNextDownControlPoint = new PointF();

        mCurrentPath = new Path();
        mNextPath = new Path();

        mHousePath = new Path();
        mAddPath = new Path();

        mTempRect = new RectF();

        mTriangleTop = new PointF();
        mTriangleLeft = new PointF();
        mTriangleRight = new PointF();

        mXfermodeSrcOver = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        mXfermodeDesOver = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);

        mMarkers = new ArrayList<Circle>();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        setBackground(null);

        mScroller = new Scroller(getContext());

        // A 2dp margin added on each side of the dot row in measuring and layout, kept apart from
        // the view's own padding.
        DEFAULT_PADDING_LEFT = Utils.dp2px(getContext(), 2);
        DEFAULT_PADDING_TOP = Utils.dp2px(getContext(), 2);

    }

    /**
     * 滚动使当前选中的圆尽量居中
     * @param position 当前选中圆的位置
     */
    private void offsetHalfSize(int position) {
        // Fewer dots than fit means nothing needs scrolling, so any leftover offset is cleared
        // straight away with a zero-length scroll.
        int size = mMarkers.size();
        if (size < mMaxMarkerNum) {
            if (mScroller.getCurrX() != 0) {
                mScroller.startScroll(0, 0, 0, 0, 0);
            }
            return;
        }

        // The furthest the row can scroll is one spacing per dot that does not fit. For example,
        // 10 dots with room for 5 gives 5 spacings.
        int max = (size - mMaxMarkerNum) * CIRCLE_DISTANCE;

        // In RTL, index 0 sits at the right end, which is reached at scroll offset max. Selecting
        // one of the first max-1 dots jumps there at once.
        if (mIsRtl && size >= mMaxMarkerNum && position < mMaxMarkerNum - 1 && mScroller.getCurrX() != max) {
            mScroller.startScroll(0, 0, max, 0, 0);
            return ;
        }

        // The scroll always starts from the row's start edge (0, or max in RTL), not from the
        // current offset, and runs for 200 ms.
        int num = mMaxMarkerNum / 2;
        int start = mIsRtl ? max : 0;
        int distance = 0;
        // Dots in the first half-window are already centred as far as they can be, so they leave
        // distance at 0 and the row scrolls back to its start edge.
        if (position > num && position > num) {
            int offset = size - mMaxMarkerNum;
            if (offset != 0) {
                int offsetNum = position;
                // If the overflow is no more than half a window, any dot past the midpoint scrolls
                // the whole overflow.
                if (offset <= num) {
                    offsetNum = offset;
                } else {
                    // Example with 10 dots, 5 visible and num 2: position 3 gives 3-2 = 1 spacing,
                    // showing dots 1 to 5 with 3 in the middle.
                    if (position <= mMaxMarkerNum - 1) {
                        offsetNum -= num;
                    } else {
                        // Position 6 has 3 dots after it, which is more than num, so it gives
                        // 6-4+2 = 4 and shows dots 4 to 8. Position 8 has 1 after it, so it gives
                        // 8-4+1 = 5, which is the maximum.
                        offsetNum = size - 1 - position;
                        if (offsetNum > num) {
                            offsetNum = position - (mMaxMarkerNum - 1) + num;
                        } else {
                            offsetNum = position - (mMaxMarkerNum - 1) + offsetNum;
                        }
                    }
                }
                distance = offsetNum * CIRCLE_DISTANCE;
            }
        }
        // In RTL the scroll moves from max toward 0, so the distance is negated.
        float distanceF = mIsRtl ? -distance : distance;
        mScroller.startScroll(start, 0, (int)distanceF, 0, 200);
    }

    /**
     * 计算手指移动距离最大和最小半径下的圆的上下切点
     */
    private void calculatePoints() {

        // 计算当前选中的圈的上切点，下切点与当前手指移动的圈的上切点，下切点
        float y = mCurrentStillCircle.radius - mCurrentMovedCircle.radius;
        // For two circles with radius difference y and centre distance x, the outer tangent lines
        // touch both circles at angle acos(y/x) from the line joining the centres. For Math.acos
        // to give a real angle, the ratio must lie between -1 and 1.
        float x = mCurrentMovedCircle.centerX - mCurrentStillCircle.centerX;
        double angle = Math.acos(y / x);
        // The upper tangent points sit at centre + r·(cos, −sin) of the shared angle, on both the
        // still and the moved circle.
        mCurrentStillCircleUpTangentPoint.x = mCurrentStillCircle.centerX + (float) (mCurrentStillCircle.radius * Math
            .cos(angle));
        mCurrentStillCircleUpTangentPoint.y = mCurrentStillCircle.centerY - (float) (mCurrentStillCircle.radius * Math
                .sin(angle));

        mCurrentMovedCircleUpTangentPoint.x = mCurrentMovedCircle.centerX + (float) (mCurrentMovedCircle.radius * Math
            .cos(angle));
        mCurrentMovedCircleUpTangentPoint.y = mCurrentMovedCircle.centerY - (float) (mCurrentMovedCircle.radius * Math
                .sin(angle));

        // The lower tangent points mirror the upper ones across the row's centre line, so only the
        // sine term changes sign.
        mCurrentStillCircleDownTangentPoint.x = mCurrentStillCircleUpTangentPoint.x;
        mCurrentStillCircleDownTangentPoint.y = mCurrentStillCircle.centerY + (float) (mCurrentStillCircle.radius * Math
                .sin(angle));

        mCurrentMovedCircleDownTangentPoint.x = mCurrentMovedCircleUpTangentPoint.x;
        mCurrentMovedCircleDownTangentPoint.y = mCurrentMovedCircle.centerY + (float) (mCurrentMovedCircle.radius * Math
                .sin(angle));

        // Each control point sits halfway between the two tangent points in x. In y it is pulled
        // toward the centre line by half their height difference, which gives the bridge between
        // the circles its pinched waist.
        mCurrentUpControlPoint.x = mCurrentStillCircleUpTangentPoint.x + (mCurrentMovedCircleUpTangentPoint.x - mCurrentStillCircleUpTangentPoint.x) / 2;
        mCurrentUpControlPoint.y = mCurrentStillCircle.centerY - (mCurrentMovedCircleUpTangentPoint.y - mCurrentStillCircleUpTangentPoint.y) / 2;

        mCurrentDownControlPoint.x = mCurrentUpControlPoint.x;
        mCurrentDownControlPoint.y = mCurrentStillCircle.centerY + (mCurrentMovedCircleUpTangentPoint.y - mCurrentStillCircleUpTangentPoint.y) / 2;

        // The same construction for the next dot. Its moved circle always has the current moved
        // circle's radius, because update copies that radius before calling this method.
        y = mNextStillCircle.radius - mCurrentMovedCircle.radius;
        x = mNextMovedCircle.centerX - mNextStillCircle.centerX;
        angle = Math.acos(y / x);
        mNextStillCircleUpTangentPoint.x = mNextStillCircle.centerX + (float) (mNextStillCircle.radius * Math
                .cos(angle));
        mNextStillCircleUpTangentPoint.y = mNextStillCircle.centerY - (float) (mNextStillCircle.radius * Math
                .sin(angle));

        mNextMovedCircleUpTangentPoint.x = mNextMovedCircle.centerX + (float) (mNextMovedCircle.radius * Math
                .cos(angle));
        mNextMovedCircleUpTangentPoint.y = mNextMovedCircle.centerY - (float) (mNextMovedCircle.radius * Math
                .sin(angle));

        mNextStillCircleDownTangentPoint.x = mNextStillCircleUpTangentPoint.x;
        mNextStillCircleDownTangentPoint.y = mNextStillCircle.centerY + (float) (mNextStillCircle.radius * Math
                .sin(angle));

        mNextMovedCircleDownTangentPoint.x = mNextMovedCircleUpTangentPoint.x;
        mNextMovedCircleDownTangentPoint.y = mNextMovedCircle.centerY + (float) (mNextMovedCircle.radius * Math
                .sin(angle));

        mNextUpControlPoint.x = mNextStillCircleUpTangentPoint.x + (mNextMovedCircleUpTangentPoint.x - mNextStillCircleUpTangentPoint.x) / 2;
        mNextUpControlPoint.y = mNextStillCircle.centerY - (mNextMovedCircleUpTangentPoint.y - mNextStillCircleUpTangentPoint.y) / 2;

        mNextDownControlPoint.x = mNextUpControlPoint.x;
        mNextDownControlPoint.y = mNextStillCircle.centerY + (mNextMovedCircleUpTangentPoint.y - mNextStillCircleUpTangentPoint.y) / 2;

    }

    /**
     * 根据给定的长度，计算可以显示的PageIndicator的个数
     *
     * @param width 显示宽度
     */
    private int calculateMaxMarkerNum(int width) {
        // Example: width 200 with no view padding, a 6px radius, 4px default margins and 30px
        // spacing gives (200-12-8)/30 + 1 = 7 dots. The division rounds down, so a partial spacing
        // is dropped.
        int num = (width - getPaddingLeft() - getPaddingRight() - MAXIMUM_CIRCLE_RADIUS * 2 - DEFAULT_PADDING_LEFT * 2) / CIRCLE_DISTANCE + 1;
        return num;
    }

    /**
     * 计算在当前个数的PageIndicator基础上宽度大小
     *
     * @param count PageIndicator的个数
     */
    private int calculateWidth(int count) {
        // This is the inverse of calculateMaxMarkerNum: with the same numbers, 7 dots give 12 +
        // 6·30 + 8 = 200.
        int width = getPaddingLeft()
                + getPaddingRight()
                + MAXIMUM_CIRCLE_RADIUS * 2
                + (count - 1) * CIRCLE_DISTANCE + DEFAULT_PADDING_LEFT * 2;
        // For zero dots the (count-1) term turns negative, so the width is floored at the paddings
        // and margins alone.
        return Math.max(getPaddingLeft() + getPaddingRight()
                + DEFAULT_PADDING_LEFT * 2, width);
    }

    /** Rtl **/
    private boolean mIsRtl;

    private Path mHousePath;
    private Path mAddPath;

    private RectF mTempRect;
    private PointF mTriangleTop;
    private PointF mTriangleLeft;
    private PointF mTriangleRight;
    private PorterDuffXfermode mXfermodeSrcOver;
    private PorterDuffXfermode mXfermodeDesOver;

    /**
     * 计算各个PageIndicator圆点的位置和半径
     */
    private void calculateCircles() {
        if (mMarkers == null || mMarkers.size() == 0) {
            return;
        }

        int width = getWidth();
        int size = mMarkers.size();
        // Without window focus, the row is centred inside the width it needs rather than the full
        // view width.
        if (!hasWindowFocus()) {
            int calculateWidth = calculateWidth(size);
            if (calculateWidth < width) {
                width = calculateWidth;
            }
        }

        // 第一个MarkView的位置
        int radius = MAXIMUM_CIRCLE_RADIUS;
        // Centres the row. For example, width 200, 3 dots, radius 6 and spacing 30 give
        // (200-12-60)/2 + 6 = 70, so the centres are 70, 100 and 130. The max() keeps the first
        // dot inside the left margin when the row is wider than the view.
        int left = Math.max((width - 2 * radius - (size - 1) * CIRCLE_DISTANCE) / 2 + radius, DEFAULT_PADDING_LEFT + radius);
        // Hidden front dots are pushed left of the visible area by one spacing each, matching the
        // narrower width that onMeasure reports.
        if (mHideFrontCircles) {
            left -= mHideCircleNums * CIRCLE_DISTANCE;
        }

        int y = getMeasuredHeight() / 2;

        // 计算Markers的位置
        for (int i = 0; i < size; i++) {

            Circle marker = mMarkers.get(i);
            marker.radius = i == mCurrentMarker ? MAXIMUM_CIRCLE_RADIUS : NORMAL_CIRCLE_RADIUS;
            // In RTL the index runs right to left, so dot 0 takes the rightmost slot.
            marker.centerX = mIsRtl ? left + (size - 1 - i) * CIRCLE_DISTANCE : left + i * CIRCLE_DISTANCE;
            marker.centerY = y;
        }
        // The moved circles are not in the list, so they get the row's centre line here.
        mCurrentMovedCircle.centerY = mNextMovedCircle.centerY = y;
    }

    /**
     * 生成Path
     */
    private void generatePath() {
        // The current shape always starts from the still circle alone. Only during a transition
        // between two different dots are the moved circle and the bridge added.
        mCurrentPath.reset();
        mCurrentPath.addCircle(mCurrentStillCircle.centerX, mCurrentStillCircle.centerY, mCurrentStillCircle.radius, mDirection > 0 ? Path.Direction.CW : Path.Direction.CCW);
        if (mCurrentMarker != mNextMarker) {
            mCurrentPath.addCircle(mCurrentMovedCircle.centerX, mCurrentMovedCircle.centerY, mCurrentMovedCircle.radius, mDirection > 0 ? Path.Direction.CW : Path.Direction.CCW);
            // The bridge runs along the upper tangent curve to the moved circle, down its side,
            // back along the lower curve, and closes at the still circle.
            mCurrentPath.moveTo(mCurrentStillCircleUpTangentPoint.x,
                    mCurrentStillCircleUpTangentPoint.y);
            mCurrentPath.quadTo(mCurrentUpControlPoint.x, mCurrentUpControlPoint.y,
                    mCurrentMovedCircleUpTangentPoint.x, mCurrentMovedCircleUpTangentPoint.y);
            mCurrentPath.lineTo(mCurrentMovedCircleDownTangentPoint.x, mCurrentMovedCircleDownTangentPoint.y);
            mCurrentPath.quadTo(mCurrentDownControlPoint.x, mCurrentDownControlPoint.y,
                    mCurrentStillCircleDownTangentPoint.x, mCurrentStillCircleDownTangentPoint.y);
            mCurrentPath.lineTo(mCurrentStillCircleUpTangentPoint.x, mCurrentStillCircleUpTangentPoint.y);

            // mNextPath is only added to here. It is cleared in resetColorAlphaAndRadius, which
            // update calls before this method, so that order must be kept or old outlines pile up.
            mNextPath.moveTo(mNextStillCircleUpTangentPoint.x,
                    mNextStillCircleUpTangentPoint.y);
            mNextPath.quadTo(mNextUpControlPoint.x, mNextUpControlPoint.y,
                    mNextMovedCircleUpTangentPoint.x, mNextMovedCircleUpTangentPoint.y);
            mNextPath.lineTo(mNextMovedCircleDownTangentPoint.x, mNextMovedCircleDownTangentPoint.y);
            mNextPath.quadTo(mNextDownControlPoint.x, mNextDownControlPoint.y,
                    mNextStillCircleDownTangentPoint.x, mNextStillCircleDownTangentPoint.y);
            mNextPath.lineTo(mNextStillCircleUpTangentPoint.x, mNextStillCircleUpTangentPoint.y);
            // The next shape's circles wind opposite to the current shape's circles, chosen by the
            // same mDirection.
            mNextPath.addCircle(mNextStillCircle.centerX, mNextStillCircle.centerY, mNextStillCircle.radius, mDirection > 0 ? Path.Direction.CCW : Path.Direction.CW);
            mNextPath.addCircle(mNextMovedCircle.centerX, mNextMovedCircle.centerY, mNextMovedCircle.radius, mDirection > 0 ? Path.Direction.CCW : Path.Direction.CW);
        }

    }

    private ArrayList<Circle> mMarkers;

    /**
     * 添加一个PageIndicator圆点
     */
    public void addMarker() {
        // The first dot added becomes both the current and the next dot. Every addition resets
        // radii and paths and lays the row out again.
        mMarkers.add(new Circle());
        if (mNextStillCircle == null || mCurrentStillCircle == null) {
            mCurrentMarker = 0;
            mNextMarker = 0;
            mNextStillCircle = mCurrentStillCircle = mMarkers.get(0);
        }
        resetColorAlphaAndRadius();
        calculateCircles();
        requestLayout();

    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's position and invalidates again until the scroll ends.
        if (mScroller.computeScrollOffset()) {
            int currX = mScroller.getCurrX();
            scrollTo(currX, 0);
            invalidate();
        }
        super.computeScroll();
    }

    /** 是否隐藏掉前面的N个圆点 **/
    private boolean mHideFrontCircles = false;
    /** 需要隐藏掉前面的N个圆点的个数 **/
    private int mHideCircleNums = 0;

    /**
     * 隐藏掉前面的N个indicator图标
     *
     * @param isHide 是否隐藏
     * @param circleNums 隐藏图标的个数
     */
    public void hideFrontMarkers(boolean isHide, int circleNums) {
        // onMeasure and calculateCircles read these two values to shrink the width and shift the
        // row.
        mHideFrontCircles = isHide;
        mHideCircleNums = circleNums;
        resetColorAlphaAndRadius();
        calculateCircles();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One dot or none draws nothing at all.
        int size = mMarkers.size();
        if (size <= 1) {
            return;
        }

        int save = canvas.save();
        paint.setXfermode(null);

        int scrollX = getScrollX();
        int scrollY = getScrollY();

        // Clips to the visible window in scrolled content coordinates, so dots scrolled out of
        // view are cut off.
        canvas.clipRect(scrollX, scrollY, scrollX + getWidth(), scrollY
                + getHeight());
        paint.setColor(mNormalColor);

        for (int i = 0; i < size; i++) {
            // Unselected dots are drawn as plain circles. The next dot is skipped while its own
            // shape is about to be drawn, so it is not drawn twice.
            if (i != mCurrentMarker && (!mShouldDrawNextCirclePath || i != mNextMarker || mNextPath.isEmpty())) {
                Circle marker = getMarkers(i);
                if(marker != null) {
                    canvas.drawCircle(marker.centerX, marker.centerY, marker.radius, paint);
                }
            }
        }

        if (mShouldDrawNextCirclePath) {
            // Colours swap at the halfway point. Until then the next shape uses the normal colour
            // and the current shape the selected one; after it, the reverse.
            paint.setColor(mBezierProgress < 1.0 ? mNormalColor
                : mSelectedColor);
            canvas.drawPath(mNextPath, paint);
        }

        paint.setColor(mBezierProgress < 1.0 ? mSelectedColor : mNormalColor);

        // In the first half the current shape is drawn over what is there. In the second half
        // DST_OVER puts it beneath the next shape, so the newly selected dot stays on top.
        if (mBezierProgress < 1.0f) {
            paint.setXfermode(mXfermodeSrcOver);
        } else {
            paint.setXfermode(mXfermodeDesOver);
        }
        // With no transition path, the current dot is a plain circle. The path is cleared after
        // drawing, so a redraw without a fresh update falls back to the plain circle.
        if (mCurrentPath.isEmpty()) {
            Circle marker = getMarkers(mCurrentMarker);
            if (marker != null) {
                canvas.drawCircle(marker.centerX, marker.centerY, marker.radius, paint);
            }
        } else {
            canvas.drawPath(mCurrentPath, paint);
            mCurrentPath.reset();
        }

        canvas.restoreToCount(save);
    }

    /** 设置当前选中的PageIndicatorWrapper id **/
    public void setCurrentMarker(int currentMarker) {
        // Ignores out-of-range indices and the index already selected. Current and next are set
        // equal, so no transition shape is built until the next update.
        if (currentMarker >= 0 && currentMarker < mMarkers.size() && currentMarker != mCurrentMarker) {
            mCurrentMarker = currentMarker;
            mNextMarker = mCurrentMarker;
            mCurrentStillCircle = mMarkers.get(currentMarker);
            mNextStillCircle = mCurrentStillCircle;
            resetColorAlphaAndRadius();
            // Scrolls only when the new selection sits within one spacing of a visible edge.
            if (shouldScrollLeftOrRight(currentMarker)) {
                offsetHalfSize(currentMarker);
            }
            invalidate();
        }
    }

    /** 圆点的点击监听 **/
    private PageIndicatorWrapper.OnMarkerClickListener mMarkerClickListener;
    /** 当前点击的圆点的索引 **/
    private int mCurrClickMarker = -1;

    public void setMarkerClickListener(PageIndicatorWrapper.OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only ACTION_DOWN is examined, to record which dot lies under the finger. The event is
        // still passed to the base class, whose result is returned.
        if ((event.getAction() & MotionEvent.ACTION_MASK)
                == MotionEvent.ACTION_DOWN) {
            float y = event.getY();
            // 当点击区域不属于PageIndicatorWrapper区域时，不响应
            if (mMarkers.size() == 0 || y > getHeight() || y < 0) {
                return false;
            }

            // Adding the scroll offset turns the touch x into the same content coordinates as the
            // dot centres.
            float x = event.getX() + getScrollX();
            // In RTL the last dot is leftmost, so the two end checks are swapped.
            if (mIsRtl) {
                if(x < mMarkers.get(mMarkers.size() - 1).centerX + CIRCLE_DISTANCE / 2) {
                    mCurrClickMarker = mMarkers.size() - 1;
                } else if(x > mMarkers.get(0).centerX - CIRCLE_DISTANCE / 2) {
                    mCurrClickMarker = 0;
                } else {
                    mCurrClickMarker = mMarkers.size() - 1 - (int) ((x + mMarkers.get(mMarkers.size() - 1).centerX - CIRCLE_DISTANCE / 2) / CIRCLE_DISTANCE);
                }
            } else {
                if(x < mMarkers.get(0).centerX + CIRCLE_DISTANCE / 2) {
                    mCurrClickMarker = 0;
                } else if (x > mMarkers.get(mMarkers.size() - 1).centerX + CIRCLE_DISTANCE / 2) {
                    mCurrClickMarker = mMarkers.size() - 1;
                } else {
                    // Each dot owns the span from half a spacing before its centre to half a
                    // spacing after. For example, with first centre 70 and spacing 30, x = 112
                    // gives (112-70+15)/30 = 1.
                    mCurrClickMarker = (int) ((x - mMarkers.get(0).centerX + CIRCLE_DISTANCE / 2) / CIRCLE_DISTANCE);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Becoming visible re-applies the scroll that keeps the current dot in view.
        if (getVisibility() == View.VISIBLE) {
            offsetHalfSize(mCurrentMarker);
        }
    }

    /** 用于滚动的Scroller **/
    private Scroller mScroller;

    /** 最多可显示的圆点个数 **/
    private int mMaxMarkerNum;

    /** 默认的最大显示个数 **/
    private int mDefaultMaxMarkerNum = Integer.MAX_VALUE;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width, height;
        // For a non-exact width, the view measures just wide enough for the visible dots.
        // mMaxMarkerNum is updated only when at least two dots fit, and is never raised above the
        // cap from setMaxMarkerNum.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            int maxDisplayNum = calculateMaxMarkerNum(widthSize);
            if (maxDisplayNum > 1) {
                mMaxMarkerNum = Math.min(maxDisplayNum, mDefaultMaxMarkerNum);
            }
            int needDisplayNum = Math.min(mMarkers.size(), mMaxMarkerNum);
            // Hidden front dots take up no width.
            width = calculateWidth(mHideFrontCircles ? needDisplayNum - mHideCircleNums : needDisplayNum);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Height is one dot diameter plus the view padding and the 2dp margin above and below.
            height = getPaddingTop() + getPaddingBottom() + MAXIMUM_CIRCLE_RADIUS
                * 2 + DEFAULT_PADDING_TOP * 2;
        }
        setMeasuredDimension(width, height);

        // Lays the dots out right away, so their centres use the newly measured height.
        calculateCircles();
    }

    private boolean shouldScrollLeftOrRight(int markerIndex) {
        // When every dot fits there is never any scrolling. In RTL the last dot sits at the left
        // start and is excluded too.
        if (mMarkers.size() < mMaxMarkerNum) {
            return false;
        }
        if (mIsRtl && markerIndex == mMarkers.size() - 1) {
            return false;
        }
        return shouldScrollLeft(markerIndex) || shouldScrollRight(markerIndex);
    }

    private boolean shouldScrollRight(int markerIndex) {
        Circle marker = mMarkers.get(markerIndex);
        // True when the dot's right edge lies within one spacing of the visible right edge. The
        // last dot only counts while the row is unscrolled.
        return marker.centerX + marker.radius >= getScrollX() + getWidth() - CIRCLE_DISTANCE
            && (markerIndex < mMarkers.size() - 1 || getScrollX() == 0);
    }

    private boolean shouldScrollLeft(int markerIndex) {
        Circle marker = mMarkers.get(markerIndex);
        // True when the dot's left edge lies within one spacing of the visible left edge.
        return marker.centerX - marker.radius <= getScrollX() + CIRCLE_DISTANCE;
    }

    public void removeMarker(int index) {
        if (index < 0 || index >= mMarkers.size()) {
            return;
        }

        int last = mMarkers.size() - 1;
        // The selection moves back one when a dot before it goes, or when the removed dot is both
        // selected and last. If no dot will remain, the still circles become null.
        if (index < mCurrentMarker || (index == last && mCurrentMarker == index)) {
            mNextMarker = mCurrentMarker = Math.max(0, mCurrentMarker - 1);
            mCurrentStillCircle = mMarkers.size() > 1 ? mMarkers.get(mCurrentMarker) : null;
            mNextStillCircle = mCurrentStillCircle;
        }

        // Dots are placeholders whose positions are recomputed from their index, so dropping the
        // last entry shortens the row whatever index was passed. The removed entry's centre is
        // kept for the scroll check below.
        int right = last;
        float x = mMarkers.get(right).centerX;
        mMarkers.remove(right);
        resetColorAlphaAndRadius();
        requestLayout();

        if (mMarkers.size() == 0) {
            return;
        }

        calculateCircles();

        // When the row is scrolled and the removed dot's on-screen position leaves more than a dot
        // radius plus margin before the right edge, the scroll is recomputed for the index passed
        // in.
        if (getRight() - (x - getScrollX()) > MAXIMUM_CIRCLE_RADIUS + DEFAULT_PADDING_LEFT && getScrollX() > 0) {
            offsetHalfSize(index);
        }

        requestLayout();
    }

    public void removeAllMarkers() {
        mMarkers.clear();
        mNextMarker = mCurrentMarker = 0;
        // Clearing both still circles lets the next addMarker make its new dot the selection
        // again.
        mNextStillCircle = mCurrentStillCircle = null;
        requestLayout();
    }

    void resetColorAlphaAndRadius() {
        // Puts every dot back to its resting size, selected dot largest, and clears both paths.
        // Drag state left by update is undone here.
        if (mCurrentStillCircle != null) {
            mCurrentStillCircle.radius = MAXIMUM_CIRCLE_RADIUS;
        }
        for (int i = 0; i < mMarkers.size(); i++) {
            if (i == mCurrentMarker) {
                continue;
            }
            mMarkers.get(i).radius = NORMAL_CIRCLE_RADIUS;
        }

        mCurrentPath.reset();
        mNextPath.reset();
    }

    public void resetAddPageIndex() {
        postInvalidate();
    }

    /** 画布背景和padding之间的间距 **/
    private int DEFAULT_PADDING_LEFT;
    private int DEFAULT_PADDING_TOP;
    private int mNormalColor;
    private int mSelectedColor;

    /**
     * Holds a dot's centre and radius in view pixels. The dots in the list are repositioned in
     * place and never replaced.
     */
    class Circle {
        public float centerX;
        public float centerY;
        public float radius;

        @Override
        public String toString() {
            return "centerX: " + centerX + ", centerY" + centerY + ", radius" + radius;
        }
    }

    private Circle getMarkers(int position) {
        // Returns null for an out-of-range index instead of throwing, and onDraw checks for that.
        try {
            return mMarkers.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public void setMaxMarkerNum(int maxMarkerNum) {
        // Sets both the working count and the cap that onMeasure later clamps the fitted count to.
        mMaxMarkerNum = maxMarkerNum;
        mDefaultMaxMarkerNum = maxMarkerNum;
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        invalidate();
    }

    public static int setAlphaComponent(int color, int alpha) {
        if (alpha >= 0 && alpha <= 255) {
            // Keeps the low 24 RGB bits and replaces the top byte. For example, 0xFF123456 with
            // alpha 128 gives 0x80123456.
            return color & 16777215 | alpha << 24;
        } else {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
    }

    public void update(float progress) {
        int size = mMarkers.size();
        if (size <= 1) {
            mBezierProgress = 0f;
            return;
        }

        // A full ±1 swipe is treated as no movement, so the row shows its resting state.
        if (Math.abs(progress) == 1.f) {
            progress = 0.f;
        }

        // No next shape is drawn at rest or at exactly 0.5, where the two halves of the animation
        // meet.
        mShouldDrawNextCirclePath = progress != 0.5 && progress != 0.f;

        resetColorAlphaAndRadius();

        // The sign of progress picks the neighbour, clamped to the ends of the row. RTL reverses
        // the sign, and there a zero progress picks the next-lower index.
        if (mIsRtl) {
            mNextMarker = progress > 0 ? Math.max(0, mCurrentMarker - 1) : Math.min(mMarkers.size() - 1,
                    mCurrentMarker + 1);
        } else {
            mNextMarker = progress >= 0 ? Math.min(mMarkers.size() - 1, mCurrentMarker + 1) : Math.max(0, mCurrentMarker - 1);
        }

        mCurrentStillCircle = mMarkers.get(mCurrentMarker);
        mNextStillCircle = mMarkers.get(mNextMarker);
        // At either end of the row the neighbour clamps to the current dot itself, so only the
        // current shape is drawn.
        if (mCurrentMarker == mNextMarker) {
            mShouldDrawNextCirclePath = false;
        }

        mDirection = (progress >= 0 ? 1 : -1);
        // Doubles the progress into 0–2: the first half stretches out from the current dot, and
        // the second half retracts with (2 − p) running from 1 back to 0.
        mBezierProgress = Math.abs(progress) * 2;
        if (mBezierProgress <= 1.f) {
            mCurrentStillCircle.radius = MAXIMUM_CIRCLE_RADIUS - (MAXIMUM_CIRCLE_RADIUS-MINIMUM_CIRCLE_RADIUS) * mBezierProgress;
            mCurrentMovedCircle.radius = MINIMUM_CIRCLE_RADIUS * mBezierProgress;
            // Example with centres 100 and 130, radius 6, direction 1 and p = 0.5: the current
            // moved centre is 106 + 24·0.5 = 118, while the next moved centre is 124 − 24·0.5 =
            // 112.
            mCurrentMovedCircle.centerX = mCurrentStillCircle.centerX + MAXIMUM_CIRCLE_RADIUS * mDirection + (mNextStillCircle.centerX - mCurrentStillCircle.centerX - MAXIMUM_CIRCLE_RADIUS * mDirection) * mBezierProgress;
            if (mNextMarker != mCurrentMarker) {
                mNextStillCircle.radius = NORMAL_CIRCLE_RADIUS - (NORMAL_CIRCLE_RADIUS-MINIMUM_CIRCLE_RADIUS) * mBezierProgress;
                mNextMovedCircle.radius = mCurrentMovedCircle.radius;
                mNextMovedCircle.centerX = mNextStillCircle.centerX - NORMAL_CIRCLE_RADIUS * mDirection - (mNextStillCircle.centerX - NORMAL_CIRCLE_RADIUS * mDirection - mCurrentStillCircle.centerX) * mBezierProgress;
            }
        } else {
            // In the second half the current dot grows from the smallest radius back to the normal
            // one, and the next dot grows toward the largest radius.
            mCurrentStillCircle.radius = MINIMUM_CIRCLE_RADIUS + (NORMAL_CIRCLE_RADIUS-MINIMUM_CIRCLE_RADIUS) * (mBezierProgress-1);
            mCurrentMovedCircle.radius = MINIMUM_CIRCLE_RADIUS * (2-mBezierProgress);
            mCurrentMovedCircle.centerX = mCurrentStillCircle.centerX + NORMAL_CIRCLE_RADIUS * mDirection + (mNextStillCircle.centerX - mCurrentStillCircle.centerX - NORMAL_CIRCLE_RADIUS * mDirection) * (2-mBezierProgress);
            if (mNextMarker != mCurrentMarker) {
                mNextStillCircle.radius = MINIMUM_CIRCLE_RADIUS + (MAXIMUM_CIRCLE_RADIUS-MINIMUM_CIRCLE_RADIUS) * (mBezierProgress-1);
                mNextMovedCircle.radius = mCurrentMovedCircle.radius;
                mNextMovedCircle.centerX = mNextStillCircle.centerX - MAXIMUM_CIRCLE_RADIUS * mDirection - (mNextStillCircle.centerX - MAXIMUM_CIRCLE_RADIUS * mDirection - mCurrentStillCircle.centerX) * (2-mBezierProgress);
            }
        }

        Log.d(TAG, "generatePath: mCurrentMovedCircle = " + mCurrentMovedCircle.toString());

        // Tangents need the radii and centres set above, and the paths need those tangents. The
        // order is points, then paths, then invalidate.
        calculatePoints();
        generatePath();
        invalidate();
    }
}
