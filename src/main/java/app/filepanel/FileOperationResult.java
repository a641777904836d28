/*
 * Holds the outcome of one file operation: a success flag, the affected FileInfoModel, a source
 * tag, a response code and a show flag that, unlike the others, can change through setShow. All
 * three constructors end at the five-argument one, which rejects a null model or tag. Equality,
 * hashCode and toString use all five fields, so changing the show flag changes equality and hash.
 */
package app.filepanel;

import com.android.datastore.model.FileInfoModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileOperationResult {
    private final boolean isSuccess;
    private final FileInfoModel fileInfoModel;
    private final String sourceTag;
    private final int responseCode;
    /**
     * The only mutable field. A result changed after being stored as a hash key may no longer be
     * found under its old hash.
     */
    private boolean isShow;

    public FileOperationResult(boolean isSuccess, FileInfoModel fileInfoModel, String sourceTag,
                               int responseCode, boolean isShow) {
        this.isSuccess = isSuccess;

        Intrinsics.checkNotNullParameter(fileInfoModel, "fileInfoMode");
        this.fileInfoModel = fileInfoModel;

        Intrinsics.checkNotNullParameter(sourceTag, "sourceTag");
        this.sourceTag = sourceTag;
        this.responseCode = responseCode;
        this.isShow = isShow;
    }

    /** Not shown (isShow false). */
    public FileOperationResult(boolean isSuccess, FileInfoModel fileInfoModel, String sourceTag, int responseCode) {
        this(isSuccess, fileInfoModel, sourceTag, responseCode, false);
    }

    /**
     * Default-argument entry: bit 8 of the mask forces responseCode to 0 and bit 16 forces isShow
     * to false, ignoring the values passed in. Example: mask 24 with code 5 and true gives code 0
     * and false.
     */
    public /* synthetic */ FileOperationResult(boolean isSuccess, FileInfoModel fileInfoModel, String sourceTag, int responseCode, boolean isShow, int defaultsMask, DefaultConstructorMarker marker) {
        this(isSuccess, fileInfoModel, sourceTag, (defaultsMask & 8) != 0 ? 0 : responseCode, (defaultsMask & 16) != 0 ? false : isShow);
    }

    public final FileInfoModel getFileInfoModel() {
        return fileInfoModel;
    }

    public final int getResponseCode() {
        return responseCode;
    }

    public final String getSourceTag() {
        return sourceTag;
    }

    public final boolean isShow() {
        return isShow;
    }

    public final boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FileOperationResult)) {
            return false;
        }
        FileOperationResult fileOperationResult = (FileOperationResult) other;
        if (this.isSuccess != fileOperationResult.isSuccess) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileInfoModel, fileOperationResult.fileInfoModel)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sourceTag, fileOperationResult.sourceTag)) {
            return false;
        }
        if (this.responseCode != fileOperationResult.responseCode) {
            return false;
        }
        return this.isShow == fileOperationResult.isShow;
    }

    public final void setShow(boolean show) {
        this.isShow = show;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the order success, model, tag, code, show, multiplying by 31 between
        // each. Example: false, hashes 2 and 3, code 4 and shown gives ((0*31+2)*31+3)*31+4 =
        // 2019, times 31 is 62589, plus 1 is 62590.
        int success = this.isSuccess ? 1 : 0;

        int hashCode = ((((((success * 31) + this.fileInfoModel.hashCode()) * 31) +
            this.sourceTag.hashCode()) * 31) + this.responseCode) * 31;
        int show = this.isShow ? 1 : 0;

        return hashCode + (show == 1 ? 1 : 0);
    }

    @Override
    public String toString() {
        boolean success = this.isSuccess;
        FileInfoModel fileInfoModel = this.fileInfoModel;
        String tag = this.sourceTag;
        int code = this.responseCode;
        boolean show = this.isShow;

        return "FileOperationResult(isSuccess=" + success + ", fileInfoMode=" + fileInfoModel + ", sourceTag=" + tag + ", responseCode=" + code + ", isShow=" + show + ")";
    }
}
