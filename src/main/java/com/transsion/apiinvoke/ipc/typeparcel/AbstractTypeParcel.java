/*
 * Frames every value with a ParcelHeader for the type serializers that extend this class.
 * writeToParcel builds a header, lets initParcelHeader fill it, writes it, and then passes the
 * value to writeParcel. readFormParcel reads a header only when hasDescribeContents says the
 * parcel carries one; otherwise it passes ParcelHeader.empty() to readParcel. Subclasses supply
 * readParcel and writeParcel and may override the three hooks.
 */
package com.transsion.apiinvoke.ipc.typeparcel;

import android.os.Parcel;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.ipc.ITypeParcel;

/**
 * 序列化头部信息
 * @param <T>
 */
public abstract class AbstractTypeParcel<T> implements ITypeParcel<T> {
    private static final String TAG = "AbstractTypeParcel";

    /**
     * Returns false here, so unless a subclass overrides it, readFormParcel reads no header bytes
     * and readParcel always gets an empty header.
     */
    protected boolean hasDescribeContents(Parcel parcel) {
        return false;
    }

    @Override
    public T readFormParcel(Parcel parcel, Class typeClass) {
        ParcelHeader header = null;
        if (hasDescribeContents(parcel)) {
            header = readHeader(parcel);
            ApiInvokeLog.logInfo(TAG, "readFormParcel, readHeader " + typeClass.getName());
        } else {
            header = ParcelHeader.empty();
            ApiInvokeLog.logInfo(TAG, "readFormParcel, oldVersion " + typeClass.getName());
        }
        return readParcel(parcel, typeClass, header);
    }

    protected ParcelHeader readHeader(Parcel parcel) {
        return ParcelHeader.readParcelHeader(parcel);
    }

    abstract T readParcel(Parcel parcel, Class typeClass, ParcelHeader parcelHeader);

    /**
     * No-op hook where subclasses set header fields before the header is written.
     */
    protected void initParcelHeader(ParcelHeader header) {
    }

    protected void writeHeader(Parcel parcel, ParcelHeader parcelHeader) {
        parcelHeader.writeParcelHeader(parcel, parcelHeader);
    }

    @Override
    public void writeToParcel(Parcel parcel, Class typeClass, T data, int flags) {
        ParcelHeader header = new ParcelHeader();
        // Must run before writeHeader, or the subclass values would not reach the parcel.
        initParcelHeader(header);
        writeHeader(parcel, header);
        ApiInvokeLog.logInfo(TAG, "writeToParcel, writeHeader " + typeClass.getName());
        writeParcel(parcel, typeClass, data, flags);
    }

    abstract void writeParcel(Parcel parcel, Class typeClass, T data, int flags);

}
