/*
 * Exercises CollectionUtils and the CollectionObject wrappers it returns: writes through wrapped
 * maps, lists and arrays reach the wrapped value, read-only and quiet modes reject writes in
 * different ways, iterators report keys, bracket tokens build nested literals, path lookups
 * convert leaf values, and rows group into nested maps. CsvFactory is reached through
 * configuration and counts each call it gets, so the last test can check it is asked exactly once
 * per wrap.
 */
package com.my.tools.java.collection;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.my.tools.java.TwoThreads;

public class CollectionUtilsTest {

	/** A caller's type, wrapped by the caller's factory named in CollectionObjectFactory.config. */
	public static class Csv {
		final String text;
		public Csv(String text) { this.text = text; }
	}

	/**
	 * Returns null for anything that is not a Csv so other wrapping rules handle it; a Csv is
	 * split on commas and wrapped as a list, passing on the caller's read-only and quiet flags.
	 */
	public static class CsvFactory implements CollectionObjectFactory {
		/**
		 * Counts every call, including ones for values that are not Csv;
		 * configuredFactoryIsAskedFirst compares it before and after a single wrap.
		 */
		static int calls;
		public CollectionObject wrap(Object object, boolean bReadOnly, boolean bQuiet) {
			calls++;
			if (!(object instanceof Csv)) return null;
			return CollectionUtils.wrap(Arrays.asList(((Csv) object).text.split(",")), bReadOnly, bQuiet);
		}
	}

	/**
	 * Each write through a wrapper is checked on the original map or list, so the wrapper must act
	 * on the value it wraps.
	 */
	@Test
	public void wrapReadsAndWritesThroughTheWrappedValue() {
		Map<String, Object> map = new HashMap<>();
		CollectionObject co = CollectionUtils.wrap(map);
		co.set("a", 1);
		// add with a key on a map wrapper stores the string "2", which intValue then converts to
		// 2.
		co.add("b", "2");
		assertEquals(1, map.get("a"));
		assertEquals(2, co.intValue("b"));
		assertEquals("1", co.strValue("a"));
		assertTrue(co.containsKey("b"));
		co.removeKey("a");
		assertFalse(map.containsKey("a"));
		co.set("c", 3);
		co.set("d", 4);
		// retainAll compares map values, not keys: {b="2", c=3, d=4} keeps c and d and drops b,
		// because the string "2" equals neither integer.
		co.retainAll(Arrays.asList(3, 4));
		assertEquals(new HashSet<>(Arrays.asList("c", "d")), map.keySet());

		List<Object> list = new ArrayList<>();
		CollectionObject lco = CollectionUtils.wrap(list);
		lco.add("x");
		lco.addAll(Arrays.asList("y", "z"));
		lco.removeAll(Arrays.asList("y"));
		assertEquals(Arrays.asList("x", "z"), list);
		lco.retainAll(Arrays.asList("z"));
		assertEquals(Arrays.asList("z"), list);
		assertTrue(lco.contains("z"));
		lco.clear();
		assertTrue(list.isEmpty());

		int[] array = {1, 2};
		// An array wrapper writes into the array itself, a number wraps so dblValue can read it,
		// and a single entry wraps so its key looks up its value.
		CollectionUtils.wrap(array).set(1, 5);
		assertEquals(5, array[1]);
		assertEquals(3.5, CollectionUtils.wrap(3.5).dblValue(), 0);
		assertEquals("v", CollectionUtils.wrap(CollectionUtils.newEntry("k", "v")).value("k"));
		assertEquals(2, CollectionUtils.wrap(new HashSet<>(Arrays.asList(1, 2))).size());
		assertEquals(0, CollectionUtils.EMPTY_CO.size());
		assertEquals("k", CollectionUtils.newCommonCollectionObject("k", 7).key());
	}

