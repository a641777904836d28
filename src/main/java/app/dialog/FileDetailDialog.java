/*
 * Shows a file's details in a prompt dialog. The dialog is configured from the argument bundle,
 * using the keys that FileDetailDialogBuilder writes. When a custom layout is given,
 * onCreateDialog inflates it and fills its rows from the DetailInfo stored earlier, so
 * setDetailInfo must be called before the dialog is created. Button clicks are forwarded to the
 * positive and negative listener fields, and refreshDetailSize later rewrites only the size row
 * while the dialog is showing. On dismissal the dismiss listener runs and all three listener
 * fields are set to null.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.transsion.filemanagerx.R;
import com.transsion.widgetslib.dialog.PromptDialog;

import java.lang.ref.WeakReference;

import actions.file.DetailInfo;

import appcontext.AppContext;

import kotlin.jvm.internal.Intrinsics;

/**
 * Creates its dialog only through buildPromptBuilder and PromptDialog, and relies on
 * SafeDialogFragment so that a failing show() does not throw.
 */
public class FileDetailDialog extends SafeDialogFragment {
    private PromptDialog promptDialog;
    /**
     * Holds -1 when no custom layout is requested. buildPromptBuilder assigns it before
     * createDetailView inflates it.
     */
    private int customLayoutRes = -1;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;
    /**
     * When true, the positive button is built in delete style and onCreateDialog recolors it on
     * show.
     */
    private boolean deleteType;
    private DetailInfo detailInfo;
    /**
     * Kept after inflation so refreshDetailSize can find the size row again without rebuilding the
     * view.
     */
    private View detailView;
    private FileDetailDismissListener dismissListener;

    public interface FileDetailDismissListener {
        void onDismiss();
    }

    /**
     * Reads settings from the given bundle, or from the fragment arguments when that bundle is
     * null, and applies each value that is present. For title and message, an int resource id
     * takes priority; the string key is used only when the id is absent (-1) and the string is
     * non-empty. With no bundle at all, the builder is returned unconfigured.
     */
    private final PromptDialog.Builder buildPromptBuilder(Bundle arguments) {
        Bundle args = arguments == null ? getArguments() : arguments;
        // requireActivity throws if the fragment is not attached. The weak reference is read back
        // at once, so the builder receives the live activity.
        WeakReference activityRef = new WeakReference(requireActivity());
        PromptDialog.Builder builder = new PromptDialog.Builder((Context) activityRef.get());
        if (args != null) {
            int titleRes = args.getInt("title", -1);
            if (titleRes != -1) {
                builder.setTitle(titleRes);
            } else {
                CharSequence titleString = args.getString("title_str", "");
                if (!(titleString == null || titleString.length() == 0)) {
                    builder.setTitle(titleString);
                }
            }
            if (args.getInt("message", -1) != -1) {
                builder.setMessage(args.getInt("message"));
            } else {
                CharSequence msgString = args.getString("message_str", "");
                if (!(msgString == null || msgString.length() == 0)) {
                    builder.setMessage(msgString);
                }
            }
            // The layout id is stored under the literal key "-1", matching
            // FileDetailDialogBuilder.setCustomView. It must be assigned before createDetailView
            // runs, because that method inflates this field.
            this.customLayoutRes = args.getInt("-1", -1);
            if (this.customLayoutRes != -1) {
                builder.setView(createDetailView());
            }
            int negativeTitle = args.getInt("negativeTitle", -1);
            if (negativeTitle != -1) {
                // A negative button is added only when a label resource is given. Its handler
                // forwards to negativeListener and then dismisses.
                builder.setNegativeButton(negativeTitle, (dialogInterface, i) -> onNegativeClick(this, dialogInterface, i));
            }
            // Read before the positive button is added, because the flag is passed into
            // setPositiveButton.
            this.deleteType = args.getBoolean("isDeleteType", false);
            int positiveTitle = args.getInt("positiveTitle", -1);
            if (positiveTitle != -1) {
                builder.setPositiveButton(positiveTitle, this.deleteType, (dialogInterface, i) -> onPositiveClick(this, dialogInterface, i));
            }
            // One flag controls both back-press cancelling and outside-touch cancelling; it
            // defaults to false.
            boolean cancelable = args.getBoolean("cancelable", false);
            builder.setCancelable(cancelable);
            builder.setCanceledOnTouchOutside(cancelable);
        }
        return builder;
    }

