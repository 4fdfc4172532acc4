/*
 * Checks ArrayUtils on primitive and object arrays: dropping chosen values, bracketed joins,
 * splice with an oversized delete count, element conversion, boxing and unboxing.
 */
package com.my.tools.java.array;

import static org.junit.Assert.*;

import org.junit.Test;

public class ArrayUtilsTest {

	@Test
	public void trimToStringAndSplice() {
		// Every 0 is dropped wherever it sits, not only at the ends: {1, 0, 2, 0} becomes {1, 2}.
		assertArrayEquals(new int[]{1, 2}, ArrayUtils.trim(new int[]{1, 0, 2, 0}, 0));
		// With no values named, blank strings and null are dropped, while a padded non-blank
		// string is kept as is.
		assertArrayEquals(new Object[]{" a "}, ArrayUtils.trim(new Object[]{" a ", "  ", null}));
		assertArrayEquals(new Object[]{"a", "c"}, ArrayUtils.trim(new String[]{"a", "b", null, "c"}, "b", null));
		assertEquals("[1;2]", ArrayUtils.toString(new int[]{1, 2}, ";"));
		assertEquals("[]", ArrayUtils.toString(new Object[0], ","));
		// From index 1, b and c are removed and x is inserted in their place.
		assertArrayEquals(new String[]{"a", "x", "d"}, ArrayUtils.splice(new String[]{"a", "b", "c", "d"}, 1, 2, "x"));
		// a delete count past the end deletes through the end
		assertArrayEquals(new int[]{1, 9}, ArrayUtils.splice(new int[]{1, 2, 3}, 1, 10, 9));
	}

	@Test(expected = IndexOutOfBoundsException.class)
	public void spliceRejectsStartPastTheEnd() {
		ArrayUtils.splice(new String[]{"a"}, 2, 0);
	}

	@Test
	public void convertBoxAndUnbox() {
		assertArrayEquals(new String[]{"a", "1"}, ArrayUtils.convert(new Object[]{" a ", 1}, new String[0], new StringConvertor()));
		assertArrayEquals(new int[]{1, 2}, ArrayUtils.convert(new Object[]{"1", 2L}, new int[0]));
		assertArrayEquals(new Integer[]{3, 4}, ArrayUtils.toObjectArray(new int[]{3, 4}));
		// A null Integer unboxes to 0.
		assertArrayEquals(new int[]{3, 0}, ArrayUtils.toPrimitiveArray(new Integer[]{3, null}));
		assertNull(ArrayUtils.convert((Object[]) null, new String[0]));
	}
}
