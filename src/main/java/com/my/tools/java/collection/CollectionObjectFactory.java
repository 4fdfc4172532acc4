/*
 * Declares wrapping any object as a CollectionObject with read-only and quiet flags.
 */
package com.my.tools.java.collection;

public interface CollectionObjectFactory {
    CollectionObject wrap(Object object, boolean bReadOnly, boolean bQuiet);
}