	/**
	 * A default value answers lookups of missing keys; resetting it to null must hold both on the
	 * same wrapper and on a serialized copy.
	 */
	@Test
	public void defaultsReadOnlyAndQuietMode() throws Exception {
		CollectionObject co = CollectionUtils.wrap(new HashMap<>());
		co.setDefaultValue("none");
		assertEquals("none", co.value("missing"));
		CollectionObject nco = CollectionUtils.wrap(new HashMap<>());
		// The lookup of m comes before the default is reset to null, and the lookup after the
		// reset must give null.
		nco.value("m");
		nco.setDefaultValue(null);
		assertNull(nco.value("m"));
		// Round-trips the wrapper through Java serialization; the copy must still answer null for
		// the missing key.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(nco);
		CollectionObject copy = (CollectionObject) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertNull(copy.value("m"));

		// Read-only without quiet mode: a write throws UnsupportedOperationException.
		CollectionObject ro = CollectionUtils.wrap(new ArrayList<>(), true);
		try {
			ro.add("x");
			fail("read-only wrapper accepted a write");
		} catch (UnsupportedOperationException expected) {
		}
		// With quiet mode too, a rejected write returns false instead of throwing, and the
		// exception is kept for getLastAMDException.
		CollectionObject quiet = CollectionUtils.wrap(new ArrayList<>(), true, true);
		assertFalse(quiet.add("x"));
		assertTrue(((AbstractCollectionObject) quiet).getLastAMDException() instanceof UnsupportedOperationException);
	}

	/**
	 * Instances report their shape once written: a map after set, a list after add, a set from the
	 * start; the empty instance has size 0.
	 */
	@Test
	public void newInstancesTakeTheirShape() {
		CollectionObject m = CollectionUtils.newMapInstance();
		m.set("a", 1);
		assertTrue(m.isMap());
		CollectionObject l = CollectionUtils.newListInstance();
		l.add(1);
		assertTrue(l.isList());
		assertTrue(CollectionUtils.newSetInstance().isSet());
		assertEquals(0, CollectionUtils.newEmptyInstance().size());
	}

	/**
	 * An ArrayDeque has no indices of its own, yet the iterator reports positions 0 and 1 as keys
	 * after each next().
	 */
	@Test
	public void iteratorsGiveKeys() {
		COIterator itr = CollectionUtils.wrap(new ArrayDeque<>(Arrays.asList("p", "q"))).iterator();
		assertEquals("p", itr.next());
		assertEquals(0, itr.key());
		itr.next();
		assertEquals(1, itr.key());

		Map<String, Object> map = new LinkedHashMap<>();
		map.put("a", 1);
		map.put("b", 2);
		CollectionObject co = CollectionUtils.wrap(map);
		COIterator mitr = co.iterator();
		// nextCO wraps the current value; key() gives the map key, and remove() deletes that key
		// from the underlying LinkedHashMap.
		CollectionObject first = mitr.nextCO();
		assertEquals("a", mitr.key());
		assertEquals(1, first.value());
		mitr.remove();
		assertFalse(map.containsKey("a"));

		Iterator<Map.Entry> eitr = co.entryIterator();
		assertEquals("b", eitr.next().getKey());
		assertEquals(map.keySet(), co.keySet());
		assertTrue(co.collectionIterator().hasNext());

		// Wrapping an existing CollectionObject still gives an iterator with keys: after next(),
		// key() is b, the only key left after the removal above.
		COIterator genericItr = CollectionUtils.wrap(new AutoExpandCollectionObject(map, false)).iterator();
		genericItr.next();
		assertEquals("b", genericItr.key());
	}

	/**
	 * key() before any next() has no current element and throws IllegalStateException.
	 */
	@Test(expected = IllegalStateException.class)
	public void keyBeforeNextFails() {
		CollectionUtils.wrap(new ArrayDeque<>(Arrays.asList("p"))).iterator().key();
	}

