/*
 * A lazily initialised collection object that takes its shape from the first write. An unkeyed add
 * turns it into a list and a keyed add or set turns it into a map, after which work is handed to
 * the wrapped root content. A null root content means nothing has been initialised yet, so reads
 * answer empty or false instead of delegating. Read-only instances pass every write to the
 * superclass.
 */
package com.my.tools.java.collection;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 延迟初始化的集合对象，
 * 根据所做的操作自动初始化为List或Map。
 * <br>
 *<pre>
 * 可接受的类型为：
 *　Map,
 *  List,
 *  Array,
 *</pre>
 */
@SuppressWarnings ("rawtypes")
public class AutoExpandCollectionObject extends AbstractLazyCollectionObject
{
	private static final long serialVersionUID = -4565678900987L;
	// A non-null collection is wrapped as the root content and also stored as the raw content
	// value. list() and map() later hand that raw object back when writable. A null collection
	// leaves the root null, i.e. uninitialised.
	public AutoExpandCollectionObject(Object key,Object collection,boolean bReadOnly,boolean bQuiet){
      if(collection!=null){
            CollectionObject cco = CollectionUtils.wrapCollection(collection,bReadOnly,bQuiet);
            setRootContent(cco);
            setContentValue(collection);
      }
      this.currentKey = key;
      this.bReadOnly = bReadOnly;
      this.setQuietMode (bQuiet);
  }
  public AutoExpandCollectionObject (Object collection,boolean bReadOnly)
  {
      this(null,collection,bReadOnly,false);
  }
  public AutoExpandCollectionObject (Object collection,boolean bReadOnly,boolean bQuiet)
  {
      this(null,collection,bReadOnly,bQuiet);
  }
  public AutoExpandCollectionObject(Object key,Object collection,boolean bReadOnly){
      this(key,collection,bReadOnly,false);
  }
  public AutoExpandCollectionObject (){
      this(null,null,false,false);
  }
   /**
    * 根内容为空时表示未初始化
    * @see com.my.tools.java.collection.AbstractLazyCollectionObject#isNotInited()
    */
  protected boolean isNotInited(){
      if(null!=this.getRootContent()){
          return false;
      }else{
          return true;
      }
  } 
   public void initAsList(){
      super.initAsList();
   }
   protected void initAsMap(){
      super.initAsMap();
   }
   protected boolean i_add(Object value){
       boolean bSuccees = false;
       // Read-only writes go to the superclass; writable ones initialise as a list first, so an
       // unkeyed add fixes the list shape.
       if(this.bReadOnly){
           bSuccees = super.i_add(value);
       }else{
           initAsList();
           bSuccees = this.getRootContent().add(value);
       }
       return bSuccees;
  }
  protected boolean i_add(Object key,Object value){
      if(this.bReadOnly){
          return super.i_add(key, value);
      }
      // Keyed writes count as a modification and force map initialisation before the root is
      // touched.
      modCount++;
      initAsMap();
      return this.getRootContent().add(key, value);
  }
  protected Object i_set(Object key,Object value){
      if(this.bReadOnly){
          return super.i_set(key, value);
      }
      modCount++;
      initAsMap();
      // The child currently held under the key is detached from this parent before its entry is
      // replaced. The cast throws ClassCastException if get returns anything other than a
      // LazyCollectionCO.
      LazyCollectionObject lco = this.get(key);
      ((LazyCollectionCO)lco).setParent(null);
      return this.getRootContent().set(key,value);
  }
   public Object i_removeKey(Object key){
       if(this.bReadOnly){
           return super.i_removeKey(key);
       }else if(this.getRootContent()==null){
           // Removing from an uninitialised collection returns null without counting a
           // modification.
           return null;
       }else{
           modCount++;
           LazyCollectionObject lco = this.get(key);
           ((LazyCollectionCO)lco).setParent(null);
           return this.getRootContent().removeKey(key);
       }
   }
   public CollectionObject newCopy(){
       return this.getRootContent().newCopy();
   }
   protected Iterator<Map.Entry> getEntryIterator(){
       return (new EntryIterator());
   }
   public Object[] toArray(){
       if(this.getRootContent()==null){
           return new Object[0];
       }
       return this.getRootContent().toArray();
   }
   public Object[] toArray(Object[] a){
       if(this.getRootContent()==null){
           // By the standard List.toArray contract, an empty list returns a itself and, if a has
           // length above zero, sets a[0] to null. A zero-length a comes back unchanged.
           return Collections.emptyList().toArray(a);
       }
       return this.getRootContent().toArray(a);
   }
   public void clear(){
      if(this.bReadOnly){
          throw new UnsupportedOperationException();
      }else if(this.getRootContent()!=null){
          this.getRootContent().clear();
      }
   }
   public <T> List<T> list(){
       if(this.getRootContent()==null){
           return Collections.emptyList();
       }else if(this.bReadOnly){
           // Read-only callers get an unmodifiable view of the root's list.
           return Collections.unmodifiableList(this.getRootContent().list());
       }else{
           // When the original content is itself a List, that object is returned, so edits reach
           // the caller's own list.
           if(List.class.isInstance(this.getContent())){
               return (List)this.getContent();
           }else{
               return this.getRootContent().list();
           }
       }
   }
   public <K, V> Map<K, V> map(){
       if(this.getRootContent()==null){
           return Collections.emptyMap();
       }else if(this.bReadOnly){
           return Collections.unmodifiableMap(this.getRootContent().map());
       }else{
           // As in list(): an original Map is returned as-is, otherwise the root's map view is
           // used.
           if(Map.class.isInstance(this.getContent())){
               return (Map)this.getContent();
           }else{
               return this.getRootContent().map();
           }
       }
   }
   public boolean isArray(){
       if(this.getRootContent()==null){
           return false;
       }else{
           return this.getRootContent().isArray();
       }
   }
   public boolean isSet(){
       if(this.getRootContent()==null){
           return false;
       }else{
           return this.getRootContent().isSet();
       }
   }
   public boolean isMap(){
       if(this.getRootContent()==null){
           return false;
       }else{
           return this.getRootContent().isMap();
       }
   }
}
