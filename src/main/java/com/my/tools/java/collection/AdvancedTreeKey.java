/*
 * Models a tree of keys in which each node holds its own key, a map from child keys to child
 * nodes, a link to its parent, an optional value and change listeners. Paths are created with
 * instanceChildKey or batchInstanceChildKey and dropped with the remove methods or the iterator.
 * Structural changes call fireTreeKeyChangeAction on a node, which notifies that node's listeners
 * and then climbs through every ancestor. equals and hashCode compare the key path from getKeys,
 * which stops at the first invisible ancestor, so visibility changes what a node equals.
 * TreeKeyIterator walks a node, its children or its whole subtree depth first and allows removal
 * while walking.
 */
package com.my.tools.java.collection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description:继TreeKey之后，新添加了支持键那自身的值，且键值可以为null。
 * Fully Name: com.my.tools.java.collection.AdvancedTreeKey
 * @param <K> 键值的类型
 */
class AdvancedTreeKey<K> extends TreeKey<K>{
	private static final long serialVersionUID = -1797384622186515397L;
	/**
	 * When false, this node's own key is left out of getKeys, and a child's parentTreeKey()
	 * returns null here, so the paths, levels and hash codes of descendants stop below this node.
	 */
	private boolean bVisible = true;
	/**
	 * Read only by getRealParentTreeKey: when true, parent links are followed even through
	 * invisible parents.
	 */
	private boolean bCheckStrict = false;//是否使用严格的TreeKey校验
	private int nLevelOffset = 0;
	private AdvancedTreeKey<K> parentTreeKey = null;
	private K currentKey = null;
	/**
	 * Starts as the shared empty map and is replaced by a HashMap when the first child is added;
	 * every writer tests for the empty map by identity before putting.
	 */
	private Map<K, AdvancedTreeKey<K>> childKeys = Collections.emptyMap();
	private List<TreeKeyChangeListener<K>> treeKeyChangeListenerList = Collections.emptyList();
	/**
	 * 标示当前TreeKey所对应的值是null
	 */
	private static final Object NULL = new Object();
	/**
	 * 当前TreeKey的值
	 */
	private Object value = NULL;
	/**
	 * Only sets the parent link; the node is not put into the parent's childKeys, which the
	 * callers that build paths do themselves.
	 */
	public AdvancedTreeKey(AdvancedTreeKey<K> parentTreeKey, K currentKey) {
		this.parentTreeKey = parentTreeKey;
		this.currentKey = currentKey;
	}
	public AdvancedTreeKey(K currentKey) {
		this(null, currentKey);
	}
	/**
	 * Builds a separate chain from the keys, then copies the leaf's parent link and key into this
	 * instance, so ("a","b","c") gives a node with key "c" whose parents are a and b; this
	 * instance is not entered in any childKeys map. A null array counts as one null key.
	 */
	@SuppressWarnings("unchecked")
	public AdvancedTreeKey(K... keys) {
		if (keys==null)	keys = (K[])new Object[1];
		if (keys.length==0) throw new IllegalArgumentException("至少需要一个节点");
		AdvancedTreeKey<K> root = new AdvancedTreeKey<K>(keys[0]);
		AdvancedTreeKey<K> l_leafTreeKey = root;
		if (keys.length>=2){
			Object subKeys[] = new Object[keys.length-1];
			System.arraycopy(keys, 1, subKeys, 0, keys.length-1);
			l_leafTreeKey = root.instanceChildKey((K[])subKeys);
			parentTreeKey = l_leafTreeKey.parentTreeKey;
		}//if
		currentKey = l_leafTreeKey.currentKey;
	}

	protected AdvancedTreeKey() {}

