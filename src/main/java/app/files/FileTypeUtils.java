/*
 * Two stateless helpers, reached through the singleton INSTANCE: a null-tolerant file-existence
 * check and a coarse media category taken from a MIME type.
 */
package app.files;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class FileTypeUtils {
    public static final FileTypeUtils INSTANCE = new FileTypeUtils();

    private FileTypeUtils() {
    }

    public final boolean fileExists(String path) {
        // A null path yields false instead of a File constructor exception.
        return path != null ? new File(path).exists() : false;
    }

    public final String getMediaType(String mimeType) {
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        // The prefix test is case-sensitive, so "image/png" gives "image" but "Image/png" falls
        // through to "other".
        if (StringsKt.startsWith(mimeType, "image", false)) {
            return "image";
        }
        return StringsKt.startsWith(mimeType, "video", false) ? "video" : "other";
    }
}
