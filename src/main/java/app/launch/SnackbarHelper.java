/*
 * Builds, styles and shows Material Snackbars confirming a copy or move and a saved status, each
 * with an action that navigates via NavigationHelper to StorageFileFragment or
 * WhatsAppStatusFragment. Result codes in FileUtils' error list are routed to FileUtils error
 * toasts and yield null instead of a Snackbar. Both builders apply the same look: snackbar_bg
 * background, an upward offset, side margins, platform-colored 14sp action text and an optional
 * anchor view. The file-operation path shares one static flag with its Snackbar callbacks to keep
 * a single such Snackbar on screen, and clears the activity's pending operation in
 * FileActionManager after showing.
 */
package app.launch;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;

import appcontext.AppContext;

import com.android.datastore.model.FileInfoModel;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.transsion.filemanagerx.R;
import actions.file.FileActionManager;
import app.filemanager.FileManagerTracker;
import app.filemanager.TrackEvent;
import app.files.usecase.WhatsAppStatusFragment;
import app.navigation.NavTransactionBuilder;
import app.navigation.NavigationHelper;
import app.storagefile.StorageFileFragment;
import app.ui.base.BaseContainActivity;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

import app.storage3.AppPrefs;

public final class SnackbarHelper {
    /**
     * Stateless singleton access point; the only shared state is the static isSuppressed flag.
     */
    public static final SnackbarHelper INSTANCE = new SnackbarHelper();

    /**
     * True while a file operation Snackbar is showing; no further one is
     * created until it is dismissed.
     */
    private static boolean isSuppressed = false;

    private SnackbarHelper() {
    }

