/*
 * Describes one storage volume for the file browser. Companion.fromStorageVolume builds it from a
 * platform StorageVolume, and refreshStorage or refreshSpace then fill in the display name, the
 * free and total space and the icon. getFileInfo turns the volume into a FileInfoModel item that
 * is cached after the first call. Every such item has as its parent one static root model, which
 * Companion.getRootModel creates on first use. Companion.findVolumeFor maps a file back to its
 * volume's item by checking the main view model's internal volume first and then its volume list.
 * Parcelling carries no field values, so a parcelled model comes back with defaults.
 */
package com.transsion.filemanagerx.models;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.storage.StorageVolume;

import appcontext.AppContext;

import com.android.datastore.model.FileInfoModel;
import com.blankj.utilcode.util.ReflectUtils;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.app.AppApplication;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import storage.StorageHelper;

import utils.VolumeHelper;

public final class VolumeInfoModel implements Parcelable {
    /**
     * Static root item shared by every instance. It stays null until getRootModel first builds it,
     * and setCachedRoot can replace it.
     */
    private static FileInfoModel cachedRoot;
    public static final Companion Companion = new Companion(null);
    public static final Parcelable.Creator<VolumeInfoModel> CREATOR = new Creator();

    private String displayName = "";
    private String path = "";
    private String uuid;
    private boolean emulated;
    private boolean removable;
    private boolean otg;
    private long maxFileSize;
    private boolean mounted;
    private long displaySize;
    private long totalSpace;
    private long usableSpace;
    private long roundedTotal;
    private int iconResId;
    /**
     * Built once by getFileInfo and reused on every later call.
     */
    private FileInfoModel fileInfo;

    public VolumeInfoModel() {
    }

    public static final FileInfoModel getCachedRoot() {
        return cachedRoot;
    }

    public static final void setCachedRoot(FileInfoModel fileInfoModel) {
        cachedRoot = fileInfoModel;
    }

    public final FileInfoModel getFileInfo() {
        // Values are copied only when the item is first built. A later refreshStorage changes
        // displayName or the icon on this model but not on the item already returned.
        if (this.fileInfo == null) {
            FileInfoModel it = new FileInfoModel(0L, null, null, null, 0L, 0L, 0L, 0L, null, null, null, false, false, null, null, null, 0, 0, 0, 0L, 0L, null, null, 8388607, null);
            it.setDisplayName(this.displayName);
            it.setPath(this.path);
            it.setIconResId(this.iconResId);
            // All emulated volumes get id -1. Other volumes get the negated uuid hash: uuid "AB"
            // hashes to 2081 and gives -2081, and a null uuid gives 0.
            it.setId(this.emulated ? -1L : (-(long)(this.uuid != null ? this.uuid.hashCode() : 0)));
            it.setItemType(2);
            it.setParentModel(Companion.getRootModel());
            this.fileInfo = it;
        }
        FileInfoModel fileInfoModel = this.fileInfo;
        Intrinsics.checkNotNull(fileInfoModel);
        return fileInfoModel;
    }

