/*
 * Extends CollectionObject with a parent link, a leaf test, cascaded initialisation and child
 * lookup by list index or map key.
 */
package com.my.tools.java.collection;

public interface LazyCollectionObject extends CollectionObject {
    boolean isLeaf();

    LazyCollectionObject parent();

    void cascadeInit(LazyCollectionObject sender, Object key, Object content);

    LazyCollectionObject getAsList(int index);

    LazyCollectionObject getAsMap(Object key);

    LazyCollectionObject get(Object key);
}
