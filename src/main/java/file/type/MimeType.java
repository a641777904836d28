/*
 * Wraps a mime type string as a value object whose equality, hash and text all come from that
 * string, and holds shared constants for common types. Most of the logic lives in static helpers
 * that take the raw string, and the instance methods delegate to them. The Companion getters
 * forward to the same static fields. The constants are built through MimeTypeKt.toMimeType, which
 * only checks for null.
 */
package file.type;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class MimeType {
    private static final String ANY_TYPE;
    private static final String APK_TYPE;
    private static final String AUDIO_TYPE;

    public static final Companion Companion = new Companion(null);
    private static final String IMAGE_TYPE;
    private static final String OCTET_STREAM;
    private static final String PDF_TYPE;
    private static final String VIDEO_TYPE;

    /**
     * Kept as given with no normalising, so "Image/PNG" and "image/png" are different values.
     */
    private final String value;

    static {
        ANY_TYPE = MimeTypeKt.toMimeType("*/*");
        PDF_TYPE = MimeTypeKt.toMimeType("application/pdf");
        APK_TYPE = MimeTypeKt.toMimeType("application/vnd.android.package-archive");
        IMAGE_TYPE = MimeTypeKt.toMimeType("image/*");
        VIDEO_TYPE = MimeTypeKt.toMimeType("video/*");
        AUDIO_TYPE = MimeTypeKt.toMimeType("audio/*");
        OCTET_STREAM = MimeTypeKt.toMimeType("application/octet-stream");
    }

    /**
     * Only rejects null; the format check is done separately by MimeTypeKt.toMimeTypeOrNull.
     */
    public static String validate(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        return value;
    }

    private MimeType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    public static final String getAnyType() {
        return ANY_TYPE;
    }

    public static final String getApkType() {
        return APK_TYPE;
    }

    public static final String getAudioType() {
        return AUDIO_TYPE;
    }

    public static final String getImageType() {
        return IMAGE_TYPE;
    }

    public static final String getPdfType() {
        return PDF_TYPE;
    }

    public static final String getVideoType() {
        return VIDEO_TYPE;
    }

    /**
     * No check is made on the value; FileTypeResolver uses this both to build its keys and to look
     * them up.
     */
    public static final MimeType of(String value) {
        return new MimeType(value);
    }

    public static final boolean sameType(String value, String other) {
        return Intrinsics.areEqual(value, other);
    }

    /** Returns the part before the first '/', or the whole string if there is none. */
    public static final String getTopLevel(String value) {
        String topLevel;
        // "> 0" also excludes a leading slash. "image/png" gives "image", "/png" (index 0) is
        // returned whole, and "image" with no slash (index -1) is returned whole too.
        if (StringsKt.indexOf(value, '/', 0, false) > 0) {
            topLevel = value.substring(0, StringsKt.indexOf(value, '/', 0, false));
            Intrinsics.checkNotNullExpressionValue(topLevel, "this as java.lang.String…ing(startIndex, endIndex)");
        } else {
            topLevel = value;
        }
        return topLevel;
    }

    public static int hashValue(String value) {
        return value.hashCode();
    }

    /**
     * True only for another MimeType holding an equal string; a plain String argument gives false.
     */
    public static boolean equalsImpl(String value, Object other) {
        if (!(other instanceof MimeType)) {
            return false;
        }
        if (!Intrinsics.areEqual(value, ((MimeType) other).getValue())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        return equalsImpl(this.value, obj);
    }

    @Override
    public int hashCode() {
        return hashValue(this.value);
    }

    @Override
    public String toString() {
        return toString(this.value);
    }

    /**
     * Example: "image/png" gives "MimeType(value=image/png)".
     */
    public static String toString(String value) {
        return "MimeType(value=" + value + ")";
    }

    /**
     * Static-style access to the constants; each getter returns the matching static field of
     * MimeType.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final String getAnyType() {
            return MimeType.getAnyType();
        }

        public final String getApkType() {
            return MimeType.getApkType();
        }

        public final String getAudioType() {
            return MimeType.getAudioType();
        }

        public final String getImageType() {
            return MimeType.getImageType();
        }

        public final String getPdfType() {
            return MimeType.getPdfType();
        }

        public final String getVideoType() {
            return MimeType.getVideoType();
        }
    }
}
