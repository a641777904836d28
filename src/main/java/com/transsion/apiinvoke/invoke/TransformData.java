/*
 * Holds an ordered list of values, each wrapped in a TypeValuePair that records its runtime class,
 * and lets callers read them back by position through an unchecked cast. Being Serializable, the
 * whole list travels as one object.
 */
package com.transsion.apiinvoke.invoke;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class TransformData implements Serializable {


    private static final long serialVersionUID = -3554824118336635541L;
    /**
     * Kept in insertion order; getData indexes refer to positions in this list.
     */
    private final List<TypeValuePair> dataList = new ArrayList<>();

    public static <T> TransformData create(T data) {
        TransformData transformData = new TransformData();
        transformData.addData(data);
        return transformData;
    }

    /**
     * Zero-length arrays are dropped, so later positions shift: adding new int[0] and then "x"
     * puts "x" at index 0. A null value is kept as an empty pair. The index must lie between 0 and
     * the list size, or ArrayList throws IndexOutOfBoundsException.
     */
    public <T> TransformData addData(int index, T data) {
        TypeValuePair pair = TypeValuePair.createTypeMapping(data) ;
        Class<?> clz = null;
        if (data != null) {
            clz = data.getClass();
        }
        if (clz != null && clz.isArray()) {
            if (Array.getLength(data) != 0) {
                dataList.add(index, pair);
            }
        } else {
            dataList.add(index, pair);
        }
        return this;
    }

    public <T> TransformData addData(T data) {
        return addData(dataList.size(), data);
    }

    public <T> T getData() {
        return getData(0);
    }

    /**
     * An index past the end returns null instead of throwing, but a negative index still throws
     * from ArrayList.get.
     */
    public <T> T getData(int index) {
        if (dataList.size() <= index) {
            return null;
        }
        TypeValuePair pair = dataList.get(index);
        if (pair == null) {
            return null;
        }
        Object data = pair.getValue();
        if (data == null) {
            return null;
        }
        return (T) data;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TransformData:");
        if (dataList != null && dataList.size() > 0) {
            sb.append("\n");
            for (TypeValuePair pair : dataList) {
                sb.append(pair.toString());
            }
        }
        sb.append("\n");
        sb.append(":end");
        return sb.toString();
    }
}
