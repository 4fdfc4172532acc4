/*
 * Callback interface with one method that receives an AdvancedTreeKey to act on.
 */
package com.my.tools.java.collection;

public interface TreeKeyChangeListener<K> {
	void onChange(AdvancedTreeKey<K> advancedTreeKey);
}
