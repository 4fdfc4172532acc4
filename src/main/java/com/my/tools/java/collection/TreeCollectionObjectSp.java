/*
 * Stores values on the nodes of a path-keyed tree under rootNode, keeping each value both on its
 * node and in the content map keyed by that node. The i_add, i_set and i_removeKey hooks turn a
 * key into a node through prepareKey and write through contentProxy, whose put and remove update
 * the node value and the content entry together. Reads, counts and iteration start at the node
 * reached by following offsetKeys from rootNode, and they skip nodes whose value is null. Removal
 * either clears one node and detaches it only when nothing below it holds a value, or cascades
 * over a whole subtree. Within this class only cascadeRemoveKey increments modCount, which the
 * COIterator from iterator(boolean) checks.
 */
package com.my.tools.java.collection;

import com.my.tools.java.util.CommonUtils;
import com.my.tools.java.util.ConvertUtils;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * 节点树组成的树形映射表，映射关系不具备个性化特点的Tree集合对象。
 * <code>TreeCollectionObjectSp</code>采用节节寻找方式寻找节点。
 */
public class TreeCollectionObjectSp extends AbstractCollectionObject {

    private static final long serialVersionUID = 6817345321287016219L;

    /**
     * 树形映射表的入口索引，相当于节点树中的根节点
     */
    protected AdvancedTreeKey<Object> rootNode = new AdvancedTreeKey<>("root");

    /**
     * 入口偏移地址，默认值为一个空数组
     */
    protected Object[] offsetKeys = new Object[0];

    /**
     * 树形结构的实际内容，以节点为键存储节点值
     */
    protected Map<AdvancedTreeKey<Object>, Object> content = new TreeCOMap<>();

    /**
     * content的代理，对于外部的操作，均通过代理对象实现
     */
    protected Map<TreeKey, Object> contentProxy = new CheckedMap();

    /**
     * 是否遍历自身的标记，默认为false
     */
    protected boolean bIterateSelf = false;

    /**
     * 高级的关联节点MAP，映射关系为<键值, 节点值>，提供和TreeMap一致的函数和功能，对外采用普通TreeCollectionObject的样式
     */
    class CheckedMap extends AbstractMap<TreeKey, Object> implements Serializable {

        private static final long serialVersionUID = 1129874457356849372L;

        /**
         * @see Map#entrySet()
         */
        public Set<Map.Entry<TreeKey, Object>> entrySet() {
            return new CheckedEntrySet();
        }

        /**
         * @see Map#clear() <br/>
         * 先删除实际的值对象，再删除TreeKey节点
         */
        public void clear() {
            // The base is the node reached by following offsetKeys from rootNode; the walk covers
            // its descendants at every depth and includes the base itself only when bIterateSelf
            // is set.
            AdvancedTreeKey<Object> baseNode = rootNode.instanceChildKey(offsetKeys);
            boolean bIterateSelf = TreeCollectionObjectSp.this.bIterateSelf;
            Map<AdvancedTreeKey<Object>, Object> rootContent = content;
            // First pass: for each node that holds a value, drop its content entry and clear its
            // value while the node is still attached to the tree.
            Iterator<AdvancedTreeKey<Object>> keyItr = baseNode.iterator(true, bIterateSelf);
            AdvancedTreeKey<Object> nextTK = null;
            while (keyItr.hasNext()) {
                nextTK = keyItr.next();
                if (!nextTK.isNull()) {
                    rootContent.remove(nextTK);
                    nextTK.clearValue();
                }
            }

            // 仅仅删除TreeKey节点，而实际对象保持不变
            keyItr = baseNode.iterator(true, bIterateSelf);
            // Second pass with a fresh iterator detaches every visited node through the iterator's
            // remove, whether or not it held a value.
            while (keyItr.hasNext()) {
                keyItr.next();
                keyItr.remove();
            }
        }

        /**
         * @see Map#containsKey(Object)
         */
        @Override
        public boolean containsKey(Object key) {
            // Keys that are not TreeKey instances are never in this map, so a plain path object
            // reports false here.
            if (!(key instanceof TreeKey)) return false;
            TreeKey tk = (TreeKey) key;
            // A non-fragment key carries a full path and belongs to this view only if the offset
            // node's path is a prefix of it; with offset path [a], the key [a, b] passes, while
            // [c, b] is rejected.
            if (tk != null && !tk.isFragment()) {
                AdvancedTreeKey<Object> subRootKey = rootNode.instanceChildKey(offsetKeys);
                Object[] rootKeys = subRootKey.getKeys();
                Object[] keys = tk.getKeys();

                // A key path shorter than the offset path cannot lie under the offset node, and
                // this check also keeps keys[i] in the loop below within range.
                if (rootKeys.length > keys.length) {
                    return false;
                }

                boolean bEqualed = true;
                int ilen = rootKeys.length;
                for (int i = 0; i < ilen; i++) {
                    if (!CommonUtils.equals(rootKeys[i], keys[i])) {
                        bEqualed = false;
                        break;
                    }
                }
                if (!bEqualed) {
                    return false;
                }
            }

            // Fragment keys are paths relative to the offset node; full keys are looked up from
            // rootNode with their whole path.
            if (tk != null) {
                if (tk.isFragment()) {
                    AdvancedTreeKey<Object> baseNode = rootNode.instanceChildKey(offsetKeys);
                    return baseNode.contains(tk.getKeys());
                } else {
                    return rootNode.contains(tk.getKeys());
                }
            } else {
                return false;
            }

        }

