/*
 * Reports the outcome of a delete: a success flag, an access-type number, the file, an extra file
 * and a Uri. The masked constructor fills in defaults for the arguments whose bits are set, and
 * only isSuccess and toString read the fields back.
 */
package app.files;

import android.net.Uri;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeleteResult {

    private boolean isSuccess;

    private final File file;

    private final int fileAccessType;

    private final Uri uri;

    private final File auxFile;

    public DeleteResult(boolean isSuccess, int fileAccessType, File file, File auxFile, Uri uri) {
        this.isSuccess = isSuccess;
        this.fileAccessType = fileAccessType;
        this.file = file;
        this.auxFile = auxFile;
        this.uri = uri;
    }

    // Bits of mask select which arguments fall back to their defaults.
    public DeleteResult(boolean isSuccess, int fileAccessType, File file, File auxFile, Uri uri, int mask, DefaultConstructorMarker marker) {
        // Bit 1 sets success to false, bit 2 sets the access type to 2, and bits 4, 8 and 0x10 set
        // file, auxFile and uri to null. For example, mask 0x1E keeps only the passed isSuccess.
        this((mask & 1) != 0 ? false : isSuccess, (mask & 2) != 0 ? 2 : fileAccessType, (mask & 4) != 0 ? null : file,
                (mask & 8) != 0 ? null : auxFile, (mask & 0x10) == 0 ? uri : null);
    }

    public final boolean isSuccess() {
        return this.isSuccess;
    }

    @Override
    public String toString() {
        boolean success = this.isSuccess;
        Uri uri = this.uri;
        int accessType = this.fileAccessType;
        File file = this.file;
        // auxFile is left out of the text.
        return "FileResponse{ mIsSuccess: " + success + ", mUri: " + uri + ", mFileAccessType: " + accessType + ", mFile:" + file + "}";
    }

}
