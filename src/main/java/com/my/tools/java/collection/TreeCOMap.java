package com.my.tools.java.collection;

import java.util.HashMap;

/**
 * Node-to-value store of TreeCollectionObjectSp, keyed by the tree's AdvancedTreeKey nodes.
 */
class TreeCOMap<K, V> extends HashMap<K, V> {
	/**
	 * HashMap is Serializable; the fixed version id keeps stored forms readable.
	 */
	private static final long serialVersionUID = 1L;
}
