/*
 * Declares an iterator that also yields a key and CollectionObject elements.
 */
package com.my.tools.java.collection;

import java.util.Iterator;

public interface COIterator extends Iterator {
    Object key();
    CollectionObject nextCO();
}
