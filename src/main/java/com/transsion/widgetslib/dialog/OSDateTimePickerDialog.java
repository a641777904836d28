/*
 * Wraps an OSDateTimePicker inside a PromptDialog built by a builder, and keeps the selected
 * moment in one Calendar that the picker callback, the title and both listeners share. Settings
 * such as setFormat and setYearDuration, and the button setters, must come before create(), which
 * inflates the picker, builds the dialog and sets its title from the Calendar. While the dialog is
 * showing, each picker change replaces the Calendar, notifies the change listener and rewrites the
 * title. The positive button reports whatever the Calendar holds when it is pressed.
 */
package com.transsion.widgetslib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.format.DateUtils;
import android.view.View;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.widget.timepicker.OSDateTimePicker;

import java.util.Calendar;

public class OSDateTimePickerDialog {
  private PromptDialog mDialog;
  private PromptDialog.Builder mBuilder;
  private Context mContext;
  private OSDateTimePicker mDateTimePicker;
  private OnDateTimeSetListener mOnDateTimeSetListener;
  private OnChangeListener mOnChangeListener;
  /**
   * Null after the context-only constructor until create() fills it with the current time; after
   * that it holds the calendar the picker handed over most recently.
   */
  private Calendar mCalendar;
  /**
   * When both years are zero, no range is passed to the picker.
   */
  private int mStartYear;
  private int mEndYear;

  /**
   * Also picks the title flags in getTitle: exactly "yyyy-MM-dd" or exactly "HH:mm" narrows the
   * title, and any other string shows both date and time.
   */
  private String mFormat = "yyyy-MM-dd HH:mm";

  public OSDateTimePickerDialog(Context context) {
    this.mContext = context;
    mBuilder = new PromptDialog.Builder(context);
  }

  public OSDateTimePickerDialog(Context context, int hourOfDay, int minute) {
    this.mContext = context;
    mBuilder = new PromptDialog.Builder(context);
    // Only the hour and minute are replaced, so the date stays today's.
    mCalendar = Calendar.getInstance();
    mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    mCalendar.set(Calendar.MINUTE, minute);
  }

  public OSDateTimePickerDialog(Context context, int year, int monthOfYear, int dayOfMonth) {
    this.mContext = context;
    mBuilder = new PromptDialog.Builder(context);
    mCalendar = Calendar.getInstance();
    mCalendar.set(Calendar.YEAR, year);
    // Passed straight into Calendar.MONTH, which counts from zero, so 0 means January.
    mCalendar.set(Calendar.MONTH, monthOfYear);
    mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
  }

  public OSDateTimePickerDialog(Context context, int year, int monthOfYear, int dayOfMonth,
      int hourOfDay, int minute) {
    this.mContext = context;
    mBuilder = new PromptDialog.Builder(context);
    mCalendar = Calendar.getInstance();
    mCalendar.set(Calendar.YEAR, year);
    mCalendar.set(Calendar.MONTH, monthOfYear);
    mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    mCalendar.set(Calendar.MINUTE, minute);
  }

  /**
   * Before this runs there is no picker: getDateTimePicker returns null and the update methods do
   * nothing.
   */
  public PromptDialog create() {
    setPickerView();
    mDialog = mBuilder.create();
    mDialog.setTitleSingleLine();
    updateTitle();
    return mDialog;
  }

  public void disMiss() {
    if (mDialog != null && mDialog.isShowing()) {
      mDialog.dismiss();
    }
  }

  public OSDateTimePicker getDateTimePicker() {
    return mDateTimePicker;
  }

  /**
   * For example, the default "yyyy-MM-dd HH:mm" falls to the last branch, so the title carries
   * weekday, date, year and time.
   */
  private String getTitle() {
    int flags = 0;
    if ("yyyy-MM-dd".equals(mFormat)) {
      flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY;
    } else if ("HH:mm".equals(mFormat)) {
      flags = DateUtils.FORMAT_SHOW_TIME;
    } else {
      flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY
          | DateUtils.FORMAT_SHOW_TIME;
    }
    String title = DateUtils.formatDateTime(mContext, mCalendar.getTimeInMillis(), flags);
    return title;
  }

  public boolean isShowing() {
    return mDialog != null && mDialog.isShowing();
  }

  public void onConfigurationChanged(Configuration newConfig) {
    if (mDialog != null) {
      mDialog.onConfigurationChanged(newConfig);
    }
  }

  /**
   * A change that arrives while the dialog is not showing still updates mCalendar in the listener,
   * but it reaches neither mOnChangeListener nor the title.
   */
  private void onChanged() {
    if (isShowing()) {
      if (mOnChangeListener != null) {
        mOnChangeListener.onChange(mDateTimePicker, mCalendar, mCalendar.get(Calendar.YEAR),
            mCalendar.get(Calendar.MONTH),
            mCalendar.get(Calendar.DAY_OF_MONTH), mCalendar.get(Calendar.HOUR_OF_DAY),
            mCalendar.get(Calendar.MINUTE), mCalendar.get(Calendar.AM_PM));
      }
      updateTitle();
    }
  }

