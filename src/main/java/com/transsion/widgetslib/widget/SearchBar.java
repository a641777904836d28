/*
 * Builds its own child views in code: a back button, then a rounded field holding a search icon
 * and a single-line EditText. setIsIDLE and setSearchBarClickListener both feed
 * updateClickForwarding, which decides whether taps on the bar and field go to the click listener.
 * The transition methods only build and return 350 ms AnimatorSets on scale, translation and the
 * back button's alpha; the caller must start them. requireSearchAnimManagerTrans tells syncDimens
 * not to reset scale and translation while such a transition owns them.
 */
package com.transsion.widgetslib.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;

/**
 * Search bar of the widget library: a back button, a search icon and a rounded search field.
 * In IDLE mode ({@link #setIsIDLE(boolean)}) it is an entry button on a list page: the field takes
 * no input, the back button is hidden and a tap on the bar goes to the search bar click listener.
 * Otherwise it is the search page's field. SearchAnimManager drives its page transitions through
 * the start/endSearchForTransition animators.
 */
public class SearchBar extends LinearLayout {
    private static final long TRANSITION_DURATION = 350L;

    private final ImageView mBackView;
    private final ImageView mSearchIcon;
    private final EditText mEditText;
    private final GradientDrawable mFieldBackground = new GradientDrawable();
    private final LinearLayout mField;
    private boolean mIsIdle;
    private boolean mSearchAnimManagerTrans;
    private OnClickListener mSearchBarClickListener;
    private Toast mInputMaxToast;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mBackView = new ImageView(context);
        // Icon resource ids come from Utils.getPlatformIcon, chosen outside this class.
        mBackView.setImageResource(Utils.getPlatformIcon(Utils.mBackIcon));
        mBackView.setScaleType(ImageView.ScaleType.CENTER);
        addView(mBackView, new LayoutParams(dp(40), dp(40)));

        mField = new LinearLayout(context);
        mField.setOrientation(HORIZONTAL);
        mField.setGravity(Gravity.CENTER_VERTICAL);
        mFieldBackground.setColor(ContextCompat.getColor(context, R.color.os_altitude_secondary_color));
        mField.setBackground(mFieldBackground);

        mSearchIcon = new ImageView(context);
        mSearchIcon.setImageResource(Utils.getPlatformIcon(Utils.mSearchIcon));
        mField.addView(mSearchIcon, new LayoutParams(dp(24), dp(24)));

        mEditText = new EditText(context);
        mEditText.setBackground(null);
        mEditText.setSingleLine(true);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setHint(R.string.search_hint);
        // Zero width with weight 1 gives the text box all of the field's width left after the
        // search icon.
        LayoutParams editLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        mField.addView(mEditText, editLp);

        // The field takes the row's remaining width, so it widens into the back button's place
        // when IDLE hides it.
        addView(mField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        syncDimens();
    }

