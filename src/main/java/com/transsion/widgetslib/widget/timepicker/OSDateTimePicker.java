/*
 * Builds a date and/or time picker from WheelView columns chosen by one of five format strings,
 * and keeps the chosen value in a single Calendar, mCalendar. Each wheel's change listener writes
 * its field into mCalendar, sometimes clamping or rebuilding other wheels, then calls change() to
 * pass the live Calendar to the OnDateTimeChangeListener and posts a throttled haptic tick.
 * Callers must call one of the init methods before anything else, because wheels, margins and the
 * layout exist only after inflation. Margins and wheel widths are scaled by the view's measured
 * width against a 328 dp reference, and are recomputed after posting and on every global layout.
 * The update methods reset fields of mCalendar, drop every wheel reference through release(), and
 * rebuild the wheels from the Calendar.
 */
package com.transsion.widgetslib.widget.timepicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.icu.text.SimpleDateFormat;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.widget.timepicker.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as a global layout listener in init() so that margins follow the measured
 * width; onDetachedFromWindow removes the registration.
 */
public class OSDateTimePicker extends LinearLayout
        implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * initAndSetMargins and updateMargins switch on these exact strings; any other format string
     * initializes no wheel and applies no margin.
     */
    public static final String FORMAT_Y_M_D_H_M = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_M_D_H_M = "MM-dd HH:mm";
    public static final String FORMAT_Y_M_D = "yyyy-MM-dd";
    public static final String FORMAT_H_M = "HH:mm";
    public static final String FORMAT_M_D = "MM-dd";

    /**
     * Number of rows shown by the date, hour and minute wheels; the AM/PM wheel shows 3 instead.
     */
    private final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Reference width in dp for margin and width scaling: a picker measured at 364 dp gives a
     * ratio of 364 / 328 ≈ 1.11.
     */
    private final static int OS_DIALOG_STANDARD_WIDTH_DP = 328;

    /**
     * Static, so every picker instance shares these bounds; initYearWheel reads them to build its
     * rows, and the year listener reads START_YEAR on each change to turn a position back into a
     * year.
     */
    private static int START_YEAR = 1900, END_YEAR = 2100;

    private WheelView mYearWheel;
    private WheelView mMonthWheel;
    private WheelView mMonthDayWheel;
    private WheelView mDayWheel;
    private WheelView mHourWheel;
    private WheelView mMinuteWheel;
    private WheelView mFormatWheel;

    /**
     * Twelve localized month names, filled by initMonthList, which appends without clearing;
     * releaseMonthWheel empties it.
     */
    public ArrayList<String> mMonthList = new ArrayList<>();
    /**
     * Two localized markers, AM then PM, so list index equals the Calendar.AM_PM value (AM = 0, PM
     * = 1).
     */
    private ArrayList<String> mAmPmList = new ArrayList<>();

    /**
     * The picker's only record of the selected value; wheel listeners mutate it in place, and
     * change() hands this same instance to the listener.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private OnDateTimeChangeListener mOnDateTimeChangeListener;
    private String TAG = getClass().getSimpleName();
    private String mFormat;
    private boolean mIs24Format;
    private boolean mSoundEffect;
    /**
     * True scales margins by the width ratio and resizes wheels; false applies the raw dp margins
     * and leaves widths alone.
     */
    private boolean mRequireRelayout = true;

    private Vibrator mVibrator;
    private Context mContext;

    private WheelView.OnWheelChangedListener mOnYearChangedListener;
    private WheelView.OnWheelChangedListener mOnMonthChangedListener;
    private WheelView.OnWheelChangedListener mOnDayChangedListener;
    private WheelView.OnWheelChangedListener mOnMonthDayChangedLister;
    private WheelView.OnWheelChangedListener mOnHourChangedListener;
    private WheelView.OnWheelChangedListener mOnMinuteChangedListener;
    private WheelView.OnWheelChangedListener mOnFormatChangedListener;

    public OSDateTimePicker(Context context) {
        super(context);
        mContext = context;
    }

    public OSDateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Sets the format before inflating, because initAndSetMargins switches on it to decide which
     * wheels to set up.
     */
    public void init(String format) {
        mFormat = format;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        if (Utils.isRtl()) {
            layoutInflater.inflate(R.layout.os_picker_date_layout_rtl, this, true);
        } else {
            layoutInflater.inflate(R.layout.os_picker_date_layout, this, true);
        }
        // Runs before the first measure, so getMeasuredWidth is 0, the ratio is 0, and every
        // scaled margin becomes 0, which setMarginStart skips; the posted and global-layout passes
        // apply the real values.
        initAndSetMargins();
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        // Posted so it runs after the view has been measured and the ratio is no longer zero.
        post(() -> {
            if (isRequireRelayout()) {
                updateMargins();
            }
        });

        // Redraws the wheel container once, 60 ms later, after the posted margin pass has had a
        // chance to change sizes.
        postDelayed(() -> {
            View view = findViewById(R.id.os_wheels_parent);
            if (view != null) {
                view.invalidate();
            }
        }, 60);
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Replaces mCalendar before the wheels are built, so they take their starting rows from it;
     * the caller's Calendar object is then the one the wheels mutate.
     */
    public void init(Calendar calendar, String format) {
        mCalendar = calendar;
        init(format);
    }

    /**
     * Each initXxxWheel finds its view, makes it visible, fills its rows, selects the row for
     * mCalendar and attaches a listener; wheels that are not part of the format keep null fields,
     * which the setters below check for.
     */
    private void initAndSetMargins() {
        switch (mFormat) {
            case FORMAT_Y_M_D_H_M:
                initYearWheel();
                initMonthWheel();
                initDayWheel();
                initHourWheel();
                initMinuteWheel();
                break;
            case FORMAT_M_D_H_M:
                initMonthDayWheel();
                initHourWheel();
                initMinuteWheel();
                break;
            case FORMAT_Y_M_D:
                initYearWheel();
                initMonthWheel();
                initDayWheel();
                break;
            case FORMAT_H_M:
                initHourWheel();
                initMinuteWheel();
                break;
            case FORMAT_M_D:
                initMonthWheel();
                initDayWheel();
                break;
            default:
                break;
        }
        updateMargins();
    }

    /**
     * Setting a non-null listener reports the current value at once, so the caller sees the
     * initial selection without a scroll.
     */
    public void setOnDateChangeListener(OnDateTimeChangeListener listener) {
        mOnDateTimeChangeListener = listener;
        if (mOnDateTimeChangeListener != null) {
            change();
        }
    }

    /**
     * Passes the live mCalendar rather than a copy, so the listener sees later edits and any edit
     * it makes changes the picker's state.
     */
    private void change() {
        if (mOnDateTimeChangeListener != null) {
            mOnDateTimeChangeListener.onChange(this, mCalendar);
        }
    }

    /**
     * Only wheels that belong to the current format have been assigned, so each one is
     * null-checked.
     */
    public void setSoundEffect(boolean soundEffect) {
        mSoundEffect = soundEffect;
        if (mMinuteWheel != null) {
            mMinuteWheel.setSoundEffect(mSoundEffect);
        }
        if (mHourWheel != null) {
            mHourWheel.setSoundEffect(mSoundEffect);
        }
        if (mDayWheel != null) {
            mDayWheel.setSoundEffect(mSoundEffect);
        }
        if (mMonthWheel != null) {
            mMonthWheel.setSoundEffect(mSoundEffect);
        }
        if (mYearWheel != null) {
            mYearWheel.setSoundEffect(mSoundEffect);
        }
        if (mMonthDayWheel != null) {
            mMonthDayWheel.setSoundEffect(mSoundEffect);
        }
        if (mFormatWheel != null) {
            mFormatWheel.setSoundEffect(mSoundEffect);
        }
    }

    @SuppressLint("ResourceType")
    public void setSoundEffectResource(int resId) {
        if (mMinuteWheel != null) {
            mMinuteWheel.setSoundEffectResource(resId);
        }
        if (mHourWheel != null) {
            mHourWheel.setSoundEffectResource(resId);
        }
        if (mDayWheel != null) {
            mDayWheel.setSoundEffectResource(resId);
        }
        if (mMonthWheel != null) {
            mMonthWheel.setSoundEffectResource(resId);
        }
        if (mYearWheel != null) {
            mYearWheel.setSoundEffectResource(resId);
        }
        if (mMonthDayWheel != null) {
            mMonthDayWheel.setSoundEffectResource(resId);
        }
        if (mFormatWheel != null) {
            mFormatWheel.setSoundEffectResource(resId);
        }
    }

    public boolean isSoundEffect() {
        return mSoundEffect;
    }

    public boolean is24Format() {
        return mIs24Format;
    }

    /**
     * Truncates toward zero: 16 dp at density 2.75 gives 44 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * Appends twelve strings in Calendar.MONTH order, so list index 0 is January and 11 is
     * December.
     */
    private void initMonthList() {
        Resources resources = mContext.getResources();
        mMonthList.add(resources.getString(R.string.jan));
        mMonthList.add(resources.getString(R.string.feb));
        mMonthList.add(resources.getString(R.string.mar));
        mMonthList.add(resources.getString(R.string.apr));
        mMonthList.add(resources.getString(R.string.may));
        mMonthList.add(resources.getString(R.string.jun));
        mMonthList.add(resources.getString(R.string.jul));
        mMonthList.add(resources.getString(R.string.aug));
        mMonthList.add(resources.getString(R.string.sep));
        mMonthList.add(resources.getString(R.string.oct));
        mMonthList.add(resources.getString(R.string.nov));
        mMonthList.add(resources.getString(R.string.dec));
    }

    /**
     * A scratch Calendar set to day 1 of the target month gives that month's length without
     * rolling mCalendar over. The day is clamped before MONTH is set, because a lenient Calendar
     * would turn Jan 31 into Feb 31 and then March 3. Example: Jan 31, 2023, pick Feb, the month
     * has 28 days, DATE becomes 28, and the result is Feb 28. Every format with a month wheel also
     * has a day wheel, so mDayWheel is non-null here.
     */
    private void onMonthChange(int month) {
        Calendar calendar = Calendar.getInstance();
        // DATE is set before MONTH so that today's day number cannot overflow the target month.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, month);
        int daysOfMonth = calendar.getActualMaximum(Calendar.DATE);
        if (daysOfMonth < mCalendar.get(Calendar.DATE)) {
            mCalendar.set(Calendar.DATE, daysOfMonth);
        }
        mCalendar.set(Calendar.MONTH, month);
        updateDaysWheel();
        change();
        // Reads the day back from the day wheel after its rows were replaced, so mCalendar matches
        // the row the wheel actually shows.
        mCalendar.set(Calendar.DATE, mDayWheel.getSelectedItemPosition() + 1);
    }

    /**
     * Rebuilds the day rows 1..N for mCalendar's current month; it does nothing when the format
     * has no day wheel.
     */
    private void updateDaysWheel() {
        if (mDayWheel != null) {
            int daysOfMonth = mCalendar.getActualMaximum(Calendar.DATE);
            List<Integer> data = new ArrayList<>();
            for (int i = 1; i < daysOfMonth + 1; i++) {
                data.add(i);
            }
            mDayWheel.setData(data);

        }
    }

    /**
     * Same clamping as onMonthChange, for the leap-day case: Feb 29, 2024, with 2023 picked gives
     * a 28-day February, so DATE becomes 28 before YEAR is set. The comparison uses the day
     * wheel's row rather than mCalendar's date. Year wheels only exist in formats that also have a
     * day wheel.
     */
    private void onYearChange(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, mCalendar.get(Calendar.MONTH));
        calendar.set(Calendar.DATE, 1);

        int daysOfMonth = calendar.getActualMaximum(Calendar.DATE);
        if (daysOfMonth < mDayWheel.getSelectedItemPosition() + 1) {
            mCalendar.set(Calendar.DATE, daysOfMonth);
        }
        mCalendar.set(Calendar.YEAR, year);
        updateDaysWheel();
        change();
        mCalendar.set(Calendar.DATE, mDayWheel.getSelectedItemPosition() + 1);
    }

    /**
     * days is 1-based, that is, the wheel position plus one.
     */
    private void onDaysChange(int days) {
        mCalendar.set(Calendar.DATE, days);
        change();
    }

    /**
     * Rows run from START_YEAR to the larger of the current year and END_YEAR, so a Calendar year
     * beyond END_YEAR still gets a row. Position is year minus START_YEAR: 2024 with START_YEAR
     * 1900 gives position 124.
     */
    private void initYearWheel() {
        int initValue = mCalendar.get(Calendar.YEAR);
        mYearWheel = findViewById(R.id.yearWheel);
        mYearWheel.setVisibility(View.VISIBLE);
        List<Integer> yearData = new ArrayList<>();
        for (int i = START_YEAR; i < Math.max(initValue, END_YEAR) + 1; i++) {
            yearData.add(i);
        }
        mYearWheel.setData(yearData);
        mYearWheel.setVisibleItems(DEFAULT_VISIBLE_ITEMS);
        mYearWheel.setCyclic(false);
        mYearWheel.setNeedMaxPullLimit(true);
        // A year at or before START_YEAR selects the first row, while mCalendar keeps its own year
        // until the wheel moves.
        mYearWheel.setSelectedItemPosition(initValue > START_YEAR ? initValue - START_YEAR : 0);
        mOnYearChangedListener = new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelItemChanged(int oldPosition, int newPosition) {
                // Converts the position back to a year with the current static START_YEAR.
                onYearChange(START_YEAR + newPosition);
                onVibrate();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelScroll(int scrollOffsetY) {

            }

            @Override
            public void onWheelSelected(int position) {

            }
        };
        mYearWheel.setOnWheelChangedListener(mOnYearChangedListener);
    }

    /**
     * Positions 0..11 line up with Calendar.MONTH values, so the month number needs no offset in
     * either direction.
     */
    private void initMonthWheel() {
        int initValue = mCalendar.get(Calendar.MONTH);
        mMonthWheel = findViewById(R.id.monthWheel);
        mMonthWheel.setVisibility(View.VISIBLE);
        initMonthList();
        mMonthWheel.setData(mMonthList);
        mMonthWheel.setVisibleItems(DEFAULT_VISIBLE_ITEMS);
        // Cyclic, so scrolling past December wraps to January without changing the year.
        mMonthWheel.setCyclic(true);
        mMonthWheel.setSelectedItemPosition(initValue);
        mOnMonthChangedListener = new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelItemChanged(int oldPosition, int newPosition) {
                onMonthChange(newPosition);
                onVibrate();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelScroll(int scrollOffsetY) {

            }

            @Override
            public void onWheelSelected(int position) {

            }
        };
        mMonthWheel.setOnWheelChangedListener(mOnMonthChangedListener);
    }

    /**
     * One row per day of mCalendar's year (365 or 366), at position DAY_OF_YEAR - 1. The wheel is
     * cyclic, so wrapping past either end is treated as crossing into the adjacent year.
     */
    private void initMonthDayWheel() {
        initMonthList();
        int initValue = mCalendar.get(Calendar.DAY_OF_YEAR);
        mMonthDayWheel = findViewById(R.id.monthDayWheel);
        mMonthDayWheel.setVisibility(View.VISIBLE);
        mMonthDayWheel.setYearDays(mCalendar, true);
        mMonthDayWheel.setMonthList(mMonthList);
        List<Integer> data = new ArrayList<>();
        for (int i = 1; i < mCalendar.getActualMaximum(Calendar.DAY_OF_YEAR) + 1; i++) {
            data.add(i);
        }
        mMonthDayWheel.setData(data);
        mMonthDayWheel.setVisibleItems(DEFAULT_VISIBLE_ITEMS);
        mMonthDayWheel.setCyclic(true);
        mMonthDayWheel.setSelectedItemPosition(initValue - 1);
        mOnMonthDayChangedLister = new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelItemChanged(int oldPosition, int newPosition) {
                // A jump of more than 10 rows counts as a wrap rather than a scroll. Moving from
                // row 0 (Jan 1, 2024) to row 365 goes back to 2023, ending on Dec 31. Moving from
                // row 364 (Dec 31, 2023) to row 0 goes forward to Jan 1, 2024. A jump of 10 rows
                // or fewer just sets DAY_OF_YEAR to position + 1.
                if (newPosition > oldPosition) {
                    if (newPosition - oldPosition > 10) {
                        updateMonthDayData(mCalendar.get(Calendar.YEAR) - 1, true);
                    } else {
                        mCalendar.set(Calendar.DAY_OF_YEAR, newPosition + 1);
                    }
                } else if (newPosition < oldPosition) {
                    if (oldPosition - newPosition > 10) {
                        updateMonthDayData(mCalendar.get(Calendar.YEAR) + 1, false);
                    } else {
                        mCalendar.set(Calendar.DAY_OF_YEAR, newPosition + 1);
                    }
                }
                change();
                onVibrate();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelScroll(int scrollOffsetY) {

            }

            @Override
            public void onWheelSelected(int position) {

            }
        };
        mMonthDayWheel.setOnWheelChangedListener(mOnMonthDayChangedLister);
    }

    /**
     * Passing true for isLeap lands on the last day of the new year, and false on its first day.
     * The wheel rows are rebuilt for that year's length.
     */
    private void updateMonthDayData(int year, boolean isLeap) {
        // Resets to day 1 before changing YEAR, so a day-of-year of 366 cannot roll into the
        // following year when the target year has 365 days.
        mCalendar.set(Calendar.DAY_OF_YEAR, mCalendar.getMinimum(Calendar.DAY_OF_YEAR));
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.DAY_OF_YEAR, isLeap ? mCalendar.getActualMaximum(Calendar.DAY_OF_YEAR) :
                mCalendar.getMinimum(Calendar.DAY_OF_YEAR));
        List<Integer> data = new ArrayList<>();
        for (int i = 1; i < mCalendar.getActualMaximum(Calendar.DAY_OF_YEAR) + 1; i++) {
            data.add(i);
        }
        mMonthDayWheel.setData(data);
        int initValue = mCalendar.get(Calendar.DAY_OF_YEAR);
        // Detaches the listener while selecting the row, so the programmatic move does not
        // re-enter onWheelItemChanged and shift the year again.
        mMonthDayWheel.setOnWheelChangedListener(null);
        // While the wheel reports that it is being touched, the row is not forced, so the
        // selection is not pulled away from under the finger.
        if (!mMonthDayWheel.mIsTouchStatus) {
            mMonthDayWheel.setSelectedItemPosition(initValue - 1);
        }
        mMonthDayWheel.setOnWheelChangedListener(mOnMonthDayChangedLister);
    }

    /**
     * Rows 1..N for mCalendar's month, at position DATE - 1; onMonthChange and onYearChange
     * rebuild them through updateDaysWheel.
     */
    private void initDayWheel() {
        int initValue = mCalendar.get(Calendar.DATE);
        mDayWheel = findViewById(R.id.dayWheel);
        mDayWheel.setVisibility(VISIBLE);
        List<Integer> data = new ArrayList<>();
        for (int i = 1; i < mCalendar.getActualMaximum(Calendar.DATE) + 1; i++) {
            data.add(i);
        }
        mDayWheel.setData(data);
        mDayWheel.setVisibleItems(DEFAULT_VISIBLE_ITEMS);
        mDayWheel.setCyclic(true);
        mDayWheel.setSelectedItemPosition(initValue - 1);
        mOnDayChangedListener = new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelItemChanged(int oldPosition, int newPosition) {
                // The position is 0-based and the day of the month is 1-based.
                onDaysChange(newPosition + 1);
                onVibrate();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelScroll(int scrollOffsetY) {

            }

            @Override
            public void onWheelSelected(int position) {

            }
        };
        mDayWheel.setOnWheelChangedListener(mOnDayChangedListener);
    }

    /**
     * Formats 10:00 and 14:00 with the "aa" pattern to get the locale's AM or PM marker, without
     * hard-coding the text.
     */
    private String getAmPmString(boolean am) {
        Calendar calendar = Calendar.getInstance();
        int hour = am ? 10 : 14;
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        Date date = calendar.getTime();
        return new SimpleDateFormat("aa").format(date);
    }

    /**
     * mFormatWheel is looked up even in 24-hour mode, because updateMargins sets its visibility in
     * the time formats.
     */
    private void initHourWheel() {
        int initValue;
        mHourWheel = findViewById(R.id.hourWheel);
        mHourWheel.setVisibility(VISIBLE);
        mFormatWheel = findViewById(R.id.formatWheel);
        mIs24Format = Utils.is24HourFormat(mContext);
        mHourWheel.setHourWheel(true);
        mHourWheel.set24HoursFormat(mIs24Format);
        if (mIs24Format) {
            initValue = mCalendar.get(Calendar.HOUR_OF_DAY);
        } else {
            // Calendar.HOUR is 0..11, where 0 stands for 12.
            initValue = mCalendar.get(Calendar.HOUR);
        }
        if (mIs24Format) {
            List<Integer> data = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                data.add(i);
            }
            mHourWheel.setData(data);
            mHourWheel.setSelectedItemPosition(initValue);
        } else {
            mAmPmList.clear();
            mAmPmList.add(getAmPmString(true));
            mAmPmList.add(getAmPmString(false));
            List<Integer> data = new ArrayList<>();
            for (int i = 1; i < 13; i++) {
                data.add(i);
            }
            mHourWheel.setData(data);
            // Maps Calendar.HOUR to the rows 1..12: HOUR 0 gives position 11 (row 12), and HOUR 3
            // gives position 2 (row 3).
            mHourWheel.setSelectedItemPosition((initValue + 12 - 1) % 12);

            // The Calendar.AM_PM value (0 or 1) is used directly as the row in mAmPmList.
            int ampm = mCalendar.get(Calendar.AM_PM);
            mFormatWheel.setData(mAmPmList);
            mFormatWheel.setVisibleItems(3);
            mFormatWheel.setCyclic(false);
            mFormatWheel.setSelectedItemPosition(ampm);
            mFormatWheel.setAmPmWheel(true);
            mOnFormatChangedListener = new WheelView.OnWheelChangedListener() {
                @Override
                public void onWheelItemChanged(int oldPosition, int newPosition) {
                    // Changing only AM_PM keeps the 12-hour value and moves HOUR_OF_DAY by 12.
                    mCalendar.set(Calendar.AM_PM, newPosition);
                    change();
                    onVibrate();
                }

                @Override
                public void onWheelScrollStateChanged(int state) {

                }

                @Override
                public void onWheelScroll(int scrollOffsetY) {

                }

                @Override
                public void onWheelSelected(int position) {

                }
            };
            mFormatWheel.setOnWheelChangedListener(mOnFormatChangedListener);
        }
        mHourWheel.setVisibleItems(DEFAULT_VISIBLE_ITEMS);
        mHourWheel.setCyclic(true);
        mOnHourChangedListener = new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelItemChanged(int oldPosition, int newPosition) {
                if (!mIs24Format) {
                    // Reverses the row mapping: position 11 (row 12) gives HOUR 0, and position 2
                    // gives HOUR 3. Writing HOUR keeps the current AM/PM half.
                    newPosition = (newPosition + 1) % 12;
                }
                mCalendar.set(mIs24Format ? Calendar.HOUR_OF_DAY : Calendar.HOUR, newPosition);
                change();
                onVibrate();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelScroll(int scrollOffsetY) {

            }

            @Override
            public void onWheelSelected(int position) {

            }
        };
        mHourWheel.setOnWheelChangedListener(mOnHourChangedListener);
    }

    private void initMinuteWheel() {
        // Position equals the minute, 0..59, so no offset is needed.
        int initValue = mCalendar.get(Calendar.MINUTE);
        mMinuteWheel = findViewById(R.id.minWheel);
        mMinuteWheel.setVisibility(VISIBLE);
        List<Integer> data = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            data.add(i);
        }
        mMinuteWheel.setMinuteWheel(true);
        mMinuteWheel.setData(data);
        mMinuteWheel.setSelectedItemPosition(initValue);
        mMinuteWheel.setVisibleItems(DEFAULT_VISIBLE_ITEMS);
        mMinuteWheel.setCyclic(true);
        mOnMinuteChangedListener = new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelItemChanged(int oldPosition, int newPosition) {
                mCalendar.set(Calendar.MINUTE, newPosition);
                change();
                onVibrate();
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelScroll(int scrollOffsetY) {

            }

            @Override
            public void onWheelSelected(int position) {

            }
        };
        mMinuteWheel.setOnWheelChangedListener(mOnMinuteChangedListener);
    }

    /**
     * A single shared instance, so hasCallbacks in onVibrate can detect that a tick is already
     * queued.
     */
    private Runnable mVibrateRunnable = new Runnable() {
        @Override
        public void run() {
            maybeVibrate();
        }
    };

    /**
     * hasVibrate is true when the system haptic-feedback setting reads 0 or is missing, and then
     * nothing vibrates. Otherwise a 40 ms pulse plays with no lead-in and no repeat (-1), but only
     * when the device has a vibrator and the window has focus. cancel() cuts off a pulse that is
     * still running.
     */
    private void maybeVibrate() {
        boolean hasVibrate = Settings.System.getInt(getContext().getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 0;
        if (hasVibrate) {
            return;
        }
        if (mVibrator != null && mVibrator.hasVibrator() && hasWindowFocus()) {
            mVibrator.cancel();
            mVibrator.vibrate(new long[]{0, 40}, -1);
        }
    }

    /**
     * Coalesces ticks: while one is pending, further wheel changes post nothing, so a fast scroll
     * yields at most one pulse per 50 ms. getHandler() is null when the view is detached, and then
     * nothing is posted.
     */
    private void onVibrate() {
        Handler handler = getHandler();
        if (Utils.IS_4D_VIBRATE_SUPPORT && handler != null && !handler.hasCallbacks(mVibrateRunnable)) {
            handler.postDelayed(mVibrateRunnable, 50);
        }
    }

    /**
     * Nulls the wheel and listener fields so that the next initAndSetMargins starts from scratch;
     * each helper does nothing when its wheel field is already null.
     */
    public void release() {
        releaseYearWheel();
        releaseMonthWheel();
        releaseDayWheel();
        releaseMonthDayWheel();
        releaseHourWheel();
        releaseMinuteWheel();
        releaseFormatWheel();
    }

    private void releaseYearWheel() {
        if (mYearWheel != null) {
            mYearWheel.setOnWheelChangedListener(mOnYearChangedListener);
            mOnYearChangedListener = null;
            mYearWheel = null;
        }
    }

    private void releaseMonthWheel() {
        if (mMonthWheel != null) {
            mMonthWheel.setOnWheelChangedListener(mOnMonthChangedListener);
            mOnMonthChangedListener = null;
            mMonthList.clear();
            mMonthWheel = null;
        }
    }

    private void releaseDayWheel() {
        if (mDayWheel != null) {
            mDayWheel.setOnWheelChangedListener(mOnDayChangedListener);
            mOnDayChangedListener = null;
            mDayWheel = null;
        }
    }

    private void releaseMonthDayWheel() {
        if (mMonthDayWheel != null) {
            mMonthDayWheel.setOnWheelChangedListener(mOnMonthDayChangedLister);
            mOnMonthDayChangedLister = null;
            mMonthDayWheel = null;
        }
    }

    private void releaseHourWheel() {
        if (mHourWheel != null) {
            mHourWheel.setOnWheelChangedListener(mOnHourChangedListener);
            mOnHourChangedListener = null;
            mHourWheel = null;
        }
    }

    private void releaseMinuteWheel() {
        if (mMinuteWheel != null) {
            mMinuteWheel.setOnWheelChangedListener(mOnMinuteChangedListener);
            mOnMinuteChangedListener = null;
            mMinuteWheel = null;
        }
    }

    /**
     * The AM/PM list is emptied here as well; initHourWheel also clears it before refilling.
     */
    private void releaseFormatWheel() {
        if (mFormatWheel != null) {
            mAmPmList.clear();
            mFormatWheel.setOnWheelChangedListener(mOnFormatChangedListener);
            mOnFormatChangedListener = null;
            mFormatWheel = null;
        }
    }

    public boolean isRequireRelayout() {
        return mRequireRelayout;
    }

    /**
     * Scales by the width ratio and rounds half up. A 36 dp margin at density 2.75 is 99 px, and
     * at a 364 dp width that gives 99 × 1.1098 + 0.5 ≈ 110 px. Before measure the ratio is 0, so
     * every value becomes 0.
     */
    private int getRatioValue(int value) {
        return (int) ((value * reCalculateRatio()) + 0.5F);
    }

    /**
     * Measured width is converted to dp with Utils.px2dp, then divided by the 328 dp reference.
     */
    private float reCalculateRatio() {
        float width;
        width = Utils.px2dp(getContext(), getMeasuredWidth());
        return width / OS_DIALOG_STANDARD_WIDTH_DP;

    }

    /**
     * A margin of 0 means leave the wheel's current margin unchanged. A margin is written only
     * when it differs, because setLayoutParams requests a new layout, which fires onGlobalLayout
     * and calls back into this method; without the equality checks that cycle would not settle.
     */
    public void setMarginStart(int yearMargin, int monthMargin, int dayMargin, int monthDayMargin, int hourMargin, int minuteMargin, int formatMargin) {
        LinearLayout.LayoutParams layoutParams;

        if (mMonthWheel != null && monthMargin != 0 && ((LinearLayout.LayoutParams) mMonthWheel.getLayoutParams()).getMarginStart() != monthMargin) {
            layoutParams = (LinearLayout.LayoutParams) mMonthWheel.getLayoutParams();
            layoutParams.setMarginStart(monthMargin);
            mMonthWheel.setLayoutParams(layoutParams);
        }
        if (mDayWheel != null && dayMargin != 0 && ((LinearLayout.LayoutParams) mDayWheel.getLayoutParams()).getMarginStart() != dayMargin) {
            layoutParams = (LinearLayout.LayoutParams) mDayWheel.getLayoutParams();
            layoutParams.setMarginStart(dayMargin);
            mDayWheel.setLayoutParams(layoutParams);
        }
        if (mMonthDayWheel != null && monthDayMargin != 0 && ((LinearLayout.LayoutParams) mMonthDayWheel.getLayoutParams()).getMarginStart() != monthDayMargin) {
            layoutParams = (LinearLayout.LayoutParams) mMonthDayWheel.getLayoutParams();
            layoutParams.setMarginStart(monthDayMargin);
            mMonthDayWheel.setLayoutParams(layoutParams);
        }

        if (mYearWheel != null && yearMargin != 0 && ((LinearLayout.LayoutParams) mYearWheel.getLayoutParams()).getMarginStart() != yearMargin) {
            layoutParams = (LinearLayout.LayoutParams) mYearWheel.getLayoutParams();
            layoutParams.setMarginStart(yearMargin);
            mYearWheel.setLayoutParams(layoutParams);
        }

        if (mHourWheel != null && hourMargin != 0 && ((LinearLayout.LayoutParams) mHourWheel.getLayoutParams()).getMarginStart() != hourMargin) {
            layoutParams = (LinearLayout.LayoutParams) mHourWheel.getLayoutParams();
            layoutParams.setMarginStart(hourMargin);
            mHourWheel.setLayoutParams(layoutParams);
        }


        if (mMinuteWheel != null && minuteMargin != 0 && ((LinearLayout.LayoutParams) mMinuteWheel.getLayoutParams()).getMarginStart() != minuteMargin) {
            layoutParams = (LinearLayout.LayoutParams) mMinuteWheel.getLayoutParams();
            layoutParams.setMarginStart(minuteMargin);
            mMinuteWheel.setLayoutParams(layoutParams);
        }

        if (mFormatWheel != null && formatMargin != 0 && ((LinearLayout.LayoutParams) mFormatWheel.getLayoutParams()).getMarginStart() != formatMargin) {
            layoutParams = (LinearLayout.LayoutParams) mFormatWheel.getLayoutParams();
            layoutParams.setMarginStart(formatMargin);
            mFormatWheel.setLayoutParams(layoutParams);
        }

    }

    /**
     * Chooses start margins in dp by format, layout direction and 12/24-hour mode.
     * FORMAT_Y_M_D_H_M and FORMAT_M_D leave all margins at 0, so setMarginStart changes nothing
     * for them. The time formats also show or hide the AM/PM wheel, which relies on initHourWheel
     * having assigned mFormatWheel.
     */
    public void updateMargins() {
        int startYearMargin = 0, startMonthMargin = 0, startDayMargin = 0, startMonthDayMargin = 0, startHourMargin = 0, startMinuteMargin = 0, startFormatMargin = 0;
        switch (mFormat) {
            case FORMAT_Y_M_D:
                if (Utils.isRtl()) {
                    startYearMargin = dp2px(28);
                    startMonthMargin = dp2px(8);
                    startDayMargin = dp2px(30);
                } else {
                    startYearMargin = dp2px(36);
                    startMonthMargin = dp2px(16);
                    startDayMargin = dp2px(10);
                }
                break;
            case FORMAT_Y_M_D_H_M:
                break;
            case FORMAT_M_D_H_M:
                if (Utils.isRtl()) {
                    if (mIs24Format) {
                        startMonthDayMargin = dp2px(16);
                        startHourMargin = dp2px(36);
                        startMinuteMargin = dp2px(46);
                        mFormatWheel.setVisibility(GONE);
                    } else {
                        // Zero margins here are skipped by setMarginStart, so these wheels keep
                        // whatever margin they already have instead of being reset to 0.
                        startMonthDayMargin = dp2px(0);
                        startHourMargin = dp2px(12);
                        startMinuteMargin = dp2px(12);
                        startFormatMargin = dp2px(0);
                        mFormatWheel.setVisibility(VISIBLE);
                    }
                } else {
                    if (mIs24Format) {
                        startMonthDayMargin = dp2px(20);
                        startHourMargin = dp2px(26);
                        startMinuteMargin = dp2px(36);
                        mFormatWheel.setVisibility(GONE);
                    } else {
                        startMonthDayMargin = dp2px(6);
                        startHourMargin = dp2px(8);
                        startMinuteMargin = dp2px(17);
                        startFormatMargin = dp2px(0);
                        mFormatWheel.setVisibility(VISIBLE);
                    }
                }
                break;
            case FORMAT_H_M:
                if (Utils.isRtl()) {
                    if (mIs24Format) {
                        startHourMargin = dp2px(72);
                        startMinuteMargin = dp2px(88);
                        mFormatWheel.setVisibility(GONE);
                    } else {
                        startFormatMargin = dp2px(40);
                        startHourMargin = dp2px(56);
                        startMinuteMargin = dp2px(40);
                        mFormatWheel.setVisibility(VISIBLE);
                    }
                } else {
                    if (mIs24Format) {
                        startHourMargin = dp2px(88);
                        startMinuteMargin = dp2px(72);
                        mFormatWheel.setVisibility(GONE);
                    } else {
                        startHourMargin = dp2px(40);
                        startMinuteMargin = dp2px(56);
                        startFormatMargin = dp2px(40);
                        mFormatWheel.setVisibility(VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
        // When relayout is required, margins are scaled by the measured-width ratio and wheel
        // widths are resized; otherwise the dp values are applied unscaled.
        if (isRequireRelayout()) {
            setMarginStart(getRatioValue(startYearMargin), getRatioValue(startMonthMargin),
                    getRatioValue(startDayMargin), getRatioValue(startMonthDayMargin),
                    getRatioValue(startHourMargin), getRatioValue(startMinuteMargin),
                    getRatioValue(startFormatMargin));
            setWheelWidth();
        } else {
            setMarginStart(startYearMargin, startMonthMargin,
                    startDayMargin, startMonthDayMargin,
                    startHourMargin, startMinuteMargin,
                    startFormatMargin);
        }
    }

    /**
     * Each wheel's width is its dimension resource scaled by the same ratio, written only when it
     * differs from the measured width, so repeated global-layout passes stop once sizes match.
     */
    public void setWheelWidth() {
        LinearLayout.LayoutParams layoutParams;
        int normalValue = getResources().getDimensionPixelSize(R.dimen.picker_wheel_width_month);
        if (mMonthWheel != null && getRatioValue(normalValue) != mMonthWheel.getMeasuredWidth()) {
            layoutParams = (LinearLayout.LayoutParams) mMonthWheel.getLayoutParams();
            layoutParams.width = getRatioValue(normalValue);
            mMonthWheel.setLayoutParams(layoutParams);
        }
        normalValue = getResources().getDimensionPixelSize(R.dimen.picker_wheel_width_day);
        if (mDayWheel != null && getRatioValue(normalValue) != mDayWheel.getMeasuredWidth()) {
            layoutParams = (LinearLayout.LayoutParams) mDayWheel.getLayoutParams();
            layoutParams.width = getRatioValue(getResources().getDimensionPixelSize(R.dimen.picker_wheel_width_day));
            mDayWheel.setLayoutParams(layoutParams);
        }
        normalValue = getResources().getDimensionPixelSize(R.dimen.picker_wheel_width_month_day);
        if (mMonthDayWheel != null && getRatioValue(normalValue) != mMonthDayWheel.getMeasuredWidth()) {
            layoutParams = (LinearLayout.LayoutParams) mMonthDayWheel.getLayoutParams();
            layoutParams.width = getRatioValue(getResources().getDimensionPixelSize(R.dimen.picker_wheel_width_month_day));
            mMonthDayWheel.setLayoutParams(layoutParams);
        }
        normalValue = getResources().getDimensionPixelSize(R.dimen.picker_wheel_width_year);
        if (mYearWheel != null && getRatioValue(normalValue) != mYearWheel.getMeasuredWidth()) {
            layoutParams = (LinearLayout.LayoutParams) mYearWheel.getLayoutParams();
            layoutParams.width = getRatioValue(getResources().getDimensionPixelSize(R.dimen.picker_wheel_width_year));
            mYearWheel.setLayoutParams(layoutParams);
        }
        normalValue = getResources().getDimensionPixelSize(R.dimen.picker_wheel_width_hour);
        if (mHourWheel != null && getRatioValue(normalValue) != mHourWheel.getMeasuredWidth()) {
            layoutParams = (LinearLayout.LayoutParams) mHourWheel.getLayoutParams();
            layoutParams.width = getRatioValue(getResources().getDimensionPixelSize(R.dimen.picker_wheel_width_hour));
            mHourWheel.setLayoutParams(layoutParams);
        }
        normalValue = getResources().getDimensionPixelSize(R.dimen.picker_wheel_width_minute);
        if (mMinuteWheel != null && getRatioValue(normalValue) != mMinuteWheel.getMeasuredWidth()) {
            layoutParams = (LinearLayout.LayoutParams) mMinuteWheel.getLayoutParams();
            layoutParams.width = getRatioValue(getResources().getDimensionPixelSize(R.dimen.picker_wheel_width_minute));
            mMinuteWheel.setLayoutParams(layoutParams);
        }
        normalValue = getResources().getDimensionPixelSize(R.dimen.picker_wheel_width_format);
        if (mFormatWheel != null && getRatioValue(normalValue) != mFormatWheel.getMeasuredWidth()) {
            layoutParams = (LinearLayout.LayoutParams) mFormatWheel.getLayoutParams();
            layoutParams.width = getRatioValue(getResources().getDimensionPixelSize(R.dimen.picker_wheel_width_format));
            mFormatWheel.setLayoutParams(layoutParams);
        }
    }

    /**
     * Resolves the color resource to a color value; a null context skips the call.
     */
    public void setWheelBackgroundColorRes(int resId) {
        if (mContext != null) {
            setWheelBackgroundColor(ContextCompat.getColor(mContext, resId));
        }
    }

    public void setWheelBackgroundColor(int color) {
        setWheelBackground(mYearWheel, color);
        setWheelBackground(mMonthWheel, color);
        setWheelBackground(mDayWheel, color);
        setWheelBackground(mMonthDayWheel, color);
        setWheelBackground(mFormatWheel, color);
        setWheelBackground(mHourWheel, color);
        setWheelBackground(mMinuteWheel, color);
    }

    /**
     * Applies the unselected-row color and the selected-row color to every wheel that exists.
     */
    public void setWheelTextColor(int secondColor, int selectColor) {
        setWheelTextColor(mYearWheel, secondColor, selectColor);
        setWheelTextColor(mMonthWheel, secondColor, selectColor);
        setWheelTextColor(mDayWheel, secondColor, selectColor);
        setWheelTextColor(mMonthDayWheel, secondColor, selectColor);
        setWheelTextColor(mFormatWheel, secondColor, selectColor);
        setWheelTextColor(mHourWheel, secondColor, selectColor);
        setWheelTextColor(mMinuteWheel, secondColor, selectColor);
    }

    private void setWheelBackground(WheelView wheel, int color) {
        if (wheel != null) {
            wheel.setWheelBackgroundColor(color);
        }
    }

    private void setWheelTextColor(WheelView wheel, int secondColor, int selectColor) {
        if (wheel != null) {
            wheel.setTextSecondColor(secondColor);
            wheel.setTextSelectColor(selectColor);
        }
    }


    /**
     * month is 0-based, as in Calendar.MONTH. mCalendar is lenient, so day 31 with April rolls
     * over to May 1. The wheels are then rebuilt from the new value, and the listener fires if one
     * is set.
     */
    public void updateDate(int year, int month, int day) {
        if (mCalendar != null) {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, day);
            release();
            refreshUI();
        }
    }

    /**
     * hour is 0..23 (HOUR_OF_DAY) whatever the 12/24-hour display mode; the wheel rows are derived
     * from it when rebuilt.
     */
    public void updateDateTime(int year, int month, int day, int hour, int minute) {
        if (mCalendar != null) {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, day);
            mCalendar.set(Calendar.HOUR_OF_DAY, hour);
            mCalendar.set(Calendar.MINUTE, minute);
            release();
            refreshUI();
        }
    }

    /**
     * Only the time fields change; the date in mCalendar is kept.
     */
    public void updateTime(int hour, int minute) {
        if (mCalendar != null) {
            mCalendar.set(Calendar.HOUR_OF_DAY, hour);
            mCalendar.set(Calendar.MINUTE, minute);
            release();
            refreshUI();
        }
    }

    public void setRequireRelayout(boolean requireRelayout) {
        mRequireRelayout = requireRelayout;
    }

    /**
     * Rebuilds the wheels for the current format after release(), then reports the new value.
     */
    private void refreshUI() {
        initAndSetMargins();
        if (mOnDateTimeChangeListener != null) {
            change();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Balances the addOnGlobalLayoutListener call made in init.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * Runs after every layout pass; the change checks in setMarginStart and setWheelWidth keep
     * this from looping.
     */
    @Override
    public void onGlobalLayout() {
        if (isRequireRelayout()) {
            updateMargins();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Writes the static bounds, so every picker instance is affected. The year rows change only at
     * the next initYearWheel, but the year listener uses the new START_YEAR immediately. A
     * reversed range is ignored, and equal years are accepted.
     */
    public void setYearDuration(int startYear, int endYear) {
        if (endYear < startYear) {
            return;
        }
        START_YEAR = startYear;
        END_YEAR = endYear;
    }

    /**
     * Called with the picker and its live Calendar after each wheel change, after the update
     * methods, and once when a listener is set.
     */
    public interface OnDateTimeChangeListener {

        void onChange(OSDateTimePicker dateTimePicker, Calendar calendar);

    }
}
