/*
 * Deletes a document through the Storage Access Framework when a request carries a document URI,
 * and reports the outcome as a DeleteResult tagged with the constant 3. The instance is built on
 * the first Companion.getInstance call by a Kotlin lazy holder whose initializer constructs it, so
 * callers of getInstance share one object. File-based requests get a false result without touching
 * the file system.
 */
package app.storage;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;

import androidx.documentfile.provider.DocumentFile;

import app.loader.LoaderFactory;
import app.files.DeleteRequest;
import app.files.DeleteResult;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DocumentsAccessImpl implements LoaderFactory {
    public static final Companion Companion = new Companion(null);
    private static final Lazy<DocumentsAccessImpl> lazyInstance = LazyKt.lazy(InstanceInitializer.INSTANCE);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final DocumentsAccessImpl getInstance() {
            return (DocumentsAccessImpl) lazyInstance.getValue();
        }
    }

    @Override
    public DeleteResult createForSource(Context context, DeleteRequest deleteRequest) {
        try {
            boolean bDeleteDocument = false;
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(deleteRequest, "request");
            Uri uriE = deleteRequest.getUri();
            // A null URI, or one DocumentFile does not recognise as a document URI, skips
            // deletion, so the result stays false instead of raising an error.
            if (uriE != null && DocumentFile.isDocumentUri(context, uriE)) {
                bDeleteDocument = DocumentsContract.deleteDocument(context.getContentResolver(), uriE);
            }
            return new DeleteResult(bDeleteDocument, 3, null, null, null, 28, null);
        } catch (FileNotFoundException e) {
            // deleteDocument declares FileNotFoundException; it is rethrown unchanged, so callers
            // see the original exception rather than a false result.
            throw sneakyThrow(e);
        }
    }

    @Override
    public DeleteResult createForFile(Context context, File file) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(file, "file");
        // The result is false whatever the file, with the same constant 3 as createForSource.
        return new DeleteResult(false, 3, null, null, null, 28, null);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is not checked at run time, so the original throwable propagates; the
        // RuntimeException return type lets callers write throw sneakyThrow(e) to end a branch.
        throw (T) thrown;
    }

    static final class InstanceInitializer extends Lambda<DocumentsAccessImpl> implements Function0<DocumentsAccessImpl> {
        public static final InstanceInitializer INSTANCE = new InstanceInitializer();

        InstanceInitializer() {
            super(0);
        }

        @Override
        public final DocumentsAccessImpl invoke() {
            return new DocumentsAccessImpl();
        }
    }
}
