/*
 * Carries a PublishData across Binder by writing a class tag, then having TypeParcelFactor encode
 * the value for that class. The tag is always PublishData.class rather than the runtime class, so
 * the reader hands TypeParcelFactor the same type the writer used. The Parcel constructor reads
 * the tag first, and that order must match writeToParcel.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.subscribe.PublishData;

public class ParcelPublishData implements Parcelable {
    public static final Parcelable.Creator<ParcelPublishData> CREATOR = new Parcelable.Creator<ParcelPublishData>() {
        @Override // android.os.Parcelable.Creator
        public ParcelPublishData createFromParcel(Parcel parcel) {
            return new ParcelPublishData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ParcelPublishData[] newArray(int i) {
            return new ParcelPublishData[i];
        }
    };
    /**
     * Not final: setPublishData may replace it, and it stays null after the no-argument
     * constructor until set.
     */
    private PublishData publishData;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 1;
    }

    public ParcelPublishData() {
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(PublishData.class);
        TypeParcelFactor.getFactor().writeToParcel(parcel, PublishData.class, this.publishData, i);
    }

    protected ParcelPublishData(Parcel parcel) {
        // readSerializable runs first as the argument, consuming the class tag before
        // TypeParcelFactor reads the payload.
        this.publishData = (PublishData) TypeParcelFactor.getFactor().readFormParcel(parcel, (Class) parcel.readSerializable());
    }

    public ParcelPublishData(PublishData publishData) {
        this.publishData = publishData;
    }

    public PublishData getPublishData() {
        return this.publishData;
    }

    public void setPublishData(PublishData publishData) {
        this.publishData = publishData;
    }
}
