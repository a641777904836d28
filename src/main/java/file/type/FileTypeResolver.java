/*
 * Classifies a mime type string into a FileType and from that into an icon resource. One static
 * table maps full mime types such as "application/pdf", and a second maps only the top-level type
 * (the part before '/') such as "image" or "video". getFileType tries the full type, then the
 * top-level type, and otherwise falls back to GENERIC. Both tables are built once when the class
 * loads and are only read after that.
 */
package file.type;

import app.launch.FileIconResolver;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class FileTypeResolver {
    /**
     * Keys are MimeType wrappers, so a lookup must wrap the query with MimeType.of. MimeType
     * equality compares the wrapped strings, so matching is exact and case-sensitive.
     */
    private static final Map<MimeType, FileType> mimeTypeMap;
    /**
     * Keyed by the top-level type alone, for example "image" for "image/png".
     */
    private static final Map<String, FileType> extensionMap;

    static {
        Map<String, FileType> byString = MapsKt.mapOf(
                TuplesKt.to("application/vnd.android.package-archive", FileType.APK),
                TuplesKt.to("application/ogg", FileType.AUDIO),
                TuplesKt.to("application/msword", FileType.WORD),
                TuplesKt.to("application/vnd.openxmlformats-officedocument.wordprocessingml.document", FileType.WORD),
                TuplesKt.to("application/vnd.openxmlformats-officedocument.wordprocessingml.template", FileType.WORD),
                TuplesKt.to("application/vnd.ms-excel", FileType.EXCEL),
                TuplesKt.to("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", FileType.EXCEL),
                TuplesKt.to("application/vnd.openxmlformats-officedocument.spreadsheetml.template", FileType.EXCEL),
                TuplesKt.to("application/pdf", FileType.PDF),
                TuplesKt.to("application/vnd.ms-powerpoint", FileType.POWERPOINT),
                TuplesKt.to("application/vnd.openxmlformats-officedocument.presentationml.presentation", FileType.POWERPOINT),
                TuplesKt.to("application/vnd.openxmlformats-officedocument.presentationml.slideshow", FileType.POWERPOINT),
                TuplesKt.to("application/vnd.openxmlformats-officedocument.presentationml.template", FileType.POWERPOINT),
                TuplesKt.to("application/zip", FileType.ARCHIVE),
                TuplesKt.to("text/vcard", FileType.CONTACT));
        // Re-keys the string table by MimeType, with the map sized from the entry count.
        LinkedHashMap byMimeType = new LinkedHashMap(MapsKt.mapCapacity(byString.size()));
        for (Map.Entry<String, FileType> entry : byString.entrySet()) {
            // toMimeType only rejects null, so each key string is stored unchanged.
            byMimeType.put(MimeType.of(MimeTypeKt.toMimeType(entry.getKey())), entry.getValue());
        }
        mimeTypeMap = byMimeType;
        extensionMap = MapsKt.mapOf(
                TuplesKt.to("apk", FileType.APK),
                TuplesKt.to("audio", FileType.AUDIO),
                TuplesKt.to("image", FileType.IMAGE),
                TuplesKt.to("text", FileType.DOCUMENT),
                TuplesKt.to("video", FileType.VIDEO));
    }

    /**
     * Unknown types still get an icon, the one FileIconResolver returns for GENERIC.
     */
    public static final int getIconRes(String mimeType) {
        return FileIconResolver.getFileTypeIcon(getFileType(mimeType));
    }

    /** Looks up the exact mime type first, then its top-level type, else GENERIC. */
    public static final FileType getFileType(String mimeType) {
        FileType fileType = mimeTypeMap.get(MimeType.of(mimeType));
        // Example: "image/png" is not in mimeTypeMap, so its top level "image" gives IMAGE.
        // "text/plain" gives DOCUMENT the same way. "application/x-foo" misses both tables,
        // because "application" is no extension key, and gives GENERIC.
        return (fileType != null || (fileType = extensionMap.get(MimeType.getTopLevel(mimeType))) != null) ? fileType : FileType.GENERIC;
    }
}
