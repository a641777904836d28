/*
 * Turns a path into the storage handler that should act on it. It asks FileTypeDetector for a
 * numeric type and maps that number to one of four handler singletons. Files and directories are
 * classified by different detector methods but share one mapping.
 */
package app.fileops;

import app.loader.LoaderFactory;
import app.storage.DocumentsAccessImpl;
import app.storage.FileAccessImpl;
import app.storage.MediaStoreAccessImpl;

import kotlin.jvm.internal.Intrinsics;

/**
 * 将文件类型映射到对应处理器的路由器。
 * <p>
 * 使用 [FileTypeDetector] 确定文件类型，然后返回相应的 [app.loader.LoaderFactory] 处理器：
 * <ul>
 *   <li>类型 1 → [app.storage.FileAccessImpl]（传统文件）</li>
 *   <li>类型 2 → [app.storage.MediaStoreAccessImpl]（MediaStore）</li>
 *   <li>类型 3 → [app.storage.DocumentsAccessImpl]（SAF）</li>
 *   <li>类型 4 → [SelfAccessImpl]（自身访问）</li>
 * </ul>
 */
public final class FileHandlerRouter {
    public static final FileHandlerRouter INSTANCE = new FileHandlerRouter();

    private FileHandlerRouter() {
    }

    /** 根据文件类型值选择合适的处理器实例。 */
    private final LoaderFactory selectHandler(int i) {
        if (i == 1) {
            return FileAccessImpl.Companion.getInstance();
        }
        if (i == 2) {
            return MediaStoreAccessImpl.Companion.getInstance();
        }
        if (i != 3) {
            if (i != 4) {
                return null;
            }
            return SelfAccessImpl.Companion.getInstance();
        }
        return DocumentsAccessImpl.Companion.getInstance();
    }

    /** 根据文件路径检测类型并返回对应的处理器。 */
    public final LoaderFactory handlerForFile(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        return selectHandler(FileTypeDetector.INSTANCE.getFileType(filePath));
    }

    /** 根据目录路径检测类型并返回对应的处理器。 */
    public final LoaderFactory handlerForDirectory(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        // getDirectoryType returns 1 for every path while isScopedStorage is false, so this
        // resolves to FileAccessImpl.
        return selectHandler(FileTypeDetector.INSTANCE.getDirectoryType(filePath));
    }
}
