/*
 * Pairs a file model with the view type flag it is shown under, as an immutable value whose
 * equality, hash and string are all built from both fields.
 */
package app.files.usecase;

import com.android.datastore.model.FileInfoModel;

import app.filelist.SealedFlag;

import kotlin.jvm.internal.Intrinsics;

public final class WhatsAppStatusParams {
    private final FileInfoModel fileInfoModel;
    private final SealedFlag viewType;

    public WhatsAppStatusParams(FileInfoModel fileInfoModel, SealedFlag viewType) {
        Intrinsics.checkNotNullParameter(fileInfoModel, "fileInfoModel");
        Intrinsics.checkNotNullParameter(viewType, "viewType");
        this.fileInfoModel = fileInfoModel;
        this.viewType = viewType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WhatsAppStatusParams)) {
            return false;
        }
        WhatsAppStatusParams whatsAppStatusParams = (WhatsAppStatusParams) other;
        // Two params are equal only when both the model and the view type are equal.
        return Intrinsics.areEqual(this.fileInfoModel, whatsAppStatusParams.fileInfoModel) && Intrinsics.areEqual(this.viewType, whatsAppStatusParams.viewType);
    }

    public final FileInfoModel getFileInfoModel() {
        return this.fileInfoModel;
    }

    public final SealedFlag getViewType() {
        return this.viewType;
    }

    @Override
    public int hashCode() {
        // Both fields were checked non-null in the constructor, so hashing cannot fail here;
        // hashes 2 and 5, for example, give 2*31+5 = 67.
        return (this.fileInfoModel.hashCode() * 31) + this.viewType.hashCode();
    }

    @Override
    public String toString() {
        return "WhatsAppStatusParams(fileInfoModel=" + this.fileInfoModel + ", viewType=" + this.viewType + ")";
    }
}
