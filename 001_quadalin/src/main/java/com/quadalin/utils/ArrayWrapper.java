/*
 * Keeps a list's elements in a plain Object array plus a separate element count, and offers static
 * methods that search, append, replace and remove as ArrayList does. All state lives in the Data
 * holder passed to each call, and only the first size slots hold elements.
 */
package com.quadalin.utils;

/**
 * ArrayList operations on a bare array and its element count.
 */
public class ArrayWrapper {

    public static class Data {
        public Object[] elementData;
        public int size;
    }

    public static Data configureData(Object[] elementData, int size) {
        Data data = new Data();
        data.elementData = elementData;
        data.size = size;
        return data;
    }

    /**
     * Null is matched with == and any other value with equals, so the first equal element's index
     * is returned.
     */
    public static int indexOf(Data data, Object o) {
        for (int i = 0; i < data.size; i++) {
            if (o == null ? data.elementData[i] == null : o.equals(data.elementData[i])) {
                return i;
            }
        }
        return -1;
    }

    public static boolean add(Data data, Object o) {
        if (data.size == data.elementData.length) {
            // Growth example: a full array of 10 becomes 16 (10 * 3 / 2 + 1); the +1 lets a
            // zero-length array grow to 1.
            Object[] grown = new Object[data.size * 3 / 2 + 1];
            System.arraycopy(data.elementData, 0, grown, 0, data.size);
            data.elementData = grown;
        }
        data.elementData[data.size++] = o;
        return true;
    }

    /**
     * There is no check against size, so the index must already be below size.
     */
    public static Object set(Data data, int index, Object o) {
        Object old = data.elementData[index];
        data.elementData[index] = o;
        return old;
    }

    public static Object remove(Data data, int index) {
        Object old = data.elementData[index];
        // Shifts the later elements one slot left, then nulls the freed last slot so the array no
        // longer holds the old tail reference.
        System.arraycopy(data.elementData, index + 1, data.elementData, index, data.size - index - 1);
        data.elementData[--data.size] = null;
        return old;
    }
}
