/*
 * Attaches named properties to arbitrary objects without changing them, grouping the bindings into
 * named spaces that expire unless kept in use. The data nests three levels deep: a static
 * container maps each space name to a container of objects, and each object maps to a container of
 * property name to value. Each level is an AutoClearCollectionObject with its own expiration and
 * auto-update flag. Static use() creates or refreshes a space and returns its registered instance.
 * Instance calls such as bind, get and unbind first refresh the space's deadline, re-registering
 * the space if it has disappeared; a second static container records each space's lifetime.
 */
package com.my.tools.java.util;

import com.my.tools.java.collection.AutoClearCollectionObject;
import com.my.tools.java.collection.CollectionObject;
import com.my.tools.java.collection.GeneralCollectionObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Instances share all static state. The global times below are read when a container is created,
 * so changing them later affects only spaces, objects and property maps created afterwards.
 */
public class PropertyExpander implements Expander{
		//静态变量----------------------------------------------------
		private static long globalClearInterval = 5 * 60*1000;
		/**
		 * Default space lifetime, 1800000 ms (30 minutes); useInit treats zero as never expiring.
		 */
		private static long globalExpiredTime = 30 * 60*1000;
		/**
		 * Initial lifetime of a space made by newUniqueSpaceName() with no argument: 300000 ms.
		 */
		private static long globalTmpUseExpiredTime = 5 * 60*1000;
		/**
		 * Copied from globalExpiredTime once, at class load; a later setDefaultSpaceExpirationTime
		 * call changes neither this field nor the next.
		 */
		private static long globalObjectExpiredTime = globalExpiredTime;
		private static long globalPropertyExpiredTime = globalExpiredTime;
	
	
		//存储所有的spce及其元素的映射的对应关系
		private final static AutoClearCollectionObject g_spaceMapCO = new AutoClearCollectionObject(globalClearInterval, globalExpiredTime);
		//存储每一个spce自动过期时间
		private static CollectionObject g_spaceKeyExpireTimeMapCO;
		//存储每一个space名字和PropertyExpander实例的对应
		protected static Map<String, PropertyExpander> g_objPropertyUtilsInstanceRefMap;
		
	
		/**
		 * 全局空间的名字
		 */
		public final static String GLOBAL_SPACE = "[__global__]";
		//标记默认使用的space
		private static String g_defaultSpaceName ;

		static{
			// Auto-update starts off for the container of spaces; space deadlines are moved
			// forward explicitly by use() and updateSpaceExpirationTime() instead.
			g_spaceMapCO.setAutoUpdateExpirationTime(false);
			g_spaceKeyExpireTimeMapCO = new GeneralCollectionObject();
			g_objPropertyUtilsInstanceRefMap = new HashMap<String, PropertyExpander>();
			
			g_defaultSpaceName = GLOBAL_SPACE;
		}

		//以下为实例变量-------------------------------------------------

		protected AutoClearCollectionObject objectPropertyCO  = null;
		/**
		 * Key of this instance in all three static containers; set once in useInit and not changed
		 * afterwards.
		 */
		protected String spaceName = null;
		/**
		 * A fresh random UUID each time useInit builds an instance, so a space re-created under
		 * the same name gets a different id.
		 */
		protected String spaceId = null;
		/**
		 * Created lazily by self() and then reused for the life of this instance.
		 */
		protected SelfExpander selfPropExtender = null; 
		
		/**
		 * Only useInit constructs instances, so each space name has at most one registered
		 * instance at a time.
		 */
		private PropertyExpander() {
			
		}
		
		
		/**
		 * 判断某个空间名字的空间是否存在
		 * @param spaceName 空间名字
		 * @return "是"/"否"
		 */
		public static boolean isAvailable(String spaceName) {
			// Only a lookup; unlike use(), this neither creates the space nor moves its deadline.
			return g_spaceMapCO.containsKey(spaceName);
		}
		
		
		/**
		 * 设置统一的时间清除间隔
		 * 同时作用于总的空间容器，以及之后新建立的空间
		 * 之前建立的对象空间，间隔时间不会发生变化
		 * 默认情况下是5分钟，最小为0
		 * @param time 间隔时间
		 */
		public static void setClearInterval(long time){
			if(time < 0){
				throw new IllegalArgumentException("time must be greater than or equal to zero.");
			}
			
			globalClearInterval = time;
			// The container of spaces picks up the new interval at once. Object and property
			// containers already built keep theirs, and later ones read globalClearInterval when
			// they are constructed.
			g_spaceMapCO.setCleanInterval(time);
		}
		
		
		/**
		 * 设置默认的空间失效时间
		 * 用于设定新创建的空间的过期时间
		 * 影响到那些新建立的空间的
		 * 之前建立的对象空间，不会受到该方法设置的值的影响
		 * @param time 过期时间 
		 */
		public static void setDefaultSpaceExpirationTime(long time){
			if(time < 0){
				throw new IllegalArgumentException("time must be greater than or equal to zero.");
			}
			
			// Read by useInit(String) for a new space's first deadline and recorded lifetime, and
			// by newUniqueSpaceName as the lifetime applied after creation.
			globalExpiredTime = time;
		}
		
		
		/**
		 * 设置默认对象的过期时间
		 * 影响到那些新建立的对象的，之前建立的对象空间，不会受到该方法设置的值的影响
		 * @param time 过期时间
		 */
	
