/*
 * Static package helpers in two groups. The first group boxes a value in a WrapObject so that
 * callers can tell a boxed value apart from an ordinary one and take it back out. The second group
 * treats a caller-owned two-level map (source object to property name to value) as a property
 * store attached from outside to any object. bind creates the inner map on first use and every
 * other method only reads or removes. The typed getters convert the stored value through
 * ConvertUtils and fall back to 0, false or "" when the object has no inner map.
 */
package com.my.tools.java.collection;

import com.my.tools.java.util.ConvertUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is all the methods in this file to protect the package permissions, and only allowed in the
 * public domain objects call.<br>
 * Only given the effects of using multiple data the operation of collections, if the user will have to touch
 * this part of the inner workings of collections.<br>
 */
class CollectionObjectHelper{

    /**
     * The constructor is private, so instances come only from wrap(). isWrapObject therefore
     * recognises exactly the values boxed here. This holds even for wrap(null), which yields a
     * non-null box whose getObject() is null.
     */
    public static class WrapObject{
        private Object object = null;
        private WrapObject(Object object){
            this.object = object;
        }
        public Object getObject(){
            return this.object;
        }
    }

    /**
     * Each call makes a new box, and WrapObject keeps Object's identity equals. Two wraps of the
     * same value are therefore never equal to each other.
     */
    public static Object wrap(Object srcObject){
        return new WrapObject(srcObject);
    }

    /**
     * Values that are not boxed pass through unchanged, so this can be applied to any value. Only
     * one layer is removed: unwrap(wrap(wrap(x))) returns wrap(x), not x.
     */
    public static Object unwrap(Object srcObject){
        if(!WrapObject.class.isInstance(srcObject))
            return srcObject;
        WrapObject wrapObj = (WrapObject)srcObject;
        return wrapObj.getObject();
    }

    public static boolean isWrapObject(Object object){
        return WrapObject.class.isInstance(object);
    }