    private int dp(float value) {
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. dp(12) at density 1.5 gives
        // 18 and dp(5) at 1.5 gives 8 rather than 7.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Re-reads the sizes from the current resources (after a configuration change).
     */
    public void syncDimens() {
        // The vertical padding comes from a dimension resource so it can differ per configuration,
        // unlike the fixed dp sizes below.
        int vertical = getResources().getDimensionPixelSize(R.dimen.rlk_search_edittext_vertical_padding);
        mField.setPaddingRelative(dp(12), 0, dp(12), 0);
        mEditText.setPaddingRelative(dp(8), vertical, 0, vertical);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mFieldBackground.setCornerRadius(dp(24));
        setPaddingRelative(dp(16), dp(4), dp(16), dp(4));
        // Skipped during a transition, otherwise a configuration change would snap the bar back to
        // full size mid-animation.
        if (!mSearchAnimManagerTrans) {
            setScaleX(1f);
            setTranslationX(0f);
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setHint(int resId) {
        mEditText.setHint(resId);
    }

    public void setHint(CharSequence hint) {
        mEditText.setHint(hint);
    }

    /**
     * @param idle true makes the bar an entry button (no input, no back button, taps go to the
     *             search bar click listener)
     */
    public void setIsIDLE(boolean idle) {
        mIsIdle = idle;
        mBackView.setVisibility(idle ? GONE : VISIBLE);
        // A field that cannot take focus never shows a cursor or keyboard, so a tap on it acts as
        // a click instead.
        mEditText.setFocusable(!idle);
        mEditText.setFocusableInTouchMode(!idle);
        mEditText.setCursorVisible(!idle);
        mEditText.setLongClickable(!idle);
        updateClickForwarding();
    }

    public boolean isIDLE() {
        return mIsIdle;
    }

    public void setSearchBarClickListener(OnClickListener listener) {
        mSearchBarClickListener = listener;
        updateClickForwarding();
    }

    private void updateClickForwarding() {
        // Forwarding is installed only when both IDLE mode and a listener are set; either setter
        // may be called first since both end here.
        if (mIsIdle && mSearchBarClickListener != null) {
            OnClickListener forward = v -> {
                if (isEnabled()) {
                    // The listener always receives the bar itself, whether the tap landed on the
                    // bar or on the text field.
                    mSearchBarClickListener.onClick(this);
                }
            };
            setOnClickListener(forward);
            mEditText.setOnClickListener(forward);
        } else {
            setOnClickListener(null);
            mEditText.setOnClickListener(null);
            // Setting a null click listener still leaves the view clickable, so this is what stops
            // the bar from swallowing taps outside IDLE mode.
            setClickable(false);
        }
    }

    /**
     * @param enabled false greys the bar out and ignores taps
     */
    public void setSearchBarEnabled(boolean enabled) {
        setEnabled(enabled);
        mEditText.setEnabled(enabled);
        mField.setAlpha(enabled ? 1f : 0.4f);
    }

    public void setBackClickListener(OnClickListener listener) {
        mBackView.setOnClickListener(listener);
    }

    /**
     * Limits the input to max characters; typing past it shows the tip (formatted with max).
     */
    public void setInputMax(final int max, final int tipResId) {
        // The tip text is formatted with max once here, e.g. a string with one number argument and
        // max 20 reads with 20.
        final String tip = getContext().getString(tipResId, max);
        // Replaces any filters the field already had.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // LengthFilter returns null when the whole change fits and otherwise the part that
                // fits, so a non-null result means typed or pasted text was cut off, e.g. max 10
                // with 9 characters present and 3 pasted keeps 1 and shows the tip.
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (result != null) {
                    // One toast is created and reused, so repeated over-typing shows it again
                    // instead of queueing new ones.
                    if (mInputMaxToast == null) {
                        mInputMaxToast = Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT);
                    }
                    mInputMaxToast.show();
                }
                return result;
            }
        }});
    }

    /**
     * @param trans true while SearchAnimManager owns the bar's scale and translation
     */
    public void requireSearchAnimManagerTrans(boolean trans) {
        mSearchAnimManagerTrans = trans;
    }

    /**
     * First page bar entering search: stretches to the search page bar (scale) and moves by offset.
     */
    public AnimatorSet startSearchForTransition(float scale, float offset) {
        // Pivot at the left edge makes the bar stretch rightwards from a fixed left side while the
        // translation moves it left by offset.
        setPivotX(0f);
        AnimatorSet set = new AnimatorSet();
        // Starting from the current scale and translation lets a transition begin from wherever an
        // interrupted one stopped.
        set.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, getScaleX(), scale),
                ObjectAnimator.ofFloat(this, View.TRANSLATION_X, getTranslationX(), -offset));
        set.setDuration(TRANSITION_DURATION);
        return set;
    }

    /**
     * Search page bar entering: the back button fades in.
     */
    public AnimatorSet startSearchForTransition() {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(mBackView, View.ALPHA, 0f, 1f));
        set.setDuration(TRANSITION_DURATION);
        return set;
    }

    /**
     * First page bar leaving search: back from the given scale and offset to its own size.
     */
    public AnimatorSet endSearchForTransition(float scale, float offset) {
        setPivotX(0f);
        AnimatorSet set = new AnimatorSet();
        // Unlike the no-argument variant, this starts from the given scale and offset rather than
        // the current values, so the bar jumps to them if it is not already there.
        set.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, scale, 1f),
                ObjectAnimator.ofFloat(this, View.TRANSLATION_X, -offset, 0f));
        set.setDuration(TRANSITION_DURATION);
        return set;
    }

    /**
     * Back to the bar's own size and position from wherever it is.
     */
    public AnimatorSet endSearchForTransition() {
        AnimatorSet set = new AnimatorSet();
        // Also brings the back button back to full opacity from its current alpha.
        set.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, getScaleX(), 1f),
                ObjectAnimator.ofFloat(this, View.TRANSLATION_X, getTranslationX(), 0f),
                ObjectAnimator.ofFloat(mBackView, View.ALPHA, mBackView.getAlpha(), 1f));
        set.setDuration(TRANSITION_DURATION);
        return set;
    }

    public void addTextWatcher(android.text.TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    /**
     * Puts the cursor in the field and opens the soft keyboard (does nothing in IDLE mode).
     */
    public void startSearch() {
        if (mIsIdle) {
            return;
        }
        // Focus comes first because the input method shows the keyboard for the focused view.
        mEditText.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Puts text in the field with the cursor at its end; search true also focuses the field and
     * opens the keyboard.
     */
    public void setText(CharSequence text, boolean search) {
        mEditText.setText(text);
        // Uses the field's stored length rather than text's, since a length filter from
        // setInputMax may have shortened the text and a longer selection index would be out of
        // range.
        mEditText.setSelection(mEditText.getText().length());
        if (search) {
            startSearch();
        }
    }
}