		public static void setDefaultObjectExpirationTime(long time){
			if(time < 0){
				throw new IllegalArgumentException("time must be greater than or equal to zero.");
			}
			globalObjectExpiredTime = time;
		}
		
		/**
		 * 设置默认属性的过期时间
		 * 影响到那些新建立的属性的
		 * 之前建立的对象空间，不会受到该方法设置的值的影响
		 * @param time 过期时间 
		 */
		public static void setDefaultPropertyExpirationTime(long time){
			if(time < 0){
				throw new IllegalArgumentException("time must be greater than or equal to zero.");
			}
			globalPropertyExpiredTime = time;
		}
		
		/**
		 * 为一个空间设置过期时间
		 * 
		 * @param spaceName 空间名字
		 * @param time 过期时间，单位为毫秒 
		 */
		public static void setSpaceExpirationTime(String spaceName,long time){
			if(time < 0){
				throw new IllegalArgumentException("time must be greater than or equal to zero.");
			}
			// Records the lifetime that use() and updateSpaceExpirationTime() apply on the next
			// access; the current deadline is left alone. A time recorded before the space exists
			// survives only until the next useInit prunes it, unless that useInit creates this
			// very space.
			g_spaceKeyExpireTimeMapCO.set(spaceName,time);
		}
		
		
		/**
		 * 设定默认空间的名字，这样在调用use()方法的时候，就不需要传递名字了。use()实际是调用use(defaultSpaceName);
		 * 默认的为[__global__]
		 * @param spaceName 空间名字
		 */
		public static void setDefaultSpaceName(String spaceName){
			g_defaultSpaceName = spaceName;
		}
		
		/**
		 * 获取默认空间名字的内容
		 * @return 默认空间名字
		 */
		public static String getDefaultSpaceName(){
			return g_defaultSpaceName;
		}
		
		
		/**
		 * 设置所有的空间的所有对象的自动更新时间
		 * @param isAuto  true : 自动更新
		 * @param isRecursive true : 递归,所有对象空间;false: 只是所有 空间对象管理容器本身
		 */
		public static void setAllSpacesAutoUpdateExpirationTime(boolean isAuto,boolean isRecursive){
			
			// Switched off before the walk and set to isAuto only at the end, so the value()
			// lookups below run with the container's auto-update off.
			g_spaceMapCO.setAutoUpdateExpirationTime(false);
			// The names are taken as a snapshot once; a space removed during the walk comes back
			// null, which the check below skips.
			String[] spaces = availableSpaces();

			AutoClearCollectionObject subSpace = null;
			AutoClearCollectionObject propSpace = null;
			int ilen = spaces.length;
			
			Set subObjectKeySet = null;
			Iterator keyItr = null;
			Object key = null;
			
			if(isRecursive){
				
				for(int i=0;i<ilen;i++){
					
					subSpace = (AutoClearCollectionObject) g_spaceMapCO.value(spaces[i]);
					
					if(subSpace != null){
						// The space's own flag is likewise held off while its objects are read,
						// then set to isAuto after them.
						subSpace.setAutoUpdateExpirationTime(false);
						subObjectKeySet = subSpace.keySet();
						keyItr = subObjectKeySet.iterator();
						
						while(keyItr.hasNext()){
							key = keyItr.next();
						
							propSpace = (AutoClearCollectionObject) subSpace.value(key);
						
							// Each object's property container gets the same flag, so with
							// isRecursive every level ends at isAuto.
							propSpace.setAutoUpdateExpirationTime(isAuto);
						}
						subSpace.setAutoUpdateExpirationTime(isAuto);
					}
				}
				
			}
			
			
			g_spaceMapCO.setAutoUpdateExpirationTime(isAuto);
		}
	
		/**
		 * 设置所有的空间的所有对象的自动更新时间
		 * @param isAuto  true : 自动更新
		 */
		public static void setAllSpacesAutoUpdateExpirationTime(boolean isAuto){
			 // Non-recursive: only the top-level container of spaces changes.
			 setAllSpacesAutoUpdateExpirationTime(isAuto,false);
		}
		
		
		/**
		 * 设置指定空间的所有对象的自动更新时间
		 * @param space  需要设置的空间名字
		 * @param isAuto  true : 自动更新
		 * @param isRecursive  true : 递归,该空间所有对象空间;false: 只是所有 空间对象管理容器本身
		 */
		
