/*
 * Shows a dialog that asks the user to rate the app in the store, send feedback or close it, and
 * records the choice in the "fivestar_config" preferences. onCreateView dims the host activity's
 * window, wires the three buttons to onClick and logs action 1. Each button logs its own action
 * code and ends in dismiss, which restores the window alpha and calls the ExitListener. Rating and
 * feedback clear the visible flag. Exit also counts exits at most once per app version and, after
 * two, sets a never-show flag.
 */
package com.transsion.clean.widget.fragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import unnamed.AppLogger;
import unnamed.EventReporter;
import unnamed.FlowReporter;
import unnamed.PrefsHelper;
import unnamed.PromoHelper;
import unnamed.R;
import unnamed.ToastUtil;
import unnamed.VersionHelper;

/**
 * 5星介绍提示
 */

public class FiveStarGuideDialogAlert extends DialogFragment implements
        DialogInterface.OnKeyListener, View.OnClickListener {
    /**
     * Set by setOnExitListener; if it stays null, dismiss only restores the window alpha.
     */
    private ExitListener exitListener;
    private static final String TAG = "FiveStarGuideDialogAlert";
    private TextView feedbackView;
    private TextView guideView;

    /**
     * Only the back key is consumed. It closes the dialog through dismiss but skips handleExit, so
     * none of the preferences change. Other keys return false and keep their default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Dims the host activity's window, not the dialog's; dismiss sets it back to 1.0.
        setWindowAlpha(0.8f);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = inflater.inflate(R.layout.dialogalert_fivestar_guide, container, false);
        feedbackView = (TextView) contentView.findViewById(R.id.feedback);
        guideView = (TextView) contentView.findViewById(R.id.fiveStar_guide);
        contentView.findViewById(R.id.goto_gp).setOnClickListener(this);
        contentView.findViewById(R.id.feedback).setOnClickListener(this);
        contentView.findViewById(R.id.exit).setOnClickListener(this);
        // Must follow the findViewById calls above, since updateTrashSize does nothing while
        // guideView is null.
        setFeedbackText();
        //record tuid 1
        recordAction(1);
        getDialog().setOnKeyListener(this);
        return contentView;
    }

    private void setFeedbackText() {
        feedbackView.setText(R.string.fivestar_feedback);
        updateTrashSize();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goto_gp) {
            // Whether or not the store opens, this branch clears the visible flag and dismisses
            // the dialog.
            openStoreRating();
            //record tuid 2
            recordAction(2);
            // 点击GP评分+1
            EventReporter.report("phonemaster_fivestar", "fivestar_click_rate", null, 0);
            PrefsHelper.put(getContext(), "fivestar_config", "fivestar_isVisible_key", false);
            dismiss();
        } else if (v.getId() == R.id.feedback) {
            //record tuid 3
            recordAction(3);
            PrefsHelper.put(getContext(), "fivestar_config", "fivestar_isVisible_key", false);
            openFeedback();
            dismiss();
        } else if (v.getId() == R.id.exit) {
            //record tuid 4
            recordAction(4);
            handleExit();
        }
    }

    private void handleExit() {
        // Both stored values default to 0, so the first exit counts as a new version unless the
        // version code itself is 0.
        int exitCount = (int) PrefsHelper.get(getContext(), "fivestar_config", "fivestar_exit_count_key", 0);
        int versionCode = VersionHelper.getVersionCode(getActivity());
        int lastVersionCode = (int) PrefsHelper.get(getContext(), "fivestar_config", "fivestar_isLastVersion_key", 0);
        // Stores the raised count and records this version, so the next exit in the same version
        // skips this branch.
        if (versionCode != lastVersionCode) {
            exitCount++;
            PrefsHelper.put(getContext(), "fivestar_config", "fivestar_exit_count_key", exitCount);
            PrefsHelper.put(getContext(), "fivestar_config", "fivestar_isLastVersion_key", versionCode);
        }
        // The count reaches 2 only after exits in two different versions. For example, an exit in
        // version 10 takes it from 0 to 1, another exit in 10 leaves it at 1, and an exit in 11
        // raises it to 2 and sets the never-show flag.
        if (exitCount == 2) {
            PrefsHelper.put(getContext(), "fivestar_config", "fivestar_exit_count_key", exitCount);
            PrefsHelper.put(getContext(), "fivestar_config", "fivestar_isGoneEver_key", true);
        }
        // Every exit hides the dialog; the log then reads the flag back with a default of true.
        PrefsHelper.put(getContext(), "fivestar_config", "fivestar_isVisible_key", false);
        AppLogger.d(TAG, "exit--------exitCount:" + exitCount + " FIVESTAR_ISVISIBLE_KEY:" + PrefsHelper.get(getContext(), "fivestar_config", "fivestar_isVisible_key", true), new Object[0]);
        dismiss();
    }

    /**
     * Edits the activity window's attributes in place and reapplies them, so the fragment must be
     * attached to an activity.
     */
    private void setWindowAlpha(float alphaFloat) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alphaFloat;
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1.0f);
        if (exitListener != null) {
            exitListener.onExit();
        }
    }

    /**
     * Targets a fixed activity by explicit component. If it is not installed, the error is logged
     * and onClick still closes the dialog.
     */
    private void openFeedback() {
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.transsion.phonemaster", "com.cyin.himgr.widget.activity.FeedbackActivity");
        intent.setComponent(cn);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.e(TAG, e.getCause(), "");
        }
    }

    private void openStoreRating() {
        // When this check fails, only a no-network toast is shown and the dialog stays open.
        if (PromoHelper.isAvailable(getContext())) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                intent.setPackage("com.android.vending");
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Falls back to the web listing when no store app takes the market link; any
                // failure there is only logged.
                try {//打开Google play
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());//如果没有安装Google play则打开浏览器
                    Intent intentOpenGP = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intentOpenGP);
                } catch (Exception exception) {
                    AppLogger.d(TAG, "Exception:" + exception, new Object[0]);
                }
            } finally {
                // Runs whether or not either launch worked.
                dismiss();
            }

        } else {
            ToastUtil.show(getContext(), getContext().getString(R.string.update_no_network));
        }
    }

    public void setOnExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }


    /**
     * Public so callers can refresh the text after the stored size changes; before onCreateView
     * sets guideView it does nothing.
     */
    public void updateTrashSize() {
        if (guideView != null) {
            long trashSize = (long) PrefsHelper.get(getContext(), "fivestar_config", "fivestar_trashsize_key", 0L);
            String trashStr = Formatter.formatFileSize(getContext(), trashSize);
            // A stored size of 0, the default, is still formatted and shown in the guide text.
            String guideStr = String.format(getString(R.string.fivestar_guide), trashStr);
            String noTrashGuideStr = getString(R.string.fivestar_guide_notrash);
            SpannableString spannableString = new SpannableString(guideStr + "\n\n" + noTrashGuideStr);
            // Only the first paragraph gets 14dp text; the no-trash paragraph keeps the view's own
            // size.
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, guideStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.dialog_title_color_blue));
            // Colours the first match of the formatted size in the combined text, so the guide
            // template must contain it for the span bounds to be valid.
            int start = spannableString.toString().indexOf(trashStr);
            int end = start + trashStr.length();
            spannableString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            guideView.setText(spannableString);
        }
    }

    /**
     * Callback fired on every dismiss, whichever path closed the dialog.
     */
    interface ExitListener {
        void onExit();
    }

    /**
     * Action codes used here: 1 shown, 2 rate, 3 feedback, 4 exit.
     */
    private void recordAction(int action) {
        FlowReporter.report(action);
    }
}
