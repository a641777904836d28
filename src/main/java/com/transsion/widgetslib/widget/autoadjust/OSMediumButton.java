/*
 * A LinearLayout that inflates a two-button layout and switches the inner row between horizontal
 * and vertical orientation, depending on whether each button's label fits on one line at its
 * largest text size. The constructor inflates and wires the children first, then applies the XML
 * attributes for text, colour style and enabled state. On each measure pass, a listener on each
 * button records an over-limit flag and calls judgeButtonLayout, which posts an orientation
 * change. mIsVertical changes only inside the two update methods, so it trails the decision by one
 * posted message.
 */
package com.transsion.widgetslib.widget.autoadjust;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.view.OSAutoAdjustButton;

public class OSMediumButton extends LinearLayout {
    private OSAutoAdjustButton mFirstButton;
    private OSAutoAdjustButton mSecondButton;

    private View mOccupyingSpace; // 占位符
    private LinearLayout mRootLayout;
    /**
     * Mirrors the orientation last applied to mRootLayout; only updateLayoutToHorizontal and
     * updateLayoutToVertical write it.
     */
    private boolean mIsVertical;
    /**
     * Set by the measure listeners when the label does not fit on one line at the maximum text
     * size; cleared after a switch to vertical is posted.
     */
    private boolean mIsLeftButtonOverLimit;
    private boolean mIsRightButtonOverLimit;

    public OSMediumButton(Context context) {
        this(context, null);
    }