        /**
         * @see Map#get(Object)
         * 由于本方法是与键值直接关联的，必须实现，上层函数无法类推
         */
        public Object get(Object key) {
            // The containsKey guard makes absent or out-of-view keys return null before prepareKey
            // resolves a node for them.
            if (!containsKey(key)) return null;

            Map<AdvancedTreeKey<Object>, Object> rootContent = content;
            // prepareKey resolves the tree's node for the key's path, and that node, not the
            // caller's key object, is used for the content lookup.
            AdvancedTreeKey atk = (AdvancedTreeKey) prepareKey(key);
            return rootContent.get(atk);
        }

        /**
         * @see Map#size()
         */
        public int size() {
            // Counts only nodes whose value is non-null at every depth under the offset node; each
            // call walks the whole subtree.
            AdvancedTreeKey<Object> baseNode = rootNode.instanceChildKey(offsetKeys);
            boolean bIterateSelf = TreeCollectionObjectSp.this.bIterateSelf;
            Iterator<AdvancedTreeKey<Object>> keyItr = baseNode.iterator(true, bIterateSelf);
            AdvancedTreeKey<Object> nextTK = null;

            int nCount = 0;
            while (keyItr.hasNext()) {
                nextTK = keyItr.next();
                if (!nextTK.isNull()) {
                    ++nCount;
                }
            }

            return nCount;
        }

        /**
         * @see Map#isEmpty()
         */
        public boolean isEmpty() {
            // Goes through size(), so the whole subtree is walked rather than stopping at the
            // first valued node.
            if (size() == 0) {
                return true;
            }
            return false;
        }

        /**
         * @see Map#remove(Object)
         */
        public Object remove(Object key) {
            // Same guard as get: a key outside the view or without a value returns null and
            // changes nothing.
            if (!containsKey(key)) return null;

            Map<AdvancedTreeKey<Object>, Object> rootContent = content;
            AdvancedTreeKey atk = (AdvancedTreeKey) prepareKey(key);

            // The node value is cleared and the content entry dropped, but the node stays
            // attached; detaching is done by i_removeKey and cascadeRemoveKey.
            atk.clearValue();
            return rootContent.remove(atk);
        }

        /**
         * @see Map#put(Object, Object)
         */
        public Object put(TreeKey key, Object value) {
            // Unlike get and remove there is no containsKey check, so put may target any path,
            // including one outside the offset view; the node is resolved from rootNode.
            Map<AdvancedTreeKey<Object>, Object> rootContent = content;
            AdvancedTreeKey atk = (AdvancedTreeKey) prepareKey(key);

            // Node value and content entry are written together so both hold the same value; the
            // result is the previous content value, or null.
            atk.setValue(value);
            return rootContent.put(atk, value);
        }
    }

    /**
     * 树形结构关联映射表的默认构造函数<br/>
     * 本构造函数默认为非只读实例
     */
    public TreeCollectionObjectSp() {
        // A null collection leaves the tree empty and writable.
        this(null, false);
    }

    /**
     * 树形结构的映射关系构造函数<br/>
     *
     * @param collection 树形结构数据
     * @param bReadOnly  是否只读
     */
    public TreeCollectionObjectSp(Object collection, boolean bReadOnly) {
        // bReadOnly is assigned before the entries are copied in, so the set calls below already
        // run under the final read-only setting.
        this.bReadOnly = bReadOnly;

        rootNode.setVisible(false);
        if (collection != null) {
            // The input is wrapped as a CollectionObject and each of its entries is copied in with
            // set(key, value).
            CollectionObject co = CollectionUtils.wrap(collection);
            COIterator itr = co.iterator();
            CollectionObject next = null;

            while (itr.hasNext()) {
                next = itr.nextCO();
                set(next.key(), next.value());
            }
        }
    }

    /**
     * 树形结构的映射关系构造函数(默认位可读写状态实例)<br/>
     *
     * @param collection 树形结构数据
     */
    public TreeCollectionObjectSp(Object collection) {
        this(collection, false);
    }

