/*
 * Radio button that, unless the layout supplies its own button drawable, installs a state list of
 * radio drawables and animates between the checked and unchecked ones. The constructors call init,
 * which builds the drawables through getRadioDrawables and records which one is current.
 * setChecked then swaps mCurrentDrawable and starts the new drawable from the previous one. The
 * mIsInit flag suppresses that animation while the view is just being created; it is cleared by a
 * delayed post or by the first real state change. Replacing the button drawable drops the animated
 * pair, which turns the animation off.
 */
package com.transsion.widgetslib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.drawable.OSRadioDrawable;
import com.transsion.widgetslib.drawable.ReverseDrawableBean;
import com.transsion.widgetslib.drawable.ReversibleDrawable;
import com.transsion.widgetslib.util.Utils;

import logging.Logger;

public class OSRadioButton extends RadioButton {
    public static final String TAG = OSRadioButton.class.getSimpleName();

    /**
     * Animated drawables for the checked and unchecked states; both must be non-null for
     * setChecked to animate.
     */
    private ReversibleDrawable mCheckedDrawable;
    private ReversibleDrawable mNormalDrawable;
    /**
     * Whichever of the two matches the last applied checked state; stopped when the view is
     * detached.
     */
    private ReversibleDrawable mCurrentDrawable;
    private StateListDrawable mStateListDrawable;

    private boolean mIsInit = true;

    public OSRadioButton(Context context) {
        super(context);
        init(null);
    }

    public OSRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public OSRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Builds the state list. Entries are matched in the order they are added, so the empty state
     * set added last is the fallback: an enabled unchecked button, for example, gets the normal
     * drawable. The two disabled entries are added only when their resources resolve.
     */
    public static ReverseDrawableBean getRadioDrawables(Context context) {
        ReverseDrawableBean drawableBean = new ReverseDrawableBean();
        StateListDrawable stateListDrawable = new StateListDrawable();
        final OSRadioDrawable checkedDrawable = OSRadioDrawable.getInstance(context, true);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, checkedDrawable);
        Drawable endDrawable = ContextCompat.getDrawable(context, R.drawable.os_radio_drawable_end_checked);
        if (endDrawable != null) {
            endDrawable.setTint(Utils.getAttrColor(context, R.attr.os_platform_disabled_color, R.color.os_platform_disabled_color_hios));
            stateListDrawable.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled}, endDrawable);
        }
        Drawable startDrawable = ContextCompat.getDrawable(context, R.drawable.os_radio_drawable_start_unchecked);
        if (startDrawable != null) {
            startDrawable.setTint(context.getColor(R.color.os_gray_tertiary_color));
            stateListDrawable.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_enabled}, startDrawable);
        }
        final OSRadioDrawable normalDrawable = OSRadioDrawable.getInstance(context);
        stateListDrawable.addState(new int[]{}, normalDrawable);
        drawableBean.setStateListDrawable(stateListDrawable);
        drawableBean.setCheckedDrawable(checkedDrawable);
        drawableBean.setNormalDrawable(normalDrawable);
        return drawableBean;
    }

    private void init(AttributeSet attrs) {
        // True when the inflated XML sets the android button attribute; in that case none of the
        // custom drawables or animation state is set up.
        boolean buttonDefined = attrs != null && attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "button", -1) != -1;
        if (!buttonDefined) {
            setBackground(null);
            initDrawable();
            mCurrentDrawable = isChecked() ? mCheckedDrawable : mNormalDrawable;

            // Skip the check animation for state changes made right after creation
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsInit = false;
                }
            }, 150);
        }
    }

    private void initDrawable() {
        ReverseDrawableBean drawableBean = getRadioDrawables(getContext());
        if (drawableBean.getStateListDrawable() != null) {
            // Stored before setButtonDrawable so that the override sees the same object and keeps
            // the animated pair.
            mStateListDrawable = drawableBean.getStateListDrawable();
            setButtonDrawable(mStateListDrawable);
        }
        if (drawableBean.getCheckedDrawable() instanceof OSRadioDrawable) {
            mCheckedDrawable = drawableBean.getCheckedDrawable();
        }
        if (drawableBean.getNormalDrawable() instanceof OSRadioDrawable) {
            mNormalDrawable = drawableBean.getNormalDrawable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCurrentDrawable != null) {
            mCurrentDrawable.stop();
        }
    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);

        //Reset drawables if a drawable other than our state list is set
        boolean resetState = drawable != mStateListDrawable;
        // Clearing the pair makes setChecked skip all animation logic from then on.
        if (resetState) {
            mCheckedDrawable = null;
            mNormalDrawable = null;
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        Logger.log(TAG, "setChecked, checked: " + checked + ", getParent: " + getParent() + ", obj: " + this);

        // Nothing to animate when a custom drawable is in use or when init skipped setup.
        if (mCurrentDrawable == null || mCheckedDrawable == null || mNormalDrawable == null) {
            return;
        }
        if (checked && mCurrentDrawable == mCheckedDrawable) {
            Logger.log(TAG, "setChecked, 111111: mCurrentDrawable: " + mCheckedDrawable);
            return;
        }
        if (!checked && mCurrentDrawable == mNormalDrawable) {
            Logger.log(TAG,"setChecked, 222222: mCurrentDrawable: " + mNormalDrawable);
            return;
        }

        // For example, checking an unchecked button makes previous the normal drawable and new the
        // checked one; start receives the normal drawable to animate from.
        ReversibleDrawable newDrawable = checked ? mCheckedDrawable : mNormalDrawable;
        ReversibleDrawable previousDrawable = mCurrentDrawable;
        mCurrentDrawable = newDrawable;
        if (!mIsInit) {
            newDrawable.start(previousDrawable);
        }
        // The first real change also ends the init window, so later changes animate even before
        // the delayed post runs.
        mIsInit = false;
    }
}
