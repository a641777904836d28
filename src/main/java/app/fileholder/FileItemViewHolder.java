/*
 * Binds one FileInfoModel into a non-media grid item and turns taps and long presses on it into
 * selection changes, directory navigation or opening the file. The host passed to bind answers
 * isMultiSelect, isLoading and isExpanded, and those answers decide whether the check box is shown
 * and whether it is checked. The mode int, fixed at construction, picks which click mark points
 * are recorded, whether image and video icons get a border, and how images are opened. Subclasses
 * supply only the subtitle text. A full bind is needed before clicks do anything, and unbind
 * clears the item and host so that late callbacks return early.
 */
package app.fileholder;

import android.content.Context;
import android.text.BidiFormatter;
import android.view.View;
import android.widget.CheckBox;

import app.filemanager.MarkPointUtils;
import app.fileutils.ThumbnailLoaderKt;
import app.databinding.NonMediaGridItemBinding;
import app.launch.AppLaunchUtils;
import app.launch.EmptyAnimHelper;
import app.launch.FileUtils;
import app.launch.PlatformThemeResources;
import app.log.EventBean;
import app.log.SharedFlowBus;
import app.ui.selection.BaseBindingViewHolder;
import app.ui.selection.SelectionHost;
import operation.OperationGuard;
import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.OutlineImageView;
import kotlin.collections.ArraysKt;
import toast.ToastUtils;

import java.io.File;
import java.util.Objects;

