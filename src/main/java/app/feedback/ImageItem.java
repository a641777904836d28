/*
 * Holds the data for one feedback tile: a type code and an optional File, passed between
 * components as a Parcelable. Type 0 with no file is the shared EMPTY item that the adapter binds
 * to its add slot, and ImageViewHolder draws every other type as a picture. writeToParcel and
 * ImageItemCreator must keep the same field order, type first and then file.
 */
package app.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public final class ImageItem implements MultiItemEntity, Parcelable {
    public static final Companion companion = new Companion(null);

    public static final Parcelable.Creator<ImageItem> CREATOR = new ImageItemCreator();
    /**
     * A single shared instance, so empty() and Companion.empty() always return this same object.
     */
    private static final ImageItem EMPTY = new ImageItem(0, null);

    private final File file;

    private final int type;

    public ImageItem(int type, File file) {
        this.type = type;
        this.file = file;
    }

    public static final ImageItem empty() {
        return EMPTY;
    }

    public final File getFile() {
        return this.file;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getItemType() {
        return this.type;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(this.type);
        // The File goes through Java serialization, and a null file comes back as null in
        // createFromParcel.
        out.writeSerializable(this.file);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ImageItem empty() {
            return ImageItem.empty();
        }
    }

    public static final class ImageItemCreator implements Parcelable.Creator<ImageItem> {


        @Override
        public final ImageItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads in the same order that writeToParcel writes.
            return new ImageItem(parcel.readInt(), (File) parcel.readSerializable());
        }

        @Override
        public final ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    }
}
