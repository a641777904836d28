/*
 * Wraps an inflated edit field with an optional label, error hint and character counter in a
 * RelativeLayout whose background is a rounded GradientDrawable. While attached, the field listens
 * to its own edit text. On each change it refreshes the counter, shows a toast when the limit is
 * reached and forwards the text to an optional listener. The counter stays inactive until
 * setInputNum runs, because mNumText is null before that call. setError switches the background
 * stroke between red and none.
 */
package com.transsion.widgetslib.widget.editext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;

public class OSMaterialEditField extends RelativeLayout implements TextWatcher {

    private ExtendedEditText mEditText;
    private TextView mNumText;
    private TextView mLabel;
    private TextView mErrorText;
    private String mLabelText;
    /**
     * When true, an empty error hint is kept INVISIBLE so it still reserves its space; otherwise
     * clearing the error makes it GONE.
     */
    private boolean mShowError;
    private String mTipInputMax;
    /**
     * Created lazily on the first limit hit and reused afterwards, so repeated hits re-show the
     * same toast.
     */
    private Toast mToast;
    /**
     * Holds the maximum length while the counter is enabled, and -1 when setInputNum disabled it.
     */
    private int mTextNum;
    private View mRootLayout;
    private View mBGLayout;
    private Context mContext;
    private int mBGRadius;
    private GradientDrawable mGradientDrawable;
    private int mNormalColor;
    private int mErrorColor;

    private OnInputNumListener mOnInputNumListener;

    public interface OnInputNumListener {
        void onInputNum(Editable editable, TextView textView);
    }

    public OSMaterialEditField(Context context) {
        this(context, null);
    }

