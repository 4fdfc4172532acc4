/*
 * Adapts a content value, supplied by a subclass through getValue() and getIterator(), into a
 * CollectionObject whose items are read back as wrapped child CollectionObjects and can also be
 * seen through Map, List, Collection and Set views. There are two modes: when getEntryIterator()
 * returns anything other than the shared empItr instance, items are keyed map entries; otherwise
 * each item is keyed by its integer position in getIterator(). get(key) finds the raw item by a
 * linear scan, wraps it, caches the wrapper per key and rebuilds it only when the raw item
 * changes, then passes the default value and quiet mode down to the child. Mutations go through
 * the final add, set and removeKey methods, which bump modCount, call the subclass hooks i_add,
 * i_set and i_removeKey, and in quiet mode record failures instead of throwing; the iterators
 * compare modCount to detect concurrent changes.
 */
package com.my.tools.java.collection;

import com.my.tools.java.util.ConvertUtils;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Stack;

@SuppressWarnings(value="all")
public abstract class AbstractCollectionObject extends AbstractCollection implements CollectionObject,Serializable {
  /**
   * Sentinel stored in DEFAULT_VALUE to mean "default explicitly set to null". It stays distinct
   * from a plain null, which means "no default set". getDefaultValue() maps it back to null. An
   * empty array is serializable, and serialized with DEFAULT_VALUE it stays the same object.
   */
  protected Object NULL = new Object[0];
  
  /**
   * Per-object property maps, keyed first by a raw item and then by a property name such as
   * ENTRY_KEY. autoClean() prunes keys that no longer appear in keySet(), and removeKey() unbinds
   * the removed key.
   */
  protected Map<Object,Map<String,Object>> objectPropertyMap = new HashMap<Object,Map<String,Object>>();
  
  /**
   * Raw value that was current when the cached wrapper for each key was built. get, wrapValue and
   * iteratorGet compare against it so they can tell when a cached wrapper no longer matches its
   * item.
   */
  private Map<Object,Object> nestedKeyValueCache = new HashMap<Object,Object>();
  
  //wrapped child CollectionObjects, keyed by nested key
  private Map<Object,CollectionObject> childCollectionObjectMap = new HashMap<Object,CollectionObject>();

  /**
   * Starts at 0, so the first autoClean() call always prunes; after that it records the time of
   * the last prune.
   */
  protected long lastCleanTime = 0;
  /**
   * Minimum gap in milliseconds between two prunes done by autoClean(); 600000 ms is ten minutes.
   */
  protected long cleanInterval = 600000;
  /**
   * Null means no default has been set, and the NULL sentinel means the default was set to null on
   * purpose; isDefaultValueSet() and getDefaultValue() rely on this difference.
   */
  protected Object DEFAULT_VALUE = null;
  /**
   * Incremented by add, set and removeKey before the subclass hook runs, so it still changes when
   * the hook throws; iterators snapshot it to detect modification.
   */
  protected transient int modCount = 0; 
  /**
   * Key under which a parent's get or iterator produced this wrapper; key() returns it.
   */
  protected Object currentKey = null;
  protected static final String ENTRY_KEY = "entry";
  /**
   * Quiet mode: add, set and removeKey store a RuntimeException in lastAMDException and return
   * their fallback value instead of throwing it.
   */
  protected boolean bQuiet = false;
  /**
   * Cleared at the start of every add, set and removeKey call, so it only reports the outcome of
   * the latest such call.
   */
  protected RuntimeException lastAMDException = null;
  
  /**
   * Passed to CollectionUtils.wrap by get() so child wrappers share it; remove(Object) also
   * refuses to run when it is set.
   */
  protected boolean bReadOnly = false;
  
  /**
   * The three views are created once per instance and delegate back to this object, so changes
   * made through them reach the subclass hooks.
   */
  protected Map view = new View();
  protected List listView = new SimpleList();
  protected Collection collectionView = new SimpleCollection();
  protected Map getView() {
    return view;
  }

  /**
   * When false, the iterators skip their modCount comparison and never throw
   * ConcurrentModificationException.
   */
  protected boolean bCheckForComodification = true;
  
  public RuntimeException getLastAMDException() {
    return lastAMDException;
  }
  
  /**
   * Runs at most once per cleanInterval. Example: with lastCleanTime at 1000 and an interval of
   * 600000, calls before time 601000 return at once. Retaining on the property map's key set
   * removes entries from objectPropertyMap itself.
   */
  protected void autoClean() {
    long currTime = System.currentTimeMillis();
    if(currTime - lastCleanTime < cleanInterval) {
      return;
    }else {
      //drop objectPropertyMap entries whose keys no longer exist
      Set propertyKeySet = objectPropertyMap.keySet();
      Set collectionKeySet = keySet();
      propertyKeySet.retainAll(collectionKeySet);
      lastCleanTime = currTime;
    }
  }
  
  /**
   * Both branches build a new array. In index mode each slot is filled by
   * __getRealNestedObject(i), which rescans getIterator() from the start, so n items cost about
   * n²/2 steps.
   */
  protected Object[] toObjectArray() {
    // Entry-mode items are the entries, as a map wrapper gives them; they have no index keys.
    if(empItr != getEntryIterator()) {
      return getView().entrySet().toArray();
    }
    final int length = size();
    Object[] objArray = new Object[length];
    
    for(int i=0;i<length;i++) {
      //get inner real nestedValue
      objArray[i] = __getRealNestedObject(i);
    }
    return objArray;
  }
  
  public void setCurrentKey(Object key) {
    currentKey = key;
  }
  
  public Object getCurrentKey() {
    return currentKey;
  }

