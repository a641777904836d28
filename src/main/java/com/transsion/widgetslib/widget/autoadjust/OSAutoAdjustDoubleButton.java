/*
 * Two OSAutoAdjustButtons shown side by side that stack vertically when either label cannot fit on
 * one line. init inflates the layout and limits each button to one line. It sets each button's max
 * height to its min height and its min text size to its max text size, so the button never grows
 * taller or shrinks its font and only varies letter spacing. Each button's measure listener
 * records whether its label truncates and calls judgeButtonLayout. That method posts a switch to
 * vertical, or, when already vertical, a switch back to horizontal once both labels would fit in
 * half the width. Layout changes are posted, so they run after the current measure pass.
 */
package com.transsion.widgetslib.widget.autoadjust;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.view.OSAutoAdjustButton;

/**
 * 自适应的双按钮组，可在水平和垂直布局间切换
 */
public class OSAutoAdjustDoubleButton extends RelativeLayout {
    //左侧按钮
    private OSAutoAdjustButton mLeftButton;
    //右侧按钮
    private OSAutoAdjustButton mRightButton;
    private LinearLayout mRootLayout;

    /**
     * A spacer view between the buttons; its width is subtracted when estimating each button's
     * horizontal share.
     */
    private View mOccupyingSpace;

    //右侧按钮是否超出限制
    private boolean mIsRightButtonOverLimit;
    //左侧按钮是否超出限制
    private boolean mIsLeftButtonOverLimit;
    //是否是垂直布局
    private boolean mIsVertical;


    public OSAutoAdjustDoubleButton(Context context) {
        super(context);
        init();
    }

    public OSAutoAdjustDoubleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OSAutoAdjustDoubleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.os_view_auto_adjust_double_botton_layout_base, this);
        mLeftButton = findViewById(R.id.os_auto_aj_left_btn);
        mRightButton = findViewById(R.id.os_auto_aj_right_btn);
        mRootLayout = findViewById(R.id.os_auto_aj_linear_layout);
        mOccupyingSpace = findViewById(R.id.os_auto_aj_occupation);
        // Posted so that the initial horizontal setup runs after construction and sets mIsVertical
        // to false.
        post(this::updateLayoutToHorizontal);
        mLeftButton.setMaxTextLine(1);
        mRightButton.setMaxTextLine(1);
        //替换OSAutoAdjustButton高度
        mLeftButton.setMaxButtonHeightDp(mLeftButton.getMinButtonHeightDp());
        mRightButton.setMaxButtonHeightDp(mRightButton.getMinButtonHeightDp());
        //替换OSAutoAdjustButton字体大小
        mLeftButton.setMinTextSizeSp(mLeftButton.getMaxTextSizeSp());
        mRightButton.setMinTextSizeSp(mRightButton.getMaxTextSizeSp());
        mLeftButton.registerOnMeasureListener((l, t) -> {
            // Truncation is judged on one line at the max size and tightest spacing, using the
            // button's current measured width.
            mIsLeftButtonOverLimit = !mLeftButton.isTextFullyVisibleInButton(mLeftButton.getText(), mLeftButton.getMaxTextSizeSp(),
                    mLeftButton.getMinLetterSpacing(), 1);
            judgeButtonLayout();
        });
        mRightButton.registerOnMeasureListener((l, t) -> {
            mIsRightButtonOverLimit = !mRightButton.isTextFullyVisibleInButton(mRightButton.getText(),
                    mRightButton.getMaxTextSizeSp(), mRightButton.getMinLetterSpacing(), 1);
            judgeButtonLayout();
        });
    }

    public OSAutoAdjustButton getLeftButton() {
        return mLeftButton;
    }

    public OSAutoAdjustButton getRightButton() {
        return mRightButton;
    }

    /**
     * 根据按钮文字是否截断切换水平或垂直布局
     */
    public void judgeButtonLayout() {
        if (mIsLeftButtonOverLimit || mIsRightButtonOverLimit) {
            if (!mIsVertical) {
                post(this::updateLayoutToVertical);
                // The flags are cleared once the vertical switch is posted, so a later measure
                // must detect truncation again before they are set.
                mIsLeftButtonOverLimit = false;
                mIsRightButtonOverLimit = false;
            }
        } else {
            // When already vertical, each button spans the full width, so fit is re-estimated
            // against the width it would get in a horizontal row.
            if (mIsVertical) {
                //辅助判断是否还原到水平左右布局
                int occupationWidth = mLeftButton.getPaddingLeft() + mLeftButton.getPaddingRight()
                        + mOccupyingSpace.getWidth();
                // Example: with a button width of 600, padding of 20 on each side and a spacer of
                // 16, the left estimate is (600-56-16)/2=264. The right estimate is
                // (600-40-32)/2=264. Each call then subtracts 40 of padding, leaving 224px for the
                // text.
                boolean isVerAbleShowFullDigits = mLeftButton.isTextFullyVisibleInButton(mLeftButton.getText(),
                        mLeftButton.getMaxTextSizeSp(), mLeftButton.getMinLetterSpacing(), 1,
                        (mLeftButton.getWidth() - occupationWidth - mOccupyingSpace.getWidth()) / 2)
                        && mRightButton.isTextFullyVisibleInButton(mRightButton.getText(),
                        mRightButton.getMaxTextSizeSp(), mRightButton.getMinLetterSpacing(), 1,
                        (mRightButton.getWidth() - mRightButton.getPaddingLeft() - mRightButton.getPaddingRight()
                                - 2 * mOccupyingSpace.getWidth()) / 2);
                // The layout returns to horizontal only if both labels fit; otherwise it stays
                // vertical.
                if (isVerAbleShowFullDigits) {
                    post(this::updateLayoutToHorizontal);
                }
            }
        }
    }

    public void updateLayoutToHorizontal() {
        mIsVertical = false;
        mRootLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rightLayoutParams = (LinearLayout.LayoutParams) mRightButton
                .getLayoutParams();
        // Width 0 with weight 1 on both buttons splits the row equally, and MATCH_PARENT gives
        // them a shared height.
        rightLayoutParams.width = 0;
        rightLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rightLayoutParams.weight = 1;
        mRightButton.setLayoutParams(rightLayoutParams);
        LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) mLeftButton
                .getLayoutParams();
        leftLayoutParams.width = 0;
        leftLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        leftLayoutParams.weight = 1;
        mLeftButton.setLayoutParams(leftLayoutParams);
    }

    public void updateLayoutToVertical() {
        mIsVertical = true;
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rightLayoutParams = (LinearLayout.LayoutParams) mRightButton
                .getLayoutParams();
        // In the stacked layout each button spans the full width and takes its own content height.
        rightLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rightLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRightButton.setLayoutParams(rightLayoutParams);
        LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) mLeftButton
                .getLayoutParams();
        leftLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        leftLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLeftButton.setLayoutParams(leftLayoutParams);
    }
}