		public static void setSpaceAutoUpdateExpirationTime(String space,boolean isAuto,boolean isRecursive){
			
			// Only this space's entry is switched off while its container is read; the flags of
			// other spaces stay as they were.
			g_spaceMapCO.setAutoUpdateExpirationTime(space,false);
		
			if(isRecursive){
				
				AutoClearCollectionObject subSpace = null;
				AutoClearCollectionObject propSpace = null;
								
				subSpace = (AutoClearCollectionObject) g_spaceMapCO.value(space);
					
				if(subSpace != null){
					
					Set subObjectKeySet = null;
					Iterator keyItr = null;
					Object key = null;
					
					subSpace.setAutoUpdateExpirationTime(false);
					subObjectKeySet = subSpace.keySet();
					keyItr = subObjectKeySet.iterator();
					
					while(keyItr.hasNext()){
						key = keyItr.next();
					
						propSpace = (AutoClearCollectionObject) subSpace.value(key);
					
						propSpace.setAutoUpdateExpirationTime(isAuto);
					}
					subSpace.setAutoUpdateExpirationTime(isAuto);
				}
				
			
			}
			
			// Applied last, after the nested containers, so the entry ends at isAuto either way.
			g_spaceMapCO.setAutoUpdateExpirationTime(space,isAuto);
		}
		
		
		/**
		 * 设置指定空间的所有对象的自动更新时间
		 * @param space  需要设置的空间名字
		 * @param isAuto  true : 自动更新
		 * 
		 */
		public static void setSpaceAutoUpdateExpirationTime(String space,boolean isAuto){
			setSpaceAutoUpdateExpirationTime(space,isAuto,false);
		}
		
		
		/**
		 * 为一个空间的初始化使用
		 * @param spaceName 空间名字
		 */
		private static void useInit(String spaceName){
	
			// Drops any instance registered under this name; a caller still holding the old
			// instance keeps a container that is no longer the registered one.
			g_objPropertyUtilsInstanceRefMap.remove(spaceName);
			
			// New object containers use the global interval and object lifetime in effect at this
			// moment.
			AutoClearCollectionObject newObjectPropertyMap = new AutoClearCollectionObject(globalClearInterval, globalObjectExpiredTime);
			g_spaceMapCO.set(spaceName,newObjectPropertyMap);
			
			// A zero lifetime makes the space never expire rather than expire at once.
			if(globalExpiredTime > 0){
				g_spaceMapCO.setExpirationTimeAfterNow(spaceName,globalExpiredTime);
			}else{
				g_spaceMapCO.setToNeverExpire(spaceName);
			}
			
			// Keeps a lifetime already recorded by setSpaceExpirationTime(String, long); otherwise
			// records the default so that use() refreshes with it.
			if(!g_spaceKeyExpireTimeMapCO.containsKey(spaceName)){
				g_spaceKeyExpireTimeMapCO.set(spaceName,globalExpiredTime);
			}
			
			//赃数据清理
			Set keyExpireTimeSet  = new HashSet(g_spaceKeyExpireTimeMapCO.keySet());
			Set propertyKeySet = g_spaceMapCO.keySet();
			
			// Pruning: from a copy of the recorded names, every name that still has a space is
			// removed and the rest are deleted, so lifetimes of expired or cleared spaces do not
			// pile up. Working on a copy leaves the recorded container untouched until
			// removeKeyAll.
			keyExpireTimeSet.removeAll(propertyKeySet);
			g_spaceKeyExpireTimeMapCO.removeKeyAll(keyExpireTimeSet);
			
			
			// The instance shares newObjectPropertyMap with the container of spaces, so both see
			// the same bindings.
			PropertyExpander objPropertyUtilsInstance = new PropertyExpander();
			objPropertyUtilsInstance.objectPropertyCO = newObjectPropertyMap;
			objPropertyUtilsInstance.spaceName = spaceName;
			objPropertyUtilsInstance.spaceId = UUID.randomUUID().toString();
			g_objPropertyUtilsInstanceRefMap.put(spaceName,objPropertyUtilsInstance );
		}
		
		/**
		 * Same as useInit(String), except that the given lifetime always replaces any recorded one
		 * and also sets the first deadline.
		 */
		private static void useInit(String spaceName,long expiredTime){
			g_objPropertyUtilsInstanceRefMap.remove(spaceName);
			
			AutoClearCollectionObject newObjectPropertyMap = new AutoClearCollectionObject(globalClearInterval, globalObjectExpiredTime);
			g_spaceMapCO.set(spaceName,newObjectPropertyMap);
			
			if(expiredTime > 0){
				g_spaceMapCO.setExpirationTimeAfterNow(spaceName,expiredTime);
			}else{
				g_spaceMapCO.setToNeverExpire(spaceName);
			}
			
		
			g_spaceKeyExpireTimeMapCO.set(spaceName,expiredTime);
			
			//赃数据清理
			Set keyExpireTimeSet  = new HashSet(g_spaceKeyExpireTimeMapCO.keySet());
			Set propertyKeySet = g_spaceMapCO.keySet();
			
			keyExpireTimeSet.removeAll(propertyKeySet);
			g_spaceKeyExpireTimeMapCO.removeKeyAll(keyExpireTimeSet);
			
			
			PropertyExpander objPropertyUtilsInstance = new PropertyExpander();
			objPropertyUtilsInstance.objectPropertyCO = newObjectPropertyMap;
			objPropertyUtilsInstance.spaceName = spaceName;
			objPropertyUtilsInstance.spaceId = UUID.randomUUID().toString();
			g_objPropertyUtilsInstanceRefMap.put(spaceName,objPropertyUtilsInstance );
		}
		
