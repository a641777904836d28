/*
 * Binds a FileInfoModel to an image grid cell and turns taps into opening the file or changing its
 * selection, all driven by the SelectionHost held in listener. bind stores the item and host
 * through the base class, then bindItem loads the thumbnail, picks the checkbox style and shows or
 * hides the checkbox according to the host's state. onClick opens the file in a viewer when
 * neither multi-select nor isLoading is active; otherwise it flips the checkbox and reports the
 * new state to the host. onLongClick forwards to the host, and unbind clears the item, the host
 * and the root's listeners.
 */
package app.trash.ui;

import android.content.Context;
import android.view.View;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.views.ImageViewProportionalHeight;
import com.transsion.widgetslib.R;

import app.databinding.CategoryFileRecycleItemImageBinding;
import file.type.FileType;
import app.fileutils.ThumbnailLoaderKt;
import kotlin.jvm.internal.Intrinsics;
import app.launch.AppLaunchUtils;
import app.launch.EmptyAnimHelper;
import app.launch.FileIconResolver;
import app.launch.FileUtils;
import app.launch.PlatformThemeResources;
import operation.OperationGuard;
import app.ui.selection.BaseBindingViewHolder;
import app.ui.selection.SelectionHost;

public final class ImageItemViewHolder extends BaseBindingViewHolder<FileInfoModel, CategoryFileRecycleItemImageBinding> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The binding given to the constructor, kept so unbind can clear the listeners on its root
     * view.
     */
    private final CategoryFileRecycleItemImageBinding itemBinding;

    @Override
    public void unbind() {
        super.unbind();
        this.item = null;
        this.listener = null;
        // With the listeners removed, a tap on a recycled view no longer reaches this holder after
        // its item has been cleared.
        this.itemBinding.getRoot().setOnClickListener(null);
        this.itemBinding.getRoot().setOnLongClickListener(null);
    }

    /**
     * A null item only updates the stored item; the views keep whatever they showed last and get
     * no new click listeners.
     */
    protected void bindItem(FileInfoModel item) {
        super.setItem(item);
        if (item != null) {
            CategoryFileRecycleItemImageBinding views = this.binding;
            // Only reload the thumbnail when the view shows a different file
            if (!Intrinsics.areEqual(item.getPath(), views.ivImageThumbnail.getTag())) {
                ImageViewProportionalHeight image = views.ivImageThumbnail;
                image.setVisibility(View.VISIBLE);
                // Shows the generic image-type icon before loadThumbnail runs, so the cell does
                // not keep the previous file's picture.
                views.ivImageThumbnail.setImageResource(FileIconResolver.getFileTypeIcon(FileType.IMAGE));
                ImageViewProportionalHeight image2 = views.ivImageThumbnail;
                ThumbnailLoaderKt.loadThumbnail(image2, item, views.ivImageCoverIcon, false);
            }
            SelectionHost<FileInfoModel> listener = this.listener;
            // The isLoading state uses the platform theme's check icon; every other state uses the
            // white animated check drawable.
            boolean isLoading = listener != null && listener.isLoading();
            ((CategoryFileRecycleItemImageBinding) this.binding).cbImageSelected.setButtonDrawable(isLoading ? PlatformThemeResources.INSTANCE.getCheckIconRes() : R.drawable.os_btn_check_material_anim_white);
            // ivSaved is visible only when a host exists and reports the item as selectable; with
            // no host it is hidden.
            if (listener != null ? listener.isSelectable(item) : false) {
                ((CategoryFileRecycleItemImageBinding) this.binding).ivSaved.setVisibility(View.VISIBLE);
            } else {
                ((CategoryFileRecycleItemImageBinding) this.binding).ivSaved.setVisibility(View.GONE);
            }
            if (listener != null) {
                // In multi-select or isLoading, the checkbox mirrors the host's isExpanded answer
                // for this item. It fades in only when not already visible (0), so rebinding a
                // shown box does not restart the animation.
                if (listener.isMultiSelect() || listener.isLoading()) {
                    ((CategoryFileRecycleItemImageBinding) this.binding).cbImageSelected.setChecked(listener.isExpanded(item));
                    if (((CategoryFileRecycleItemImageBinding) this.binding).cbImageSelected.getVisibility() != 0) {
                        EmptyAnimHelper.fadeInAndShow$default(EmptyAnimHelper.INSTANCE, ((CategoryFileRecycleItemImageBinding) this.binding).cbImageSelected, 0L, 0L, 6, null);
                    }
                } else {
                    ((CategoryFileRecycleItemImageBinding) this.binding).cbImageSelected.setChecked(false);
                    // 8 is View.GONE: outside those states the box is unchecked and faded out
                    // unless it is already gone. With no host, the checkbox is left untouched.
                    if (((CategoryFileRecycleItemImageBinding) this.binding).cbImageSelected.getVisibility() != 8) {
                        EmptyAnimHelper.fadeOutAndHide$default(EmptyAnimHelper.INSTANCE, ((CategoryFileRecycleItemImageBinding) this.binding).cbImageSelected, 0L, 0L, false, 14, null);
                    }
                }
            }
            ((CategoryFileRecycleItemImageBinding) this.binding).rootLayout.setOnClickListener(this);
            this.binding.getRoot().setOnLongClickListener(this);
        }
    }

    @Override
    public void bind(FileInfoModel item, SelectionHost<FileInfoModel> callback) {
        super.bind(item, callback);
        bindItem(item);
    }

    public ImageItemViewHolder(CategoryFileRecycleItemImageBinding viewBinding) {
        super(viewBinding);
        this.itemBinding = viewBinding;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        FileInfoModel item = this.item;
        if (item != null) {
            SelectionHost<FileInfoModel> listener = this.listener;
            if (listener != null) {
                // In the isLoading state a tap toggles selection, unless isTagThrottled with this
                // path and 500 reports the same file as throttled.
                if (listener.isLoading()) {
                    if (!FileUtils.instance.isTagThrottled(item.getPath(), 500)) {
                        boolean checked = true;
                        // The box is flipped first and its new state read back, so the host
                        // receives the state after the tap: an unchecked box becomes checked and
                        // reports true.
                        this.binding.cbImageSelected.setChecked(!((CategoryFileRecycleItemImageBinding) this.binding).cbImageSelected.isChecked());
                        if (!((CategoryFileRecycleItemImageBinding) this.binding).cbImageSelected.isChecked()) {
                            checked = false;
                        }
                        listener.onItemSelected(item, checked, true);
                    }
                } else if (!listener.isMultiSelect()) {
                    Context context = listener.getContext();
                    // A plain tap opens the file together with the host's full item list. It uses
                    // the global throttle rather than the per-path one, and is skipped when the
                    // host has no context.
                    if (context != null && !FileUtils.instance.isThrottled(500)) {
                        AppLaunchUtils.INSTANCE.openFileWithViewer(context, item, listener.getItems());
                    }
                } else if (!FileUtils.instance.isTagThrottled(item.getPath(), 500) && !OperationGuard.INSTANCE.isThreeFingerTouch()) {
                    // Checking a further item when the host's count is exactly 300 only refreshes
                    // the host's data and leaves the box unchecked; unchecking still works at that
                    // count.
                    if (!((CategoryFileRecycleItemImageBinding) this.binding).cbImageSelected.isChecked() && listener.getItemCount() == 300) {
                        listener.notifyDataChanged();
                        return;
                    }
                    boolean checked2 = true;
                    // Same flip-then-read order as the isLoading branch, but the host is told
                    // through onItemSelectedWithDefaults instead.
                    this.binding.cbImageSelected.setChecked(!((CategoryFileRecycleItemImageBinding) this.binding).cbImageSelected.isChecked());
                    if (!((CategoryFileRecycleItemImageBinding) this.binding).cbImageSelected.isChecked()) {
                        checked2 = false;
                    }
                    SelectionHost.onItemSelectedWithDefaults(listener, item, checked2, false, 4, null);
                }
            }
        }
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View v) {
        FileInfoModel item = this.item;
        if (item == null) {
            return false;
        }
        SelectionHost<FileInfoModel> listener = this.listener;
        if (listener == null) {
            return false;
        }
        return listener.onItemLongPress(item, v, listener.isLoading());
    }
}
