/*
 * Shows one storage volume row and opens it on click. Binding sets a localized title from the
 * volume's display name, sizes the icon as a square and registers the holder as click listener;
 * unbind clears item, listener and click handlers. A click that gets past the throttle reports a
 * tracking event, finds an activity through the SelectionHost and calls checkPermissionThenOpen.
 * That method either shows the SD card or OTG permission dialog or passes the item to selectItem.
 */
package ui.storage;

import app.storage.document.SafHelper;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import app.databinding.StorageRecycleItemStorageBinding;
import app.filemanager.FileManagerTracker;
import app.filemanager.TrackEvent;
import app.launch.DialogHelper;
import app.launch.FileUtils;
import app.ui.selection.BaseBindingViewHolder;
import app.ui.selection.SelectionHost;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;

import kotlin.jvm.internal.Intrinsics;

import appcontext.AppContext;

public final class StorageViewHolder extends BaseBindingViewHolder<FileInfoModel, StorageRecycleItemStorageBinding> implements View.OnClickListener {
    
    public StorageViewHolder(StorageRecycleItemStorageBinding viewBinding) {
        super(viewBinding);
    }

    /**
     * Only the literal names SD card and otg report a click event; internal storage and any other
     * name report nothing.
     */
    private final void reportVolumeClick(FileInfoModel data) {
        if (Intrinsics.areEqual(data.getDisplayName(), "SD card")) {
            FileManagerTracker.INSTANCE.reportEvent(TrackEvent.STORAGE_SD_CLICK);
        } else if (Intrinsics.areEqual(data.getDisplayName(), "otg")) {
            FileManagerTracker.INSTANCE.reportEvent(TrackEvent.STORAGE_OTG_CLICK);
        }
    }

    // SD card and OTG volumes may need storage access first; otherwise the item is handed to the listener
    private final void checkPermissionThenOpen(ComponentActivity activity, String fsRoot, SelectionHost<FileInfoModel> listener) {

        // Without an activity nothing happens and no dialog is shown; onClick reaches here with
        // null when the listener is null.
        if (activity == null) {
            return;
        }
        Context appCtx = activity.getBaseContext();
        if (appCtx == null) {
            return;
        }

        DialogHelper dialogHelper = DialogHelper.INSTANCE;
        SafHelper safHelper = SafHelper.instance;
        
        // The SD card map is checked before the OTG map, so a path found in both is handled as an
        // SD card.
        if (safHelper.getSdCardPaths().containsKey(fsRoot)) {
            // When permission is needed the dialog is shown and this click ends without opening
            // the item; the dialog action only records or requests access.
            if (safHelper.needsSdPermission(appCtx, fsRoot)) {
                dialogHelper.showPermissionDialog(
                   appCtx, R.string.sd_card_permission_message, new SdCardPermissionAction(fsRoot, activity));
                return;
            } else if (listener == null) {
                return;
            }
        } else if (safHelper.getOtgPaths().containsKey(fsRoot)) {
            if (safHelper.needsOtgPermission(appCtx, fsRoot)) {
                dialogHelper.showPermissionDialog(
                    appCtx, R.string.otg_permission_message, new OtgPermissionAction(fsRoot, activity));
                return;
            } else if (listener == null) {
                return;
            }
        } else if (listener == null) {
            return;
        }
        listener.selectItem(StorageViewHolder.this.item);
    }