		/**
		 * 使用一个空间来进行对象属性的操作
		 * @param spaceName  空间名字
		 * @return PropertyExpander实例
		 */
		public static Expander use(String spaceName){
			
			// Existing space: push its deadline forward by its recorded lifetime, or make it never
			// expire when that lifetime is zero, then return the registered instance.
			if(g_spaceMapCO.containsKey(spaceName)){
			
				long time = ConvertUtils.toLong(g_spaceKeyExpireTimeMapCO.value(spaceName));
				if(time > 0){
					g_spaceMapCO.setExpirationTimeAfterNow(spaceName,time);
				}else{
					g_spaceMapCO.setToNeverExpire(spaceName);
				}
				return g_objPropertyUtilsInstanceRefMap.get(spaceName);
				
			}else{
				
				// Missing space: build it, then recurse once. The recursive call finds the space
				// and applies the recorded lifetime; for example, setSpaceExpirationTime(name,
				// 60000) made beforehand gives a first deadline 60000 ms ahead.
				useInit(spaceName);
				return use(spaceName);
			}
		}
		
		/**
		 * 获取当前空间的数量
		 * @return 个数
		 */
		public static int spaceCount(){
			// Counts the entries of the top-level container.
			return g_spaceMapCO.size();
		}
		
		/**
		 *  所有可用的空间名字列表,包括已经过期，但是还没有清理的空间
		 * @return 空间名字数组
		 */
		public static String[] availableSpaces(){
			// toArray fills a new array, so spaces added or removed later do not show in the
			// result.
			return (String[]) g_spaceMapCO.keySet().toArray(new String[0]);
		}
		
		/**
		 * 使用默认空间
		 * @return PropertyExpander实例
		 */
		public static Expander use(){
			// Reads the default name at call time, so setDefaultSpaceName affects every later
			// call.
			return use(g_defaultSpaceName);
		}
		
		/**
		 * 获取一个唯一的空间名字
		 * @param expireTime 过期时间
		 * @return 唯一的空间名字
		 */
		public static String newUniqueSpaceName(long expireTime){
			
			//生成一个唯一的空间名字
			String szUUID = UUID.randomUUID().toString();
			// Draws again in the rare case that the UUID clashes with an existing space name.
			while(g_spaceMapCO.containsKey(szUUID)){
				szUUID = UUID.randomUUID().toString();
			}
			
			// The first deadline comes from expireTime, for example 300000 ms for the no-argument
			// form.
			useInit(szUUID,expireTime);
			
			// Then overwrites the recorded lifetime with the global one, so each later access
			// pushes the deadline 1800000 ms ahead by default instead of expireTime.
			setSpaceExpirationTime(szUUID,globalExpiredTime);
			return szUUID;
		}
		
		/**
		 * 获取一个唯一的空间名字,这个是临时使用的，初始过期时间为临时使用的默认过期时间
		 * @return 唯一的空间名字
		 */
		public static String newUniqueSpaceName(){
			return newUniqueSpaceName(globalTmpUseExpiredTime);
		}
		
		
		/**
		 * 清除一个空间,释放资源
		 * 如果存在该空间里面的属性及其属性映射将会被释放，存在自引用的对象如果不释放，仍然不会被回收
		 * @param spaceName
		 */
		public static void clearSpace(String spaceName){
			 // All three containers drop the name. An instance still held by a caller re-registers
			 // its own emptied container on its next bind, get, unbind, unbindAll or clear.
			 g_spaceKeyExpireTimeMapCO.removeKey(spaceName);
			 g_spaceMapCO.removeKey(spaceName);
			 g_objPropertyUtilsInstanceRefMap.remove(spaceName);
		}
		
