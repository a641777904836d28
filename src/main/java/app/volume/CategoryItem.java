/*
 * Immutable Parcelable model of one browser entry, holding a name and a type tag. The companion
 * builds entries from tags and uses localized titles as their names; getAllTypes gives the full
 * category list. Items built elsewhere may carry a package name instead. getIconRes,
 * getCategoryName and getLabel derive the icon, title and app label on each call from type or
 * name, using the app-wide context and the current OS brand. Parcel writing and the Creator keep
 * the field order in step, and equals, hashCode and toString cover both fields.
 */
package app.volume;

import android.os.Parcel;
import android.os.Parcelable;

import appcontext.AppContext;

import com.transsion.filemanagerx.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.launch.OSUtils;

/**
 * Media category entry: name is a display string or package name, and type is one of Image, Video,
 * Audio, Document, Apk, Zip or Other.
 */
public final class CategoryItem implements Parcelable {
    /**
     * The companion instance through which Java callers reach ofTag and getAllTypes.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Android finds this static CREATOR field by name when it rebuilds items from a Parcel.
     */
    public static final Parcelable.Creator<CategoryItem> CREATOR = new Creator();

    /**
     * Either a localized title, set by ofTag and getAllTypes, or a package name that getLabel
     * reads.
     */
    private final String name;
    /**
     * Matched exactly and case-sensitively against the seven tags; any other value is kept as
     * given.
     */
    private final String type;

