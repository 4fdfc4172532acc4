/*
 * A child view of a root CollectionObject, holding the key it sits under, its own content, and
 * read-only and quiet flags. Writes that are not read-only first check an error flag and bump
 * modCount. Adds and set then shape this node's content as a list or map and call the parent's
 * cascadeInit so the structure exists up the chain. The change itself is finally applied through
 * the root. newCopy, toArray and the shape tests all answer from the root, while list() and map()
 * return this node's own content when it already has that type.
 */
package com.my.tools.java.collection;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * If the operation part of the data is read-only, then the collection all the read operations
 * will be redirected to the root CollectionObject, will be considerably reduced because of the "Return to copy"
 * the issue has caused unnecessary overhead.
 * </p>
 */
class LazyCollectionCO extends AbstractLazyCollectionObject{
    private static final long serialVersionUID = -6474623325443029306L;

    /**
     * Message carried by the UnsupportedOperationException thrown when isErrorOper is set.
     */
    private String errorMessage = null;

    /**
     * When true, every write that is not read-only (both adds, set, removeKey, clear) throws
     * instead of changing anything.
     */
    private boolean isErrorOper = false;

    /**
     * key becomes currentKey, the key this node is reached by. The shorter constructor leaves it
     * null.
     */
    public LazyCollectionCO(Object key, CollectionObject collection, Object content, boolean bReadOnly, boolean bQuiet){
        this.setRootContent(collection);
        this.setContentValue(content);
        this.currentKey = key;
        this.bReadOnly = bReadOnly;
        this.setQuietMode(bQuiet);
    }

    public LazyCollectionCO(CollectionObject collection, Object contentValue, boolean bReadOnly, boolean bQuiet){
        this(null, collection, contentValue, bReadOnly, bQuiet);
    }

    protected void setErrorMessage(String errMessage){
        this.errorMessage = errMessage;
    }

    protected String getErrorMessage(){
        return this.errorMessage;
    }


    protected void setIsErrorOper(boolean bIsErrOp){
        this.isErrorOper = bIsErrOp;
    }

    protected boolean isErrorOper(){
        return this.isErrorOper;
    }

    /**
     * The order matters. Read-only nodes defer to the superclass, map-shaped data rejects a
     * positional add, and only then is the error flag checked. isMap() here reports the root's
     * shape, not this node's. initAsList must run before cascadeInit so the parent receives list
     * content. The value is finally added through the root, not to this node's content directly.
     */
    protected boolean i_add(Object value) {
        if(bReadOnly)
            return super.i_add(value);
        if(isMap())
            throw new UnsupportedOperationException("map can not use add(value)");
        if(isErrorOper())
            throw new UnsupportedOperationException(this.getErrorMessage());
        this.modCount++;
        this.initAsList();
        this.parent().cascadeInit(this, this.getCurrentKey(), this.getContent());
        return this.getRootContent().add(value);
    }

    /**
     * Keyed add has no map-shape check and shapes this node as a map before cascading upward.
     */
    protected boolean i_add(Object key, Object value){
        if(bReadOnly)
            return super.i_add(key, value);
        if(isErrorOper())
            throw new UnsupportedOperationException(this.getErrorMessage());
        this.modCount++;
        this.initAsMap();
        this.parent().cascadeInit(this, this.getCurrentKey(), this.getContent());
        return this.getRootContent().add(key, value);
    }

    /**
     * The existing child for key has its parent link cleared before the root overwrites the entry.
     * This keeps that child from cascading into this node afterwards. The cast requires get(key)
     * to return a LazyCollectionCO; any other type throws ClassCastException.
     */
    protected Object i_set(Object key, Object value){
        if(bReadOnly)
            return super.i_set(key, value);
        if(isErrorOper())
            throw new UnsupportedOperationException(this.getErrorMessage());
        this.modCount++;
        this.initAsMap();
        this.parent().cascadeInit(this, this.getCurrentKey(), this.getContent());
        LazyCollectionObject lco = this.get(key);
        ((LazyCollectionCO)lco).setParent(null);
        return this.getRootContent().set(key, value);
    }

    /**
     * Detaches the child the same way as i_set but does no list or map initialisation, since
     * removal creates no structure.
     */
    public Object i_removeKey(Object key){
        if(bReadOnly)
            return super.i_removeKey(key);
        if(isErrorOper())
            throw new UnsupportedOperationException(this.getErrorMessage());
        this.modCount++;
        LazyCollectionObject lco = this.get(key);
        ((LazyCollectionCO)lco).setParent(null);
        return this.getRootContent().removeKey(key);
    }

    /**
     * The copy comes from the root's newCopy, so it covers the root's content rather than only
     * this node's part.
     */
    @Override
    public CollectionObject newCopy(){
        return this.getRootContent().newCopy();
    }

    @Override
    protected Iterator<Map.Entry> getEntryIterator(){
        return new EntryIterator();
    }

    @Override
    public Object[] toArray(){
        return this.getRootContent().toArray();
    }

    @Override
    public Object[] toArray(Object[] a){
        return this.getRootContent().toArray(a);
    }

    /**
     * Unlike the add and set paths, read-only throws here instead of deferring to the superclass,
     * and the clear is applied to the root.
     */
    @Override
    public void clear(){
        if(bReadOnly)
            throw new UnsupportedOperationException();
        if(isErrorOper())
            throw new UnsupportedOperationException(this.getErrorMessage());
        this.modCount++;
        this.getRootContent().clear();
    }

    /**
     * Read-only nodes get an unmodifiable view of the root's list. A writable node whose own
     * content is already a List returns that list itself, so changes write through. Otherwise the
     * root's list is returned.
     */
    @Override
    public <T> List<T> list(){
        if (bReadOnly)
            return Collections.unmodifiableList(this.getRootContent().list());
        if (List.class.isInstance(this.getContent()))
            return (List<T>)this.getContent();
        return this.getRootContent().list();
    }

    /**
     * Mirrors list(): an unmodifiable root map when read-only, this node's own Map when it has
     * one, else the root's map.
     */
    @Override
    public <K, V> Map<K, V> map(){
        if (bReadOnly)
            return Collections.unmodifiableMap(this.getRootContent().<K, V>map());
        if (Map.class.isInstance(this.getContent()))
            return (Map<K, V>)this.getContent();
        return this.getRootContent().<K, V>map();
    }

    /**
     * Shape tests report the root's shape and return false when no root is set.
     */
    @Override
    public boolean isArray() {
        if(this.getRootContent() == null)
            return false;
        return this.getRootContent().isArray();
    }


    @Override
    public boolean isSet() {
        if(this.getRootContent() == null)
            return false;
        return this.getRootContent().isSet();
    }

    @Override
    public boolean isMap() {
        if(this.getRootContent() == null)
            return false;
        return this.getRootContent().isMap();
    }
}
