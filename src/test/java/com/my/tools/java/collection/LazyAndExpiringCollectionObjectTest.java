/*
 * Tests expiring and lazily built collection objects. AutoClearCollectionObject gives each key an
 * expiry time that can be set, moved, delayed or turned off, and expired keys vanish from lookups,
 * key sets and sizes. AutoExpandCollectionObject and GeneralCollectionObject create nested paths
 * only on write and take list or map shape from the first write.
 */
package com.my.tools.java.collection;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LazyAndExpiringCollectionObjectTest {

	/**
	 * Keys given a 200 ms interval, or an absolute time 200 ms ahead, are gone after a 500 ms
	 * sleep, while setToNeverExpire on kept overrides its earlier 200 ms interval.
	 */
	@Test
	public void expiringMapDropsKeysOnTime() throws Exception {
		AutoClearCollectionObject co = new AutoClearCollectionObject(0, 1800000);
		co.set("short", 1);
		co.set("kept", 2);
		co.set("moved", 3);
		co.setExpirationIntervalTime("short", 200);
		co.setExpirationIntervalTime("kept", 200);
		co.setToNeverExpire("kept");
		co.setExpirationTimeTo("moved", System.currentTimeMillis() + 200);
		assertEquals(3, co.size());
		assertEquals(1, co.value("short"));
		assertEquals(2, co.value("kept"));
		Thread.sleep(500);
		assertFalse(co.containsKey("short"));
		assertFalse(co.containsKey("moved"));
		assertEquals(2, co.value("kept"));
		assertEquals(new HashSet<>(Arrays.asList("kept")), co.keySet());
		// toArray yields map entries, printed as key=value.
		assertEquals("kept=2", co.toArray()[0].toString());
		co.removeKey("kept");
		assertTrue(co.isEmpty());
	}

	@Test
	public void expiryChangesKeepTheOrder() {
		AutoClearCollectionObject co = new AutoClearCollectionObject(0, 1800000);
		co.setAutoUpdateExpirationTime(false);
		for (int i = 0; i < 4; i++) co.set("k" + i, i);
		// Pushing every expiry 5 s later keeps all four keys.
		co.delayAllExpirationTime(5000);
		assertEquals(4, co.keySet().size());
		co.setExpirationTimeAfterNow("k2", 60000);
		co.setExpirationTimeAfterNow("k1", 60000);
		co.setToNeverExpire("k1");
		// An expiry time already in the past removes k2 at once, with no wait.
		co.setExpirationTimeTo("k2", System.currentTimeMillis() - 1000);
		assertFalse(co.containsKey("k2"));
		assertEquals(3, co.size());

		// A delay of minus one hour puts k0's expiry in the past, so the clean removes it.
		co.delayExpirationTime("k0", -3600000);
		co.forceClean();
		assertFalse(co.containsKey("k0"));
		// Moving every expiry one hour back expires k3 as well, but not k1, which setToNeverExpire
		// exempted.
		co.delayAllExpirationTime(-3600000);
		co.forceClean();
		assertEquals(new HashSet<>(Arrays.asList("k1")), co.keySet());
		co.set("k4", 4);
		// A delay of Long.MAX_VALUE must not wrap k4's expiry round into the past: k4 must still
		// be present.
		co.delayAllExpirationTime(Long.MAX_VALUE);
		assertTrue(co.containsKey("k4"));
	}

	/**
	 * c, added after the default interval became 30 ms, is gone after 100 ms, while a and b, added
	 * before that change, survive the same update.
	 */
	@Test
	public void updatingAllExpiriesSkipsNeverExpiringKeys() throws Exception {
		AutoClearCollectionObject co = new AutoClearCollectionObject(1000, 0);
		co.set("a", 1);
		co.set("b", 2);
		co.updateAllExpirationTime();
		co.setDefaultExpirationIntervalTime(30);
		co.setCleanInterval(0);
		co.set("c", 3);
		co.updateExpirationTime("c");
		Thread.sleep(100);
		co.updateAllExpirationTime();
		assertEquals(new HashSet<>(Arrays.asList("a", "b")), co.keySet());

		// After a 5 ms pause, updating all expiries keeps every key, w3 with its own 1 s expiry
		// included; removeKey then drops only w1.
		AutoClearCollectionObject u = new AutoClearCollectionObject(0, 10000);
		u.set("w1", 1);
		u.set("w2", 2);
		u.set("w3", 3);
		u.setExpirationTimeAfterNow("w3", 1000);
		Thread.sleep(5);
		u.updateAllExpirationTime();
		assertEquals(3, u.keySet().size());
		u.removeKey("w1");
		assertEquals(new HashSet<>(Arrays.asList("w2", "w3")), u.keySet());

		// t1's explicit far-future expiry and t2 both survive updateAllExpirationTime.
		AutoClearCollectionObject n = new AutoClearCollectionObject(60000, 0);
		n.set("t1", 1);
		n.set("t2", 2);
		n.setExpirationTimeTo("t1", System.currentTimeMillis() + 100000);
		n.updateAllExpirationTime();
		assertEquals(new HashSet<>(Arrays.asList("t1", "t2")), n.keySet());
	}

	/**
	 * Chained get calls return LazyCollectionObject handles without writing anything; only the set
	 * on the deepest handle creates a, a.b and c.
	 */
	@Test
	public void autoExpandCreatesPathsOnWrite() {
		AutoExpandCollectionObject co = new AutoExpandCollectionObject();
		LazyCollectionObject b = co.get("a").get("b");
		assertEquals(0, co.size());
		b.set("c", 1);
		assertEquals("{a={b={c=1}}}", CollectionUtils.toString(co));
		assertSame(co, co.get("a").parent());
		// isLeaf is true at a written value and false at an inner map.
		assertTrue(co.get("a").get("b").get("c").isLeaf());
		assertFalse(co.get("a").isLeaf());
		co.set("n", 1);
		// A leaf such as n=1 cannot be cleared like a collection.
		try {
			co.get("n").clear();
			fail("cleared a leaf");
		} catch (UnsupportedOperationException expected) {
		}

		// getAsMap reads m as a map key and getAsList reads index 0 of m as a list index, so m
		// becomes a list whose slot 0 is a list holding x.
		co.getAsMap("m").getAsList(0).add("x");
		assertEquals(Arrays.asList(Arrays.asList("x")), co.value("m"));
		try {
			// co is already a map, so index access throws.
			co.getAsList(0);
			fail("index access to a map");
		} catch (UnsupportedOperationException expected) {
		}
	}

	/**
	 * A never-written object reads as empty through clear, removeKey, map() and isEmpty, and a
	 * handle from getAsList(0) alone writes nothing, so iteration finds no items.
	 */
	@Test
	public void freshAutoExpandReadsAsEmpty() {
		AutoExpandCollectionObject co = new AutoExpandCollectionObject();
		co.clear();
		assertNull(co.removeKey("x"));
		assertTrue(co.map().isEmpty());
		assertTrue(co.isEmpty());
		AutoExpandCollectionObject asList = new AutoExpandCollectionObject();
		asList.getAsList(0);
		assertFalse(asList.collectionIterator().hasNext());
	}

	/**
	 * Before any write, reads give null, 0, "" and empty arrays, and toArray keeps the requested
	 * String[] type even with no items.
	 */
	@Test
	public void generalObjectTakesItsShapeFromTheFirstWrite() {
		GeneralCollectionObject fresh = new GeneralCollectionObject();
		assertNull(fresh.value("x"));
		assertEquals(0, fresh.intValue("x"));
		assertEquals("", fresh.strValue("x"));
		assertFalse(fresh.containsKey("x"));
		assertTrue(fresh.list().isEmpty());
		assertEquals(0, fresh.toArray().length);
		Object[] none = fresh.toArray(new String[0]);
		assertEquals(String[].class, none.getClass());
		assertEquals(0, none.length);

		GeneralCollectionObject list = new GeneralCollectionObject();
		list.add("a");
		list.add("b");
		assertTrue(list.isList());
		// The copy must keep both items after the original is cleared.
		CollectionObject copy = list.newCopy();
		list.clear();
		assertEquals(2, copy.size());
		assertEquals("b", copy.value(1));
		assertEquals("{a, b}", CollectionUtils.toString(copy));
		GeneralCollectionObject letters = new GeneralCollectionObject();
		letters.addAll(Arrays.asList("a", "b", "c"));
		// Removing through getIterator after each next() changes the list itself, leaving only c.
		Iterator itr = letters.getIterator();
		itr.next();
		itr.remove();
		itr.next();
		itr.remove();
		assertEquals(Arrays.asList("c"), letters.list());

		GeneralCollectionObject map = new GeneralCollectionObject();
		List<Object> bound = Arrays.asList(1, 2);
		Object key = new Object();
		map.set(key, new HashMap<>());
		map.set("l", bound);
		// A map stored as a value comes back as the same object on each read.
		assertSame(map.value(key), map.value(key));
		assertTrue(map.isMap());
		map.setAll(CollectionUtils.newMap("n", 5));
		assertEquals(5, map.intValue("n"));
		// removeKeyAll removes n and the Object key in one call; get on l then gives a handle over
		// the two-item list.
		map.removeKeyAll(new HashSet<>(Arrays.asList("n", key)));
		assertEquals(new HashSet<>(Arrays.asList("l")), map.keySet());
		assertEquals(2, map.get("l").size());
	}
}
