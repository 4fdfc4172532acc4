/*
 * Identifies a node by its path of keys from a root, such as a, b, c, and compares keys by that
 * whole path through getKeys, so separately built keys with equal paths are equal and hash alike.
 * The varargs constructor builds a fresh parent chain with instanceChildKey, which reuses or
 * creates child nodes in each parent's childKeys map. The static create and fragment methods hand
 * out cached instances per key list from two separate caches, and a trailing FORCE_REBUILD
 * argument makes them build and cache a new instance.
 */
package com.my.tools.java.collection;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TreeKey<K> implements Serializable{
	private static final long serialVersionUID = 2194505128145522197L;
    /**
     * Sentinel that, passed as the last argument to create or fragment, is stripped from the key
     * list and forces a new instance to replace the cached one.
     */
    public final static Object FORCE_REBUILD = new Object();
	//key: hashcode val: TreeKeyFragment
	private static Map<Object, TreeKeyFragment> treeKeyFragmentCache = new WeakHashMap<Object, TreeKeyFragment>();
	//key: hashcode val: TreeKey
	private static Map<Object, TreeKey> treeKeyCache = new WeakHashMap<Object, TreeKey>();
	
	//父节点
	private TreeKey<K> parentTreeKey = null;
	
	//当前节点key
	private K currentKey = null;
	/**
	 * Starts as the shared empty map; instanceChildKey swaps in a HashMap the first time a child
	 * is added to this node.
	 */
	private Map<K, TreeKey<K>> childKeys = Collections.emptyMap();
	//getKeys返回数组的元素类型，取自构造时的keys数组
	private Class<?> keyType = Object.class;
	
	/**
	 * Links to the parent without adding this node to the parent's childKeys; only
	 * instanceChildKey registers children.
	 */
	protected TreeKey(TreeKey<K> parentTreeKey, K currentKey) {
		this.parentTreeKey = parentTreeKey;
		this.currentKey = currentKey;
	}

	protected TreeKey(K currentKey) {
		this(null, currentKey);
	}

	public TreeKey(K... keys) {
		if (keys == null) {
			// A null keys array becomes a one-element array holding null, so the path is a single
			// null root key.
			keys = (K[]) new Object[1];
		}
		if (keys.length == 0) throw new IllegalArgumentException("至少需要一个节点");
		this.keyType = keys.getClass().getComponentType();
		TreeKey<K> root = new TreeKey<K>(keys[0]);
		root.keyType = this.keyType;
		TreeKey<K> l_leafTreeKey = root;
		if (keys.length >= 2) {
			Object[] subKeys = new Object[keys.length - 1];
			System.arraycopy(keys, 1, subKeys, 0, keys.length - 1);
			// The root and every intermediate node exist only in this new chain; this object
			// copies the leaf's parent and key instead of becoming the leaf, so it is in no
			// childKeys map. Example: keys a, b, c build a -> b -> c, and this gets parent b and
			// key c.
			l_leafTreeKey = root.instanceChildKey((K[]) subKeys);
			this.parentTreeKey = l_leafTreeKey.parentTreeKey;
		}
		this.currentKey = l_leafTreeKey.currentKey;
	}

	protected TreeKey() {
	}

	/**
	 * 当前层级深度
	 * @return
	 */
    public int getLevel(){
    	// The node itself counts as 1 and each parent adds 1, so a root is level 1 and the path a,
    	// b, c is level 3.
    	int nDeepCount = 1;
    	TreeKey<K> l_parentTreeKey = this.parentTreeKey();
    	while (null != l_parentTreeKey) {
    		nDeepCount++;
    		l_parentTreeKey = l_parentTreeKey.parentTreeKey();
    	}
    	return nDeepCount;
    }
	
	/**
	 * 向下截取
	 * @param keys
	 * @return
	 */
    protected TreeKey<K> instanceChildKey(K... keys) {
    	if (keys == null) {
    		keys = (K[]) new Object[1];
    	}
    	// Walks down one level per key, reusing a child already registered under that key or
    	// creating one, so repeated calls with the same keys return the same node objects; with no
    	// keys, this node itself is returned.
    	TreeKey<K> currTreeKey = this;
    	TreeKey<K> childKey = this;
    	for (int i = 0, ilen = keys.length; i < ilen; i++) {
    		childKey = currTreeKey.childKeys.get(keys[i]);
    		if (childKey == null) {
    			childKey = new TreeKey<K>(currTreeKey, keys[i]);
    			childKey.parentTreeKey = currTreeKey;
    			childKey.keyType = currTreeKey.keyType;
    		}
    		// Reference comparison with the shared, unmodifiable empty map detects a node that has
    		// no children yet.
    		if (currTreeKey.childKeys == (Map) Collections.emptyMap()) {
    			currTreeKey.childKeys = new HashMap<K, TreeKey<K>>();
    		}
    		currTreeKey.childKeys.put(keys[i], childKey);
    		currTreeKey = childKey;
    	}
		return childKey;
    }
    
    public K[] getKeys(){
    	return getKeys(false);
	}

    /**
     * Returns the keys from the root down to this node. With bOnlyChild set, the root key is
     * dropped. Example: the path a, b, c gives [b, c]. The array has the element type of the keys
     * array the key was built from.
     */
    public K[] getKeys(boolean bOnlyChild){
    	List<K> treeKeyList = new ArrayList<K>();
    	// Inserting each key at index 0 while climbing the parents leaves the list in root-first
    	// order.
    	treeKeyList.add(0, this.currentKey);
    	TreeKey<K> l_parentTreeKey = this.parentTreeKey();
    	while(null != l_parentTreeKey) {
    		treeKeyList.add(0, l_parentTreeKey.currentKey);
    		l_parentTreeKey = l_parentTreeKey.parentTreeKey();
    	}
    	if (bOnlyChild) {
    		return treeKeyList.subList(1, treeKeyList.size()).toArray((K[]) Array.newInstance(keyType, 0));
    	} else {
    		return treeKeyList.toArray((K[]) Array.newInstance(keyType, 0));
    	}
	}
    
    public TreeKey getRootTreeKey(){
    	TreeKey root = this;
    	// Follows parent links until one is null; a root returns itself.
    	TreeKey<K> l_parentTreeKey = this.parentTreeKey();
    	while(null != l_parentTreeKey) {
    		root = l_parentTreeKey;
    		l_parentTreeKey = l_parentTreeKey.parentTreeKey();
    	}
    	return root;
	}
    
    public K currentKey() {
    	return this.currentKey;
    }
    
    public TreeKey<K> parentTreeKey() {
    	if(this.parentTreeKey != null)
    	  return this.parentTreeKey;
    	else
    	  return null;
    }
    
    @Override
    public int hashCode() {
    	// Hashing the full key path keeps hashCode consistent with equals, which compares the same
    	// arrays element by element.
    	return Arrays.hashCode(getKeys());
    }

    @Override
    public boolean equals(Object o) {
    	if(o == this) return true;
    	if(o == null) return false;
    	if(hashCode() != o.hashCode()) return false;
    	if(!(o instanceof TreeKey))  return false;
    	TreeKey o2 = (TreeKey)o;
		return Arrays.equals(getKeys(), o2.getKeys());
    }

    @Override
    public String toString() {
    	TreeKey currentTreeKey = this;
    	// Keys are pushed from this node up to the root and popped root-first, so the path a, b, c
    	// prints as {a, b, c} once the last ", " is cut off.
    	StandardStack<Object> stack = new StandardStack<Object>();
    	stack.push(currentKey);
    	while((currentTreeKey = currentTreeKey.parentTreeKey) != null) {
    		stack.push(currentTreeKey.currentKey);
    	}
    	StringBuffer stringBuffer = new StringBuffer();
    	stringBuffer.append("{");
    	while (!stack.isEmpty())
    		stringBuffer.append(stack.pop()).append(", ");
    	if (stringBuffer.length() >= 2) 
    		stringBuffer.delete(stringBuffer.length() - 2, stringBuffer.length());
    	stringBuffer.append("}");
    	return stringBuffer.toString();
    }
    
    public K value() {
    	return this.currentKey;
    }

    public K[] values() {
    	return this.getKeys();
    }

	public static <T> TreeKey<T> fragment(T... keys) {
        Object[] realKeys = null;
        if (keys == null) {
        	keys = (T[]) new Object[1];
        }
        
        boolean bForceRebuild = false;
        realKeys = keys;
        if(keys.length >= 1 && FORCE_REBUILD == keys[keys.length - 1]) {
        	bForceRebuild = true;
        	// The trimmed copy keeps the component type of the caller's array, so getKeys on the
        	// result still returns that element type.
        	Object[] newKeys = (Object[]) Array.newInstance(keys.getClass().getComponentType(), keys.length - 1);
        	System.arraycopy(keys, 0, newKeys, 0, keys.length - 1);
        	realKeys = newKeys;
        }
        
		// The lookup uses the array hash, so a cached key is reused only when its keys are equal
		// too; a different key list that collides replaces it.
		int nArrayHashCode = Arrays.hashCode(realKeys);
		TreeKeyFragment<T> fragmentKey = treeKeyFragmentCache.get(nArrayHashCode);
		if (bForceRebuild || fragmentKey == null || !Arrays.equals(fragmentKey.getKeys(), realKeys)) {
			fragmentKey = new TreeKeyFragment<T>((T[]) realKeys);
			treeKeyFragmentCache.put(nArrayHashCode, fragmentKey);
		}
		return fragmentKey;
	}
	
	public static <T> TreeKey<T> create(T... keys) {
        Object[] realKeys = null;
        if (keys == null) {
        	keys = (T[]) new Object[1];
        }
        
        boolean bForceRebuild = false;
        realKeys = keys;
        if (keys.length >= 1 && FORCE_REBUILD == keys[keys.length - 1]) {
        	bForceRebuild = true;
        	Object[] newKeys = (Object[]) Array.newInstance(keys.getClass().getComponentType(), keys.length - 1);
        	System.arraycopy(keys, 0, newKeys, 0, keys.length - 1);
        	realKeys = newKeys;
        }
        
		// This cache is separate from fragment's, so create and fragment with the same keys return
		// different objects. It is a WeakHashMap, so an entry can disappear and be rebuilt on a
		// later call.
		int nArrayHashCode = Arrays.hashCode(realKeys);
		TreeKey<T> key = (TreeKey<T>) treeKeyCache.get(nArrayHashCode);
        if (bForceRebuild || key == null || !Arrays.equals(key.getKeys(), realKeys)) {
			key = new TreeKey<T>((T[]) realKeys);
			treeKeyCache.put(nArrayHashCode, key);
		}
		return key;
	}
	
	public boolean isFragment() {
		// True only for instances of TreeKeyFragment, which fragment builds.
		return TreeKeyFragment.class.isInstance(this);
	}
}
