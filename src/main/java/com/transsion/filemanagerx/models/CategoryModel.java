/*
 * Describes one file category as a display name plus a type key, and maps the type key to an icon
 * and a label string. Instances travel between components as Parcelables: writeToParcel and
 * CategoryCreator use the same field order, name then type. Companion.getAllCategories builds the
 * standard list of seven categories, with names read from string resources at call time. Equality
 * and hashing use both fields.
 */
package com.transsion.filemanagerx.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.filemanagerx.R;

import appcontext.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CategoryModel implements Parcelable {
    /**
     * Holder for getAllCategories; its constructor is private, so this field is the only instance.
     */
    public static final Companion Companion = new Companion();
    
    @NotNull
    public static final Parcelable.Creator<CategoryModel> CREATOR = new CategoryCreator();

    @NotNull
    private final String name;
    @NotNull
    private final String type;

    public CategoryModel(@NotNull String name, @NotNull String type) {
        this.name = name;
        this.type = type;
    }

    public final int getIconRes() {
        // A null type would make this switch throw NullPointerException; any unlisted type falls
        // back to the ic_more drawable.
        switch (type) {
            case "document":
                return R.drawable.browser_doc;
            case "audio":
                return R.drawable.browser_music;
            case "image":
                return R.drawable.browser_images;
            case "video":
                return R.drawable.browser_video;
            case "zip":
                return R.drawable.browser_zip;
            case "apk":
                return R.drawable.browser_apk;
            case "other":
                return R.drawable.browser_other;
            default:
                return R.drawable.ic_more;
        }
    }

    @NotNull
    public final String getLabel() {
        String label;
        // The label is derived from type on each call, not from the stored name, and an unlisted
        // type gets the same label as "other".
        switch (type) {
            case "document": {
                label = AppContext.ctx().getString(R.string.category_document);
                break;
            }

            case "audio": {
                label = AppContext.ctx().getString(R.string.category_audio);
                break;
            }

            case "image": {
                label = AppContext.ctx().getString(R.string.category_image);
                break;
            }

            case "video": {
                label = AppContext.ctx().getString(R.string.category_video);
                break;
            }

            case "zip": {
                label = AppContext.ctx().getString(R.string.category_zip);
                break;
            }

            case "apk": {
                label = AppContext.ctx().getString(R.string.category_apk);
                break;
            }

            case "other": {
                label = AppContext.ctx().getString(R.string.category_other);
                break;
            }

            default: {
                label = AppContext.ctx().getString(R.string.category_other);
                break;
            }
        }
        return label;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    @NotNull
    public final String getType() {
        return this.type;
    }

    @Override
    public int describeContents() {
        // Zero means no special objects such as file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other)
            return true;
        if (!(other instanceof CategoryModel))
            return false;
        CategoryModel model = (CategoryModel) other;
        // Objects.equals treats two null fields as equal instead of throwing.
        if (!Objects.equals(this.name, model.name))
            return false;
        if (!Objects.equals(this.type, model.type))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Agrees with equals by mixing both fields; for name "a" and type "b" it gives 97 * 31 +
        // 98 = 3105. A null field here would throw, unlike in equals.
        return this.name.hashCode() * 31 + this.type.hashCode();
    }

    @NotNull
    @Override
    public String toString() {
        return "CategoryModel(name=" + this.name + ", type=" + this.type + ")";
    }

    @Override
    public void writeToParcel(@NotNull Parcel out, int flags) {
        // The write order must match the read order in createFromParcel.
        out.writeString(this.name);
        out.writeString(this.type);
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final List<CategoryModel> getAllCategories() {
            // A capacity of seven matches the entries added; callers receive the order image,
            // document, audio, video, zip, apk, other.
            ArrayList<CategoryModel> res = new ArrayList<>(7);
            // Names are resolved from the current context on every call, so a changed locale shows
            // up in the next list built.
            String string = AppContext.ctx().getString(R.string.category_image);
            res.add(new CategoryModel(string,"image"));
            string = AppContext.ctx().getString(R.string.category_document);
            res.add(new CategoryModel(string,"document"));
            string = AppContext.ctx().getString(R.string.category_audio);
            res.add(new CategoryModel(string,"audio"));
            string = AppContext.ctx().getString(R.string.category_video);
            res.add(new CategoryModel(string,"video"));
            string = AppContext.ctx().getString(R.string.category_zip);
            res.add(new CategoryModel(string,"zip"));
            string = AppContext.ctx().getString(R.string.category_apk);
            res.add(new CategoryModel(string,"apk"));
            string = AppContext.ctx().getString(R.string.category_other);
            res.add(new CategoryModel(string,"other"));
            return res;
        }
    }

    public static final class CategoryCreator implements Parcelable.Creator<CategoryModel> {
        
        @NotNull
        @Override
        public final CategoryModel createFromParcel(@NotNull Parcel parcel) {
            // Java evaluates arguments left to right, so the first string read becomes name and
            // the second becomes type, mirroring writeToParcel.
            return new CategoryModel(parcel.readString(), parcel.readString());
        }

        @NotNull
        @Override
        public final CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    }
}
