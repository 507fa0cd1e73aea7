/*
 * Fixes expected results for static calls on b and for the value equality of c.a, using one shared
 * fixture array.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.images.internal.c;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ArraysTest {
    /**
     * Holds a null and a repeated "a", so lookups, removal and resizing meet both cases.
     */
    private final String[] words = {"a", null, "b", "a"};

    @Test
    public void findsAndContains() {
        assertEquals(2, b.indexOf(words, "b"));
        // The cast picks the String overload, so the null lookup expects the null entry's index,
        // 1.
        assertEquals(1, b.indexOf(words, (String) null));
        // A null array expects -1 rather than an exception.
        assertEquals(-1, b.indexOf((String[]) null, "a"));
        assertTrue(b.contains(words, "a"));
        assertFalse(b.contains(words, "c"));
    }

    @Test
    public void joinsEachKindOfArray() {
        // One builder collects all seven arrays, each after a '|' separator, so a single expected
        // string checks every overload and its element formatting.
        StringBuilder text = new StringBuilder();
        b.writeArray(text, new double[]{1.5, 2});
        b.writeArray(text.append('|'), new float[]{0.5f});
        b.writeArray(text.append('|'), new int[]{1, 2});
        b.writeArray(text.append('|'), new long[]{3L});
        b.writeArray(text.append('|'), new Integer[]{4, 5});
        b.writeArray(text.append('|'), new String[]{"x", "y"});
        b.writeArray(text.append('|'), new boolean[]{true, false});
        assertEquals("1.5,2.0|0.5|1,2|3|4,5|\"x\",\"y\"|true,false", text.toString());
    }

    @Test
    public void removesAndResizes() {
        assertArrayEquals(new String[]{null, "b"}, b.removeAll(words, new String[]{"a"}));
        assertArrayEquals(new String[]{"a", "a"}, b.removeAll(words, "b", null));
        // An empty removal list expects a copy that is equal to the fixture but a distinct
        // instance.
        String[] copy = b.removeAll(words, new String[0]);
        assertArrayEquals(words, copy);
        assertNotSame(words, copy);
        // Size 2 expects the first two entries. Size 4, equal to the length, expects the very same
        // array back.
        assertArrayEquals(new String[]{"a", null}, b.resize(words, 2));
        assertSame(words, b.resize(words, 4));
        assertNull(b.resize((String[]) null, 2));
    }

    @Test
    public void imageSizesAreEqualByWidthAndHeight() {
        // Equality and hashCode are expected to follow the two constructor values in order, so
        // swapped values differ.
        c.a size = new c.a(1, 2);
        assertEquals(size, new c.a(1, 2));
        assertEquals(size.hashCode(), new c.a(1, 2).hashCode());
        assertNotEquals(size, new c.a(2, 1));
        assertNotEquals(size, "1x2");
    }
}
