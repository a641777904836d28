/*
 * Sends a Publisher across Binder and reads two layouts: a versioned one and an older unversioned
 * one. The writer always emits the marker string version:1 followed by the serialized Publisher.
 * The Parcel constructor reads one string and branches on whether it holds a colon. If so, it
 * takes the number after the colon as the version and deserializes the Publisher; if not, it
 * rebuilds the host and matcher from plain strings.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.subscribe.Publisher;

public class ParcelPublisher implements Parcelable {
    public static final Parcelable.Creator<ParcelPublisher> CREATOR = new Parcelable.Creator<ParcelPublisher>() {
        @Override // android.os.Parcelable.Creator
        public ParcelPublisher createFromParcel(Parcel parcel) {
            return new ParcelPublisher(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ParcelPublisher[] newArray(int i) {
            return new ParcelPublisher[i];
        }
    };
    /**
     * Corresponds to the literal version:1 written by writeToParcel; the two must change together.
     */
    private static final int VERSION = 1;
    private Publisher publisher;
    /**
     * Stays 0 for objects built from a Publisher or read from the unversioned layout; a versioned
     * parcel sets it to the number it carries.
     */
    public int version;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 1;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString("version:1");
        parcel.writeSerializable(this.publisher);
    }

    protected ParcelPublisher(Parcel parcel) {
        this.version = 0;
        // The empty Publisher is needed only for the unversioned layout, whose fields are filled
        // in one by one; the versioned branch replaces it.
        this.publisher = new Publisher();
        String readString = parcel.readString();
        // Versioned parcels start with "version:N"; older ones carry the host fields directly
        if (readString.contains(":")) {
            // For version:1, split gives [version, 1], so index 1 parses to 1. A marker with
            // nothing after the colon makes the split return one element, and the index then
            // throws.
            this.version = Integer.parseInt(readString.split(":")[1]);
            this.publisher = (Publisher) parcel.readSerializable();
            return;
        }
        // In the unversioned layout, the string already read is the host's first field, so only
        // two more strings follow: the host's second field and the matcher.
        this.publisher.host = new Publisher.Host(readString, parcel.readString());
        this.publisher.matcher = parcel.readString();
    }

    public ParcelPublisher(Publisher publisher) {
        this.version = 0;
        this.publisher = publisher;
    }

    public Publisher getPublisher() {
        return this.publisher;
    }
}
