/*
 * Builds a text-input dialog on top of PromptDialog.Builder. The constructor inflates the input
 * layout and wires the inner EditText to this object's focus listener and to a text watcher.
 * Chained setters then configure buttons, text, hint, error state and an optional length counter
 * before create() or show() builds the window. create() hooks the fold-engine wrapper to the
 * window and the dialog callbacks, can schedule the soft keyboard after the first layout, and
 * routes dismissal through dismissOprate unless app-dialog-fragment mode is set. The watchers and
 * the length filter hold the dialog weakly and keep the positive button, the counter and the error
 * line in step with the text.
 */
package com.transsion.widgetslib.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.InputDialogFoldEngineWrapper;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.widget.editext.ExtendedEditText;
import com.transsion.widgetslib.widget.editext.OSMaterialEditText;

import java.lang.ref.WeakReference;

public class InputDialog implements View.OnFocusChangeListener {

    public interface OnInputListener {
        void onInput(EditText editText);
    }

    public interface OnInputNumListener {
        void onInputNum(EditText editText, TextView numText);
    }

    public interface OnPositiveButtonListener {
        void onClick(String msg);
    }

    /**
     * Delay in milliseconds before the keyboard is requested, used both by create() and by
     * showSoftInput().
     */
    public static final int SHOW_INPUT_DELAY = 200;

    private PromptDialog.Builder mBuilder;
    private Context mContext;

    private DialogInterface.OnDismissListener mDismissListener;

    private View mInputView;
    private ExtendedEditText mEditText;
    private OSMaterialEditText mOSMaterialEditText;
    private View mDividerView;
    private TextView mErrorText;
    private TextView mNumText;
    /**
     * Read only inside create(), so it must be set before create() or show() to affect that
     * dialog.
     */
    private boolean mShowSoftInput;

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalListener;
    /**
     * Guards the global layout listener so focus and the keyboard request happen once per showing;
     * dismissOprate resets it to false.
     */
    private boolean mShow;
    private int mNormalColor;
    private int mActiveColor;
    private int mErrorColor;
    /**
     * When true, the positive button is enabled only while the text is non-empty; both
     * onFocusChange and every MyTextWatcher check it.
     */
    private boolean needEmptyUnable = true;
    /**
     * Toast text used by OSLengthFilter when input hits the maximum; a null or empty value
     * suppresses the toast.
     */
    private String mTipInputMax;
    /**
     * When true, create() installs no dismiss listener, so dismissOprate runs only if the caller
     * invokes it.
     */
    private boolean mAppDialogFragment;
    private SoftInputHandler mSoftInputHandler;
    private InputDialogFoldEngineWrapper mInputDialogFoldEngineWrapper;

    /**
     * Main-looper handler holding the EditText through a WeakReference, so a pending delayed
     * runnable does not by itself keep the view reachable.
     */
    static class SoftInputHandler extends Handler {
        private WeakReference mEditTextWR;

        public SoftInputHandler(EditText editText) {
            super(Looper.getMainLooper());
            mEditTextWR = new WeakReference(editText);
        }

        public WeakReference getEditTextWR() {
            return mEditTextWR;
        }
    }

    /**
     * Order matters here: the colors are read before initView because MyTextWatcher copies
     * mNormalColor and mActiveColor when it is built. The handler is created after initView
     * because it needs mEditText. mInputView is always null at this point, so addInputView always
     * runs.
     */
    public InputDialog(Context context) {
        mContext = context;
        mBuilder = new PromptDialog.Builder(mContext);
        mBuilder.setInputDialog(true);
        mErrorColor = ContextCompat.getColor(mContext, R.color.os_red_basic_color);
        mNormalColor = ContextCompat.getColor(mContext, R.color.os_gray_secondary_color);
        mActiveColor = ContextCompat.getColor(mContext, R.color.os_fill_primary_color);
        if (mInputView == null) {
            addInputView();
        }
        initView();
        mSoftInputHandler = new SoftInputHandler(mEditText);
        mInputDialogFoldEngineWrapper = new InputDialogFoldEngineWrapper();
    }


    private void addInputView() {
        // Inflated with a null parent and handed to the builder as the dialog's content view.
        mInputView = LayoutInflater.from(mContext).inflate(R.layout.os_input_dialog_layout, null);
        mBuilder.setView(mInputView);
    }

