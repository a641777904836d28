/*
 * Turns a media file description into a MediaStore content URI for deletion. resolveUri returns a
 * supplied URI unchanged. Otherwise findMediaUri picks the image or video collection for the
 * path's volume and takes the given media id, or queries for the row whose _data equals the path.
 * It then appends that id to the collection URI. A null result means no id was found.
 */
package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.files.MediaPathResolver;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class MediaStoreUris {
    public static final MediaStoreUris INSTANCE = new MediaStoreUris();

    private MediaStoreUris() {
    }

    private final Uri imageContentUri(String filePath) {
        Uri contentUri;
        // From API 29, collections are per volume, so the volume name derived from the path
        // selects the collection; an unknown volume or a null collection URI falls back to
        // EXTERNAL_CONTENT_URI.
        if (Build.VERSION.SDK_INT >= 29) {
            String volumeName = MediaPathResolver.INSTANCE.getMediaVolumeName(filePath);
            if (volumeName != null) {
                contentUri = MediaStore.Images.Media.getContentUri(volumeName);
                if (contentUri == null) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
            } else {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            Intrinsics.checkNotNullExpressionValue(contentUri, "{\n            Environmen…NAL_CONTENT_URI\n        }");
        } else {
            // Below API 29 there is one external image collection, so the path is not consulted.
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri, "{\n            MediaStore…NAL_CONTENT_URI\n        }");
            contentUri = uri;
        }
        return contentUri;
    }

    private final Uri mediaContentUri(String filePath, String fileType) {
        if (Intrinsics.areEqual(fileType, "image")) {
            return imageContentUri(filePath);
        }
        if (Intrinsics.areEqual(fileType, "video")) {
            return videoContentUri(filePath);
        }
        // Any other type, such as "audio", resolves to the image collection, just as "image" does.
        return imageContentUri(filePath);
    }

    private final Uri videoContentUri(String filePath) {
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= 29) {
            String volumeName = MediaPathResolver.INSTANCE.getMediaVolumeName(filePath);
            if (volumeName != null) {
                contentUri = MediaStore.Video.Media.getContentUri(volumeName);
                if (contentUri == null) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
            } else {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            Intrinsics.checkNotNullExpressionValue(contentUri, "{\n            Environmen…NAL_CONTENT_URI\n        }");
        } else {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri, "{\n            MediaStore…NAL_CONTENT_URI\n        }");
            contentUri = uri;
        }
        return contentUri;
    }

    private final String queryMediaId(Context context, String filePath, String fileType) {
        Object result;
        String string;
        Uri uriMediaContentUri = mediaContentUri(filePath, fileType);
        String[] strArr = {"_id"};
        // A failing query is treated like an empty result
        try {
            // Matches _data against filePath exactly, so a path spelled differently from the
            // stored one finds nothing.
            result = (context.getContentResolver().query(uriMediaContentUri, strArr, "_data = ?", new String[]{filePath}, null));
        } catch (Throwable th) {
            result = null;
        }
        Cursor cursor = (Cursor) result;
        try {
            // A null cursor or no rows gives null; when several rows match, only the first id is
            // used.
            if (cursor == null || !cursor.moveToNext()) {
                string = null;
            } else {
                string = cursor.getString(0);
            }
        } catch (Throwable th2) {
            // A read error is rethrown after the cursor is closed, with any close failure attached
            // to it.
            try {
                throw th2;
            } finally {
                CloseableKt.closeFinally(cursor, th2);
            }
        }
        CloseableKt.closeFinally(cursor, null);
        return string;
    }

    public final Uri resolveUri(Context context, String filePath, Uri uri, String mediaStoreId, String fileType) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(fileType, "fileType");
        // A non-null URI is returned as is, and the path, id and type are then ignored.
        return uri == null ? findMediaUri(context, filePath, mediaStoreId, fileType) : uri;
    }

    private final Uri findMediaUri(Context context, String filePath, String mediaStoreId, String mediaType) {
        Uri uriMediaContentUri = mediaContentUri(filePath, mediaType);
        // Example: with no id and no matching row, the query yields null and null is returned;
        // with id "42", no query runs and the result is the collection URI ending in /42.
        if (TextUtils.isEmpty(mediaStoreId)) {
            mediaStoreId = queryMediaId(context, filePath, mediaType);
        }
        if (mediaStoreId == null || mediaStoreId.length() == 0) {
            return null;
        }
        return Uri.withAppendedPath(uriMediaContentUri, mediaStoreId);
    }
}
