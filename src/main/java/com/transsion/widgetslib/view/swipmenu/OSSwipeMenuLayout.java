/*
 * Hosts one content child and reveals a row of swipe-menu items, painted straight onto the canvas,
 * by scrolling the view itself sideways, so getScrollX() is the amount of menu shown.
 * dispatchTouchEvent records the down point and velocity and closes any other open instance
 * through the shared static cache. onInterceptTouchEvent claims horizontal drags, onTouchEvent
 * turns each move into scrollBy, and scrollTo keeps the position inside [mMinScroll, mMaxScroll]
 * with damped overscroll. On release, position and fling velocity choose an open or a close, which
 * a side-specific Horizontal controller starts on the OverScroller and computeScroll steps frame
 * by frame. setMenuCreator must supply items before layout, since onLayout derives the scroll
 * range from their total width.
 */
package com.transsion.widgetslib.view.swipmenu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.core.content.ContextCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.widget.timepicker.wheel.EaseCubicInterpolator;

import logging.Logger;

/**
 * Also a lifecycle observer: when registered, the owner's ON_DESTROY cancels any delete animation
 * and clears the static open-instance cache.
 */
public class OSSwipeMenuLayout extends ViewGroup implements Controller, LifecycleObserver {
    private static final String TAG = "OSSwipeMenuLayout";
    public static final int DEFAULT_SCROLLER_DURATION = 350;
    /**
     * Corner radius in dp; init converts it to pixels as the default for mCurrentOutlineCorner,
     * which a style attribute may replace.
     */
    public static final int OUTLINE_CORNER_SIZE = 8;
    /**
     * Damping ratio 1 makes the delete slide a critically damped spring, so it settles on its
     * target without bouncing past it.
     */
    private static final float SPRING_DAMPING_RATIO = 1.0f;
    private static final float SPRING_STIFFNESS = 400.0f;
    /**
     * Given in dp per second; init multiplies by screen density, so with density 3 a release must
     * exceed 1500 px/s to count as a fling.
     */
    private static final int FLING_THRESHOLD_VELOCITY = 500;
    private static final int MIN_FLING_VELOCITY = 250;
    /**
     * Full paint alpha used as the scale for fades: it is multiplied by a 0..1 ratio, so a ratio
     * of 0.5 gives alpha 127.
     */
    private static final int PAINT_MIN_ALPHA = 255;

    /**
     * Raw screen point of the previous move event; each move scrolls by the x difference from here
     * and then overwrites it.
     */
    private PointF mLastP = new PointF();
    // 是否未发生移动的标志位
    private boolean isUnMoved = true;
    /**
     * Raw screen point of the last ACTION_DOWN; both the intercept test and the "user swiped" test
     * on release measure travel from it.
     */
    private PointF mFirstP = new PointF();
    /**
     * View-local point of the last ACTION_DOWN; on release a travel under the touch slop from here
     * counts as a tap on a menu item.
     */
    private PointF mFirstPNormal = new PointF();
    /**
     * Set by every move in onTouchEvent and cleared on release; together with isUserSwiped it
     * selects the velocity-based release path instead of the position-based one.
     */
    private boolean hasConsume;
    /**
     * Becomes true on release when the raw x travel since the down exceeds the touch slop.
     */
    private boolean isUserSwiped;
    /**
     * Controller for the side currently in use; open, close, fling and hit testing all go through
     * it, and the smoothOpen/Close Left/Right methods reassign it.
     */
    private Horizontal mSwipeCurrentHorizontal;

    // 缓存当前滑开的实例对象
    private static OSSwipeMenuLayout mViewCache;
    //用于数值运算
    private int mMenuItemTextFixedWidth = 82;
    private int mMenuItemIconFixedWidth = 64;
    /**
     * Running total of damped overscroll, added to the clamped scroll position by dampedOverScroll
     * and reset to 0 on each ACTION_DOWN.
     */
    int overScrollAmount;
    /**
     * Set when another instance closes this one; while true, scrollTo moves freely so the close
     * animation is not clamped or damped. The next ACTION_DOWN clears it.
     */
    private boolean cacheClose;
    private int mScaleTouchSlop;
    protected int mFlingThresholdVelocity;
    protected int mMinFlingVelocity;
    /**
     * Static, so it is shared by every instance: while one row has a gesture in progress, an
     * ACTION_DOWN on any other row is refused. Release, cancel and hover exit clear it.
     */
    private static boolean isTouching;
    /**
     * Id of the first pointer at ACTION_DOWN; the release reads the x velocity of this pointer.
     */
    private int mPointerId;
    private int mScaledMaximumFlingVelocity;
    /**
     * Obtained on the first event of a gesture and recycled on release or cancel, so each gesture
     * starts with empty history.
     */
    private VelocityTracker mVelocityTracker;
    //记滑动的大小，便于转换抛出的惯性
    private int deltaX;
    /**
     * True when the release landed on a menu item; it keeps the position-based auto open or close
     * from also running after a menu click.
     */
    private boolean availableClick;
    //控制是否跟手滑动和是否开启自动滑动（滑动到一半的时候）
    private boolean isSwipeEnable;
    /**
     * True means the menu sits to the right of the content and opens with positive scrollX (finger
     * moving left); false mirrors this with negative scrollX.
     */
    private boolean isLeftSwipe;
    //菜单的最大与最小滑动坐标
    private int mMaxScroll, mMinScroll, mLimit;
    /**
     * Holds the menu items and their sizes; both Horizontal controllers share this one instance.
     */
    private SwipeMenu mSwipeMenu;
    /**
     * The first child, captured in onMeasure; it is made non-long-clickable while the menu opens
     * and long-clickable again when it closes.
     */
    private View mContentView;
    /**
     * mMenuPaint is reused for backgrounds, circles and text, so every draw helper sets its colour
     * (and text size) before drawing; the image paints carry only alpha for fades.
     */
    private Paint mMenuPaint, mMenuImagePaint,
            mMenuDelPaint, mMenuImageDelPaint;

    private SwipeMenuCreator mSwipeMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Measured height of the content child without padding; every menu rectangle, icon and text is
     * laid out against this height.
     */
    private int mHeight;
    private LeftHorizontal mSwipeLeftHorizontal;
    private RightHorizontal mSwipeRightHorizontal;
    /**
     * Total width of all menu items, copied from SwipeMenu in setMenuCreator; it becomes the
     * scroll limit in onLayout.
     */
    private int mMenuContentWidth;

    private Context mContext;
    /**
     * Drives the animated open, close, fling and spring-back; computeScroll reads its position on
     * every frame while it runs.
     */
    private OverScroller mScroller;
    /**
     * Selects the alternative look in which icon-only items are drawn as circles without rectangle
     * backgrounds and positioned with SwipeMenu's Hios spacing values.
     */
    private boolean mIsHios;

    private boolean mAutoClipCorner = true;
    private int mCurrentOutlineCorner;
    /**
     * Static night-mode bits seen by the last instance; when a new instance finds a different
     * mode, the cached item icons are rebuilt for the current theme.
     */
    private static int CURRENT_UI_MODE = 0;

    /**
     * Default duration for open and close, and the upper bound that getSwipeDuration never
     * exceeds.
     */
    private int mScrollerDuration = 350;


    public OSSwipeMenuLayout(Context context) {
        this(context, null);
    }