    public OSMaterialEditField(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSMaterialEditField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.OSMaterialEditField);
        final int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.OSMaterialEditField_os_ef_field_label) {
                mLabelText = typedArray.getString(attr);
            } else if (attr == R.styleable.OSMaterialEditField_os_ef_show_error) {
                mShowError = typedArray.getBoolean(attr, false);
            }else if (attr == R.styleable.OSMaterialEditField_os_ef_field_radius) {
                // If the radius attribute is absent, the loop never reaches this branch and
                // mBGRadius stays 0, giving square corners.
                mBGRadius = typedArray.getDimensionPixelSize(attr, Utils.dp2px(mContext, 6));
            }
        }
        typedArray.recycle();

        // Runs after attribute parsing because init reads mLabelText, mShowError and mBGRadius.
        init();
    }

    private void init() {
        inflate(mContext, R.layout.os_view_materal_edit_field_layout_base, this);
        mTipInputMax = mContext.getString(R.string.os_dialog_input_tip_max);
        mEditText = findViewById(R.id.os_ef_edit_field);
        mErrorText = findViewById(R.id.os_ef_edit_text_error_hint);
        // Without os_ef_show_error, the hint keeps whatever visibility the inflated layout gave
        // it.
        if(mShowError) {
            mErrorText.setVisibility(View.INVISIBLE);
        }
        mRootLayout = findViewById(R.id.os_ef_second_root_layout);
        mBGLayout = findViewById(R.id.os_ef_edit_field_bg);
        int errorLineRes = R.color.os_red_basic_color;
        mErrorColor = ContextCompat.getColor(mContext, errorLineRes);
        int normalLineRes = R.color.os_gray_quaternary_color;
        mNormalColor = ContextCompat.getColor(mContext, normalLineRes);
        mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setColor(mNormalColor);
        mGradientDrawable.setCornerRadius(mBGRadius);
        mBGLayout.setBackground(mGradientDrawable);
        // mLabel is only looked up when label text exists, so getEditTextLabel returns null
        // otherwise.
        if (!TextUtils.isEmpty(mLabelText)) {
            mLabel = findViewById(R.id.os_ef_edit_text_label);
            mLabel.setText(mLabelText);
            mLabel.setVisibility(View.VISIBLE);
        }
        // On this platform check, the inner root gets horizontal padding and the label gets 2dp
        // side margins.
        if (Utils.isXOSorITEL()) {
            setRootPaddingRelative(getResources().getDimensionPixelSize(R.dimen.os_text_field_big_icon_magin_xos), 0,
                    getResources().getDimensionPixelSize(R.dimen.os_text_field_big_icon_magin_xos), 0);
            if (mLabel != null) {
                MarginLayoutParams marginLayoutParams =
                        (MarginLayoutParams) mLabel.getLayoutParams();
                marginLayoutParams.setMarginStart(Utils.dp2px(mContext, 2));
                marginLayoutParams.setMarginEnd(Utils.dp2px(mContext, 2));
                mLabel.setLayoutParams(marginLayoutParams);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach keeps a single listener even when the view
        // is reattached.
        mEditText.addTextChangedListener(this);
        // Runs the handler once by hand so the counter matches text that was set before
        // attachment.
        afterTextChanged(mEditText.getText());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mEditText.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mNumText != null && mNumText.getVisibility() == View.VISIBLE) {
            int num = s.length();
            // With a limit of 20, a length of 5 shows "5/20"; a length of 20 shows "20/20" and the
            // limit toast.
            if (num < mTextNum) {
                mNumText.setText(String.format("%d", num) + "/" +
                        String.format("%d", mTextNum));
            } else if (num == mTextNum) {
                mNumText.setText(String.format("%d", mTextNum) + "/" +
                        String.format("%d", mTextNum));
                // A null or empty tip suppresses the toast, while the counter still updates.
                if (!TextUtils.isEmpty(mTipInputMax)) {
                    if (mToast == null) {
                        mToast = Toast.makeText(mContext, mTipInputMax, Toast.LENGTH_LONG);
                    }
                    mToast.show();
                }
            }
            // An empty field gets the quaternary text color and any text gets the secondary color.
            if (num > 0) {
                mNumText.setTextColor(mContext.getColor(R.color.os_text_secondary_color));
            } else if (num == 0) {
                mNumText.setTextColor(mContext.getColor(R.color.os_text_quaternary_color));
            }
        }
        // The listener is called on every change, even when the counter is hidden. It can only be
        // set through setInputNum, which also assigns mNumText, so mNumText is not null here.
        if (mOnInputNumListener != null) {
            mOnInputNumListener.onInputNum(s, mNumText);
        }
    }

    public ExtendedEditText getEditText() {
        return mEditText;
    }

    public TextView getEditTextLabel() {
        return mLabel;
    }

    public TextView getNumText() {
        return mNumText;
    }

    /**
     * A non-empty text shows the hint and a red border. A null or empty text clears the hint and
     * the border. Returns this for chaining.
     */
    public OSMaterialEditField setError(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            mErrorText.setText(text);
            mErrorText.setVisibility(View.VISIBLE);
            updateUnderlineView(true);
        } else {
            mErrorText.setText(text);
            mErrorText.setVisibility(mShowError ? View.INVISIBLE : View.GONE);
            updateUnderlineView(false);
        }
        return this;
    }


    public void updateUnderlineView(boolean isRedLine) {
        if (isRedLine) {
            // The stroke width is 2 pixels; a width of 0 removes the border.
            mGradientDrawable.setStroke(2, mErrorColor);
        } else {
            mGradientDrawable.setStroke(0,0);
        }
    }

    /**
     * A textNum of zero or less disables counting: for example, 0 sets mTextNum to -1 and hides
     * the counter. A positive value caps input length and writes the current count, such as "0/30"
     * for an empty field and a limit of 30.
     */
    public OSMaterialEditField setInputNum(int textNum, OnInputNumListener
            onInputNumListener) {
        mNumText = findViewById(R.id.os_ef_num_text);
        if (textNum <= 0) {
            mTextNum = -1;
            mNumText.setVisibility(View.GONE);
        } else {
            mTextNum = textNum;
            mNumText.setVisibility(View.VISIBLE);
            // setFilters replaces every filter already installed on the edit text.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textNum)});
            mNumText.setText(String.format("%d", mEditText.getText().length()) + "/" +
                    String.format("%d", textNum));
        }
        mOnInputNumListener = onInputNumListener;
        return this;
    }

    public OSMaterialEditField setTipInputMax(int resId) {
        return setTipInputMax(mContext.getString(resId));
    }

    /**
     * The message is read at each limit hit, but a toast already created keeps the text it was
     * built with.
     */
    public OSMaterialEditField setTipInputMax(String tipInputMax) {
        mTipInputMax = tipInputMax;
        return this;
    }

    /**
     * Pads the inflated inner root rather than this layout itself.
     */
    public void setRootPaddingRelative(int start, int top, int end, int bottom) {
        mRootLayout.setPaddingRelative(start, top, end, bottom);
    }

}
