package com.my.tools.java.collection;

import com.my.tools.java.util.CommonUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeSet;

/**
 * 带有自动清除过期元素功能的CollectionObject对象。<br>
 * 在这个对象的实现中<br>
 * 可以为每个key指定不同的过期时间，以及不同的过期间隔时间。<br>
 *<br>
 * 注意，此类集合在对外公开前，都会进行自动清除检查。<br>
 */
public class AutoClearCollectionObject extends AbstractCollectionObject
{
	private static final long serialVersionUID = -8660720858820571063L;
	/**
	   * map<key,valueMap>，保存每个key的附加信息.
	   */
	  private Map<Object, Map<String, Object>> objectPropertyMap =
	      new HashMap<Object, Map<String, Object>> ();
	 /**
	  * 为避免每次都检查过期，间隔一段时间后，
	  * 对集合进行自动清除,默认是5分钟
	  */
	 private long clearInterval = 1000 * 60 * 5;
	  /**
	   * 上次自动清除的时间
	   */
	   private long lastClearTime = -1;
	   /**
	    * 集合默认的过期间隔时间，默认是5分钟
	    */
	   private long expirationIntervalTime = 5*60*1000;
	   /**
	    * 插入序列号，过期时间相同时用于排序
	    */
	   private int nInsertNo = 0;
	   /**
	    * NullPointer key,if key is null,set to here.
	    */
	   private static transient Object NULL_KEY = new Object ();
	  /**
	   * 永不过期标记的属性名.
	   */
	  private final String NEVER_EXPIRE_KEY ="neverExpire";
	  /**
	   * 过期时间的属性名.
	   */
	  private final String EXPIRATION_TIME_KEY = "expireTime";
	  /**
	   * 创建时间的属性名.
	   */
	  private final String CREATE_TIME_KEY = "createTime";
	  /**
	   * 插入序列号的属性名.
	   */
	  private final String INSERT_NO_KEY = "insertNo";
	  /**
	   * 过期的间隔时间的属性名，未设置时使用集合自身默认的.
	   */
	  private final String EXPIRATION_INTERVAL_TIME_KEY = "expirationIntervalTime";
	  /**
	   * 此key下的属性值为1，则不会自动更新expire time
	   */
	  private final String DO_NOT_UPDATE_KEY = "isAutoUpdate";
	  /**
	   * get对象后，是否要自动更新expirationTime,
	   * 一般true，省得在get时一直去手动设置
	   */
	  private boolean bIsAutoUpdateExpirationTime = true;
	  /**
	   * NEVER_EXPIRE表示永远不会过期。
	   */
	  public static final long NEVER_EXPIRE = 0;
   /**
    * contents.
    */
   private Map<Object,Object> content = new HashMap<Object,Object> ();
   /**
    * 按照过期时间可进行自动排序的key set
    */
   private TreeSet<Object> keySet = new TreeSet<Object> (new Comparator<Object>(){
    /*
     * 相同的key返回0，否则先按过期时间，再按插入序列号比较
     */
    public int compare(Object o1,Object o2){
     // Null keys are mapped to NULL_KEY so a null key is compared through the same property entry
     // it was stored under; keySet itself still holds the raw key.
     Object k1 = inKey(o1);
     Object k2 = inKey(o2);
     // Equal keys must compare as 0 before the times are read, or remove() and contains() would
     // miss a key whose expiry changed after it was inserted.
     if((k1==k2)||CommonUtils.equals(k1,k2)){
      return 0;
     }
     // Expiry ascending puts the soonest-expiring key first, which lets the clearing loops stop at
     // the first live key. Never-expire keys hold Long.MAX_VALUE and so sort last.
     long nExpire1 =CollectionObjectHelper.getLong(objectPropertyMap,k1, EXPIRATION_TIME_KEY);
     long nExpire2 =CollectionObjectHelper.getLong(objectPropertyMap,k2, EXPIRATION_TIME_KEY);
     int nInsertNo1 =CollectionObjectHelper.getInt(objectPropertyMap,k1, INSERT_NO_KEY);
     int nInsertNo2 =CollectionObjectHelper.getInt(objectPropertyMap,k2, INSERT_NO_KEY);
     int nRes = 0;
     if(nExpire1==nExpire2){
         nRes = 0;
     }else if(nExpire1>nExpire2){
         nRes = 1;
     }else{
         nRes = -1;
     }
     // The insert number breaks ties so that two keys with the same expiry are not treated as one
     // entry and dropped by the TreeSet.
     if(nRes==0){
         if(nInsertNo1==nInsertNo2){
             nRes = 0;
         }else if(nInsertNo1>nInsertNo2){
             nRes = 1;
         }else{
             nRes = -1;
         }
     }
     return nRes;
    };
   });
   /**
    * constructor.
    */
   public AutoClearCollectionObject ()
   {
    // The comodification check is turned off because reads such as get and size can remove expired
    // keys and re-sort the set as a side effect.
    bCheckForComodification = false;
   }
   /**
    * constructor.
    * @param clearInterval clearInterval
    * @param expirationIntervalTime expirationIntervalTime
    */
   public AutoClearCollectionObject (long clearInterval,long expirationIntervalTime)
   {
    this();
    this.clearInterval = clearInterval;
    this.expirationIntervalTime = expirationIntervalTime;
   }
   /**
    * 设置是否每次get对象后，自动更新超时时间.<br>
    * 优先级要低于{@link #setAutoUpdateExpirationTime(Object, boolean)}
    * @param isAuto isAuto
    */
   public void setAutoUpdateExpirationTime(boolean isAuto){
    this.bIsAutoUpdateExpirationTime = isAuto;
   }
   /**
    * 设置指定的key是否是当它被getting时，自动更新其过期时间(the higher priority than the
    * {@link #setAutoUpdateExpirationTime(boolean)}).
    * @param key key
    * @param isAuto isAuto
    */
   public void setAutoUpdateExpirationTime(Object key,boolean isAuto){
      // An expired key is removed before its flag is changed, so the flag is never set on an entry
      // that is about to be cleared.
      if(isKeyExpired(key)){
          p_lowLevelRemoveKey(key);
          return;
      }
      if (this.keySet.contains(key)){
        Object l_key = inKey(key);
        if(!isAuto){
            CollectionObjectHelper.bind (this.objectPropertyMap, l_key, DO_NOT_UPDATE_KEY, "1");
        }else{
            CollectionObjectHelper.unbind(objectPropertyMap, l_key, DO_NOT_UPDATE_KEY);
        }
      }
   }
   /**
    * 获取AutoUpdate值 {@link #setAutoUpdateExpirationTime(boolean)}.
    * @return true every get operation will update expirationTime,otherwise false.
    */
   public boolean isAutoUpdateExpirationTime(){
    return this.bIsAutoUpdateExpirationTime;
   }
   /**
    * 获取指定key的更新状态.
    * @param key key
    * @return true every get operation will update expirationTime,otherwise false.
    */
   public boolean isAutoUpdateExpirationTime(Object key){
       // A missing or expired key reports true, which matches the default of auto update being on.
       if(isKeyExpired(key)){
           p_lowLevelRemoveKey(key);
           return true;
       }
       if (this.keySet.contains(key)){
           Object l_key = inKey(key);
           String szDoNotUpdate = CollectionObjectHelper.getString (this.objectPropertyMap, l_key, DO_NOT_UPDATE_KEY);
           // Only the string "1" turns auto update off; any other value, or no value at all,
           // leaves it on.
           return !"1".equals(szDoNotUpdate);
       }else{
           return true;
       }
   }
   /**
    * Sets the clean interval.
    * @param time the time to set
    */
   public void setCleanInterval(long time){
    this.clearInterval = time;
   }
   /**
    * Sets the default expiration interval time.
    * @param time the time to set
    */
   public void setDefaultExpirationIntervalTime(long time){
    this.expirationIntervalTime = time;
   }
   /**
    * 获取某一个key的过期间隔时间.
    * @param key key
    * @return 获取过期时间<br>
    * 首先获取此key上自定义的，否则获取集合默认的expirationIntervalTime
    */
   private long getExpirationIntervalTime(Object key){
       Object l_key = this.inKey(key);
       // A per-key interval overrides the collection default only when one is bound; an unbound
       // key follows later changes to the default.
       long expiredTime = this.expirationIntervalTime;
       if(CollectionObjectHelper.exists(this.objectPropertyMap, l_key, this.EXPIRATION_INTERVAL_TIME_KEY)){
           expiredTime = CollectionObjectHelper.getLong(this.objectPropertyMap, l_key, EXPIRATION_INTERVAL_TIME_KEY);
       }
       return expiredTime;
   }
  /**
   * 判断是否为永远不会超时的key.
   * @param key key
   * @return yes return true, otherwise false.
   */
  private boolean isNeverExpire(Object key){
      Object l_key = this.inKey(key);
      int bNeverExpire = CollectionObjectHelper.getInt(this.objectPropertyMap, l_key, NEVER_EXPIRE_KEY);
      // The flag is bound as the int 1 by the expiration setters, and any other value means the
      // key can expire.
      if(1==bNeverExpire){
          return true;
      }else{
          return false;
      }
  }
  /**
   * 延续一部分时间.
   * @param oldTime oldTime
   * @param delayTime delayTime
   * @return new Time
   */
  private long delayExpirationTime(long oldTime,long delayTime){
      /*
       * 不能使+越界了，使用BigDecimal相加，
       * 超过Long.MAX_VALUE时取Long.MAX_VALUE。
       */
      BigDecimal maxTimeBD = BigDecimal.valueOf(Long.MAX_VALUE);
      BigDecimal oldTimeBD = BigDecimal.valueOf(oldTime);
      BigDecimal delayTimeBD = BigDecimal.valueOf(delayTime);
      // The sum is done in BigDecimal and capped at Long.MAX_VALUE. For example, now plus
      // Long.MAX_VALUE yields Long.MAX_VALUE instead of wrapping to a negative time that would
      // count as already expired.
      BigDecimal newTimeBD = oldTimeBD.add(delayTimeBD);
      if(newTimeBD.compareTo(maxTimeBD)>0){
          //说明超过了最大值
          newTimeBD = maxTimeBD;
      }
      return newTimeBD.longValue();
  }
  /**
   * 设置期望的过期间隔时间.用于自动更新过期时间<br>
   * @param key key
   * @param time the expiration interval time
   */
  private void __setExpirationIntervalTime(Object key,long time){
      Object l_key = this.inKey(key);
      CollectionObjectHelper.bind(this.objectPropertyMap,
          l_key, EXPIRATION_INTERVAL_TIME_KEY, time);
  }
  /**
   * Private apply a expired time.
   * @param key the key
   * @param milliseconds milliseconds
   * 0=(不会超时)、N=(过期时间点)
   */
  private void __setExpirationTime(Object key,long milliseconds){
      Object l_key = this.inKey(key);
      long expirationTime = milliseconds;
      // The key leaves keySet while its old time still stands, so the comparator finds it.
      this.keySet.remove(key);
      CollectionObjectHelper.bind(this.objectPropertyMap,
          l_key, EXPIRATION_TIME_KEY, expirationTime);
      // The never-expire flag is cleared first, so giving a key a real time point undoes an
      // earlier never-expire setting.
      CollectionObjectHelper.unbind(this.objectPropertyMap,
          l_key, NEVER_EXPIRE_KEY);
      // NEVER_EXPIRE is stored as Long.MAX_VALUE so the comparator places the key at the end of
      // the set.
      if(NEVER_EXPIRE==milliseconds){
          //表示永不会超时
          CollectionObjectHelper.bind(this.objectPropertyMap,
               l_key, EXPIRATION_TIME_KEY, Long.MAX_VALUE);
          CollectionObjectHelper.bind(this.objectPropertyMap,
              l_key, NEVER_EXPIRE_KEY, 1);
      }
      //add it again，以重新排序
      this.keySet.add(key);
  }
  /**
   * Private apply a expired time.no resort
   * @param key the key
   * @param milliseconds milliseconds
   * 0=(不会超时)、N=(过期时间点)
   */
  private void __setExpirationTimeNoResort(Object key,long milliseconds){
      Object l_key = this.inKey(key);
      long expirationTime = milliseconds;
      CollectionObjectHelper.bind(this.objectPropertyMap,
          l_key, EXPIRATION_TIME_KEY, expirationTime);
      // keySet is not touched here, as the callers iterate over it; they re-sort it after their loop.
      if(NEVER_EXPIRE==milliseconds){
          //表示永不会超时
          CollectionObjectHelper.bind(this.objectPropertyMap,
               l_key, EXPIRATION_TIME_KEY, Long.MAX_VALUE);
          CollectionObjectHelper.bind(this.objectPropertyMap,
              l_key, NEVER_EXPIRE_KEY, 1);
      }
  }
  /*
   * 在原过期时间上延续指定的毫秒数，永不过期的key不处理
   */
  private void __delayExpirationTime(Object key,long milliseconds){
      if(isNeverExpire(key)){
          return;
      }
      // The key is taken out before its time changes and is put back afterwards, and nothing
      // happens if the key was not in the set.
      if(this.keySet.remove(key)){
          long oldExpirationTime = __getExpirationTime(key);
          long newExpirationTime = delayExpirationTime(oldExpirationTime, milliseconds);
          __setExpirationTime(key, newExpirationTime);
          this.keySet.add(key);
      }
  }
  /**
   * 设置指定key的期望的过期间隔时间.用于自动更新过期时间<br>
   * 设置过期间隔时间后，会自动延续过期时间.<br>
   * @param key key
   * @param time the expiration interval time
   */
  public void setExpirationIntervalTime(Object key,long time){
      if(isKeyExpired(key)){
          p_lowLevelRemoveKey(key);
          return;
      }
      // The new interval takes effect at once: updateAdditionalInfo sets the expiry to now plus
      // the new interval.
      if (this.keySet.contains(key)){
          __setExpirationIntervalTime(key, time);
      //在key上做了修改，所以要resort
          this.updateAdditionalInfo(key);
      }
  }
  /**
   * Sets the expiration interval time to default value.
   * @param key key
   */
  public void setToDefaultExpirationIntervalTime(Object key){
      if(isKeyExpired(key)){
          p_lowLevelRemoveKey(key);
          return;
      }
      if (this.keySet.contains(key)){
          Object l_key = this.inKey(key);
          //去掉key，即用默认的时间
          CollectionObjectHelper.unbind(this.objectPropertyMap,
              l_key, EXPIRATION_INTERVAL_TIME_KEY);
      //在key上做了修改，所以要resort
          this.updateAdditionalInfo(key);
      }
  }
  /**
   * Gets the expire time of the key
   * 尽量使用{@link #isKeyExpired(Object)}
   * @param key the key
   * @return the expire time 在此方法中不判断key是否过期
   */
  private long __getExpirationTime(Object key){
      Object l_key = this.inKey(key);
      return CollectionObjectHelper.getLong(this.objectPropertyMap, l_key, this.EXPIRATION_TIME_KEY);
  }
  /**
   * 为新放入的key设置附加信息并排序.
   * @param key key
   */
  private void addAdditionalInfo(Object key){
      Object l_key = this.inKey(key);
      //先从keySet删除掉，再加入此key
      this.keySet.remove(key);
      long currTime = System.currentTimeMillis();
      long keyExpirationTime = this.getExpirationIntervalTime(key);
      long expireTime = keyExpirationTime;
      // An interval of 0 (NEVER_EXPIRE) is passed through unchanged, and __setExpirationTime turns
      // it into the never-expire mark. For example, with interval 300000 and now T, the expiry
      // becomes T+300000.
      if(keyExpirationTime>NEVER_EXPIRE){
          expireTime = this.delayExpirationTime(currTime,keyExpirationTime);
      }
      CollectionObjectHelper.bind(this.objectPropertyMap,
          l_key, this.CREATE_TIME_KEY, currTime);
      CollectionObjectHelper.bind(this.objectPropertyMap,
          l_key, this.INSERT_NO_KEY, nInsertNo++);
      this.__setExpirationTime(key, expireTime);
      this.__setExpirationIntervalTime(key, keyExpirationTime);
      this.keySet.add(key);
  }
  /**
   * 更新某个key对应的处理，
   * 如果它在keySet中，则删除，并重设过期时间，
   * 再add进去。<br>
   * @param key key
   */
  private void updateAdditionalInfo(Object key){
      Object l_key = this.inKey(key);
      //先从keySet删除掉，再加入此key
      if (this.keySet.remove(key)){
           long currTime = System.currentTimeMillis();
           long keyExpirationTime = this.getExpirationIntervalTime(key);
           long expireTime = keyExpirationTime;
      if(keyExpirationTime>NEVER_EXPIRE){
          expireTime = this.delayExpirationTime(currTime,keyExpirationTime);
      }
          CollectionObjectHelper.bind(this.objectPropertyMap,
              l_key, this.CREATE_TIME_KEY, currTime);
          // Each refresh takes a new insert number. An int counter wraps after 2^31 refreshes, and
          // the tie order then flips.
          CollectionObjectHelper.bind(this.objectPropertyMap,
              l_key, this.INSERT_NO_KEY, nInsertNo++);
          this.__setExpirationTime(key, expireTime);
          this.__setExpirationIntervalTime(key, keyExpirationTime);
          this.keySet.add(key);
      }
  }
  /**
   * 如果需要，<br>
   * 更新希望getting以后自动更新的key
   * @param key key
   */
  private void autoUpdateExpirationTime(Object key){
      //整体:AutoUpdate及本key:AutoUpdate都开启时才更新
      if(bIsAutoUpdateExpirationTime&&
              this.isAutoUpdateExpirationTime(key)&&!this.isNeverExpire(key)){
          this.updateAdditionalInfo(key);
      }
  }
  /**
   * 从keySet中去掉这个key，并清除其附加信息
   * @param key the key
   */
  private void clearAdditionalInfo(Object key){
     Object l_key = this.inKey(key);
    // The key is removed from keySet while its properties still exist; unbinding them first would
    // make the comparator lose track of where the key sits.
    this.keySet.remove(key);
    CollectionObjectHelper.unbindAll( this.objectPropertyMap, l_key );
  }
  