    /**
     * Preconditions: the source object is non-null and the property name is not blank. A name of "
     * " fails the trim check, and both failures throw NullPointerException. Binding a name that
     * already exists replaces its value.
     */
    public static void bind(Map<Object, Map<String, Object>> objectPropertyMap, Object srcObject, String propertyName, Object propertyValue){
        if(srcObject == null)
            throw new NullPointerException("source object is null.");
        if(propertyName == null || "".equals(propertyName.trim()))
            throw new NullPointerException("propertyName is null.");

        // The source object is matched by the passed map's own key lookup. With a HashMap, two
        // distinct but equal objects share one property map.
        Map<String, Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null){
            propertyMap = new HashMap<String, Object>();
            objectPropertyMap.put(srcObject, propertyMap);
        }
        propertyMap.put(propertyName, propertyValue);
    }

    /**
     * The cast to E is unchecked, so a wrong type fails later with ClassCastException where the
     * caller uses the result. null comes back both for an unknown object and for an unbound name.
     */
    public static <E> E get(Map<Object, Map<String, Object>> objectPropertyMap, Object srcObject, String propertyName){
        if(srcObject == null)
            throw new NullPointerException("source object is null.");
        if(propertyName == null || "".equals(propertyName.trim()))
            throw new NullPointerException("propertyName is null.");
        Map<String, Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
            return null;
        return (E)propertyMap.get(propertyName);
    }

    /**
     * The int result is narrowed by a cast, so a stored 300 comes back as 44 (300 minus 256).
     */
    public static byte getByte(Map<Object, Map<String, Object>> objectPropertyMap, Object srcObject, String propertyName){
        if(srcObject == null)
            throw new NullPointerException("source object is null.");
        if(propertyName == null || "".equals(propertyName.trim()))
            throw new NullPointerException("propertyName is null.");
        Map<String, Object> propertyMap = objectPropertyMap.get(srcObject);
        // The 0 default applies only when the object has no inner map. If the map exists but the
        // name is unbound, null is handed to ConvertUtils and its result is returned.
        if(propertyMap == null)
            return 0;
        return (byte)ConvertUtils.toInt(propertyMap.get(propertyName));
    }

    /**
     * Same checks and fallback as getByte, but the converted int is returned without narrowing.
     */
    public static int getInt(Map<Object, Map<String, Object>> objectPropertyMap, Object srcObject, String propertyName){
        if(srcObject == null)
            throw new NullPointerException("source object is null.");
        if(propertyName == null || "".equals(propertyName.trim()))
            throw new NullPointerException("propertyName is null.");
        Map<String, Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
            return 0;
        return ConvertUtils.toInt(propertyMap.get(propertyName));
    }

    /**
     * Converts with toLong, so values beyond the int range are not routed through int.
     */
    public static long getLong(Map<Object, Map<String, Object>> objectPropertyMap, Object srcObject, String propertyName){
        if(srcObject == null)
            throw new NullPointerException("source object is null.");
        if(propertyName == null || "".equals(propertyName.trim()))
            throw new NullPointerException("propertyName is null.");
        Map<String, Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
            return 0;
        return ConvertUtils.toLong(propertyMap.get(propertyName));
    }

    /**
     * Narrowed by cast like getByte: a stored 70000 comes back as 4464 (70000 minus 65536).
     */
    public static short getShort(Map<Object, Map<String, Object>> objectPropertyMap, Object srcObject, String propertyName){
        if(srcObject == null)
            throw new NullPointerException("source object is null.");
        if(propertyName == null || "".equals(propertyName.trim()))
            throw new NullPointerException("propertyName is null.");
        Map<String, Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
            return 0;
        return (short)ConvertUtils.toInt(propertyMap.get(propertyName));
    }

    /**
     * An object with no inner map yields false.
     */
    public static boolean getBool(Map<Object, Map<String, Object>> objectPropertyMap, Object srcObject, String propertyName){
        if(srcObject == null)
            throw new NullPointerException("source object is null.");
        if(propertyName == null || "".equals(propertyName.trim()))
            throw new NullPointerException("propertyName is null.");
        Map<String, Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
            return false;
        return ConvertUtils.toBool(propertyMap.get(propertyName));
    }

    /**
     * An object with no inner map yields 0f.
     */
    public static float getFloat(Map<Object, Map<String, Object>> objectPropertyMap, Object srcObject, String propertyName){
        if(srcObject == null)
            throw new NullPointerException("source object is null.");
        if(propertyName == null || "".equals(propertyName.trim()))
            throw new NullPointerException("propertyName is null.");
        Map<String, Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
            return 0f;
        return ConvertUtils.toFloat(propertyMap.get(propertyName));
    }

    /**
     * An object with no inner map yields 0.0.
     */
    public static double getDouble(Map<Object, Map<String, Object>> objectPropertyMap, Object srcObject, String propertyName){
        if(srcObject == null)
            throw new NullPointerException("source object is null.");
        if(propertyName == null || "".equals(propertyName.trim()))
            throw new NullPointerException("propertyName is null.");
        Map<String, Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
            return 0;
        return ConvertUtils.toDouble(propertyMap.get(propertyName));
    }

    /**
     * An object with no inner map yields the char with code 0.
     */
    public static char getChar(Map<Object, Map<String, Object>> objectPropertyMap, Object srcObject, String propertyName){
        if(srcObject == null)
            throw new NullPointerException("source object is null.");
        if(propertyName == null || "".equals(propertyName.trim()))
            throw new NullPointerException("propertyName is null.");
        Map<String, Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
            return 0;
        return ConvertUtils.toChar(propertyMap.get(propertyName));
    }

    /**
     * An object with no inner map yields an empty string rather than null.
     */
    public static String getString(Map<Object, Map<String, Object>> objectPropertyMap, Object srcObject, String propertyName){
        if(srcObject == null)
            throw new NullPointerException("source object is null.");
        if(propertyName == null || "".equals(propertyName.trim()))
            throw new NullPointerException("propertyName is null.");
        Map<String, Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
            return "";
        return ConvertUtils.toString(propertyMap.get(propertyName));
    }

    /**
     * Removes a single name and does nothing when the object has no inner map. The inner map stays
     * in place even when it becomes empty, so the object remains a key of the outer map.
     */
    public static void unbind(Map<Object, Map<String, Object>> objectPropertyMap, Object srcObject, String propertyName){
        if(srcObject == null)
            throw new NullPointerException("source object is null.");
        if(propertyName == null || "".equals(propertyName.trim()))
            throw new NullPointerException("propertyName is null.");
        Map<String, Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
            return;
        propertyMap.remove(propertyName);
    }
    /**
     * Drops the object's whole inner map at once. No property name is involved, so only the source
     * object is checked.
     */
    public static void unbindAll(Map<Object, Map<String, Object>> objectPropertyMap, Object srcObject){
        if(srcObject == null)
            throw new NullPointerException("source object is null.");
        Map<String, Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
            return;
        objectPropertyMap.remove(srcObject);
    }

    /**
     * Returns the entries as an array, or a zero-length array when nothing is bound, so callers
     * never receive null.
     */
    public static Map.Entry[] properties(Map<Object, Map<String, Object>> objectPropertyMap, Object srcObject){
        if(srcObject == null)
            throw new NullPointerException("source object is null.");
        Map.Entry[] entries = new Map.Entry[0];
        Map<String, Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap != null)
            entries = propertyMap.entrySet().toArray(new Map.Entry[0]);
        return entries;
    }

    /**
     * Unlike the other methods, this one does no argument checks. It tells a name bound to null,
     * which gives true, apart from an absent name, which gives false; get() returns null for both
     * cases.
     */
    public static boolean exists(Map<Object, Map<String, Object>> objectPropertyMap, Object srcObject, String propertyName){
        Map<String, Object> propertyMap = objectPropertyMap.get(srcObject);
        boolean bExisted = false;
        if(propertyMap != null)
            bExisted = propertyMap.containsKey(propertyName);
        return bExisted;
    }
}