    /**
     * Unmounted and non-removable volumes share the internal-storage icon. A mounted removable
     * volume shows the otg icon when otg is set, otherwise the SD card icon.
     */
    private int getIconResId() {
        if (!this.mounted) {
            return R.drawable.ic_internal_storage;
        } else if (!this.removable) {
            return R.drawable.ic_internal_storage;
        } else if (this.otg) {
            return R.drawable.ic_otg;
        } else {
            return R.drawable.ic_sd_card;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final long getMaxFileSize() {
        return this.maxFileSize;
    }

    public final String getPath() {
        return this.path;
    }

    public final long getRoundedTotal() {
        return this.roundedTotal;
    }

    public final long getUsableSpace() {
        return this.usableSpace;
    }

    public final boolean isMounted() {
        return this.mounted;
    }

    public final boolean isOtg() {
        return this.otg;
    }

    public final boolean isRemovable() {
        return this.removable;
    }

    public final void setDisplaySize(long displaySize) {
        this.displaySize = displaySize;
    }

    public final void setEmulated(boolean emulated) {
        this.emulated = emulated;
    }

    public final void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public final void setMounted(boolean mounted) {
        this.mounted = mounted;
    }

    public final void setOtg(boolean otg) {
        this.otg = otg;
    }

    public final void setPath(String s) {
        Intrinsics.checkNotNullParameter(s, "<set-?>");
        this.path = s;
    }

    public final void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @SuppressLint("UsableSpace")
    public final void refreshStorage() {
        if (this.mounted) {
            // emulated is tested before otg when choosing the name. These names are literal text,
            // while the unmounted branch uses a string resource.
            displayName = this.emulated ? "Internal storage" : (this.otg ? "otg" : "SD card");
            File file = new File(this.path);
            this.usableSpace = file.getUsableSpace();
            long totalSpace = file.getTotalSpace();
            this.totalSpace = totalSpace;
            this.roundedTotal = Companion.roundCapacityTier(totalSpace);
        } else {
            String internalStorage = AppContext.ctx().getResources().getString(R.string.internal_storage);
            Intrinsics.checkNotNullExpressionValue(internalStorage, "ctx().resources.getStrin\u2026.string.internal_storage)");
            this.displayName = internalStorage;
        }
        // The icon is recomputed on both branches, so mounted, removable and otg must be set
        // before this call.
        this.iconResId = getIconResId();
    }

    @SuppressLint("UsableSpace")
    public final void refreshSpace() {
        // Only the space figures are updated, read from whatever path holds. This happens even
        // when the volume is not mounted.
        File file = new File(this.path);
        this.usableSpace = file.getUsableSpace();
        long totalSpace = file.getTotalSpace();
        this.totalSpace = totalSpace;
        this.roundedTotal = Companion.roundCapacityTier(totalSpace);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writes one int, which Creator.createFromParcel reads and discards. No field values are
        // written.
        out.writeInt(1);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Rounds a raw capacity up to the nearest marketed storage size.
        private long roundCapacityTier(long n) {
            // For example, 60,000,000,000 bytes is past the 32,000,000,000 step and maps to
            // 64,000,000,000. Anything above 1,000,000,000,000 gives 1,024,000,000,000, and zero
            // or negative input gives 0.
            return n > 0L
                    ? n <= 1000000000L ? 1000000000L
                    : n <= 2000000000L ? 2000000000L
                    : n <= 4000000000L ? 4000000000L
                    : n <= 8000000000L ? 8000000000L
                    : n <= 16000000000L ? 16000000000L
                    : n <= 32000000000L ? 32000000000L
                    : n <= 64000000000L ? 64000000000L
                    : n <= 128000000000L ? 128000000000L
                    : n <= 256000000000L ? 256000000000L
                    : n <= 512000000000L ? 512000000000L : n <= 1000000000000L ? 1000000000000L : 1024000000000L : 0L;
        }

        public final FileInfoModel getCachedRoot() {
            return VolumeInfoModel.getCachedRoot();
        }

        /**
         * Builds the shared root only once and returns that same item afterwards. Volume items
         * from getFileInfo use item type 2 under this root's type 4.
         */
        public final FileInfoModel getRootModel() {
            if (getCachedRoot() == null) {
                FileInfoModel it = new FileInfoModel(0L, null, null, null, 0L, 0L, 0L, 0L, null, null, null, false, false, null, null, null, 0, 0, 0, 0L, 0L, null, null, 8388607, null);
                it.setDisplayName("My Phone");
                it.setItemType(4);
                it.setId(-100L);
                setCachedRoot(it);
            }
            FileInfoModel fileInfoModel = getCachedRoot();
            Intrinsics.checkNotNull(fileInfoModel);
            return fileInfoModel;
        }

        public final VolumeInfoModel fromStorageVolume(StorageVolume storageVolume) {
            Intrinsics.checkNotNullParameter(storageVolume, "storageVolume");
            VolumeInfoModel volume = new VolumeInfoModel();
            volume.setUuid(storageVolume.getUuid());
            // getMaxFileSize is reached by reflection, and its result is cast to Number before
            // being read as a long.
            Object value = ReflectUtils.reflect(storageVolume).method("getMaxFileSize").get();
            Intrinsics.checkNotNullExpressionValue(value, "reflect(storageVolume).m\u2026d(\"getMaxFileSize\").get()");
            volume.setMaxFileSize(((Number) value).longValue());
            // Below API 30 the path comes from the reflected getPath. From API 30 on, getDirectory
            // is used, and when it returns null the path stays at its empty default.
            if (Build.VERSION.SDK_INT < 30) {
                Object pathValue = ReflectUtils.reflect(storageVolume).method("getPath").get();
                Intrinsics.checkNotNullExpressionValue(pathValue, "reflect(storageVolume).method(\"getPath\").get()");
                volume.setPath((String) pathValue);
            } else if (storageVolume.getDirectory() != null) {
                File directory = storageVolume.getDirectory();
                Intrinsics.checkNotNull(directory);
                String absolutePath = directory.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "storageVolume.directory!!.absolutePath");
                volume.setPath(absolutePath);
            }
            volume.setEmulated(storageVolume.isEmulated());
            volume.setRemovable(storageVolume.isRemovable());
            // otg is only probed for removable volumes, so it stays false for all others.
            if (volume.isRemovable()) {
                volume.setOtg(VolumeHelper.INSTANCE.isOtgVolume(storageVolume));
            }
            // Only a state string equal to "mounted" sets mounted to true.
            volume.setMounted(Intrinsics.areEqual("mounted", storageVolume.getState()));
            volume.setDisplaySize(StorageHelper.INSTANCE.getDisplaySize(volume.getPath()));
            // displayName, the space figures and the icon stay at their defaults until
            // refreshStorage or refreshSpace is called.
            return volume;
        }

        public final FileInfoModel findVolumeFor(FileInfoModel fileInfoModel) {
            Intrinsics.checkNotNullParameter(fileInfoModel, "fileInfoModel");
            AppApplication.Companion companion = AppApplication.Companion;
            VolumeInfoModel volume = (VolumeInfoModel) companion.getMainViewModel().getInternalVolume().getValue();
            // The internal volume is checked before the list, so it wins when both match. The list
            // is walked in order and the first match is returned. The result is null when nothing
            // matches or when both view-model values are absent.
            if (volume != null && df.g_2.E(fileInfoModel.getPath(), volume.getPath(), false, 2, null)) {
                return volume.getFileInfo();
            }
            Iterable volumes = (List) companion.getMainViewModel().getVolumes().getValue();
            if (volumes != null) {
                for (VolumeInfoModel item : (Iterable<VolumeInfoModel>) volumes) {
                    if (df.g_2.E(fileInfoModel.getPath(), item.getPath(), false, 2, null)) {
                        return item.getFileInfo();
                    }
                }
            }
            return null;
        }

        public final void setCachedRoot(FileInfoModel fileInfoModel) {
            VolumeInfoModel.setCachedRoot(fileInfoModel);
        }
    }

    public static final class Creator implements Parcelable.Creator<VolumeInfoModel> {
        @Override
        public final VolumeInfoModel createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Consumes the marker int written by writeToParcel. The returned model has default
            // field values.
            parcel.readInt();
            return new VolumeInfoModel();
        }

        @Override
        public final VolumeInfoModel[] newArray(int size) {
            return new VolumeInfoModel[size];
        }
    }
}
