/*
 * Deletion handler for paths routed to type 4, which FileTypeDetector assigns to existing
 * directories. It deletes through java.io.File, falls back to SafHelper, logs the outcome and
 * reports it in a DeleteResult. The single instance is built lazily from SelfAccessImplProvider.
 */
package app.fileops;

import android.content.Context;
import android.util.Log;

import app.files.DeleteRequest;
import app.files.DeleteResult;
import app.loader.LoaderFactory;
import app.storage.document.SafHelper;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 自身访问的删除实现器。
 * <p>
 * 先尝试直接删除文件；直接删除失败时，
 * 调用 [app.storage.document.SafHelper.deleteDocumentOnly] 通过 DocumentFile 删除。
 */
public final class SelfAccessImpl implements LoaderFactory {
    /** 提供单例实例。 */
    public static final Companion Companion = new Companion(null);
    /**
     * LazyKt.lazy without a mode uses synchronized initialization, so only one instance is created
     * even under concurrent first access.
     */
    private static final Lazy<SelfAccessImpl> instanceLazy = LazyKt.lazy(SelfAccessImplProvider.INSTANCE);

    /** 暴露单例代理。 */
    public static final Lazy getInstanceLazy() {
        return instanceLazy;
    }

    /** 先直接删除文件，失败时交给 SAF DocumentFile 处理。 */
    @Override
    public DeleteResult createForSource(Context context, DeleteRequest request) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(request, "request");
        File file = request.getFile();
        boolean success = false;
        // A path that does not exist is never attempted and reports failure.
        if (file.exists()) {
            try {
                // 让 javac 接受下面的 IOException 捕获（Kotlin 被调方未声明该异常）
                if (false) {
                    throw (IOException) null;
                }
                // canWrite is checked first, so an unwritable file skips delete. File.delete on a
                // non-empty directory returns false, which also sends the path to the SAF
                // fallback.
                if (file.canWrite() && file.delete()) {
                    success = true;
                }
                if (!success) {
                    success = SafHelper.INSTANCE.deleteDocumentOnly(context, file);
                }
            } catch (IOException e) {
                // An exception from either step is logged here and leaves success false.
                Log.e("SelfAccessImpl", "<deleteFile> IOException: " + e);
            } catch (SecurityException e2) {
                Log.e("SelfAccessImpl", "<deleteFile> SecurityException: " + e2);
            }
        }
        Log.i("SelfAccessImpl", "<deleteFile> result: " + success);
        // Only the first argument changes with the outcome; the other arguments are the same on
        // every call.
        return new DeleteResult(success, 1, null, null, null, 28, null);
    }

    /** createForFile 不做处理，直接返回失败结果。 */
    @Override
    public DeleteResult createForFile(Context context, File file) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "file");
        return new DeleteResult(false, 1, null, null, null, 28, null);
    }

    /** 单例伴生对象。 */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /** 获取 [SelfAccessImpl] 单例实例。 */
        public final SelfAccessImpl getInstance() {
            return (SelfAccessImpl) SelfAccessImpl.getInstanceLazy().getValue();
        }
    }
}