		/**
		 * 清除一个空间,释放资源
		 * 如果存在该空间里面的属性及其属性映射将会被释放，存在自引用的对象如果不释放，仍然不会被回收
		 * @param objPropUtils
		 */
		public static void clearSpace(PropertyExpander objPropUtils){
			 // Same as clearSpace(String), using the instance's own name.
			 g_spaceKeyExpireTimeMapCO.removeKey(objPropUtils.spaceName);
			 g_spaceMapCO.removeKey(objPropUtils.spaceName);
			 g_objPropertyUtilsInstanceRefMap.remove(objPropUtils.spaceName);
		}
		
		
		/**
		 * 清理所有的空间中已过期的内容,释放资源
		 */
		public static void cleanAll(){
			
			// The container of spaces is cleaned first, so spaces it drops are not in the snapshot
			// and are not walked.
			g_spaceMapCO.forceClean();
			String[] spaces = PropertyExpander.availableSpaces();

			
			AutoClearCollectionObject subSpace = null;
			AutoClearCollectionObject propSpace = null;
			int ilen = spaces.length;
			
			Set subObjectKeySet = null;
			Iterator keyItr = null;
			Object key = null;
		
				
			for(int i=0;i<ilen;i++){
					
				// A space removed since the snapshot comes back null and is skipped.
				subSpace = (AutoClearCollectionObject) g_spaceMapCO.value(spaces[i]);
					
				if(subSpace != null){
					//释放空间的内容
					subSpace.forceClean();
						
					
					//释放内容中的属性
					subObjectKeySet = subSpace.keySet();
					
					
					// Objects dropped by the space's own clean are no longer among these keys, so
					// only the surviving objects have their properties cleaned.
					keyItr = subObjectKeySet.iterator();
					
					while(keyItr.hasNext()){
						key = keyItr.next();
					
						propSpace = (AutoClearCollectionObject) subSpace.value(key);
					
						propSpace.forceClean();
					}
				}
				
			}
			
		
		}
		
		/**
		 * 按当前空间的设定过期时间刷新空间的过期时间，设定时间为0表示永不过期
		 * 如果空间已经不存在，则把本实例重新登记为该空间
		 */
		private void updateSpaceExpirationTime(){
			
			// Still registered: refresh the deadline from the recorded lifetime, as use() does.
			if(g_spaceMapCO.containsKey(spaceName)){
				
				long time = ConvertUtils.toLong(g_spaceKeyExpireTimeMapCO.value(spaceName));
				if(time > 0){
					g_spaceMapCO.setExpirationTimeAfterNow(spaceName,time);
				}else{
					g_spaceMapCO.setToNeverExpire(spaceName);
				}
			}else{
				// Space gone: this instance empties its old container, then puts itself and that
				// container back under the same name, so bindings from before the loss are not
				// brought back. No explicit deadline is set on the re-added entry here.
				objectPropertyCO.clear();
				g_objPropertyUtilsInstanceRefMap.put(spaceName,this );
				g_spaceMapCO.set(spaceName,objectPropertyCO);
				//赃数据清理
				Set keyExpireTimeSet  = new HashSet(g_spaceKeyExpireTimeMapCO.keySet());
				// Same pruning as in useInit: recorded lifetimes for names without a space are
				// deleted.
				Set propertyKeySet = g_spaceMapCO.keySet();
				
				keyExpireTimeSet.removeAll(propertyKeySet);
				g_spaceKeyExpireTimeMapCO.removeKeyAll(keyExpireTimeSet);
			}
		}
		
		/**
		 * 设置当前空间的设定过期时间
		 * 如果设置时间为0，表明永不过期
		 * @param time 过期时间
		 */
		public void setSpaceExpirationTime(long time){
			if(time < 0){
				throw new IllegalArgumentException("time must be greater than or equal to zero.");
			}
			// Ignored when the space is not registered. Otherwise the lifetime is recorded and the
			// deadline moved at once, with zero meaning never expire.
			if(g_spaceMapCO.containsKey(spaceName)){
				
				g_spaceKeyExpireTimeMapCO.set(spaceName,time);
				if(time > 0){
					g_spaceMapCO.setExpirationTimeAfterNow(spaceName,time);
				}else{
					g_spaceMapCO.setToNeverExpire(spaceName);
				}
			}
		}
		
		
		
		/**
		 * 设置当前空间的所有对象的自动更新时间
		 * @param isAuto  true : 自动更新
		 * @param isRecursive true : 递归,所有对象空间;false: 只是所有 空间对象管理容器本身
		 */
		public void setAllObjectsAutoUpdateExpirationTime(boolean isAuto, boolean isRecursive){
			
			AutoClearCollectionObject propSpace = null;
			
			// The space's flag is remembered and switched off while this space's objects are
			// walked, then restored at the end, so the call leaves the space entry as it found it.
			boolean bSpaceAutoUpdated = g_spaceMapCO.isAutoUpdateExpirationTime(spaceName);
			g_spaceMapCO.setAutoUpdateExpirationTime(spaceName,false);
			
			
			Set subObjectKeySet = null;
			Iterator keyItr = null;
			Object key = null;
			
			objectPropertyCO.setAutoUpdateExpirationTime(false);
			
			if(isRecursive){
				
				
				subObjectKeySet = objectPropertyCO.keySet();
					
				keyItr = subObjectKeySet.iterator();
					
				while(keyItr.hasNext()){
					key = keyItr.next();
						
					propSpace = (AutoClearCollectionObject) objectPropertyCO.value(key);
						
					propSpace.setAutoUpdateExpirationTime(isAuto);
				}
			}
			
			objectPropertyCO.setAutoUpdateExpirationTime(isAuto);
			
			g_spaceMapCO.setAutoUpdateExpirationTime(spaceName,bSpaceAutoUpdated);
		}
	
