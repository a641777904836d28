/*
 * Immutable value pairing a file model with a view-type flag, with equality and hashing over both
 * fields. Neither field may be null.
 */
package app.storagefile;

import com.android.datastore.model.FileInfoModel;

import app.filelist.SealedFlag;

import kotlin.jvm.internal.Intrinsics;

public final class StorageFileParams {
    private final FileInfoModel fileInfoModel;
    private final SealedFlag viewType;

    public StorageFileParams(FileInfoModel fileInfoModel, SealedFlag viewType) {
        Intrinsics.checkNotNullParameter(fileInfoModel, "fileInfoModel");
        Intrinsics.checkNotNullParameter(viewType, "viewType");
        this.fileInfoModel = fileInfoModel;
        this.viewType = viewType;
    }

    public final FileInfoModel getFileInfoModel() {
        return this.fileInfoModel;
    }

    public final SealedFlag getViewType() {
        return this.viewType;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StorageFileParams)) {
            return false;
        }
        StorageFileParams storageFileParams = (StorageFileParams) obj;
        // Two params are equal only when both the file model and the view type match.
        if (Intrinsics.areEqual(this.fileInfoModel, storageFileParams.fileInfoModel) && Intrinsics.areEqual(this.viewType, storageFileParams.viewType)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // Combines both fields as model hash times 31 plus view-type hash; for example, hashes 2
        // and 5 give 67.
        return (this.fileInfoModel.hashCode() * 31) + this.viewType.hashCode();
    }

    public String toString() {
        return "StorageFileParams(fileInfoModel=" + this.fileInfoModel + ", viewType=" + this.viewType + ")";
    }
}
