/*
 * Binds one storage-volume row and turns a click on it into either a permission prompt or a
 * selection. bind stores the item, resolves a localized label from the display name, sizes and
 * picks the icon, and registers the holder as the row's click listener. onClick skips throttled
 * clicks, reports a tracking event and finds a ComponentActivity from the host's fragment or from
 * the host's getActionBar result. It then passes the item's path to checkPermission, which
 * consults SafHelper's SD card and OTG path maps to either show a dialog with
 * SdCardPermissionAction or OtgPermissionAction, or hand the item to the SelectionHost.
 */
package storage;

import app.storage.document.SafHelper;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;

import app.databinding.StorageRecycleItemStorageBinding;
import app.filemanager.FileManagerTracker;
import app.filemanager.TrackEvent;
import app.launch.DialogHelper;
import app.launch.FileUtils;
import app.ui.selection.BaseBindingViewHolder;
import app.ui.selection.SelectionHost;

import kotlin.jvm.internal.Intrinsics;

import appcontext.AppContext;

import java.util.Iterator;
import java.util.Map.Entry;

public final class StorageViewHolder extends BaseBindingViewHolder<FileInfoModel, StorageRecycleItemStorageBinding> implements View.OnClickListener {
    public StorageViewHolder(StorageRecycleItemStorageBinding viewBinding) {
        super(viewBinding);
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
    }

    /**
     * Only the display names "SD card" and "otg" produce a click event; any other volume,
     * including internal storage, reports nothing.
     */
    private final void logStorageClick(FileInfoModel fileInfoModel) {
        if (Intrinsics.areEqual(fileInfoModel.getDisplayName(), "SD card")) {
            FileManagerTracker.INSTANCE.reportEvent(TrackEvent.STORAGE_SD_CLICK);
        } else {
            if (!Intrinsics.areEqual(fileInfoModel.getDisplayName(), "otg")) {
                return;
            }

            FileManagerTracker.INSTANCE.reportEvent(TrackEvent.STORAGE_OTG_CLICK);
        }

    }

    /**
     * Does nothing when the activity is null or no longer alive. The SD card map is checked before
     * the OTG map, and a true needs-permission result shows a dialog and returns without
     * selecting. Every other outcome selects the item, whether the path is a granted SD or OTG
     * path or appears in neither map.
     */
    private final void checkPermission(ComponentActivity activity, String path, SelectionHost<FileInfoModel> selectionHost) {
        if (activity != null && com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) {
            Log.d("TEST_TAG", "checkAndRequestPermission: path = " + path);
            if (SafHelper.getInstance().getSdCardPaths().containsKey(path)) {
                if (SafHelper.getInstance().needsSdPermission(activity, path)) {
                    DialogHelper.INSTANCE.showPermissionDialog(activity, R.string.sd_card_permission_message, new SdCardPermissionAction(path, activity));
                    return;
                }
            } else if (SafHelper.getInstance().getOtgPaths().containsKey(path)) {
                if (SafHelper.getInstance().needsOtgPermission(activity, path)) {
                    DialogHelper.INSTANCE.showPermissionDialog(activity, R.string.otg_permission_message, new OtgPermissionAction(path, activity));
                    return;
                }
            } else {
                // Paths in neither map, such as internal storage, are selected at once, and then
                // both permission maps are written to the debug log.
                if (selectionHost != null) {
                    SelectionHost<FileInfoModel> host = selectionHost;
                    FileInfoModel item = this.item;
                    Intrinsics.checkNotNullExpressionValue(item, "data");
                    host.selectItem(item);
                }

                Iterator iterator;
                Entry entry;
                String key;
                Boolean value;
                iterator = SafHelper.getInstance().getSdCardPaths().entrySet().iterator();

                while(iterator.hasNext()) {
                    entry = (Entry)iterator.next();
                    key = (String)entry.getKey();
                    value = (Boolean)entry.getValue();
                    Log.d("TEST_TAG", "checkAndRequestPermission: sd path = " + key + "   permission = " + value);
                }

                iterator = SafHelper.getInstance().getOtgPaths().entrySet().iterator();

                while(iterator.hasNext()) {
                    entry = (Entry)iterator.next();
                    key = (String)entry.getKey();
                    value = (Boolean)entry.getValue();
                    Log.d("TEST_TAG", "checkAndRequestPermission: otg path = " + key + "   permission = " + value);
                }

                return;
            }

            // Reached only for an SD or OTG path whose permission check returned false.
            if (selectionHost != null) {
                SelectionHost<FileInfoModel> host = selectionHost;
                FileInfoModel item = this.item;
                Intrinsics.checkNotNullExpressionValue(item, "data");
                host.selectItem(item);
            }
        }

    }