		/**
		 * 设置当前空间的所有对象的自动更新时间
		 * @param isAuto  true : 自动更新
		 */
		public void setAllObjectsAutoUpdateExpirationTime(boolean isAuto){
			setAllObjectsAutoUpdateExpirationTime(isAuto,false);
		}
		
		
		/**	
		 * 设置当前空间指定对象的属性集合的自动更新时间
		 * @param srcObject  对象
		 * @param isAuto  true : 自动更新
		 * @param isRecursive  true : 递归,该空间所有对象空间;false: 只是所有 空间对象管理容器本身
		 * 
		 */
	
		public void setObjectAutoUpdateExpirationTime(Object srcObject,boolean isAuto,boolean isRecursive){
			
			AutoClearCollectionObject propSpace = null;
			
			boolean bSpaceAutoUpdated = g_spaceMapCO.isAutoUpdateExpirationTime(spaceName);
			g_spaceMapCO.setAutoUpdateExpirationTime(spaceName,false);
			
			// With a null object, only the setAutoUpdateExpirationTime call after this block runs,
			// with null as the key.
			if(srcObject != null ){
						
						objectPropertyCO.setAutoUpdateExpirationTime(srcObject,false);
						
						if(isRecursive){
							
							propSpace = (AutoClearCollectionObject) objectPropertyCO.value(srcObject);
					
							if(propSpace != null){
					    			propSpace.setAutoUpdateExpirationTime(isAuto);
							}
						}
			}
			
			// The object's own entry ends at isAuto whether or not its property container was
			// changed.
			objectPropertyCO.setAutoUpdateExpirationTime(srcObject,isAuto);
			
			g_spaceMapCO.setAutoUpdateExpirationTime(spaceName,bSpaceAutoUpdated);
		}
	
		/**
		 *  设置当前空间指定对象的属性集合的自动更新时间
		 *  @param srcObject  对象
		 * 	@param isAuto  true : 自动更新
		 */
		public void setObjectAutoUpdateExpirationTime(Object srcObject,boolean isAuto){
			setObjectAutoUpdateExpirationTime(srcObject,isAuto,false);
		}
		
		
		/**	
		 * 设置当前空间指定对象的属性的自动更新时间
		 * @param srcObject  对象
		 * @param isAuto  true : 自动更新
		 */
	
		public void setAllPropertiesAutoUpdateExpirationTime(Object srcObject,boolean isAuto){
				
				AutoClearCollectionObject propSpace = null;
				
				boolean bSpaceAutoUpdated = g_spaceMapCO.isAutoUpdateExpirationTime(spaceName);
				g_spaceMapCO.setAutoUpdateExpirationTime(spaceName,false);
				
				
				if(srcObject != null){
					
					// The object's own flag is saved and restored around the lookup, so only its
					// property container changes.
					boolean bObjectAutoUpdated = objectPropertyCO.isAutoUpdateExpirationTime(srcObject);
					objectPropertyCO.setAutoUpdateExpirationTime(srcObject,false);
					
					propSpace = (AutoClearCollectionObject) objectPropertyCO.value(srcObject);
					
					if(propSpace != null){
				    	propSpace.setAutoUpdateExpirationTime(isAuto);
					}
					objectPropertyCO.setAutoUpdateExpirationTime(srcObject,bObjectAutoUpdated);
				}
				
				g_spaceMapCO.setAutoUpdateExpirationTime(spaceName,bSpaceAutoUpdated);
		}
		
		
		/**	
		 * 设置当前空间指定对象的属性的自动更新时间
		 * @param srcObject  对象
		 * @param property  相关属性
		 * @param isAuto  true : 自动更新
		 */
	
		public void setPropertyAutoUpdateExpirationTime(Object srcObject,String property,boolean isAuto){
				
				AutoClearCollectionObject propSpace = null;
				
				boolean bSpaceAutoUpdated = g_spaceMapCO.isAutoUpdateExpirationTime(spaceName);
				g_spaceMapCO.setAutoUpdateExpirationTime(spaceName,false);
				
				
				if(srcObject != null){
					
					boolean bObjectAutoUpdated = objectPropertyCO.isAutoUpdateExpirationTime(srcObject);
					objectPropertyCO.setAutoUpdateExpirationTime(srcObject,false);
					
					propSpace = (AutoClearCollectionObject) objectPropertyCO.value(srcObject);
					
					if(propSpace != null){
				    	// Only this property's flag changes; other properties in the same
				    	// container keep theirs.
				    	propSpace.setAutoUpdateExpirationTime(property,isAuto);
					}
					objectPropertyCO.setAutoUpdateExpirationTime(srcObject,bObjectAutoUpdated);
				}
				
				g_spaceMapCO.setAutoUpdateExpirationTime(spaceName,bSpaceAutoUpdated);
		}
		
		
		public void clear() {
			// Refreshing first means that when the space has vanished, the container is
			// re-registered and then emptied.
			updateSpaceExpirationTime();
			objectPropertyCO.clear();
		}
		