	public void setVisible(boolean bVisible){
		this.bVisible = bVisible;
	}
	/**
	 * isNull compares against the private marker, so after setValue(null) it is false while
	 * getValue still returns null.
	 */
	public boolean isNull(){
		if (value==NULL) return true;
		else return false;
	}
	/**
	 * 设置键值自身的值
	 * Function: setValue
	 * @param value
	 */
	public void setValue(K value){
		this.value = value;
	}
	public void clearValue(){
		value = NULL;
	}
	/**
	 * 设置是否使用严格的TreeKey校验
	 * Function: setCheckStrict
	 * @param bCheckStrict
	 */
	public void setCheckStrict(boolean bCheckStrict){
		this.bCheckStrict = bCheckStrict;
	}
	
	@SuppressWarnings("unchecked")
	public K getValue(){
		if (isNull()) return null;
		else return (K)value;
	}
	/**
	 * Each level passes itself to its own listeners: a change at b in r→a→b reaches b's listeners
	 * with b, a's with a and r's with r.
	 */
	protected void fireTreeKeyChangeAction(){
		int ilen = treeKeyChangeListenerList.size();
		for (int i=0;i<ilen;i++) treeKeyChangeListenerList.get(i).onChange(this);
		if (parentTreeKey != null) parentTreeKey.fireTreeKeyChangeAction();
	}
	public void addTreeKeyChangeListener(TreeKeyChangeListener<K> treeKeyChangeListener){
		// Identity test against the shared empty list; the first listener swaps in an ArrayList,
		// and the same listener may be added more than once.
		if (treeKeyChangeListenerList == (List) Collections.emptyList()) 
			treeKeyChangeListenerList = new ArrayList<TreeKeyChangeListener<K>>();
		treeKeyChangeListenerList.add(treeKeyChangeListener);
	}
	public void removeTreeKeyChangeListener(TreeKeyChangeListener<K> treeKeyChangeListener){
		int ilen = treeKeyChangeListenerList.size();
		// Removes every entry identical (==) to the argument; i steps back after each removal so
		// the element shifted into slot i is checked, and ilen is reread.
		for (int i=0;i<ilen;i++){
			if (treeKeyChangeListenerList.get(i) == treeKeyChangeListener) {
				treeKeyChangeListenerList.remove(i--);
				ilen = treeKeyChangeListenerList.size();
			}//if
		}//for
	}
	/**
	 * Function: getLevel
	 * @return	返回当前节点在整颗树中的层数，即深度
	 */
	public int getLevel(){
		// Counts this node plus each ancestor reached through getRealParentTreeKey: in r→a→b with
		// all visible, b gives 3; with r invisible and strict checking off, a reports no parent
		// and b gives 2.
		int nDeepCount = 1;
		AdvancedTreeKey<K> l_parentTreeKey = getRealParentTreeKey();
		while(l_parentTreeKey!=null){
			nDeepCount++;
			l_parentTreeKey = l_parentTreeKey.getRealParentTreeKey();
		}//while
		return nDeepCount+nLevelOffset;
	}
	/**
	 * Function: instanceChildKey
	 * @param keys
	 * @return	返回多级子节点中最后一个节点的TreeKey
	 */
	@SuppressWarnings("unchecked")
	public AdvancedTreeKey<K> instanceChildKey(K ...keys){
		// A null array is treated as a path of one null key.
		if (keys==null)	keys = (K[])new Object[1];
		AdvancedTreeKey<K> currTreeKey = this, childKey = this;
		boolean bChanged = false;
		for (int i=0,ilen=keys.length;i<ilen;i++){
			// Existing children are reused, so repeating a path returns the same node.
			if ((childKey=currTreeKey.childKeys.get(keys[i])) == null){
				childKey = new AdvancedTreeKey<K>(currTreeKey, keys[i]);
				childKey.parentTreeKey = currTreeKey;
			}//if
			if (currTreeKey.childKeys == (Map) Collections.emptyMap())
				currTreeKey.childKeys = new HashMap<K, AdvancedTreeKey<K>>();
			currTreeKey.childKeys.put(keys[i], childKey);
			// Set for any non-empty path even if every node already existed, so listeners hear
			// each such call; an empty path returns this node silently.
			bChanged = true;
			currTreeKey = childKey;
		}//for
		// Only the last node fires, and its notification climbs through the whole path to the
		// root.
		if (bChanged)	childKey.fireTreeKeyChangeAction();
		return childKey;
	}
	/**
	 * Function: batchInstanceChildKey
	 * @param keys
	 * @return	返回最后处理的节点的TreeKey
	 */
	@SuppressWarnings("unchecked")
	public AdvancedTreeKey<K> batchInstanceChildKey(K[]... keys){
		// Every path restarts at this node, but childKey carries over, so an empty outer array
		// returns null.
		AdvancedTreeKey<K> currTreeKey = null, childKey = null;
		boolean bChanged = false;
		List<AdvancedTreeKey<K>> newTreeKeyList = new ArrayList<AdvancedTreeKey<K>>();
		for (int i=0,jlen=keys.length;i<jlen;i++){
			currTreeKey = this;
			for (int j=0,ilen2=keys[i].length;j<ilen2;j++){
				if ((childKey=currTreeKey.childKeys.get(keys[i][j])) == null){
					childKey = new AdvancedTreeKey<K>(currTreeKey, keys[i][j]);
					childKey.parentTreeKey = currTreeKey;
					// Only nodes created in this call are queued for notification.
					newTreeKeyList.add(childKey);
				}//if
				if (currTreeKey.childKeys == (Map) Collections.emptyMap())
					currTreeKey.childKeys = new HashMap<K, AdvancedTreeKey<K>>();
				currTreeKey.childKeys.put(keys[i][j], childKey);
				bChanged = true;
				currTreeKey = childKey;
			}//for
		}//for{数组批量处理
		AdvancedTreeKey<K> lastTreeKey = childKey;
		if (bChanged){
			for (int k=0,ilen2=newTreeKeyList.size();k<ilen2;k++){
				childKey = newTreeKeyList.get(k);
				// Only new nodes still without children fire, so each new leaf notifies its path
				// upward once; paths made entirely of existing nodes notify nobody.
				if (childKey.childKeys.size() == 0)
					childKey.fireTreeKeyChangeAction();
			}//for
		}//if
		// The node reached by the last path, kept before the notify loop reused childKey.
		return lastTreeKey;
	}
	/**
	 * 整体删除当前节点及其子节点(即清空当前节点下所有叶子)
	 * Function: remove
	 */
	public void remove(){
		// iterator(true, false) covers the children and their descendants but not this node, so
		// removing through it empties the subtree.
		Iterator<AdvancedTreeKey<K>> tkItr = iterator(true, false);
		while (tkItr.hasNext()) {
			tkItr.next();
			tkItr.remove();
		}//while
		// A root keeps only itself; any other node leaves its parent's map but keeps its own
		// parent link.
		if (parentTreeKey!=null)
			parentTreeKey.childKeys.remove(currentKey);
	}
	@SuppressWarnings("unchecked")
	public void removeChildKey(K ...keys){
		if (keys==null)	keys = (K[])new Object[1];
		AdvancedTreeKey<K> currTreeKey = this;
		boolean bFindFlag = true;
		// Any missing step ends the walk and nothing is removed.
		for (int i=0,ilen=keys.length;i<ilen;i++){
			if (currTreeKey.childKeys.containsKey(keys[i])){
				currTreeKey = currTreeKey.childKeys.get(keys[i]);
			}//if
			else{
				bFindFlag = false;//因为只要其中的一个节点找不到，那么一定是删除不成功的
				break;
			}//else
		}//for
		if (bFindFlag){
			Iterator<AdvancedTreeKey<K>> tkItr = currTreeKey.iterator(true, false);
			while (tkItr.hasNext()) {
				tkItr.next();
				tkItr.remove();
			}//while
			// An empty keys array leaves currTreeKey as this node, so the parent is this node's own
			// parent; a root has none, and like remove() only its descendants go.
			AdvancedTreeKey parentTreeKey = currTreeKey.parentTreeKey;
			if (parentTreeKey != null){
				parentTreeKey.childKeys.remove(currTreeKey.currentKey);
				parentTreeKey.fireTreeKeyChangeAction();//节点个数改变了，需要重新通知监听者们
			}//if
		}//if
	}
	@SuppressWarnings("unchecked")
	public void batchRemoveChildKey(K[]... keys){
		AdvancedTreeKey<K> currTreeKey = null;
		boolean bFindFlag = true;
		List<AdvancedTreeKey<K>> currTreeKeyList = new ArrayList<AdvancedTreeKey<K>>(),
								parentTreeKeyList = new ArrayList<AdvancedTreeKey<K>>();
		// All paths are resolved before anything is removed, so an earlier removal cannot change a
		// later lookup.
		for (int i=0,jlen=keys.length;i<jlen;i++){
			currTreeKey = this;
			bFindFlag = true;
			for (int j=0,ilen2=keys[i].length;j<ilen2;j++){
				if (currTreeKey.childKeys.containsKey(keys[i][j])){
					currTreeKey = currTreeKey.childKeys.get(keys[i][j]);
				}//if
				else{
					bFindFlag = false;//因为只要其中的一个节点找不到，那么一定是删除不成功的
					break;
				}//else
			}//for
			if (bFindFlag){
				currTreeKeyList.add(currTreeKey);
				// An empty path resolves to this node, so its own parent is recorded; for a root
				// that is null and the entry is skipped below.
				parentTreeKeyList.add(currTreeKey.parentTreeKey);
			}//if
		}//for数组批量处理
		AdvancedTreeKey parentTreeKey = null;
		for (int i=0,ilen=currTreeKeyList.size();i<ilen;i++){
			currTreeKey = currTreeKeyList.get(i);
			parentTreeKey = parentTreeKeyList.get(i);
			if (currTreeKeyList != null && parentTreeKey != null){
				// Descendants are dropped by clearing the map instead of through the iterator, so
				// unlike removeChildKey they send no notifications; the shared empty map is not
				// touched.
				if (currTreeKey.childKeys != (Map) Collections.emptyMap())
					currTreeKey.childKeys.clear();
				parentTreeKey.childKeys.remove(currTreeKey.currentKey);
			}//if
		}//for
		// Notifications follow all removals; a parent recorded for several paths is notified once
		// per path.
		for (int i=0,ilen=currTreeKeyList.size();i<ilen;i++){
			parentTreeKey = parentTreeKeyList.get(i);
			if (parentTreeKey != null)
				parentTreeKey.fireTreeKeyChangeAction();//节点个数改变了，需要重新通知监听者们
		}//for
	}
	/* (non-Javadoc)
	 * @see com.my.tools.java.collection.TreeKey#getKeys()
	 */
	@Override
	public K[] getKeys() {
		return getKeys(false);
	}
	/**
	 * Prepends this node's key only if it is visible, then each ancestor while parentTreeKey()
	 * returns one. With r invisible over a→b, b gives [a, b], or [b] with bOnlyChild; Math.min
	 * keeps an empty list from failing. The array's runtime type is Object[].
	 */
	@SuppressWarnings("unchecked")
	public K[] getKeys(boolean bOnlyChild) {
		List<K> treeKeyList = new ArrayList<K>();
		if (bVisible) treeKeyList.add(0, currentKey);
		AdvancedTreeKey<K> l_parentTreeKey = parentTreeKey();
		while (l_parentTreeKey!=null){
			treeKeyList.add(0, l_parentTreeKey.currentKey);
			l_parentTreeKey = l_parentTreeKey.parentTreeKey();
		}//while
		if (bOnlyChild) return (K[])treeKeyList.subList(Math.min(1, treeKeyList.size()), treeKeyList.size()).toArray(new Object[0]);
		else	return (K[])treeKeyList.toArray(new Object[0]);
	}
	/**
	 * Function: getRealParentTreeKey
	 * @return	获取当前TreeKey在TreeKey树中的父TreeKey
	 */
	public AdvancedTreeKey<K> getRealParentTreeKey(){
		// Strict mode follows the raw link; otherwise an invisible parent reads as none.
		if (bCheckStrict) return parentTreeKey;
		else return parentTreeKey();
	}

