/*
 * Holds what a delete operation needs: the file and a required type string, plus an optional
 * content Uri and media id. The main constructor rejects a null file or type. The masked
 * constructor lets callers leave out the two optional values, and the getters expose the fields.
 */
package app.files;

import android.net.Uri;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DeleteRequest {

    private File file;

    private String fileType;

    private Uri uri;

    private String mediaId;

    /**
     * Only file and type are checked for null; uri and mediaId may be null.
     */
    public DeleteRequest(File mFile, String mFileType, Uri uri, String mediaId) {
        Intrinsics.checkNotNullParameter(mFile, "mFile");
        Intrinsics.checkNotNullParameter(mFileType, "mFileType");
        this.file = mFile;
        this.fileType = mFileType;
        this.uri = uri;
        this.mediaId = mediaId;
    }

    // Bits of mask select which optional arguments fall back to null.
    public DeleteRequest(File file, String fileType, Uri uri, String mediaId, int mask, DefaultConstructorMarker marker) {
        // Only bits 4 and 8 are read, for the third and fourth arguments. For example, mask 12
        // drops both, giving a request with a null uri and a null mediaId.
        this(file, fileType, (mask & 4) != 0 ? null : uri, (mask & 8) != 0 ? null : mediaId);
    }

    public final File getFile() {
        return file;
    }

    /**
     * Returns the absolute form, so a relative File is resolved against the process's current
     * directory.
     */
    public final String getFilePath() {
        String absolutePath = file.getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath, "mFile.absolutePath");
        return absolutePath;
    }

    public final String getFileType() {
        return fileType;
    }

    public final String getMediaId() {
        return mediaId;
    }

    public final Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        File file = this.file;
        String type = this.fileType;
        Uri uri = this.uri;
        String id = this.mediaId;
        return "DeleteFileRequest{ mFile=" + file + ", fileType=" + type + ", mUri=" + uri + ", mMediaId=" + id + " }";
    }

}