  /**
   * 检查一下key是否过期，或不存在
   * @param key key
   * @return true false 
   */
  private boolean isKeyExpired(Object key){
      boolean bExpired = true;
      if(!this.keySet.contains(key)){
          //未包含此key
          return true;
      }
      if(this.isNeverExpire(key)){
          return false;
      }
      long nCurrTime = System.currentTimeMillis();
      long nExpirationTime = this.__getExpirationTime(key); 
          // A key is expired only when the current time is strictly past its expiry point; at
          // exactly that time it is still live.
          if(nCurrTime > nExpirationTime){
              //说明过期了
          bExpired = true;
          }else{
              bExpired = false;
          }
      return bExpired;
  }
  /**
   * 移除掉已经过期的key和对应值。
   */
  private void autoClear(){
      long nCurrTime = System.currentTimeMillis();
      //不必每次检查
      if((nCurrTime-this.lastClearTime)<this.clearInterval){
          return ;
      }
      Iterator keyItr = this.keySet.iterator();
      List<Object> preRemovedKeyList = new ArrayList<Object>();
      Object key = null;
      // Because of the sort order, the expired keys form a prefix of the set, and the scan stops
      // at the first live key.
      while(keyItr.hasNext()){
          key = keyItr.next();
          if(isKeyExpired(key)){
              //说明过期了
              //不能在此就删除，因为在迭代过程中
              preRemovedKeyList.add(key);
          }else{
              //根据排序后，不必继续循环了
              break;
          }
      }
      for(int i = 0,ilen =preRemovedKeyList.size();i<ilen;i++){
          clearAdditionalInfo(preRemovedKeyList.get(i));
          this.content.remove(preRemovedKeyList.get(i));
      }
      // The timestamp is recorded only after a real scan, so skipped calls do not push the next
      // clear further away.
      this.lastClearTime = nCurrTime;
  }
  /**
   * Clear expired keys immediately.
   */
  public void forceClean(){
    long nCurrTime = System.currentTimeMillis();
      Iterator keyItr = this.keySet.iterator();
      List<Object> preRemovedKeyList = new ArrayList<Object>();
      Object key = null;  
      while(keyItr.hasNext()){
          key = keyItr.next();
          if(isKeyExpired(key)){  
              preRemovedKeyList.add(key);
          }else{
              //根据排序后，不必继续循环了
              break;
          }
      }
      for(int i = 0,ilen =preRemovedKeyList.size();i<ilen;i++){
          clearAdditionalInfo(preRemovedKeyList.get(i));
          this.content.remove(preRemovedKeyList.get(i));
      }
      this.lastClearTime = nCurrTime;
  }
  /*
   * 把null的key转换成NULL_KEY
   */
  private Object inKey(Object key){
      if(key==null){
          return NULL_KEY;
      }else{
          return key;
      }
  }
  
