package com.my.tools.java.collection;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * calss implements the flowing algorithm:<br>
 * <ul>
 * <li>cross-valued<br>
 * example:list(1, map("a", "b"), 2), map("a",set(5,2),"b","d"), list(1,2,list(3,list(8,9))
 * <li>defaultValue or default, default current key default value.<br>
 * example:if defaultKey = null(default) then keySet() = null, on the contrary if defaultValue = null(default), then
 * defaultValue == defaultKey.
 * <li>current key<br>
 * This value will be determined when performing an operation<br>
 * it applied to the manipulation of the list, if not pre-set increment control<br>
 * set will be cleared, the rest of the collection internal calls will not will it be empty<br>
 * example:call set(defaultKey, defaultValue)
 * <li> add modify model.<br>
 * In the actual data source and control of two-layer processing, only The first set to add, set simultaneously add
 * and set only by add, add not by / set(add), with this is also a use of the data Characteristics of the operation.
 * </ul>
 */
public interface CollectionObject {
    // ==================================================================
    // config
    // ==================================================================
    void setDefaultValue(Object defaultValue);

    /**
     * Returned by lookups when no value exists; callers should not assume it is non-null.
     */
    Object getDefaultValue();

    /**
     * Sets the key used by operations that take no explicit key, such as value() and get() without
     * arguments.
     */
    void setCurrentKey(Object key);

    Object getCurrentKey();

    // ==================================================================
    // convenience
    // ==================================================================
    /**
     * Create a copy of the quick object. But the ultimate object's properties and contents together copy to.
     *
     * @return
     */
    CollectionObject newCopy();

    /**
     * Get the sub-content from Layer only Map.get(key) of the method, the default method get (current key);
     * return CollectionObject
     *
     * @param key
     * @return
     */
    CollectionObject get(Object key);

    /**
     * get value
     *
     * @return
     */
    Object value();

    /**
     * get value as string
     *
     * @return
     */
    String strValue();

    /**
     * get value as int
     *
     * @return
     */
    int intValue();

    /**
     * get value as double
     *
     * @return
     */
    double dblValue();

    /**
     * get object
     *
     * @return
     */
    <E> E objValue();

    /**
     * get value
     *
     * @return
     * @see #value()
     */
    Object value(Object key);

    /**
     * get value
     *
     * @return
     * @see #strValue()
     */
    String strValue(Object key);

    /**
     * get value
     *
     * @return
     * @see #intValue()
     */
    int intValue(Object key);

    /**
     * get value
     *
     * @return
     * @see #dblValue()
     */
    double dblValue(Object key);

    /**
     * get value
     *
     * @return
     */
    <E> E objValue(Object key);


    /**
     * <p>
     * expand key range.
     * Object or a calss instance, whether cross-object range of the area down to maintain.
     * Suggestions for the following exception.
     * </p>
     *
     * @return
     */
    Object key();

    // ==================================================================
    // collection
    // ==================================================================

    /**
     * @throws ClassCastException            if this set can't clean up.
     * @throws UnsupportedOperationException if the specified object's is content that does not support the operation
     */
    void clear();

    /**
     * Adds to list or set content; map content cannot accept a value without a key.
     */
    boolean add(Object value);

    /**
     * Keyed insert for map content; the content may be converted to a map first.
     */
    boolean add(Object key, Object value);

    /**
     * If you changed the contents of set is true.
     *
     * @param values
     * @return
     */
    boolean addAll(Object values);

    /**
     * Accepts a plain java.util.Collection, while the Object overload also accepts other
     * collection-like values.
     */
    boolean addAll(Collection values);

    /**
     * Returns the previous value stored under the key.
     */
    Object set(Object key, Object value);

    boolean remove(Object value);

    /**
     * Replaces the whole content with the given value.
     */
    Object setAll(Object value);

    /**
     * Removes by value; use removeKey to remove by key or index.
     */
    boolean removeValue(Object value);

    Object removeKey(Object key);

    boolean removeAll(Object values);

    boolean removeAll(Collection values);

    /**
     * Removes every key held in the given collection-like value.
     */
    boolean removeKeyAll(Object keys);

    boolean contains(Object value);

    boolean containsKey(Object key);

    boolean containsAll(Object values);

    boolean containsAll(Collection values);

    boolean retainAll(Object values);

    boolean retainAll(Collection values);

    Object[] toArray();

    <T> T[] toArray(T[] array);

    // ==================================================================
    // iterator
    // ==================================================================
    /**
     * Only as a result of the list or set of iterator.
     * if this object not implements the ListIterator(java.util.ListIterator),collection will be converted to a list.
     * if this object not implements the ListIterator(java.util.Map) not implements the ListIterator(java.util.Set),
     * collection will be clear and convert to a list.
     *
     * @return
     */
    COIterator iterator();

    /**
     * Only as a result of the Map or list of iterator.
     * if this object not implements the ListIterator(java.util.Map),collection will be converted to a map.
     * if this object not implements the ListIterator(java.util.Map) not implements the ListIterator(java.util.List),
     * collection will be clear and convert to a map.
     *
     * @return
     */
    Iterator<Map.Entry> entryIterator();

    // ==================================================================
    // other
    // ==================================================================

    boolean isEmpty();

    /**
     * Counts elements of the top level only, not of nested collections.
     */
    int size();

    /**
     * Returns the wrapped raw content, which may be a list, map, set or array.
     */
    Object getContent();

    /**
     * make duplicate empty contents as map and return， if Collection cannot use this method.
     *
     * @param <K>
     * @param <V>
     * @return
     */
    <K, V> Map<K, V> map();

    /**
     * make duplicate empty contents as list and return， if Collection cannot use this method.
     *
     * @param <T>
     * @return
     */
    <T> List<T> list();

    /**
     * make duplicate empty contents as set and return
     *
     * @param <T>
     * @return
     */
    <T> Set<T> set();

    /**
     * Get the iterator every time old own content generation of the new.
     *
     * @return
     */
    Iterator collectionIterator();

    /**
     * duplicate empty contents as Collection, if Collection cannot use this method.
     *
     * @param <T>
     * @return
     */
    <T> Collection<T> collection();

    /**
     * KeySet iteration.
     *
     * @return
     */
    Set keySet();

    /**
     * if map or set semantics, if return false
     *
     * @return
     */
    boolean isList();

    /**
     * The isList, isMap, isSet and isArray tests report the shape of the current content.
     */
    boolean isMap();

    boolean isSet();

    boolean isArray();

    /**
     * Returns an array-specific view of this object.
     */
    ArrayCollectionObject handleAsArray();

    /**
     * Quiet mode is passed to child objects on creation, as the factory and the lazy constructors
     * show.
     */
    void setQuietMode(boolean bQuietMode);

    boolean isQuietMode();
}
