/*
 * Combines COIterator with ListIterator, adding backward traversal that yields CollectionObject
 * elements.
 */
package com.my.tools.java.collection;

import java.util.ListIterator;

public interface COListIterator extends COIterator, ListIterator {
    CollectionObject previousCO();
}