	/**
	 * handleAsArray counts zero slots as empty: {1, 0, 3, 0, 0} has empty indices 1, 3, 4 and
	 * filled indices 0, 2, and nextIndex is the first empty one, 1.
	 */
	@Test
	public void arraySlotView() {
		ArrayCollectionObject aco = CollectionUtils.wrap(new int[]{1, 0, 3, 0, 0}).handleAsArray();
		assertArrayEquals(new int[]{1, 3, 4}, aco.getEmptyIndices());
		assertArrayEquals(new int[]{0, 2}, aco.getFilledIndices());
		assertArrayEquals(new Object[]{1, 3}, aco.getFilledItems());
		assertEquals(1, aco.nextIndex());

		Object[] slots = {null, "b"};
		CollectionObject sco = CollectionUtils.wrap(slots);
		// removeKey empties slot 0, already null here, and add fills the first empty slot instead
		// of growing the array, so x lands at index 0.
		sco.removeKey(0);
		sco.add("x");
		assertArrayEquals(new Object[]{"x", "b"}, slots);

		// With no empty slot nextIndex is -1 and the list of empty indices is empty.
		ArrayCollectionObject full = CollectionUtils.wrap(new Object[]{"a", "b"}).handleAsArray();
		assertEquals(-1, full.nextIndex());
		assertEquals(0, full.getEmptyIndices().length);
	}

	/**
	 * Between braces, keys and values alternate to build a map; between brackets, values build a
	 * list; the result rejects writes.
	 */
	@Test
	public void fastCreateBuildsReadOnlyNestedLiterals() {
		CollectionObject co = CollectionUtils.fastCreateCO("{", "a", 1, "b", "[", 1, 2, "]", "}");
		assertEquals("{a=1, b=[1, 2]}", co.toString());
		assertEquals(Arrays.asList(1, 2), co.value("b"));
		try {
			co.set("c", 3);
			fail("literal is writable");
		} catch (UnsupportedOperationException expected) {
		}
		// A trailing true keeps insertion order, z before a; CLOSE_BRACE stored as a value comes
		// back as the string "}" instead of closing the inner map.
		CollectionObject ordered = CollectionUtils.fastCreateCO("{", "z", 1, "a", "{", "k", CollectionUtils.CLOSE_BRACE, "}", "}", true);
		assertEquals(Arrays.asList("z", "a"), new ArrayList<>(ordered.map().keySet()));
		assertEquals("}", CollectionUtils.getString(ordered.map(), "a", "k"));
		// newList and newMap take their arguments literally, so brackets there are plain values.
		assertEquals(Arrays.asList("[", 2), CollectionUtils.newList("[", 2));
		assertEquals("]", CollectionUtils.newMap("k", "]").get("k"));
	}

	@Test
	public void fastCreateRejectsBadLiterals() {
		// Rejected in turn: a list never closed, a first token that opens nothing, a list closed
		// by a brace, and a brace inside a list.
		for (Object[] tokens : new Object[][]{{"[", 1, 2}, {"x", 1}, {"{", "[", 1, "}"}, {"[", 1, "}", "]"}}) {
			try {
				CollectionUtils.fastCreateCO(tokens);
				fail("accepted " + Arrays.toString(tokens));
			} catch (RuntimeException expected) {
			}
		}
		try {
			// newMap needs keys and values in pairs; a lone key throws IllegalArgumentException.
			CollectionUtils.newMap("a");
			fail("accepted a key without value");
		} catch (IllegalArgumentException expected) {
		}
	}

