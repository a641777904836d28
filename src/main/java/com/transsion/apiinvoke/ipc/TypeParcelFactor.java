/*
 * Keeps a singleton registry that maps Java classes to ITypeParcel handlers and writes values to,
 * and reads them from, Android Parcels behind a leading null flag (0 null, 1 present).
 * findTypeParcel picks a handler in a fixed order: arrays, then the classes in TYPE_CONST, then an
 * exact registered class, then the first matching supertype among maps, lists, Parcelable,
 * Serializable, IBinder and IInterface. Only arrays record their element class in the stream, so
 * the reader must pass a class that resolves to the same handler the writer used. The top-level
 * read/write and registration are synchronized on the factor instance.
 */
package com.transsion.apiinvoke.ipc;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.TypeValuePair;
import com.transsion.apiinvoke.ipc.typeparcel.ApiRequestTypeParcel;
import com.transsion.apiinvoke.ipc.typeparcel.ApiResponseTypeParcel;
import com.transsion.apiinvoke.ipc.typeparcel.BundleTypeParcel;
import com.transsion.apiinvoke.ipc.typeparcel.IBinderTypeParcel;
import com.transsion.apiinvoke.ipc.typeparcel.IInterfaceTypeParcel;
import com.transsion.apiinvoke.ipc.typeparcel.PublishDataTypeParcel;
import com.transsion.apiinvoke.ipc.typeparcel.TypeValuePairTypeParcel;
import com.transsion.apiinvoke.subscribe.PublishData;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TypeParcelFactor {

    /**
     * A class's position in this list is the code that readPrimitiveType and writePrimitiveType
     * switch on. Reordering entries changes which Parcel call handles each type, and each
     * primitive and its boxed form share one case.
     */
    private static final List<Class> TYPE_CONST = new ArrayList<>();

    /**
     * One shared handler for every class in TYPE_CONST; it has no state, and it dispatches by
     * looking up the class's index.
     */
    private ITypeParcel mDefaultTypeParcel = new PrimitiveTypeTypeParcel();

    private ITypeParcel mArrayTypeParcel = new ArrayTypeTypeParcel();

    /**
     * Exact-class registry; built-in entries come from the constructor, and a later
     * registerTypeParcel for the same class replaces them.
     */
    private final Map<Class, ITypeParcel> mTypeParcelMap = new HashMap<>();

    private static TypeParcelFactor defaultInstance = null;

    private static class HashtableTypeTypeParcel implements ITypeParcel<Hashtable> {

        @Override
        public void writeToParcel(Parcel parcel, Class clazz, Hashtable value, int flags) {
            parcel.writeMap(value);
        }

        @Override
        public Hashtable readFormParcel(Parcel parcel, Class clazz) {
            Hashtable hashtable = new Hashtable();
            // readMap fills the new Hashtable and resolves parcelled keys and values with this
            // class's class loader, so the result is always a Hashtable whatever map the writer
            // used.
            parcel.readMap(hashtable, getClass().getClassLoader());
            return hashtable;
        }
    }

    private static class LinkedHashMapTypeTypeParcel implements ITypeParcel<LinkedHashMap> {

        @Override
        public void writeToParcel(Parcel parcel, Class clazz, LinkedHashMap value, int flags) {
            parcel.writeMap(value);
        }

        @Override
        public LinkedHashMap readFormParcel(Parcel parcel, Class clazz) {
            LinkedHashMap map = new LinkedHashMap();
            parcel.readMap(map, getClass().getClassLoader());
            return map;
        }
    }

    private static class HashMapTypeTypeParcel implements ITypeParcel<HashMap> {

        @Override
        public void writeToParcel(Parcel parcel, Class clazz, HashMap value, int flags) {
            parcel.writeMap(value);
        }

        @Override
        public HashMap readFormParcel(Parcel parcel, Class clazz) {
            HashMap map = new HashMap();
            parcel.readMap(map, getClass().getClassLoader());
            return map;
        }
    }

    private static class SerializableTypeTypeParcel implements ITypeParcel<Serializable> {

        @Override
        public void writeToParcel(Parcel parcel, Class clazz, Serializable value, int flags) {
            parcel.writeSerializable(value);
        }

        @Override
        public Serializable readFormParcel(Parcel parcel, Class clazz) {
            return parcel.readSerializable();
        }
    }

    private static class ParcelableTypeTypeParcel implements ITypeParcel<Parcelable> {
        @Override
        public void writeToParcel(Parcel parcel, Class clazz, Parcelable value, int flags) {
            parcel.writeParcelable(value, flags);
        }

        @Override
        public Parcelable readFormParcel(Parcel parcel, Class clazz) {
            return parcel.readParcelable(getClass().getClassLoader());
        }
    }

    private static class ArrayTypeTypeParcel implements ITypeParcel {

        @Override
        public void writeToParcel(Parcel parcel, Class clazz, Object value, int flags) {
            // Stream layout: the length, then the component class written as a Serializable, then
            // for each element a 0/1 flag followed by the element when present. Example: new
            // Integer[]{5, null} writes 2, Integer.class, 1, 5, 0.
            int length = Array.getLength(value);
            parcel.writeInt(length);
            // Falls back to the runtime class when the caller gives none, so the component type
            // comes from the actual array.
            if (clazz == null) {
                clazz = value.getClass();
            }
            Class componentType = clazz.getComponentType();
            parcel.writeSerializable(componentType);
            ITypeParcel typeParcel = findTypeParcel(componentType);
            for (int i = 0; i < length; i++) {
                Object ele = Array.get(value, i);
                // With no handler for the component type, nothing is written per element, only the
                // length and class. The reader mirrors this and returns an array of default
                // values.
                if (typeParcel != null) {
                    if (ele == null) {
                        parcel.writeInt(0);
                        continue;
                    }
                    parcel.writeInt(1);
                    typeParcel.writeToParcel(parcel, componentType, ele, flags);
                }
            }
        }

        @Override
        public Object readFormParcel(Parcel parcel, Class clazz) {
            int length = parcel.readInt();
            Class clz = (Class) parcel.readSerializable();
            ITypeParcel typeParcel = findTypeParcel(clz);
            // Rejects a negative length, and, when elements will be read, any length above the
            // available bytes divided by 4, since each element needs at least a 4-byte flag.
            // Example: 40 bytes left allows at most 10 elements.
            if (length < 0 || (typeParcel != null && length > parcel.dataAvail() / 4)) {
                throw new BadParcelableException("Invalid array length: " + length);
            }
            // Array.newInstance builds a primitive array for a primitive component class, and
            // Array.set unboxes into it. Slots whose flag is 0 keep their default of null or zero.
            Object value = Array.newInstance(clz, length);
            for (int i = 0; i < length; i++) {
                if (typeParcel != null) {
                    if (parcel.readInt() != 0) {
                        Array.set(value, i, typeParcel.readFormParcel(parcel, clz));
                    }
                }
            }
            return value;
        }
    }

    private static class PrimitiveTypeTypeParcel implements ITypeParcel {

        @Override
        public void writeToParcel(Parcel parcel, Class clazz, Object value, int flags) {
            // A class missing from TYPE_CONST gives index -1, which only logs a warning and writes
            // nothing.
            int index = TYPE_CONST.indexOf(clazz);
            writePrimitiveType(parcel, value, index);
        }

        @Override
        public Object readFormParcel(Parcel parcel, Class clazz) {
            int index = TYPE_CONST.indexOf(clazz);
            return readPrimitiveType(parcel, index);
        }
    }

    private static class ArrayListTypeTypeParcel implements ITypeParcel<List> {

        @Override
        public void writeToParcel(Parcel parcel, Class clazz, List value, int flags) {
            parcel.writeList(value);
        }

        @Override
        public List readFormParcel(Parcel parcel, Class clazz) {
            ArrayList list = new ArrayList();
            parcel.readList(list, getClass().getClassLoader());
            return list;
        }
    }

    private TypeParcelFactor() {
        // List and ArrayList share one handler instance. Because exact matches are checked before
        // supertype fallbacks, registering a concrete class here takes precedence over the generic
        // branches in findTypeParcel.
        registerTypeParcel(HashMap.class, new HashMapTypeTypeParcel());
        registerTypeParcel(LinkedHashMap.class, new LinkedHashMapTypeTypeParcel());
        registerTypeParcel(Hashtable.class, new HashtableTypeTypeParcel());
        ArrayListTypeTypeParcel listTypeParcel = new ArrayListTypeTypeParcel();
        registerTypeParcel(ArrayList.class, listTypeParcel);
        registerTypeParcel(List.class, listTypeParcel);
        registerTypeParcel(Parcelable.class, new ParcelableTypeTypeParcel());
        registerTypeParcel(Serializable.class, new SerializableTypeTypeParcel());
        registerTypeParcel(ApiRequest.class, new ApiRequestTypeParcel());
        registerTypeParcel(ApiResponse.class, new ApiResponseTypeParcel());
        registerTypeParcel(TypeValuePair.class, new TypeValuePairTypeParcel());
        registerTypeParcel(android.os.Bundle.class, new BundleTypeParcel());
        registerTypeParcel(android.os.IBinder.class, new IBinderTypeParcel());
        registerTypeParcel(android.os.IInterface.class, new IInterfaceTypeParcel());
        registerTypeParcel(PublishData.class, new PublishDataTypeParcel());
    }

    static {
        TYPE_CONST.add(int.class); // 0
        TYPE_CONST.add(Integer.class); // 1
        TYPE_CONST.add(long.class); // 2
        TYPE_CONST.add(Long.class); // 3
        TYPE_CONST.add(float.class); // 4
        TYPE_CONST.add(Float.class); // 5
        TYPE_CONST.add(double.class); // 6
        TYPE_CONST.add(Double.class); // 7
        TYPE_CONST.add(byte.class); // 8
        TYPE_CONST.add(Byte.class); // 9
        TYPE_CONST.add(String.class); // 10
        TYPE_CONST.add(android.os.Bundle.class); // 11
    }

    /**
     * Cases 0 and 1 both call readInt and return a boxed Integer even for int.class, and the same
     * holds for the other pairs. An unknown index logs and returns null without reading anything.
     */
    private static Object readPrimitiveType(Parcel parcel, int index) {
        Object obj = null;
        switch (index) {
            case 0:
            case 1:
                obj = parcel.readInt();
                break;
            case 2:
            case 3:
                obj = parcel.readLong();
                break;
            case 4:
            case 5:
                obj = parcel.readFloat();
                break;
            case 6:
            case 7:
                obj = parcel.readDouble();
                break;
            case 8:
            case 9:
                obj = parcel.readByte();
                break;
            case 10:
                obj = parcel.readString();
                break;
            case 11:
                obj = parcel.readBundle();
                break;
            default:
                Log.w("TypeParcelFactor", "readPrimitiveType not support");
                break;
        }
        return obj;
    }

    private static void writePrimitiveType(Parcel parcel, Object value, int index) {
        switch (index) {
            case 0:
            case 1:
                // The cast needs the matching boxed type: writing a Long under int.class throws
                // ClassCastException rather than narrowing the value.
                parcel.writeInt((Integer) value);
                break;
            case 2:
            case 3:
                parcel.writeLong((Long) value);
                break;
            case 4:
            case 5:
                parcel.writeFloat((Float) value);
                break;
            case 6:
            case 7:
                parcel.writeDouble((Double) value);
                break;
            case 8:
            case 9:
                parcel.writeByte((Byte) value);
                break;
            case 10:
                parcel.writeString((String) value);
                break;
            case 11:
                parcel.writeBundle((android.os.Bundle) value);
                break;
            default:
                Log.w("TypeParcelFactor", "writePrimitiveType not support");
                break;
        }
    }

    /**
     * Returns false when either class is null; otherwise true when clazz equals parentClazz or is
     * a subtype of it.
     */
    private static boolean isAssignableFrom(Class clazz, Class parentClazz) {
        if (clazz == null || parentClazz == null) {
            return false;
        }
        return parentClazz.isAssignableFrom(clazz);
    }

    /**
     * Created lazily on first use, and the constructor registers the built-in handlers before the
     * instance is published.
     */
    public static TypeParcelFactor getFactor() {
        if (defaultInstance == null) {
            synchronized (TypeParcelFactor.class) {
                if (defaultInstance == null) {
                    defaultInstance = new TypeParcelFactor();
                }
            }
        }
        return defaultInstance;
    }

    public synchronized void registerTypeParcel(Class clazz, ITypeParcel parceler) {
        // Replaces any handler already registered for clazz; because the key is the exact class,
        // it does not change how subclasses resolve through the fallback chain.
        mTypeParcelMap.put(clazz, parceler);
    }

    public synchronized void unRegisterTypeParcel(Class clazz) {
        mTypeParcelMap.remove(clazz);
    }

    private static ITypeParcel findTypeParcel(Class clazz) {
        TypeParcelFactor factor = getFactor();
        // Arrays and TYPE_CONST classes are handled before the registry, so registry entries are
        // consulted only for other classes.
        if (clazz.isArray()) {
            return factor.mArrayTypeParcel;
        }
        int index = TYPE_CONST.indexOf(clazz);
        if (index != -1) {
            return factor.mDefaultTypeParcel;
        }
        ITypeParcel parceler = factor.mTypeParcelMap.get(clazz);
        if (parceler != null) {
            return parceler;
        }
        Class clz = null;
        // The first matching branch wins. A custom class that is both a List and Serializable uses
        // the list handler, and a Parcelable that is also Serializable uses the Parcelable
        // handler.
        if (isAssignableFrom(clazz, HashMap.class)) {
            clz = HashMap.class;
        } else if (isAssignableFrom(clazz, LinkedHashMap.class)) {
            clz = LinkedHashMap.class;
        } else if (isAssignableFrom(clazz, Hashtable.class)) {
            clz = Hashtable.class;
        } else if (isAssignableFrom(clazz, ArrayList.class)) {
            clz = ArrayList.class;
        } else if (isAssignableFrom(clazz, List.class)) {
            clz = ArrayList.class;
        } else if (isAssignableFrom(clazz, Parcelable.class)) {
            clz = Parcelable.class;
        } else if (isAssignableFrom(clazz, Serializable.class)) {
            clz = Serializable.class;
        } else {
            // A binder that also implements IInterface goes to the IInterface handler; anything
            // matching no branch leaves clz null and gets no handler.
            boolean isBind = isAssignableFrom(clazz, IBinder.class);
            boolean isInterface = isAssignableFrom(clazz, IInterface.class);
            if (isBind && isInterface) {
                clz = IInterface.class;
            } else if (isBind) {
                clz = IBinder.class;
            } else if (isInterface) {
                clz = IInterface.class;
            }
        }
        if (clz == null) {
            return null;
        }
        // Returns whatever is currently registered for the fallback class, which is null if that
        // entry was unregistered.
        return factor.mTypeParcelMap.get(clz);
    }

    public synchronized void writeToParcel(Parcel parcel, Class clazz, Object value, int flags) {
        // The null flag is written before the handler lookup, so a non-null value with no handler
        // leaves only the flag 1 in the parcel.
        if (value == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        // Without an explicit class, the runtime class picks the handler, and the reader must then
        // be given a class that resolves to that same handler.
        if (clazz == null) {
            clazz = value.getClass();
        }
        ITypeParcel typeParcel = findTypeParcel(clazz);
        if (typeParcel != null) {
            typeParcel.writeToParcel(parcel, clazz, value, flags);
        }
    }

    public synchronized Object readFormParcel(Parcel parcel,
                                              Class clazz) {

        // Consumes the null flag first, and also returns null when no handler exists for clazz, in
        // which case only the flag has been read.
        int isNotNull = parcel.readInt();
        if (isNotNull == 0) {
            return null;
        }
        ITypeParcel typeParcel = findTypeParcel(clazz);
        if (typeParcel != null) {
            return typeParcel.readFormParcel(parcel, clazz);
        }

        return null;
    }
}
