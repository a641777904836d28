/*
 * Asks the user for a name in an input dialog and checks it as it is typed. onCreateDialog builds
 * the InputDialog from the arguments, takes its EditText, installs the filter and watcher through
 * setupInputValidation, fills in the default text, then shows the dialog and returns it. Checks
 * happen in three places: the input filter rejects inserted text containing a forbidden character,
 * the text watcher enables or disables Done, and onResume disables Done for an empty or invalid
 * starting name. Done passes the trimmed text to InputDoneListener; on dismissal the keyboard is
 * hidden and the listeners are set to null.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.transsion.filemanagerx.R;
import com.transsion.widgetslib.dialog.InputDialog;
import com.transsion.widgetslib.dialog.PromptDialog;

import com.blankj.utilcode.util.KeyboardUtils;

import toast.ToastUtils;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class InputNameDialog extends SafeDialogFragment implements DialogInterface.OnClickListener {
    public static final Companion companion = new Companion(null);
    private InputDoneListener doneListener;
    private EditText editText;
    private InputDismissListener dismissListener;
    private InputDialog inputDialog;
    private PromptDialog promptDialog;
    /**
     * matches is true when the text contains a slash, backslash, semicolon, colon, asterisk,
     * question mark, double quote, angle bracket, pipe or tab anywhere.
     */
    private final Regex invalidCharPattern = new Regex(".*[/\\\\;:*?\"<>|\t].*");
    /**
     * Set true on each onCreateDialog so the first filter call lets its input through unchecked.
     * That first call is the setText of the default name.
     */
    private boolean skipNextFilter = true;
    private int dialogType = -1;

    /**
     * Checks only the inserted text, not the whole resulting name. Returning null keeps the
     * insertion; returning "" drops it whole and shows a toast. For example, pasting "a/b" inserts
     * nothing, while typing "a" is kept.
     */
    private final InputFilter invalidCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (InputNameDialog.this.skipNextFilter) {
                InputNameDialog.this.skipNextFilter = false;
                return source;
            }
            String input = String.valueOf(source);
            String result = null;
            if (InputNameDialog.this.invalidCharPattern.matches(input)) {
                ToastUtils.showToast(R.string.invalid_char_prompt);
                result = "";
            }
            return result;
        }
    };

    /**
     * Only hides the soft keyboard, using the activity if it still exists; it makes no dismiss
     * call itself.
     */
    private static final void onCancelClick(WeakReference weakRefActivity, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(weakRefActivity, "$weakRefActivity");
        Activity activity = (Activity) weakRefActivity.get();
        if (activity != null) {
            KeyboardUtils.hideSoftInput(activity);
        }
    }

    private final String getInputText() {
        EditText input = this.editText;
        return StringsKt.trim(String.valueOf(input != null ? input.getText() : null)).toString();
    }

    /**
     * True for a blank name, a forbidden character, exactly "." or "..", or a trailing dot. For
     * example, "a." is invalid while ".a" is accepted as a hidden name.
     */
    private final boolean isInvalidName(String name) {
        return StringsKt.trim(name).toString().length() == 0 || this.invalidCharPattern.matches(name) || Intrinsics.areEqual(name, ".") || Intrinsics.areEqual(name, "..") || StringsKt.endsWith(name, ".", false);
    }

    public final void setDoneListener(InputDoneListener doneListener) {
        Intrinsics.checkNotNullParameter(doneListener, "doneListener");
        this.doneListener = doneListener;
    }

    /**
     * Filters run in array order: the character check first, then LengthFilter caps the text at
     * 255 characters.
     */
    private final void setupInputValidation() {
        if (this.editText != null) {
            this.editText.setFilters(new InputFilter[]{this.invalidCharFilter, new InputFilter.LengthFilter(255)});
            this.editText.setOnFocusChangeListener(null);
            this.editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    String name = StringsKt.trim(String.valueOf(s)).toString();
                    // An invalid name disables Done and returns early, so the hidden-file toast
                    // appears only for names that pass the checks.
                    if (InputNameDialog.this.isInvalidName(name)) {
                        InputDialog inputDialog = InputNameDialog.this.inputDialog;
                        Button button = inputDialog != null ? inputDialog.getButton(-1) : null;
                        if (button != null) {
                            button.setEnabled(false);
                            return;
                        }
                        return;
                    }
                    // The hidden-file toast repeats on every valid edit while the name starts with
                    // a dot.
                    if (StringsKt.startsWith(name, ".", false)) {
                        ToastUtils.showToast(R.string.create_hidden_file);
                    }
                    InputDialog inputDialog2 = InputNameDialog.this.inputDialog;
                    Button button2 = inputDialog2 != null ? inputDialog2.getButton(-1) : null;
                    if (button2 != null) {
                        button2.setEnabled(true);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
    }

    public final void setDismissListener(InputDismissListener onDismissListener) {
        Intrinsics.checkNotNullParameter(onDismissListener, "onDismissListener");
        this.dismissListener = onDismissListener;
    }

    /**
     * Gives the field focus if it lacks it, then re-checks the current text. This method can only
     * disable Done for an empty or invalid name, never enable it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.editText == null || !this.editText.hasFocus()) {
            if (this.editText != null) {
                this.editText.requestFocus();
            }
        }
        EditText editText = this.editText;
        if (editText != null) {
            Editable text = editText.getText();
            Intrinsics.checkNotNullExpressionValue(text, "it.text");
            boolean isEmpty = StringsKt.trim(text).length() == 0;
            boolean shouldDisable = isEmpty || isInvalidName(editText.getText().toString());
            if (shouldDisable) {
                InputDialog inputDialog = this.inputDialog;
                Button button = inputDialog != null ? inputDialog.getButton(-1) : null;
                if (button != null) {
                    button.setEnabled(false);
                }
            }
        }
    }

    /**
     * Writes the current text and selection start into the fragment arguments, under the same keys
     * the builder uses, instead of into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        EditText editText = this.editText;
        if (editText != null) {
            EditText input = editText;
            Bundle B = getArguments();
            if (B != null) {
                B.putString("defaultString", input.getText().toString());
            }
            Bundle B2 = getArguments();
            if (B2 != null) {
                B2.putInt("defaultSelection", input.getSelectionStart());
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Reset on each creation so the default text set below passes the filter even if it
        // contains forbidden characters.
        this.skipNextFilter = true;
        final WeakReference weakRefActivity = new WeakReference(getActivity());
        this.inputDialog = new InputDialog((Context) weakRefActivity.get());
        InputDialog inputDialog = this.inputDialog;
        if (inputDialog != null) {
            inputDialog.setAppDialogFragment(true);
        }
        InputDialog inputDialog2 = this.inputDialog;
        if (inputDialog2 != null) {
            inputDialog2.setTipInputMax(R.string.os_dialog_input_tip_max);
        }
        InputDialog inputDialog3 = this.inputDialog;
        if (inputDialog3 != null) {
            inputDialog3.setPositiveButton(R.string.done, this);
        }
        InputDialog inputDialog4 = this.inputDialog;
        if (inputDialog4 != null) {
            inputDialog4.setNegativeButton(R.string.cancel, (dialogInterface, i) -> onCancelClick(weakRefActivity, dialogInterface, i));
        }
        // A restored instance reads from the saved state and dismisses itself at once.
        final Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        if (args != null) {
            String defaultString = args.getString("defaultString", "");
            int defaultSelection = args.getInt("defaultSelection", 0);
            InputDialog inputDialog5 = this.inputDialog;
            if (inputDialog5 != null) {
                inputDialog5.setInputText("");
            }
            InputDialog inputDialog6 = this.inputDialog;
            this.editText = inputDialog6 != null ? inputDialog6.getmEditText() : null;
            int titleRes = args.getInt("title", -1);
            if (titleRes != -1) {
                InputDialog inputDialog7 = this.inputDialog;
                if (inputDialog7 != null) {
                    inputDialog7.setTitle(titleRes);
                }
            }
            int hintRes = args.getInt("hint_str", -1);
            if (hintRes != -1 && this.editText != null) {
                this.editText.setHint(hintRes);
            }
            // Validation is installed before setText, so the default text already goes through the
            // filter and the watcher.
            this.dialogType = args.getInt("dialog_type", -1);
            setupInputValidation();
            if (this.editText != null) {
                // Direction 5 is View.TEXT_DIRECTION_LOCALE.
                this.editText.setTextDirection(5);
                CharSequence charSequence = defaultString;
                // Text of up to 255 characters is set and the range 0 to defaultSelection is
                // selected. For "report.txt" with selection 6, "report" is selected, so typing
                // replaces the base name and keeps the extension. Longer text is not set; a
                // max-length toast is shown and the field stays empty.
                if (charSequence == null || charSequence.length() == 0 || defaultString.length() <= 255) {
                    this.editText.setText(defaultString);
                    this.editText.setSelection(0, defaultSelection);
                } else {
                    ToastUtils.showToast(R.string.os_dialog_input_tip_max);
                }
            }
        }
        InputDialog inputDialog8 = this.inputDialog;
        Intrinsics.checkNotNull(inputDialog8);
        // show() both displays the dialog and returns the PromptDialog that becomes this
        // fragment's dialog.
        this.promptDialog = inputDialog8.show();
        PromptDialog promptDialog = this.promptDialog;
        Intrinsics.checkNotNull(promptDialog);
        return promptDialog;
    }

    /**
     * Done handler: passes the trimmed text to doneListener, then hides the keyboard. No name
     * check is repeated here.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.doneListener != null) {
            InputDoneListener inputDoneListener = this.doneListener;
            if (inputDoneListener != null) {
                inputDoneListener.onClick(getInputText());
            }
        }
        if (this.editText != null) {
            KeyboardUtils.hideSoftInput(this.editText);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        PromptDialog promptDialog = this.promptDialog;
        if (promptDialog != null) {
            promptDialog.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        // The keyboard is hidden before the base dismissal runs, while the EditText can still be
        // reached.
        if (this.editText != null) {
            KeyboardUtils.hideSoftInput(this.editText);
        }
        super.onDismiss(dialog);
        InputDismissListener inputDismissListener = this.dismissListener;
        if (inputDismissListener != null) {
            inputDismissListener.onDismiss();
        }
        this.doneListener = null;
        this.dismissListener = null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public interface InputDoneListener {
        void onClick(String inputText);
    }

    public interface InputDismissListener {
        void onDismiss();
    }
}