    /**
     * Finds the material edit text, takes its inner EditText, and registers a watcher with max 0.
     * That watcher only manages the positive button and error clearing, never the counter.
     */
    private void initView() {
        mOSMaterialEditText = mInputView.findViewById(R.id.input_edit_text);
        mOSMaterialEditText.setRootPaddingRelative(0, 0, 0, 0);
        mEditText = mOSMaterialEditText.getEditText();
        mEditText.setOnFocusChangeListener(this);
        mEditText.addTextChangedListener(new MyTextWatcher(this, 0));
        mTipInputMax = mContext.getString(R.string.os_dialog_input_tip_max);
    }

    /**
     * Posted to the EditText so that it runs after layout, when getWidth is measured. The hint is
     * cut to the width minus start and end padding: for example, width 600 with 24 px padding on
     * each side leaves 552 px, and longer hints end with an ellipsis. A null or empty hint does
     * nothing and keeps any existing hint.
     */
    private void transHintEllipsizeString(final CharSequence text) {
        if (mEditText != null && !TextUtils.isEmpty(text)) {
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    final int finalWidth = mEditText.getWidth() - mEditText.getPaddingStart() - mEditText.getPaddingEnd();
                    String hintStr = TextUtils.ellipsize(text, mEditText.getPaint(),
                            finalWidth, TextUtils.TruncateAt.END).toString();
                    mEditText.setHint(hintStr);
                }
            });
        }
    }


    /**
     * Each call builds a fresh dialog from the builder, attaches the fold engine to its window and
     * forwards configuration, show and hide events to the wrapper.
     */
    public PromptDialog create() {
        PromptDialog dialog = mBuilder.create();
        mInputDialogFoldEngineWrapper.installInputDialogFoldEngine(dialog.getWindow());
        dialog.setOnPromptDialogStatusChangedListener(new PromptDialog.CallBack() {
            @Override
            public void onConfigurationChanged(Configuration config) {
                mInputDialogFoldEngineWrapper.onConfigurationChanged(config);
            }

            @Override
            public void onShow() {
                mInputDialogFoldEngineWrapper.onShow();
            }

            @Override
            public void onHide() {
                mInputDialogFoldEngineWrapper.onHide();
            }
        });
        // The window does not resize for the keyboard when the wrapper needs its flip engine;
        // otherwise it resizes.
        dialog.getWindow().setSoftInputMode(mInputDialogFoldEngineWrapper.requireInstallFlipEngine()
                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (mShowSoftInput && mEditText != null) {
            // Puts the cursor after any preset text so typing appends.
            if (mEditText.getText().length() != 0) {
                mEditText.setSelection(mEditText.getText().length());
            }
            mGlobalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // onGlobalLayout fires on every layout pass; mShow makes the focus and
                    // keyboard request happen only on the first one.
                    if (!mShow) {
                        mShow = true;
                        mEditText.requestFocus();
                        // The keyboard is requested SHOW_INPUT_DELAY ms after focus is taken, not
                        // in the same layout callback.
                        mEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .showSoftInput(mEditText, 0);
                            }
                        }, SHOW_INPUT_DELAY);
                    }
                }
            };
            mEditText.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalListener);
        }
        if (!mAppDialogFragment) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dismissOprate(dialogInterface);
                }
            });
        }
        return dialog;
    }

    /**
     * Cleanup for one showing: it releases the fold engine, detaches the layout listener, notifies
     * the caller's dismiss listener, calls clearTextChangedListeners on the EditText and resets
     * mShow so a later create() can raise the keyboard again. In app-dialog-fragment mode nothing
     * here calls it automatically.
     */
    public void dismissOprate(DialogInterface dialogInterface) {
        mInputDialogFoldEngineWrapper.release();
        if (mGlobalListener != null && mEditText != null && mEditText.getViewTreeObserver() != null) {
            // Removing the listener stops further layout passes from reaching this dialog's
            // callback.
            mEditText.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalListener);
            mGlobalListener = null;
        }
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialogInterface);
        }
        if (mEditText != null) {
            mEditText.clearTextChangedListeners();
        }
        mShow = false;
    }

    public Button getButton(int buttonType) {
        // Reads the button from the dialog held by the builder, so buttons come from the dialog
        // that create() built.
        return mBuilder.dialog.getButton(buttonType);
    }

    public boolean getNeedEmptyUnable() {
        return this.needEmptyUnable;
    }

    public EditText getmEditText() {
        return this.mEditText;
    }

    public TextView getmErrorText() {
        return this.mErrorText;
    }


    /**
     * Recomputes the positive button's enabled state whenever focus changes, applying the same
     * empty-text rule as the watchers.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (mDividerView != null) {
            mDividerView.setBackgroundColor(hasFocus ? mActiveColor : mNormalColor);
        }
        if (getButton(DialogInterface.BUTTON_POSITIVE) != null && needEmptyUnable) {
            getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(mEditText.getText().toString().length() > 0);
        }
    }

    public void removeTextWatcher(TextWatcher textWatcher) {
        mEditText.removeTextChangedListener(textWatcher);
    }

    public InputDialog requireHungStatus(boolean requireHungStatus) {
        mInputDialogFoldEngineWrapper.setMRequireHungStatus(requireHungStatus);
        return this;
    }

    public InputDialog setAppDialogFragment(boolean appDialogFragment) {
        mAppDialogFragment = appDialogFragment;
        return this;
    }

    public InputDialog setAutoDismiss(boolean dismiss) {
        mBuilder.setAutoDismiss(dismiss);
        return this;
    }

    public InputDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    public InputDialog setCanceledOnTouchOutside(boolean cancel) {
        mBuilder.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Set the alignment of the view, to be one of {@link View#TEXT_ALIGNMENT_GRAVITY},
     * {@link View#TEXT_ALIGNMENT_TEXT_START}, {@link View#TEXT_ALIGNMENT_TEXT_END},
     * {@link View#TEXT_ALIGNMENT_CENTER}, {@link View#TEXT_ALIGNMENT_VIEW_START},
     * {@link View#TEXT_ALIGNMENT_VIEW_END}.
     *
     * @param textAlignment a {@link View#TEXT_ALIGNMENT_GRAVITY}, {@link View#TEXT_ALIGNMENT_TEXT_START},
     *          {@link View#TEXT_ALIGNMENT_TEXT_END}, {@link View#TEXT_ALIGNMENT_CENTER}, {@link View#TEXT_ALIGNMENT_VIEW_START}
     *          or {@link View#TEXT_ALIGNMENT_VIEW_END}.
     * @return InputDialog
     */
    public InputDialog setEditTextAlignment(int textAlignment) {
        if (mEditText != null) {
            mEditText.setTextAlignment(textAlignment);
        }
        return this;
    }

    /**
     * Set the direction of the view, to be one of {@link View#TEXT_DIRECTION_FIRST_STRONG}
     * {@link View#TEXT_DIRECTION_LTR},
     * {@link View#TEXT_DIRECTION_RTL},
     * {@link View#TEXT_DIRECTION_LOCALE}.
     *
     * @param textDirection a {@link View#TEXT_DIRECTION_FIRST_STRONG}
     *          {@link View#TEXT_DIRECTION_LTR},
     *          {@link View#TEXT_DIRECTION_RTL},
     *          {@link View#TEXT_DIRECTION_LOCALE},
     * @return InputDialog
     */
    public InputDialog setEditTextDirection(int textDirection) {
        if (mEditText != null) {
            mEditText.setTextDirection(textDirection);
        }
        return this;
    }

    /**
     * Always shows the error text. The material error line is turned on only for a non-zero
     * resource id.
     */
    public InputDialog setError(int errorResId) {
        mErrorText = mInputView.findViewById(R.id.error_text);
        mErrorText.setText(mContext.getResources().getString(errorResId));
        mErrorText.setVisibility(View.VISIBLE);
        if (mDividerView != null) {
            mDividerView.setBackgroundColor(mErrorColor);
        }
        setOSMaterialEditTextError(errorResId != 0);
        return this;
    }

    /**
     * Empty or null text clears the error: the text is hidden and the error line is turned off.
     * MyTextWatcher calls this with "" on any edit while an error is visible.
     */
    public InputDialog setError(CharSequence error) {
        mErrorText = mInputView.findViewById(R.id.error_text);
        mErrorText.setText(error);
        if (TextUtils.isEmpty(error)) {
            mErrorText.setVisibility(View.GONE);
            if (mDividerView != null) {
                mDividerView.setBackgroundColor(mNormalColor);
            }
        } else {
            mErrorText.setVisibility(View.VISIBLE);
            if (mDividerView != null) {
                mDividerView.setBackgroundColor(mErrorColor);
            }
        }
        setOSMaterialEditTextError(!TextUtils.isEmpty(error));
        return this;
    }

    public InputDialog setGetInputPositiveButton(int textId, OnPositiveButtonListener listener) {
        return setGetInputPositiveButton(mContext.getText(textId), listener);
    }

    /**
     * The listener receives the EditText's content as a String at click time, not at setup time.
     */
    public InputDialog setGetInputPositiveButton(CharSequence text, final OnPositiveButtonListener listener) {
        mBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(mEditText.getText().toString());
                }
            }
        });
        return this;
    }


    /**
     * Picks the divider color from resources: primary fill when there is content, gray secondary
     * otherwise.
     */
    public void setHasContent(boolean hasContent) {
        if (mDividerView != null) {
            mDividerView.setBackgroundColor(ContextCompat.getColor(mContext,
                    hasContent ? R.color.os_fill_primary_color : R.color.os_gray_secondary_color));
        }
    }

    public InputDialog setInput(OnInputListener listener) {
        return setInput(null, null, listener);
    }

    /**
     * Sets the content and the ellipsized hint, then hands the EditText to the listener for
     * further setup.
     */
    public InputDialog setInput(CharSequence content, CharSequence hint, OnInputListener listener) {
        mEditText.setText(content);
        transHintEllipsizeString(hint);
        if (listener != null) {
            listener.onInput(mEditText);
        }
        return this;
    }

    @SuppressLint("DefaultLocale")
    public InputDialog setInputNum(CharSequence content, CharSequence hint, final int max, OnInputNumListener listener) {
        mEditText.setText(content);
        transHintEllipsizeString(hint);
        mNumText = mInputView.findViewById(R.id.num_text);
        mEditText.addTextChangedListener(new MyTextWatcher(this, max));
        if (max == 0) {
            mNumText.setVisibility(View.GONE);
        } else {
            mNumText.setVisibility(View.VISIBLE);
            // Replaces any existing filters with the length filter.
            mEditText.setFilters(new InputFilter[]{new OSLengthFilter(this, max)});
        }
        // set default num text
        if (max == 0 || content.toString().length() < max) {
            mEditText.setText(content);
            // Text is set again here so the new watcher runs with the counter view now known.
            mNumText.setText(String.format("%d", content.toString().length()) + "/" + String.format("%d", max));
        } else {
            mNumText.setText(String.format("%d", max) + "/" + String.format("%d", max));
            // Truncated explicitly so the shown text and the counter agree.
            mEditText.setText(content.toString().substring(0, max));
        }
        if (listener != null) {
            // The listener receives both views so it can restyle them after the defaults above.
            listener.onInputNum(mEditText, mNumText);
        }
        return this;
    }

    public InputDialog setInputText(int resId) {
        // Each call registers one more max-0 watcher. Those affect only the positive button and
        // error clearing, since a zero maximum never updates the counter.
        mEditText.addTextChangedListener(new MyTextWatcher(this, 0));
        mEditText.setText(mContext.getResources().getString(resId));
        return this;
    }

    public InputDialog setInputText(String text) {
        mEditText.addTextChangedListener(new MyTextWatcher(this, 0));
        mEditText.setText(text);
        return this;
    }

    public InputDialog setNeedEmptyUnable(boolean need) {
        needEmptyUnable = need;
        return this;
    }

    public InputDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(mContext.getText(textId), listener);
    }

    public InputDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * Toggles the red line on the material edit text; it does nothing if that view was not found.
     */
    public void setOSMaterialEditTextError(boolean hasError) {
        if (mOSMaterialEditText != null) {
            mOSMaterialEditText.setErrorLine(hasError);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mDismissListener = onDismissListener;
    }

    public InputDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(mContext.getText(textId), listener);
    }

    public InputDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public InputDialog setShowSoftInput(boolean show) {
        mShowSoftInput = show;
        return this;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        mEditText.addTextChangedListener(textWatcher);
    }

    public InputDialog setTipInputMax(int tipId) {
        return setTipInputMax(mContext.getString(tipId));
    }

    public InputDialog setTipInputMax(String tipMax) {
        mTipInputMax = tipMax;
        return this;
    }

    public InputDialog setTitle(int textId) {
        mBuilder.setTitle(textId);
        return this;
    }

    public InputDialog setTitle(CharSequence text) {
        mBuilder.setTitle(text);
        return this;
    }

    /**
     * Builds through create(), so soft-input, fold-engine and dismiss wiring all apply before the
     * dialog is shown.
     */
    public PromptDialog show() {
        PromptDialog dialog = create();
        dialog.show();
        return dialog;
    }


    /**
     * Shared text watcher: the instance from initView uses max 0, and setInputNum adds one with
     * the real maximum.
     */
    private static class MyTextWatcher implements TextWatcher {
        private int mActiveColor;
        private int mNormalColor;
        private int mTextNum;
        private WeakReference<InputDialog> mInputDialogWeakReference;

        public MyTextWatcher(InputDialog inputDialog, int maxLength) {
            if (inputDialog != null) {
                mInputDialogWeakReference = new WeakReference<>(inputDialog);
                mTextNum = maxLength;
                mNormalColor = inputDialog.mNormalColor;
                mActiveColor = inputDialog.mActiveColor;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void afterTextChanged(Editable editable) {
            // The dialog is held weakly; once it has been collected, the watcher does nothing.
            InputDialog inputDialog = mInputDialogWeakReference.get();
            if (inputDialog == null) {
                return;
            }
            if (inputDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null && inputDialog.getNeedEmptyUnable()) {
                // Enables the positive button only for non-empty text when needEmptyUnable is set
                // and the button exists.
                inputDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(editable.toString().length() > 0);
            }
            // only update the counter while it is visible
            if (inputDialog.mNumText != null && inputDialog.mNumText.getVisibility() == View.VISIBLE) {
                // With max 10, a length of 7 shows "7/10" and a length of 10 shows "10/10". A zero
                // maximum matches neither branch, so max-0 watchers leave the counter alone.
                int numLength = editable.length();
                if (numLength < mTextNum) {
                    inputDialog.mNumText.setText(String.format("%d", numLength) + "/" + String.format("%d", mTextNum));
                } else if (numLength == mTextNum && numLength != 0) {
                    inputDialog.mNumText.setText(String.format("%d", mTextNum) + "/" + String.format("%d", mTextNum));
                }
            }
            if (inputDialog.mErrorText != null && inputDialog.mErrorText.getVisibility() == View.VISIBLE) {
                // Any edit clears a visible error, restoring the normal state.
                inputDialog.setError("");
            }
        }
    }

    /**
     * Keeps the standard LengthFilter truncation and adds a toast when an edit is cut or rejected
     * at the limit.
     */
    private static class OSLengthFilter extends InputFilter.LengthFilter {
        private int mTextNum;
        private WeakReference<InputDialog> mInputDialogWeakReference;
        private Toast mToast;

        public OSLengthFilter(InputDialog inputDialog, int max) {
            super(max);
            if (inputDialog != null) {
                mInputDialogWeakReference = new WeakReference<>(inputDialog);
                mTextNum = max;
            }
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // LengthFilter returns null to accept the source unchanged, or a shorter or empty
            // replacement when it does not fit.
            CharSequence result = super.filter(source, start, end, dest, dstart, dend);
            if (dest == null) {
                return result;
            }
            //是否超过文本框最大长度
            int numLength = dest.length();
            InputDialog inputDialog = mInputDialogWeakReference.get();
            if (inputDialog == null) {
                return result;
            }
            // The toast fires only if the existing text already holds at least max characters and
            // the edit was altered. With max 10 and 10 characters present, typing one more returns
            // "", so the toast is shown. Replacing a selection that still fits returns null and
            // shows no toast.
            if (numLength >= mTextNum && numLength != 0) {
                if (result != null && inputDialog.mTipInputMax != null && !inputDialog.mTipInputMax.isEmpty()) {
                    // One Toast instance is built lazily and re-shown on later rejections.
                    if (mToast == null) {
                        mToast = Toast.makeText(inputDialog.mContext, inputDialog.mTipInputMax, Toast.LENGTH_LONG);
                    }
                    mToast.show();
                }
            }
            return result;
        }
    }

    /**
     * Posts on the main looper after SHOW_INPUT_DELAY ms and skips the request if the EditText has
     * been collected by then.
     */
    public void showSoftInput() {
        mSoftInputHandler.postDelayed(() -> {
            WeakReference editTextRef = mSoftInputHandler.getEditTextWR();
            if (editTextRef != null && editTextRef.get() != null) {
                Utils.showSoftInput((EditText) editTextRef.get());
            }
        }, SHOW_INPUT_DELAY);
    }
}
