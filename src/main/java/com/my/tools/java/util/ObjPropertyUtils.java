/*
 * Keeps named "spaces" in which any object can carry extra named properties, each space holding a
 * per-object map of name to value. Three static maps work together: the expiring registry maps a
 * space name to its store, a second map holds each space's refresh interval, and a third maps the
 * name to the one instance serving it. Static use, newUniqueSpaceName and clearSpace create,
 * revive or drop spaces. Each instance operation first pushes its space's expiry forward, or
 * re-registers an expired space with an empty store. Overloads without a source object store
 * values under the instance's random spaceId.
 */
package com.my.tools.java.util;

import com.my.tools.java.collection.AutoClearCollectionObject;
import com.my.tools.java.collection.CollectionObject;
import com.my.tools.java.collection.GeneralCollectionObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@Deprecated
public class ObjPropertyUtils {
    /**
     * Defaults in milliseconds: 300000 (5 min) between cleanups, 1800000 (30 min) per space and
     * 300000 for unique spaces. These must stay declared above g_spaceMapCO, because static
     * initializers run in textual order and it reads the first two when built.
     */
    private static long globalClearInterval = 5 * 60 * 1000L;
    private static long globalExpiredTime = 30 * 60 * 1000L;
    private static long globalTmpUseExpiredTime = 5 * 60 * 1000L;

    // 用于管理空间
    private static final AutoClearCollectionObject g_spaceMapCO = new AutoClearCollectionObject(
            globalClearInterval, globalExpiredTime);

    /**
     * Maps each space name to its refresh interval. Stale entries are pruned whenever a space is
     * created or revived, so this map does not grow past the live spaces; the instance map below
     * is pruned at the same time.
     */
    private static CollectionObject g_spaceKeyExpireTimeMapCO;

    // space name -> instance bound to that space
    protected static Map<String, ObjPropertyUtils> g_objPropertyUtilsInstanceRefMap;

    /**
     * Name used by use() until setDefaultSpaceName changes it.
     */
    public final static String GLOBAL_SPACE = "[__global__]";

    private static String g_defaultSpaceName;


    static {
        // Auto-update is switched off here; the shown code moves expiry itself through
        // setExpirationTimeTo in use, useInit and updateSpaceExpiredTime.
        g_spaceMapCO.setAutoUpdateExpirationTime(false);
        g_spaceKeyExpireTimeMapCO = new GeneralCollectionObject();
        g_objPropertyUtilsInstanceRefMap = new HashMap<String, ObjPropertyUtils>();
        g_defaultSpaceName = GLOBAL_SPACE;
    }

    /**
     * Instances are made only by useInit, one per space name.
     */
    private ObjPropertyUtils() {}

    /**
     *
     * @param spaceName String 属性空间名称
     * @return 如果返回true，则表示属性空间状态可用，否则，属性空间不可用。注意：属性空间可能已经作废
     */
    public static boolean isAvailable(String spaceName) {
        // Reports only whether the name is registered now; it neither creates nor refreshes the
        // space.
        return g_spaceMapCO.containsKey(spaceName);
    }

    /**
     * Keeps the static value in step with the registry so both hold the same cleanup interval.
     */
    public static void setClearInterval(long time) {
        globalClearInterval = time;
        g_spaceMapCO.setCleanInterval(time);
    }

    /**
     * Changes the interval recorded for spaces created later by use or revived by
     * updateSpaceExpiredTime; spaces already registered keep their recorded value.
     */
    public static void setSpaceDefaultExpiredTime(long time) {
        globalExpiredTime = time;
        g_spaceMapCO.setDefaultExpirationIntervalTime(time);
    }

    /**
     * A name that is not registered is ignored without error. Otherwise the new interval is stored
     * for later refreshes and applied now; for example, time 60000 sets expiry to now plus 60000,
     * while zero or less passes 0 instead of a timestamp.
     */
    public static void setSpaceExpiredTime(String spaceName, long time) {
        if (g_spaceMapCO.containsKey(spaceName)) {
            g_spaceKeyExpireTimeMapCO.set(spaceName, Long.valueOf(time));
            if (time > 0) {
                g_spaceMapCO.setExpirationTimeTo(spaceName, System.currentTimeMillis() + time);
            }
            else {
                g_spaceMapCO.setExpirationTimeTo(spaceName, 0);
            }
        }

    }

