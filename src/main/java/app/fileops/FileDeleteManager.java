/*
 * Single entry point that routes a delete request or a file to the storage handler matching its
 * path. FileHandlerRouter picks a LoaderFactory from the path, and this class calls
 * createForSource or createForFile on it. A null context, a null file or no matching handler
 * yields null instead of a DeleteResult. The one instance is built lazily by
 * FileDeleteManagerProvider.
 */
package app.fileops;

import android.content.Context;

import app.files.DeleteRequest;
import app.files.DeleteResult;
import app.loader.LoaderFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileDeleteManager {
    public static final Companion Companion = new Companion(null);
    /**
     * SYNCHRONIZED mode makes concurrent first calls build exactly one instance.
     */
    private static final Lazy<FileDeleteManager> instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, FileDeleteManagerProvider.INSTANCE);

    public static final Lazy getLazyInstance() {
        return instanceLazy;
    }

    // The shared instance, for callers that reach it without the Companion (Kotlin).
    public static FileDeleteManager getInstance() {
        return Companion.getInstance();
    }

    public final DeleteResult deleteByRequest(Context context, DeleteRequest deleteRequest) {
        Intrinsics.checkNotNullParameter(deleteRequest, "request");
        LoaderFactory handler;
        // A null context returns null before the router or the request's path is touched.
        if (context == null) {
            return null;
        }
        // The handler is chosen from the request's file path, so a file and a directory can end up
        // with different handlers.
        handler = FileHandlerRouter.INSTANCE.handlerForFile(deleteRequest.getFilePath());
        return handler != null ? handler.createForSource(context, deleteRequest) : null;
    }

    public final DeleteResult createFolder(Context context, File file) {
        LoaderFactory handler;
        // Both context and file must be non-null. Otherwise handler stays null and the method
        // returns null.
        if (context != null) {
            if (file == null) {
                return null;
            }
            FileHandlerRouter fileHandlerRouter = FileHandlerRouter.INSTANCE;
            String absolutePath = file.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "file.absolutePath");
            handler = fileHandlerRouter.handlerForDirectory(absolutePath);
        } else {
            handler = null;
        }
        return handler != null ? handler.createForFile(context, file) : null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final FileDeleteManager getInstance() {
            return (FileDeleteManager) FileDeleteManager.getLazyInstance().getValue();
        }
    }
}