	/**
	 * Paths step into maps by key and lists by index, then convert the leaf: a, 0, b reaches "12",
	 * read back as int, string, double, float and long.
	 */
	@Test
	public void pathLookupsConvert() {
		Map<String, Object> data = CollectionUtils.newMap("a", CollectionUtils.newList(CollectionUtils.newMap("b", "12")), "m", CollectionUtils.newMap("x", 1), "f", "true", "s", new HashSet<>(Arrays.asList(1)));
		assertEquals(12, CollectionUtils.getInt(data, "a", 0, "b"));
		assertEquals("12", CollectionUtils.getString(data, "a", 0, "b"));
		assertEquals(12.0, CollectionUtils.getDouble(data, "a", 0, "b"), 0);
		assertEquals(12f, CollectionUtils.getFloat(data, "a", 0, "b"), 0);
		assertEquals(12L, CollectionUtils.getLong(data, "a", 0, "b"));
		assertTrue(CollectionUtils.getBool(data, "f"));
		assertEquals(1, CollectionUtils.getMap(data, "m").get("x"));
		assertEquals(1, CollectionUtils.getList(data, "a").size());
		assertEquals(1, CollectionUtils.getSet(data, "s").size());
		// getSet on a path that holds a list gives an empty set, and getObject with no path gives
		// null.
		assertTrue(CollectionUtils.getSet(data, "a").isEmpty());
		assertEquals(1, CollectionUtils.getArray(data, "a").length);
		assertNull(CollectionUtils.getObject(data));
		// {Aa=1} and {BB=1} have the same content hash
		assertEquals(1, CollectionUtils.getObject(CollectionUtils.newMap("Aa", 1), "Aa"));
		assertEquals(1, CollectionUtils.getObject(CollectionUtils.newMap("BB", 1), "BB"));

		// getm returns the given default for a missing key; given a Class, it returns a new
		// instance of that class.
		assertEquals("d", CollectionUtils.getm(data, "nope", "d"));
		assertEquals(new ArrayList<>(), CollectionUtils.getm(data, "nope", ArrayList.class));
		assertEquals("z", CollectionUtils.getl(Arrays.asList("z"), 0));
		assertEquals("d", CollectionUtils.getl(Arrays.asList("z"), 3, "d"));
		Map<String, Object> target = new HashMap<>();
		// getmWithInit also stores the new instance under the key, so the map holds the very
		// object returned.
		List<Object> created = CollectionUtils.getmWithInit(target, "k", ArrayList.class);
		assertSame(created, target.get("k"));
		assertEquals("z", CollectionUtils.next(Arrays.asList("z").iterator()));
		// next on an exhausted iterator returns null instead of throwing.
		assertNull(CollectionUtils.next(new ArrayList<>().iterator()));
	}

	/**
	 * getm on a value that is not a map throws ClassCastException instead of returning null.
	 */
	@Test(expected = ClassCastException.class)
	public void getmRejectsANonMap() {
		CollectionUtils.getm("text", "k");
	}

	/**
	 * toString renders an int array inside a list in brackets, a map entry as k=v and null as the
	 * empty string; joining an empty list gives the empty string.
	 */
	@Test
	public void toStringAndJoin() {
		assertEquals("[1, [2, 3]]", CollectionUtils.toString(Arrays.asList(1, new int[]{2, 3})));
		assertEquals("{a=1}", CollectionUtils.toString(CollectionUtils.newMap("a", 1)));
		assertEquals("k=v", CollectionUtils.toString(CollectionUtils.newEntry("k", "v")));
		assertEquals("", CollectionUtils.toString(null));
		assertEquals("1;2", CollectionUtils.join(Arrays.asList(1, 2), ";"));
		assertEquals("", CollectionUtils.join(new ArrayList<>(), ";"));
	}