public abstract class FileItemViewHolder extends BaseBindingViewHolder<FileInfoModel, NonMediaGridItemBinding> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Same binding object that is handed to the superclass constructor, kept here to reach the
     * title, time, icon and thumbnail views.
     */
    private final NonMediaGridItemBinding binding7;
    /**
     * Compared against 1, 2, 4, 16 and 32 in this class; each value only switches analytics,
     * outline or image-opening behaviour.
     */
    private final int mode;

    // -------------------------------------------------
    // Constructor
    // -------------------------------------------------
    public FileItemViewHolder(
            NonMediaGridItemBinding viewBinding,
            int mode
    ) {
        super(viewBinding);
        this.binding7 = viewBinding;
        this.mode = mode;
    }


    @Override
    public void unbind() {
        // With item and listener null, onClick returns at its first check and onLongClick returns
        // false, even if a click event is still queued for this view.
        super.unbind();
        // Clear references
        this.item = null;
        this.listener = null;

        // Clear listeners
        binding7.getRoot().setOnClickListener(null);
        binding7.getRoot().setOnLongClickListener(null);
    }

    /**
     * The outline is set before the null check, so binding a null item still resets the stroke.
     * Example: category "Video" in mode 4 gets the item_border stroke, while the same item in mode
     * 16 gets a transparent one.
     */
    protected void bindItem(FileInfoModel data) {
        super.setItem(data);

        // Visual state logic
        String fileCategory = data != null ? data.getFileCategory() : null;
        // Exact, case-sensitive match; a null category matches neither entry and gives no border.
        boolean isImageOrVideo = ArraysKt.contains(
                new String[]{"Image", "Video"},
                fileCategory
        );

        // Handle Outline
        boolean isInternalBgMode = (mode == 16);
        if (isImageOrVideo && !isInternalBgMode) {
            binding7.mediaIconView.setStrokeColorState(R.color.item_border, true);
        } else {
            binding7.mediaIconView.setStrokeColorState(R.color.transparent, false);
        }

        // For a null item the texts, thumbnail and check box keep whatever the previous bind left,
        // and no click listeners are attached.
        if (data == null) {
            return;
        }

        // Texts, icon and check drawable are only set when the icon does not show this path yet
        if (!Objects.equals(binding7.mediaIconView.getTag(), data.getPath())) {
            // Set texts
            binding7.titleTv.setText(
                    BidiFormatter.getInstance().unicodeWrap(data.getDisplayName())
            );
            // Subclass-specific text, the only part left abstract.
            binding7.timeTv.setText(formatSubtitle(data));

            OutlineImageView mediaIcon = binding7.mediaIconView;
            // Load the icon or thumbnail
            ThumbnailLoaderKt.loadThumbnail(
                    mediaIcon,
                    data,
                    binding7.thumbnailView,
                    false
            );

            // This choice of drawable sits inside the path check, so a later change of loading
            // state for the same path keeps the drawable picked earlier.
            boolean isLoading = (listener != null && listener.isLoading());

            // Set Checkbox Icon
            super.binding.selectBox.setButtonDrawable(isLoading
                    ? PlatformThemeResources.INSTANCE.getCheckIconRes()
                    : R.drawable.btn_check_anim);
        }

        // Handle Selection State
        if (listener != null) {
            // The box is shown in multi-select, or in loading state for files only. A directory in
            // loading state falls to the else branch and is unchecked and hidden.
            if (listener.isMultiSelect() || (listener.isLoading() && !data.isDir())) {
                super.binding.selectBox.setChecked(listener.isExpanded(data));

                // The fade starts only when the box is not already visible, so repeated binds do
                // not restart the animation; the hide branch does the same for GONE.
                if (super.binding.selectBox.getVisibility() != View.VISIBLE) {
                    EmptyAnimHelper.fadeInAndShow$default(EmptyAnimHelper.INSTANCE, super.binding.selectBox, 0L, 0L, 6, null);
                }
            } else {
                super.binding.selectBox.setChecked(false);
                if (super.binding.selectBox.getVisibility() != View.GONE) {
                    EmptyAnimHelper.fadeOutAndHide$default(EmptyAnimHelper.INSTANCE, super.binding.selectBox, 0L, 0L, false, 14, null);
                }
            }
        }

        // Listeners
        super.binding.getRoot().setOnClickListener(this);
        // Listeners are attached again on every bind because unbind removes them.
        super.binding.getRoot().setOnLongClickListener(this);

    }

    /**
     * bindItem reads the listener field, so it runs after super.bind has received the host.
     */
    @Override
    public void bind(FileInfoModel data, SelectionHost<FileInfoModel> listener) {
        super.bind(data, listener);

        // Delegate to specific binding
        bindItem(data);


    }

    /**
     * For action 100 only the check box state is updated; any other action rebinds the item.
     */
    @Override
    public void bindAt(FileInfoModel data, SelectionHost<FileInfoModel> listener, int action) {

        // A null item is ignored for every action, including the full-rebind path.
        if (data == null) {
            return;
        }

        // Action 100 applies the same show/hide rule as bindItem without touching text or
        // thumbnail; with a null host nothing changes.
        if (action == 100) {
            if (listener != null) {
                CheckBox cb = binding.selectBox;
                boolean isMultiSelect = listener.isMultiSelect() || (listener.isLoading() && !data.isDir());
                if (isMultiSelect) {
                    boolean expanded = listener.isExpanded(data);
                    cb.setChecked(expanded);

                    if (cb.getVisibility() != View.VISIBLE) {
                        EmptyAnimHelper.fadeInAndShow$default(EmptyAnimHelper.INSTANCE, cb, 0L, 0L, 6, null);
                    }
                } else {

                    cb.setChecked(false);
                    if (cb.getVisibility() != View.GONE) {
                        EmptyAnimHelper.fadeOutAndHide$default(EmptyAnimHelper.INSTANCE, cb, 0L, 0L, false, 14, null);
                    }
                }
            }
        } else {
            // Every other action value performs a full bind.
            bind(data, listener);
        }
    }

    // -------------------------------------------------
    // Abstract subtitle formatting
    // -------------------------------------------------
    public abstract String formatSubtitle(FileInfoModel data);

    // -------------------------------------------------
    // Click Logic
    // -------------------------------------------------
    @Override
    public void onClick(View v) {
        FileInfoModel data = item;
        if (data == null) return;

        // Click mark points are recorded before any throttle or host check: mode 2 sends 0, mode 1
        // sends 1, and onLongClick sends 2 for mode 1.
        if (mode == 2) {
            MarkPointUtils.INSTANCE.addFileClickMarkPoint(data.getMimeType(), 0);
        }
        if (mode == 1) {
            MarkPointUtils.INSTANCE.addFileClickMarkPoint(data.getMimeType(), 1);
        }

        SelectionHost<FileInfoModel> callback = listener;
        if (callback == null) return;

        // Case 1: Loading
        if (callback.isLoading() && !data.isDir()) {
            String dataPath = data.getPath();
            if (FileUtils.instance.isTagThrottled(dataPath, 500)) return;

            super.binding.selectBox.setChecked(!super.binding.selectBox.isChecked());
            callback.onItemSelected(data, super.binding.selectBox.isChecked(), true);
            return;
        }

        // Case 2: Multi Select
        if (callback.isMultiSelect()) {
            String dataPath = data.getPath();
            if (FileUtils.instance.isTagThrottled(dataPath, 500)) return;

            // BaseMainActivity.dispatchTouchEvent sets this flag when a pointer-down event carries
            // exactly three pointers, so taps made during a three-finger gesture do not toggle
            // selection.
            if (OperationGuard.INSTANCE.isThreeFingerTouch()) return;

            boolean wasChecked = super.binding.selectBox.isChecked();
            int currentCount = callback.getSelectedCount();

            // Limit Check
            if (!wasChecked) {
                // The cap applies only when adding a selection. Example: with 300 already
                // selected, tapping an unchecked item calls notifyDataChanged and leaves it
                // unchecked, while tapping a checked item still unchecks it.
                if (callback.getItemCount() == 300 || currentCount == 300) {
                    callback.notifyDataChanged();
                    return;
                }
            }

            // Toggle
            super.binding.selectBox.setChecked(!super.binding.selectBox.isChecked());
            callback.onItemSelected(data, super.binding.selectBox.isChecked(), false);
            return;
        }

        // Case 3: Single Select / Interaction
        // Result ignored here; onLongClick checks the same tag
        FileUtils.instance.isTagThrottled("click_long_file", 1000);

        // A process-wide throttle that applies only to taps outside loading and multi-select.
        if (FileUtils.instance.isThrottled(500)) {
            return;
        }

        // Items for which isTranshBean is true ignore single taps completely.
        if (data.isTranshBean()) {
            return;
        }

        // Directory Logic
        if (data.isDir()) {
            // Directories are handed to the host instead of being opened.
            callback.selectItem(data);
            return;
        }

        // File Logic
        Context context = callback.getContext();
        if (context == null) return;

        // Validate existence
        if (!new File(data.getPath()).exists()) {
            // A path missing on disk shows a toast and removes the item from the host's list;
            // nothing is opened.
            ToastUtils.showToast(R.string.invalid_file_path);
            callback.removeItem(data);
        } else if (Objects.equals(data.getFileCategory(), "Image")) {
            // Open File
            if (mode == 2 || mode == 16 || mode == 32) {
                // Modes 2, 16 and 32 open the viewer with all of the host's items; mode 4 opens a
                // sorted image view using the current query and empty text; any other mode opens
                // the file directly.
                AppLaunchUtils.INSTANCE.openFileWithViewer(context, data, callback.getItems());
            } else if (mode == 4) {
                AppLaunchUtils.INSTANCE.openImageSorted(context, data, callback.getQuery(), callback.getEmptyText());
            } else {
                AppLaunchUtils.openFile(context, data);
            }
        } else {
            AppLaunchUtils.openFile(context, data);
        }

        // Posted after every branch above, including the one that removed a missing file, but not
        // when the context is null.
        if (mode == 1) {
            SharedFlowBus.INSTANCE.getFlow(EventBean.class).post(new EventBean("search_page_file_click_event", 0, 2, null));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // onClick touches this same tag on each single tap, so a long press that isTagThrottled
        // reports as too soon returns false without doing anything.
        if (FileUtils.instance.isTagThrottled("click_long_file", 1000)) {
            return false;
        }

        FileInfoModel data = item;
        if (data == null) return false;

        SelectionHost<FileInfoModel> host = listener;
        if (host == null) return false;

        if (mode == 1) {
            MarkPointUtils.INSTANCE.addFileClickMarkPoint(data.getMimeType(), 2);
        }

        // In loading state, a long press on a directory is consumed but passed to no one.
        if (host.isLoading() && data.isDir()) {
            return true;
        }

        // This flag has the same condition under which onClick toggles files in loading state.
        boolean isRecycle = host.isLoading() && !data.isDir();
        boolean consumed = host.onItemLongPress(data, v, isRecycle);

        // An unchecked box takes the host's isExpanded answer after onItemLongPress; a box that is
        // already checked is left as it is.
        if (!super.binding.selectBox.isChecked()) {
            super.binding.selectBox.setChecked(host.isExpanded(data));
        }

        return consumed;
    }

}