    /**
     * Switches on hashCode and then checks equals, since different strings can share a hash. Each
     * known name reports a show event and returns its localized string; for example "otg" hashes
     * to 110370, matches, and returns R.string.otg. Any other name, or a hash match with different
     * text, yields an empty label.
     */
    private final String resolveLabel(String displayName) {
        Log.i("FileManager", "displayName of Storage = " + displayName);
        String label;
        String message;
        switch (displayName.hashCode()) {
            case -1667224705:
                if (!displayName.equals("SD card")) {
                    return "";
                }

                FileManagerTracker.INSTANCE.reportQuickEvent(TrackEvent.VOLUME_SDCARD_SHOW);
                label = AppContext.get().getResources().getString(R.string.sd_card);
                message = "ctx().resources.getString(R.string.sd_card)";
                Intrinsics.checkNotNullExpressionValue(label, message);
                return label;
            case 110370:
                if (!displayName.equals("otg")) {
                    return "";
                }

                FileManagerTracker.INSTANCE.reportQuickEvent(TrackEvent.VOLUME_OTG_SHOW);
                label = AppContext.get().getResources().getString(R.string.otg);
                message = "ctx().resources.getString(R.string.otg)";
                Intrinsics.checkNotNullExpressionValue(label, message);
                return label;
            // A hash match that is not "Internal storage" falls through to default.
            case 1895423032:
                if (displayName.equals("Internal storage")) {
                    FileManagerTracker.INSTANCE.reportQuickEvent(TrackEvent.VOLUME_PHONE_SHOW);
                    label = AppContext.get().getResources().getString(R.string.internal_storage);
                    message = "ctx().resources.getStrin\u2026.string.internal_storage)";
                    Intrinsics.checkNotNullExpressionValue(label, message);
                    return label;
                }
            default:
                return "";
        }
    }

    /**
     * Clears the item, the host and both root listeners, so a recycled holder cannot act for its
     * previous model.
     */
    @Override
    public void unbind() {
        super.unbind();
        this.item = null;
        this.listener = null;
        this.binding.getRoot().setOnClickListener(null);
        this.binding.getRoot().setOnLongClickListener(null);
    }

    /**
     * setItem runs first so that onClick can read the model. A null model leaves the label and
     * icon untouched but still registers the click listener.
     */
    protected void bindModel(FileInfoModel model) {
        super.setItem(model);
        if (model != null) {
            ((StorageRecycleItemStorageBinding) this.binding).folderName.setText(this.resolveLabel(model.getDisplayName()));
            // The same pixel size is applied to height and width, which makes the icon square; a
            // missing icon or layout params skips that side.
            int size = ((StorageRecycleItemStorageBinding) this.binding).folderName.getContext().getResources().getDimensionPixelSize(R.dimen.storage_myphone_icon_size);
            LayoutParams lp = null;
            ImageView icon = ((StorageRecycleItemStorageBinding) this.binding).folderIcon;
            LayoutParams params;
            if (icon != null) {
                params = icon.getLayoutParams();
            } else {
                params = null;
            }

            if (params != null) {
                params.height = size;
            }

            icon = ((StorageRecycleItemStorageBinding) this.binding).folderIcon;
            if (icon != null) {
                lp = icon.getLayoutParams();
            }

            if (lp != null) {
                lp.width = size;
            }

            // Item type 2 takes its icon from the model; every other type shows the app icon.
            if (model.getItemType() == 2) {
                ((StorageRecycleItemStorageBinding) this.binding).folderIcon.setImageResource(model.getIconResId());
            } else {
                ((StorageRecycleItemStorageBinding) this.binding).folderIcon.setImageResource(R.drawable.app_icon);
            }

        }

        ((StorageRecycleItemStorageBinding) this.binding).getRoot().setOnClickListener(this);
    }

    /**
     * Runs the base bind with the host, then fills the views through bindModel.
     */
    @Override
    public void bind(FileInfoModel model, SelectionHost<FileInfoModel> selectionHost) {
        super.bind(model, selectionHost);
        this.bindModel(model);
    }

    /**
     * Gives the row container the pressed-state background drawable.
     */
    public final void setPressEffect() {
        ((StorageRecycleItemStorageBinding) this.binding).itemContainer.setBackgroundResource(R.drawable.file_panel_recycle_item_press_effect);
    }

    @Override
    public void onClick(View view) {
        // Clicks that FileUtils reports as throttled for the 500 interval are dropped, and so are
        // clicks with no bound item.
        if (!FileUtils.instance.isThrottled(500)) {
            FileInfoModel model = this.item;
            if (model != null) {
                this.logStorageClick(model);
                Log.i("FileManager", "StorageViewHolder onClick");
                SelectionHost host = this.listener;
                Object activity = null;
                // Without a fragment, the host's getActionBar result is cast to ComponentActivity;
                // with a null host the activity stays null and checkPermission does nothing.
                if ((host != null ? host.getFragment() : null) == null) {
                    SelectionHost currentHost = this.listener;
                    if (currentHost != null) {
                        activity = currentHost.getActionBar();
                    }

                    this.checkPermission((ComponentActivity)activity, model.getPath(), this.listener);
                } else {
                    // With a fragment, requireActivity supplies the activity and throws
                    // IllegalStateException if the fragment is not attached.
                    SelectionHost currentHost = this.listener;
                    if (currentHost != null) {
                        Fragment fragment = currentHost.getFragment();
                        if (fragment != null) {
                            activity = fragment.requireActivity();
                        }

                        this.checkPermission((ComponentActivity) activity, model.getPath(), this.listener);
                    }
                }

            }
        }
    }
}