	/**
	 * size gives the slot count of an array and 0 for a plain string; hashCode of an int array
	 * equals Arrays.hashCode, and equal maps hash alike.
	 */
	@Test
	public void sizesHashesTypesAndArrays() {
		assertEquals(3, CollectionUtils.size(new int[3]));
		assertEquals(0, CollectionUtils.size("x"));
		assertEquals(Arrays.hashCode(new int[]{1, 2}), CollectionUtils.hashCode(new int[]{1, 2}));
		assertEquals(CollectionUtils.hashCode(CollectionUtils.newMap("a", 1)), CollectionUtils.hashCode(CollectionUtils.newMap("a", 1)));
		assertTrue(CollectionUtils.isMap(new HashMap<>()));
		assertTrue(CollectionUtils.isList(new ArrayList<>()));
		assertTrue(CollectionUtils.isSet(new HashSet<>()));
		assertTrue(CollectionUtils.isArray(new int[0]));
		assertTrue(CollectionUtils.isCollection(new ArrayDeque<>()));
		assertTrue(CollectionUtils.isMapEntry(CollectionUtils.newEntry(1, 2)));
		assertTrue(CollectionUtils.isCollectionable(new Object[0]));
		assertFalse(CollectionUtils.isCanConvertToArray("x"));
		assertArrayEquals(new Object[]{1, 2}, CollectionUtils.toObjectArray(new int[]{1, 2}));
		// A value that is not a collection becomes a one-element array.
		assertArrayEquals(new Object[]{"x"}, CollectionUtils.toObjectArray("x"));

		List<List<Integer>> table = Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3, 4));
		assertEquals(2, CollectionUtils.getDimensionLength(table));
		// A list of lists converts to a two-dimensional array, one row per inner list.
		Object[][] array = (Object[][]) CollectionUtils.toObjectArray(table);
		assertArrayEquals(new Object[]{3, 4}, array[1]);
	}

	/**
	 * The expected hashes are computed once on this thread, then recomputed 20000 times on each of
	 * two threads at once; every result must match, so concurrent calls must not disturb each
	 * other.
	 */
	@Test
	public void mapHashesOnTwoThreadsAtOnce() throws Exception {
		Map<?, ?> first = CollectionUtils.newMap("a", 1, "b", 2);
		Map<?, ?> second = CollectionUtils.newMap("c", "x");
		int firstHash = CollectionUtils.hashCode(first);
		int secondHash = CollectionUtils.hashCode(second);
		assertTrue(TwoThreads.bothHold(
				() -> CollectionUtils.hashCode(first) == firstHash,
				() -> CollectionUtils.hashCode(second) == secondHash));
	}

	@Test
	public void decodeAndTrimObject() {
		// Every 1 becomes 9 with one search and replacement pair.
		assertArrayEquals(new int[]{9, 2, 9}, CollectionUtils.decode(new int[]{1, 2, 1}, 1, 9));
		// With the two extra arguments only the last 1 is replaced, so they narrow the positions
		// that change.
		assertArrayEquals(new int[]{1, 2, 9}, CollectionUtils.decode(new int[]{1, 2, 1}, 1, 9, 1, 2));
		assertEquals(Arrays.asList("n", "b"), CollectionUtils.decode(new ArrayList<>(Arrays.asList(null, "b")), null, "n"));
		// A plain string comes back unchanged even though it equals the search value.
		assertEquals("x", CollectionUtils.decode("x", "x", "y"));
		// trimObject drops zeros from an int array and empty strings from an object array.
		assertArrayEquals(new int[]{1, 2}, CollectionUtils.trimObject(new int[]{1, 0, 2}));
		assertArrayEquals(new Object[]{"a"}, CollectionUtils.trimObject(new Object[]{"a", ""}));
	}

	/**
	 * Rows nest under each named column in turn; leaves are lists of rows, or with true a single
	 * row, where a later row with the same key replaces an earlier one: rows 0 and 2 share name x
	 * and row 2 is kept.
	 */
	@Test
	public void groupDataNestsRows() {
		List<Map<String, Object>> rows = Arrays.asList(
				CollectionUtils.newMap("dept", "A", "name", "x"),
				CollectionUtils.newMap("dept", "A", "name", "y"),
				CollectionUtils.newMap("dept", "B", "name", "x"));
		Map grouped = CollectionUtils.groupData(rows, false, "dept", "name");
		assertEquals(Arrays.asList(rows.get(1)), ((Map) grouped.get("A")).get("y"));
		Map single = CollectionUtils.groupData(rows, true, "name");
		assertSame(rows.get(2), single.get("x"));
		// With no column names the result is null.
		assertNull(CollectionUtils.groupData(rows, true));

		// The controller sets the key at each level to the upper-cased column value and stores
		// only the name instead of the whole row.
		MapGroupController upper = new MapGroupController() {
			public Object getKey(List rsList, Map rsMap, String[] names, int level) {
				return String.valueOf(rsMap.get(names[level])).toUpperCase();
			}
			public Object getValue(List rsList, Map rsMap) {
				return rsMap.get("name");
			}
		};
		Map byController = CollectionUtils.groupData(rows, false, upper, "dept", "name");
		assertEquals(Arrays.asList("x"), ((Map) byController.get("B")).get("X"));
	}

	@Test
	public void configuredFactoryIsAskedFirst() {
		// A Csv wraps through CsvFactory into a three-item list.
		CollectionObject co = CollectionUtils.wrap(new Csv("a,b,c"));
		assertEquals(3, co.size());
		assertEquals("b", co.value(1));
		// the blank line in the configuration neither stops the load nor loads the factory twice
		int calls = CsvFactory.calls;
		// A plain string is still offered to the factory first, adding exactly one call.
		CollectionUtils.wrap("x");
		assertEquals(calls + 1, CsvFactory.calls);
	}
}