	/**
	 * The root is the topmost node reachable under the same rule, so without strict checking it
	 * may sit below an invisible node.
	 */
	public AdvancedTreeKey getRootTreeKey(){
		AdvancedTreeKey<K> root = this, l_parentTreeKey = getRealParentTreeKey();
		while (l_parentTreeKey!=null){
			root = l_parentTreeKey;
			l_parentTreeKey = l_parentTreeKey.getRealParentTreeKey();
		}//while
		return root;
	}
	/**
	 * 判断参数指定的子TreeKey是否在当前的TreeKey树中，注意：该方法是非严格模式的，即如果当前TreeKey树的根TreeKey的
	 * 		值对象与参数中的TreeKey的根TreeKey的值对象的hashCode()方法产生的哈希码都一样，且equals()返回true的话，则
	 * 		认为是相等的。该特性表示，不要求两个值对象必须是同一个引用。
	 * Function: contains
	 * @param subTreeKey
	 * @return	返回boolean类型，true表示存在
	 */
	public boolean contains(AdvancedTreeKey<K> subTreeKey){
		// Walks this node and its subtree using equals, which compares key paths, so an equal-path
		// node from another tree counts as contained.
		Iterator<AdvancedTreeKey<K>> ckItr = iterator(true, true);
		boolean bExists = false;
		AdvancedTreeKey nextTK = null;
		while (ckItr.hasNext()){
			nextTK = ckItr.next();
			if (nextTK.equals(subTreeKey)){
				bExists = true;
				break;
			}//if
		}//while
		return bExists;
	}
	/**
	 * 判断参数指定的子TreeKey是否在当前的TreeKey树中，注意：该方法是严格模式的，只有当传入的TreeKey对象与当前TreeKey的某个
	 * 		对象是同一个引用时（即‘==’，且不要求复写了equals()方法了），返回true
	 * Function: containsStrict
	 * @param subTreeKey
	 * @return
	 */
	public boolean containsStrict(AdvancedTreeKey<K> subTreeKey){
		if (this == subTreeKey) return true;
		Iterator<AdvancedTreeKey<K>> ckItr = iterator(true, true);
		boolean bExists = false;
		AdvancedTreeKey nextTK = null;
		while (ckItr.hasNext()){
			nextTK = ckItr.next();
			if (nextTK == subTreeKey){
				bExists = true;
				break;
			}//if
		}//while
		return bExists;
	}
	/**
	 * 将参数指定的TreeKey的所有子TreeKey合并到当前TreeKey树上，注意，只有不存在于当前TreeKey上TreeKey才会合并
	 * 		，另外，不会保持两棵树同步的，即修改了被合并的子函数，当前的TreeKey是不会变的。
	 * Function: concat
	 * @param subKey 为null时不做任何处理
	 */
	@SuppressWarnings("unchecked")
	public void concat(AdvancedTreeKey<K> subKey){
		if (subKey==null) return;
		Iterator<Map.Entry<K,AdvancedTreeKey<K>>> currItr = subKey.childKeys.entrySet().iterator();
		StandardStack<Object> stack = new StandardStack<Object>();
		stack.push(currItr);
		
		Map.Entry<K,AdvancedTreeKey<K>> entry = null;
		AdvancedTreeKey<K> tn = null;
		List<AdvancedTreeKey<K>> newTreeKeyList = new ArrayList<AdvancedTreeKey<K>>();
		
		// If subKey's path exists here, subKey's descendants are walked with a stack of iterators:
		// an absent one is queued whole and its children are skipped, a present one is descended
		// into. Otherwise subKey itself is queued.
		if (contains(subKey)){//子TreeKey如果有一个存在，那么所有的都该存在
			while (!stack.isEmpty()){
				currItr = (Iterator<Map.Entry<K,AdvancedTreeKey<K>>>)stack.pop();
				while (currItr.hasNext()){
					entry = currItr.next();
					tn = entry.getValue();
					if (!contains(tn))
						newTreeKeyList.add(tn);
					else{
						if (!tn.childKeys.isEmpty()){
							// The current iterator is pushed before the child's, and the inner
							// loop keeps draining it, so when popped later it is already
							// exhausted.
							stack.push(currItr);
							stack.push(tn.childKeys.entrySet().iterator());
						}//if
					}//else
				}//while
			}//while
		}//if
		else	newTreeKeyList.add(subKey);
		
		AdvancedTreeKey<K> parentTreeKey= null, newTreeKey = null;
		boolean bChanged = false;
		for (int i=0,ilen=newTreeKeyList.size();i<ilen;i++){
			newTreeKey = newTreeKeyList.get(i);
			parentTreeKey = this;
			// The path to the grafted node's parent is created here first; getKeys ends with the
			// node's own key, which is left off. The node itself is then attached under that path,
			// and its parent link is moved to this tree.
			Object keys[] = newTreeKey.getKeys();
			if (keys.length>1) parentTreeKey = instanceChildKey((K[])Arrays.copyOf(keys, keys.length-1));
			if (parentTreeKey.childKeys == (Map) Collections.emptyMap())
				parentTreeKey.childKeys = new HashMap<K, AdvancedTreeKey<K>>();
			// The queued node object itself is attached, so its whole subtree comes along.
			parentTreeKey.childKeys.put(newTreeKey.currentKey, newTreeKey);
			newTreeKey.parentTreeKey = parentTreeKey;
			bChanged = true;
		}//for
		// One notification covers the merge; instanceChildKey has already notified for each
		// non-empty path it walked.
		if (bChanged) fireTreeKeyChangeAction();
	}
	/**
	 * Function: contains
	 * @param subKeys
	 * @return	判断当前TreeKey中是否按顺序包含指定的各级子键，全部存在时返回true
	 */
	@SuppressWarnings("unchecked")
	public boolean contains(K ...subKeys){
		if (subKeys==null) subKeys = (K[])new Object[1];
		// A single argument that is itself an AdvancedTreeKey is matched as a node, not as a key.
		if (subKeys.length==1){
			if (AdvancedTreeKey.class.isInstance(subKeys[0]))
				return contains((AdvancedTreeKey<K>)subKeys[0]);
		}//if
		AdvancedTreeKey<K> currTreeKey = this, childKey = null;
		boolean bContains = true;
		// An empty path returns true.
		for (int i=0,ilen=subKeys.length;i<ilen;i++){
			childKey = currTreeKey.childKeys.get(subKeys[i]);
			if (currTreeKey.childKeys.containsKey(subKeys[i])){
				currTreeKey = childKey;
			}//if
			else{
				bContains = false;
				break;
			}//else
		}//for
		return bContains;
	}
	public K currentKey(){
		return currentKey;
	}
	/**
	 * Function: parentTreeKey
	 * @return	只有当父Tree的可视状态为可见时返回父Tree，否则返回null
	 */
	public AdvancedTreeKey<K> parentTreeKey(){
		if (parentTreeKey!=null&&parentTreeKey.bVisible) return parentTreeKey;
		else	return null;
	}
	public int hashCode()
    {
		// The hash follows the visible path, so toggling visibility here or on an ancestor changes
		// it.
		return Arrays.hashCode(getKeys());
    }
	@SuppressWarnings("unchecked")
	public boolean equals(Object o) {
		if (o==this) return true;
		if (o==null) return false;
		// The cheap hash comparison runs first, then the type check, then the full paths.
		if (hashCode()!=o.hashCode()) return false;
		if (!AdvancedTreeKey.class.isInstance(o)) return false;
		AdvancedTreeKey<K> o2 = (AdvancedTreeKey<K>)o;
		return Arrays.equals(getKeys(), o2.getKeys());
	}
	public Iterator<AdvancedTreeKey<K>> iterator(boolean bRecursive, boolean bIterateSelf){
		return new TreeKeyIterator(bRecursive, bIterateSelf);
	}
	public Iterator<AdvancedTreeKey<K>> iterator(){
		return iterator(true, true);
	}
	public String toString()
    {
		AdvancedTreeKey<K> currentTreeKey = this;
		StandardStack<Object> stack = new StandardStack<Object>();
		// Unlike getKeys, this node's key is pushed even when invisible; ancestors are pushed up
		// to the first invisible one and popped root first, so r→a→b prints {r, a, b}.
		stack.push(currentKey);
		while ((currentTreeKey = currentTreeKey.parentTreeKey) != null && currentTreeKey.bVisible) 
			stack.push(currentTreeKey.currentKey);
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("{");
		while (!stack.isEmpty()){
			stringBuffer.append(stack.pop()).append(", ");
		}//while
		if (stringBuffer.length()>=2)
			stringBuffer.delete(stringBuffer.length()-2, stringBuffer.length());
		stringBuffer.append("}");
		return stringBuffer.toString();
    }
	/* (non-Javadoc)
	 * @see com.my.tools.java.collection.KeyValue#value()
	 */
	@Override
	public K value() {
		// Returns the node's key, not the value stored through setValue.
		return currentKey;
	}
	/* (non-Javadoc)
	 * @see com.my.tools.java.collection.KeyValue#values()
	 */
	@Override
	public K[] values() {
		return getKeys();
	}
	