  protected boolean i_add(Object key,Object value){
      //先清除
      this.autoClear();
      this.addAdditionalInfo(key);
      this.content.put(key,value);
      return true;
  }
  
  private Object p_lowLevelRemoveKey(Object key){
      this.autoClear();
      this.clearAdditionalInfo(key); 
      return this.content.remove(key);
  }

  protected Object i_removeKey(Object key){
      return this.p_lowLevelRemoveKey(key);
  }
  
  
  protected Object i_set(Object key,Object value){
      this.autoClear();
      // The old value is read before the overwrite so that it can be returned. Setting a key also
      // restarts its expiry, like add does.
      Object obj = this.content.get(key);
      this.addAdditionalInfo(key);
      this.content.put(key,value);
      return obj;
  }  
   class EntryIterator implements Iterator<Map.Entry>,Serializable{
       private static final long serialVersionUID = 3812321812573529805L;
       Map.Entry[] entries;
      private int nCursor;
      private Map.Entry lastEntry;
      @SuppressWarnings("unchecked")
    EntryIterator(){
          // Entries are copied into an array at creation, so the iterator does not fail when
          // expiry cleanup changes the content while it runs.
          entries = content.entrySet().toArray(new Map.Entry[0]);
           nCursor = 0;
           lastEntry = null;
       }
       public boolean hasNext() {
           if(nCursor<entries.length){
               return true;
           }else{
               return false;
           }
       }
       public void remove() {
          if(lastEntry!=null){
             removeKey(lastEntry.getKey());
             clearAdditionalInfo(lastEntry.getKey());
             lastEntry= null;
          }
       }
       public Map.Entry next() {
           Map.Entry entry = entries[nCursor++];
           lastEntry= entry;
           // Visiting an entry counts as an access and, when auto update is on, refreshes that
           // key's expiry.
           autoUpdateExpirationTime(entry.getKey());
           return entry;
       }
   }
   class IteratorImpl implements COIterator,Serializable {
    private static final long serialVersionUID = 8536404138729690445L;