    // Maps the internal volume name to its localized title; unknown names give an empty title
    private final String getVolumeTitle(String displayName) {
        String title = "";
        Log.i("FileManager", "displayName of Storage = " + displayName);
        // Each hash constant is paired with an equals check on one literal, so a name that only
        // shares a hash still yields the empty title.
        int hashCode = displayName.hashCode();
        if (hashCode != -1667224705) {
            if (hashCode != 110370) {
                if (hashCode == 1895423032 && displayName.equals("Internal storage")) {
                    // A show event is reported every time the title is built, which happens once
                    // per bind of a known volume.
                    FileManagerTracker.INSTANCE.reportQuickEvent(TrackEvent.VOLUME_PHONE_SHOW);
                    String string = AppContext.getContext().getResources().getString(R.string.internal_storage);
                    return string;
                }
            } else if (displayName.equals("otg")) {
                FileManagerTracker.INSTANCE.reportQuickEvent(TrackEvent.VOLUME_OTG_SHOW);
                String string2 = AppContext.getContext().getResources().getString(R.string.otg);
                return string2;
            }
        } else if (displayName.equals("SD card")) {
            FileManagerTracker.INSTANCE.reportQuickEvent(TrackEvent.VOLUME_SDCARD_SHOW);
            String string3 = AppContext.getContext().getResources().getString(R.string.sd_card);
            return string3;
        }
        return title;
    }

    @Override
    public void unbind() {
        // Clearing item and listener stops a recycled holder from acting on a stale volume if a
        // click arrives after unbinding.
        super.unbind();
        this.item = null;
        this.listener = null;
        binding.getRoot().setOnClickListener((View.OnClickListener) null);
        binding.getRoot().setOnLongClickListener((View.OnLongClickListener) null);
    }

    protected void bindStorage(final FileInfoModel data) {
        super.setItem(data);
        if (data != null) {
            ((StorageRecycleItemStorageBinding) binding).folderName.setText(getVolumeTitle(data.getDisplayName()));
            // One dimension sets both height and width, so the icon stays square; each layout
            // params object is edited only when it is present.
            int diason = ((StorageRecycleItemStorageBinding) binding).folderName.getContext().getResources().getDimensionPixelSize(R.dimen.storage_myphone_icon_size);
            ImageView imageView = ((StorageRecycleItemStorageBinding) binding).folderIcon;
            ViewGroup.LayoutParams layoutParams = imageView != null ? imageView.getLayoutParams() : null;
            if (layoutParams != null) {
                layoutParams.height = diason;
            }
            ImageView imageView2 = ((StorageRecycleItemStorageBinding) binding).folderIcon;
            ViewGroup.LayoutParams layoutParams2 = imageView2 != null ? imageView2.getLayoutParams() : null;
            if (layoutParams2 != null) {
                layoutParams2.width = diason;
            }
            // Item type 2 uses the model's own icon resource; every other type falls back to the
            // app icon.
            if (data.getItemType() == 2) {
                ((StorageRecycleItemStorageBinding) binding).folderIcon.setImageResource(data.getIconResId());
            } else {
                ((StorageRecycleItemStorageBinding) binding).folderIcon.setImageResource(R.drawable.app_icon);
            }

        }
        // The click listener is attached even when data is null; onClick then finds no item and
        // does nothing.
        binding.getRoot().setOnClickListener((View.OnClickListener) this);
    }

    @Override
    public void bind(FileInfoModel data, SelectionHost<FileInfoModel> listener) {
        super.bind(data, (SelectionHost) listener);
        bindStorage(data);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped whenever FileUtils.isThrottled(500) returns true, before any tracking
        // or lookup.
        if (FileUtils.instance.isThrottled(500)) {
            return;
        }
        final FileInfoModel itemData = this.item;
        if (itemData != null) {
            reportVolumeClick(itemData);
            Log.i("FileManager", "StorageViewHolder onClick");
            // With no fragment, the activity comes from the listener's getActionBar(); a null
            // listener gives a null activity, so checkPermissionThenOpen returns at once.
            Fragment selectHost = this.listener != null ? this.listener.getFragment() : null;
            if (selectHost == null) {
                SelectionHost selectionHost = this.listener;
                checkPermissionThenOpen(selectionHost != null ? selectionHost.getActionBar() : null, itemData.getPath(),
                                this.listener);
            } else if (this.listener != null) {
                // The fragment is fetched again, and only a non-null result has its I1() passed on
                // as the activity.
                selectHost = this.listener.getFragment();
                if (selectHost != null) {
                    checkPermissionThenOpen(selectHost.I1(), itemData.getPath(), this.listener);
                }
            }
        }
    }
}
