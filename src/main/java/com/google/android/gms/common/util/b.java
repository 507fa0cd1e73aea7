/*
 * Static array helpers built on Objects.equal, which also treats two nulls as equal. indexOf does
 * the lookup and contains delegates to it. The writeArray overloads render arrays as comma-joined
 * text. resize and removeAll produce copies: removeAll filters with contains, or with a direct
 * comparison when only one value is given, then trims its result with resize.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.internal.Objects;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class b {

    /**
     * A null array counts as empty and yields -1. Because Objects.equal is used, a null value
     * matches a null element: indexOf({"x", null}, null) returns 1.
     */
    public static <T> int indexOf(T[] array, T value) {
        int count;
        if (array != null)
            count = array.length;
        else
            count = 0;
        for (int index = 0; index < count; index++) {
            if (Objects.equal(array[index], value))
                return index;
        }

        return -1;
    }

    /**
     * Adds a comma only before the second and later elements and never adds brackets or spaces, so
     * {1.5, 2.0} appends "1.5,2.0" and an empty array appends nothing. A null array fails on
     * length.
     */
    public static void writeArray(StringBuilder stringbuilder, double adouble[]) {
        int count = adouble.length;
        for (int index = 0; index < count; index++) {
            if (index != 0) {
                stringbuilder.append(",");
            }
            stringbuilder.append(Double.toString(adouble[index]));
        }
    }

    public static void writeArray(StringBuilder stringbuilder, float afloat[]) {
        int count = afloat.length;
        for (int index = 0; index < count; index++) {
            if (index != 0) {
                stringbuilder.append(",");
            }
            stringbuilder.append(Float.toString(afloat[index]));
        }
    }

    public static void writeArray(StringBuilder stringbuilder, int ai[]) {
        int count = ai.length;
        for (int index = 0; index < count; index++) {
            if (index != 0) {
                stringbuilder.append(",");
            }
            stringbuilder.append(Integer.toString(ai[index]));
        }
    }

    public static void writeArray(StringBuilder stringbuilder, long along[]) {
        int count = along.length;
        for (int index = 0; index < count; index++) {
            if (index != 0) {
                stringbuilder.append(",");
            }
            stringbuilder.append(Long.toString(along[index]));
        }
    }

    /**
     * Calls toString on each element directly, so a null element throws NullPointerException
     * instead of printing "null".
     */
    public static <T> void writeArray(StringBuilder stringbuilder, T aobj[]) {
        int count = aobj.length;
        for (int index = 0; index < count; index++) {
            if (index != 0) {
                stringbuilder.append(",");
            }
            stringbuilder.append(aobj[index].toString());
        }
    }

    /**
     * Each element is wrapped in double quotes with no escaping. A null element appends the text
     * null inside the quotes, so {"a", null} gives "a","null" with both items quoted.
     */
    public static void writeArray(StringBuilder stringbuilder, String as[]) {
        int count = as.length;
        for (int index = 0; index < count; index++) {
            if (index != 0) {
                stringbuilder.append(",");
            }
            stringbuilder.append("\"");
            stringbuilder.append(as[index]);
            stringbuilder.append("\"");
        }

    }

    public static void writeArray(StringBuilder stringbuilder, boolean aflag[]) {
        int count = aflag.length;
        for (int index = 0; index < count; index++) {
            if (index != 0) {
                stringbuilder.append(",");
            }
            stringbuilder.append(Boolean.toString(aflag[index]));
        }

    }

    /**
     * Returns the same instance when the length already matches. Otherwise Arrays.copyOf truncates
     * the array or pads it with nulls.
     */
    public static <T> T[] resize(T[] array, int length) {
        if (array == null)
            return null;
        if (length != array.length) {
            array = Arrays.copyOf(array, length);
        }
        return array;
    }

    /**
     * Returns a new array whenever array is non-null, including when nothing is removed. With no
     * values to remove, the result is a plain copy.
     */
    public static <T> T[] removeAll(T[] array, T... values) {
        if (array == null)
            return null;
        if (values == null || values.length == 0)
            return Arrays.copyOf(array, array.length);
        // The result array takes its element type from the runtime type of values, not of array.
        // It starts at full length and is trimmed later.
        T[] kept = (T[]) Array.newInstance(values.getClass().getComponentType(), array.length);
        int index = 0;
        // The single-value path compares directly and avoids a contains scan of values for every
        // element.
        if (values.length == 1) {
            for (T element : array) {
                if (!Objects.equal(values[0], element)) {
                    kept[index++] = element;
                }
            }
        } else {
            int count = array.length;
            for (int i = 0; i < count; i++) {
                T element = array[i];
                if (!contains(values, element)) {
                    kept[index++] = element;
                }
            }
        }
        // Trims the unused tail. Example: array {a, b, a} with values {a} fills kept as {b, null,
        // null} with index 1, and resize returns {b}.
        return resize(kept, index);
    }

    public static <T> boolean contains(T[] array, T value) {
        return indexOf(array, value) >= 0;
    }
}