    /**
     * 高级的关联节点SET，映射关系为<键值, 节点值>，通过遍历节点树实现Set接口. <br/>
     * 提供和TreeMap一致的函数和功能，对外采用普通TreeCollectionObject的样式
     */
    class CheckedEntrySet extends AbstractSet<Map.Entry<TreeKey, Object>> implements Serializable {

        private static final long serialVersionUID = -1520657762504551570L;

        /**
         * @see Set#iterator()
         */
        public Iterator<Map.Entry<TreeKey, Object>> iterator() {
            // The iterator is recursive from the offset node, so entries come from valued nodes at
            // every depth below it.
            return new EntryIterator(true, bIterateSelf);
        }

        /**
         * @see Set#size()
         */
        public int size() {
            // Same count as the proxy map's size: valued nodes at every depth under the offset
            // node.
            AdvancedTreeKey<Object> baseNode = rootNode.instanceChildKey(offsetKeys);
            boolean bIterateSelf = TreeCollectionObjectSp.this.bIterateSelf;
            Iterator<AdvancedTreeKey<Object>> keyItr = baseNode.iterator(true, bIterateSelf);
            AdvancedTreeKey<Object> nextTK = null;

            int nCount = 0;
            while (keyItr.hasNext()) {
                nextTK = keyItr.next();
                if (!nextTK.isNull()) {
                    ++nCount;
                }
            }

            return nCount;
        }

