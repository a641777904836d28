/*
 * Holds MediaStore query pieces: column projections, MIME-type lists, and selection strings with
 * matching argument arrays for general media and for WhatsApp, Facebook, Instagram and Messenger
 * folders. Each selection and args array is fixed once, at class load, and branches on SDK_INT >
 * 28: API 29 and later filter by bucket_display_name, older releases by _data path prefixes.
 * Static fields initialize top to bottom, and the selection strings call
 * INSTANCE.getDocumentAndTextSelection(), so INSTANCE and documentAndTextMimeTypes must stay
 * declared above them or class loading fails with a NullPointerException.
 */
package app.mediastore;

import android.os.Build;

import app.storage3.AppPrefs;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

public final class MediaQueries {
    public static final MediaQueries INSTANCE = new MediaQueries();

    /**
     * Columns for file rows; unlike bucketProjection it has relative_path and duration and no
     * bucket columns.
     */
    private static final String[] fileProjection = {"_id", "_display_name", "date_modified", "_data", "relative_path", "_size", "mime_type", "date_added", "title", "width", "height", "duration"};

    /**
     * Columns for bucket-grouped queries, with bucket_id and bucket_display_name in place of
     * relative_path and duration.
     */
    private static final String[] bucketProjection = {"_id", "_display_name", "date_modified", "_data", "_size", "mime_type", "date_added", "title", "width", "height", "bucket_id", "bucket_display_name"};

