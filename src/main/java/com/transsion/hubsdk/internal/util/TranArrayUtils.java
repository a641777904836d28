/*
 * Linear searches over arrays that accept null: a null array contains nothing and has index -1.
 */
package com.transsion.hubsdk.internal.util;

import java.util.Objects;

public class TranArrayUtils {

    /**
     * Primitive overloads compare with == on unboxed values and stop at the first match.
     */
    public static boolean contains(char[] array, char value) {
        if (array == null) {
            return false;
        }
        for (char element : array) {
            if (element == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(int[] array, int value) {
        if (array == null) {
            return false;
        }
        for (int element : array) {
            if (element == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(long[] array, long value) {
        if (array == null) {
            return false;
        }
        for (long element : array) {
            if (element == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates to indexOf, so elements are matched with Objects.equals and a null value finds a
     * null element.
     */
    public static <T> boolean contains(T[] array, T value) {
        return indexOf(array, value) != -1;
    }

    /**
     * Returns the first match, e.g. {"a","b","a"} with "a" gives 0; -1 means absent or a null
     * array.
     */
    public static <T> int indexOf(T[] array, T value) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (Objects.equals(array[i], value)) {
                return i;
            }
        }
        return -1;
    }
}