    /**
     * Only affects use(); the space itself is created on the next use() call.
     */
    public static void setDefaultSpaceName(String spaceName) {
        g_defaultSpaceName = spaceName;
    }

    /**
     * Drops the interval and instance entries of spaces that are no longer registered.
     */
    private static void pruneStaleSpaces() {
        // Copies the interval keys so removeAll works on the copy; for example, intervals {a,b,c}
        // against registered {a,c} leaves {b}, which is then dropped.
        Set keyExpireTimeSet = new HashSet(g_spaceKeyExpireTimeMapCO.keySet());
        Set propertyKeySet = g_spaceMapCO.keySet();
        keyExpireTimeSet.removeAll(propertyKeySet);
        g_spaceKeyExpireTimeMapCO.removeKeyAll(keyExpireTimeSet);
        // retainAll on a HashMap key set view removes the matching map entries, so instances of
        // expired spaces are released here.
        g_objPropertyUtilsInstanceRefMap.keySet().retainAll(propertyKeySet);
    }

    private static void useInit(String spaceName) {
        // Drops any leftover instance of an expired space before a new store and instance take the
        // name.
        g_objPropertyUtilsInstanceRefMap.remove(spaceName);
        GeneralCollectionObject newObjectPropertyMap = new GeneralCollectionObject();
        g_spaceMapCO.set(spaceName, newObjectPropertyMap);
        // Records the global default as this space's interval, which use() then applies on every
        // refresh.
        g_spaceKeyExpireTimeMapCO.set(spaceName, Long.valueOf(globalExpiredTime));

        // clean invalid space items
        pruneStaleSpaces();

        // create new.
        ObjPropertyUtils objPropertyUtilsInstance = new ObjPropertyUtils();
        objPropertyUtilsInstance.objectPropertyCO = newObjectPropertyMap;
        objPropertyUtilsInstance.spaceName = spaceName;
        // A random spaceId serves as the property key for the overloads that take no source
        // object.
        objPropertyUtilsInstance.spaceId = UUID.randomUUID().toString();
        g_objPropertyUtilsInstanceRefMap.put(spaceName, objPropertyUtilsInstance);
    }

    /**
     * Same as useInit(String), but sets the expiry to now plus expiredTime right away and records
     * expiredTime as the interval.
     */
    private static void useInit(String spaceName, long expiredTime) {
        g_objPropertyUtilsInstanceRefMap.remove(spaceName);
        GeneralCollectionObject newObjectPropertyMap = new GeneralCollectionObject();
        g_spaceMapCO.set(spaceName, newObjectPropertyMap);

        if (expiredTime > 0) {
            g_spaceMapCO.setExpirationTimeTo(spaceName, System.currentTimeMillis() + expiredTime);
        }
        else {
            g_spaceMapCO.setExpirationTimeTo(spaceName, 0);
        }

        g_spaceKeyExpireTimeMapCO.set(spaceName, Long.valueOf(expiredTime));

        // clean invalid space items
        pruneStaleSpaces();

        ObjPropertyUtils objPropertyUtilsInstance = new ObjPropertyUtils();
        objPropertyUtilsInstance.objectPropertyCO = newObjectPropertyMap;
        objPropertyUtilsInstance.spaceName = spaceName;
        objPropertyUtilsInstance.spaceId = UUID.randomUUID().toString();
        g_objPropertyUtilsInstanceRefMap.put(spaceName, objPropertyUtilsInstance);
    }

    public static ObjPropertyUtils use(String spaceName) {
        if (g_spaceMapCO.containsKey(spaceName)) {
            // Reads the interval stored by useInit or setSpaceExpiredTime; each call moves expiry
            // to now plus that interval, so a space in use keeps living.
            long time = ConvertUtils.toLong(g_spaceKeyExpireTimeMapCO.value(spaceName));
            if (time > 0) {
                g_spaceMapCO.setExpirationTimeTo(spaceName, System.currentTimeMillis() + time);
            }
            else {
                g_spaceMapCO.setExpirationTimeTo(spaceName, 0);
            }
            return g_objPropertyUtilsInstanceRefMap.get(spaceName);
        }
        else {
            // After registration the recursive call takes the first branch, which sets expiry to
            // now plus globalExpiredTime and returns the new instance.
            useInit(spaceName);
            return use(spaceName);
        }

    }