    private int nLastCursor= -1;
    private Map.Entry lastEntry = null;
       Map.Entry[] entries;
      private int nCursor;
      IteratorImpl(){
          entries = content.entrySet().toArray(new Map.Entry[0]);
           nCursor = 0;
       }
       public boolean hasNext() {
           if(nCursor<entries.length){
               return true;
           }else{
               return false;
           }
       }
       public Object key() {
           if(this.nLastCursor<0){
               throw new IllegalStateException();
           }
           return this.lastEntry.getKey();
       }
       public CollectionObject nextCO() {
         try{
           // Reading past the end raises IndexOutOfBoundsException, which is reported to the
           // caller as NoSuchElementException.
           lastEntry = entries[nCursor++];
           autoUpdateExpirationTime(this.lastEntry.getKey());
           this.nLastCursor = 1;
           return AutoClearCollectionObject.this.get(this.lastEntry.getKey());
         }catch(IndexOutOfBoundsException e){
             throw new NoSuchElementException();
         }catch(NullPointerException e){
             throw new NoSuchElementException();
         }
      }
       public Object next() {
           nextCO();
           return this.lastEntry;
       }
       public void remove() {
          if(this.nLastCursor<0){
              throw new IllegalStateException();
          }
          try{
              // Once remove() succeeds, nLastCursor returns to -1, so a second remove without a
              // next() throws IllegalStateException.
              AutoClearCollectionObject.this.removeKey(this.lastEntry.getKey());
              clearAdditionalInfo(this.lastEntry.getKey());
              this.nLastCursor= -1;
          }catch(IndexOutOfBoundsException e){
              throw new ConcurrentModificationException();
          }
       }
   }
   public COIterator iterator(){
       return new IteratorImpl();
   }
   @SuppressWarnings("unchecked")
public Iterator collectionIterator(){
       return new EntryIterator();
   }
   /**
    * 返回内部contents的只读视图.
    */
   @SuppressWarnings("unchecked")
protected Object getValue(){
      // The returned view reads the live content, so later clears also show up through it.
      this.autoClear();
      return Collections.unmodifiableMap(this.content);
   }
   /**
    * @return Iterator
    */
   protected Iterator<Map.Entry> getEntryIterator(){
       this.autoClear();
       return new EntryIterator();
   }
   /**
    * @return Map.Entry迭代器
    */
   protected Iterator getIterator(){
       return getEntryIterator();
   }
   /**
    * @return size
    */
   public int size(){
       this.autoClear();
       return content.size();
   }
   /**
    * 把map存入此CO.(等于List中的addAll)
    * @param map A 
    */
   @SuppressWarnings("unchecked")
public void addAll(Map map){
       this.autoClear();
         Iterator<Map.Entry> itr = null;
         Map.Entry entry = null;
         if((map!=null)&&(map.size()>0)){
            itr = map.entrySet().iterator();
            while(itr.hasNext()){
                entry = itr.next();
                this.i_add(entry.getKey(), entry.getValue());
            }
         }else{
             return;
         }
   }
   
