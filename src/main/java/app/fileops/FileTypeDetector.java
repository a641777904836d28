/*
 * Classifies a path into the handler type numbers that FileHandlerRouter maps to handlers.
 */
package app.fileops;

import app.files.MediaPathResolver;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FileTypeDetector {
    public static final FileTypeDetector INSTANCE = new FileTypeDetector();

    private FileTypeDetector() {
    }

    public final int getDirectoryType(String dirPath) {
        Intrinsics.checkNotNullParameter(dirPath, "dirPath");
        return (isScopedStorage() && !MediaPathResolver.INSTANCE.isMediaPath(dirPath) && !MediaPathResolver.INSTANCE.isSafPath(dirPath)) ? 3 : 1;
    }

    public final int getFileType(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        // Existing directories get 4. While isScopedStorage is false, any other path, even a
        // missing one, gets 1.
        return new File(filePath).isDirectory() ? 4 : (!isScopedStorage() || MediaPathResolver.INSTANCE.isMediaPath(filePath)) ? 1 : 2;
    }

    public final boolean isScopedStorage() {
        // Fixed at false, which turns off the scoped-storage branches above.
        return false;
    }
}
