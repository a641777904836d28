/*
 * Wraps an ApiResponse of any subtype for Binder transfer, in the same tag-then-payload form as
 * the request wrapper. writeToParcel writes the response's runtime class with writeSerializable,
 * then lets TypeParcelFactor encode the value for that class. The Parcel constructor reads the
 * class back first and hands it to TypeParcelFactor to decode the payload, so both sides must
 * agree on that order and on the class.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.invoke.ApiResponse;

public class ParcelResponse<T extends ApiResponse> implements Parcelable {
    public static final Parcelable.Creator<ParcelResponse> CREATOR = new Parcelable.Creator<ParcelResponse>() {
        @Override // android.os.Parcelable.Creator
        public ParcelResponse createFromParcel(Parcel parcel) {
            return new ParcelResponse(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ParcelResponse[] newArray(int i) {
            return new ParcelResponse[i];
        }
    };
    private T response;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 1;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        Class cls;
        T response = this.response;
        if (response == null) {
            // A null response is tagged as ApiResponse, so the reader always gets a class before
            // the payload.
            cls = ApiResponse.class;
        } else {
            cls = response.getClass();
        }
        parcel.writeSerializable(cls);
        TypeParcelFactor.getFactor().writeToParcel(parcel, cls, this.response, i);
    }

    protected ParcelResponse(Parcel parcel) {
        // readSerializable is evaluated as an argument before readFormParcel runs, so the tag is
        // consumed first; the cast to T is unchecked.
        this.response = (T) TypeParcelFactor.getFactor().readFormParcel(parcel, (Class) parcel.readSerializable());
    }

    public ParcelResponse(T response) {
        this.response = response;
    }

    public T getResponse() {
        return this.response;
    }
}
