/*
 * Handles requests with java.io.File. createForSource deletes the request's file if it exists,
 * logs any failure and then logs the outcome; createForFile creates directories for a path. Both
 * return a DeleteResult tagged with the constant 1, and the shared instance comes from
 * Companion.getInstance through a lazy holder.
 */
package app.storage;

import android.content.Context;
import android.util.Log;

import java.io.File;

import app.loader.LoaderFactory;
import app.files.DeleteRequest;
import app.files.DeleteResult;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FileAccessImpl implements LoaderFactory {
    public static final Companion Companion = new Companion(null);
    private static final Lazy<FileAccessImpl> lazyInstance = LazyKt.lazy(InstanceInitializer.INSTANCE);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final FileAccessImpl getInstance() {
            return (FileAccessImpl) lazyInstance.getValue();
        }
    }

    @Override
    public DeleteResult createForSource(Context context, DeleteRequest deleteRequest) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(deleteRequest, "request");
        File file = deleteRequest.getFile();
        boolean res = false;
        String errMsg = null;
        // A missing file is reported as a logged error and a false result rather than an
        // exception.
        if (file.exists()) {
            try {
                // delete returns false without throwing when the file cannot be removed, for
                // example a non-empty directory; only a SecurityException reaches the catch.
                boolean result = file.delete();
                res = result;
            } catch (SecurityException e) {
                errMsg = "<deleteFile> SecurityException: " + e;
            }
        } else {
            errMsg = "<deleteFile> target file not exists";
        }

        if (errMsg != null) {
            Log.e("FileAccessImpl", errMsg);
        }
        Log.i("FileAccessImpl", "<deleteFile> result: " + res);
        return new DeleteResult(res, 1, null, null, null, 28, null);
    }

    @Override
    public DeleteResult createForFile(Context context, File file) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "file");
        // 如果是文件夹，则创建父文件夹
        if (file.isDirectory()) {
            File parentFile = file.getParentFile();
            if (parentFile != null && !parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        // mkdirs returns true only if it creates the directory now. For an existing /a/b, the
        // parent branch is skipped and the result is false. For a missing /x/y/z, the path is
        // created with every ancestor and the result is true. The file itself is passed back in
        // the result.
        return new DeleteResult(file.mkdirs(), 1, file, null, null, 24, null);
    }

    static final class InstanceInitializer extends Lambda<FileAccessImpl> implements Function0<FileAccessImpl> {
        public static final InstanceInitializer INSTANCE = new InstanceInitializer();

        InstanceInitializer() {
            super(0);
        }

        @Override
        public final FileAccessImpl invoke() {
            return new FileAccessImpl();
        }
    }
}
