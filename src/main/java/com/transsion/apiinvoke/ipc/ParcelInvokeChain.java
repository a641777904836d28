/*
 * Wraps an InvokeChain so it can cross Binder as a Parcelable, encoding it with Java
 * serialization. writeToParcel uses writeSerializable and the Parcel constructor uses
 * readSerializable, so InvokeChain and everything it references must be Serializable and loadable
 * on both sides. IServiceSession.Stub uses CREATOR to rebuild the chain for register and
 * postClientData.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.invoke.InvokeChain;

public class ParcelInvokeChain implements Parcelable {
    public static final Parcelable.Creator<ParcelInvokeChain> CREATOR = new Parcelable.Creator<ParcelInvokeChain>() {
        @Override // android.os.Parcelable.Creator
        public ParcelInvokeChain createFromParcel(Parcel parcel) {
            return new ParcelInvokeChain(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ParcelInvokeChain[] newArray(int i) {
            return new ParcelInvokeChain[i];
        }
    };
    /**
     * Null survives the round trip, because writeSerializable records a null and readSerializable
     * then returns null.
     */
    private final InvokeChain invokeChain;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(this.invokeChain);
    }

    protected ParcelInvokeChain(Parcel parcel) {
        this.invokeChain = (InvokeChain) parcel.readSerializable();
    }

    public ParcelInvokeChain(InvokeChain invokeChain) {
        this.invokeChain = invokeChain;
    }

    public InvokeChain invokeChain() {
        return this.invokeChain;
    }
}