    /**
     * Dismisses an active Snackbar if it exists and is currently showing.
     * Safe to call with null snackbar.
     *
     * @param snackbar The Snackbar to dismiss (null-safe)
     */
    public final void dismissSnackbar(Snackbar snackbar) {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    /**
     * Returns the shown Snackbar for the caller to keep, for instance to pass to dismissSnackbar
     * later, or null when the code is an error or another file-operation Snackbar is visible. A
     * negative resultCode selects the partial-success wording.
     */
    public final Snackbar showFileOperationSnackbar(String activityName, BaseContainActivity<?, ?> activity, View containerView, View scrollView, FileInfoModel fileInfoModel, int resultCode) {
        // Error codes (FileUtils.getErrorCodes) only get FileUtils' error toast and never show a
        // Snackbar; this check runs before the suppression check, so they are reported even while
        // another Snackbar is up.
        if (ArraysKt.contains(FileUtils.instance.getErrorCodes(), resultCode)) {
            FileUtils.instance.showDeleteError(resultCode);
            return null;
        }

        // Returning here skips resetOperation, so FileActionManager keeps the operation recorded
        // for activityName.
        if (isSuppressed) {
            return null;
        }

        // Worked cases: resultCode -1 on a move gives some_files_move_success; 0 or any other
        // non-negative, non-error code on a copy gives copy_success.
        int messageResId = resultCode < 0 ? R.string.file_panel_some_files_copy_success_toast :
                R.string.file_panel_copy_success_toast;
        // operation type 2 is a move
        if (FileActionManager.Companion.getInstance().getOperationType(activityName) == 2) {
            messageResId = resultCode < 0 ? R.string.file_panel_some_files_move_success_toast :
                    R.string.file_panel_move_success_toast;
        }

        Snackbar snackBar = Snackbar.make(containerView, messageResId, Snackbar.LENGTH_SHORT);
        // The flag follows visibility: it is set once the bar is on screen and cleared on any
        // dismissal, whether by timeout, swipe, action tap or dismissSnackbar.
        snackBar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
            @Override
            public void onShown(Snackbar transientBottomBar) {
                isSuppressed = true;
            }

            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                isSuppressed = false;
            }
        });

        View snackbarView = snackBar.getView();
        snackbarView.setBackgroundResource(R.drawable.snackbar_bg);
        // The dimension is negated so the bar is shifted up by that amount from its normal
        // position.
        snackbarView.setTranslationY(-activity.getResources().getDimension(R.dimen.snackbar_translation_y));
        ViewGroup.LayoutParams layoutParams = snackbarView.getLayoutParams();
        // Margins are applied only when the layout params support them; left and right take the
        // dimension, top and bottom are set to zero.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            int fileMarginLeftRight = (int) activity.getResources().getDimension(R.dimen.snackbar_margin_left_right);
            marginLayoutParams.setMargins(fileMarginLeftRight, 0, fileMarginLeftRight, 0);
            snackbarView.setLayoutParams(marginLayoutParams);
        }

        // The listener captures activity and fileInfoModel, so the tap opens the detail page for
        // the file this Snackbar was created for.
        snackBar.setAction(R.string.file_panel_action_name, v -> openFileDetail(activity, fileInfoModel, v));
        // Action text uses the brand's basic color from PlatformThemeResources, resolved with the
        // application context.
        snackBar.setActionTextColor(ContextCompat.getColor(AppContext.getContext(), PlatformThemeResources.INSTANCE.getBasicColor()));

        // snackbar_action is the action button inside Material's Snackbar layout; its text size is
        // forced to 14sp.
        TextView snackbarActionButton = snackbarView.findViewById(R.id.snackbar_action);
        snackbarActionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        // Without a scroll view no anchor is set and the Snackbar keeps its default placement.
        if (scrollView != null) {
            snackBar.setAnchorView(scrollView);
        }
        snackBar.setAnimationMode(1);
        snackBar.show();

        // Runs after the operation type was read above, clearing the recorded operation for
        // activityName once its result has been shown.
        FileActionManager.Companion.getInstance().resetOperation(activityName);
        return snackBar;
    }


    /**
     * Unlike the file-operation Snackbar, this one ignores and never sets isSuppressed, so it can
     * appear over another; error codes go to showCopyError, and every other code gets the same
     * success message.
     */
    public final Snackbar showSaveStatusSnackbar(BaseContainActivity<?, ?> activity, View containerView, View scrollView, int resultCode) {
        if (ArraysKt.contains(FileUtils.instance.getErrorCodes(), resultCode)) {
            FileUtils.instance.showCopyError(resultCode);
            return null;
        }
        int resId = R.string.file_panel_status_save_success_toast;

        Snackbar snackBar = Snackbar.make(containerView, resId, Snackbar.LENGTH_SHORT);
        View snackbarView = snackBar.getView();
        snackbarView.setBackgroundResource(R.drawable.snackbar_bg);
        snackbarView.setTranslationY(-activity.getResources().getDimension(R.dimen.snackbar_translation_y));
        ViewGroup.LayoutParams layoutParams = snackbarView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            int fileMarginLeftRight = (int) activity.getResources().getDimension(R.dimen.snackbar_margin_left_right);
            marginLayoutParams.setMargins(fileMarginLeftRight, 0, fileMarginLeftRight, 0);
            snackbarView.setLayoutParams(marginLayoutParams);
        }

        snackBar.setAction(R.string.file_panel_action_name, v -> openStatusPage(activity, v));
        snackBar.setActionTextColor(ContextCompat.getColor(AppContext.getContext(), PlatformThemeResources.INSTANCE.getBasicColor()));

        TextView snackbarActionButton = snackbarView.findViewById(R.id.snackbar_action);
        snackbarActionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        if (scrollView != null) {
            snackBar.setAnchorView(scrollView);
        }
        snackBar.setAnimationMode(1);
        snackBar.show();
        return snackBar;
    }

    /**
     * Opens the file detail page for the given file using NavigationHelper.
     */
    private static void openFileDetail(BaseContainActivity<?, ?> activity, FileInfoModel fileInfoModel, View v) {
        // The click is reported before the NavController check, so it is counted even when
        // navigation is not possible.
        FileManagerTracker.INSTANCE.reportEvent(TrackEvent.RECEIVED_VIEW_CLICK);
        NavController navController = activity.getNavController();
        if (navController != null) {
            NavigationHelper.navigate(
                navController,
                Reflection.getOrCreateKotlinClass(StorageFileFragment.class),
                new Function1<NavTransactionBuilder, Unit>() {
                    @Override
                    public Unit invoke(NavTransactionBuilder b) {
                        // A fresh Bundle is installed first because the puts below write into the
                        // builder's arguments.
                        b.setArguments(new Bundle());
                        b.getArguments().putParcelable("file_model", fileInfoModel);
                        b.getArguments().putBoolean("exit_fragment_directory", true);
                        b.setEnterAnim(R.anim.fragment_open_enter);
                        b.setExitAnim(R.anim.fragment_open_exit);
                        b.setPopEnterAnim(R.anim.fragment_close_enter);
                        b.setPopExitAnim(R.anim.fragment_close_exit);
                        return Unit.INSTANCE;
                    }
                }
            );
        }
    }

    /**
     * Opens the saved status page using NavigationHelper.
     */
    private static void openStatusPage(BaseContainActivity<?, ?> activity, View v) {
        // Same flow as openFileDetail: report the click, then navigate only if the activity has a
        // NavController.
        FileManagerTracker.INSTANCE.reportEvent(TrackEvent.RECEIVED_VIEW_CLICK);
        NavController navController = activity.getNavController();
        if (navController != null) {
            NavigationHelper.navigate(
                navController,
                Reflection.getOrCreateKotlinClass(WhatsAppStatusFragment.class),
                new Function1<NavTransactionBuilder, Unit>() {
                    @Override
                    public Unit invoke(NavTransactionBuilder b) {
                        b.setArguments(new Bundle());
                        // The saved page lists the manual-save folder that Save copies into.
                        b.getArguments().putString("status_path", AppPrefs.INSTANCE.getManualSaveDir());
                        b.getArguments().putString("page_type", "saved_status");
                        b.setEnterAnim(R.anim.fragment_open_enter);
                        b.setExitAnim(R.anim.fragment_open_exit);
                        b.setPopEnterAnim(R.anim.fragment_close_enter);
                        b.setPopExitAnim(R.anim.fragment_close_exit);
                        return Unit.INSTANCE;
                    }
                }
            );
        }
    }
}