    /**
     * Forwards the click to positiveListener when one is set. No dismiss call is made here, unlike
     * onNegativeClick.
     */
    private static final void onPositiveClick(FileDetailDialog this$0, DialogInterface dialog, int which) {
        if (this$0.positiveListener != null) {
            DialogInterface.OnClickListener onClickListener = this$0.positiveListener;
            if (onClickListener != null) {
                onClickListener.onClick(dialog, which);
            }
        }
    }

    /**
     * Calls negativeListener when one is set, then dismisses in every case, so the negative button
     * closes the dialog even without a listener.
     */
    private static final void onNegativeClick(FileDetailDialog this$0, DialogInterface dialog, int which) {
        if (this$0.negativeListener != null) {
            DialogInterface.OnClickListener onClickListener = this$0.negativeListener;
            if (onClickListener != null) {
                onClickListener.onClick(dialog, which);
            }
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Inflates customLayoutRes with no parent and fills each row it can find. The title and the
     * name and path labels come from string resources, with " : " appended to the labels. Value
     * rows come from detailInfo; if detailInfo is null they get null text. Any missing view id is
     * skipped, and the result is also stored in detailView.
     */
    public final View createDetailView() {
        this.detailView = View.inflate(requireContext(), this.customLayoutRes, null);
        View view = this.detailView;
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.file_detail_title);
            if (textView != null) {
                textView.setText(AppContext.get().getString(R.string.detail));
            }
        }
        View view2 = this.detailView;
        if (view2 != null) {
            TextView textView2 = (TextView) view2.findViewById(R.id.file_detail_name_key);
            if (textView2 != null) {
                textView2.setText(AppContext.get().getString(R.string.name) + " : ");
            }
        }
        View view3 = this.detailView;
        if (view3 != null) {
            TextView textView3 = (TextView) view3.findViewById(R.id.file_detail_name_value);
            if (textView3 != null) {
                DetailInfo detailInfo = this.detailInfo;
                textView3.setText(detailInfo != null ? detailInfo.getName() : null);
            }
        }
        View view4 = this.detailView;
        if (view4 != null) {
            TextView textView4 = (TextView) view4.findViewById(R.id.file_detail_size);
            if (textView4 != null) {
                DetailInfo detailInfo2 = this.detailInfo;
                textView4.setText(detailInfo2 != null ? detailInfo2.getSize() : null);
            }
        }
        View view5 = this.detailView;
        if (view5 != null) {
            TextView textView5 = (TextView) view5.findViewById(R.id.file_detail_path_key);
            if (textView5 != null) {
                textView5.setText(AppContext.get().getString(R.string.path) + " : ");
            }
        }
        View view6 = this.detailView;
        if (view6 != null) {
            TextView textView6 = (TextView) view6.findViewById(R.id.file_detail_path_value);
            if (textView6 != null) {
                DetailInfo detailInfo3 = this.detailInfo;
                textView6.setText(detailInfo3 != null ? detailInfo3.getPath() : null);
            }
        }
        View view7 = this.detailView;
        if (view7 != null) {
            TextView textView7 = (TextView) view7.findViewById(R.id.file_detail_writable);
            if (textView7 != null) {
                DetailInfo detailInfo4 = this.detailInfo;
                textView7.setText(detailInfo4 != null ? detailInfo4.getWritable() : null);
            }
        }
        View view8 = this.detailView;
        if (view8 != null) {
            TextView textView8 = (TextView) view8.findViewById(R.id.file_detail_readable);
            if (textView8 != null) {
                DetailInfo detailInfo5 = this.detailInfo;
                textView8.setText(detailInfo5 != null ? detailInfo5.getReadable() : null);
            }
        }
        View view9 = this.detailView;
        if (view9 != null) {
            TextView textView9 = (TextView) view9.findViewById(R.id.file_detail_executable);
            if (textView9 != null) {
                DetailInfo detailInfo6 = this.detailInfo;
                textView9.setText(detailInfo6 != null ? detailInfo6.getExecutable() : null);
            }
        }
        return this.detailView;
    }