    /**
     * Eleven office and PDF types; documentAndTextMimeTypes repeats them in the same order as a
     * separate literal, so editing one list does not change the other.
     */
    private static final String[] documentMimeTypes = {"application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.openxmlformats-officedocument.wordprocessingml.template", "application/pdf", "application/msword", "application/vnd.openxmlformats-officedocument.presentationml.slideshow", "application/vnd.openxmlformats-officedocument.presentationml.template", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.openxmlformats-officedocument.spreadsheetml.template", "application/vnd.ms-powerpoint"};

    /**
     * Fourteen entries; every args array below appends this whole list after its folder patterns,
     * and getDocumentAndTextSelection emits one placeholder per entry, so this length sets the
     * tail of every selection.
     */
    private static final String[] documentAndTextMimeTypes = {"application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.openxmlformats-officedocument.wordprocessingml.template", "application/pdf", "application/msword", "application/vnd.openxmlformats-officedocument.presentationml.slideshow", "application/vnd.openxmlformats-officedocument.presentationml.template", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.openxmlformats-officedocument.spreadsheetml.template", "application/vnd.ms-powerpoint", "text/html", "text/plain", "text/csv"};

    private static final String[] imageMimeTypes = {"image/jpeg", "image/gif", "image/png", "image/x-ms-bmp", "image/vnd.wap.wbmp", "image/webp", "image/x-icon", "application/x-cdr", "image/svg+xml", "image/bmp", "image/tiff", "image/x-photoshop", "image/x-portable-anymap", "image/x-portable-graymap", "image/x-portable-pixmap", "image/x-portable-bitmap", "image/x-canon-cr2", "image/pcx", "image/heic"};

    private static final String[] videoMimeTypes = {"video/mpeg", "video/mp4", "video/3gpp", "video/3gpp2", "video/x-matroska", "video/webm", "video/mp2ts", "video/mp2t", "video/avi", "video/x-ms-wmv", "video/x-ms-asf", "video/mp2p", "video/x-msvideo", "video/x-flv", "video/x-mng", "video/ogg", "video/quicktime"};

    private static final String[] audioMimeTypes = {"audio/mpeg", "audio/mp4", "audio/x-wav", "audio/amr", "audio/amr-wb", "audio/x-ms-wma", "audio/ogg", "application/ogg", "audio/aac", "audio/aac-adts", "audio/x-matroska", "audio/flac", "audio/midi", "audio/sp-midi", "audio/imelody", "audio/mp4a-latm", "audio/x-aiff", "audio/x-flac"};

    /**
     * A separate literal, not built from the lists above; it adds archive types and has 12 image
     * and 14 video types against 19 and 17 in imageMimeTypes and videoMimeTypes.
     */
    private static final String[] allMediaMimeTypes = {"image/jpeg", "image/gif", "image/png", "image/x-ms-bmp", "image/vnd.wap.wbmp", "image/webp", "image/x-icon", "application/x-cdr", "image/svg+xml", "image/bmp", "image/tiff", "image/heic", "video/mpeg", "video/mp4", "video/3gpp", "video/3gpp2", "video/x-matroska", "video/webm", "video/mp2ts", "video/mp2t", "video/avi", "video/x-ms-wmv", "video/x-ms-asf", "video/mp2p", "video/x-msvideo", "video/quicktime", "audio/mpeg", "audio/mp4", "audio/x-wav", "audio/amr", "audio/amr-wb", "audio/x-ms-wma", "audio/ogg", "application/ogg", "audio/aac", "audio/aac-adts", "audio/x-matroska", "audio/flac", "audio/midi", "audio/sp-midi", "audio/imelody", "audio/mp4a-latm", "audio/x-aiff", "audio/x-flac", "application/vnd.android.package-archive", "application/zip", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.openxmlformats-officedocument.wordprocessingml.template", "application/pdf", "application/msword", "application/vnd.openxmlformats-officedocument.presentationml.slideshow", "application/vnd.openxmlformats-officedocument.presentationml.template", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.ms-powerpoint", "application/mspowerpoint", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.openxmlformats-officedocument.spreadsheetml.template", "application/vnd.ms-powerpoint", "text/html", "text/plain", "text/csv"};

    /**
     * Placeholders must equal the args length: on API 29+ one bucket LIKE, two mime_type LIKE and
     * fourteen document and text slots make 17, matching instagramArgs' 3 + 14; below that four
     * _data LIKE slots make 20, matching 4 + 2 + 14. The two standalone mime_type slots take the
     * archive types, and the final parenthesis closes the OR group.
     */
    private static final String mediaSelection = (Build.VERSION.SDK_INT > 28 ? "bucket_display_name LIKE ? AND (media_type = 3 OR media_type = 2 OR media_type = 1 OR mime_type LIKE ?  OR mime_type LIKE ?  OR " : " ( _data LIKE ? OR _data LIKE ? OR _data LIKE ? OR _data LIKE ? ) AND (media_type = 3 OR media_type = 2 OR media_type = 1 OR mime_type LIKE ?  OR mime_type LIKE ?  OR ") + INSTANCE.getDocumentAndTextSelection() + ")";

    /**
     * Bound by position: folder patterns first, then the two archive types, then
     * documentAndTextMimeTypes. On API 29+ one pattern matches bucket names starting with
     * Instagram; below that four prefixes under /storage/emulated/0 cover Pictures, Movies,
     * Documents and Music.
     */
    private static final String[] instagramArgs = Build.VERSION.SDK_INT > 28 ? ArraysKt.plus(new String[]{"Instagram%", "application/vnd.android.package-archive", "application/zip"}, documentAndTextMimeTypes) : ArraysKt.plus(new String[]{"/storage/emulated/0/Pictures/Instagram/%", "/storage/emulated/0/Movies/Instagram/%", "/storage/emulated/0/Documents/Instagram/%", "/storage/emulated/0/Music/Instagram/%", "application/vnd.android.package-archive", "application/zip"}, documentAndTextMimeTypes);

    /**
     * Built from the same text as mediaSelection, so the two strings are equal and take the same
     * argument layout.
     */
    private static final String mediaSelectionAlt = (Build.VERSION.SDK_INT > 28 ? "bucket_display_name LIKE ? AND (media_type = 3 OR media_type = 2 OR media_type = 1 OR mime_type LIKE ?  OR mime_type LIKE ?  OR " : " ( _data LIKE ? OR _data LIKE ? OR _data LIKE ? OR _data LIKE ? ) AND (media_type = 3 OR media_type = 2 OR media_type = 1 OR mime_type LIKE ?  OR mime_type LIKE ?  OR ") + INSTANCE.getDocumentAndTextSelection() + ")";

    /**
     * Assigned in the static block below, which runs after the fields above and before
     * whatsAppSelection, in textual order.
     */
    private static final String[] whatsAppArgs;

    static {
        // On API 29+ the pattern has wildcards on both sides, so any bucket name containing
        // WhatsApp matches; the older branch supplies four prefixes to fill the four _data slots.
        if (Build.VERSION.SDK_INT > 28) {
            whatsAppArgs = ArraysKt.plus(new String[]{"%WhatsApp%", "application/vnd.android.package-archive", "application/zip"}, documentAndTextMimeTypes);
        } else {
            // substringBeforeLast cuts at the final /. and falls back to the whole path when there
            // is none, so /x/y/.Statuses becomes /x/y, and the appended % makes it a prefix
            // pattern.
            String statusesPath = AppPrefs.INSTANCE.findStatusesPath();
            // Parent folder of the hidden statuses directory
            whatsAppArgs = ArraysKt.plus(new String[]{StringsKt.substringBeforeLast(statusesPath, "/.", statusesPath) + "%", "/storage/emulated/0/WhatsAppResources/AutoSave/%", "/storage/emulated/0/WhatsAppResources/ManuallySave/%", "/storage/emulated/0/Pictures/Whatsapp/%", "application/vnd.android.package-archive", "application/zip"}, documentAndTextMimeTypes);
        }
    }

    /**
     * Same clauses as mediaSelection written out per branch: 17 placeholders on API 29+ and 20
     * below, matching whatsAppArgs' 3 + 14 and 6 + 14.
     */
    private static final String whatsAppSelection = Build.VERSION.SDK_INT > 28 ? "bucket_display_name LIKE ? AND (media_type = 3 OR media_type = 2 OR media_type = 1 OR mime_type LIKE ?  OR mime_type LIKE ?  OR " + INSTANCE.getDocumentAndTextSelection() + ")" : " ( _data LIKE ? OR _data LIKE ? OR _data LIKE ? OR _data LIKE ? ) AND (media_type = 3 OR media_type = 2 OR media_type = 1 OR mime_type LIKE ?  OR mime_type LIKE ?  OR " + INSTANCE.getDocumentAndTextSelection() + ")";

    /**
     * Same layout as instagramArgs with Messenger in the patterns; its 17 or 20 entries fit the
     * mediaSelection shape.
     */
    private static final String[] messengerArgs = Build.VERSION.SDK_INT > 28 ? ArraysKt.plus(new String[]{"Messenger%", "application/vnd.android.package-archive", "application/zip"}, documentAndTextMimeTypes) : ArraysKt.plus(new String[]{"/storage/emulated/0/Pictures/Messenger/%", "/storage/emulated/0/Movies/Messenger/%", "/storage/emulated/0/Documents/Messenger/%", "/storage/emulated/0/Music/Messenger/%", "application/vnd.android.package-archive", "application/zip"}, documentAndTextMimeTypes);

    /**
     * Only the folder filter differs per branch, a single bucket or _data LIKE, so both branches
     * take 1 + 2 + 14 = 17 arguments.
     */
    private static final String facebookSelection = (Build.VERSION.SDK_INT > 28 ? "bucket_display_name LIKE ?" : " ( _data LIKE ? )") + " AND (media_type = 3 OR media_type = 2 OR media_type = 1 OR mime_type LIKE ?  OR mime_type LIKE ?  OR " + INSTANCE.getDocumentAndTextSelection() + ")";

    /**
     * Both branches hold one folder pattern, the two archive types and the document and text list,
     * giving the 17 values facebookSelection expects; below API 29 only DCIM/Facebook is matched.
     */
    private static final String[] facebookArgs = Build.VERSION.SDK_INT > 28 ? ArraysKt.plus(new String[]{"Facebook%", "application/vnd.android.package-archive", "application/zip"}, documentAndTextMimeTypes) : ArraysKt.plus(new String[]{"/storage/emulated/0/DCIM/Facebook/%", "application/vnd.android.package-archive", "application/zip"}, documentAndTextMimeTypes);

    /**
     * Private so INSTANCE stays the only instance.
     */
    private MediaQueries() {
    }

    /**
     * This and the other array getters return the static arrays themselves, so a caller writing
     * into one changes it for every later query that uses it.
     */
    public final String[] getAllMediaMimeTypes() {
        return allMediaMimeTypes;
    }

    public final String[] getAudioMimeTypes() {
        return audioMimeTypes;
    }

    public final String[] getBucketProjection() {
        return bucketProjection;
    }

    /**
     * Rebuilt on each call; for the fourteen document and text types it yields thirteen equality
     * tests and one LIKE test inside parentheses.
     */
    public final String getDocumentAndTextSelection() {
        return buildMimeSelection(documentAndTextMimeTypes);
    }

    public final String[] getDocumentAndTextMimeTypes() {
        return documentAndTextMimeTypes;
    }

    public final String[] getDocumentMimeTypes() {
        return documentMimeTypes;
    }

    /**
     * Same form for the eleven document types, so eleven values must be bound for these
     * placeholders.
     */
    public final String getDocumentSelection() {
        return buildMimeSelection(documentMimeTypes);
    }

    public final String[] getFacebookArgs() {
        return facebookArgs;
    }

    public final String getFacebookSelection() {
        return facebookSelection;
    }

    public final String[] getFileProjection() {
        return fileProjection;
    }

    public final String[] getImageMimeTypes() {
        return imageMimeTypes;
    }

    public final String[] getInstagramArgs() {
        return instagramArgs;
    }

    public final String getMediaSelection() {
        return mediaSelection;
    }

    public final String getMediaSelectionAlt() {
        return mediaSelectionAlt;
    }

    public final String[] getMessengerArgs() {
        return messengerArgs;
    }

    public final String[] getVideoMimeTypes() {
        return videoMimeTypes;
    }

    public final String[] getWhatsAppArgs() {
        return whatsAppArgs;
    }

    public final String getWhatsAppSelection() {
        return whatsAppSelection;
    }

    // One placeholder per mime type; the last one is matched with LIKE
    private final String buildMimeSelection(String[] mimeTypes) {
        // For an empty array lastIndex is -1, the loop is skipped and the result still holds one
        // LIKE placeholder that needs a value.
        int lastIndex = mimeTypes.length - 1;
        String selection = "(";
        for (int i = 0; i < lastIndex; i++) {
            selection = selection + "mime_type = ? OR ";
        }
        // None of the types in this class contains % or _, so this LIKE acts as a match that
        // SQLite makes ignore ASCII case.
        return selection + "mime_type LIKE ? )";
    }
}
