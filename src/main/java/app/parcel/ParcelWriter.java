/*
 * Writes tagged fields into an Android Parcel, each field preceded by a header int that packs a
 * 16-bit tag with the payload size. Fixed-size values go through writeTag, which knows the size in
 * advance. Variable-size values (strings, bundles, binders, parcelables, arrays, lists) go through
 * writeHeader, which reserves a size slot, and writeBlockSize, which goes back and fills that slot
 * once the payload is written. beginHeader and finishHeader wrap a whole object the same way, so
 * the position returned by beginHeader must be given to finishHeader after all fields are written.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelWriter {

    /**
     * All-ones upper 16 bits in a header mean the size did not fit inline and follows as a
     * separate int.
     */
    private static final int BASIC_TYPE = 0xFFFF0000;
    
    public static int beginHeader(Parcel parcel) {
        // Opens an outer block with the fixed tag 20293. The returned position must be kept and
        // later passed to finishHeader.
        return writeHeader(parcel, 20293);
    }
    
    public static void finishHeader(Parcel parcel, int position) {
        writeBlockSize(parcel, position);
    }
    
    public static void writeBoolean(Parcel parcel, int tag, boolean value) {
        // Booleans take a full 4-byte int holding 1 or 0. With tag 3 the header is 3 | (4 << 16) =
        // 0x00040003.
        writeTag(parcel, tag, 4);
        parcel.writeInt(value ? 1 : 0);
    }
    
    public static void writeBooleanObject(Parcel parcel, int tag, Boolean value, boolean write) {
        if (value == null) {
            // When the flag is false, a null writes nothing and the field is simply absent. When
            // it is true, a tag with size 0 marks the field as present but null. The other
            // nullable writers follow the same rule.
            if (write) {
                writeTag(parcel, tag, 0);
            }
            return;
        }
        writeTag(parcel, tag, 4);
        parcel.writeInt(value.booleanValue() ? 1 : 0);
    }
    
    public static void writeBundle(Parcel parcel, int tag, Bundle bundle, boolean parcelMandatory) {
        if (bundle == null) {
            if (parcelMandatory) {
                writeTag(parcel, tag, 0);
            }
            return;
        }
        int position = writeHeader(parcel, tag);
        parcel.writeBundle(bundle);
        writeBlockSize(parcel, position);
    }
    
    public static void writeDoubleObject(Parcel parcel, int tag, Double value, boolean parcelMandatory) {
        if (value == null) {
            if (parcelMandatory) {
                writeTag(parcel, tag, 0);
            }
            return;
        }
        writeTag(parcel, tag, 8);
        parcel.writeDouble(value.doubleValue());
    }
    
    public static void writeFloatObject(Parcel parcel, int tag, Float value, boolean parcelMandatory) {
        if (value == null) {
            if (parcelMandatory) {
                writeTag(parcel, tag, 0);
            }
            return;
        }
        writeTag(parcel, tag, 4);
        parcel.writeFloat(value.floatValue());
    }
    
    public static void writeBinder(Parcel parcel, int tag, IBinder binder, boolean parcelMandatory) {
        if (binder == null) {
            if (parcelMandatory) {
                writeTag(parcel, tag, 0);
            }
            return;
        }
        int position = writeHeader(parcel, tag);
        parcel.writeStrongBinder(binder);
        writeBlockSize(parcel, position);
    }
    
    public static void writeInt(Parcel parcel, int tag, int value) {
        writeTag(parcel, tag, 4);
        parcel.writeInt(value);
    }
    
    public static void writeLong(Parcel parcel, int tag, long value) {
        writeTag(parcel, tag, 8);
        parcel.writeLong(value);
    }
    
    public static void writeLongObject(Parcel parcel, int tag, Long value, boolean parcelMandatory) {
        if (value == null) {
            if (parcelMandatory) {
                writeTag(parcel, tag, 0);
            }
            return;
        }
        writeTag(parcel, tag, 8);
        parcel.writeLong(value.longValue());
    }
    
    public static void writeParcelable(Parcel parcel, int tag, Parcelable value, int parcelableFlags, boolean parcelMandatory) {
        if (value == null) {
            if (parcelMandatory) {
                writeTag(parcel, tag, 0);
            }
            return;
        }
        int position = writeHeader(parcel, tag);
        // The payload is whatever writeToParcel emits, so its size is only known afterward and is
        // patched in by writeBlockSize.
        value.writeToParcel(parcel, parcelableFlags);
        writeBlockSize(parcel, position);
    }
    
    public static void writeString(Parcel parcel, int tag, String value, boolean parcelMandatory) {
        if (value == null) {
            if (parcelMandatory) {
                writeTag(parcel, tag, 0);
            }
            return;
        }
        int position = writeHeader(parcel, tag);
        parcel.writeString(value);
        writeBlockSize(parcel, position);
    }
    
    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int tag, T[] values, int parcelableFlags, boolean parcelMandatory) {
        if (values == null) {
            if (parcelMandatory) {
                writeTag(parcel, tag, 0);
            }
            return;
        }
        int position = writeHeader(parcel, tag);
        int arrayLength = values.length;
        // The element count comes before the elements. Each null element is written as a single 0
        // int with no payload.
        parcel.writeInt(arrayLength);
        for (int i = 0; i < arrayLength; i++) {
            T element = values[i];
            if (element == null) {
                parcel.writeInt(0);
            } else {
                writeSizedParcelable(parcel, element, parcelableFlags);
            }
        }
        writeBlockSize(parcel, position);
    }
    
    public static <T extends Parcelable> void writeParcelableList(Parcel parcel, int tag,
                                                                  List<T> list, boolean parcelMandatory) {
        if (list == null) {
            if (parcelMandatory) {
                writeTag(parcel, tag, 0);
            }
            return;
        }
        int position = writeHeader(parcel, tag);
        int count = list.size();
        parcel.writeInt(count);
        for (int i = 0; i < count; i++) {
            T element = list.get(i);
            if (element == null) {
                parcel.writeInt(0);
            } else {
                // List elements are always written with flags 0, since this method takes no flags
                // argument.
                writeSizedParcelable(parcel, element, 0);
            }
        }
        writeBlockSize(parcel, position);
    }
    
    private static int writeHeader(Parcel parcel, int tag) {
        // The header carries all-ones in the size bits, followed by a 0 placeholder int. The
        // returned position is just after that placeholder, where the payload begins.
        parcel.writeInt((BASIC_TYPE | tag));
        parcel.writeInt(0);
        return parcel.dataPosition();
    }
    
    private static <T extends Parcelable> void writeSizedParcelable(Parcel parcel, T parcelable, int parcelableFlags) {
        int sizePosition = parcel.dataPosition();
        // The 1 is a placeholder that is overwritten below with the payload length. The cursor
        // then moves back to the payload end so later writes append.
        parcel.writeInt(1);
        int payloadStart = parcel.dataPosition();
        parcelable.writeToParcel(parcel, parcelableFlags);
        int payloadEnd = parcel.dataPosition();
        parcel.setDataPosition(sizePosition);
        parcel.writeInt(payloadEnd - payloadStart);
        parcel.setDataPosition(payloadEnd);
    }
    
    private static void writeBlockSize(Parcel parcel, int position) {
        int payloadEnd = parcel.dataPosition();
        // The size slot is the int just before position. Example: a header written at 100 occupies
        // 100 to 107 and returns 108. If the payload ends at 140, 32 is written at 104 and the
        // cursor returns to 140.
        parcel.setDataPosition(position - 4);
        parcel.writeInt(payloadEnd - position);
        parcel.setDataPosition(payloadEnd);
    }

    private static void writeTag(Parcel parcel, int tag, int size) {
        // Sizes up to 65534 fit in the upper 16 bits of one int. Larger sizes use the all-ones
        // marker plus a second int. The tag has to fit in the low 16 bits, or it would overlap the
        // size bits.
        if (size >= 65535) {
            parcel.writeInt(tag | BASIC_TYPE);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(tag | (size << 16));
        }
    }
}
