/*
 * Wraps an ApiRequest of any subtype for Binder transfer. writeToParcel records the request's
 * runtime class with writeSerializable, then has TypeParcelFactor encode the request for that
 * class. The Parcel constructor reads the class first and passes it to TypeParcelFactor to rebuild
 * the object. The tag-then-payload order must hold on both sides, and the class must be loadable
 * in the receiving process.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.invoke.ApiRequest;

public class ParcelRequest<T extends ApiRequest> implements Parcelable {
    public static final Parcelable.Creator<ParcelRequest> CREATOR = new Parcelable.Creator<ParcelRequest>() {
        @Override // android.os.Parcelable.Creator
        public ParcelRequest createFromParcel(Parcel parcel) {
            return new ParcelRequest(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ParcelRequest[] newArray(int i) {
            return new ParcelRequest[i];
        }
    };
    T mRequest;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 1;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        Class cls;
        T request = this.mRequest;
        if (request != null) {
            cls = request.getClass();
        } else {
            // A null request is tagged as ApiRequest, so the reader always finds a class tag
            // before the payload.
            cls = ApiRequest.class;
        }
        parcel.writeSerializable(cls);
        TypeParcelFactor.getFactor().writeToParcel(parcel, cls, this.mRequest, i);
    }

    protected ParcelRequest(Parcel parcel) {
        Class cls = (Class) parcel.readSerializable();
        // Unchecked cast: the result is typed by the caller's T, not checked against the class
        // read from the parcel.
        this.mRequest = (T) TypeParcelFactor.getFactor().readFormParcel(parcel, cls);
    }

    public ParcelRequest(T request) {
        this.mRequest = request;
    }

    public T getRequest() {
        return this.mRequest;
    }
}