    public static int spaceCount() {
        return g_spaceMapCO.size();
    }

    public static String[] availableSpaces() {
        // Returns a snapshot of the names registered at the time of the call.
        return (String[]) g_spaceMapCO.keySet().toArray(new String[]{});
    }

    public static ObjPropertyUtils use() {
        return use(g_defaultSpaceName);
    }

    public static String newUniqueSpaceName(long expireTime) {
        String szUUID;
        // Draws UUIDs until one is not already a registered name.
        do {
            szUUID = UUID.randomUUID().toString();
        }
        while (g_spaceMapCO.containsKey(szUUID));
        useInit(szUUID, expireTime);
        // Stores expireTime as the interval and applies it again, so later use() calls refresh by
        // expireTime instead of the global default.
        setSpaceExpiredTime(szUUID, expireTime);
        return szUUID;
    }

    public static String newUniqueSpaceName() {
        return newUniqueSpaceName(globalTmpUseExpiredTime);
    }

    /**
     * Removes the space from all three maps; an instance still held by a caller is re-registered
     * empty by its next bind, get, unbind or clear.
     */
    public static void clearSpace(String spaceName) {
        // clean key-expired obj.
        g_spaceKeyExpireTimeMapCO.removeKey(spaceName);
        g_spaceMapCO.removeKey(spaceName);
        g_objPropertyUtilsInstanceRefMap.remove(spaceName);
    }

    /**
     * Same as clearSpace(String) using the instance's own name; a null argument throws
     * NullPointerException when its field is read.
     */
    public static void clearSpace(ObjPropertyUtils objPropUtils) {
        // clean key-expired obj.
        g_spaceKeyExpireTimeMapCO.removeKey(objPropUtils.spaceName);

        g_spaceMapCO.removeKey(objPropUtils.spaceName);
        g_objPropertyUtilsInstanceRefMap.remove(objPropUtils.spaceName);

    }

    /**
     * Runs at the start of every instance operation except properties and exists. If the space is
     * still registered, it slides its expiry forward by the per-space interval. If the space was
     * cleared or expired, it reuses this instance's own store and registers it again under the
     * same name and spaceId, with the default interval. A stale reference therefore keeps
     * working, but it always starts empty.
     */
    private void updateSpaceExpiredTime() {
        if (g_spaceMapCO.containsKey(spaceName)) {
            long time = ConvertUtils.toLong(g_spaceKeyExpireTimeMapCO.value(spaceName));
            if (time > 0) {
                g_spaceMapCO.setExpirationTimeTo(spaceName, System.currentTimeMillis() + time);
            }
            else {
                g_spaceMapCO.setExpirationTimeTo(spaceName, 0);
            }
        }
        else {
            // space was cleared or expired: re-register this instance with an empty store
            objectPropertyCO.clear();
            g_objPropertyUtilsInstanceRefMap.put(spaceName, this);
            g_spaceMapCO.set(spaceName, objectPropertyCO);
            g_spaceKeyExpireTimeMapCO.set(spaceName, Long.valueOf(globalExpiredTime));
            pruneStaleSpaces();

        }

    }

    /**
     * The refresh runs first, so a revived space is cleared twice with the same result: an empty
     * store.
     */
    public void clear() {
        updateSpaceExpiredTime();
        objectPropertyCO.clear();
    }

    /**
     * Maps each source object to a HashMap of property name to value; it is the same store
     * registered for this space.
     */
    protected CollectionObject objectPropertyCO = null;

    protected String spaceName = null;

    /**
     * Set once in useInit and kept when the space is revived, so properties bound without a source
     * object stay under the same key.
     */
    protected String spaceId = null;

    public void bind(
            Object srcObject, String propertyName, Object propertyValue
    ) {
        updateSpaceExpiredTime();
        if (srcObject == null) {
            throw(new NullPointerException("source object is null."));
        }
        // A blank name such as "  " is rejected with NullPointerException as well, so no blank
        // names are ever stored.
        if (propertyName == null || "".equals(propertyName.trim())) {
            throw(new NullPointerException("propertyName is null."));
        }

        // The per-object map is created lazily on the first bind for that object and then reused.
        Map<String, Object> propertyMap = (Map) objectPropertyCO.value(srcObject);
        if (propertyMap == null) {
            propertyMap = new HashMap<String, Object>();
            objectPropertyCO.set(srcObject, propertyMap);
        }
        propertyMap.put(propertyName, propertyValue);
    }


