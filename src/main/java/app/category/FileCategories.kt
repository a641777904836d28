/*
 * Maps mime types to category names through FileTypeResolver, and extensions to mime types through
 * Android's MimeTypeMap. getMediaType builds on getCategory, isImageType and isVideoType to pick a
 * MediaStore media type.
 */
package app.category

import android.os.Build
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import file.type.FileType
import file.type.PLACEHOLDER_APK
import file.type.FileTypeResolver
import java.util.Locale

/**
 * The category a file is listed under ("Image", "Video", "Audio", "Document", "Apk", "Zip" or
 * "Other"), and the mime type that a file name's extension stands for.
 */
object FileCategories {
    /**
     * Pairs the lowercased extension with the mime type it maps to.
     */
    class MimeTypeInfo(val extension: String, val mimeType: String)

    /** The category of a mime type; an unknown or missing one is "Other". */
    @JvmStatic
    fun getCategory(mimeType: String?): String {
        if (mimeType.isNullOrEmpty()) return "Other"
        /**
         * Lowercasing with Locale.ROOT makes "Image/PNG" match "image/png" whatever the device
         * language.
         */
        return when (FileTypeResolver.getFileType(mimeType.lowercase(Locale.ROOT))) {
            FileType.IMAGE -> "Image"
            FileType.VIDEO -> "Video"
            FileType.AUDIO -> "Audio"
            FileType.APK -> "Apk"
            FileType.ARCHIVE -> "Zip"
            // Word, spreadsheet, slide and PDF types all fold into "Document".
            FileType.DOCUMENT, FileType.WORD, FileType.EXCEL, FileType.POWERPOINT, FileType.PDF -> "Document"
            else -> "Other"
        }
    }

    /** The mime type of a file name or path by its extension; null when it has none or it is unknown. */
    @JvmStatic
    fun getMimeTypeInfo(name: String): MimeTypeInfo? {
        // Example: "/a.b/file" gives "file", which has no dot, so null; "x/Photo.JPG" gives
        // extension "jpg" and its mime type from MimeTypeMap.
        val fileName = name.substringAfterLast('/')
        if (!fileName.contains('.')) return null
        val extension = fileName.substringAfterLast('.').lowercase(Locale.ROOT)
        // An extension MimeTypeMap does not know also gives null.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: return null
        return MimeTypeInfo(extension, mimeType)
    }

    /**
     * The mime type to create a file with; an unknown extension gets the any-type placeholder, which
     * maps to no extension, so a document created with it keeps its name (the binary type would
     * add ".bin": a paste's "x.tmp" became "x.tmp.bin").
     */
    @JvmStatic
    fun getMimeType(fileName: String): String =
        getMimeTypeInfo(fileName)?.mimeType ?: PLACEHOLDER_APK.anyType

    /** The MediaStore media type of a mime type. */
    @JvmStatic
    fun getMediaType(mimeType: String): Int = when {
        isImageType(mimeType) -> MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        isVideoType(mimeType) -> MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
        getCategory(mimeType) == "Audio" -> MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
        // MEDIA_TYPE_DOCUMENT exists only from API 30, so older releases get MEDIA_TYPE_NONE for
        // documents.
        Build.VERSION.SDK_INT >= 30 && getCategory(mimeType) == "Document" -> MediaStore.Files.FileColumns.MEDIA_TYPE_DOCUMENT
        else -> MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
    }

    /**
     * Null or empty mime types are "Other", so both checks return false for them.
     */
    fun isImageType(mimeType: String?): Boolean = getCategory(mimeType) == "Image"

    fun isVideoType(mimeType: String?): Boolean = getCategory(mimeType) == "Video"
}