    /**
     * Both checks reject null with an exception before any field is set.
     */
    public CategoryItem(String name, String type) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(type, "type");
        this.name = name;
        this.type = type;
    }

    /**
     * Maps a package name to its app label; any unmatched name falls back to the WhatsApp label,
     * so unknown packages still get a non-null string.
     */
    public final String getLabel() {
        String label = AppContext.ctx().getString(R.string.app_whatsapp);
        Intrinsics.checkNotNullExpressionValue(label, "ctx().getString(R.string.app_whatsapp)");
        // A String switch compares the exact name. "com.whatsapp.w4b", or a package name in
        // different case, falls to the default and returns the WhatsApp label, while
        // "com.facebook.orca" returns app_messager.
        switch (this.name) {
            case "com.facebook.katana":
                label = AppContext.ctx().getString(R.string.app_facebook);
                Intrinsics.checkNotNullExpressionValue(label, "ctx().getString(R.string.app_facebook)");
                return label;
            case "com.facebook.orca":
                label = AppContext.ctx().getString(R.string.app_messager);
                Intrinsics.checkNotNullExpressionValue(label, "ctx().getString(R.string.app_messager)");
                return label;
            case "com.instagram.android":
                label = AppContext.ctx().getString(R.string.app_instgram);
                Intrinsics.checkNotNullExpressionValue(label, "ctx().getString(R.string.app_instgram)");
                return label;
            case "com.whatsapp":
                label = AppContext.ctx().getString(R.string.app_whatsapp);
                Intrinsics.checkNotNullExpressionValue(label, "ctx().getString(R.string.app_whatsapp)");
                return label;
            default:
                break;
        }
        // The result of this call is discarded; the returned label is the fallback loaded on
        // entry.
        AppContext.ctx().getString(R.string.app_whatsapp);
        return label;
    }

    /**
     * Icon depends on both type and device brand: "ITEL" and "xos" get their own sets, and every
     * other brand gets the hios set. Brand matching is case-sensitive.
     */
    public final int getIconRes() {
        // Copied once into a local, so every branch tests the same value.
        String type = this.type;
        // The type strings compared here must match the tags used by ofTag and getAllTypes, or the
        // item shows ic_more.
        if (Intrinsics.areEqual(type, "Image")) {
            // The brand is read again on each call. Intrinsics.areEqual treats a null against a
            // string as unequal, so a null brand lands in the hios branch like any unknown brand.
            String brand = OSUtils.getOsBrand();
            // Example: brand "ITEL" with type "Image" returns itel_browser_images, while "itel" in
            // lower case falls through to hios_browser_images.
            if (Intrinsics.areEqual(brand, "ITEL")) {
                return R.drawable.itel_browser_images;
            } else if (Intrinsics.areEqual(brand, "xos")) {
                return R.drawable.xos_browser_images;
            } else return R.drawable.hios_browser_images;
        } else if (Intrinsics.areEqual(type, "Video")) {
            String brand = OSUtils.getOsBrand();
            if (Intrinsics.areEqual(brand, "ITEL")) {
                return R.drawable.itel_browser_video;
            } else if (Intrinsics.areEqual(brand, "xos")) {
                return R.drawable.xos_browser_video;
            } else return R.drawable.hios_browser_video;
        } else if (Intrinsics.areEqual(type, "Audio")) {
            String brand = OSUtils.getOsBrand();
            if (Intrinsics.areEqual(brand, "ITEL")) {
                return R.drawable.itel_browser_music;
            } else if (Intrinsics.areEqual(brand, "xos")) {
                return R.drawable.xos_browser_music;
            } else return R.drawable.hios_browser_music;
        } else if (Intrinsics.areEqual(type, "Document")) {
            String brand = OSUtils.getOsBrand();
            if (Intrinsics.areEqual(brand, "ITEL")) {
                return R.drawable.itel_browser_doc;
            } else if (Intrinsics.areEqual(brand, "xos")) {
                return R.drawable.xos_browser_doc;
            } else return R.drawable.hios_browser_doc;
        } else if (Intrinsics.areEqual(type, "Apk")) {
            String brand = OSUtils.getOsBrand();
            if (Intrinsics.areEqual(brand, "ITEL")) {
                return R.drawable.itel_browser_apk;
            } else if (Intrinsics.areEqual(brand, "xos")) {
                return R.drawable.xos_browser_apk;
            } else return R.drawable.hios_browser_apk;
        } else if (Intrinsics.areEqual(type, "Zip")) {
            String brand = OSUtils.getOsBrand();
            if (Intrinsics.areEqual(brand, "ITEL")) {
                return R.drawable.itel_browser_zip;
            } else if (Intrinsics.areEqual(brand, "xos")) {
                return R.drawable.xos_browser_zip;
            } else return R.drawable.hios_browser_zip;
        } else if (Intrinsics.areEqual(type, "Other")) {
            String brand = OSUtils.getOsBrand();
            if (Intrinsics.areEqual(brand, "ITEL")) {
                return R.drawable.itel_browser_other;
            } else if (Intrinsics.areEqual(brand, "xos")) {
                return R.drawable.xos_browser_other;
            } else return R.drawable.hios_browser_other;
        }
        // Reached for any type outside the seven known tags.
        return R.drawable.ic_more;
    }

    /**
     * Localized category title for type; an unknown type reads as "Other" but keeps its own type
     * value.
     */
    public final String getCategoryName() {
        String categoryName;
        // Example: a type of "image" in lower case misses every case here and reads as
        // category_other, while getIconRes gives it ic_more.
        switch (this.type) {
            case "Apk":
                // Each title is read from resources on every call, so it follows the current
                // locale.
                categoryName = AppContext.ctx().getString(R.string.category_apk);
                Intrinsics.checkNotNullExpressionValue(categoryName, "{\n                    Co\u2026ry_apk)\n                }");
                break;
            case "Zip":
                categoryName = AppContext.ctx().getString(R.string.category_zip);
                Intrinsics.checkNotNullExpressionValue(categoryName, "{\n                    Co\u2026ry_zip)\n                }");
                break;
            case "Audio":
                categoryName = AppContext.ctx().getString(R.string.category_audio);
                Intrinsics.checkNotNullExpressionValue(categoryName, "{\n                    Co\u2026_audio)\n                }");
                break;
            case "Document":
                categoryName = AppContext.ctx().getString(R.string.category_document);
                Intrinsics.checkNotNullExpressionValue(categoryName, "{\n                    Co\u2026cument)\n                }");
                break;
            case "Image":
                categoryName = AppContext.ctx().getString(R.string.category_image);
                Intrinsics.checkNotNullExpressionValue(categoryName, "{\n                    Co\u2026_image)\n                }");
                break;
            case "Other":
                categoryName = AppContext.ctx().getString(R.string.category_other);
                Intrinsics.checkNotNullExpressionValue(categoryName, "{\n                    Co\u2026_other)\n                }");
                break;
            case "Video":
                categoryName = AppContext.ctx().getString(R.string.category_video);
                Intrinsics.checkNotNullExpressionValue(categoryName, "{\n                    Co\u2026_video)\n                }");
                break;
            default:
                categoryName = AppContext.ctx().getString(R.string.category_other);
                Intrinsics.checkNotNullExpressionValue(categoryName, "ctx().getString(R.string.category_other)");
                break;
        }
        return categoryName;
    }

    /**
     * The tile icon, the same as getIconRes.
     */
    public final int getIcon() {
        return getIconRes();
    }

    /**
     * The title shown for the entry: the localized name of its type.
     */
    public final String getTitle() {
        return getCategoryName();
    }

    /**
     * Returns the name as stored. For ofTag and getAllTypes items, it is the title in the locale
     * current when the item was made, whereas getTitle reads the locale each time.
     */
    public final String getName() {
        return this.name;
    }

    @Override
    public int describeContents() {
        // 0, because the parcel holds only two strings and no file descriptors.
        return 0;
    }

    /**
     * Returns the type as stored. Items from ofTag carry one of the seven tags, but the
     * constructor accepts any string.
     */
    public final String getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object o) {
        // Both fields must match; the constructor keeps both non-null, so Intrinsics.areEqual only
        // ever compares two strings here.
        if (this == o) return true;
        if (!(o instanceof CategoryItem)) return false;
        CategoryItem other = (CategoryItem) o;
        if(!Intrinsics.areEqual(this.name, other.name)) return false;
        if(!Intrinsics.areEqual(this.type, other.type)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields as 31 * name.hashCode() + type.hashCode(), with int overflow
        // wrapping, so items equal under equals hash alike.
        int result = name.hashCode();
        result = 31 * result + type.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Shows both raw fields. The name may be a localized title, so the output depends on the
        // locale when the item was created.
        return "CategoryItem(name="+name+", type="+type+")";
    }

    /**
     * Writes name and then type, the order createFromParcel reads them back.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Both strings are non-null here, as the constructor enforces.
        out.writeString(name);
        out.writeString(type);
    }

    public static final class Creator implements Parcelable.Creator<CategoryItem> {
        /**
         * Reads name first and then type, because Java evaluates the constructor's arguments left
         * to right; this matches writeToParcel's order.
         */
        @Override
        public final CategoryItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The constructor rejects null, so a parcel holding null strings throws here rather
            // than producing a half-built model.
            return new CategoryItem(parcel.readString(), parcel.readString());
        }

        @Override
        public final CategoryItem[] newArray(int size) {
            // Returns an array of nulls of the requested size, for Parcel's array reading.
            return new CategoryItem[size];
        }
    }

    /**
     * Keeps no state, so its one instance serves all callers.
     */
    public static final class Companion {
        /**
         * Private, so the only instance is the static Companion field.
         */
        private Companion() {}

        /**
         * Public constructor taking a marker, which the static field passes as null; it only
         * forwards to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds a model whose name is the localized category title; any unrecognized tag
         * (including "Other") normalizes type to "Other".
         */
        public final CategoryItem ofTag(String categoryTag) {
            // A null tag is rejected before the switch, which would otherwise throw on it.
            Intrinsics.checkNotNullParameter(categoryTag, "categoryTag");
            CategoryItem typeModel;
            // Matching is exact: ofTag("Music") and ofTag("image") both return an item named with
            // the localized Other title and typed "Other".
            switch (categoryTag) {
                case "Document":
                    String categoryDocument = AppContext.ctx().getString(R.string.category_document);
                    Intrinsics.checkNotNullExpressionValue(categoryDocument, "ctx().getString(R.string.category_document)");
                    // The name is the title in the current locale and stays fixed in the item from
                    // here on.
                    typeModel = new CategoryItem(categoryDocument, categoryTag);
                    break;
                case "Video":
                    String categoryVideo = AppContext.ctx().getString(R.string.category_video);
                    Intrinsics.checkNotNullExpressionValue(categoryVideo, "ctx().getString(R.string.category_video)");
                    typeModel = new CategoryItem(categoryVideo, categoryTag);
                    break;
                case "Audio":
                    String categoryAudio = AppContext.ctx().getString(R.string.category_audio);
                    Intrinsics.checkNotNullExpressionValue(categoryAudio, "ctx().getString(R.string.category_audio)");
                    typeModel = new CategoryItem(categoryAudio, categoryTag);
                    break;
                case "Image":
                    String categoryImage = AppContext.ctx().getString(R.string.category_image);
                    Intrinsics.checkNotNullExpressionValue(categoryImage, "ctx().getString(R.string.category_image)");
                    typeModel = new CategoryItem(categoryImage, categoryTag);
                    break;
                case "Zip":
                    String categoryZip = AppContext.ctx().getString(R.string.category_zip);
                    Intrinsics.checkNotNullExpressionValue(categoryZip, "ctx().getString(R.string.category_zip)");
                    typeModel = new CategoryItem(categoryZip, categoryTag);
                    break;
                case "Apk":
                    String categoryApk = AppContext.ctx().getString(R.string.category_apk);
                    Intrinsics.checkNotNullExpressionValue(categoryApk, "ctx().getString(R.string.category_apk)");
                    typeModel = new CategoryItem(categoryApk, categoryTag);
                    break;
                default:
                    String categoryOther = AppContext.ctx().getString(R.string.category_other);
                    Intrinsics.checkNotNullExpressionValue(categoryOther, "ctx().getString(R.string.category_other)");
                    // The type is forced to "Other" rather than the incoming tag, so getIconRes
                    // and getCategoryName stay in sync with it.
                    typeModel = new CategoryItem(categoryOther, "Other");
                    break;
            }
            return typeModel;
        }

        /**
         * Fixed display order of the category list: Image, Document, Audio, Video, Zip, Apk,
         * Other. The capacity of 7 matches the entry count.
         */
        public final List<CategoryItem> getAllTypes() {
            // Returns a new list on each call, with titles read in the current locale; a caller
            // may change it without affecting later calls.
            ArrayList<CategoryItem> list = new ArrayList<>(7);
            String categoryImage = AppContext.ctx().getString(R.string.category_image);
            Intrinsics.checkNotNullExpressionValue(categoryImage, "ctx().getString(R.string.category_image)");
            list.add(new CategoryItem(categoryImage, "Image"));
            String categoryDocument = AppContext.ctx().getString(R.string.category_document);
            Intrinsics.checkNotNullExpressionValue(categoryDocument, "ctx().getString(R.string.category_document)");
            list.add(new CategoryItem(categoryDocument, "Document"));
            String categoryAudio = AppContext.ctx().getString(R.string.category_audio);
            Intrinsics.checkNotNullExpressionValue(categoryAudio, "ctx().getString(R.string.category_audio)");
            list.add(new CategoryItem(categoryAudio, "Audio"));
            String categoryVideo = AppContext.ctx().getString(R.string.category_video);
            Intrinsics.checkNotNullExpressionValue(categoryVideo, "ctx().getString(R.string.category_video)");
            list.add(new CategoryItem(categoryVideo, "Video"));
            String categoryZip = AppContext.ctx().getString(R.string.category_zip);
            Intrinsics.checkNotNullExpressionValue(categoryZip, "ctx().getString(R.string.category_zip)");
            list.add(new CategoryItem(categoryZip, "Zip"));
            String categoryApk = AppContext.ctx().getString(R.string.category_apk);
            Intrinsics.checkNotNullExpressionValue(categoryApk, "ctx().getString(R.string.category_apk)");
            list.add(new CategoryItem(categoryApk, "Apk"));
            String categoryOther = AppContext.ctx().getString(R.string.category_other);
            Intrinsics.checkNotNullExpressionValue(categoryOther, "ctx().getString(R.string.category_other)");
            // Other is added last; its type is also the one ofTag gives to any unknown tag.
            list.add(new CategoryItem(categoryOther, "Other"));
            return list;
        }
    }
}
