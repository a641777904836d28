/*
 * Carries a navigation destination's numeric id, class name and optional label as an immutable
 * value that can cross a Parcel. Equality, hashing and toString use all three fields.
 * writeToParcel and Creator.createFromParcel must keep the same field order: the int id, then the
 * className string, then the label as a CharSequence.
 */
package com.github.selroza;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

final class NavDestinationBundle implements Parcelable {

    public static final Parcelable.Creator<NavDestinationBundle> CREATOR = new Creator();

    private final int id;
    private final String className;
    private final CharSequence label;

    /**
     * className is checked for null on entry, while label may be null.
     */
    public NavDestinationBundle(int id, String className, CharSequence label) {
        Intrinsics.checkNotNullParameter(className, "className");
        this.id = id;
        this.className = className;
        this.label = label;
    }

    public final String getClassName() {
        return className;
    }

    public final int getId() {
        return id;
    }

    public final CharSequence getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NavDestinationBundle)) return false;
        NavDestinationBundle other = (NavDestinationBundle) o;
        if(this.id != other.id) return false;
        if(!Intrinsics.areEqual(this.className, other.className)) return false;
        if(!Intrinsics.areEqual(this.label, other.label)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = id;
        // className cannot be null after construction, so it is hashed directly. A null label adds
        // 0, which agrees with equals treating two null labels as equal.
        result = 31 * result + className.hashCode();
        result = 31 * result + (label == null ? 0 : label.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "NavDestinationBundle(id="+id+", className="+className+", label="+label+")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(id);
        out.writeString(className);
        // TextUtils.writeToParcel writes the label in the form that
        // TextUtils.CHAR_SEQUENCE_CREATOR reads back, so createFromParcel must use that creator
        // for this field.
        TextUtils.writeToParcel(label, out, flags);
    }

    public static final class Creator implements Parcelable.Creator<NavDestinationBundle> {
        @Override
        public final NavDestinationBundle createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads the fields in the order writeToParcel wrote them. A null className string read
            // from the parcel fails the constructor's non-null check.
            return new NavDestinationBundle(parcel.readInt(), parcel.readString(), TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel));
        }

        @Override
        public final NavDestinationBundle[] newArray(int size) {
            return new NavDestinationBundle[size];
        }
    }
}
