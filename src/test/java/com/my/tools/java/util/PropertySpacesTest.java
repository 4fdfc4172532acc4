/*
 * Checks three ways of attaching named properties to arbitrary owner objects: a caller-supplied
 * map through PropertyUtils, named PropertyExpander spaces, and named ObjPropertyUtils spaces. The
 * expiry tests depend on a zero clear interval and on sleeping 200 ms past 50 ms lifetimes.
 */
package com.my.tools.java.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PropertySpacesTest {

	@Test
	public void propertiesInACallersMap() {
		// Each owner maps to its own name-to-value map.
		Map<Object, Map<String, Object>> bags = new HashMap<>();
		Object owner = new Object();
		PropertyUtils.bind(bags, owner, "n", "3");
		PropertyUtils.bind(bags, owner, "m", 1);
		assertEquals("3", PropertyUtils.get(bags, owner, "n"));
		// The value is stored as the string "3", and getInt converts it on read.
		assertEquals(3, PropertyUtils.getInt(bags, owner, "n"));
		assertEquals(2, PropertyUtils.properties(bags, owner).length);
		PropertyUtils.unbind(bags, owner, "n");
		assertNull(PropertyUtils.get(bags, owner, "n"));
		PropertyUtils.unbindAll(bags, owner);
		// unbindAll removes the owner's whole entry, not just its values.
		assertFalse(bags.containsKey(owner));
		try {
			// A blank property name is rejected with a NullPointerException.
			PropertyUtils.bind(bags, owner, " ", 1);
			fail("blank property name");
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void serializableObjectsAreKeyedByContent() {
		ArrayList<String> first = new ArrayList<>(Arrays.asList("a"));
		ArrayList<String> second = new ArrayList<>(Arrays.asList("b"));
		PropertyUtils.bind(first, "p", 1);
		PropertyUtils.bind(second, "p", 2);
		// A fresh list with equal content finds the property bound to first, so lookup goes by
		// content rather than identity.
		assertEquals(1, PropertyUtils.getInt(new ArrayList<>(Arrays.asList("a")), "p"));
		assertEquals(2, PropertyUtils.getInt(second, "p"));
		assertEquals(1, PropertyUtils.properties(first).length);
		PropertyUtils.unbind(first, "p");
		assertNull(PropertyUtils.get(first, "p"));
		PropertyUtils.unbindAll(second);
		assertEquals(0, PropertyUtils.properties(second).length);

		Object wrapped = PropertyUtils.wrap("v");
		assertTrue(PropertyUtils.isWrapObject(wrapped));
		assertEquals("v", PropertyUtils.unwrap(wrapped));
		// Unwrapping a value that was never wrapped returns it as is.
		assertEquals("v", PropertyUtils.unwrap("v"));
	}

	@Test
	public void expanderSpacesBindAndExpire() throws Exception {
		// A zero interval is set before the expiry checks, which expect expired entries to be gone
		// within 200 ms.
		PropertyExpander.setClearInterval(0);
		String name = PropertyExpander.newUniqueSpaceName();
		Expander space = PropertyExpander.use(name);
		assertSame(space, PropertyExpander.use(name));
		assertTrue(Arrays.asList(PropertyExpander.availableSpaces()).contains(name));
		// Other tests may leave spaces behind, so only a lower bound is checked.
		assertTrue(PropertyExpander.spaceCount() >= 1);

		Object owner = "owner";
		space.bind(owner, "n", "2");
		space.bind(owner, "gone", "x");
		assertEquals(2, space.getInt(owner, "n"));
		assertEquals("2", space.get(owner, "n"));
		assertTrue(space.exists(owner, "n"));
		space.unbind(owner, "n");
		assertFalse(space.exists(owner, "n"));

		space.setPropertyExpirationTime(owner, "gone", 50);
		// self() holds properties of the space itself, with no owner argument.
		space.self().bind("own", 7);
		assertEquals(7, space.self().getInt("own"));
		space.self().unbind("own");
		assertFalse(space.self().exists("own"));
		Thread.sleep(200);
		PropertyExpander.cleanAll();
		assertFalse(space.exists(owner, "gone"));

		space.bind(owner, "k", 1);
		space.unbindAll(owner);
		assertEquals(0, space.properties(owner).length);
		PropertyExpander.clearSpace(name);
		assertFalse(PropertyExpander.isAvailable(name));
	}

	@Test
	public void expanderSpaceExpires() throws Exception {
		PropertyExpander.setClearInterval(0);
		String name = PropertyExpander.newUniqueSpaceName();
		// The whole space is given a 50 ms lifetime, which is long past after the 200 ms sleep.
		PropertyExpander.use(name).setSpaceExpirationTime(50);
		Thread.sleep(200);
		assertFalse(PropertyExpander.isAvailable(name));
		try {
			// use recreates the space under the same name, and a negative lifetime is refused.
			PropertyExpander.use(name).setSpaceExpirationTime(-1);
			fail("negative lifetime");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void olderSpacesBindAndClear() throws Exception {
		ObjPropertyUtils.setClearInterval(0);
		String name = ObjPropertyUtils.newUniqueSpaceName();
		ObjPropertyUtils space = ObjPropertyUtils.use(name);
		Object owner = new Object();
		space.bind(owner, "n", 5);
		// The two-argument bind attaches the property to the space itself.
		space.bind("own", "s");
		assertEquals(5, space.getInt(owner, "n"));
		assertEquals("s", space.getString("own"));
		assertTrue(space.exists(owner, "n"));
		assertEquals(1, space.properties(owner).length);
		space.unbind(owner, "n");
		assertFalse(space.exists(owner, "n"));
		// clear drops the space's own properties.
		space.clear();
		assertFalse(space.exists("own"));
		assertTrue(Arrays.asList(ObjPropertyUtils.availableSpaces()).contains(name));

		ObjPropertyUtils.setSpaceExpiredTime(name, 50);
		Thread.sleep(200);
		assertFalse(ObjPropertyUtils.isAvailable(name));

		ObjPropertyUtils revived = ObjPropertyUtils.use(name);
		ObjPropertyUtils.clearSpace(name);
		assertFalse(ObjPropertyUtils.isAvailable(name));
		// Clearing a name that is already gone must not throw.
		ObjPropertyUtils.clearSpace(name);

		// a held instance revives its cleared space, which still expires after the refresh
		ObjPropertyUtils.setSpaceDefaultExpiredTime(50);
		try {
			revived.bind("k", 1);
			assertEquals(1, revived.getInt("k"));
			Thread.sleep(200);
			assertFalse(ObjPropertyUtils.isAvailable(name));
		} finally {
			// Restores a 30-minute default, 1,800,000 ms, so later spaces do not expire after 50
			// ms.
			ObjPropertyUtils.setSpaceDefaultExpiredTime(30 * 60 * 1000L);
		}

		// an expired temporary space leaves no instance behind once another space is made
		String tmp = ObjPropertyUtils.newUniqueSpaceName(50);
		Thread.sleep(200);
		ObjPropertyUtils.clearSpace(ObjPropertyUtils.newUniqueSpaceName());
		// The instance map is static and visible to this test because it shares the package.
		assertFalse(ObjPropertyUtils.g_objPropertyUtilsInstanceRefMap.containsKey(tmp));
	}
}