  /**
   * A null argument is stored as NULL so the default counts as set. The default is then copied
   * down to every cached descendant wrapper whose default is still unset. The walk uses an
   * explicit stack of snapshot maps instead of recursion, so deep nesting cannot overflow the call
   * stack.
   */
  public void setDefaultValue(Object value) {
    Object defaultValue = value;
    if(value == null) {
      defaultValue = NULL;
    }
    DEFAULT_VALUE = defaultValue;
    
    //walk the nested childCollectionObjectMaps iteratively with an explicit stack
    Stack<Map<String,Object>> stack = new Stack<Map<String,Object>>();
    
    Map<String,Object> currentSnapshot = new HashMap<String,Object>();
    
    // A snapshot holds a stage marker, the child map to scan, and the index at which to resume
    // scanning it.
    currentSnapshot.put("stage", 1);
    currentSnapshot.put("current_index",0);
    currentSnapshot.put("current_childCollectionObjectMap",childCollectionObjectMap);
    stack.push(currentSnapshot);
    
    Map<String,Object> snapshot = null;
    
    int nStage = 0;
    
    int currIndex = 0;
    
    int ilen = 0;
    
    Map currChildCollectionObjectMap = null;
    
    Object[] entryArray = null;
    
    Map.Entry entry = null;
    
    CollectionObject entryValue = null;
    
    AbstractCollectionObject aEntryValue = null; 
      
    // Depth-first order. Example: root children A (which has a child X) and B. Pop root@0: A gets
    // the default, root@1 and A@0 are pushed. Pop A@0: X is set. Pop root@1: B is set. The final
    // order is A, X, B.
    while(!stack.isEmpty()) {
      snapshot   = stack.pop();
      nStage = ConvertUtils.toInt(snapshot.get("stage"));
      switch(nStage) {
        case 1:
          //get childCollectionObjectMap,and get entrySet
          currIndex = ConvertUtils.toInt(snapshot.get("current_index"));
          currChildCollectionObjectMap = (Map)snapshot.get("current_childCollectionObjectMap");
          entryArray = currChildCollectionObjectMap.entrySet().toArray();
          ilen = entryArray.length;
          for(int i=currIndex;i<ilen;i++) {
            entry = (Map.Entry)entryArray[i];
            entryValue = (CollectionObject)entry.getValue();
            // 仅支持entry value 是 AbstractCollectionObject的设置
            if(AbstractCollectionObject.class.isInstance(entryValue)) {
              aEntryValue = (AbstractCollectionObject)entryValue;
            }else {
              continue;
            }
            // A child that already has a default, including an explicit null, keeps it, and its
            // own descendants are not visited from here. A null value is stored as the child's own
            // NULL sentinel, so the child's getDefaultValue() maps it back.
            if(aEntryValue.DEFAULT_VALUE == null) {
              aEntryValue.DEFAULT_VALUE = (value == null) ? aEntryValue.NULL : value;
            }else {
              continue; 
            }
            
            if(aEntryValue.childCollectionObjectMap == null || aEntryValue.childCollectionObjectMap.isEmpty() == true) {
              continue;
            }
            
            //resume the current map after index i, but first descend into the child's map
            
            snapshot = new HashMap<String,Object>();
            // The resume snapshot must be pushed before the child's snapshot so that the child is
            // popped and handled first, and scanning of this map continues at i+1 afterwards.
            snapshot.put("stage", 1);
            snapshot.put("current_index", i+1);
            snapshot.put("current_childCollectionObjectMap", currChildCollectionObjectMap);
            stack.push(snapshot);
            
            snapshot = new HashMap<String,Object>();
            snapshot.put("stage", 1);
            snapshot.put("current_index", 0);
            snapshot.put("current_childCollectionObjectMap", aEntryValue.childCollectionObjectMap);
            stack.push(snapshot);
            
            // Leaves the for loop; the rest of this map is handled later when its resume snapshot
            // is popped. Case 1 then falls through to default, which only breaks out of the
            // switch.
            break; 
          }
        default:
          break;
      }
      
    }//end-while
  }
  
  /**
   * Turns the NULL sentinel back into null, so callers cannot tell an explicit null default from
   * no default; isDefaultValueSet() makes that distinction.
   */
  public Object getDefaultValue() {
    if(DEFAULT_VALUE == NULL) {
      return null;
    }
    return DEFAULT_VALUE;      
  }
  
  protected boolean isDefaultValueSet() {
    if(DEFAULT_VALUE != null) {
      return true;
    }
    return false;
  }
  
