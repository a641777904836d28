/*
 * String helpers for mime types: conversion with or without a layout check, plus category tests.
 * isPdf and isApk compare the whole string with a MimeType constant. The other tests go through
 * FileTypeResolver.getFileType, so they follow its lookup of the full type, then the top-level
 * type, then GENERIC.
 */
package file.type;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class MimeTypeKt {
    public static final String toMimeType(String mimeType) {
        Intrinsics.checkNotNullParameter(mimeType, "<this>");
        return MimeType.validate(mimeType);
    }

    /**
     * Returns null when the layout check fails, otherwise the string unchanged.
     */
    public static final String toMimeTypeOrNull(String mimeType) {
        Intrinsics.checkNotNullParameter(mimeType, "<this>");
        if (!isValidMimeType(mimeType)) {
            return null;
        }
        return MimeType.validate(mimeType);
    }

    public static final boolean isPdf(String mimeType) {
        Intrinsics.checkNotNullParameter(mimeType, "$this$isPdf");
        return MimeType.sameType(mimeType, MimeType.Companion.getPdfType());
    }

    public static final boolean isApk(String mimeType) {
        Intrinsics.checkNotNullParameter(mimeType, "$this$isApk");
        return MimeType.sameType(mimeType, MimeType.Companion.getApkType());
    }

    /**
     * Matches through the top-level table, so "image/png" is true, and so is a bare "image",
     * because getTopLevel returns a string with no slash whole.
     */
    public static final boolean isImage(String mimeType) {
        Intrinsics.checkNotNullParameter(mimeType, "$this$isImage");
        return FileTypeResolver.getFileType(mimeType) == FileType.IMAGE;
    }

    public static final boolean isVideo(String mimeType) {
        Intrinsics.checkNotNullParameter(mimeType, "$this$isVideo");
        return FileTypeResolver.getFileType(mimeType) == FileType.VIDEO;
    }

    public static final boolean isAudio(String mimeType) {
        Intrinsics.checkNotNullParameter(mimeType, "$this$isAudio");
        return FileTypeResolver.getFileType(mimeType) == FileType.AUDIO;
    }

    public static final boolean isSupportArchive(String mimeType) {
        Intrinsics.checkNotNullParameter(mimeType, "$this$isSupportArchive");
        return FileTypeResolver.getFileType(mimeType) == FileType.ARCHIVE;
    }

    /**
     * True for DOCUMENT, WORD, EXCEL, POWERPOINT, ARCHIVE and CONTACT. APK, IMAGE, AUDIO, VIDEO
     * and GENERIC give false.
     */
    public static final boolean isNormalType(String mimeType) {
        Intrinsics.checkNotNullParameter(mimeType, "$this$isNormalType");
        return ArraysKt.contains(new FileType[]{FileType.DOCUMENT, FileType.WORD, FileType.EXCEL, FileType.POWERPOINT, FileType.ARCHIVE, FileType.CONTACT}, FileTypeResolver.getFileType(mimeType));
    }

    /** Checks the "type/subtype[+suffix][;params]" layout of a mime type string. */
    private static final boolean isValidMimeType(String mimeType) {
        int slashIndex = StringsKt.indexOf(mimeType, '/', 0, false);
        // The earliest position a ';' or '+' may take, which leaves at least one subtype character
        // after the slash.
        int minSeparatorIndex = slashIndex + 2;
        // The slash must exist and must not be first, so the type part is at least one character.
        if (slashIndex == -1 || 1 > slashIndex || slashIndex >= mimeType.length()) {
            return false;
        }
        int semicolonIndex = StringsKt.indexOf(mimeType, ';', 0, false);
        // A ';' must come after the subtype. For "text/html;charset=utf-8" the slash is at 4 and
        // the ';' at 9, so it passes. In "a;b/c" the ';' at 1 comes before 5 and is rejected.
        if (semicolonIndex != -1 && (semicolonIndex >= mimeType.length() || minSeparatorIndex > semicolonIndex)) {
            return false;
        }
        int plusIndex = StringsKt.indexOf(mimeType, '+', 0, false);
        // A '+' is only checked when it lies in the type part, that is with no ';' or with the '+'
        // before it. It must leave a subtype character before it and, when a ';' follows, at least
        // one character before the ';'. "image/svg+xml" passes with the '+' at 9. "a/+b" fails
        // with the '+' at 2, below 3. "x/y+;z" fails because 3 is not below 4 - 1.
        if (plusIndex != -1 && ((semicolonIndex == -1 || plusIndex <= semicolonIndex) && (minSeparatorIndex > plusIndex || plusIndex >= (semicolonIndex != -1 ? semicolonIndex - 1 : mimeType.length())))) {
            return false;
        }
        return true;
    }
}