    /**
     * createDetailView reads this only when the dialog is created. After that, only the size
     * reaches the screen again, through refreshDetailSize.
     */
    public final void setDetailInfo(DetailInfo detailInfo) {
        Intrinsics.checkNotNullParameter(detailInfo, "detailInfo");
        this.detailInfo = detailInfo;
    }

    public final void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        Intrinsics.checkNotNullParameter(negativeListener, "negativeListener");
        this.negativeListener = negativeListener;
    }

    public final void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        Intrinsics.checkNotNullParameter(positiveListener, "positiveListener");
        this.positiveListener = positiveListener;
    }

    public final void setDismissListener(FileDetailDismissListener onDismissListener) {
        Intrinsics.checkNotNullParameter(onDismissListener, "onDismissListener");
        this.dismissListener = onDismissListener;
    }

    /**
     * Does nothing unless the dialog exists and is showing. Otherwise it re-reads getSize from the
     * current detailInfo into the size row and leaves the other rows as they are.
     */
    public final void refreshDetailSize() {
        if (this.promptDialog == null || !this.promptDialog.isShowing()) {
            return;
        }
        View view = this.detailView;
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.file_detail_size);
            if (textView != null) {
                DetailInfo detailInfo = this.detailInfo;
                textView.setText(detailInfo != null ? detailInfo.getSize() : null);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On restore, settings are read from savedInstanceState rather than from the arguments.
        PromptDialog.Builder builder = buildPromptBuilder(savedInstanceState);
        builder.setIsAppDialogFragment(true);
        // A restored instance dismisses itself at once, allowing state loss. A dialog is still
        // built and returned, because onCreateDialog must return a non-null Dialog.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        this.promptDialog = builder.create();
        // Only delete-type dialogs get the recolor. It is done in the show listener, once the
        // dialog is displayed.
        if (this.promptDialog != null && this.deleteType) {
            try {
                PromptDialog promptDialog = this.promptDialog;
                Intrinsics.checkNotNull(promptDialog);
                promptDialog.setOnShowListener(dialogInterface -> applyPositiveButtonColor(this, dialogInterface));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PromptDialog promptDialog2 = this.promptDialog;
        Intrinsics.checkNotNull(promptDialog2);
        return promptDialog2;
    }

    /**
     * getButton(-1) asks for DialogInterface.BUTTON_POSITIVE. If the dialog has no such button,
     * nothing is recolored.
     */
    private static final void applyPositiveButtonColor(FileDetailDialog this$0, DialogInterface dialog) {
        PromptDialog prompt = this$0.promptDialog;
        Intrinsics.checkNotNull(prompt);
        Button button2 = prompt.getButton(-1);
        if (button2 != null) {
            button2.setTextColor(Color.parseColor("#F04C4C"));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        // Passes the new configuration on to the dialog as well, after the fragment's own
        // handling.
        super.onConfigurationChanged(newConfig);
        PromptDialog promptDialog = this.promptDialog;
        if (promptDialog != null) {
            promptDialog.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The dismiss callback runs once. The listener fields are then set to null, so the fragment
     * keeps no reference to the caller's callbacks and a later dismissal notifies no one.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        FileDetailDismissListener fileDetailDismissListener = this.dismissListener;
        if (fileDetailDismissListener != null) {
            fileDetailDismissListener.onDismiss();
        }
        this.positiveListener = null;
        this.negativeListener = null;
        this.dismissListener = null;
    }
}