  public CollectionObject newCopy() {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Null-safe equality: two nulls are equal, and otherwise srcObj.equals decides.
   */
  protected boolean equalObject(Object srcObj,Object destObj) {
    if(srcObj == null) {
      if(destObj == null) {
        return true;
      }
      return false;
    }else {
      return srcObj.equals(destObj);  
    }
  }
  
 /**
  * Comparing hash codes first rejects most mismatches cheaply. Objects pass only when they are
  * CollectionObjects with equal content and equal effective defaults. Because hashCode includes
  * the concrete class name, wrappers of different classes compare unequal even when their content
  * is equal.
  */
 public boolean equals(Object o) {
   if(o == this) {
     return true;
   }
   
   if(o == null) {
     return false;
   }
   
   if(hashCode() != o.hashCode()) {
     return false;
   }
   
   //o isInstance of CollectionObject
   if(!(o instanceof CollectionObject)) {
     return false;
   }
   
   CollectionObject o2 = (CollectionObject)o;
   if(getContent() == null) {
     if(o2.getContent() != null) {
       return false;
     }
   }else {
     if(getContent().equals(o2.getContent()) == false) {
       return false;
     }
   }
   
   if(getDefaultValue() == null) {
     if(o2.getDefaultValue() != null) {
       return false;
     }
   }else {
     if(getDefaultValue().equals(o2.getDefaultValue()) == false) {
       return false;
     }
   }
   
   return true;
 }  
 
 /**
  * Combines the hash of a description string (content class name, content hash code, this class
  * name) with a list-style hash of the items from getIterator(). Example: items "a" and null give
  * 31*(31*1+"a".hashCode())+0, which is then XORed with the string hash.
  */
 public int hashCode() {
   StringBuffer szString = new StringBuffer("class name is ");
   if(getContent() != null) {
     szString.append(getContent().getClass().getName()).append(", ");
   }else {
     szString.append("null, ");
   }
   
   szString.append(",collection class is ");
   if(getContent() != null) {
     szString.append(getContent().hashCode()).append(", ");
   }else {
     szString.append("null ");
   }
   
   szString.append(",co class is ").append(this.getClass().getName());
   
   Iterator itr = getIterator();
  
   int nItemHashCode = 0;
   int nItrHashCode  = 1;
   Object obj = null;
   while(itr.hasNext()) {
     obj = itr.next();
     nItemHashCode = 0;  
     if(obj != null) {
       nItemHashCode = obj.hashCode();
     }
     nItrHashCode = 31 * nItrHashCode + nItemHashCode;
   }
   
   return  szString.toString().hashCode()  ^  nItrHashCode;

 }
 
 /**
  * Uses value(), which already falls back to the default, so the else branch runs only when both
  * the value and the default are null, and then returns an empty string.
  */
 public String toString() {
   if(value() != null) {
     return value().toString();
   }else {
     Object defValue = getDefaultValue();
     if(defValue != null) {
       return getDefaultValue().toString();
     }else {
       return "";
     }
   }
 }
 
 //returns the unwrapped nested object for key
 protected final Object __getRealNestedObject(Object key) {
   // getNestedObject returns null both for a missing key and for a null item; unwrap is then
   // applied to that result.
   Object wObj = getNestedObject(key);
   Object returnValue = null;
   returnValue = CollectionObjectHelper.unwrap(wObj);
   return returnValue;
 }
 
 public void setQuietMode(boolean bQuiet) {
   this.bQuiet = bQuiet;
 }
 
 public boolean isQuietMode() {
   return this.bQuiet;
 }
 
  /**
   * The wrapper is reused only while the raw item still equals the cached value. Example: key 0
   * first held "x"; once it holds "y", equalObject("y","x") is false and a new wrapper replaces
   * the cached one. The default is passed on only when this object has one, and only to a child
   * that has none.
   */
  public CollectionObject get(Object key) {
    autoClean();
    Object obj = __getRealNestedObject(key);
    
    //find child collectionObject
    CollectionObject collectionObject  = childCollectionObjectMap.get(key);
    Object cacheObj = nestedKeyValueCache.get(key);
    
    boolean bNeedCreate = false;
    if(collectionObject == null) {
      bNeedCreate = true;
    }else {
      if(equalObject(obj,cacheObj) == false) {
        bNeedCreate = true;
      }
    }
    
    if(bNeedCreate) {
      collectionObject = CollectionUtils.wrap(obj,bReadOnly);
      childCollectionObjectMap.put(key, collectionObject);
      nestedKeyValueCache.put(key, obj);
    }
    
    collectionObject.setCurrentKey(key);
    collectionObject.setQuietMode(this.isQuietMode());
    
    if(collectionObject.getDefaultValue() == null && this.isDefaultValueSet()) {
      collectionObject.setDefaultValue(this.getDefaultValue());
    }
    return collectionObject;
  }
  
  /**
   * Works like get() but takes the value directly, as index-mode iteration supplies it. It wraps
   * without the read-only flag and does not copy quiet mode. If this object has no default, the
   * child receives null and so marks its default as explicitly null.
   */
  protected CollectionObject wrapValue(Object key,Object value) {
    Object obj = value;
    CollectionObject collectionObject  = childCollectionObjectMap.get(key);
    Object cacheObj                    = nestedKeyValueCache.get(key);
    boolean bNeedCreate                = false;
    if(collectionObject == null) {
      bNeedCreate = true;
    }else {
      if(equalObject(obj,cacheObj) == false) {
        bNeedCreate = true;
      }
    }
    
    if(bNeedCreate) {
      collectionObject = CollectionUtils.wrap(obj);
      childCollectionObjectMap.put(key, collectionObject);
      nestedKeyValueCache.put(key, obj);
    }
    
    collectionObject.setCurrentKey(key);
    
    if(collectionObject.getDefaultValue() == null) {
      collectionObject.setDefaultValue(this.getDefaultValue());
    }
    
    return collectionObject;
  }
  
  /**
   * For a wrapped item, the entry cached for it under ENTRY_KEY in objectPropertyMap is cast to
   * SimpleEntry and given the requested key; any other item gets a new SimpleEntry.
   */
  protected Map.Entry getEntry(Object key) {
    Object wObj = getNestedObject(key);
    
    SimpleEntry entry = null;
    
    if(CollectionObjectHelper.isWrapObject(wObj)) {
      entry = (SimpleEntry)CollectionObjectHelper.get(objectPropertyMap, wObj, ENTRY_KEY);
      entry.setKey(key);
    }else {
      entry = new SimpleEntry(key,wObj);
    }
    
    return entry;
  }
  
  /**
   * Same caching rules as wrapValue, but the raw value is looked up in the given map by key.
   */
  protected CollectionObject iteratorGet(Map kvMap,Object key) {
    Object obj = kvMap.get(key);
    CollectionObject collectionObject  = childCollectionObjectMap.get(key);
    Object cacheObj = nestedKeyValueCache.get(key);
    
    boolean bNeedCreate = false;
    if(collectionObject == null) {
      bNeedCreate = true;
    }else {
      if(equalObject(obj,cacheObj) == false) {
        bNeedCreate = true;
      }
    }
    
    if(bNeedCreate) {
      collectionObject = CollectionUtils.wrap(obj);
      childCollectionObjectMap.put(key, collectionObject);
      nestedKeyValueCache.put(key, obj);
    }
    
    collectionObject.setCurrentKey(key);
    
    if(collectionObject.getDefaultValue() == null) {
      collectionObject.setDefaultValue(this.getDefaultValue());
    }
    
    return collectionObject;    
  }
  
  /**
   * The default stands in only when getValue() is null; a non-null value is returned as it is.
   */
  public Object value() {
    autoClean();
    Object value = getValue();
    if(getValue() == null) {
      return getDefaultValue();
    }
    return value;
  }
  
  /**
   * A null value with an explicit null default gives null. A null value with no default goes to
   * ConvertUtils.toString(null, "").
   */
  public String strValue() {
    Object value = getValue();
    if(getValue() == null && this.isDefaultValueSet()) {
        if(getDefaultValue() == null) {
          return null;
        }else {
          return ConvertUtils.toString(this.getDefaultValue(),"");
        }
    }else {
      return ConvertUtils.toString(value,"");
    }
  }
  
  /**
   * A null value falls back to the default, converted with a fallback of 0; the default is null
   * when none is set.
   */
  public int intValue() {
    Object value = getValue();
    if(getValue() == null) {
      return ConvertUtils.toInt(this.getDefaultValue(),0);
    }else {
      return ConvertUtils.toInt(value,0);
    }
  }
  
  public double dblValue() {
    Object value = getValue();
    if(getValue() == null) {
      return ConvertUtils.toDouble(this.getDefaultValue(),0.0);
    }else {
      return ConvertUtils.toDouble(value,0.0);
    }
  }

  public <E> E objValue() {
    return (E)value();
  }
  
  /**
   * Each keyed accessor builds or reuses the child wrapper through get(key), so it also inherits
   * this object's default and quiet mode.
   */
  public Object value(Object key) {
    return get(key).value();
  }
  
  public String strValue(Object key) {
    return get(key).strValue();
  }
  
  public int intValue(Object key) {
    return get(key).intValue();
  }
  
  public double dblValue(Object key) {
    return get(key).dblValue();
  }
  
  public <E> E objValue(Object key) {
    return (E)value(key);
  }
  
  public Object key() {
    return currentKey;
  }
  
  /**
   * Removes items one at a time through the iterator, so each removal goes through the same path
   * as COIterator.remove().
   */
  public void clear() {
    COIterator itr = iterator();
    while(itr.hasNext()) {
      itr.next();
      itr.remove();
    }
  }
  
  /**
   * modCount is raised before i_add runs. In quiet mode a failure returns false and leaves the
   * exception in lastAMDException.
   */
  public final boolean add(Object value) {
    autoClean();
    boolean bFlag = false;
    lastAMDException = null;
    try {
      modCount++;
      bFlag = i_add(value);
      
    }catch(RuntimeException rte) {
      lastAMDException = rte;
      if(!this.isQuietMode()) {
        throw rte;
      }
    }
    return bFlag;
  }
  
  public final boolean add(Object key,Object value) {
    autoClean();
    boolean bFlag = false;
    lastAMDException = null;
    try {
      modCount++;
      bFlag = i_add(key,value);
    }catch(RuntimeException rte) {
      lastAMDException = rte;
      if(!this.isQuietMode()) {
        throw rte;
      }
    }
    return bFlag;
  }
  
  protected boolean i_add(Object value) {
    throw new UnsupportedOperationException();
  }
  
  protected boolean i_add(Object key,Object value) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Nothing is added unless CollectionUtils reports the argument as collectionable. When every key
   * has the same class and implements Comparable, the values are added in ascending key order; for
   * example the map {2:"b",1:"a"} adds "a" then "b". In that branch bModified becomes true for
   * every key whatever add returns. An empty source leaves bModified false.
   */
  public boolean addAll(Object collection) {
    boolean bModified = false;
    if(CollectionUtils.isCollectionable(collection)) {
      CollectionObject co = CollectionUtils.wrap(collection);
      
      boolean bIsComparable = true;
      //judge whether is all same Comparable Key Object
      COIterator keyItr = co.iterator();
      CollectionObject lastKey = null;
      Class  lastClazz = null;
      while(keyItr.hasNext()) {
        lastKey = keyItr.nextCO();
        if(lastClazz != null) {
          // All keys must have exactly the same runtime class; a subclass of the first key's class
          // counts as different and ends the sorted path.
          if(lastClazz != (lastKey.key()).getClass()) {
            bIsComparable = false;
            break;
          }
        }
        // Comparable Class
        if(Comparable.class.isInstance(lastKey.key()) == false) {
          bIsComparable = false;
          break;
        }
        lastClazz = lastKey.key().getClass();
      }//end-while
      
      if(bIsComparable) {
        //sort keylist
        List keyList = new ArrayList();
        COIterator keyItr1 = co.iterator();
        while(keyItr1.hasNext()) {
          keyList.add(keyItr1.nextCO().key());
        }
        
        Collections.sort(keyList);
        
        Object value = null;
        int ilen = keyList.size();
        for(int i=0;i<ilen;i++) {
          value = co.get(keyList.get(i)).value();
          add(value);
          bModified = true;
        }
      }else {
        COIterator itr = co.iterator();
        while(itr.hasNext()) {
          if(add(itr.nextCO().value())) {
            bModified = true;
          }
        }
      }

    }
    return bModified;
  }
  
  public boolean addAll(Collection c) {
    Object obj = c;
    return addAll(obj);
  }
  
  /**
   * Same error handling as add. In quiet mode a failure returns Boolean.FALSE, not null.
   */
  public final Object set(Object key,Object value) {
    autoClean();
    Object oldValue = false;
    lastAMDException = null;
    try {
      modCount++;
      oldValue = i_set(key,value);
    }catch(RuntimeException rte) {
      lastAMDException = rte;
      if(!this.isQuietMode()) {
        throw rte;
      }
    }
    return oldValue;
  }
  
  protected Object i_set(Object key,Object value) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Compares the raw items from collectionIterator(), not the wrapped values, and removes only the
   * first match through the raw iterator. It does not touch modCount.
   */
  public boolean remove(Object o) {
    if(bReadOnly) {
      throw new UnsupportedOperationException();
    }
    Iterator collectionItr = collectionIterator();
    boolean bRemoved = false;
    Object nextObj = null;
    while(collectionItr.hasNext()) {
      nextObj = collectionItr.next();
      //not get wrap object to compare
      if(equalObject(o,nextObj)) {
        collectionItr.remove();
        bRemoved = true;
        break;
      }
    }
    return bRemoved;
  }
  
  /**
   * Copies each key/value pair of the wrapped source through set(), so each pair bumps modCount
   * and passes through i_set. Returns a boxed Boolean that is true when the source had any item.
   */
  public Object setAll(Object collection) {
    CollectionObject co = CollectionUtils.wrap(collection);
    COIterator itr = co.iterator();
    boolean bModified = false;
    CollectionObject next = null;
    while(itr.hasNext()) {
      next = itr.nextCO();
      set(next.key(),next.value());
      bModified = true;
    }
    return bModified;
  }
  
  /**
   * A null argument never matches. Matching uses value(), so a null item matches the default when
   * one is set.
   */
  public boolean removeValue(Object o) {
    if(o == null) {
      return false;
    }
    
    COIterator itr = iterator();
    CollectionObject next = null;
    while(itr.hasNext()) {
      next = itr.nextCO();
      if(equalObject(o,next.value())) {
        // In quiet mode a failed removal returns Boolean.FALSE and records the exception.
        if(removeKey(next.key()) != null && lastAMDException == null) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * The property map entry for the key is unbound only after i_removeKey succeeds. If i_removeKey
   * throws, unbinding is skipped, and in quiet mode Boolean.FALSE is returned.
   */
  public final Object removeKey(Object key) {
    autoClean();
    Object oldValue = false;
    lastAMDException = null;
    
    try {
      modCount++;
      oldValue      = i_removeKey(key);
      //unbind key's raw objectPropertyMap info for avoiding memory leaks
      CollectionObjectHelper.unbindAll(objectPropertyMap,key);
    }catch(RuntimeException rte) {
      lastAMDException = rte;
      if(!this.isQuietMode()) {
        throw rte;
      }
    }
    
    return oldValue;
  }
  
  protected Object i_removeKey(Object key) {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Removal happens through this object's own iterator, which resynchronises its modCount snapshot
   * after each remove.
   */
  public boolean removeAll(Object collection) {
    CollectionObject co = CollectionUtils.wrap(collection);
    COIterator itr = iterator();
    boolean bModified = false;
    CollectionObject next = null;
    while(itr.hasNext()) {
      next = itr.nextCO();
      if(co.contains(next.value())) {
        itr.remove();
        bModified = true;
      }
    }
    return bModified;
  }
  
  public boolean removeAll(Collection collection) {
    Object o = collection;
    return removeAll(o);
  }
  
  /**
   * The argument's values are used as keys. Each value is checked with containsKey, a linear scan,
   * before removeKey is called.
   */
  public boolean removeKeyAll(Object keyCollection) {
    CollectionObject co = CollectionUtils.wrap(keyCollection);
    COIterator itr = co.iterator();
    boolean bModified = false;
    CollectionObject next = null;
    while(itr.hasNext()) {
      next = itr.nextCO();
      if(containsKey(next.value())) {
        removeKey(next.value());
        bModified = true;
      }
    }
    return bModified;
  }
  
  /**
   * Compares against value(), so a null item is seen as the default when one is set; for example,
   * with default "x" a null item makes contains("x") true.
   */
  public boolean contains(Object o) {
    COIterator itr = iterator();
    Object co = null;
    while(itr.hasNext()) {
      co = itr.nextCO().value();
      if(equalObject(o,co)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Keys come from this object's iterator: map keys in entry mode, running indices 0, 1, 2 in
   * index mode.
   */
  public boolean containsKey(Object key) {
    COIterator keyItr = iterator();
    while(keyItr.hasNext()) {
      Object currKey = keyItr.nextCO().key();
      if(equalObject(key,currKey)) {
        return true;
      }
    }
    return false;
  }
   
  /**
   * Iterating the wrapped argument yields its values, because COIterator.next() returns
   * nextCO().value().
   */
  public boolean containsAll(Object collection) {
    CollectionObject co = CollectionUtils.wrap(collection);
    Iterator coItr = co.iterator();
    
    while(coItr.hasNext()) {
      if(this.contains(coItr.next()) == false) {
        return false;
      }
    }
    
    return true;
  }
  
  public boolean containsAll(Collection collection) {
    Object objCollection = collection;
    return containsAll(objCollection);
  }
  
  /**
   * Every item whose value is absent from the wrapped argument is removed through this object's
   * iterator.
   */
  public boolean retainAll(Object collection) {
    CollectionObject co = CollectionUtils.wrap(collection);
    COIterator itr      = iterator();
    boolean bModified   = false;
    
    while(itr.hasNext()) {
      if(co.contains(itr.nextCO().value()) == false) {
        itr.remove();
        bModified = true;
      }
    }
    
    return bModified;
  }
  
  public boolean retainAll(Collection collection) {
    Object o = collection;
    return retainAll(o);
  }
  
  
  /**
   * Returns a new array copied from toObjectArray(), so callers always get an array of their own.
   */
  public Object[] toArray() {
    Object[] objArray = toObjectArray();
    Object[] newObjectArray = new Object[objArray.length];
    System.arraycopy(objArray, 0, newObjectArray, 0, objArray.length);
    return newObjectArray;
  }

  public COIterator iterator() {
    //entry based iteration when the subclass supplies an entry iterator, index based otherwise
    if(empItr != getEntryIterator()) {
      return new COIterator() {
        private transient int expectedModCount;
        private int nLastCursor;  
        private Map.Entry lastEntry;
        private Iterator<Map.Entry> entryItr;
        {
          // Snapshot taken when the iterator is created; mutations made afterwards through add,
          // set or removeKey make the next hasNext or nextCO throw.
          expectedModCount = modCount;
          nLastCursor      = -1;
          lastEntry        = null;
          entryItr = getView().entrySet().iterator();
        }
        final void checkForComodification() {
          if(bCheckForComodification && modCount != expectedModCount) {
            throw new ConcurrentModificationException();
          }
        }
        
        public boolean hasNext() {
          this.checkForComodification();
          return this.entryItr.hasNext();
        }
        
        public Object key() {
          if(nLastCursor < 0) {
            throw new IllegalStateException();
          }
          return lastEntry.getKey(); 
        } 
        
        public CollectionObject nextCO() {
          this.checkForComodification();
          try {
            Map.Entry entry = entryItr.next();
            // Each step calls get(), so the returned wrapper comes from the cache and autoClean()
            // may run. nLastCursor is only a flag that next has been called at least once.
            CollectionObject nextCo = AbstractCollectionObject.this.get(entry.getKey());
            lastEntry   = entry; 
            nLastCursor = 1;
            return nextCo;
          }catch(IndexOutOfBoundsException e) {
            this.checkForComodification();
            throw new NoSuchElementException();
          }catch(NullPointerException e) {
            this.checkForComodification();
            throw new NoSuchElementException();
          }
        }

        public Object next() {
          return nextCO().value();
        }
        public void remove() {
          // Resynchronises after the underlying removal, in case that removal changed modCount.
          entryItr.remove();
          expectedModCount = modCount;
        }
      };
    }else {
      
      return new COIterator() {
        private transient int expectedModCount;
        private int nLastCursor;
        private int nItrCount;
        private Iterator entryItr;
        {
          expectedModCount = modCount;
          nLastCursor      = -1;
          // Starts at -1 because nextCO pre-increments it, so the first item gets index 0.
          nItrCount        = -1;
          entryItr = collectionIterator();
        }
        final void checkForComodification() {
          if(bCheckForComodification && modCount != expectedModCount) {
            throw new ConcurrentModificationException();
          }
        }
        
        public boolean hasNext() {
          this.checkForComodification();
          return this.entryItr.hasNext();
        }
        
        public Object key() {
          if(nLastCursor < 0) {
            throw new IllegalStateException();
          }
          return nItrCount; 
        } 
        
        public CollectionObject nextCO() {
          this.checkForComodification();
          try {
            Object entry = entryItr.next();
            // The index passed here becomes both the cache key and the child's current key.
            CollectionObject nextCo = AbstractCollectionObject.this.wrapValue(++nItrCount,entry);
            nLastCursor = nItrCount;
          
            return nextCo;
          }catch(IndexOutOfBoundsException e) {
            this.checkForComodification();
            throw new NoSuchElementException();
          }catch(NullPointerException e) {
            this.checkForComodification();
            throw new NoSuchElementException();
          }
        }

        public Object next() {
          return nextCO().value();
        }
        
        public void remove() {
          entryItr.remove();
          // Stepping the counter back keeps later indices aligned with a list that shifts left.
          // Example: items a, b, c; after next() gives a at 0 and remove() is called, the next
          // call gives b at 0.
          nItrCount --;
          expectedModCount = modCount;
        }
      };      
    }//end-else
  } 
  
  /**
   * Passes through to the view's entry iterator, with no modCount check.
   */
  public Iterator<Map.Entry> entryIterator() {
    return new Iterator() {
      private Iterator<Map.Entry> entryItr;
      {
        entryItr = getView().entrySet().iterator();
      }
      
      public boolean hasNext() {
        return entryItr.hasNext();
      }

      public Object next() {
        return entryItr.next();
      }
      
      public void remove() {
        entryItr.remove();
      }
    };
  }
  
  /**
   * Falls back to empItr, which is empty, when getIterator() returns null.
   */
  public boolean isEmpty() {
    Iterator itr = getIterator() != null ? getIterator() : empItr;
    return !itr.hasNext();
  }
  
  /**
   * Counts by walking the whole iterator, so each call takes time proportional to the number of
   * items.
   */
  public int size() {
    Iterator itr = getIterator() != null ? getIterator() : empItr;
    
    int nCount = 0;
    while(itr.hasNext()) {
      nCount++;
      itr.next();
    }
    return nCount;
  }
  
  /**
   * Entry mode scans the entries for an equal key. Index mode compares the key with an Integer
   * position, so only an Integer key can match; for example a Long 0 finds nothing. A missing key
   * gives null.
   */
  protected Object getNestedObject(Object key) {
    Object value = null;
    Iterator<Map.Entry> entryItr = getEntryIterator();
    if(!empItr.equals(entryItr)) {
      Map.Entry entry = null;
      while(entryItr.hasNext()) {
        entry = entryItr.next();
        if(equalObject(key,entry.getKey())) {
          value = entry.getValue();
          break;
        }
      }
    }else {
      Iterator itr = getIterator();
      int nCount   = 0;
      Object itrItem = null;
      while(itr.hasNext()) {
        itrItem = itr.next();
        //key is intValue
        if(equalObject(key,nCount)) {
          value = itrItem;
          break;
        }
        nCount++;
      }//end-while
    }//end-else
    return value;
  }
  
  /**
   * Raw content that this wrapper presents; getContent(), value() and the typed accessors all read
   * it.
   */
  protected abstract Object getValue();
  
  public Object getContent() {
    return getValue();
  }
  
  /**
   * An Entry maintaining a key and a value.  The value may be
   * changed using the <tt>setValue</tt> method.
   */
  public static class SimpleEntry<K,V> implements Map.Entry<K,V>, java.io.Serializable 
  {
  private static final long serialVersionUID = -4069521272029141015L;
    K key;
    V value;

    public SimpleEntry() {
    }

    /**
     * Creates an entry representing a mapping from the specified
     * key to the specified value.
     *
     * @param key the key represented by this entry
     * @param value the value represented by this entry
     */
    public SimpleEntry(K key, V value) {
      this.key = key;
      this.value = value;
    }

    /**
     * Creates an entry representing the same mapping as the
     * specified entry.
     *
     * @param e the entry to copy
     */
    public SimpleEntry(Map.Entry<K, V> e) {
      this.key   = e.getKey();
      this.value = e.getValue();
    }

    /**
     * Returns the key corresponding to this entry.
     *
     * @return the key corresponding to this entry
     */
    public K getKey() {
      return key;
    }
    
    /**
     * Returns the previous key. getEntry uses it to give a cached entry the key it is being looked
     * up under.
     */
    public K setKey(K key) {
      K oldKey = this.key;
      this.key = key;
      return oldKey;
    }

    /**
     * Returns the value corresponding to this entry.
     *
     * @return the value corresponding to this entry
     */
    public V getValue() {
      return value;
    }

    /**
     * Replaces the value corresponding to this entry with the specified
     * value.
     *
     * @param value new value to be stored in this entry
     * @return the old value corresponding to the entry
     */
    public V setValue(V value) {
      V oldValue = this.value;
      this.value = value;
      return oldValue;
    }

    /**
     * Compares the specified object with this entry for equality.
     * Returns <tt>true</tt> if the given object is also a map entry and
     * the two entries represent the same mapping.
     *
     * @param o object to be compared for equality with this map entry
     * @return <tt>true</tt> if the specified object is equal to this map
     *         entry
     */
    public boolean equals(Object o) {
      if (!(o instanceof Map.Entry))
        return false;
      Map.Entry e = (Map.Entry)o;
      return eq(key, e.getKey()) && eq(value, e.getValue());
    }

    /**
     * Returns the hash code value for this map entry.  The hash code
     * of a map entry <tt>e</tt> is defined to be: <pre>
     *   (e.getKey()==null   ? 0 : e.getKey().hashCode()) ^
     *   (e.getValue()==null ? 0 : e.getValue().hashCode())</pre>
     *
     * @return the hash code value for this map entry
     */
    public int hashCode() {
      return (key   == null ? 0 : key.hashCode()) ^
             (value == null ? 0 : value.hashCode());
    }

    /**
     * Returns a String representation of this map entry: the key,
     * followed by "<tt>=</tt>", followed by the value. A value that is
     * itself a map entry is wrapped in braces.
     *
     * @return a String representation of this map entry
     */
    public String toString() {
       String val = value != null ? value.toString() : "null";
       if(Map.Entry.class.isInstance(value)) {
         val = new StringBuilder("{").append(val).append("}").toString();
       }
       return key + "=" + val;
    }

    private static boolean eq(Object o1, Object o2) {
      return o1 == null ? o2 == null : o1.equals(o2);
    }
  }//end SimpleEntry
  
  /**
   * Shared empty iterator. getEntryIterator() returns this instance by default, and iterator(),
   * toObjectArray() and getNestedObject() test for it to choose index mode.
   */
  private EmptyIterator empItr = new EmptyIterator();
  
  protected Iterator<Map.Entry> getEntryIterator() {
    return empItr;
  }
  
  /**
   * next() returns null instead of throwing NoSuchElementException.
   */
  class EmptyIterator implements Iterator<Map.Entry>,Serializable {
  private static final long serialVersionUID = -6403521394933760983L;

    public boolean hasNext() {
      return false;
    }
    public Map.Entry next() {
      return null;
    }
    public void remove() {
      throw new UnsupportedOperationException();
    }
  }//end EmptyIterator
  
  class SimpleEntrySet extends AbstractSet<Map.Entry> implements Serializable {
    private static final long serialVersionUID = -2161876285715101679L;

    public Iterator<Map.Entry> iterator() {
      // In index mode this yields empItr, so the set iterates as empty while size() still counts
      // the items.
      Iterator<Map.Entry> entryItr = getEntryIterator();
      return entryItr != null ? entryItr : empItr;
    }
    
    public int size() {
      return AbstractCollectionObject.this.size();
    }
    
    public void clear() {
      AbstractCollectionObject.this.clear();
    }
    
    /**
     * Removes only when the entry's value equals the current value(), which falls back to the
     * default. A removal whose old value is null is reported like no removal.
     */
    Object removeMapping(Object o) {
      if(!(o instanceof Map.Entry)) {
        return null;
      }
      Map.Entry entry   = (Map.Entry)o;
      Object value =  AbstractCollectionObject.this.get(entry.getKey()).value();
      Object e = null;
      if(value == null ? entry.getValue() == null : value.equals(entry.getValue())) {
        e = AbstractCollectionObject.this.removeKey(entry.getKey());
      }
      return e;
    }
    
    public boolean remove(Object o) {
      if(removeMapping(o) != null) {
        return true;
      }else {
        return false;
      }
    }
    
    /**
     * Because value() falls back to the default, an entry whose key is missing matches when its
     * value equals the default.
     */
    public boolean contains(Object o) {
      if(!(o instanceof Map.Entry)) {
        return false;
      }
      Map.Entry entry = (Map.Entry)o;
      Object value = AbstractCollectionObject.this.get(entry.getKey()).value();
      if(value == null ? entry.getValue() == null : value.equals(entry.getValue())) {
        return true;
      }else {
        return false;
      }
    }
    
  }//end-SimpleEntrySet
  
  /**
   * Map facade: entrySet() builds a new SimpleEntrySet on each call, put goes through set(), and
   * get returns the wrapped value, so a missing key yields the default when one is set.
   */
  class View extends AbstractMap implements Serializable {
  private static final long serialVersionUID = 3854934372641771212L;

    public Set entrySet() {
      return new SimpleEntrySet();
    }
    
    public Object put(Object key,Object value) {
      return AbstractCollectionObject.this.set(key, value);
    }
    
    public void clear() {
      AbstractCollectionObject.this.clear();
    }

    public Object get(Object key) {
      return AbstractCollectionObject.this.get(key).value();
    }
    
    public boolean isEmpty() {
      return AbstractCollectionObject.this.isEmpty();
    }
  }
  
  protected abstract Iterator getIterator();
  
  /**
   * Copies the raw items, not wrapped values, into a new list and returns it as an unmodifiable
   * list.
   */
  public <T> List<T> toList() {
    Iterator itr = collectionIterator();
    T entry = null;
    List<T> list = new ArrayList<T>();
    while(itr.hasNext()) {
      entry = (T)itr.next();
      list.add(entry);
    }
    return Collections.unmodifiableList(list);
  }
  
  public <K,V> Map<K,V> map() {
    return view;
  }
  
  /**
   * List facade: the bounds are checked against size(), and each access then goes through keyed
   * access with the integer index as the key.
   */
  class SimpleList<T> extends AbstractList<T> implements Serializable {
  private static final long serialVersionUID = 3831474565915650757L;

    public T get(int index) {
      if(index < 0 || index >= size()) {
        throw new IndexOutOfBoundsException(new StringBuilder("index: ").append(index).toString());
      }
      return (T)value(index);
    }
    
    public int size() {
      return AbstractCollectionObject.this.size();
    }
    
    public T set(int index,T element) {
      if(index < 0 || index >= size()) {
        throw new IndexOutOfBoundsException(new StringBuilder("index: ").append(index).toString());
      }
      
      return (T)AbstractCollectionObject.this.set(index, element);
    }
    
    public void add(int index,T element) {
      
      // index == size is allowed, which means appending at the end.
      if(index < 0 || index > size()) {
        throw new IndexOutOfBoundsException(new StringBuilder("index: ").append(index).toString());
      }
      
      AbstractCollectionObject.this.add(index, element);
    }
    
    public boolean add(T element) {
      return AbstractCollectionObject.this.add(element);
    }
    
    public T remove(int index) {
      //当index=0,size=0时异常
      if(index < 0 || index >= size()) {
        throw new IndexOutOfBoundsException(new StringBuilder("index: ").append(index).toString());
      }
      return (T)AbstractCollectionObject.this.removeKey(index);
    }

  }//end SimpleList
   
  public <T> List<T> list() {
    return listView;
  }

  /**
   * Raw item iterator; callers get emptyCollectionIterator when getIterator() returns null.
   */
  public Iterator collectionIterator() {
    return getIterator() != null ? getIterator() : emptyCollectionIterator;
  }
  
  class EmptyCollectionIterator implements Iterator,Serializable {
  private static final long serialVersionUID = 743279102224383556L;
    public boolean hasNext() {
      return false;
    }
    /**
     * Unlike EmptyIterator, next() throws here.
     */
    public Object next() {
      throw new UnsupportedOperationException();
    }
    public void remove() {
      throw new UnsupportedOperationException();
    }
  }
  private EmptyCollectionIterator emptyCollectionIterator = new EmptyCollectionIterator();
  
  /**
   * Read-only for additions; removal goes through AbstractCollection's iterator-based remove and
   * therefore through the raw iterator.
   */
  class SimpleCollection<T> extends AbstractCollection<T> implements Serializable {
  private static final long serialVersionUID = 6362468612976959294L;

    public Iterator<T> iterator() {
      Iterator<T> itr = collectionIterator();
      return itr == null ? emptyCollectionIterator : itr;
    }
    public int size() { return AbstractCollectionObject.this.size(); }
    public boolean add(T o) {
      throw new UnsupportedOperationException();
    }
    public boolean addAll(Collection<? extends T> c) {
      throw new UnsupportedOperationException();
    }
    
  }
  
  public <T> Collection<T> collection() {
    return collectionView;
  }
  
  
  /**
   * Each factory wraps a new, empty standard collection through CollectionUtils.wrap.
   */
  public static CollectionObject newMapInstance() {
    return CollectionUtils.wrap(new HashMap());
  }
  
  public static CollectionObject newSetInstance() {
    return CollectionUtils.wrap(new HashSet());
  }
  
  public static CollectionObject newListInstance() {
    return CollectionUtils.wrap(new ArrayList());
  }
    
  /**
   * Yields the keys of getEntryIterator(), so in index mode it yields nothing. It takes its own
   * modCount snapshot when created.
   */
  class KeySetIterator implements Iterator,Serializable {
  private static final long serialVersionUID = 9196926962589496638L;
    
    private Iterator<Map.Entry> entryItr;
    private transient int expectedModCount;
    
    KeySetIterator() {
      entryItr = getEntryIterator();
      
      expectedModCount = modCount;
    }
    
    final void checkForComodification() {
      if(bCheckForComodification && modCount != expectedModCount) {
        throw new ConcurrentModificationException();
      }
    }
    
    public boolean hasNext() {
      this.checkForComodification();
      return this.entryItr.hasNext();
    }

    public Object next() {
      this.checkForComodification();
      
      Map.Entry entry = this.entryItr.next();
      return entry.getKey();
    }
    
    public void remove() {
      throw new UnsupportedOperationException();
    }
    
  }//end KeySetIterator
  
  class KeySet extends AbstractSet implements Serializable {
  private static final long serialVersionUID = -4659533496004227866L;

    public Iterator iterator() {
      return new KeySetIterator();
    }
    public int size() {
      return AbstractCollectionObject.this.size();
    }
  }//end keyset
  
  /**
   * Builds a new KeySet on each call; its size() counts all items, even in index mode.
   */
  public Set keySet() {
    return new KeySet();
  }
  
  /**
   * True unless map() throws; the map() defined here always returns the view.
   */
  public boolean isMap() {
    try {
      map();
      return true;
    }catch(Exception e) {
      return false;
    }
  }
  
  public boolean isList() {
    try {
      list();
      return true;
    }catch(Exception e) {
      return false;
    }
  }

  
  /**
   * Here isSet() always reports false, and set() and handleAsArray() throw
   * UnsupportedOperationException.
   */
  public boolean isSet() {
    return false;
  }
  
  public <T> Set<T> set() {
    throw new UnsupportedOperationException();
  }
  
  public ArrayCollectionObject handleAsArray() {
    throw new UnsupportedOperationException();
  }
}