    /**
     * Binds to the instance itself by using spaceId as the source object.
     */
    public void bind(String propertyName, Object propertyValue) {
        bind(spaceId, propertyName, propertyValue);
    }

    public <E> E get(Object srcObject, String propertyName) {
        updateSpaceExpiredTime();
        if (srcObject == null) {
            throw(new NullPointerException("source object is null."));
        }
        if (propertyName == null || "".equals(propertyName.trim())) {
            throw(new NullPointerException("propertyName is null."));
        }

        // Returns null both when the object has no map and when the name is unbound; the unchecked
        // cast to E fails only where the caller assigns the result.
        Map<String, Object> propertyMap = (Map) objectPropertyCO.value(srcObject);
        if (propertyMap == null) {
            return(null);
        }
        else {
            return (E) propertyMap.get(propertyName);
        }
    }

    public byte getByte(Object srcObject, String propertyName) {
        Object value = get(srcObject, propertyName);
        // Missing values become zero; others go through toInt and are narrowed, so 300 becomes
        // (byte) 44.
        if (value == null) return (byte) 0;
        else return ((byte) ConvertUtils.toInt(value));
    }

    public int getInt(Object srcObject, String propertyName) {
        Object value = get(srcObject, propertyName);
        if (value == null) return 0;
        else return (ConvertUtils.toInt(value));
    }

    public long getLong(Object srcObject, String propertyName) {
        Object value = get(srcObject, propertyName);
        if (value == null) return 0;
        else return (ConvertUtils.toLong(value));
    }

    public short getShort(Object srcObject, String propertyName) {
        Object value = get(srcObject, propertyName);
        // Narrowing keeps the low 16 bits, so 70000 becomes 4464.
        if (value == null) return (short) 0;
        else return ((short) ConvertUtils.toInt(value));
    }

    public boolean getBool(Object srcObject, String propertyName) {
        Object value = get(srcObject, propertyName);
        if (value == null) return false;
        else return (ConvertUtils.toBool(value));
    }

    public float getFloat(Object srcObject, String propertyName) {
        Object value = get(srcObject, propertyName);
        if (value == null) return 0.0f;
        else return (ConvertUtils.toFloat(value));
    }

    public double getDouble(Object srcObject, String propertyName) {
        Object value = get(srcObject, propertyName);
        if (value == null) return 0.0;
        else return (ConvertUtils.toDouble(value));
    }

    public char getChar(Object srcObject, String propertyName) {
        Object value = get(srcObject, propertyName);
        if (value == null) return '\0';
        else return (ConvertUtils.toChar(value));
    }

    public String getString(Object srcObject, String propertyName) {
        Object value = get(srcObject, propertyName);
        // A missing value gives the empty string, never null.
        if (value == null) return "";
        else return (ConvertUtils.toString(value));
    }

    public Map getMap(Object srcObject, String propertyName) {
        Object value = get(srcObject, propertyName);
        // Collections.emptyMap is immutable, so callers must not write into the result for a
        // missing property.
        if (value == null) return Collections.emptyMap();
        else return (ConvertUtils.toMap(value));
    }

    public List getList(Object srcObject, String propertyName) {
        Object value = get(srcObject, propertyName);
        if (value == null) return Collections.emptyList();
        else return (ConvertUtils.toList(value));
    }

    public java.util.Set getSet(Object srcObject, String propertyName) {
        Object value = get(srcObject, propertyName);
        if (value == null) return Collections.emptySet();
        else return (ConvertUtils.toSet(value));
    }

    /**
     * Reads the properties bound through bind(String, Object), stored under spaceId.
     */
    public <E> E get(String propertyName) {
        return get(spaceId, propertyName);
    }

    public byte getByte(String propertyName) {
        Object value = get(propertyName);
        if (value == null) return (byte) 0;
        else return ((byte) ConvertUtils.toInt(value));
    }

    public int getInt(String propertyName) {
        Object value = get(propertyName);
        if (value == null) return 0;
        else return (ConvertUtils.toInt(value));
    }

    public long getLong(String propertyName) {
        Object value = get(propertyName);
        if (value == null) return 0;
        else return (ConvertUtils.toLong(value));
    }

