/*
 * Wraps a value together with a class and an optional name, so that a value, even a null one, is
 * carried with its type in serialized requests and responses. The factories choose the class:
 * createNoNull and createTypeMapping take the value's runtime class, create accepts an explicit
 * class, and empty leaves both class and value null. isPrimitive reports whether the type is
 * String, a primitive, or a class whose static TYPE field holds a primitive class, the pattern the
 * boxed wrapper types follow.
 */
package com.transsion.apiinvoke.invoke;

import java.io.Serializable;
import java.lang.reflect.Field;

public class TypeValuePair<T> implements Serializable {

    private static final long serialVersionUID = 5051827069177500136L;

    /**
     * Null for pairs made by empty(); create fills it from the value when no class is given.
     */
    private Class type;
    private T value = null;
    private String name = "";

    protected TypeValuePair() {
    }

    public static <T> TypeValuePair<T> create(Class type, T value) {
        return create(type, value, "");
    }

    public static <T> TypeValuePair<T> create(Class type, T value, String name) {
        // A value that is already a pair is returned as it is, so the given type and name are
        // dropped and pairs are never nested.
        if (value instanceof TypeValuePair) {
            return (TypeValuePair) value;
        }

        TypeValuePair<T> pair = new TypeValuePair<>();

        pair.type = type;
        // With no explicit type the value's runtime class is used, which needs a non-null value.
        if (type == null) {
            pair.type = value.getClass();
        }

        if (value != null) {
            pair.value = value;
        }

        if (name != null) {
            pair.name = name;
        }

        return pair;
    }

    public static <T> TypeValuePair<T> createNoNull(T value) {
        return create(value.getClass(), value, "");
    }

    /**
     * Null becomes an empty pair with a null type, whereas createNoNull needs a non-null value.
     */
    public static <T> TypeValuePair<T> createTypeMapping(T value) {
        return value == null ? TypeValuePair.empty() : TypeValuePair.create(value.getClass(), value);
    }

    public static <T> TypeValuePair<T> empty() {
        return new TypeValuePair<>();
    }

    private static boolean isAssignableFrom( Class type1, Class type2 ) {
        return type1 != null && type2 != null && type2.isAssignableFrom( type1 );
    }

    /**
     * String counts as primitive here. For other classes it reads a public static field named
     * TYPE: Integer.TYPE is int.class, so Integer counts, while a class without that field throws
     * NoSuchFieldException and gives false.
     */
    private static boolean isPrimitive(Class clazzA) {
        if (clazzA.equals(String.class)) {
            return true;
        }

        if (clazzA.isPrimitive()) {
            return true;
        }

        try {
            Field field = clazzA.getField("TYPE");
            Class clazz = (Class) field.get(null);
            if (clazz.isPrimitive()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public Class<?> getValueType() {
        return type;
    }

    /**
     * Uses the stored type when there is one and otherwise the value's class; an empty pair
     * reports false.
     */
    public boolean isPrimitive() {
        if (type == null) {
            if (value == null) {
                return false;
            }

            return isPrimitive(((T) value).getClass());
        } else {
            return isPrimitive(type);
        }
    }

    @Override
    public String toString() {
        return "TypeValuePair{" +
                "type='" + type + '\'' +
                ", value=" + value +
                ", name='" + name + '\'' +
                '}';
    }
}
