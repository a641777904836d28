/*
 * Wraps a TransformData subtype for Binder transfer; this is the payload that IServiceSession
 * carries in postClientData and onAcceptClientData. writeToParcel writes the data's runtime class
 * with writeSerializable, then lets TypeParcelFactor encode the value for that class. The Parcel
 * constructor reads the class first and passes it to TypeParcelFactor to rebuild the object, so
 * both sides must keep that order.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.invoke.TransformData;

public class ParcelTransformData<T extends TransformData> implements Parcelable {
    public static final Parcelable.Creator<ParcelTransformData> CREATOR = new Parcelable.Creator<ParcelTransformData>() {
        @Override // android.os.Parcelable.Creator
        public ParcelTransformData createFromParcel(Parcel parcel) {
            return new ParcelTransformData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ParcelTransformData[] newArray(int i) {
            return new ParcelTransformData[i];
        }
    };
    T data;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        Class cls;
        T data = this.data;
        if (data != null) {
            cls = data.getClass();
        } else {
            // Null data is tagged as TransformData, so a class tag always precedes the payload.
            cls = TransformData.class;
        }
        parcel.writeSerializable(cls);
        TypeParcelFactor.getFactor().writeToParcel(parcel, cls, this.data, i);
    }

    protected ParcelTransformData(Parcel parcel) {
        // The class tag is read as an argument before TypeParcelFactor decodes the payload; the
        // cast to T is unchecked.
        this.data = (T) TypeParcelFactor.getFactor().readFormParcel(parcel, (Class) parcel.readSerializable());
    }

    public ParcelTransformData(T data) {
        this.data = data;
    }

    public T getData() {
        return this.data;
    }
}