  private void setPickerView() {
    if (mCalendar == null) {
      mCalendar = Calendar.getInstance();
    }
    View view = View.inflate(mContext, R.layout.os_picker_date_time_layout, null);
    mDateTimePicker = (OSDateTimePicker) view.findViewById(R.id.datePicker);

    // The range is applied when either bound is set, so setYearDuration(0, 0) leaves the picker's
    // own range.
    if (mStartYear != 0 || mEndYear != 0) {
      mDateTimePicker.setYearDuration(mStartYear, mEndYear);
    }
    // mFormat and the year range are read here, so changing them after create() has no effect on
    // this picker.
    mDateTimePicker.init(mCalendar, mFormat);
    mDateTimePicker.setOnDateChangeListener(dateOnchangeListener);

    mBuilder.setView(view);
  }

  public void setFormat(String format) {
    mFormat = format;
  }

  public OSDateTimePickerDialog setCancelable(boolean flag) {
    mBuilder.setCancelable(flag);
    return this;
  }

  public OSDateTimePickerDialog setCanceledOnTouchOutside(boolean cancel) {
    mBuilder.setCanceledOnTouchOutside(cancel);
    return this;
  }

  public OSDateTimePickerDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
    return setNegativeButton(mContext.getText(textId), listener);
  }

  public OSDateTimePickerDialog setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
    mBuilder.setNegativeButton(text, listener);
    return this;
  }

  public OSDateTimePickerDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
    mBuilder.setOnCancelListener(listener);
    return this;
  }

  public OSDateTimePickerDialog setOnChangeListener(OnChangeListener listener) {
    mOnChangeListener = listener;
    return this;
  }

  /**
   * Replaces mCalendar with the picker's calendar rather than copying its fields, then lets
   * onChanged decide whether to report it.
   */
  OSDateTimePicker.OnDateTimeChangeListener dateOnchangeListener = new OSDateTimePicker.OnDateTimeChangeListener() {
    @Override
    public void onChange(OSDateTimePicker mDatePicker, Calendar calendar) {
      mCalendar = calendar;
      onChanged();
    }
  };

  public OSDateTimePickerDialog setOnDateTimeSetListener(final OnDateTimeSetListener listener) {
    mOnDateTimeSetListener = listener;
    // Installs the positive button with a label from this library's resources. The values are read
    // from mCalendar at click time, so they reflect the latest picker change.
    mBuilder.setPositiveButton(R.string.os_preference_dialog_positive_string, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (mOnDateTimeSetListener != null) {
          mOnDateTimeSetListener.onDateTimeSet(mDateTimePicker, mCalendar, mCalendar.get(Calendar.YEAR),
              mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), mCalendar.get(Calendar.HOUR_OF_DAY),
              mCalendar.get(Calendar.MINUTE), mCalendar.get(Calendar.AM_PM));
        }
      }
    });
    return this;
  }

  public OSDateTimePickerDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
    mBuilder.setOnDismissListener(listener);
    return this;
  }

  public OSDateTimePickerDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
    return setPositiveButton(mContext.getText(textId), listener);
  }

  public OSDateTimePickerDialog setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
    mBuilder.setPositiveButton(text, listener);
    return this;
  }

  public OSDateTimePickerDialog setTitle(int title) {
    mBuilder.setTopTitle(title);
    return this;
  }

  public OSDateTimePickerDialog setTitle(CharSequence title) {
    mBuilder.setTopTitle(title);
    return this;
  }

  /**
   * Only stored here; it takes effect the next time create() runs setPickerView.
   */
  public void setYearDuration(int startYear, int endYear) {
    this.mStartYear = startYear;
    this.mEndYear = endYear;
  }

  /**
   * Does nothing before create(), because the constructors never build the dialog.
   */
  private void updateTitle() {
    if (mDialog != null) {
      mDialog.setTitle(getTitle());
    }
  }

  /**
   * These update methods act only after create() has inflated the picker; calls made earlier are
   * dropped.
   */
  public void updateDate(int year, int month, int day) {
    if (mDateTimePicker != null) {
      mDateTimePicker.updateDate(year, month, day);
    }
  }

  public void updateDateTime(int year, int month, int day, int hourOfDay, int minute) {
    if (mDateTimePicker != null) {
      mDateTimePicker.updateDateTime(year, month, day, hourOfDay, minute);
    }
  }

  public void updateTime(int hourOfDay, int minute) {
    if (mDateTimePicker != null) {
      mDateTimePicker.updateTime(hourOfDay, minute);
    }
  }

  /**
   * month follows Calendar.MONTH numbering and amPm is Calendar.AM_PM, so both start from zero.
   */
  public interface OnChangeListener {
    void onChange(OSDateTimePicker mDatePicker, Calendar calendar, int year, int month, int day, int hour, int minute,
        int amPm);
  }

  public interface OnDateTimeSetListener {
    void onDateTimeSet(OSDateTimePicker mDatePicker, Calendar calendar, int year, int month, int day, int hour,
        int minute,
        int amPm);
  }
}