  /**
   * 检测是否包含此元素key.
   * @param key the key
   * @return true inclusive,otherwise false
   */
  public boolean containsKey(Object key){
      this.autoClear();
      return this.content.containsKey(key);
  }
  /**
   * Clear the root content
   */
  public void clear(){
    // modCount is bumped only here. Other changes are invisible to comodification checks, which
    // are turned off for this class anyway.
    modCount++;
    this.content.clear();
    this.objectPropertyMap.clear();
    this.keySet.clear();
  }
  public <T> List<T> list(){
        throw new UnsupportedOperationException();
  }
  
  /**
   * Update all the keys's expiration time.
   * Note:
   *   循环后按新的过期时间重新排序。
   * 为了使其尽可能的快，所以使用迭代器的remove方式来提高速度，
   * 而不使用removeKey()
   */
  public void updateAllExpirationTime(){
      Iterator itr = this.keySet.iterator();
      Object key = null;
      while(itr.hasNext()){
          key = itr.next();
          // Expired keys are dropped through the iterator's own remove so that the loop can
          // continue. The key comes from keySet, so its time is read directly; a never-expire key
          // holds Long.MAX_VALUE and never passes this test.
          if(System.currentTimeMillis()>__getExpirationTime(key)){
              itr.remove();
              Object l_key = this.inKey(key);
              CollectionObjectHelper.unbindAll(this.objectPropertyMap, l_key);
              this.content.remove(key);
              continue;
          }
          if(this.isNeverExpire(key)){
              continue;
          }
      Object l_key = this.inKey(key);
      long currTime = System.currentTimeMillis();
      long expIntervalTime = getExpirationIntervalTime(key);
      long expireTime = expIntervalTime;
      if(expIntervalTime>NEVER_EXPIRE){
          expireTime = delayExpirationTime(currTime,expIntervalTime);
      }
      CollectionObjectHelper.bind(this.objectPropertyMap,
          l_key, this.CREATE_TIME_KEY, currTime);
      this.__setExpirationTimeNoResort(key,expireTime);
      }
      // The new times need not follow the old order, so the set is sorted again.
      resortKeySet();
  }
  /**
   * 按当前的过期时间重新排序keySet
   */
  private void resortKeySet(){
      List<Object> l_keys = new ArrayList<Object>(this.keySet);
      this.keySet.clear();
      this.keySet.addAll(l_keys);
  }
  /**
   * 按过期间隔时间重新设置一个key的过期时间，已过期的key会被移除。
   * @param key the key
   */
  public void updateExpirationTime(Object key){
      // After an expired key is removed, isNeverExpire and updateAdditionalInfo find no data for
      // it and do nothing.
      if(isKeyExpired(key)){
          p_lowLevelRemoveKey(key);
      }
      if(isNeverExpire(key)){
          return;
      }
      this.updateAdditionalInfo(key);
  }
  /**
   * 在原始的过期时间上，集体延后毫秒。
   * @param milliseconds milliseconds
   */
  public void delayAllExpirationTime(long milliseconds){
      Iterator itr = this.keySet.iterator();
      Object key = null;
      while(itr.hasNext()){
          key = itr.next();
          if(System.currentTimeMillis()>__getExpirationTime(key)){
              itr.remove();
              Object l_key = this.inKey(key);
              CollectionObjectHelper.unbindAll(this.objectPropertyMap, l_key);
              this.content.remove(key);
              continue;
          }
          if(this.isNeverExpire(key)){
              continue;
          }
      long oldExpireTime = __getExpirationTime(key);
      //不会超过Long.MAX
      long newExpireTime = delayExpirationTime(oldExpireTime,milliseconds);
      this.__setExpirationTimeNoResort(key, newExpireTime);
      }
      // Keys capped at Long.MAX_VALUE may change their order, so the set is sorted again.
      resortKeySet();
  }
  /**
   * 在key原来的过期时间上延续指定的毫秒数，
   * 永不过期的key不处理
   * @param milliseconds millisecond
   * @param key the key
   */
  public void delayExpirationTime(Object key,long milliseconds){
      if(isKeyExpired(key)){
          p_lowLevelRemoveKey(key);
      }
      if(isNeverExpire(key)){
          return;
      }
      this.__delayExpirationTime(key, milliseconds);
  }
  /**
   * 如果key不存在，则什么也不做
   * 如果想要手动设置key的过期时间，就调用此方法，
   * （此时会再排序/resort,会消耗一定性能）
   * @param key the key
   * @param milliseconds milliseconds system milliseconds
   * milliseconds=NEVER_EXPIRE时，永不过期
   */
  public void setExpirationTimeTo(Object key,long milliseconds){
      if(isKeyExpired(key)){
          p_lowLevelRemoveKey(key);
      }
      // containsKey may run autoClear, which can remove this key before its time is set.
      if(containsKey(key)){
          this.__setExpirationTime(key, milliseconds);
      }
  }
  /**
   * Sets the key to never expire.
   * @param key the key
   */
  public void setToNeverExpire(Object key){
      setExpirationTimeTo(key,NEVER_EXPIRE);
  }
  /**
   * 如果key不存在，则什么也不做
   * @param key the key
   * @param milliseconds milliseconds time
   */
public void setExpirationTimeAfterNow(Object key,long milliseconds){
      if(isKeyExpired(key)){
          p_lowLevelRemoveKey(key);
      }
      if(isNeverExpire(key)){
        return;
        }
      if(containsKey(key)){
          // The new time is now plus the given milliseconds, capped at Long.MAX_VALUE;
          // never-expire keys keep their setting.
          this.__setExpirationTime(key, delayExpirationTime(System.currentTimeMillis(), milliseconds));
      }
  }
  /**
   * 立刻清除所有已经过期的key
   */
  public void immediateClearExpirationKey(){
      this.forceClean();
  }
  /**
   * @return false
   */
  public boolean isArray(){
      return false;
  }
  /**
   * @return false
   */
  public boolean isSet(){
      return false;
  }
  /**
   * Gets a string representation of this Map. The exact details of this
   * representation are unspecified, but the following may be regarded 
   * as typical:
   * <pre>{one=1, two=2, three=3}</pre>
   *
   * @return a string representation of this Map.
   */
  public String toString() {
      this.autoClear();
      StringBuffer buf = new StringBuffer();
      buf.append("{");
      Iterator<Map.Entry> i = getEntryIterator();
      Map.Entry e;
      Object key, value;
      boolean hasNext = i.hasNext();
      while(hasNext) {
          e = i.next();
          key = e.getKey();
          value = e.getValue();
          // A key or value that is this map is printed as a placeholder, which prevents endless
          // recursion.
          if(key == this){
                buf.append("(this Map)");
          }else{
              buf.append(key);
          }
          buf.append("=");
          if(value == this){
                buf.append("(this Map)");
          }else if(Map.Entry.class.isInstance(value)){
                buf.append("{").append(value).append("}");
          }else{
              buf.append(value);
          }
          hasNext = i.hasNext();
          if(hasNext){
              buf.append(", ");
          }
      }
      buf.append("}");
      return buf.toString();
      }
      /**
       * @return Map
       */
      public <K, V> Map<K, V> map(){
          this.autoClear();
              return super.map();
      }
      /**
       * @param key the key
       * @return value
       */
      protected Object getNestedObject(Object key){
          this.autoClear();
          //真正调用get方法时
          this.autoUpdateExpirationTime(key);
          return this.content.get(key);
      }
}
