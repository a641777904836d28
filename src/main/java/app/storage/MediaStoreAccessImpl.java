/*
 * Deletes a media item through MediaStore and reports the outcome as a DeleteResult tagged with
 * the constant 2. The target URI comes from MediaStoreUris.resolveUri, which prefers the request's
 * URI and otherwise looks the item up by path, media id and type. On API 30 and above, deletion is
 * handed to a system confirmation flow launched from an Activity; below that, it goes straight
 * through the ContentResolver. createForFile creates directories the same way FileAccessImpl does.
 */
package app.storage;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.File;

import app.loader.LoaderFactory;
import app.files.DeleteRequest;
import app.files.DeleteResult;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MediaStoreAccessImpl implements LoaderFactory {
    public static final Companion Companion = new Companion(null);
    private static final Lazy<MediaStoreAccessImpl> lazyInstance = LazyKt.lazy(InstanceInitializer.INSTANCE);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final MediaStoreAccessImpl getInstance() {
            return (MediaStoreAccessImpl) lazyInstance.getValue();
        }
    }

    @Override
    public DeleteResult createForSource(Context context, DeleteRequest deleteRequest) {
        Uri targetUri;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(deleteRequest, "request");
        boolean res2 = false;
        targetUri = MediaStoreUris.INSTANCE.resolveUri(context,
                deleteRequest.getFilePath(), deleteRequest.getUri(), deleteRequest.getMediaId(), deleteRequest.getFileType());
        // An unresolved URI skips all deletion work, leaving a false result that is still logged.
        if (targetUri != null) {
            try {
                if (Build.VERSION.SDK_INT >= 30) {
                    // A non-Activity context on API 30+ cannot launch the confirmation, so nothing
                    // happens and the result stays false.
                    if (context instanceof Activity) {
                        PendingIntent pendingIntent = MediaStore.createDeleteRequest(((Activity) context).getContentResolver(),
                                CollectionsKt.listOf(targetUri));
                        Intrinsics.checkNotNullExpressionValue(pendingIntent, "createDeleteRequest(cont…entResolver, listOf(uri))");
                        ActivityCompat.startIntentSenderForResult((Activity) context, pendingIntent.getIntentSender(), 1, null, 0, 0, 0, null);
                        // true here only means the confirmation was launched with request code 1;
                        // the user's answer arrives later in the Activity's result callback for
                        // that code.
                        res2 = true;
                    }
                } else if (context.getContentResolver().delete(targetUri, null, null) != -1) {
                    res2 = true;
                }
            } catch (Exception exception) {
                Log.e("AiG/MediaStoreAccessImpl", "<deleteFile> exception: ", exception);
            }
        }

        Log.i("AiG/MediaStoreAccessImpl", "<deleteFile> result: " + res2 + ", uri: " + targetUri);
        return new DeleteResult(res2, 2, null, null, null, 28, null);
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
        // Returns the mkdirs outcome with the file and tag 1, not 2, matching FileAccessImpl.
        return new DeleteResult(file.mkdirs(), 1, file, null, null, 24, null);
    }

    static final class InstanceInitializer extends Lambda<MediaStoreAccessImpl> implements Function0<MediaStoreAccessImpl> {
        public static final InstanceInitializer INSTANCE = new InstanceInitializer();

        InstanceInitializer() {
            super(0);
        }

        @Override
        public final MediaStoreAccessImpl invoke() {
            return new MediaStoreAccessImpl();
        }
    }
}
