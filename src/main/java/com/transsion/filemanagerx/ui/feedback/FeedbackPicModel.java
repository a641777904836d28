/*
 * Holds one entry of a feedback picture list: an integer item type plus an optional File, and
 * moves it between Android components through a Parcel. writeToParcel writes the type and then the
 * file, and ParcelCreator reads them back in that same order, so the two must change together. One
 * shared empty instance is reachable both statically and through Companion.
 */
package com.transsion.filemanagerx.ui.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import adapter.ListItem;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FeedbackPicModel implements ListItem, Parcelable {
    public static final Companion companion = new Companion(null);
    public static final Parcelable.Creator<FeedbackPicModel> CREATOR = new ParcelCreator();
    // Shared item of type 0 that carries no file
    private static final FeedbackPicModel empty = new FeedbackPicModel(0, null);
    private final int itemType;
    private final File file;

    /**
     * The file may be null, as the shared empty item shows.
     */
    public FeedbackPicModel(int i, File file) {
        this.itemType = i;
        this.file = file;
    }

    public static final FeedbackPicModel getEmpty() {
        return empty;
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
        return this.itemType;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Fails on a null parcel before anything is written.
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(this.itemType);
        // A null file is written too, and it reads back as null.
        out.writeSerializable(this.file);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final FeedbackPicModel getEmpty()
        {
            return FeedbackPicModel.getEmpty();
        }
    }

    public static final class ParcelCreator implements Parcelable.Creator<FeedbackPicModel> {
        @Override
        public final FeedbackPicModel createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads the int before the file to mirror writeToParcel.
            return new FeedbackPicModel(parcel.readInt(), (File) parcel.readSerializable());
        }

        @Override
        public final FeedbackPicModel[] newArray(int i) {
            // Every slot of the new array starts null.
            return new FeedbackPicModel[i];
        }
    }
}
