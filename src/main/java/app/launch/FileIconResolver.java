/*
 * Maps a FileType to a drawable resource id for its icon, choosing among three icon sets by the OS
 * brand from OSUtils.getOsBrand(). Each case reads the brand afresh and checks "ITEL" first, then
 * "xos"; any other brand string gets the hios set. Types without their own case share the
 * unknown-file icon.
 */
package app.launch;

import file.type.FileType;

import com.transsion.filemanagerx.R;

import kotlin.jvm.internal.Intrinsics;

public final class FileIconResolver {
    /**
     * Returns the brand-specific icon for the file type.
     */
    public static final int getFileTypeIcon(FileType fileType) {
        int iconRes;
        // Switching on an enum calls ordinal() on fileType, so a null argument throws
        // NullPointerException rather than reaching default.
        switch (fileType) {
            case APK:
                String osBrand = OSUtils.getOsBrand();
                // The brand tests are exact and case-sensitive: "ITEL" in capitals, "xos" in lower
                // case. For example, a brand of "XOS" or "itel" matches neither and yields
                // hios_app_apk, while "xos" yields xos_app_apk.
                iconRes = Intrinsics.areEqual(osBrand, "ITEL") ? R.drawable.itel_app_apk : Intrinsics.areEqual(osBrand, "xos") ? R.drawable.xos_app_apk : R.drawable.hios_app_apk;
                break;
            case ARCHIVE:
                String osBrand2 = OSUtils.getOsBrand();
                iconRes = Intrinsics.areEqual(osBrand2, "ITEL") ? R.drawable.itel_app_zip : Intrinsics.areEqual(osBrand2, "xos") ? R.drawable.xos_app_zip : R.drawable.hios_app_zip;
                break;
            case AUDIO:
                String osBrand3 = OSUtils.getOsBrand();
                iconRes = Intrinsics.areEqual(osBrand3, "ITEL") ? R.drawable.itel_app_audio : Intrinsics.areEqual(osBrand3, "xos") ? R.drawable.xos_app_audio : R.drawable.hios_app_audio;
                break;
            case CONTACT:
                String osBrand4 = OSUtils.getOsBrand();
                iconRes = Intrinsics.areEqual(osBrand4, "ITEL") ? R.drawable.itel_app_contact : Intrinsics.areEqual(osBrand4, "xos") ? R.drawable.xos_app_contact : R.drawable.hios_app_contact;
                break;
            case DIRECTORY:
                String osBrand5 = OSUtils.getOsBrand();
                iconRes = Intrinsics.areEqual(osBrand5, "ITEL") ? R.drawable.itel_app_directory : Intrinsics.areEqual(osBrand5, "xos") ? R.drawable.xos_app_directory : R.drawable.hios_app_directory;
                break;
            // DOCUMENT gets its own doc icon; PDF, EXCEL, POWERPOINT and WORD are separate enum
            // constants with their own icons, so a new document-like type falls to the unknown
            // icon unless a case is added.
            case DOCUMENT:
                String osBrand6 = OSUtils.getOsBrand();
                iconRes = Intrinsics.areEqual(osBrand6, "ITEL") ? R.drawable.itel_app_doc : Intrinsics.areEqual(osBrand6, "xos") ? R.drawable.xos_app_doc : R.drawable.hios_app_doc;
                break;
            case EXCEL:
                String osBrand7 = OSUtils.getOsBrand();
                iconRes = Intrinsics.areEqual(osBrand7, "ITEL") ? R.drawable.itel_app_excel : Intrinsics.areEqual(osBrand7, "xos") ? R.drawable.xos_app_excel : R.drawable.hios_app_excel;
                break;
            case IMAGE:
                String osBrand8 = OSUtils.getOsBrand();
                iconRes = Intrinsics.areEqual(osBrand8, "ITEL") ? R.drawable.itel_app_image : Intrinsics.areEqual(osBrand8, "xos") ? R.drawable.xos_app_image : R.drawable.hios_app_image;
                break;
            case PDF:
                String osBrand9 = OSUtils.getOsBrand();
                iconRes = Intrinsics.areEqual(osBrand9, "ITEL") ? R.drawable.itel_app_pdf : Intrinsics.areEqual(osBrand9, "xos") ? R.drawable.xos_app_pdf : R.drawable.hios_app_pdf;
                break;
            case POWERPOINT:
                String osBrand10 = OSUtils.getOsBrand();
                iconRes = Intrinsics.areEqual(osBrand10, "ITEL") ? R.drawable.itel_app_ppt : Intrinsics.areEqual(osBrand10, "xos") ? R.drawable.xos_app_ppt : R.drawable.hios_app_ppt;
                break;
            case WORD:
                String osBrand11 = OSUtils.getOsBrand();
                iconRes = Intrinsics.areEqual(osBrand11, "ITEL") ? R.drawable.itel_app_word : Intrinsics.areEqual(osBrand11, "xos") ? R.drawable.xos_app_word : R.drawable.hios_app_word;
                break;
            case VIDEO:
                String osBrand12 = OSUtils.getOsBrand();
                iconRes = Intrinsics.areEqual(osBrand12, "ITEL") ? R.drawable.itel_app_video : Intrinsics.areEqual(osBrand12, "xos") ? R.drawable.xos_app_video : R.drawable.hios_app_video;
                break;
            // Reached by every FileType except the twelve listed above, giving the itel, xos or
            // hios variant of the unknown icon under the same brand rules.
            default:
                String osBrand13 = OSUtils.getOsBrand();
                iconRes = Intrinsics.areEqual(osBrand13, "ITEL") ? R.drawable.itel_app_unknow : Intrinsics.areEqual(osBrand13, "xos") ? R.drawable.xos_app_unknow : R.drawable.hios_app_unknow;
                break;
        }
        // The value is a resource id, not a Drawable; callers resolve it against their own
        // Context, e.g. on an "ITEL" device a PDF returns R.drawable.itel_app_pdf.
        return iconRes;
    }
}
