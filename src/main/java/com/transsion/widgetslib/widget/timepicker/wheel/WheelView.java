/*
 * Draws text rows around a centre line and turns touch into a pixel offset, mScrollY. Finger moves
 * go through scrollToPosition, which clamps or wraps the offset, updates the selected row and
 * notifies the listener. A release starts a snap animation in the Scroller, and computeScroll
 * replays it frame by frame through the same method. onScrollFinished ends every settle: it folds
 * a cyclic offset back into the first lap, returns to idle and reports the selection. Item text
 * can be raw values, zero-padded numbers or month-and-day labels.
 */
package com.transsion.widgetslib.widget.timepicker.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Vertical wheel picker of the date/time picker: shows {@link #setVisibleItems(int)} rows around
 * the selected item, scrolls and flings with the finger and settles on an item. A cyclic wheel
 * wraps around its ends. Listeners hear the item changes, the scroll offset, the scroll state and
 * the final selection.
 */
public class WheelView extends View {
    /**
     * States passed to onWheelScrollStateChanged: DRAGGING once the finger passes the touch slop,
     * SCROLLING while a snap or fling animation runs, and IDLE once settled.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;
    /**
     * Length in milliseconds of every snap, flings included, because fling only uses the Scroller
     * to pick the target row.
     */
    private static final int SNAP_DURATION = 250;
    /** how far (in items) a wheel without cyclic scrolling may be pulled past its ends */
    private static final float MAX_PULL_ITEMS = 0.5f;

    /** true while a finger is on the wheel */
    public boolean mIsTouchStatus;

    private final List<Object> mData = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private OnWheelChangedListener mListener;
    private int mVisibleItems = 5;
    private boolean mCyclic;
    private boolean mNeedMaxPullLimit;
    /**
     * Index of the centred row, kept between 0 and size minus 1, or 0 when there is no data.
     */
    private int mSelectedPosition;
    private int mScrollState = SCROLL_STATE_IDLE;
    /** scroll position in pixels: item i is centred at i * itemHeight */
    private float mScrollY;
    private float mLastTouchY;
    private float mDownY;
    private boolean mDragging;
    private boolean mSoundEffect;
    private int mSoundEffectResource;
    private SoundPool mSoundPool;
    private int mSoundId;
    private boolean mHourWheel;
    private boolean mMinuteWheel;
    private boolean mAmPmWheel;
    private boolean m24HoursFormat;
    private Calendar mYearDaysCalendar;
    private List<String> mMonthList;
    private int mTextSecondColor = 0xFF9E9E9E;
    private int mTextSelectColor = 0xFF212121;
    private int mWheelBackgroundColor;
    private final float mTextSize;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One Scroller serves both the fling target computation and the fixed-length snap, and its
        // easing shapes every snap.
        mScroller = new Scroller(context, new EaseCubicInterpolator(0.25f, 0.1f, 0.25f, 1f));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // 18sp in pixels, so it follows density and font scale; row height and view width derive
        // from it.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<?> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Keeps the selection inside the new data: selection 30 with 28 items becomes 27, and
        // empty data gives 0. The listener is not told.
        if (mSelectedPosition >= mData.size()) {
            mSelectedPosition = Math.max(0, mData.size() - 1);
        }
        mScroller.forceFinished(true);
        mScrollY = mSelectedPosition * getItemHeight();
        invalidate();
    }

    public List<Object> getData() {
        return mData;
    }

    public void setVisibleItems(int visibleItems) {
        // At least one row, so getItemHeight never divides by zero. requestLayout is called
        // because onMeasure's wanted height scales with this count.
        mVisibleItems = Math.max(1, visibleItems);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setNeedMaxPullLimit(boolean needMaxPullLimit) {
        mNeedMaxPullLimit = needMaxPullLimit;
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public void setSelectedItemPosition(int position) {
        if (mData.isEmpty()) {
            mSelectedPosition = 0;
            return;
        }
        position = Math.max(0, Math.min(mData.size() - 1, position));
        mScroller.forceFinished(true);
        mSelectedPosition = position;
        mScrollY = position * getItemHeight();
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        mListener = listener;
    }

    public void setSoundEffect(boolean soundEffect) {
        mSoundEffect = soundEffect;
    }

    public void setSoundEffectResource(int resId) {
        mSoundEffectResource = resId;
        // Dropping the pool makes playItemSound build a new one and load the new resource on the
        // next tick.
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    /**
     * Makes the items days of the calendar's year (1 = 1 January); with a month list they are
     * shown as "month day".
     */
    public void setYearDays(Calendar calendar, boolean yearDays) {
        // A clone, so later changes to the caller's calendar do not change the labels; false or
        // null turns the labels off.
        mYearDaysCalendar = yearDays && calendar != null ? (Calendar) calendar.clone() : null;
        invalidate();
    }

    public void setMonthList(List<String> monthList) {
        mMonthList = monthList;
        invalidate();
    }

    public void setHourWheel(boolean hourWheel) {
        mHourWheel = hourWheel;
        invalidate();
    }

    public void set24HoursFormat(boolean is24HoursFormat) {
        m24HoursFormat = is24HoursFormat;
        invalidate();
    }

    public void setMinuteWheel(boolean minuteWheel) {
        mMinuteWheel = minuteWheel;
        invalidate();
    }

    public void setAmPmWheel(boolean amPmWheel) {
        mAmPmWheel = amPmWheel;
        invalidate();
    }

    public void setWheelBackgroundColor(int color) {
        mWheelBackgroundColor = color;
        invalidate();
    }

    public void setTextSecondColor(int color) {
        mTextSecondColor = color;
        invalidate();
    }

    public void setTextSelectColor(int color) {
        mTextSelectColor = color;
        invalidate();
    }

    /**
     * @return the text shown for the item at position
     */
    public String getItemText(int position) {
        if (position < 0 || position >= mData.size()) {
            return "";
        }
        Object item = mData.get(position);
        // Example: item 32 is 1 February, month index 1, giving the list's second entry followed
        // by " 1". Without a list, or with a too-short one, the month shows as its number, here "2
        // 1".
        if (mYearDaysCalendar != null && item instanceof Integer) {
            Calendar day = (Calendar) mYearDaysCalendar.clone();
            day.set(Calendar.DAY_OF_YEAR, (Integer) item);
            int month = day.get(Calendar.MONTH);
            String monthText = mMonthList != null && month < mMonthList.size()
                    ? mMonthList.get(month) : String.valueOf(month + 1);
            return monthText + " " + day.get(Calendar.DAY_OF_MONTH);
        }
        // Minutes and 24-hour hours are padded to two digits, 5 becoming "05"; 12-hour hours and
        // other values use their plain string.
        if (item instanceof Integer && (mMinuteWheel || (mHourWheel && m24HoursFormat))) {
            return String.format(Locale.getDefault(), "%02d", (Integer) item);
        }
        return String.valueOf(item);
    }

    private int getItemHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the height is 0, so the row falls back to 2.5 text sizes, as onMeasure
        // asks. After layout the content height is split evenly: 452 px over 5 rows gives 90 px, 2
        // px unused.
        if (height <= 0) {
            return (int) (mTextSize * 2.5f);
        }
        return Math.max(1, height / mVisibleItems);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 2.5 text sizes per visible row plus padding, so 36 px text and 5 rows give 450
        // px; resolveSize lets an exact or at-most parent spec override it.
        int wantedHeight = (int) (mTextSize * 2.5f) * mVisibleItems + getPaddingTop() + getPaddingBottom();
        int wantedWidth = (int) (mTextSize * 4) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The row height changes with the view height, so the offset is rebuilt from the selection
        // to keep the same row centred.
        mScrollY = mSelectedPosition * getItemHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mWheelBackgroundColor != 0) {
            canvas.drawColor(mWheelBackgroundColor);
        }
        int count = mData.size();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // base is the row nearest the centre; half adds one row beyond the visible half on each
        // side so rows sliding in are drawn. With 5 rows and base 2, rows -1 to 5 are drawn.
        int base = Math.round(mScrollY / itemHeight);
        int half = mVisibleItems / 2 + 1;
        for (int i = base - half; i <= base + half; i++) {
            int index = i;
            if (mCyclic) {
                // Double modulo maps any row number into range; with 12 items, row -1 gives 11, so
                // the last items show above the first.
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            float itemCenter = centerY + i * itemHeight - mScrollY;
            float distance = Math.abs(itemCenter - centerY) / itemHeight;
            // Each row of distance shrinks the text by 12% and fades it by 25%, with floors of 70%
            // size and 30% alpha; one row away gives scale 0.88 and alpha 191. setAlpha must
            // follow setColor, which also sets alpha.
            float scale = Math.max(0.7f, 1f - 0.12f * distance);
            mPaint.setTextSize(mTextSize * scale);
            mPaint.setColor(distance < 0.5f ? mTextSelectColor : mTextSecondColor);
            mPaint.setAlpha((int) (255 * Math.max(0.3f, 1f - 0.25f * distance)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Ascent is negative and descent positive, so subtracting their mean puts the middle
            // of the glyph box on the row centre.
            float baseline = itemCenter - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(getItemText(index), centerX, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets other views take the events and keeps the row arithmetic below away
        // from empty data.
        if (!isEnabled() || mData.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsTouchStatus = true;
                mScroller.forceFinished(true);
                mLastTouchY = mDownY = event.getY();
                mDragging = false;
                if (getParent() != null) {
                    // Keeps scrolling parents from taking over the vertical drag for the rest of
                    // this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (mDragging) {
                    // Moving the finger down lowers the offset and brings earlier rows to the
                    // centre. mLastTouchY follows the finger even before the slop is passed, so
                    // the slop distance is not applied as a jump.
                    scrollToPosition(mScrollY - (y - mLastTouchY));
                }
                mLastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
                mIsTouchStatus = false;
                if (!mDragging) {
                    // a tap on a row above or below the centre moves that row into the centre
                    float centerY = getHeight() / 2f;
                    // With 90 px rows, a tap 200 px below the centre rounds to 2 rows, so the row
                    // two below is brought in.
                    int rows = Math.round((event.getY() - centerY) / getItemHeight());
                    if (rows != 0) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        startScrollTo(Math.round(mScrollY / getItemHeight()) + rows);
                    } else if (mScrollState != SCROLL_STATE_IDLE) {
                        startScrollTo(Math.round(mScrollY / getItemHeight()));
                    }
                } else {
                    // Pixels per second, capped at the platform maximum; negated because the
                    // offset grows as the finger moves up.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float velocity = mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        fling(-velocity);
                    } else {
                        startScrollTo(Math.round(mScrollY / getItemHeight()));
                    }
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsTouchStatus = false;
                // A cancelled gesture still snaps, so the wheel never rests between rows.
                startScrollTo(Math.round(mScrollY / getItemHeight()));
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void fling(float velocityY) {
        int itemHeight = getItemHeight();
        // The Scroller only computes where an unbounded fling from here would stop; startScrollTo
        // then clamps the row and animates a snap instead. A final Y of 1030 with 90 px rows gives
        // row 11.
        mScroller.fling(0, (int) mScrollY, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        // settle exactly on an item
        int target = Math.round(mScroller.getFinalY() / (float) itemHeight);
        mScroller.forceFinished(true);
        startScrollTo(target);
    }

    private void startScrollTo(int itemIndex) {
        int itemHeight = getItemHeight();
        if (!mCyclic) {
            // Only a non-cyclic wheel clamps the target; a cyclic one may aim past either end, and
            // onScrollFinished folds the offset back.
            itemIndex = Math.max(0, Math.min(mData.size() - 1, itemIndex));
        }
        int dy = (int) (itemIndex * itemHeight - mScrollY);
        // Already on the row: finishing at once still returns the state to idle and reports the
        // selection.
        if (dy == 0) {
            onScrollFinished();
            return;
        }
        setScrollState(SCROLL_STATE_SCROLLING);
        mScroller.startScroll(0, (int) mScrollY, 0, dy, SNAP_DURATION);
        // The requested frame's draw calls computeScroll, which moves the wheel along the
        // animation.
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame goes through scrollToPosition, so selection changes, sounds and scroll
            // callbacks also happen during animations.
            scrollToPosition(mScroller.getCurrY());
            if (mScroller.isFinished()) {
                onScrollFinished();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void onScrollFinished() {
        int count = mData.size();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int index = Math.round(mScrollY / itemHeight);
        if (mCyclic) {
            // With 12 items and 90 px rows, settling on row 14 gives row 2 and lowers the offset
            // by 1080 px. The selection is already 2, and the picture does not change.
            int wrapped = ((index % count) + count) % count;
            // keep the scroll position inside the first lap so it never grows without bound
            mScrollY += (wrapped - index) * itemHeight;
        }
        setScrollState(SCROLL_STATE_IDLE);
        if (mListener != null) {
            mListener.onWheelSelected(mSelectedPosition);
        }
    }

    private void scrollToPosition(float scrollY) {
        int count = mData.size();
        int itemHeight = getItemHeight();
        if (!mCyclic) {
            // Half a row of pull past either end with the limit on, half the visible rows without.
            // With 10 items, 90 px rows and the limit, the range is -45 to 855 px.
            float maxPull = mNeedMaxPullLimit ? itemHeight * MAX_PULL_ITEMS : itemHeight * mVisibleItems / 2f;
            scrollY = Math.max(-maxPull, Math.min((count - 1) * itemHeight + maxPull, scrollY));
        }
        mScrollY = scrollY;
        if (mListener != null) {
            mListener.onWheelScroll((int) scrollY);
        }
        int index = Math.round(scrollY / itemHeight);
        // Nearest row, wrapped on a cyclic wheel and clamped otherwise, so pulling past an end
        // keeps the first or last row selected.
        int position = mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        // One step can cross several rows; that is reported as a single change from the old to the
        // new position.
        if (position != mSelectedPosition) {
            int old = mSelectedPosition;
            mSelectedPosition = position;
            playItemSound();
            if (mListener != null) {
                mListener.onWheelItemChanged(old, position);
            }
        }
        invalidate();
    }

    private void setScrollState(int state) {
        // Listeners hear only real transitions, so repeated calls with the same state are silent.
        if (mScrollState != state) {
            mScrollState = state;
            if (mListener != null) {
                mListener.onWheelScrollStateChanged(state);
            }
        }
    }

    private void playItemSound() {
        if (!mSoundEffect) {
            return;
        }
        if (mSoundEffectResource == 0) {
            playSoundEffect(SoundEffectConstants.CLICK);
            return;
        }
        if (mSoundPool == null) {
            // Built lazily with a single stream, and the resource is loaded once per pool.
            mSoundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()).build();
            mSoundId = mSoundPool.load(getContext(), mSoundEffectResource, 1);
        }
        mSoundPool.play(mSoundId, 1f, 1f, 0, 0, 1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the pool; a tick after reattaching builds a new one.
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    /**
     * Order of calls: onWheelScroll on every move or frame, onWheelItemChanged when the centred
     * row changes, onWheelScrollStateChanged on transitions, and onWheelSelected when the wheel
     * settles.
     */
    public interface OnWheelChangedListener {
        void onWheelItemChanged(int oldPosition, int newPosition);

        void onWheelScrollStateChanged(int state);

        void onWheelScroll(int scrollOffsetY);

        void onWheelSelected(int position);
    }
}
