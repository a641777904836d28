/*
 * Zero-argument Kotlin function that builds a new FileDeleteManager; it serves as the lazy
 * initializer for the shared instance.
 */
package app.fileops;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class FileDeleteManagerProvider extends Lambda<FileDeleteManager> implements Function0<FileDeleteManager> {
    public static final FileDeleteManagerProvider INSTANCE = new FileDeleteManagerProvider();

    FileDeleteManagerProvider() {
        super(0);
    }

    @Override
    public final FileDeleteManager invoke() {
        return new FileDeleteManager();
    }
}
