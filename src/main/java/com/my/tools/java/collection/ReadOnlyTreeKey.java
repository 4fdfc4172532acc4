package com.my.tools.java.collection;

/**
 * <p>
 * Since this is a read-only object, the internal implementation estimates the relatively lazy.
 * So you do not need to re-instantiate more n times. Many of the calls treekey.
 * </p>
 */
class ReadOnlyTreeKey<K> extends TreeKey<K>{
    /**
     * Keep this id stable so serialized keys stay readable.
     */
    private static final long serialVersionUID = -3990129246190569808L;

    AdvancedTreeKey<K> treeKey = null;

    /**
     * Every query is delegated to the given key, so it reflects later changes to it.
     */
    ReadOnlyTreeKey(AdvancedTreeKey<K> treeKey){
        this.treeKey = treeKey;
    }

    @Override
    public K currentKey() {
        return treeKey.currentKey();
    }

    /**
     * Get all the key.
     * The majority of the user can be quietly ignored.
     */
    @Override
    public K[] getKeys() {
        return treeKey.getKeys();
    }

    /**
     * In addition to the Root region is limited to each level can not exceed the range of the following values or arrays.
     * External facing the user status of the node.<br>
     * @Important!!
     * This method does not guarantee the value range, if you call directly is likely to null pointer.
     */
    @Override
    public K[] getKeys(boolean bOnlyChild) {
        return treeKey.getKeys(bOnlyChild);
    }

    @Override
    public int getLevel() {
        return treeKey.getLevel();
    }

    @Override
    public TreeKey getRootTreeKey() {
        // The root and parent keys are also returned through asTreeKey rather than as the mutable
        // key.
        if(treeKey.getRootTreeKey() != null)
            return treeKey.getRootTreeKey().asTreeKey();
        return null;
    }

    /**
     * Hash and equality come from the delegate, so this view matches the key it wraps in
     * hash-based collections.
     */
    public int hashCode(){
        return treeKey.hashCode();
    }

    /**
     * Compares the argument with the delegate, not with this view.
     */
    public boolean equals(Object o){
        return treeKey.equals(o);
    }

    @Override
    protected TreeKey<K> instanceChildKey(K ... keys) {
        // Child keys cannot be created through this view.
        throw new UnsupportedOperationException();
    }

    public String toString(){
        return treeKey.toString();
    }

    @Override
    public K value() {
        return treeKey.value();
    }

    @Override
    public K[] values() {
        return treeKey.values();
    }

    @Override
    public boolean isFragment() {
        return treeKey.isFragment();
    }

    @Override
    public TreeKey<K> parentTreeKey() {
        if(treeKey.parentTreeKey() != null)
            return treeKey.parentTreeKey().asTreeKey();
        return null;
    }
}
