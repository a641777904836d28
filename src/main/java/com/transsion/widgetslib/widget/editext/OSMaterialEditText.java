/*
 * Builds a vertical column in code: an optional small label read from the os_ef_field_label
 * attribute, an ExtendedEditText with no background, and a thin underline view. The two underline
 * colours are resolved once in the constructor, and setErrorLine switches between them through
 * updateUnderline. Callers reach the text field itself through getEditText to read text or attach
 * watchers.
 */
package com.transsion.widgetslib.widget.editext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;

/**
 * Single-line edit field of the widget library: an {@link ExtendedEditText} over an underline
 * that turns red while {@link #setErrorLine(boolean)} is on, under its label (os_ef_field_label)
 * when one is given.
 */
public class OSMaterialEditText extends LinearLayout {
    private final ExtendedEditText mEditText;
    private final View mUnderline;
    private final int mNormalColor;
    private final int mErrorColor;
    private boolean mErrorLine;

    public OSMaterialEditText(Context context) {
        this(context, null);
    }

    public OSMaterialEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSMaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // 16dp at start and end only; callers can change all four sides later with
        // setRootPaddingRelative.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPaddingRelative(padding, 0, padding, 0);
        mNormalColor = ContextCompat.getColor(context, R.color.os_gray_quaternary_color);
        mErrorColor = ContextCompat.getColor(context, R.color.os_red_basic_color);

        // Attributes are read only for the label and the TypedArray is recycled at once since
        // nothing else is needed from it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OSMaterialEditField);
        String label = typedArray.getString(R.styleable.OSMaterialEditField_os_ef_field_label);
        typedArray.recycle();
        // With no label attribute, or an empty one, no label view is added, so the edit text
        // becomes the first child.
        if (!TextUtils.isEmpty(label)) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            addView(labelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        mEditText = new ExtendedEditText(context);
        // Removing the default background drops the platform underline, leaving the separate
        // underline view as the only line.
        mEditText.setBackground(null);
        mEditText.setSingleLine(true);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mUnderline = new View(context);
        // The cast truncates, so on low-density screens 1dp could round to 0px; the max keeps the
        // line at least 1px, e.g. density 0.75 gives 1.
        int lineHeight = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        addView(mUnderline, new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
        // Applies the normal colour at creation, since mErrorLine starts false.
        updateUnderline();
    }

    public ExtendedEditText getEditText() {
        return mEditText;
    }

    public void setRootPaddingRelative(int start, int top, int end, int bottom) {
        setPaddingRelative(start, top, end, bottom);
    }

    public boolean isErrorLine() {
        return mErrorLine;
    }

    /**
     * @param errorLine true shows the underline in the error colour
     */
    public void setErrorLine(boolean errorLine) {
        mErrorLine = errorLine;
        updateUnderline();
    }

    private void updateUnderline() {
        mUnderline.setBackgroundColor(mErrorLine ? mErrorColor : mNormalColor);
    }
}