    public OSSwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSSwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Runs once from the constructor; the dp fields are converted to pixels in place, so running
     * it again would scale them a second time.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        mMenuItemTextFixedWidth = Utils.dp2px(mContext, mMenuItemTextFixedWidth);
        mMenuItemIconFixedWidth = Utils.dp2px(mContext, mMenuItemIconFixedWidth);
        final ViewConfiguration configuration = ViewConfiguration.get(mContext);
        mScaleTouchSlop = configuration.getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        // Fling thresholds are stored in pixels per second, matching the units VelocityTracker
        // reports after computeCurrentVelocity(1000, ...).
        mFlingThresholdVelocity = (int) (FLING_THRESHOLD_VELOCITY * density);
        mMinFlingVelocity = (int) (MIN_FLING_VELOCITY * density);
        isSwipeEnable = true;
        isLeftSwipe = true;
        String mOsType = Utils.getOsType();
        // The Hios default compares the platform type with the first entry of Utils.mOsType; the
        // IsHios attribute in the loop below can override it.
        mIsHios = Utils.mOsType[0].equalsIgnoreCase(mOsType);
        mCurrentOutlineCorner = Utils.dp2px(context, OUTLINE_CORNER_SIZE);
        //自定义属性
        final TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout, defStyleAttr, 0);
        final int n = a.getIndexCount();
        // getIndexCount covers only attributes actually set in XML or the style, so each field
        // keeps its default when its attribute is absent.
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.SwipeMenuLayout_SwipeMenuLayoutSwipeEnable) {
                isSwipeEnable = a.getBoolean(attr, true);
            } else if (attr == R.styleable.SwipeMenuLayout_SwipeMenuLayoutLeftSwipe) {
                isLeftSwipe = a.getBoolean(attr, true);
            } else if (attr == R.styleable.SwipeMenuLayout_SwipeMenuLayoutIsHios) {
                mIsHios = a.getBoolean(attr, mIsHios);
            } else if (attr == R.styleable.SwipeMenuLayout_SwipeMenuLayoutAutoClipCorner) {
                mAutoClipCorner = a.getBoolean(attr, true);
            } else if (attr == R.styleable.SwipeMenuLayout_SwipeMenuLayoutCornerSize) {
                mCurrentOutlineCorner = a.getDimensionPixelSize(attr, mCurrentOutlineCorner);
            }
        }
        // Runs after the attribute loop, so the side always follows the layout direction: left
        // swipe for left-to-right layouts, right swipe for right-to-left layouts.
        isLeftSwipe = !Utils.isRtl();
        a.recycle();
        // The menu must exist before resetCurrentSwipeController, because each controller is built
        // around it.
        mSwipeMenu = new SwipeMenu(mContext, mIsHios);

        resetCurrentSwipeController();

        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        mScaledMaximumFlingVelocity = vc.getScaledMaximumFlingVelocity();

        mScroller = new OverScroller(getContext());
        // A ViewGroup skips onDraw by default; the menu is painted in onDraw, so drawing has to be
        // enabled.
        setWillNotDraw(false);
        mMenuPaint = new Paint();
        mMenuDelPaint = new Paint();
        mMenuPaint.setAntiAlias(true);
        mMenuDelPaint.setAntiAlias(true);
        mMenuPaint.setColor(Color.RED);
        mMenuImagePaint = new Paint();
        mMenuImageDelPaint = new Paint();
        // Only the night-mode bits of uiMode are compared, so other configuration changes do not
        // rebuild the cached icons.
        int mCurrentUiMode = mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (CURRENT_UI_MODE != mCurrentUiMode) {
            CURRENT_UI_MODE = mCurrentUiMode;
            SwipeMenuItem.resetCacheIcon(getContext());
        }
        mCircleDefBgColor = ContextCompat.getColor(mContext, R.color.os_altitude_secondary_color);
        mCircleDeleteDefBgColor = ContextCompat.getColor(mContext, R.color.os_red_basic_color);
        mDeleteMenuDefBgColor = ContextCompat.getColor(mContext, R.color.os_red_basic_color);
        mNormalMenuDefBgColor = ContextCompat.getColor(mContext, R.color.os_gray_solid_tertiary_color);
        // Reused by the delete-animation icon drawing to avoid allocating rectangles on every
        // frame.
        mBitmapRectFSrc = new Rect();
        mBitmapRectFDest = new Rect();
    }

    /**
     * Creates each side's controller lazily the first time that side is needed and keeps it
     * afterwards, so after switching sides both controllers exist and the last line picks the
     * active one.
     */
    private void resetCurrentSwipeController() {
        if (isLeftSwipe && mSwipeLeftHorizontal == null) {
            mSwipeLeftHorizontal = new LeftHorizontal(mSwipeMenu);
            mSwipeCurrentHorizontal = mSwipeLeftHorizontal;
        }
        if (!isLeftSwipe && mSwipeRightHorizontal == null) {
            mSwipeRightHorizontal = new RightHorizontal(mSwipeMenu);
            mSwipeCurrentHorizontal = mSwipeRightHorizontal;
        }
        mSwipeCurrentHorizontal = isLeftSwipe ? mSwipeLeftHorizontal : mSwipeRightHorizontal;
    }

    /**
     * Passing true selects right swipe; the scroll limits follow the new side only after the next
     * onLayout recomputes them.
     */
    public OSSwipeMenuLayout setRtl(boolean isTurn) {
        isLeftSwipe = !isTurn;
        resetCurrentSwipeController();
        return this;
    }

    /**
     * With false, dispatchTouchEvent skips all gesture handling and onTouchEvent falls back to the
     * default behaviour; the delete animation also sets it false until reuseItem.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        isSwipeEnable = swipeEnable;
    }

    public boolean isLeftSwipe() {
        return isLeftSwipe;
    }

    public boolean isSwipeEnable() {
        return isSwipeEnable;
    }

    private int mCircleDefBgColor;

    private int mCircleDeleteDefBgColor;

    /**
     * Background of slot j when the menu is on the right. The last slot reaches scrollX +
     * getMeasuredWidth(), the right edge of the visible area, so it also fills any overscroll;
     * other slots extend one pixel past their width into the next slot. Colour comes from a
     * ColorDrawable background, otherwise the delete colour for the last item and the normal
     * colour for the rest, unless the item is a Hios icon.
     */
    private void drawLeftBg(Canvas canvas, int scrollX, int count, float width, int j, float left, Drawable background, boolean isEmpty) {
        if (background != null && background instanceof ColorDrawable) {
            mMenuPaint.setColor(((ColorDrawable) background).getColor());
        }
        float rightSide;
        if (j == count - 1) {
            if (background == null && !(mIsHios && isEmpty)) {
                mMenuPaint.setColor(mDeleteMenuDefBgColor);
            }
            rightSide = scrollX + getMeasuredWidth();
        } else {
            if (background == null && !(mIsHios && isEmpty)) {
                mMenuPaint.setColor(mNormalMenuDefBgColor);
            }
            rightSide = left + width + 1;
        }
        canvas.drawRect
                (left,
                        0,
                        rightSide,
                        mHeight,
                        mMenuPaint);
    }


    private Rect mBitmapRectFSrc;
    private Rect mBitmapRectFDest;

    /**
     * Centres the icon inside the item's own width starting at left and vertically inside mHeight.
     * A circle is drawn behind it when there is a circle background (which must be a
     * ColorDrawable, given the cast) or in Hios mode, using the delete colour for the last item.
     */
    private void drawLeftImg(Canvas canvas, int count, int j, float left, SwipeMenuItem item, Drawable circleBackground) {
        int iconHeight = item.getImage().getHeight();
        int iconWidth = item.getImage().getWidth();
        float imgLeftSide = left + (item.getWidth() - iconWidth) / 2f;
        float imgTopSide = (mHeight - iconHeight) / 2f;
        if (circleBackground != null || mIsHios) {
            if (circleBackground != null) {
                mMenuPaint.setColor(((ColorDrawable) circleBackground).getColor());
            } else if (j == count - 1) {
                mMenuPaint.setColor(mCircleDeleteDefBgColor);
            } else {
                mMenuPaint.setColor(mCircleDefBgColor);
            }
            canvas.drawCircle(imgLeftSide + iconWidth / 2f, imgTopSide + iconHeight / 2f, mSwipeMenu.getHiosCircleRadius(), mMenuPaint);
        }
        canvas.drawBitmap(item.getImage(), imgLeftSide, (mHeight - iconHeight) / 2f, mMenuImagePaint);
    }

    /**
     * The baseline offset (bottom - top) / 2 - bottom moves the baseline so the text's glyph box
     * is centred on mHeight / 2; with top -40 and bottom 10 the offset is 15, so a 100 px row gets
     * baseline 65.
     */
    private void drawLeftText(Canvas canvas, float left, SwipeMenuItem item) {
        mMenuPaint.setTextSize(item.getTextSize());
        mMenuPaint.setColor(item.getTitleColor());
        Paint.FontMetrics fontMetrics = mMenuPaint.getFontMetrics();
        float textWidth = mMenuPaint.measureText(item.getText());
        float baseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        int baseLineY = (int) (mHeight / 2 + baseLine);
        float textStartX = left + (item.getWidth() - textWidth) / 2f;
        canvas.drawText(item.getText(), textStartX, baseLineY, mMenuPaint);
    }

    /**
     * Right-side mirror of drawLeftImg: here left is i * width counted from x = 0 leftwards, so
     * the item occupies -(left + itemWidth) to -left and the icon is centred inside it.
     */
    private void drawRightImg(Canvas canvas, int count, int j, float left, SwipeMenuItem item, Drawable circleBackground) {
        int iconHeight = item.getImage().getHeight();
        int iconWidth = item.getImage().getWidth();
        float imgLeftSide = -(left + item.getWidth()) + (item.getWidth() - iconWidth) / 2f;
        float imgTopSide = (mHeight - iconHeight) / 2f;
        if (circleBackground != null || mIsHios) {
            if (circleBackground != null) {
                mMenuPaint.setColor(((ColorDrawable) circleBackground).getColor());
            } else if (j == count - 1) {
                mMenuPaint.setColor(mCircleDeleteDefBgColor);
            } else {
                mMenuPaint.setColor(mCircleDefBgColor);
            }
            canvas.drawCircle(imgLeftSide + iconWidth / 2f, imgTopSide + iconHeight / 2f, mSwipeMenu.getHiosCircleRadius(), mMenuPaint);
        }
        canvas.drawBitmap(item.getImage(), imgLeftSide, imgTopSide, mMenuImagePaint);
    }

    /**
     * Right-side background: slots run leftwards from x = 0 and the last item starts at scrollX,
     * the leftmost visible x. With scrollX -240 and 3 items (slot width 80), slot 0 covers -81..0,
     * slot 1 covers -161..-80 and the last covers -240..-160.
     */
    private void drawRightBg(Canvas canvas, int scrollX, int count, float width, int j, float left, Drawable background, boolean isEmpty) {
        if (background != null && background instanceof ColorDrawable) {
            mMenuPaint.setColor(((ColorDrawable) background).getColor());
        }
        float leftSide;
        float rightSide;
        if (j == count - 1) {
            if (background == null && !(mIsHios && isEmpty)) {
                mMenuPaint.setColor(mDeleteMenuDefBgColor);
            }
            leftSide = scrollX;
            rightSide = leftSide + width;
        } else {
            if (background == null && !(mIsHios && isEmpty)) {
                mMenuPaint.setColor(mNormalMenuDefBgColor);
            }
            leftSide = -(left + width) - 1;
            rightSide = -left;
        }
        canvas.drawRect(leftSide,
                0,
                rightSide,
                mHeight,
                mMenuPaint);
    }

    /**
     * Text is centred in the mirrored slot -(left + itemWidth)..-left, with the same baseline
     * centring as drawLeftText.
     */
    private void drawRightText(Canvas canvas, float left, SwipeMenuItem item) {
        mMenuPaint.setTextSize(item.getTextSize());
        mMenuPaint.setColor(item.getTitleColor());
        Paint.FontMetrics fontMetrics = mMenuPaint.getFontMetrics();
        float textWidth = mMenuPaint.measureText(item.getText());
        float baseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float baseLineY = (float) (mHeight) / 2 + baseLine;
        float startX = -(left + item.getWidth()) + (item.getWidth() - textWidth) / 2;
        canvas.drawText(item.getText(), startX, baseLineY, mMenuPaint);
    }

    private int mNormalMenuDefBgColor;
    private int mDeleteMenuDefBgColor;
    private int mAnimateAlpha = 255, mAnimateDelAlpha = PAINT_MIN_ALPHA;

    /**
     * Delete-animation background on the right side. The paint starts transparent unless there is
     * a usable ColorDrawable; the last item spans from scrollX to -width * (count - 1), so it
     * widens as the spring pushes scrollX further out, while the other slots stay fixed.
     */
    private void drawRightBgAni(Canvas canvas, int scrollX, int count, float width, int i, float left, Drawable background, boolean isEmpty) {
        if (background instanceof ColorDrawable && !(mIsHios && isEmpty)) {
            mMenuPaint.setColor(((ColorDrawable) background).getColor());
        } else {
            mMenuPaint.setColor(Color.TRANSPARENT);
        }
        float leftSide;
        float rightSide;
        if (i == count - 1) {
            if (background == null && !mIsHios) {
                mMenuPaint.setColor(mDeleteMenuDefBgColor);
            }
            leftSide = scrollX;
            rightSide = -width * (count - 1);
        } else {
            if (background == null && !mIsHios) {
                mMenuPaint.setColor(mNormalMenuDefBgColor);
            }
            leftSide = -(left + width);
            rightSide = -left;
        }
        canvas.drawRect(leftSide,
                0,
                rightSide,
                mHeight,
                mMenuPaint);
    }

    /**
     * Delete-animation icon on the right side. The last item is centred in the growing span from
     * getScrollX() to -width * (count - 1). In Hios mode its circle and bitmap scale by (1 +
     * mAnimateRatio) / 2 about their centre, and both circle paints take the animated alphas.
     * Example: ratio 0.5 gives factor 0.75, so a 48 px icon is drawn 36 px wide, inset 6 px on
     * each side.
     */
    private void drawRightImgAni(Canvas canvas, int count, int i, float left, SwipeMenuItem item, Drawable circleBackground, float width) {
        int height = item.getImage().getHeight();
        int ww = item.getImage().getWidth();
        float leftSide;
        float spaceWidth;
        if (i == count - 1) {
            leftSide = getScrollX();
            spaceWidth = -width * (count - 1) - getScrollX();
        } else {
            leftSide = -(left + item.getWidth());
            spaceWidth = item.getWidth();
        }
        float dx = leftSide + (spaceWidth - ww) / 2;
        float dy = (float) (mHeight) / 2 - (float) height / 2;
        if (circleBackground != null || mIsHios) {
            float radius = mSwipeMenu.getHiosCircleRadius();
            if (circleBackground != null) {
                mMenuPaint.setColor(((ColorDrawable) circleBackground).getColor());
                mMenuDelPaint.setColor(((ColorDrawable) circleBackground).getColor());
            } else {
                mMenuDelPaint.setColor(mCircleDeleteDefBgColor);
                mMenuPaint.setColor(mCircleDefBgColor);
            }
            if (mIsHios) {
                mMenuPaint.setAlpha(mAnimateAlpha);
                mMenuDelPaint.setAlpha(mAnimateDelAlpha);
            }
            if (i == count - 1) {
                if (mIsHios) {
                    radius *= (1 + mAnimateRatio) * 0.5;
                }
                canvas.drawCircle(dx + ww / 2f, dy + height / 2f, radius, mMenuDelPaint);
            } else {
                canvas.drawCircle(dx + ww / 2f, dy + height / 2f, mSwipeMenu.getHiosCircleRadius(), mMenuPaint);
            }
        }
        Bitmap bitmap = item.getImage();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (i == count - 1) {
            mBitmapRectFSrc.set((int) dx, (int) dy, (int) dx + bitmapWidth, (int) dy + bitmapHeight);
            float destW = (float) (bitmapWidth * ((1 + mAnimateRatio) * 0.5));
            float destH = (float) (bitmapHeight * ((1 + mAnimateRatio) * 0.5));
            mBitmapRectFDest.set((int) (dx + (bitmapWidth - destW) / 2), (int) (dy + (bitmapHeight - destH) / 2),
                    (int) (dx + (bitmapWidth - destW) / 2 + destW), (int) (dy + (bitmapHeight - destH) / 2 + destH));
            canvas.drawBitmap(item.getImage(), null, mBitmapRectFDest, mMenuImageDelPaint);
        } else {
            canvas.drawBitmap(item.getImage(), dx, dy, mMenuImagePaint);
        }
    }

    /**
     * Scale driver for the deleted item's icon: 1 at rest and brought to 0 during the first half
     * of the height collapse in Hios image mode; reuseItem sets it back to 1.
     */
    private float mAnimateRatio = 1.0f;

    /**
     * During the delete animation the last item's text is centred in the span scrollX .. -width *
     * (count - 1); other texts stay centred in their fixed slots.
     */
    private void drawRightTextAni(Canvas canvas, int scrollX, int count, float width, int i, float left, SwipeMenuItem item) {
        mMenuPaint.setTextSize(item.getTextSize());
        mMenuPaint.setColor(item.getTitleColor());
        Paint.FontMetrics fontMetrics = mMenuPaint.getFontMetrics();
        float textWidth = mMenuPaint.measureText(item.getText());
        float baseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float baseLineY = (float) (mHeight) / 2 + baseLine;
        float startX;
        if (i == count - 1) {
            startX = scrollX + (-width * (count - 1) - scrollX - textWidth) / 2;
        } else {
            startX = -(left + item.getWidth()) + (item.getWidth() - textWidth) / 2;
        }
        canvas.drawText(item.getText(), startX, baseLineY, mMenuPaint);
    }

    /**
     * Left-side delete-animation background; the last item reaches scrollX + getMeasuredWidth(),
     * so it grows with the spring. The colour set here is also reused by drawLeftTextAni, which
     * onDraw calls right after it.
     */
    private void drawLeftBgAni(Canvas canvas, int scrollX, int count, float width, int i, float left, Drawable background, boolean isEmpty) {
        if (background instanceof ColorDrawable && !(mIsHios && isEmpty)) {
            mMenuPaint.setColor(((ColorDrawable) background).getColor());
        } else {
            mMenuPaint.setColor(0);
        }
        float rightSide;
        if (i == count - 1) {
            if (background == null && !(mIsHios && isEmpty)) {
                mMenuPaint.setColor(mDeleteMenuDefBgColor);
            }
            rightSide = scrollX + getMeasuredWidth();
        } else {
            if (background == null && !(mIsHios && isEmpty)) {
                mMenuPaint.setColor(mNormalMenuDefBgColor);
            }
            rightSide = left + width;
        }
        canvas.drawRect
                (left,
                        0,
                        rightSide,
                        mHeight,
                        mMenuPaint);
    }

    /**
     * For the last item the available space runs from left to the right edge of the visible area,
     * so the icon stays centred in the growing region. Circle alpha and the shrinking of the
     * deleted icon work as in drawRightImgAni.
     */
    private void drawLeftImgAni(Canvas canvas, int count, int i, float left, SwipeMenuItem item, Drawable circleBackground) {
        int height = item.getImage().getHeight();
        int ww = item.getImage().getWidth();
        float spaceWidth = i == count - 1 ? getScrollX() + getMeasuredWidth() - left : item.getWidth();
        float dx = left + (spaceWidth / 2 - (float) ww / 2);
        float dy = (float) (mHeight) / 2 - (float) height / 2;
        if (circleBackground != null || mIsHios) {
            float radius = mSwipeMenu.getHiosCircleRadius();
            if (circleBackground != null) {
                mMenuPaint.setColor(((ColorDrawable) circleBackground).getColor());
                mMenuDelPaint.setColor(((ColorDrawable) circleBackground).getColor());
            } else {
                mMenuDelPaint.setColor(mCircleDeleteDefBgColor);
                mMenuPaint.setColor(mCircleDefBgColor);
            }
            if (mIsHios) {
                mMenuPaint.setAlpha(mAnimateAlpha);
                mMenuDelPaint.setAlpha(mAnimateDelAlpha);
            }
            if (i == count - 1) {
                if (mIsHios) {
                    radius *= (1 + mAnimateRatio) * 0.5;
                }
                canvas.drawCircle(dx + ww / 2f, dy + height / 2f, radius, mMenuDelPaint);
            } else {
                canvas.drawCircle(dx + ww / 2f, dy + height / 2f, mSwipeMenu.getHiosCircleRadius(), mMenuPaint);
            }
        }
        Bitmap bitmap = item.getImage();
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        if (i == count - 1) {
            mBitmapRectFSrc.set((int) dx, (int) dy, (int) (dx + bitmapWidth), (int) (dy + bitmapHeight));
            float destW = (float) (bitmapWidth * ((1 + mAnimateRatio) * 0.5));
            float destH = (float) (bitmapHeight * ((1 + mAnimateRatio) * 0.5));
            mBitmapRectFDest.set((int) (dx + (bitmapWidth - destW) / 2), (int) (dy + (bitmapHeight - destH) / 2),
                    (int) (dx + (bitmapWidth - destW) / 2 + destW), (int) (dy + (bitmapHeight - destH) / 2 + destH));
            canvas.drawBitmap(item.getImage(), null, mBitmapRectFDest, mMenuImageDelPaint);
        } else {
            canvas.drawBitmap(item.getImage(), dx, dy, mMenuImagePaint);
        }
    }

    /**
     * Repaints the slot rectangle with whatever colour mMenuPaint still holds from drawLeftBgAni,
     * then draws the text. For the last item the offset (scrollX - (count - 1) * width -
     * textWidth) / 2 centres the text in the span from left to scrollX + getMeasuredWidth().
     */
    private void drawLeftTextAni(Canvas canvas, int scrollX, int count, float width, int i, float left, SwipeMenuItem item) {
        canvas.drawRect
                (left,
                        0,
                        i == count - 1 ? scrollX + getMeasuredWidth() : left + width,
                        mHeight,
                        mMenuPaint);
        mMenuPaint.setTextSize(item.getTextSize());
        mMenuPaint.setColor(item.getTitleColor());
        Paint.FontMetrics fontMetrics = mMenuPaint.getFontMetrics();
        float textWidth = mMenuPaint.measureText(item.getText());
        float baseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float baseLineY = (float) (mHeight) / 2 + baseLine;
        float offsetX;
        if (i == count - 1) {
            offsetX = (scrollX - (count - 1) * width - textWidth) / 2;
        } else {
            offsetX = item.getWidth() / 2 - textWidth / 2;
        }
        canvas.drawText(item.getText(), left + offsetX, baseLineY, mMenuPaint);
    }

    /**
     * Per-instance flag, true from the start of the delete animation until the height collapse
     * ends; it changes how scrollTo, onMeasure and onDraw behave.
     */
    public boolean mIsExecuteAnimation;

    /**
     * Delegates the hit test to the current controller with the view's size; callers treat -1, or
     * any index outside the item list, as no item.
     */
    private int getClickMenuItemIndex(MotionEvent event) {
        return mSwipeCurrentHorizontal.getClickMenuItemIndex(getMeasuredWidth(), getMeasuredHeight(), event, mIsHios);
    }

    /**
     * The framework calls this while drawing; each step calls invalidate, which schedules another
     * draw and therefore another call, until the scroller reports it is finished.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            invalidateScroller();
        }
    }

    /**
     * deltaX is set to this frame's step before scrollTo, so the bounds test in scrollTo sees
     * where the animation is heading.
     */
    private void invalidateScroller() {
        final int oldX = getScrollX();
        final int newX = mScroller.getCurrPos();
        deltaX = newX - oldX;
        scrollTo(mScroller.getCurrPos(), 0);
        invalidate();
    }

    /**
     * Records this view as the open instance, so the next ACTION_DOWN on another row closes it,
     * and disables long click on the content while the menu is open.
     */
    private void smoothOpenMenu(int duration) {
        mViewCache = this;
        if (mContentView != null) {
            mContentView.setLongClickable(false);
        }
        if (mSwipeCurrentHorizontal != null) {
            mSwipeCurrentHorizontal.autoOpenMenu(mScroller, getScrollX(), duration);
            invalidate();
        }
    }

    /**
     * The velocity is negated because scrollX moves opposite to the finger. The fling may
     * overshoot by 15% of the width, for example 162 px on a 1080 px row. If its predicted end
     * stops short of fully open, it is replaced by a timed open to the full position.
     */
    private void smoothOpenMenuFling(int velocityX) {
        mViewCache = this;
        if (mContentView != null) {
            mContentView.setLongClickable(false);
        }
        final int destX;
        if (mSwipeCurrentHorizontal != null) {
            mSwipeCurrentHorizontal.autoOpenMenuFling(mScroller, getScrollX(), -velocityX, mMinScroll, mMaxScroll,
                    Math.round(getWidth() * 0.5f * 0.3f));
            destX = isLeftSwipe ? mMaxScroll : mMinScroll;
            if (isLeftSwipe ? mScroller.getFinalPos() < destX : mScroller.getFinalPos() > destX) {
                softAbortScrollerAnimation();
                smoothOpenMenu();
            }
            invalidate();
        }
    }

    private void softAbortScrollerAnimation() {
        mScroller.softAbortAnimation();
    }

    /**
     * Negative velocities take the distance-based branch: a half-menu offset (pageDelta 0.5) gives
     * (0.5 + 1) * 100 = 150 ms. Positive velocities use four times the time to cover the eased
     * distance; with a 240 px menu, full offset and 1000 px/s, the distance is about 148 px,
     * giving 592 ms, which the cap reduces to 350 ms.
     */
    private int getSwipeDuration(MotionEvent ev, int velocity) {
        final int sx = getScrollX();
        final int dx = (int) (ev.getX() - sx);
        final int width = mSwipeCurrentHorizontal.getMenuWidth();
        final int halfWidth = width / 2;
        final float distanceInfluenceForSnapDuration = distanceInfluenceForSnapDuration(
                Math.min(1f, 1f * Math.abs(dx) / width));
        final float distance = halfWidth + halfWidth * distanceInfluenceForSnapDuration;
        final int duration;
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            final float pageDelta = (float) Math.abs(dx) / width;
            duration = (int) ((pageDelta + 1) * 100);
        }
        return Math.min(duration, mScrollerDuration);
    }

    /**
     * Distance influence for pagination duration
     */
    float distanceInfluenceForSnapDuration(float f) {
        // Maps 0..1 onto the sine of -0.075π..0.075π, so the result ranges from about -0.233 to
        // 0.233 and is 0 at the midpoint.
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    /**
     * With a child present the range is the full menu width; with no children it collapses to 0
     * and nothing can open.
     */
    protected int computeMaxScroll() {
        return getChildCount() > 0 ? mMenuContentWidth : 0;
    }

    protected int computeMinScroll() {
        return 0;
    }


    /**
     * direction is how far the requested position lies past the limit. This step's deltaX is
     * scaled by the factor from OverScroll.dampedScroll and added to overScrollAmount, and the
     * view is placed at the clamped scroll plus that total, so the view moves less than the finger
     * beyond the limit.
     */
    protected void dampedOverScroll(int direction) {
        float overScroll = deltaX * OverScroll.dampedScroll(direction, deltaX, getMeasuredWidth());
        overScrollAmount += overScroll;
        final int currentScroll = getScrollX();
        int clamped = Utilities.boundToRange(currentScroll, mMinScroll, mMaxScroll);
        super.scrollTo(clamped + overScrollAmount, 0);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Child views of this layout get margin-aware layout params from XML attributes.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Cancels any running delete animation, then clears the static cache and SwipeMenuItem's
        // static state, which affects every instance, not just this one.
        resetAnimation();
        release();
    }

    /**
     * Decorate the content view rounded corner
     *
     * @param cornerSize corner size
     */
    public void decorateContentRoundCorner(final int cornerSize) {
        Logger.log("decorateContentRoundCorner size = " + cornerSize);
        // The provider reads the view's size each time the outline is requested, so the rounded
        // clip follows later size changes. Only the first child is clipped, and nothing happens
        // when there are no children.
        final ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int width = view.getWidth();
                int height = view.getHeight();
                outline.setRoundRect(0, 0, width, height, cornerSize);
            }
        };
        if (getChildCount() > 0) {
            final View view = getChildAt(0);
            view.setOutlineProvider(viewOutlineProvider);
            view.setClipToOutline(true);
        }
    }

    /**
     * Decorate the whole view rounded corner.
     *
     * @param cornerSize corner size
     */
    public void decorateOutlineRoundCorner(final int cornerSize) {
        Logger.log("decorateOutlineRoundCorner size = " + cornerSize);
        // Clips this whole view, including the painted menu, to a rounded rectangle of its current
        // size.
        final ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int width = view.getWidth();
                int height = view.getHeight();
                outline.setRoundRect(0, 0, width, height, cornerSize);
            }
        };
        setOutlineProvider(viewOutlineProvider);
        setClipToOutline(true);
    }

    /**
     * Second phase of the delete animation: collapses the row height after the spring slide has
     * ended.
     */
    private ValueAnimator deleteChangeHeightAnimation;


    public interface DeleteAnimationListener {/**
     * Notify delete animation execute ending.
     *
     * @param position swipe view adapter position.
     */
        void onAnimationEnd(int position);
    }

    /**
     * Adds a per-frame callback for the height collapse that receives the animation fraction,
     * rising from 0 to 1.
     */
    public interface DeleteAnimationListenerCompat extends DeleteAnimationListener {
        void onVerticalAniUpdate(float fractionVal);
    }

    private SpringAnimation deleteSpringAnimation;

    public void doDeleteAnimation(RecyclerView.ViewHolder viewHolder,
            DeleteAnimationListener listener) {
        doDeleteAnimationCore(viewHolder, listener, null);
    }

    public void doDeleteAnimation(
            RecyclerView.ViewHolder viewHolder, DeleteAnimationListenerCompat listenerCompat) {
        doDeleteAnimationCore(viewHolder, null, listenerCompat);
    }

    /**
     * Phases: the spring slides the row out, and its end listener starts a 300 ms height collapse
     * whose end or cancel reports the adapter position and clears the flags. Without an open menu
     * it returns after marking the holder non-recyclable. The spring runs from 0 to finalPos,
     * added to the starting scroll: a 1080 px row with a 480 px menu of 3 items gives finalPos
     * 1080 - 160 = 920, so scrolling from 480 ends at 1400.
     */
    public void doDeleteAnimationCore(RecyclerView.ViewHolder viewHolder,
            DeleteAnimationListener listener, DeleteAnimationListenerCompat listenerCompat) {
        if (viewHolder != null) {
            viewHolder.setIsRecyclable(false);
        }
        if (mSwipeCurrentHorizontal == null || !mSwipeCurrentHorizontal.isMenuOpen(getScrollX())) {
            return;
        }
        if (deleteSpringAnimation != null && deleteSpringAnimation.isRunning()) {
            deleteSpringAnimation.cancel();
        }
        deleteSpringAnimation
                = new SpringAnimation(new FloatValueHolder());
        int finalPos;
        if (isLeftSwipe) {
            finalPos = getMeasuredWidth() - mSwipeMenu.getMenuTotalWidth() / mSwipeMenu.getMenuItems().size();
        } else {
            finalPos = -(getMeasuredWidth() - mSwipeMenu.getMenuTotalWidth() / mSwipeMenu.getMenuItems().size());
        }
        deleteSpringAnimation.setSpring(new SpringForce(finalPos)
                .setStiffness(SPRING_STIFFNESS)
                .setDampingRatio(SPRING_DAMPING_RATIO));
        // The spring value is an offset from 0, so the scroll position at the start is captured
        // and each frame scrolls to start + value.
        final int tempScrollX = getScrollX();
        final int tempFinal = finalPos;
        deleteSpringAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation dynamicAnimation,
                    float value, float velocity) {
                // In Hios image mode the other icons fade over the first half of the slide: value
                // 230 of 920 gives a ratio of 0.5 and alpha 127; from the midpoint on they stay
                // invisible.
                if (mIsHios && mSwipeMenu.isMenuImageType()) {
                    float alphaRatio = value / tempFinal;
                    alphaRatio *= 2;
                    if (alphaRatio <= 1) {
                        alphaRatio = 1 - alphaRatio;
                        mAnimateAlpha = (int) (PAINT_MIN_ALPHA * alphaRatio);
                        mMenuImagePaint.setAlpha(mAnimateAlpha);
                    } else {
                        mAnimateAlpha = 0;
                        mMenuImagePaint.setAlpha(0);
                    }
                }
                scrollTo(tempScrollX + (int) value, 0);
            }
        });
        // 获取当前的布局参数
        final MarginLayoutParams layoutParams =
                (MarginLayoutParams) getLayoutParams();
        // 获取静态参数
        final int topMargin = layoutParams.topMargin;
        // The margins are read once here, so each frame scales the original values and not
        // already-shrunk ones; a topMargin of 16 at fraction 0.25 becomes 12.
        final int bottomMargin = layoutParams.bottomMargin;
        deleteSpringAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation dynamicAnimation, boolean b, float v, float v1) {
                if (deleteChangeHeightAnimation != null && deleteChangeHeightAnimation.isRunning()) {
                    deleteChangeHeightAnimation.cancel();
                }
                // Animates from the current height down to 0; onMeasure uses the layout-param
                // height while mIsExecuteAnimation is true, so each new height takes effect on the
                // next layout.
                deleteChangeHeightAnimation = ValueAnimator
                        .ofFloat(getHeight(), 0);
                deleteChangeHeightAnimation.setDuration(300);
                deleteChangeHeightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // The eased fraction drives the margins, the compat callback and the icon
                        // fades, while the animated value below drives the height.
                        float currentValue = valueAnimator.getAnimatedFraction();
                        if (listenerCompat != null && mSwipeMenu != null) {
                            listenerCompat.onVerticalAniUpdate(currentValue);
                        }
                        // 修改静态参数 务必确保不为0
                        if (topMargin != 0 || bottomMargin != 0) {
                            if (layoutParams != null) {
                                layoutParams.setMargins(layoutParams.leftMargin,
                                        (int) (topMargin * (1 - currentValue)), layoutParams.rightMargin,
                                        (int) (bottomMargin * (1 - currentValue)));
                            }
                        }
                        // The deleted icon's bitmap paint fades over the whole collapse, while its
                        // circle alpha and scale ratio reach 0 at the halfway point.
                        if (mIsHios && mSwipeMenu.isMenuImageType()) {
                            float alphaRatio = currentValue * 2;
                            if (alphaRatio <= 1) {
                                mMenuImageDelPaint.setAlpha((int)
                                        (PAINT_MIN_ALPHA * (1 - currentValue)));
                                mAnimateDelAlpha = (int) (PAINT_MIN_ALPHA * (1 - alphaRatio));
                                mAnimateRatio = 1 - alphaRatio;
                            } else {
                                mMenuImageDelPaint.setAlpha(0);
                                mAnimateDelAlpha = 0;
                                mAnimateRatio = 0;
                            }
                        }
                        float currentHeight = (float) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams vl = getLayoutParams();
                        // 为当前对象reset参数
                        vl.height = (int) currentHeight;
                        // Setting the params requests a new layout, so the parent list reflows as
                        // the row shrinks.
                        setLayoutParams(vl);
                    }
                });
                deleteChangeHeightAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (listener != null && mSwipeMenu != null) {
                            listener.onAnimationEnd(mSwipeMenu.getAdapterPosition());
                        }
                        if (listenerCompat != null && mSwipeMenu != null) {
                            listenerCompat.onAnimationEnd(mSwipeMenu.getAdapterPosition());
                        }
                        // Both end and cancel clear the global and per-instance flags, so touches
                        // work again either way; the row keeps swipe disabled until reuseItem.
                        EXECUTEANIMATION = false;
                        mIsExecuteAnimation = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        if (listener != null && mSwipeMenu != null) {
                            listener.onAnimationEnd(mSwipeMenu.getAdapterPosition());
                        }
                        if (listenerCompat != null && mSwipeMenu != null) {
                            listenerCompat.onAnimationEnd(mSwipeMenu.getAdapterPosition());
                        }
                        EXECUTEANIMATION = false;
                        mIsExecuteAnimation = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                deleteChangeHeightAnimation.setInterpolator(new EaseCubicInterpolator(0.25f, 0, 0, 1));
                deleteChangeHeightAnimation.start();
            }
        });
        // The static flag makes dispatchTouchEvent and onTouchEvent ignore gestures on every
        // instance while the row animates. The cache is cleared so a down on another row does not
        // try to close this one.
        EXECUTEANIMATION = true;
        mIsExecuteAnimation = true;
        isSwipeEnable = false;
        mViewCache = null;
        deleteSpringAnimation.start();
    }

    /**
     * Static and shared by every instance: true from the start of any delete animation until its
     * height collapse ends or is cancelled.
     */
    public static boolean EXECUTEANIMATION = false;

    /**
     * 获取View实例的方法 用完要release置空引用避免内存泄漏
     *
     * @return OSSwipeMenuLayout
     */
    public static OSSwipeMenuLayout getViewCache() {
        return mViewCache;
    }

    /**
     * 用釋放view单例引用
     */
    public static void release() {
        SwipeMenuItem.release();
        if (mViewCache != null) {
            mViewCache = null;
        }
    }

    /**
     * 关闭缓存中View 如果不为空
     */
    public static void closeMenu() {
        if (mViewCache != null) {
            mViewCache.abortScrollerAnimation();
            mViewCache.smoothCloseMenu();
        }
    }

    /**
     * 在单例关闭的时候，停止其滑动动画
     */
    private void abortScrollerAnimation() {
        mScroller.abortAnimation();
    }

    /**
     * Runs on every ACTION_DOWN and on touches while swipe is off. Another open instance is closed
     * only if its swipe is enabled, so a row in its delete animation is left alone; cacheClose
     * lets that instance's close scroll past the usual clamping.
     */
    private void closeCacheView() {
        if (mViewCache != null && mViewCache != this) {
            if (mViewCache.isSwipeEnable) {
                mViewCache.cacheClose = true;
                mViewCache.abortScrollerAnimation();
                mViewCache.smoothCloseMenu();
            }
        }
    }

    @Override
    public boolean isMenuOpen() {
        // Only the side in use is tested; each check below returns false when that side's
        // controller was never created.
        return isLeftSwipe ? isLeftMenuOpen() : isRightMenuOpen();
    }

    @Override
    public boolean isCompleteOpen() {
        return isLeftCompleteOpen() || isRightMenuOpen();
    }

    @Override
    public boolean isLeftMenuOpen() {
        return mSwipeLeftHorizontal != null && mSwipeLeftHorizontal.isMenuOpen(getScrollX());
    }

    @Override
    public boolean isLeftCompleteOpen() {
        return mSwipeLeftHorizontal != null && !mSwipeLeftHorizontal.isCompleteClose(getScrollX());
    }

    @Override
    public boolean isRightMenuOpen() {
        return mSwipeRightHorizontal != null && mSwipeRightHorizontal.isMenuOpen(getScrollX());
    }

    @Override
    public boolean isRightCompleteOpen() {
        return mSwipeRightHorizontal != null && !mSwipeRightHorizontal.isCompleteClose(getScrollX());
    }

    @Override
    public boolean isMenuOpenNotEqual() {
        return isLeftMenuOpenNotEqual() || isRightMenuOpenNotEqual();
    }

    @Override
    public boolean isLeftMenuOpenNotEqual() {
        return mSwipeLeftHorizontal != null && mSwipeLeftHorizontal.isMenuOpenNotEqual(getScrollX());
    }

    @Override
    public boolean isRightMenuOpenNotEqual() {
        return mSwipeRightHorizontal != null && mSwipeRightHorizontal.isMenuOpenNotEqual(getScrollX());
    }

    @Override
    public void scrollBy(int scrollX, int scrollY) {
        deltaX = scrollX;
        scrollTo(getScrollX() + scrollX, scrollY);
    }

    @Override
    public void scrollTo(int scrollX, int scrollY) {
        if (mSwipeMenu.getMenuItems().isEmpty()) {
            return;
        }
        if (mIsExecuteAnimation) {
            super.scrollTo(scrollX, scrollY);
            return;
        }
        if (cacheClose) {
            super.scrollTo(scrollX, scrollY);
            return;
        }
        // 计算横向水平唯一坐标
        int nextX = getScrollX() + deltaX;
        boolean beyondRight = isLeftSwipe ? nextX > mMaxScroll : nextX < mMinScroll;
        boolean beyondLeft = isLeftSwipe ? nextX < mMinScroll : nextX > mMaxScroll;
        if (mScroller.isSpringing()) {
            super.scrollTo(scrollX, scrollY);
        } else if (beyondLeft) {
            int scroll = isLeftSwipe ? mMinScroll : mMaxScroll;
            dampedOverScroll(nextX - scroll);
        } else if (!beyondRight) {
            super.scrollTo(scrollX, scrollY);
        } else {
            int scroll = isLeftSwipe ? mMaxScroll : mMinScroll;
            dampedOverScroll(nextX - scroll);
        }
        deltaX = 0;
    }

    @Override
    public void smoothOpenMenu() {
        smoothOpenMenu(mScrollerDuration);
    }

    @Override
    public void smoothOpenRightMenu() {
        smoothOpenRightMenu(mScrollerDuration);
    }

    /**
     * Switches the current controller to the right side before opening; it does nothing if that
     * side was never created.
     */
    @Override
    public void smoothOpenRightMenu(int duration) {
        if (mSwipeRightHorizontal != null) {
            mSwipeCurrentHorizontal = mSwipeRightHorizontal;
            smoothOpenMenu(duration);
        }
    }

    @Override
    public void smoothOpenLeftMenu() {
        smoothOpenLeftMenu(mScrollerDuration);
    }

    @Override
    public void smoothOpenLeftMenu(int duration) {
        if (mSwipeLeftHorizontal != null) {
            mSwipeCurrentHorizontal = mSwipeLeftHorizontal;
            smoothOpenMenu(duration);
        }
    }

    @Override
    public void smoothCloseLeftMenu() {
        if (mSwipeLeftHorizontal != null) {
            mSwipeCurrentHorizontal = mSwipeLeftHorizontal;
            smoothCloseMenu();
        }
    }

    @Override
    public void smoothCloseRightMenu() {
        if (mSwipeRightHorizontal != null) {
            mSwipeCurrentHorizontal = mSwipeRightHorizontal;
            smoothCloseMenu();
        }
    }

    @Override
    public void smoothCloseMenu() {
        smoothCloseMenu(mScrollerDuration);
    }

    /**
     * Re-enables long click on the content and always clears the static cache, even when no
     * controller exists.
     */
    @Override
    public void smoothCloseMenu(int duration) {
        if (mContentView != null) {
            mContentView.setLongClickable(true);
        }
        if (mSwipeCurrentHorizontal != null) {
            mSwipeCurrentHorizontal.autoCloseMenu(mScroller, getScrollX(), duration);
            invalidate();
        }
        mViewCache = null;
    }

    /**
     * Mirror of smoothOpenMenuFling: if the fling would stop before the closed position, a timed
     * close replaces it.
     */
    public void smoothCloseMenuFling(int velocityX) {
        if (mContentView != null) {
            mContentView.setLongClickable(true);
        }
        if (mSwipeCurrentHorizontal != null) {
            mSwipeCurrentHorizontal.autoCloseMenuFling(mScroller, getScrollX(), -velocityX, mMinScroll, mMaxScroll,
                    Math.round(getWidth() * 0.5f * 0.3f));
            if (isLeftSwipe ? mScroller.getFinalPos() > mMinScroll : mScroller.getFinalPos() < mMaxScroll) {
                smoothCloseMenu();
            }
            invalidate();
        }
        mViewCache = null;
    }

    /**
     * The creator must not be null. Items are rebuilt from scratch and their total width cached.
     * mLimit, half the first item's width, is the release threshold: with a 160 px first item, a
     * release at |scrollX| 100 opens and one at 60 closes. With no items, mLimit keeps its old
     * value.
     */
    public void setMenuCreator(SwipeMenuCreator creator) {
        this.mSwipeMenuCreator = creator;
        mSwipeMenu.getMenuItems().clear();
        mSwipeMenuCreator.onCreateMenu(mSwipeMenu, mSwipeMenu);
        mMenuContentWidth = mSwipeMenu.getMenuTotalWidth();
        if (mSwipeMenu.getMenuItems().size() > 0) {
            mLimit = mSwipeMenu.getMenuItems().get(0).getWidth() / 2;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int left = 0 + getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }
            int topVal = getPaddingTop();
            if (i == 0) {
                childView.layout(left, topVal, left + childView.getMeasuredWidth(),
                        topVal + childView.getMeasuredHeight());
                left += childView.getMeasuredWidth();
            }
        }
        updateMinAndMaxScrollX();
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        Logger.log(TAG, "dispatchHoverEvent: isMenuOpen() = " + isMenuOpen() + " event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE = " + (event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE) + " event.getSource() = " + event.getSource() + " event.getToolType(0) = " + event.getToolType(0) + " InputDevice.SOURCE_MOUSE = " + InputDevice.SOURCE_MOUSE + " MotionEvent.TOOL_TYPE_MOUSE = " + MotionEvent.TOOL_TYPE_MOUSE);
        if (!isMouseEvent(event) && isMenuOpen()) {
            if (getClickMenuItemIndex(event) != -1) {
                int action = event.getAction();
                switchMotionEventType(event);
                dispatchTouchEvent(event);
                event.setAction(action);
            } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                isTouching = false;
            }
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * Return false to prevent the long click while the menu is scrolled open.
     *
     * @return whether the long click was performed.
     */
    @Override
    public boolean performLongClick() {
        // Blocks long click while the menu is scrolled more than the touch slop in either
        // direction.
        if (Math.abs(getScrollX()) > mScaleTouchSlop) {
            return false;
        }
        return super.performLongClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setClickable(true);
        int width = 0;
        mHeight = 0;
        if (getChildCount() > 0) {
            final View child = getChildAt(0);
            child.setClickable(true);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                mHeight = Math.max(mHeight, child.getMeasuredHeight());
                mContentView = child;
                width = child.getMeasuredWidth();
            }
        }
        if (mIsExecuteAnimation) {
            setMeasuredDimension(width, getLayoutParams().height);
        } else {
            setMeasuredDimension(getPaddingLeft() + getPaddingRight() + width,
                    mHeight + getPaddingTop() + getPaddingBottom());
        }
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the children are inflated, so the first child exists for the content clip;
        // corners are applied only in Hios mode with auto-clip on.
        super.onFinishInflate();
        // 内部decorate
        if (mIsHios && mAutoClipCorner) {
            decorateOutlineRoundCorner(mCurrentOutlineCorner);
            decorateContentRoundCorner(mCurrentOutlineCorner);
        }
    }

    /**
     * Pointer id of the last move handled; when a move comes from a different pointer, mLastP is
     * reset to that pointer's position so the scroll does not jump between fingers.
     */
    private int currentPointerId;

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        Logger.log(TAG, "onHoverEvent: isMenuOpen() = " + isMenuOpen() + " event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE = " + (event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE) + " event.getSource() = " + event.getSource() + " InputDevice.SOURCE_MOUSE = " + InputDevice.SOURCE_MOUSE);
        if (!isMouseEvent(event) && isMenuOpen()) {
            if (getClickMenuItemIndex(event) != -1) {
                switchMotionEventType(event);
                return onTouchEvent(event);
            }
        }

        return super.onHoverEvent(event);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        Logger.log(TAG, "onInterceptHoverEvent: isMenuOpen() = " + isMenuOpen() + " event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE = " + (event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE) + " event.getSource() = " + event.getSource() + " event.getToolType(0) = " + event.getToolType(0) + " InputDevice.SOURCE_MOUSE = " + InputDevice.SOURCE_MOUSE + " MotionEvent.TOOL_TYPE_MOUSE = " + MotionEvent.TOOL_TYPE_MOUSE);
        if (!isMouseEvent(event) && isMenuOpen()) {
            if (getClickMenuItemIndex(event) != -1) {
                switchMotionEventType(event);
                return onInterceptTouchEvent(event);
            }
        }
        return super.onInterceptHoverEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isSwipeEnable) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 菜单已展开时拦截内容区域的点击
                    if (isLeftSwipe) {
                        if (getScrollX() > mScaleTouchSlop && ev.getX() < getWidth() - getScrollX()) {
                            return true;
                        }
                    } else if (-getScrollX() > mScaleTouchSlop && ev.getX() > -getScrollX()) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (ev.getRawX() - mFirstP.x);
                    int dy = (int) (ev.getRawY() - mFirstP.y);
                    // 横向滑动超过阈值时拦截
                    if (Math.abs(ev.getRawX() - mFirstP.x) > mScaleTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        // Restarting mLastP here makes the first move in onTouchEvent scroll only
                        // by the travel after interception, not by the whole slop.
                        mLastP.set(ev.getRawX(), ev.getRawY());
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private static boolean isMouseEvent(MotionEvent event) {
        // Only the first pointer's tool type is checked.
        return event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE;
    }

    /**
     * Map hover actions to the matching touch actions.
     *
     * @param event the event to change in place.
     */
    public void switchMotionEventType(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                event.setAction(MotionEvent.ACTION_CANCEL);
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                event.setAction(MotionEvent.ACTION_MOVE);
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                event.setAction(MotionEvent.ACTION_DOWN);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                event.setAction(MotionEvent.ACTION_UP);
                break;
            default:
                break;
        }
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void acquireVelocityTracker(final MotionEvent event) {
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isSwipeEnable && !EXECUTEANIMATION) {
            //控制是否可以左滑
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                if (ev.getPointerId(ev.getActionIndex()) != currentPointerId) {
                    currentPointerId = ev.getPointerId(ev.getActionIndex());
                    mLastP.set(ev.getRawX(), ev.getRawY());
                }
                //判断用户已发生滑动（再次对外提供不滑动回弹功能 利用该标志位）
                hasConsume = true;
                float dis = mLastP.x - ev.getRawX();
                if (Math.abs(dis) > 10 || Math.abs(getScrollX()) > 10) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (Math.abs(dis) > mScaleTouchSlop) {
                    isUnMoved = false;
                }
                scrollBy((int) (dis), 0);
                mLastP.set(ev.getRawX(), ev.getRawY());
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSwipeEnable && !mSwipeMenu.getMenuItems().isEmpty() && !EXECUTEANIMATION) {
            //加速度获取
            acquireVelocityTracker(ev);
            final VelocityTracker verTracker = mVelocityTracker;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A gesture already active on any instance makes this row refuse the new down,
                    // so two rows cannot be dragged at once.
                    if (isTouching) {
                        return false;
                    }
                    isTouching = true;
                    isUserSwiped = false;
                    //每次ACTION_DOWN记录状态
                    isUnMoved = true;
                    //中止动画
                    if (!mScroller.isFinished()) {
                        abortScrollerAnimation();
                    }
                    //收回已展开的其他菜单
                    resetOverScrollParams();
                    closeCacheView();
                    mLastP.set(ev.getRawX(), ev.getRawY());
                    mFirstP.set(ev.getRawX(), ev.getRawY());
                    mFirstPNormal.set(ev.getX(), ev.getY());
                    // 还要记录pointerId
                    mPointerId = ev.getPointerId(0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (!mScroller.isFinished()) {
                        abortScrollerAnimation();
                    }

                    // A tap (travel under the slop) on an open menu reports the item's stored
                    // position and its index in the list; the listener's view argument is always
                    // null here.
                    if (ev.getAction() == MotionEvent.ACTION_UP && mSwipeCurrentHorizontal.isMenuOpen(getScrollX())) {
                        //处理滑动菜单点击
                        if (Math.abs(ev.getX() - mFirstPNormal.x) < mScaleTouchSlop) {
                            int position = getClickMenuItemIndex(ev);
                            availableClick = position >= 0 && position < mSwipeMenu.getMenuItems().size();
                            if (mOnMenuItemClickListener != null && position >= 0
                                    && position < mSwipeMenu.getMenuItems().size()) {
                                mOnMenuItemClickListener.onMenuItemClickListener(null, mSwipeMenu.getMenuItems().get(position).getPosition(), position);
                            }
                        }
                    }
                    if (Math.abs(ev.getRawX() - mFirstP.x) > mScaleTouchSlop) {
                        isUserSwiped = true;
                    }
                    // Without a real drag, the outcome depends on position only: a row scrolled
                    // past closed the wrong way springs back, a nearly closed row closes, a tap on
                    // visible content closes, and a release elsewhere that hit no item opens or
                    // closes by mLimit. The right-side branch mirrors this with negated scroll.
                    if (!(hasConsume && isUserSwiped)) {
                        if (isLeftSwipe) {
                            if (getScrollX() <= mScaleTouchSlop) {
                                if (-getScrollX() > mScaleTouchSlop) {
                                    mScroller.springBack(getScrollX(), mMinScroll, mMaxScroll);
                                    invalidate();
                                } else {
                                    smoothCloseMenu();
                                }
                            } else {
                                if (ev.getX() < getWidth() - getScrollX()) {
                                    smoothCloseMenu();
                                } else if (!availableClick) {
                                    dependOnLimitShowOrHideMenu(mScrollerDuration);
                                }
                            }
                        } else {
                            if (-getScrollX() <= mScaleTouchSlop) {
                                if (getScrollX() > mScaleTouchSlop) {
                                    mScroller.springBack(getScrollX(), mMinScroll, mMaxScroll);
                                    invalidate();
                                } else {
                                    smoothCloseMenu();
                                }
                            } else {
                                if (ev.getX() > -getScrollX()) {
                                    smoothCloseMenu();
                                } else if (!availableClick) {
                                    dependOnLimitShowOrHideMenu(mScrollerDuration);
                                }
                            }
                        }
                    } else {
                        // Velocity in pixels per second, capped at the system's maximum fling
                        // speed.
                        mVelocityTracker.computeCurrentVelocity(1000, mScaledMaximumFlingVelocity);
                        int initialVelocityX = (int) verTracker.getXVelocity(mPointerId);
                        // 速度朝向关闭菜单的方向时为0
                        int temp = (isLeftSwipe ? initialVelocityX > 0 : initialVelocityX < 0) ? 0 : 1;
                        int scrollX = getScrollX();

                        // 位置未超过菜单宽度 或者快速滑动且位于菜单范围内部
                        if ((scrollX < mMaxScroll || (isLeftSwipe ? temp == 0
                                : temp != 0 && shouldFlingForVelocity(initialVelocityX)))
                                && (scrollX > mMinScroll || temp != 0
                                && shouldFlingForVelocity(initialVelocityX))) {
                            // Finger moving left: for left swipe a fast release flings open and a
                            // slow one opens on a timed scroll; for right swipe a fast release
                            // flings closed and a slow one opens or closes by mLimit. Positive
                            // velocity below mirrors this, and zero velocity uses mLimit.
                            if (initialVelocityX < 0) {
                                if (isLeftSwipe) {
                                    // 根据滑动速度选择回弹方式
                                    if (shouldFlingForVelocity(initialVelocityX)) {
                                        smoothOpenMenuFling(initialVelocityX);
                                    } else {
                                        // 自定位方式
                                        smoothOpenMenu(getSwipeDuration(ev, initialVelocityX));
                                    }
                                } else {
                                    if (!shouldFlingForVelocity(initialVelocityX)) {
                                        if (-getScrollX() > mLimit) {
                                            smoothOpenMenu();
                                        } else {
                                            smoothCloseMenu(
                                                    getSwipeDuration(ev, initialVelocityX));
                                        }
                                    } else {
                                        smoothCloseMenuFling(initialVelocityX);
                                    }
                                }
                            } else if (initialVelocityX > 0) {
                                if (isLeftSwipe) {
                                    if (!shouldFlingForVelocity(initialVelocityX)) {
                                        if (getScrollX() > mLimit) {
                                            smoothOpenMenu();
                                        } else {
                                            smoothCloseMenu(
                                                    getSwipeDuration(ev,
                                                            initialVelocityX));
                                        }
                                    } else {
                                        smoothCloseMenuFling(initialVelocityX);
                                    }
                                } else {
                                    if (shouldFlingForVelocity(initialVelocityX)) {
                                        smoothOpenMenuFling(initialVelocityX);
                                    } else {
                                        smoothOpenMenu(getSwipeDuration(ev, initialVelocityX));
                                    }
                                }
                            } else {
                                dependOnLimitShowOrHideMenu(getSwipeDuration(ev,
                                        initialVelocityX));
                            }
                        } else {
                            mViewCache = this;
                            mScroller.springBack(scrollX, mMinScroll, mMaxScroll);
                            // 刷新界面
                            invalidate();
                        }
                    }
                    // Cleanup runs for both release and cancel, so every gesture ends with the
                    // tracker recycled and the shared touch flag free.
                    releaseVelocityTracker();
                    isTouching = false;
                    hasConsume = false;
                    availableClick = false;
                    break;
            }
            return super.dispatchTouchEvent(ev);
        } else {
            isTouching = false;
            closeCacheView();
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Compares the magnitude only, so one threshold serves both directions.
     */
    protected boolean shouldFlingForVelocity(int velocityX) {
        return Math.abs(velocityX) > mFlingThresholdVelocity;
    }

    /**
     * Uses |scrollX|, so the same mLimit test serves both sides: with mLimit 80, scrolls of 100 or
     * -100 open and 60 closes.
     */
    private void dependOnLimitShowOrHideMenu(int duration) {
        if (Math.abs(getScrollX()) > mLimit) {
            smoothOpenMenu(duration);
        } else {
            smoothCloseMenu(duration);
        }
    }

    private void resetOverScrollParams() {
        overScrollAmount = 0;
        cacheClose = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        System.currentTimeMillis();
        super.onDraw(canvas);
        if (mSwipeMenu != null && mSwipeMenu.getMenuItems().size() > 0) {
            canvas.save();
            int scrollX = getScrollX();
            boolean dispatchDraw = isLeftSwipe ? scrollX > 0 : scrollX < 0;
            if (dispatchDraw && !mIsExecuteAnimation) {
                int count = mSwipeMenu.getMenuItems().size();
                float width = Math.abs(scrollX / (count * 1f));
                for (int i = 0; i < count; i++) {
                    float left = i * width + (isLeftSwipe ? getMeasuredWidth() : 0);

                    SwipeMenuItem item = mSwipeMenu.getMenuItems().get(i);
                    final boolean isEmpty = TextUtils.isEmpty(item.getText());
                    Drawable background = item.getBackground();
                    Drawable circleBackground = item.getCircleBackground();
                    if (isLeftSwipe) {
                        // Hios icons keep their own width and edge positions until the reveal
                        // passes the menu's total width; past it, the getHiosSpaceRatio share of
                        // the extra width becomes spacing split on both sides and the rest widens
                        // the slots.
                        if (mIsHios && isEmpty) {
                            float right;
                            if (scrollX < mSwipeMenu.getMenuTotalWidth()) {
                                width = item.getWidth();
                                right = getMeasuredWidth() + scrollX - mSwipeMenu.getEdgeDistanceHios(i);
                            } else {
                                width = (Math.abs(scrollX) - mSwipeMenu.getMenuPadding() * 2
                                        - (Math.abs(scrollX) - mSwipeMenu.getMenuTotalWidth())
                                        * mSwipeMenu.getHiosSpaceRatio()) / (count * 1f);
                                right = getMeasuredWidth() + i * width + mSwipeMenu.getMenuPadding()
                                        + (Math.abs(scrollX) - mSwipeMenu.getMenuTotalWidth())
                                        * mSwipeMenu.getHiosSpaceRatio() / 2;
                            }
                            drawLeftImgHios(canvas, count, i, right, item, circleBackground, width);
                        } else {
                            drawLeftBg(canvas, scrollX, count, width, i, left, background, isEmpty);
                            if (isEmpty) {
                                drawLeftImg(canvas, count, i, left, item, circleBackground);
                            } else {
                                drawLeftText(canvas, left, item);
                            }
                        }
                    } else {
                        if (mIsHios && isEmpty) {
                            if (-scrollX < mSwipeMenu.getMenuTotalWidth()) {
                                width = item.getWidth();
                            } else {
                                width = (Math.abs(scrollX) - mSwipeMenu.getMenuPadding() * 2
                                        - (Math.abs(scrollX) - mSwipeMenu.getMenuTotalWidth())
                                        * mSwipeMenu.getHiosSpaceRatio()) / (count * 1f);
                            }
                            drawRightImgHios(canvas, count, i, left, item, circleBackground, width);
                        } else {
                            drawRightBg(canvas, scrollX, count, width, i, left, background, isEmpty);
                            if (isEmpty) {
                                drawRightImg(canvas, count, i, left, item, circleBackground);
                            } else {
                                drawRightText(canvas, left, item);
                            }
                        }
                    }
                }
            }
            // During the delete animation slots have a fixed width (total width / count) and only
            // the last slot follows the scroll; Hios icons get no rectangle background.
            if (mIsExecuteAnimation) {
                int count = mSwipeMenu.getMenuItems().size();
                float width = (float) mSwipeMenu.getMenuTotalWidth() / mSwipeMenu.getMenuItems().size();
                for (int i = 0; i < count; i++) {
                    float left = i * width + (isLeftSwipe ? getMeasuredWidth() : 0);
                    SwipeMenuItem item = mSwipeMenu.getMenuItems().get(i);
                    boolean isEmpty = TextUtils.isEmpty(item.getText());

                    Drawable background = item.getBackground();
                    Drawable circleBackground = item.getCircleBackground();
                    if (isLeftSwipe) {
                        if (!mIsHios || !isEmpty) {
                            drawLeftBgAni(canvas, scrollX, count, width, i, left, background, isEmpty);
                        }
                        if (isEmpty) {
                            drawLeftImgAni(canvas, count, i, left, item, circleBackground);
                        } else {
                            drawLeftTextAni(canvas, scrollX, count, width, i, left, item);
                        }
                    } else {
                        if (!mIsHios || !isEmpty) {
                            drawRightBgAni(canvas, scrollX, count, width, i, left, background, isEmpty);
                        }
                        if (isEmpty) {
                            drawRightImgAni(canvas, count, i, left, item, circleBackground, width);
                        } else {
                            drawRightTextAni(canvas, scrollX, count, width, i, left, item);
                        }
                    }
                }
            }
            canvas.restore();
        }
    }

    /**
     * Centres the icon in a slot of the given width starting at left, which onDraw passes as the
     * computed Hios position, with the same circle rules as drawLeftImg.
     */
    private void drawLeftImgHios(Canvas canvas, int count, int i, float left, SwipeMenuItem item, Drawable circleBackground, float width) {
        int height = item.getImage().getHeight();
        int ww = item.getImage().getWidth();
        float dx = left + (width - ww) / 2f;
        float dy = (mHeight - height) / 2f;
        if (circleBackground != null || mIsHios) {
            if (circleBackground != null) {
                mMenuPaint.setColor(((ColorDrawable) circleBackground).getColor());
            } else {
                if (i == count - 1) {
                    mMenuPaint.setColor(mCircleDeleteDefBgColor);
                } else {
                    mMenuPaint.setColor(mCircleDefBgColor);
                }
            }
            canvas.drawCircle(dx + ww / 2f, dy + height / 2f, mSwipeMenu.getHiosCircleRadius(), mMenuPaint);
        }
        canvas.drawBitmap(item.getImage(), dx, (mHeight - height) / 2f, mMenuImagePaint);
    }

    /**
     * While the reveal is under the total menu width, positions come from getEdgeDistanceHios,
     * shifted by the scroll; past it, slots are laid out from the left edge with padding plus half
     * of the extra spacing, as in onDraw.
     */
    private void drawRightImgHios(Canvas canvas, int count, int i, float left, SwipeMenuItem item, Drawable circleBackground, float width) {
        int height = item.getImage().getHeight();
        int ww = item.getImage().getWidth();
        float right;
        float offset;
        if (-getScrollX() < mSwipeMenu.getMenuTotalWidth()) {
            right = mSwipeMenu.getEdgeDistanceHios(i) - item.getWidth();
            offset = getScrollX();
        } else {
            right = getScrollX() + (count - i) * width - width + mSwipeMenu.getMenuPadding();
            offset = (Math.abs(getScrollX()) - mSwipeMenu.getMenuTotalWidth()) * mSwipeMenu.getHiosSpaceRatio() / 2f;
        }
        float dx = right + offset + (width - ww) / 2f;
        float dy = (mHeight - height) / 2f;
        if (circleBackground != null || mIsHios) {
            if (circleBackground != null) {
                mMenuPaint.setColor(((ColorDrawable) circleBackground).getColor());
            } else if (i == count - 1) {
                mMenuPaint.setColor(mCircleDeleteDefBgColor);
            } else {
                mMenuPaint.setColor(mCircleDefBgColor);
            }
            canvas.drawCircle(dx + ww / 2f, dy + height / 2f, mSwipeMenu.getHiosCircleRadius(), mMenuPaint);
        }
        canvas.drawBitmap(item.getImage(), dx, dy, mMenuImagePaint);
    }

    private void drawLeftBgHios(Canvas canvas, int scrollX, int count, float width, int j, float left, Drawable background, boolean isEmpty) {
        if (background != null) {
            mMenuPaint.setColor(((ColorDrawable) background).getColor());
        } else if (background == null && mIsHios) {
            mMenuPaint.setColor(Color.TRANSPARENT);
        }
        float rightSide;
        if (j == count - 1) {
            if (background == null && !(mIsHios && isEmpty)) {
                mMenuPaint.setColor(mDeleteMenuDefBgColor);
            }
            rightSide = scrollX + getMeasuredWidth();
        } else {
            if (background == null && !(mIsHios && isEmpty)) {
                mMenuPaint.setColor(mNormalMenuDefBgColor);
            }
            rightSide = left + width;
        }
        canvas.drawRect
                (left,
                        0,
                        rightSide,
                        mHeight,
                        mMenuPaint);
    }

    private void drawRightBgHios(Canvas canvas, int scrollX, int count, float width, int j, float left, Drawable background, boolean isEmpty) {
        if (background != null) {
            mMenuPaint.setColor(((ColorDrawable) background).getColor());
        } else if (background == null && mIsHios && isEmpty) {
            mMenuPaint.setColor(Color.TRANSPARENT);
        }
        float leftSide;
        float rightSide;
        if (j == count - 1) {
            if (background == null && !(mIsHios && isEmpty)) {
                mMenuPaint.setColor(mDeleteMenuDefBgColor);
            }
            leftSide = scrollX;
            rightSide = leftSide + width;
        } else {
            if (background == null && !(mIsHios && isEmpty)) {
                mMenuPaint.setColor(mNormalMenuDefBgColor);
            }
            leftSide = -(left + width);
            rightSide = -left;
        }
        canvas.drawRect(leftSide,
                0,
                rightSide,
                mHeight,
                mMenuPaint);
    }

    public interface OnMenuItemClickListener {
        /**
         * called when menu item is clicked
         *
         * @param view       view which is clicked
         * @param position   position of the clicked menu item
         * @param adapterPos index of the clicked menu item
         */
        void onMenuItemClickListener(View view, int position, int adapterPos);
    }

    /**
     * Set the menu item click listener callback.
     *
     * @param onMenuItemClickListener on menu item click listener.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Left swipe gives [0, menu width], right swipe gives [-menu width, 0]; for example a 480 px
     * menu gives [0, 480] or [-480, 0].
     */
    protected void updateMinAndMaxScrollX() {
        mMinScroll = isLeftSwipe ? computeMinScroll() : -computeMaxScroll();
        mMaxScroll = isLeftSwipe ? computeMaxScroll() : computeMinScroll();
    }

    /**
     * Stops whichever delete phase is running; cancelling the height phase runs its cancel
     * handler, which reports the adapter position and clears both animation flags.
     */
    public void resetAnimation() {
        if (deleteSpringAnimation != null && deleteSpringAnimation.isRunning()) {
            deleteSpringAnimation.cancel();
        }
        if (deleteChangeHeightAnimation != null && deleteChangeHeightAnimation.isRunning()) {
            deleteChangeHeightAnimation.cancel();
        }
    }

    /**
     * To recover the scroll and redo some animation effects.
     *
     * @param viewHolder Reuse the view holder.
     */
    public void reuseItem(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        viewHolder.setIsRecyclable(true);
        viewHolder.itemView.scrollTo(0, 0);
        isSwipeEnable = true;
        mMenuImageDelPaint.setAlpha(255);
        mMenuImagePaint.setAlpha(255);
        mAnimateDelAlpha = 255;
        mAnimateAlpha = 255;
        mAnimateRatio = 1.0f;
    }

}
