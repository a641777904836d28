/*
 * Serializes a TypeValuePair as a presence flag, its name, an element count and class markers, and
 * hands each actual value to the serializer the factory picks. Reader and writer must therefore
 * read and write the fields in the same order. A non-array value is written as count 0, its class,
 * then the value. An array is written as its length, its array class, then a class and value for
 * each element; an empty array adds its component class instead. mappingClass swaps a declared
 * Object type for a concrete type taken from the value, so the reader can choose a serializer.
 */
package com.transsion.apiinvoke.ipc.typeparcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.transsion.apiinvoke.invoke.TypeValuePair;
import com.transsion.apiinvoke.ipc.ITypeParcel;
import com.transsion.apiinvoke.ipc.TypeParcelFactor;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TypeValuePair 的序列化反序列化工具类
 */
public class TypeValuePairTypeParcel implements ITypeParcel<TypeValuePair> {


    @Override
    public TypeValuePair readFormParcel(Parcel parcel, Class typeClass) {
        // 0 marks an absent value (null type class, null value or unresolvable class), and nothing
        // else follows it.
        int check = parcel.readInt();
        if (check == 0) {
            return TypeValuePair.empty();
        }

        String name = parcel.readString();

        int arraySize = parcel.readInt();
        // Count 0 covers both a non-array value and an empty array; the class read next decides
        // which one it is.
        if (arraySize == 0) {
            Class itemType = (Class) parcel.readSerializable();
            if (!itemType.isArray()) {
                Object data = TypeParcelFactor.getFactor().readFormParcel(parcel, itemType);
                return TypeValuePair.create(itemType, data, name);
            }
            // 空数组
            Class objClass = (Class) parcel.readSerializable();
            // Builds a typed zero-length array from the extra component class, which the writer
            // adds only for empty arrays.
            Object empty = Array.newInstance(objClass, arraySize);
            return TypeValuePair.create(itemType, empty, name);
        }
        Class arrayType = (Class) parcel.readSerializable();
        // Elements come back in a plain Object[] whatever array class was written, and each is
        // decoded with its own class.
        Object[] array = new Object[arraySize];
        for (int i = 0; i < arraySize; i++) {
            Class itemType = (Class) parcel.readSerializable();
            Object itemData = TypeParcelFactor.getFactor().readFormParcel(parcel, itemType);
            array[i] = itemData;
        }
        return TypeValuePair.create(arrayType, array, name);
    }

    @Override
    public void writeToParcel(Parcel parcel, Class typeClass, TypeValuePair data, int flags) {
        if (typeClass == null) {
            parcel.writeInt(0);
            return;
        }
        Class claz = data.getValueType();
        Object dataVal = data.getValue();

        if (dataVal == null) {
            parcel.writeInt(0);
            return;
        }
        if (claz == null) {
            // With no declared type, the runtime class is used, refined by mappingClass when it is
            // Object.
            claz = mappingClass(dataVal.getClass(), dataVal);
        }
        if (claz == null) {
            parcel.writeInt(0);
            return;
        }

        parcel.writeInt(1);
        parcel.writeString(data.getName());

        if (!claz.isArray()) {
            parcel.writeInt(0);
            // An Object-typed value is narrowed by its instance; for example, an Integer declared
            // as Object is sent as int.class.
            Class itemType = mappingClass(claz, data.getValue());
            parcel.writeSerializable(itemType);
            TypeParcelFactor.getFactor().writeToParcel(parcel,
                    itemType, dataVal, flags);
        } else {
            int size = Array.getLength(dataVal);
            parcel.writeInt(size);
            parcel.writeSerializable(claz);
            if (size == 0) {
                // Needed because no elements follow, so the reader has no other way to learn the
                // component type.
                parcel.writeSerializable(claz.getComponentType());
            }
            for (int i = 0; i < size; i++) {
                Object item = Array.get(dataVal, i);
                // A null element falls back to the component type; for an Object[] that stays
                // Object.class, because no instanceof check matches null.
                Class itemType = mappingClass(item != null ? item.getClass() : claz.getComponentType(), item);
                parcel.writeSerializable(itemType);
                TypeParcelFactor.getFactor().writeToParcel(parcel,
                        itemType, item, flags);
            }
        }
    }


    /**
     * Returns objClass unchanged unless it is exactly Object. Otherwise it returns the first
     * matching type in the listed order: boxed numbers map to their primitive classes, and
     * collections, Bundle, Parcelable and Serializable map to those types. Bundle is checked
     * before Parcelable so it keeps its own class, and values that match nothing stay Object.
     */
    private static Class mappingClass(Class objClass, Object objData) {
        if (!objClass.equals(Object.class)) {
            return objClass;
        }
        if (objData instanceof Short) {
            return short.class;
        }
        if (objData instanceof Integer) {
            return int.class;
        }
        if (objData instanceof Float) {
            return float.class;
        }
        if (objData instanceof Boolean) {
            return boolean.class;
        }
        if (objData instanceof String) {
            return String.class;
        }
        if (objData instanceof Byte) {
            return byte.class;
        }
        if (objData instanceof Double) {
            return double.class;
        }
        if (objData instanceof List) {
            return List.class;
        }
        if (objData instanceof Map) {
            return Map.class;
        }
        if (objData instanceof Set) {
            return Set.class;
        }
        if (objData instanceof Bundle) {
            return Bundle.class;
        }
        if (objData instanceof Parcelable) {
            return Parcelable.class;
        }
        if (objData instanceof Serializable) {
            return Serializable.class;
        }

        return objClass;
    }
}