	public Map<K, AdvancedTreeKey<K>> getChildKeys(){
		// Returns the internal map, which is the shared immutable empty map until a child is
		// added.
		return childKeys;
	}
	public TreeKey<K> asTreeKey(){
		return new ReadOnlyTreeKey<K>(this);
	}
	
	/**
	 * Yields one entry mapping this node's key to this node, so the outer iterator can return the
	 * node before its children; remove deletes the whole node, and clearing the cursor makes a
	 * second remove throw.
	 */
	class SelfEntryIterator implements Iterator<Map.Entry<K, AdvancedTreeKey<K>>>,Serializable{
		private static final long serialVersionUID = -4759994719033146822L;
		boolean bIterated = false;
		Map.Entry<K, AdvancedTreeKey<K>> entryCursor = null;
		public boolean hasNext() {
			return !bIterated;// 该清单只有一个元素
		}
		@SuppressWarnings("unchecked")
		public Map.Entry<K, AdvancedTreeKey<K>> next() {
			if (bIterated)	throw new IllegalStateException();
			entryCursor = new AbstractCollectionObject.SimpleEntry<K, AdvancedTreeKey<K>>(
					currentKey, AdvancedTreeKey.this);
			bIterated = true;
			return entryCursor;
		}
		@SuppressWarnings("unchecked")
		public void remove() {
			if (entryCursor==null)	throw new IllegalStateException();
			AdvancedTreeKey<K> treeKey = entryCursor.getValue();
			if (treeKey != null)
				treeKey.remove();
			entryCursor = null;
		}
	}
	/**
	 * Description:该迭代器有两种迭代模式。
	 * 		(a)递归模式，即迭代当前TreeKey树的所有后代TreeKey。<br>
	 * 		(b)非递归模式，该模式下，是否迭代当前TreeKey自身受iterateSelf参数影响。
	 * 		该迭代器迭代过程中是可以进行删除元素的。
	 * Fully Name: com.my.tools.java.collection.AdvancedTreeKey.TreeKeyIterator
	 */
	class TreeKeyIterator implements Iterator<AdvancedTreeKey<K>>,Serializable{
		private static final long serialVersionUID = 3296788458309242319L;
		/**
		 * Set once this node's child map becomes the source, so it is started only once.
		 */
		boolean bIterateChildState = false;
		Iterator<Map.Entry<K, AdvancedTreeKey<K>>> currItr = null;
		/**
		 * Holds suspended iterators of ancestor levels in recursive mode; popping resumes a parent
		 * level where it stopped.
		 */
		StandardStack<Object> stack = new StandardStack<Object>();
		private AdvancedTreeKey lastTreeKey = null;
		/**
		 * True right after next() switched currItr to the returned node's children, so currItr is
		 * no longer the iterator that produced lastTreeKey.
		 */
		private boolean bNewIterateFlag = true;
		private boolean bRecursive = false;
		private boolean bIterateSelf = false;
		public TreeKeyIterator(boolean bRecursive, boolean bIterateSelf){
			this.bRecursive = bRecursive;
			this.bIterateSelf = bIterateSelf;
		}
		@SuppressWarnings("unchecked")
		Iterator<Map.Entry<K, AdvancedTreeKey<K>>> initIterator(){
			// On first use picks the single self entry or, without it, this node's children.
			if (currItr==null){
				if (bIterateSelf){
					currItr = new SelfEntryIterator();
				}//if
				else{
					if (!bIterateChildState){
						currItr = childKeys.entrySet().iterator();
						bIterateChildState = true;
					}//if
				}//else
			}//if
			return currItr;
		}
		@SuppressWarnings("unchecked")
		public boolean hasNext() {
			currItr = initIterator();
			// Once the self entry is used, iteration moves to this node's children.
			if (!currItr.hasNext() && !bIterateChildState){
				currItr = childKeys.entrySet().iterator();
				bIterateChildState = true;
			}//if
			// Exhausted levels are popped until one has entries or the stack is empty.
			while (!currItr.hasNext() && !stack.isEmpty())	
				currItr = (Iterator<Map.Entry<K, AdvancedTreeKey<K>>>)stack.pop();
			return currItr.hasNext();
		}
		@SuppressWarnings("unchecked")
		public AdvancedTreeKey<K> next() {
			// Exhaustion throws IllegalStateException, not NoSuchElementException.
			if (!hasNext()) throw new IllegalStateException();
			bNewIterateFlag = false;
			Map.Entry<K, AdvancedTreeKey<K>> entry = currItr.next();
			lastTreeKey = entry.getValue();
			/**
			 * NOTE：bRecursive为true且当前TreeKey的entry的Value也不是当前TreeKey，且存在子节点的情况下
			 *  需要将currItr入栈，防止其它元素丢失
			 */
			if (bRecursive&&lastTreeKey!=AdvancedTreeKey.this&&!lastTreeKey.childKeys.isEmpty()){
				// Gives pre-order depth-first order: each node is returned, then its children in
				// map order, before its next sibling.
				stack.push(currItr);
				currItr = lastTreeKey.childKeys.entrySet().iterator();
				bNewIterateFlag = true;
			}//if
			return lastTreeKey;
		}
		@SuppressWarnings("unchecked")
		public void remove() {
			if (lastTreeKey==null)	throw new IllegalStateException();
			// Steps back to the iterator that produced lastTreeKey, so currItr.remove() deletes
			// its entry rather than one of its children's.
			if (bNewIterateFlag) currItr = (Iterator<Map.Entry<K, AdvancedTreeKey<K>>>)stack.pop();
			Iterator<AdvancedTreeKey<K>> ckItr = lastTreeKey.iterator(true, false);
			while(ckItr.hasNext()){
				ckItr.next();
				ckItr.remove();//这里是递归调用，先删除最底层的子节点
			}//while
			currItr.remove();
			// lastTreeKey keeps its parent link after leaving the map, so this notification still
			// climbs through its former ancestors.
			lastTreeKey.fireTreeKeyChangeAction();//节点个数改变了，需要重新通知监听者们
		}
	}
}