        /**
         * @see Set#remove(Object)
         */
        public boolean remove(Object o) {
            // An entry is resolved relative to the offset node. It is removed only when the node
            // exists and holds a value, the same way as removeKey: descendants that hold values
            // stay, and the node is detached only when none do.
            if (!(o instanceof Map.Entry)) return false;
            AdvancedTreeKey<Object> baseNode = rootNode.instanceChildKey(offsetKeys);
            Map.Entry<TreeKey, Object> entry = (Map.Entry<TreeKey, Object>) o;
            // Only the entry's key path is used; the entry's value is not compared with the stored
            // one.
            TreeKey tk = entry.getKey();
            Object[] keys = tk.getKeys();
            AdvancedTreeKey<Object> atk = null;
            // The key path is taken relative to the offset node here, even when the key is not a
            // fragment.
            if (baseNode.contains(keys)) {
                atk = baseNode.instanceChildKey(keys);
                if (!atk.isNull()) {
                    // i_removeKey defers to the superclass in read-only mode and otherwise decides
                    // whether the node is detached.
                    i_removeKey(atk);
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * 根据节点路径获取根节点下的对应节点
     *
     * @param keys 节点路径，单个TreeKey参数时按TreeKey处理
     * @return 对应的节点
     */
    public Object prepareKey(Object... keys) {
        // A null varargs array is treated as a path of one null key.
        if (keys == null) keys = new Object[1];

        // A single TreeKey argument stands for its whole path: if tk's keys are [a, b],
        // prepareKey(tk) resolves a/b, while prepareKey("a") resolves a.
        if (keys.length == 1 && TreeKey.class.isInstance(keys[0])) {
            return prepareKey((TreeKey) keys[0]);
        }

        // The path is resolved from rootNode, not from the offset node, so callers pass full
        // paths.
        return rootNode.instanceChildKey(keys);
    }

    /**
     * 根据TreeKey获取根节点下的对应节点
     *
     * @param key 节点键值
     * @return 对应的节点
     */
    public Object prepareKey(TreeKey key) {
        // A null TreeKey is rejected with IllegalArgumentException instead of being treated as a
        // null path segment.
        if (key != null) {
            return rootNode.instanceChildKey(key.getKeys());
        }
        throw new IllegalArgumentException();
    }

    /**
     * 返回只读的映射容器
     */
    public Object getContent() {
        // The wrapper reads through to the live proxy, so later changes show through it, while
        // writes through it throw UnsupportedOperationException.
        return Collections.unmodifiableMap(contentProxy);
    }

    /**
     * 返回内部的Entry迭代器，由于本类采用键值对方式存储子节点，关联到Map对象的EntryIterator
     */
    protected Iterator<Map.Entry> getEntryIterator() {
        // The cast goes through the raw Iterator type because EntryIterator yields
        // Map.Entry<TreeKey, Object> and callers expect raw Map.Entry.
        return (Iterator<Map.Entry>) (Iterator) new EntryIterator(true, bIterateSelf);
    }

    /**
     * 返回内部节点的Entry迭代器<br/>
     * 实现父类的同名函数
     *
     * @return 内部节点的Entry迭代器
     */
    public Iterator collectionIterator() {
        // Recursive from the offset node; whether the offset node itself is visited follows
        // bIterateSelf.
        return new EntryIterator(true, bIterateSelf);
    }

    /**
     * 返回内部节点的映射关系迭代器<br/>
     * 重载父类函数,通过CollectionIterator对MAP类型进行迭代
     */
    protected Iterator getIterator() {
        return collectionIterator();
    }

    /**
     * 返回子树节点的实际对象
     */
    protected Object getNestedObject(Object subTreeNode) {
        // Goes through the proxy, so a key outside the offset view or without a value yields null.
        return contentProxy.get(subTreeNode);
    }

    /**
     * 返回所有相关的容器，本类就是返回contentProxy
     */
    protected Object getValue() {
        return contentProxy;
    }

    /**
     * 直接由contentProxy判断是否为空
     */
    public boolean isEmpty() {
        // The proxy's isEmpty goes through its size(), so this walks the whole subtree under the
        // offset node.
        return contentProxy.isEmpty();
    }

    /**
     * 本类无法转换为数组类型，直接返回false
     */
    public boolean isArray() {
        return false;
    }

    /**
     * 本类就是采用MAP类型，直接返回false
     */
    public boolean isSet() {
        return false;
    }

    /**
     * 复制一个新集合的对象
     */
    public CollectionObject newCopy() {
        // The copy is rebuilt by passing the proxy to the constructor, which copies every valued
        // node below the offset node and keeps the read-only flag; the copy's offsetKeys stays the
        // default empty path.
        return new TreeCollectionObjectSp(contentProxy, bReadOnly);
    }

    /**
     * 数据长度
     */
    public int size() {
        // Counts valued nodes at every depth below the offset node.
        return size(true);
    }

    /**
     * 统计非空节点的数量
     *
     * @param bRecursive 是否递归子节点
     */
    public int size(boolean bRecursive) {
        // bRecursive is passed straight to the node iterator; nodes with a null value are skipped,
        // so nodes that only exist on the way to deeper paths are not counted.
        AdvancedTreeKey<Object> baseNode = rootNode.instanceChildKey(offsetKeys);
        boolean bIterateSelf = TreeCollectionObjectSp.this.bIterateSelf;
        Iterator<AdvancedTreeKey<Object>> keyItr = baseNode.iterator(bRecursive, bIterateSelf);
        AdvancedTreeKey<Object> nextTK = null;

        int nCount = 0;
        while (keyItr.hasNext()) {
            nextTK = keyItr.next();
            if (!nextTK.isNull()) {
                nCount++;
            }
        }

        return nCount;
    }

    /**
     * 增加对象 <br/>
     * 参数为任意长度的数组，其中，中间的会作为节点列表，决定了节点路径（必须是直接相连），而最后一个参数，会作为实际节点存储的值，没有快捷函数
     *
     * @param args 任意长度的参数，分为节点列表和实际值，由不同的函数实现
     */
    public void add(Object... args) {
        // Fewer than two arguments leave no room for both a path and a value: add("a", "b", 5)
        // stores 5 at path [a, b], while add(5) throws IllegalArgumentException.
        if (args == null || args.length < 2) throw new IllegalArgumentException();

        Object value = args[args.length - 1];
        Object[] keys = new Object[args.length - 1];
        // The path is copied out of args so that the trailing value is not part of it.
        System.arraycopy(args, 0, keys, 0, args.length - 1);
        // Resolved from rootNode before the hand-off; a lone TreeKey before the value stands for
        // its whole path.
        Object subTreeNode = prepareKey(keys);

        super.add(subTreeNode, value);
    }

    /**
     * 增加整个集合对象的数据
     *
     * @param collection CollectionObject类型，待添加数据的树形映射表
     * @return 是否有数据被添加
     */
    public boolean addAll(Object collection) {
        // Input that CollectionUtils does not accept as a collection leaves bModified false.
        boolean bModified = false;

        if (CollectionUtils.isCollectionable(collection)) {
            CollectionObject co = CollectionUtils.wrap(collection);

            COIterator itr = co.iterator();
            CollectionObject nextCO = null;
            while (itr.hasNext()) {
                nextCO = itr.nextCO();

                // This two-argument call cannot bind to the void varargs add of this class, so it
                // uses an inherited add that returns boolean, and the source key is handed to it
                // unresolved.
                if (add(nextCO.key(), nextCO.value())) {
                    bModified = true;
                }
            }

            return bModified;
        }

        return bModified;
    }

    /**
     * 设置节点值 <br/>
     * 参数为任意长度的数组，其中，中间的会作为节点列表，决定了节点路径（必须是直接相连），而最后一个参数，会作为实际节点存储的值，没有快捷函数<br/>
     * 注意：本函数不会进行路径节点的检测，因此是作为强制性的设置节点值列表存在的
     *
     * @param args 任意长度的参数，分为节点列表和实际值，由不同的函数实现
     * @return 原有的值
     */
    public Object set(Object... args) {
        // 可能出现args为Null的情况，需要进一步判断
        if (args == null || args.length < 2) throw new IllegalArgumentException();

        // Same split as add: the last argument is the value and the rest is the path, so set("a",
        // "b", 5) writes 5 at [a, b] and returns whatever super.set returns.
        Object value = args[args.length - 1];
        Object[] keys = new Object[args.length - 1];
        System.arraycopy(args, 0, keys, 0, args.length - 1);
        Object subTreeNode = prepareKey(keys);

        return super.set(subTreeNode, value);
    }

    /**
     * 获得子树节点的CollectionObject对象 <br/>
     * 对于不存在的节点，返回一个null值的空CollectionObject <br/>
     * 同时，也可以接收TreeKey作为参数
     *
     * @param keys 不定长对象参数，表示节点路径
     * @return 获取相应的树形映射对象
     */
    public CollectionObject get(Object... keys) {
        // containsKey walks the path from the offset node and requires the final node to hold a
        // value; when it fails, the superclass receives a null node.
        Object subTreeNode = null;

        if (containsKey(keys)) {
            // The node is resolved from rootNode, not from the offset node.
            subTreeNode = prepareKey(keys);
        }

        return super.get(subTreeNode);
    }

    /**
     * 获得子树节点的CollectionObject对象(单级键值)
     *
     * @param key 单级的键值，使用RootNode的下级节点评估
     * @return CollectionObject
     */
    public CollectionObject get(Object key) {
        // A non-TreeKey key is a one-level path and goes through the checked varargs get.
        if (!TreeKey.class.isInstance(key)) {
            return get(new Object[] { key });
        }

        // A TreeKey is resolved to its node directly with no containsKey check, so an existing
        // node without a value still reaches super.get as a real node.
        TreeKey tk = (TreeKey) key;
        Object ptk = prepareKey(tk);
        return super.get(ptk);
    }

    /**
     * 删除节点 <br/>
     *
     * @param keys 不定长对象参数，表示节点路径
     * @return 被删除的值
     */
    public Object removeKey(Object... keys) {
        // A null array becomes a path of one null key, while an explicitly empty path is refused.
        if (keys == null) keys = new Object[1];

        if (keys.length == 0) throw new IllegalArgumentException();

        // Nothing is removed, and null is returned, unless the path exists and its last node holds
        // a value.
        if (!containsKey(keys)) return null;

        Object subTreeNode = prepareKey(keys);
        return super.removeKey(subTreeNode);
    }

    /**
     * 判断指定的节点键值是否包含在本集合中
     *
     * @param keys 不定长参数，表示节点路径
     * @return 是否存在
     */
    public boolean containsKey(Object... keys) {
        // A null array is read as a path of one null key.
        if (keys == null) keys = new Object[1];

        // An empty path asks whether the offset node itself holds a value.
        if (keys.length == 0) return !rootNode.instanceChildKey(offsetKeys).isNull();

        // A single TreeKey argument is a whole path, as in prepareKey.
        if (keys.length == 1 && TreeKey.class.isInstance(keys[0])) return containsKey(keys[0]);

        // Each key selects a direct child of the current node, starting at the offset node: for
        // ("a", "b") the walk is offset, a, b, and if a has no child b the result is false.
        boolean bExists = true;
        AdvancedTreeKey<Object> currTreeKey = rootNode.instanceChildKey(offsetKeys);
        AdvancedTreeKey<Object> childKey = null;

        int ilen = keys.length;
        for (int i = 0; i < ilen; i++) {
            childKey = currTreeKey.getChildKeys().get(keys[i]);

            if (childKey == null) {
                bExists = false;
                break;
            }

            currTreeKey = childKey;
        }

        // The final node must hold a value; a node that only lies on the way to longer paths
        // counts as absent.
        if (childKey == null || childKey.isNull()) {
            bExists = false;
        }

        return bExists;
    }

    /**
     * 判断指定的节点键值是否包含在本集合中
     */
    public boolean containsKey(Object key) {
        // A TreeKey is compared by equals against the nodes below the offset node, a walk over the
        // subtree that stops at the first match holding a value.
        boolean bExists = false;

        if (TreeKey.class.isInstance(key)) {
            Iterator<AdvancedTreeKey<Object>> itr = rootNode.instanceChildKey(offsetKeys).iterator(
                    true,
                    bIterateSelf);
            AdvancedTreeKey tk = null;

            while (itr.hasNext()) {
                tk = itr.next();

                // An equal node with a null value does not end the search.
                if (key.equals(tk)) {
                    // 在实际节点不为null的情况下，才能判定为true，否则继续查找
                    if (!tk.isNull()) {
                        bExists = true;
                        break;
                    }
                }
            }
        } else {
            // Any other key is treated as a one-level path below the offset node.
            bExists = containsKey(new Object[] { key });
        }

        return bExists;
    }

    /**
     * 获得所有的子节点key列表 <br/>
     *
     * @return key数组
     */
    public Object[] childNodes() {
        // Non-recursive and excluding the offset node itself; children are listed whether or not
        // they hold a value, in the iterator's order.
        Iterator itr = rootNode.instanceChildKey(offsetKeys).iterator(false, false);
        AdvancedTreeKey currTreeKey = null;
        List<Object> keyList = new ArrayList<Object>();

        while (itr.hasNext()) {
            currTreeKey = (AdvancedTreeKey) itr.next();
            keyList.add(currTreeKey.currentKey());
        }

        return keyList.toArray();
    }

    /**
     * 获取子树列表的值 <br/>
     *
     * @param keys 子树匹配用的键值
     * @return 子树的值
     */
    @SuppressWarnings("unchecked")
    public Object value(Object... keys) {
        // A null array becomes a path of one null key before the lookup.
        if (keys == null) keys = new Object[1];

        // The array argument selects the varargs get, so the path is checked with containsKey
        // first; the result is the value of the returned CollectionObject.
        return get(keys).value();
    }

    /**
     * 获取子树列表的字符串值 <br/>
     *
     * @param keys 子树匹配用的键值
     * @return 子树的值
     */
    public String strValue(Object... keys) {
        // null is the fallback handed to ConvertUtils; intValue and dblValue pass 0 and 0D in the
        // same way.
        return ConvertUtils.toString(value(keys), null);
    }

    /**
     * 获取子树列表的整形值 <br/>
     *
     * @param keys 子树匹配用的键值
     * @return 子树的值
     */
    public int intValue(Object... keys) {
        return ConvertUtils.toInt(value(keys), 0);
    }

    /**
     * 获取子树列表的double值 <br/>
     *
     * @param keys 子树匹配用的键值
     * @return 子树的值
     */
    public double dblValue(Object... keys) {
        return ConvertUtils.toDouble(value(keys), 0D);
    }

    /**
     * 获取子树列表的指定类型对象<br/>
     *
     * @param keys 子树匹配用的键值
     * @return 子树的值
     */
    @SuppressWarnings("unchecked")
    public <E> E objValue(Object... keys) {
        // The cast is unchecked, so a wrong E shows up as a ClassCastException where the caller
        // uses the result, not here.
        return (E) value(keys);
    }

    /**
     * 获取子树的集合对象
     *
     * @param keys 子树匹配用的键值
     * @return 子树集合对象
     */
    public TreeCollectionObjectSp subTreeCollectionObject(Object... keys) {
        // A null array becomes one null key; an empty path is refused, and the new view receives
        // this tree, its current offsetKeys and the requested keys.
        if (keys == null) keys = new Object[1];

        if (keys.length == 0) throw new IllegalArgumentException();

        return new SubTreeCollectionObjectSp(this, offsetKeys, keys);
    }

    /**
     * A TreeKey search iterator
     */
    protected class EntryIterator implements Iterator<Map.Entry<TreeKey, Object>>, Serializable {

        private static final long serialVersionUID = -8096710440094320428L;

        private AdvancedTreeKey currTreeKey = null;

        Iterator<AdvancedTreeKey> keyItr = null;

        /**
         * The next valued node, found by hasNext or next and cached until next() consumes it; null
         * means not yet looked up or exhausted.
         */
        private TreeKey lastTreeKey = null;

        /**
         * The entry returned by the last next(); remove() needs it and clears it, so a second
         * remove without next fails.
         */
        private Map.Entry<TreeKey, Object> lastEntry = null;

        boolean bRecursive = true;

        boolean bIterateSelf = false;

        boolean bIteratedSelfFlag = false;

        boolean bIsSelfRemoved = false;

        /**
         * 从偏移地址对应的节点开始遍历的构造函数<br/>
         *
         * @param bRecursive 是否递归子节点
         * @param bIterateSelf 是否遍历自身
         */
        EntryIterator(boolean bRecursive, boolean bIterateSelf) {
            // The start node is resolved from offsetKeys once, at construction, and the node
            // iterator is created from it here.
            currTreeKey = (AdvancedTreeKey) rootNode.instanceChildKey(offsetKeys);
            this.bRecursive = bRecursive;
            this.bIterateSelf = bIterateSelf;
            keyItr = currTreeKey.iterator(bRecursive, bIterateSelf);
        }

        EntryIterator(boolean bRecursive) {
            this(bRecursive, false);
        }

        /**
         * Returns null instead of throwing when the node iterator is exhausted.
         */
        private AdvancedTreeKey nextTK() {
            AdvancedTreeKey nextTK = null;
            if (keyItr.hasNext()) {
                nextTK = keyItr.next();
            }
            return nextTK;
        }

        /**
         * Skips nodes whose value is null: with a (no value) and a/b holding 2, the first call
         * passes a and caches a/b; on exhaustion the loop breaks and the cache stays null.
         */
        private TreeKey nextItem() {
            if (lastTreeKey == null) {
                AdvancedTreeKey tk = null;
                do {
                    tk = nextTK();
                    if (tk == null) {
                        break;
                    }
                } while (tk.isNull());

                lastTreeKey = tk;
            }

            // 缓存下一个非空节点，直到被next()取走
            return lastTreeKey;
        }

        /**
         * @see Iterator#hasNext()
         */
        public boolean hasNext() {
            // Repeated hasNext calls do not advance, because the found node stays cached.
            TreeKey tk = nextItem();
            if (tk != null) {
                return true;
            }
            return false;
        }

        /**
         * @see Iterator#next()
         */
        public Map.Entry<TreeKey, Object> next() {
            // Exhaustion is reported here with IllegalStateException.
            if (nextItem() == null) {
                throw new IllegalStateException();
            }

            TreeKey tk = nextItem();
            // Clearing the cache makes the following hasNext or next search for a new node.
            lastTreeKey = null;
            // The entry's key is the tree node itself, and its value is read from content by that
            // node.
            lastEntry = new SimpleEntry<TreeKey, Object>(tk, content.get(tk));
            return lastEntry;
        }

        /**
         * @see Iterator#remove()
         */
        public void remove() {
            // remove is allowed once per next.
            if (lastEntry == null) {
                throw new IllegalStateException();
            }

            AdvancedTreeKey tk = (AdvancedTreeKey) lastEntry.getKey();
            // Drops the content entry and clears the node value but leaves the node in the tree,
            // and modCount is not touched.
            content.remove(tk);
            tk.clearValue();
            lastEntry = null;
        }
    }

    /**
     * 本类不支持转换为列表
     */
    public <T> List<T> list() {
        throw new UnsupportedOperationException();
    }

    /**
     * 遍历树形结构映射对象集合
     *
     * @param bRecursive 是否递归子节点
     * @return COIterator
     */
    public COIterator iterator(final boolean bRecursive) {
        return new COIterator() {

            // Snapshot taken when the iterator is created; a later cascadeRemoveKey increments
            // modCount, so the next hasNext or nextCO throws ConcurrentModificationException.
            private transient int expectedModCount = TreeCollectionObjectSp.this.modCount;

            // Becomes 0 after the first successful nextCO, which is what key() checks.
            private int nLastCursor = -1;

            private Map.Entry lastEntry = null;

            // Entries come from entryIterator, so only valued nodes below the offset node are
            // visited.
            private Iterator<Map.Entry> entryItr = TreeCollectionObjectSp.this.entryIterator(bRecursive);

            public boolean hasNext() {
                checkForComodification();
                return entryItr.hasNext();
            }

            public Object key() {
                // Calling key() before any nextCO throws IllegalStateException; afterwards it
                // returns the node key of the last entry.
                if (nLastCursor < 0) throw new IllegalStateException();

                return lastEntry.getKey();
            }

            public CollectionObject nextCO() {
                checkForComodification();
                try {
                    Map.Entry entry = entryItr.next();
                    // The entry key is a TreeKey, so this goes through get(Object) and resolves
                    // the node by its full path.
                    CollectionObject nextCo = TreeCollectionObjectSp.this.get(entry.getKey());
                    // lastEntry and the cursor change only after the lookup succeeded.
                    lastEntry = entry;
                    nLastCursor++;
                    return nextCo;
                } catch (IndexOutOfBoundsException e) {
                    checkForComodification();
                    throw new NoSuchElementException();
                } catch (NullPointerException e) {
                    checkForComodification();
                    throw new NoSuchElementException();
                }
            }

            public Object next() {
                // Returns the value of the wrapped CollectionObject rather than the entry.
                return nextCO().value();
            }

            final void checkForComodification() {
                if (TreeCollectionObjectSp.this.modCount != expectedModCount) throw new ConcurrentModificationException();
            }

            public void remove() {
                // Delegates to EntryIterator.remove, which clears the value without updating
                // expectedModCount or modCount.
                entryItr.remove();
            }
        };
    }

    /**
     * 返回子节点的迭代器
     *
     * @param bRecursive 是否递归子节点
     * @return Iterator<Map.Entry>
     */
    public Iterator<Map.Entry> entryIterator(final boolean bRecursive) {
        return new Iterator<Map.Entry>() {

            // Each call creates a fresh EntryIterator with the instance's current bIterateSelf;
            // the wrapper only narrows the element type.
            private Iterator<Map.Entry> entryItr = (Iterator<Map.Entry>) (Iterator) new EntryIterator(bRecursive,
                    TreeCollectionObjectSp.this.bIterateSelf);

            public boolean hasNext() {
                return entryItr.hasNext();
            }

            public Map.Entry next() {
                return entryItr.next();
            }

            public void remove() {
                entryItr.remove();
            }
        };
    }

    /**
     * 添加节点值，只读时交由父类处理
     */
    protected boolean i_add(Object key, Object value) {
        // In read-only mode the superclass decides what happens.
        if (bReadOnly) return super.i_add(key, value);

        // The key is passed as a single varargs element, so a TreeKey is resolved by its path from
        // rootNode and any other key becomes a one-level path.
        Object tk = prepareKey(key);
        ((AdvancedTreeKey) tk).setValue(value);
        // The proxy put writes the node value and content entry; the method returns true whenever
        // it gets this far.
        contentProxy.put((AdvancedTreeKey) tk, value);
        return true;
    }

    protected boolean i_add(Object value) {
        // A bare value can only be added when bIterateSelf is set; it is stored on the node
        // prepareKey() resolves for an empty path.
        if (bIterateSelf) {
            Object tk = prepareKey();
            return i_add(tk, value);
        }
        throw new IllegalArgumentException();
    }

    /**
     * 移除指定节点的值，若其下没有非空子节点，则同时移除该节点
     *
     * @param key 需要移除的节点
     * @return 移除节点的值
     */
    protected Object i_removeKey(Object key) {
        // In read-only mode the superclass handles removal.
        if (bReadOnly) return super.i_removeKey(key);

        // containsKey(Object): a TreeKey is matched by equals against nodes below the offset node,
        // while any other key is a one-level path.
        if (!containsKey(key)) return null;

        Object tk = prepareKey(key);
        AdvancedTreeKey l_tk = (AdvancedTreeKey) tk;

        // The node is detached only if no descendant holds a value. Otherwise detaching it would
        // lose those values, so only its own value is cleared. The node itself is not scanned.
        Iterator<AdvancedTreeKey> itr = l_tk.iterator(true, false);
        AdvancedTreeKey childTK = null;
        // Stays true only if no node below the target holds a value.
        boolean bRemove = true;

        while (itr.hasNext()) {
            childTK = itr.next();
            if (!childTK.isNull()) {
                bRemove = false;
                break;
            }
        }

        // The proxy remove returns the old value and drops the content entry; it returns null when
        // the node is outside the offset view.
        Object oldValue = contentProxy.remove((TreeKey) tk);
        // Cleared here as well, so the node ends up empty even when the proxy remove returned
        // without touching it.
        l_tk.clearValue();
        if (bRemove) {
            // With a holding 1 and a/b holding 2, removing a returns 1 and keeps a in the tree
            // without a value; with only a holding 1, a is detached.
            l_tk.remove();
        }

        return oldValue;
    }

    /**
     * 移除指定的节点并清空本节点下的所有子节点属性
     *
     * @param keys 需要移除的节点，采用多参数的方式进行，支持多级路径
     * @return 移除节点的值
     */
    public Object cascadeRemoveKey(Object... keys) {
        // A null array is treated as a path of one null key.
        if (keys == null) {
            keys = new Object[1];
        }

        // In read-only mode the whole keys array is passed as one key to the superclass hook.
        if (bReadOnly) return super.i_removeKey(keys);

        // The node is resolved from rootNode with no containsKey check beforehand.
        AdvancedTreeKey l_tk = (AdvancedTreeKey) prepareKey(keys);
        // Every descendant's content entry and value are dropped, valued or not; whether the node
        // itself is visited follows bIterateSelf.
        Iterator<AdvancedTreeKey> itr = l_tk.iterator(true, bIterateSelf);
        AdvancedTreeKey childTK = null;

        while (itr.hasNext()) {
            childTK = itr.next();
            contentProxy.remove(childTK);
            childTK.clearValue();
        }

        // Read through the proxy, so this is null when the node is outside the offset view or
        // holds no value, and also when bIterateSelf made the loop above remove it already.
        Object oldValue = contentProxy.remove(l_tk);
        // 删除本节点的Value并移除本节点
        l_tk.clearValue();
        // Unlike i_removeKey, the node is detached here whether or not anything below it held a
        // value.
        l_tk.remove();
        // Incremented so that open COIterators from iterator(boolean) fail on their next check.
        modCount++;
        return oldValue;
    }

    /**
     * 设置对象的相应的键值和值<br/>
     */
    protected Object i_set(Object key, Object value) {
        // In read-only mode the superclass handles the write.
        if (bReadOnly) return super.i_set(key, value);

        // Resolved the same way as in i_add; the result is the previous content value for that
        // node, or null.
        Object tk = prepareKey(key);
        ((AdvancedTreeKey) tk).setValue(value);
        return contentProxy.put((AdvancedTreeKey) tk, value);
    }
}
