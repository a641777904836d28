package file.type;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class MimeTypeKt {
    public static final String toMimeType(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        return MimeType.validate(str);
    }

    public static final String toMimeTypeOrNull(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        if (!isValidMimeType(str)) {
            return null;
        }
        return MimeType.validate(str);
    }

    /**
     * Exact match only, so "application/pdf; x=y" is not a PDF here.
     */
    public static final boolean isPdf(String str) {
        Intrinsics.checkNotNullParameter(str, "$this$isPdf");
        return MimeType.sameType(str, MimeType.Companion.getPdfType());
    }

    public static final boolean isApk(String str) {
        Intrinsics.checkNotNullParameter(str, "$this$isApk");
        return MimeType.sameType(str, MimeType.Companion.getApkType());
    }

    /**
     * Goes through the resolver, so any "image/..." string counts, unlike the exact checks for PDF
     * and APK.
     */
    public static final boolean isImage(String str) {
        Intrinsics.checkNotNullParameter(str, "$this$isImage");
        return FileTypeResolver.getFileType(str) == FileType.IMAGE;
    }

    public static final boolean isVideo(String str) {
        Intrinsics.checkNotNullParameter(str, "$this$isVideo");
        return FileTypeResolver.getFileType(str) == FileType.VIDEO;
    }

    public static final boolean isAudio(String str) {
        Intrinsics.checkNotNullParameter(str, "$this$isAudio");
        return FileTypeResolver.getFileType(str) == FileType.AUDIO;
    }

    public static final boolean isSupportArchive(String str) {
        Intrinsics.checkNotNullParameter(str, "$this$isSupportArchive");
        return FileTypeResolver.getFileType(str) == FileType.ARCHIVE;
    }

    /**
     * CONTACT and ARCHIVE count as normal; IMAGE, VIDEO, AUDIO, APK, PDF and GENERIC do not.
     */
    public static final boolean isNormalType(String str) {
        Intrinsics.checkNotNullParameter(str, "$this$isNormalType");
        return ArraysKt.contains(new FileType[]{FileType.DOCUMENT, FileType.WORD, FileType.EXCEL, FileType.POWERPOINT, FileType.ARCHIVE, FileType.CONTACT}, FileTypeResolver.getFileType(str));
    }

    /** Checks the "type/subtype[+suffix][;params]" layout of a mime type string. */
    private static final boolean isValidMimeType(String str) {
        // The slash must sit at index 1 or later, so a type part of at least one character is
        // required.
        int slashIndex = StringsKt.indexOf(str, '/', 0, false);
        // Earliest index a ';' or '+' may take, leaving at least one subtype character after the
        // slash.
        int i = slashIndex + 2;
        if (slashIndex == -1 || 1 > slashIndex || slashIndex >= str.length()) {
            return false;
        }
        int semicolonIndex = StringsKt.indexOf(str, ';', 0, false);
        // A ';' before the subtype's first character rejects the string; "a/;x" fails, "a/b;x"
        // passes.
        if (semicolonIndex != -1 && (semicolonIndex >= str.length() || i > semicolonIndex)) {
            return false;
        }
        int plusIndex = StringsKt.indexOf(str, '+', 0, false);
        // A '+' past the ';' is ignored as part of the parameters; otherwise it needs one subtype
        // character before it and a character after it before the ';' or end.
        if (plusIndex != -1 && ((semicolonIndex == -1 || plusIndex <= semicolonIndex) && (i > plusIndex || plusIndex >= (semicolonIndex != -1 ? semicolonIndex - 1 : str.length())))) {
            return false;
        }
        return true;
    }
}