		/**
		 * 清理当前空间中已过期的对象
		 * @param isRecursive true : 同时清理每个对象中已过期的属性
		 */
		public void clean(boolean isRecursive) {
			
			if(isRecursive){
				// Keys are copied into an array first. Each object's property container is cleaned
				// before the object container itself.
				Object[] allKeyArray = objectPropertyCO.keySet().toArray();
				int ilen = allKeyArray.length;
				
				for(int i=0;i<ilen;i++){
					AutoClearCollectionObject propertyCO = (AutoClearCollectionObject) objectPropertyCO.value(allKeyArray[i]);
					if(propertyCO != null){
						propertyCO.forceClean();
					}
				}
				objectPropertyCO.forceClean();
			}else{
				objectPropertyCO.forceClean();
			}
		}
	
		public void clean() {
			clean(false);
		}
	
		/**
		 * 清理srcObject对应的对象属性映射中已过期的属性
		 * @param srcObject 需要清理的对象
		 */
		public void clean(String srcObject) {
			// Only String keys can be named here; objects bound under other key types have their
			// properties cleaned only through clean(true).
			if(objectPropertyCO.containsKey(srcObject)){
				AutoClearCollectionObject propertyCO = (AutoClearCollectionObject) objectPropertyCO.value(srcObject);
				if(propertyCO != null){
					propertyCO.forceClean();
				}
			}
		}
		
		

		
		public SelfExpander self() {
			// Created once per instance and returned on every later call.
			if(selfPropExtender == null){
				selfPropExtender = new SelfExpanderImp(this);
			}
			
			return selfPropExtender;
		}
		
		/**
		 * 为某个对象设置自动过期时间
		 * @param srcObject 对象
		 * @param time  过期时间
		 */
		public void setObjectExpirationTime(Object srcObject,long time) {
			if(time < 0){
				throw new IllegalArgumentException("time must be greater than or equal to zero.");
			}
			// Zero means never expire; a positive value is applied to the object's entry through
			// setExpirationIntervalTime.
			if(time > 0){
				objectPropertyCO.setExpirationIntervalTime(srcObject,time);
			}else{
				objectPropertyCO.setToNeverExpire(srcObject);
			}
		}
		
		/**
		 * 为一个对象的一个属性设置过期时间
		 * @param srcObject 对象
		 * @param propertyName 属性名字
		 * @param time 过期时间
		 */
		public void setPropertyExpirationTime(Object srcObject,String propertyName, long time){
			if(time < 0){
				throw new IllegalArgumentException("time must be greater than or equal to zero.");
			}
			// Does nothing when the object has no property container yet, so a property must be
			// bound before it can be given a lifetime.
			if(objectPropertyCO.containsKey(srcObject)){
				AutoClearCollectionObject propertyCO = (AutoClearCollectionObject) objectPropertyCO.value(srcObject);
				if(propertyCO != null){
					if(time >0){
						propertyCO.setExpirationIntervalTime(propertyName,time);
					}else{
						propertyCO.setToNeverExpire(propertyName);
					}
				}
			}
		}

		public void bind(Object srcObject, String propertyName,Object propertyValue) {
			// Runs before the argument checks, so even a call that then throws refreshes the space
			// or re-registers it.
			updateSpaceExpirationTime();
			if (srcObject == null) {
				throw new NullPointerException("source object is null.");
			}

			// Blank names count as missing: "  " trims to "" and is rejected.
			if (propertyName == null || "".equals(propertyName.trim())) {
				throw new NullPointerException("propertyName is null.");
			}

			AutoClearCollectionObject propertyMap = (AutoClearCollectionObject) objectPropertyCO.value(srcObject);
			if (propertyMap == null) {
				// First property for this object: its container is built with the global property
				// lifetime in effect now.
				propertyMap = new AutoClearCollectionObject(globalClearInterval,globalPropertyExpiredTime);
				objectPropertyCO.set(srcObject,propertyMap);

			}
			propertyMap.set(propertyName,propertyValue);

		}

		@SuppressWarnings("unchecked")
		public <E> E get(Object srcObject, String propertyName) {
			updateSpaceExpirationTime();
			if (srcObject == null) {
				throw new NullPointerException("source object is null.");
			}

			if (propertyName == null || "".equals(propertyName.trim())) {
				throw new NullPointerException("propertyName is null.");
			}

			// No container means nothing is bound for the object; null is returned, as for an
			// absent property.
			AutoClearCollectionObject propertyMap = (AutoClearCollectionObject) objectPropertyCO.value(srcObject);
			if (propertyMap == null) {
				return null;
			} else {
				// The cast to E is unchecked; a wrong type surfaces as a ClassCastException where
				// the caller stores the result.
				return (E) propertyMap.value(propertyName);
			}
		}

		public byte getByte(Object srcObject, String propertyName) {
			
			// A missing property, or one bound to null, reads as 0.
			Object value = get(srcObject, propertyName);
			if(value == null ){
				return 0;
			}else{
				// The narrowing cast from int keeps only the low 8 bits: a value converting to 300
				// comes back as 44.
				return (byte)ConvertUtils.toInt( value );
			}
			
		}

