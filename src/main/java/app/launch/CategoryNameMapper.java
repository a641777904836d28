/*
 * Converts category titles between the localized strings in the app's resources and fixed English
 * keys such as "Image" or "Zip", in both directions, for eight categories. Titles that match no
 * category pass through unchanged either way, so a round trip returns the input for any known
 * title.
 */
package app.launch;

import com.transsion.filemanagerx.R;

import kotlin.jvm.internal.Intrinsics;

import com.blankj.utilcode.util.StringUtils;

public final class CategoryNameMapper {

    /**
     * Compares the title against each localized resource string in turn and returns the key of the
     * first match; if two resources resolve to the same text, the earlier branch wins. A null
     * title matches nothing and comes back as null.
     */
    public final String toEnglishCategory (String title) {
        if (Intrinsics.areEqual(title, StringUtils.getString(R.string.category_all))) {
            return "All";
        } else if (Intrinsics.areEqual(title, StringUtils.getString(R.string.category_image))) {
            return "Image";
        } else if (Intrinsics.areEqual(title, StringUtils.getString(R.string.category_audio))) {
            return "Audio";
        } else if (Intrinsics.areEqual(title, StringUtils.getString(R.string.category_video))) {
            return "Video";
        } else if (Intrinsics.areEqual(title, StringUtils.getString(R.string.category_document))) {
            return "Document";
        } else if (Intrinsics.areEqual(title, StringUtils.getString(R.string.category_zip))) {
            return "Zip";
        } else if (Intrinsics.areEqual(title, StringUtils.getString(R.string.category_apk))) {
            return "Apk";
        } else if (Intrinsics.areEqual(title, StringUtils.getString(R.string.category_other))) {
            return "Other";
        }

        return title;
    }

    public final String toLocalizedCategory (String title) {
        // A Java string switch calls hashCode on the title, so a null title throws
        // NullPointerException here, unlike toEnglishCategory.
        switch (title) {
            case "All":
                return StringUtils.getString(R.string.category_all);
            case "Image":
                return StringUtils.getString(R.string.category_image);
            case "Audio":
                return StringUtils.getString(R.string.category_audio);
            case "Video":
                return StringUtils.getString(R.string.category_video);
            case "Document":
                return StringUtils.getString(R.string.category_document);
            case "Zip":
                return StringUtils.getString(R.string.category_zip);
            case "Apk":
                return StringUtils.getString(R.string.category_apk);
            case "Other":
                return StringUtils.getString(R.string.category_other);
            default:
                return title;
        }
    }
}
