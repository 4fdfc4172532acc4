/*
 * Tests tree keys and tree-backed collection objects: TreeKey paths, their parents and shared
 * instances, merging AdvancedTreeKey branches, value storage by path where only written paths
 * count as keys, removal of whole branches, and sub-tree views that read and write through the
 * parent tree.
 */
package com.my.tools.java.collection;

import static org.junit.Assert.*;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class TreeCollectionObjectTest {

	@Test
	public void treeKeysArePaths() {
		TreeKey<String> key = new TreeKey<>("a", "b", "c");
		assertArrayEquals(new Object[]{"a", "b", "c"}, key.getKeys());
		assertEquals(3, key.getLevel());
		assertArrayEquals(new Object[]{"a", "b"}, key.parentTreeKey().getKeys());
		assertEquals("a", key.getRootTreeKey().currentKey());
		// create returns one shared instance per path, while the constructor builds a new key that
		// is equal to it.
		assertSame(TreeKey.create("a", "b"), TreeKey.create("a", "b"));
		assertEquals(TreeKey.create("a", "b"), new TreeKey<>("a", "b"));
		assertFalse(TreeKey.create("a", "b").isFragment());
		assertTrue(TreeKey.fragment("a").isFragment());
		assertNotEquals(TreeKey.create("a", "b"), TreeKey.create("b", "a"));
		// A null key array becomes a one-level path holding null, for both create and fragment.
		assertArrayEquals(new Object[]{null}, TreeKey.create((Object[]) null).getKeys());
		assertArrayEquals(new Object[]{null}, TreeKey.fragment((Object[]) null).getKeys());
		// Assigning to String[] casts at run time, so this checks the array's real type is
		// String[].
		String[] typed = TreeKey.create("a", "b").getKeys();
		assertArrayEquals(new String[]{"a", "b"}, typed);
		// "Aa" and "BB" have the same hash code
		TreeKey.create("Aa");
		// Shared instances must be matched by keys and not only by hash: asking for BB must not
		// return the Aa key.
		assertArrayEquals(new Object[]{"BB"}, TreeKey.create("BB").getKeys());
		TreeKey.fragment("Aa");
		assertArrayEquals(new Object[]{"BB"}, TreeKey.fragment("BB").getKeys());

		// Both roots are hidden; concat merges other's a, b branch into base's existing a node, so
		// a, b exists but no deeper b is added.
		AdvancedTreeKey<Object> base = new AdvancedTreeKey<>("root");
		base.setVisible(false);
		AdvancedTreeKey<Object> other = new AdvancedTreeKey<>("root");
		other.setVisible(false);
		other.instanceChildKey("a", "b");
		base.instanceChildKey("a");
		base.concat(other);
		assertTrue(base.contains("a", "b"));
		assertFalse(base.contains("a", "b", "b"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void treeKeyNeedsAKey() {
		new TreeKey<Object>(new Object[0]);
	}

	/**
	 * add and set take the path followed by the value as last argument; an inner node such as a,
	 * with no value of its own, is not a key.
	 */
	@Test
	public void treeMapStoresValuesByPath() {
		TreeCollectionObjectSp tree = new TreeCollectionObjectSp();
		tree.add("a", "b", 1);
		tree.set("a", "c", "2");
		tree.add("d", 4);
		assertEquals(1, tree.value("a", "b"));
		assertEquals("2", tree.strValue("a", "c"));
		assertEquals(2, tree.intValue("a", "c"));
		assertNull(tree.value("a", "x"));
		assertTrue(tree.containsKey("a", "b"));
		assertFalse(tree.containsKey("a"));
		assertEquals(new HashSet<>(Arrays.asList("a", "d")), new HashSet<>(Arrays.asList(tree.childNodes())));
		// size() counts every stored value, three here, while size(false) gives 1.
		assertEquals(3, tree.size());
		assertEquals(1, tree.size(false));

		int count = 0;
		// iterator(true) visits every stored value and reports its full TreeKey as key.
		COIterator itr = tree.iterator(true);
		while (itr.hasNext()) {
			itr.next();
			assertTrue(itr.key() instanceof TreeKey);
			count++;
		}
		assertEquals(3, count);
		assertTrue(tree.entryIterator(false).hasNext());
		// getContent is the node-to-value map holding all three values.
		assertEquals(3, ((Map) tree.getContent()).size());

		assertEquals(1, tree.removeKey("a", "b"));
		assertFalse(tree.containsKey("a", "b"));
		assertTrue(tree.containsKey("a", "c"));
		// cascadeRemoveKey removes a's whole branch, so a, c goes too and only d remains.
		tree.cascadeRemoveKey("a");
		assertFalse(tree.containsKey("a", "c"));
		assertEquals(1, tree.size());

		tree.add("p", 1);
		tree.add("p", "q", 2);
		// value() with no path returns the content map itself: removing the p=1 entry from its
		// entry set removes p from the tree while p, q survives.
		Map<?, ?> content = (Map<?, ?>) tree.value();
		assertTrue(content.entrySet().remove(new AbstractMap.SimpleEntry<>(TreeKey.create("p"), 1)));
		assertFalse(tree.containsKey("p"));
		assertEquals(2, tree.value("p", "q"));
	}

	/**
	 * A single TreeKey argument is taken as a full path, matching the plain key form.
	 */
	@Test
	public void treeKeyLookupAndRemoval() {
		TreeCollectionObjectSp tree = new TreeCollectionObjectSp();
		tree.add("a", "b", 1);
		assertTrue(tree.containsKey(TreeKey.create("a", "b")));
		assertFalse(tree.containsKey(TreeKey.create("a")));
		assertEquals(1, tree.value(new Object[]{TreeKey.create("a", "b")}));
		assertEquals(1, tree.removeKey(TreeKey.create("a", "b")));
		assertFalse(tree.containsKey("a", "b"));
	}

	/**
	 * A single argument is a value with no path, so add rejects it.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void addNeedsAPathAndAValue() {
		new TreeCollectionObjectSp().add("only");
	}

	/**
	 * Views resolve paths relative to their offset, write into the parent tree, and nest: sub sits
	 * at a, nested at a, b.
	 */
	@Test
	public void subTreeViewsShareTheTree() {
		TreeCollectionObjectSp tree = new TreeCollectionObjectSp();
		tree.add("a", "b", "c", 1);
		TreeCollectionObjectSp sub = tree.subTreeCollectionObject("a");
		assertEquals(1, sub.value("b", "c"));
		assertTrue(sub.containsKey("b", "c"));
		assertArrayEquals(new Object[]{"b"}, sub.childNodes());

		sub.set("x", 2);
		assertEquals(2, tree.value("a", "x"));
		tree.add("a", "b", "d", 3);
		TreeCollectionObjectSp nested = sub.subTreeCollectionObject("b");
		assertEquals(3, nested.value("d"));
		// A fragment TreeKey resolves under the view's offset, here a, b, d.
		assertEquals(3, nested.value(TreeKey.fragment("d")));
		nested.add("e", 5);
		assertEquals(5, tree.value("a", "b", "e"));
		// nested counts the values under a, b: c, d and e.
		assertEquals(3, nested.size());
		// sub resolves a, x under a, giving a, a, x, which holds nothing.
		assertNull(sub.value("a", "x"));
	}
}