		public int getInt(Object srcObject, String propertyName) {
			Object value = get(srcObject, propertyName);
			if(value == null ){
				return 0;
			}else{
				return ConvertUtils.toInt( value );
			}
		}

		public long getLong(Object srcObject, String propertyName) {
			Object value = get(srcObject, propertyName);
			if(value == null ){
				return 0;
			}else{
				return ConvertUtils.toLong( value );
			}
		}

		public short getShort(Object srcObject, String propertyName) {
			Object value = get(srcObject, propertyName);
			if(value == null ){
				return 0;
			}else{
				// Only the low 16 bits are kept: 70000 comes back as 4464.
				return (short)ConvertUtils.toInt( value );
			}
		}

		public boolean getBool(Object srcObject, String propertyName) {
			Object value = get(srcObject, propertyName);
			if(value == null ){
				return false;
			}else{
				return ConvertUtils.toBool( value );
			}
		}

		public float getFloat(Object srcObject, String propertyName) {
			Object value = get(srcObject, propertyName);
			if(value == null ){
				return 0f;
			}else{
				return ConvertUtils.toFloat( value );
			}
		}

		public double getDouble(Object srcObject, String propertyName) {
			Object value = get(srcObject, propertyName);
			if(value == null ){
				return 0d;
			}else{
				return ConvertUtils.toDouble( value );
			}
		}

		public char getChar(Object srcObject, String propertyName) {
			Object value = get(srcObject, propertyName);
			if(value == null ){
				return 0;
			}else{
				return ConvertUtils.toChar( value );
			}
		}

		public String getString(Object srcObject, String propertyName) {
			Object value = get(srcObject, propertyName);
			if(value == null ){
				// Missing properties read as "", which cannot be told apart from a stored empty
				// string.
				return "";
			}else{
				return ConvertUtils.toString( value );
			}
		}

		@SuppressWarnings("unchecked")
		public Map getMap(Object srcObject, String propertyName) {
			Object value = get(srcObject, propertyName);
			if(value == null ){
				// The empty defaults come from Collections and cannot be modified by the caller.
				return Collections.emptyMap();
			}else{
				return ConvertUtils.toMap( value );
			}
		}

		@SuppressWarnings("unchecked")
		public List getList(Object srcObject, String propertyName) {
			Object value = get(srcObject, propertyName);
			if(value == null ){
				return Collections.emptyList();
			}else{
				return ConvertUtils.toList( value );
			}
		}

		@SuppressWarnings("unchecked")
		public Set getSet(Object srcObject, String propertyName) {
			Object value = get(srcObject, propertyName);
			if(value == null ){
				return Collections.emptySet();
			}else{
				return ConvertUtils.toSet( value );
			}
		}

		public void unbind(Object srcObject, String propertyName) {
			updateSpaceExpirationTime();
			if (srcObject == null) {
				throw new NullPointerException("source object is null.");
			}

			if (propertyName == null || "".equals(propertyName.trim())) {
				throw new NullPointerException("propertyName is null.");
			}

			AutoClearCollectionObject propertyMap = (AutoClearCollectionObject) objectPropertyCO.value(srcObject);
			if (propertyMap != null) {
				// Only the property is removed; the object's container stays, even if it is now
				// empty.
				propertyMap.removeKey(propertyName);
			}

		}

		public void unbindAll(Object srcObject) {
			updateSpaceExpirationTime();
			if (srcObject == null) {
				throw new NullPointerException("source object is null.");
			}

			AutoClearCollectionObject propertyMap = (AutoClearCollectionObject) objectPropertyCO.value(srcObject);
			// The whole object entry goes, taking all its properties with it.
			if (propertyMap != null) {
				objectPropertyCO.removeKey(srcObject);
			}

		}

		@SuppressWarnings("unchecked")
		public Map.Entry[] properties(Object srcObject) {
			
			// Unlike bind and get, this neither refreshes nor re-registers the space; a vanished
			// space yields an empty array before srcObject is checked.
			if(!g_spaceMapCO.containsKey(spaceName)){
				return new Map.Entry[0];
			}
			
			if (srcObject == null) {
				throw new NullPointerException("source object is null.");
			}
			
			Map.Entry[] entries = new Map.Entry[0];

			AutoClearCollectionObject propertyMap = (AutoClearCollectionObject) objectPropertyCO.value(srcObject);
			if (propertyMap != null) {
				// Entries are read from propertyMap.map() at call time; an object with no
				// container gives an empty array.
				entries = propertyMap.map().entrySet().toArray(new Map.Entry[0]);
			}

			return entries;
		}

		public boolean exists(Object srcObject, String propertyName) {
			// Also no refresh and no null check: a missing space gives false before srcObject is
			// looked up.
			if(!g_spaceMapCO.containsKey(spaceName)){
				return false;
			}
			
			AutoClearCollectionObject propertyMap = (AutoClearCollectionObject) objectPropertyCO.value(srcObject);
			boolean bExisted = false;
			if (propertyMap != null) {
				bExisted = propertyMap.containsKey( propertyName);
			}

			return bExisted;
		}

}
