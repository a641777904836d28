/*
 * Reads media metadata from the MediaStore files table through the app-wide content resolver.
 * fillMediaItemInfo finds one row by its _data path and copies id and size into an existing item.
 * getMediaItemsInFolder lists the images sharing a file's folder, in a caller-chosen order,
 * building one AMediaItem per row. Both close their cursor on every exit; Exceptions are printed
 * and swallowed.
 */
package app.launch;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.transsion.gallery.data.AMediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import mediastore.MediaStoreDataSource;

import appcontext.AppContext;

import app.storage3.CursorReader;

public final class MediaQueryHelper {
    public static final MediaQueryHelper INSTANCE = new MediaQueryHelper();

    private MediaQueryHelper() {
    }

    /**
     * Copies _id, width and height from the first row whose _data matches path into mediaItem;
     * with no matching row the item is left untouched. The id is narrowed from long to int.
     */
    public final void fillMediaItemInfo(String path, AMediaItem mediaItem) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(mediaItem, "mediaItem");
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] projection = {"_id", "width", "height"};
        String[] selectionArgs = {path};
        Cursor cursor = null;
        try {
            // The external volume's files table spans all media types, so this lookup is not
            // limited to images.
            cursor = AppContext.getContext().getContentResolver().query(contentUri, projection, "_data LIKE ?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                mediaItem.setId((int) CursorReader.getLong(cursor, cursor.getColumnIndex("_id")));
                mediaItem.setWidth(CursorReader.getInt(cursor, cursor.getColumnIndex("width")));
                mediaItem.setHeight(CursorReader.getInt(cursor, cursor.getColumnIndex("height")));
            }
            // Normal exit falls through to the close after the try; these returns only skip
            // closing a cursor that was never obtained.
            if (cursor == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor == null) {
                return;
            }
        } catch (Throwable th) {
            // Errors that are not Exceptions still close the cursor, then propagate.
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        cursor.close();
    }

    public final List<AMediaItem> getMediaItemsInFolder(String path, String sortType, String scendingOrder) {
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(sortType, "sortType");
        Intrinsics.checkNotNullParameter(scendingOrder, "scendingOrder");
        // path names a file, and the listing covers its folder; a path with no parent, such as a
        // bare file name, gives an empty list.
        String parent = new File(path).getParent();
        if (parent == null) {
            return CollectionsKt.emptyList();
        }
        MediaStoreDataSource mediaStoreDataSource = MediaStoreDataSource.INSTANCE;
        // sortType is mapped to a column through MediaStoreDataSource and scendingOrder is
        // appended as given, e.g. column c with DESC gives "c DESC ".
        String sortOrder = String.valueOf(mediaStoreDataSource.getSortColumns().get(sortType)) + " " + scendingOrder + " ";
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] projection = {"_id", "_data", "mime_type", "_size", "width", "height", "date_modified"};
        // MediaStore's parent column holds the folder's row id, not its path, so the folder path
        // is resolved to that id first.
        String[] selectionArgs = {String.valueOf(mediaStoreDataSource.getFileIdByPath(parent))};
        ArrayList<AMediaItem> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // media_type=1 is MediaStore's image type, so videos, audio and other files in the
            // folder are skipped.
            cursor = AppContext.getContext().getContentResolver().query(contentUri, projection, "media_type=1 AND parent = ? ", selectionArgs, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AMediaItem mediaItem = new AMediaItem();
                    mediaItem.setId((int) CursorReader.getLong(cursor, cursor.getColumnIndex("_id")));
                    mediaItem.setFilePath(CursorReader.getString(cursor, cursor.getColumnIndex("_data")));
                    mediaItem.setMimeType(CursorReader.getString(cursor, cursor.getColumnIndex("mime_type")));
                    mediaItem.setFileSize(CursorReader.getLong(cursor, cursor.getColumnIndex("_size")));
                    mediaItem.setWidth(CursorReader.getInt(cursor, cursor.getColumnIndex("width")));
                    mediaItem.setHeight(CursorReader.getInt(cursor, cursor.getColumnIndex("height")));
                    long dateModified = CursorReader.getLong(cursor, cursor.getColumnIndex("date_modified"));
                    Long sortTime = INSTANCE.toSortTime(dateModified);
                    // A null sort time, from padded text that overflows a long, is stored as 0.
                    mediaItem.setSortTime(sortTime != null ? sortTime.longValue() : 0);
                    arrayList.add(mediaItem);
                }
            }
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
            return CollectionsKt.emptyList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Pads the timestamp with trailing zeros to 13 digits
    private final Long toSortTime(long time) {
        // Works on digit count alone: 1234567890 becomes 1234567890000, while values of 13 or more
        // digits are kept as they are because the loop count is then zero or negative.
        StringBuilder stringBuilder = new StringBuilder();
        kotlin.text.StringsKt.clear(stringBuilder).append(String.valueOf(time));
        int length = 13 - stringBuilder.length();
        for (int i = 0; i < length; i++) {
            stringBuilder.append("0");
        }
        String sb = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "tempStringBuilder.toString()");
        return kotlin.text.StringsKt.toLongOrNull(kotlin.text.StringsKt.trim((CharSequence) sb).toString());
    }
}
