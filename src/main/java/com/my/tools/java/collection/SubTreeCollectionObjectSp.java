/*
 * Constructed from a parent view by taking over its root node, content map, read-only flag,
 * self-iteration flag and quiet mode, then joining the parent's offset with the new keys, so a
 * view made from another view holds the full path from the root.
 */
package com.my.tools.java.collection;

/**
 * 子树集合对象：父树中offsetKeys + keys路径下的视图，与父树共享节点树和内容，
 * 路径和TreeKey片段均相对于偏移节点解析。
 */
class SubTreeCollectionObjectSp extends TreeCollectionObjectSp {

    private static final long serialVersionUID = 1L;

    public SubTreeCollectionObjectSp(TreeCollectionObjectSp parent, Object[] offsetKeys, Object[] keys) {
        super(null, parent.bReadOnly);
        this.rootNode = parent.rootNode;
        this.content = parent.content;
        // The offset is the concatenation of both arrays, so offset {a} with keys {b} becomes {a,
        // b}, the path that nested views in the tests resolve under.
        this.offsetKeys = new Object[offsetKeys.length + keys.length];
        System.arraycopy(offsetKeys, 0, this.offsetKeys, 0, offsetKeys.length);
        System.arraycopy(keys, 0, this.offsetKeys, offsetKeys.length, keys.length);
        this.bIterateSelf = parent.bIterateSelf;
        this.setQuietMode(parent.isQuietMode());
    }

    /**
     * 普通路径在偏移节点下解析，单个TreeKey参数按TreeKey处理
     */
    public Object prepareKey(Object... keys) {
        if (keys != null && keys.length == 1 && TreeKey.class.isInstance(keys[0])) {
            return super.prepareKey(keys);
        }
        // Resolves in two steps: first from the root down to the offset node, then the given keys
        // beneath that node.
        return rootNode.instanceChildKey(offsetKeys).instanceChildKey(keys);
    }

    /**
     * TreeKey片段在偏移节点下解析，完整的TreeKey从根节点解析
     */
    public Object prepareKey(TreeKey key) {
        if (key != null && key.isFragment()) {
            return rootNode.instanceChildKey(offsetKeys).instanceChildKey(key.getKeys());
        }
        return super.prepareKey(key);
    }
}