    public OSMediumButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSMediumButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run before the attribute loop, because the loop writes to the buttons that
        // init looks up.
        init();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MediumButton);
        // getIndexCount counts only the attributes actually given, so attributes left out of the
        // XML keep the inflated layout's values.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.MediumButton_first_text) {
                mFirstButton.setText(typedArray.getString(index));
            } else if (index == R.styleable.MediumButton_second_text) {
                mSecondButton.setText(typedArray.getString(index));
            } else if (index == R.styleable.MediumButton_style_mod) {
                // Values 1 to 3 pick a text colour selector and background for both buttons; any
                // other value, including the default 0, leaves the inflated styling unchanged.
                switch (typedArray.getInt(index, 0)) {
                    case 1: // basic
                        mFirstButton.setTextColor(ContextCompat.getColorStateList(context, R.color.os_platform_basic_color_selector));
                        mFirstButton.setBackgroundResource(R.drawable.os_btn_big_gray);

                        mSecondButton.setTextColor(ContextCompat.getColorStateList(context, R.color.os_platform_basic_color_selector));
                        mSecondButton.setBackgroundResource(R.drawable.os_btn_big_gray);
                        break;
                    case 2: // red
                        mFirstButton.setTextColor(ContextCompat.getColorStateList(context, R.color.os_platform_red_color_selector));
                        mFirstButton.setBackgroundResource(R.drawable.os_btn_big_gray);

                        mSecondButton.setTextColor(ContextCompat.getColorStateList(context, R.color.os_platform_red_color_selector));
                        mSecondButton.setBackgroundResource(R.drawable.os_btn_big_gray);

                        break;
                    case 3: // white outline
                        mFirstButton.setTextColor(ContextCompat.getColorStateList(context, R.color.os_button_on_color_outline_selector));
                        mFirstButton.setBackgroundResource(R.drawable.os_btn_big_outline_white);

                        mSecondButton.setTextColor(ContextCompat.getColorStateList(context, R.color.os_button_on_color_outline_selector));
                        mSecondButton.setBackgroundResource(R.drawable.os_btn_big_outline_white);

                        break;
                }
            } else if (index == R.styleable.MediumButton_first_enable) {
                mFirstButton.setEnabled(typedArray.getBoolean(index, true));
            } else if (index == R.styleable.MediumButton_second_enable) {
                mSecondButton.setEnabled(typedArray.getBoolean(index, true));
            }
        }
        typedArray.recycle();

    }

    private void init() {
        View.inflate(getContext(), R.layout.os_view_auto_adjust_double_botton_layout_base, this);
        setGravity(Gravity.CENTER);
        mFirstButton = findViewById(R.id.os_auto_aj_left_btn);
        mSecondButton = findViewById(R.id.os_auto_aj_right_btn);
        mRootLayout = findViewById(R.id.os_auto_aj_linear_layout);
        mOccupyingSpace = findViewById(R.id.os_auto_aj_occupation);

        post(this::updateLayoutToHorizontal);
        mFirstButton.setMaxTextLine(1);
        mSecondButton.setMaxTextLine(1);
        // Setting the maximum height to the minimum, and the minimum text size to the maximum,
        // leaves no range between each pair of bounds, so a long label is not absorbed by resizing
        // and instead raises the over-limit flag.
        mFirstButton.setMaxButtonHeightDp(mFirstButton.getMinButtonHeightDp());
        mSecondButton.setMaxButtonHeightDp(mSecondButton.getMinButtonHeightDp());
        mFirstButton.setMinTextSizeSp(mFirstButton.getMaxTextSizeSp());
        mSecondButton.setMinTextSizeSp(mSecondButton.getMaxTextSizeSp());

        mFirstButton.registerOnMeasureListener((widthSpec, heightSpec) -> {
            // Tests the current text at maximum size, minimum letter spacing and one line; a false
            // result marks the button as over the limit.
            mIsLeftButtonOverLimit = !mFirstButton.isTextFullyVisibleInButton(mFirstButton.getText(),
                    mFirstButton.getMaxTextSizeSp(), mFirstButton.getMinLetterSpacing(), 1);
            judgeButtonLayout();
        });
        mSecondButton.registerOnMeasureListener((widthSpec, heightSpec) -> {
            mIsRightButtonOverLimit = !mSecondButton.isTextFullyVisibleInButton(mSecondButton.getText(),
                    mSecondButton.getMaxTextSizeSp(), mSecondButton.getMinLetterSpacing(), 1);
            judgeButtonLayout();
        });
    }

    public OSAutoAdjustButton getFirstButton() {
        return mFirstButton;
    }

    public OSAutoAdjustButton getSecondButton() {
        return mSecondButton;
    }

    public void judgeButtonLayout() {
        // If both labels fit, this can only switch back to horizontal, and only from vertical; if
        // either overflows, it can only switch to vertical, and only from horizontal.
        if (!mIsLeftButtonOverLimit && !mIsRightButtonOverLimit) {
            if (mIsVertical) {
                // Switch back to horizontal if both texts fit into half of the available width
                int btnPadding = mFirstButton.getPaddingLeft() + mFirstButton.getPaddingRight()
                        + mOccupyingSpace.getWidth();
                // The spacer width is subtracted here and again inside btnPadding. Example: first
                // button width 300, paddings 16 and 16, spacer 8 gives btnPadding 40, preSpacing 8
                // and (300 - 40 - 8) / 2 = 126 px for each label; both labels are checked against
                // the first button's width.
                int preSpacing = mOccupyingSpace.getWidth();
                if (mFirstButton.isTextFullyVisibleInButton(mFirstButton.getText(),
                        mFirstButton.getMaxTextSizeSp(),
                        mFirstButton.getMinLetterSpacing(),
                        1, (mFirstButton.getWidth() - btnPadding - preSpacing) / 2)
                        && mSecondButton.isTextFullyVisibleInButton(mSecondButton.getText(),
                        mSecondButton.getMaxTextSizeSp(),
                        mSecondButton.getMinLetterSpacing(),
                        1, (mFirstButton.getWidth() - btnPadding - preSpacing) / 2)) {
                    post(this::updateLayoutToHorizontal);
                }
            }
        } else {
            if (!mIsVertical) {
                // Clearing both flags lets the next measure pass, now in vertical mode, decide the
                // layout again from fresh results.
                post(this::updateLayoutToVertical);
                mIsLeftButtonOverLimit = false;
                mIsRightButtonOverLimit = false;
            }
        }


    }

    /**
     * Callable directly to force an orientation, but a later measure pass may undo it through
     * judgeButtonLayout.
     */
    public void updateLayoutToHorizontal() {
        mIsVertical = false;
        mRootLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void updateLayoutToVertical() {
        mIsVertical = true;
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
    }

}