    public short getShort(String propertyName) {
        Object value = get(propertyName);
        if (value == null) return (short) 0;
        else return ((short) ConvertUtils.toInt(value));
    }

    public boolean getBool(String propertyName) {
        Object value = get(propertyName);
        if (value == null) return false;
        else return (ConvertUtils.toBool(value));
    }

    public float getFloat(String propertyName) {
        Object value = get(propertyName);
        if (value == null) return 0.0f;
        else return (ConvertUtils.toFloat(value));
    }

    public double getDouble(String propertyName) {
        Object value = get(propertyName);
        if (value == null) return 0.0;
        else return (ConvertUtils.toDouble(value));
    }

    public char getChar(String propertyName) {
        Object value = get(propertyName);
        if (value == null) return '\0';
        else return (ConvertUtils.toChar(value));
    }

    public String getString(String propertyName) {
        Object value = get(propertyName);
        if (value == null) return "";
        else return (ConvertUtils.toString(value));
    }

    public Map getMap(String propertyName) {
        Object value = get(propertyName);
        if (value == null) return Collections.emptyMap();
        else return (ConvertUtils.toMap(value));
    }

    public List getList(String propertyName) {
        Object value = get(propertyName);
        if (value == null) return Collections.emptyList();
        else return (ConvertUtils.toList(value));
    }

    public java.util.Set getSet(String propertyName) {
        Object value = get(propertyName);
        if (value == null) return Collections.emptySet();
        else return (ConvertUtils.toSet(value));
    }

    /**
     * Removing a name that is absent, or from an object with no map, does nothing beyond the
     * expiry refresh.
     */
    public void unbind(Object srcObject, String propertyName) {
        updateSpaceExpiredTime();
        if (srcObject == null) {
            throw(new NullPointerException("source object is null."));
        }
        if (propertyName == null || "".equals(propertyName.trim())) {
            throw(new NullPointerException("propertyName is null."));
        }

        Map<String, Object> propertyMap = (Map) objectPropertyCO.value(srcObject);
        if (propertyMap != null) {
            propertyMap.remove(propertyName);
        }

    }

    public void unbind(
            String propertyName
    ) {
        unbind(spaceId, propertyName);
    }

    public void unbindAll(Object srcObject) {
        updateSpaceExpiredTime();
        if (srcObject == null) {
            throw(new NullPointerException("source object is null."));
        }
        // Removes the object's whole property map, so a later bind for it starts a new map.
        Map<String, Object> propertyMap = (Map) objectPropertyCO.value(srcObject);
        if (propertyMap != null) {
            objectPropertyCO.removeKey(srcObject);
        }

    }

    /**
     * Removes every property bound without a source object.
     */
    public void unbindAllFromCurrent() {
        unbindAll(spaceId);
    }

    /**
     * Unlike bind and get, this does not refresh expiry or revive the space; an expired space
     * gives an empty array before the null check runs.
     */
    public Map.Entry[] properties(Object srcObject) {
        if (!g_spaceMapCO.containsKey(spaceName)) {
            return new Map.Entry[]{};
        }

        if (srcObject == null) {
            throw(new NullPointerException("source object is null."));
        }
        Map.Entry[] entries = new Map.Entry[]{};
        Map<String, Object> propertyMap = (Map) objectPropertyCO.value(srcObject);
        if (propertyMap != null) {
            // The array is a snapshot of the entries at call time; later binds are not reflected
            // in it.
            entries = propertyMap.entrySet().toArray(new Map.Entry[]{});
        }
        return (entries);
    }


    public Map.Entry[] properties() {
        return properties(spaceId);
    }

    /**
     * Like properties, this neither refreshes nor revives the space, and a blank name always gives
     * false because bind rejects blank names.
     */
    public boolean exists(Object srcObject, String propertyName) {
        if (!g_spaceMapCO.containsKey(spaceName)) {
            return false;
        }
        Map<String, Object> propertyMap = (Map) objectPropertyCO.value(srcObject);
        boolean bExisted = false;
        if (propertyMap != null) {
            bExisted = propertyMap.containsKey(propertyName);
        }
        return (bExisted);
    }

    /**
     * Checks the properties bound through bind(String, Object) under spaceId.
     */
    public boolean exists(String propertyName) {
        return exists(spaceId, propertyName);
    }
}
