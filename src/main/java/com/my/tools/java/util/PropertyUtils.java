/*
 * Attaches named properties to arbitrary objects without changing their classes. There are two
 * families of static methods. One keeps properties in a caller-supplied map keyed by the object
 * itself, through its equals and hashCode. The other keeps them in one static map keyed by the
 * string MessageDigestUtils.MD5 returns for the object's Java-serialized bytes. Both families
 * check the object and the name, then look up or lazily create a per-object HashMap from name to
 * value. Typed getters pass the raw value through ConvertUtils and return a fixed default (0,
 * false, "" or an empty collection) in the cases each one checks. WrapObject boxes a value so it
 * can be recognised and unboxed later.
 */
package com.my.tools.java.util;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyUtils
{
    // Properties of serializable objects, keyed by the MD5 of the object's serialized bytes
    private static Map<Object,Map<String,Object> > md5ObjectPropertyMap = new HashMap<Object,Map<String,Object> >();

    /**
     * Holds a single reference. Because the constructor is private, code outside PropertyUtils can
     * only get instances through wrap, which lets isWrapObject tell these boxes apart from
     * ordinary values.
     */
    public static class WrapObject
    {
        private Object object = null;
        private WrapObject(Object object)
        {
            this.object = object;
        }
        public Object getObject()
        {
            return this.object;
        }
    }

    /**
     * Always creates a new box, even for null or for a value that is already a WrapObject, so a
     * value wrapped twice needs two unwraps.
     */
    public static Object wrap(Object srcObject)
    {
        return new WrapObject(srcObject);
    }

    /**
     * Anything that is not a box is returned unchanged, including null, since isInstance is false
     * for null. Only one layer is removed, so unwrap(wrap(wrap(x))) yields a WrapObject around x.
     */
    public static Object unwrap(Object srcObject)
    {
        if(WrapObject.class.isInstance(srcObject) == false)
        {
            return srcObject;
        }
        WrapObject wrapObj = (WrapObject)srcObject;
        return wrapObj.getObject();
    }

    public static boolean isWrapObject(Object object)
    {
        return WrapObject.class.isInstance(object);
    }

    /**
     * The caller's map is keyed by srcObject itself, so later lookups depend on its equals and
     * hashCode; an object whose hash changes after binding is not found again. A null, empty or
     * whitespace-only name such as "  " is rejected with NullPointerException, but names are
     * stored untrimmed, so " a" and "a" are different properties. Binding a name again replaces
     * its value, and a null value is stored as an entry.
     */
    public static void bind(Map<Object,Map<String,Object> > objectPropertyMap,Object srcObject,String propertyName,Object propertyValue)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }
        if(propertyName == null || "".equals(propertyName.trim()))
        {
            throw new NullPointerException("propertyName is null.");
        }

        // The per-object map is created on the first bind for that object and reused by every
        // later bind.
        Map<String,Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
        {
            propertyMap = new HashMap<String,Object>();
            objectPropertyMap.put(srcObject,propertyMap);
        }

        propertyMap.put(propertyName,propertyValue);
    }

    /**
     * The cast to E is unchecked, so a type mismatch shows up as a ClassCastException at the
     * caller's assignment rather than here. The result is null when the object has no map, when
     * the name is absent, and when the name is bound to null.
     */
    public static <E> E get(Map<Object,Map<String,Object> > objectPropertyMap,Object srcObject,String propertyName)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }
        if(propertyName == null || "".equals(propertyName.trim()))
        {
            throw new NullPointerException("propertyName is null.");
        }

        Map<String,Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
        {
            return null;
        }

        return (E)propertyMap.get(propertyName);
    }

    /**
     * Returns 0 only when the object has no property map. When the map exists but lacks the name,
     * null is passed to ConvertUtils.toInt and whatever it returns is used.
     */
    public static byte getByte(Map<Object,Map<String,Object> > objectPropertyMap,Object srcObject,String propertyName)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }
        if(propertyName == null || "".equals(propertyName.trim()))
        {
            throw new NullPointerException("propertyName is null.");
        }

        Map<String,Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
        {
            return 0;
        }

        // The narrowing cast keeps the low 8 bits of the int: 300 becomes 44, and 200 becomes -56.
        return (byte)ConvertUtils.toInt(propertyMap.get(propertyName));
    }

    public static int getInt(Map<Object,Map<String,Object> > objectPropertyMap,Object srcObject,String propertyName)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }
        if(propertyName == null || "".equals(propertyName.trim()))
        {
            throw new NullPointerException("propertyName is null.");
        }

        Map<String,Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
        {
            return 0;
        }

        return ConvertUtils.toInt(propertyMap.get(propertyName));
    }

    public static long getLong(Map<Object,Map<String,Object> > objectPropertyMap,Object srcObject,String propertyName)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }
        if(propertyName == null || "".equals(propertyName.trim()))
        {
            throw new NullPointerException("propertyName is null.");
        }

        Map<String,Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
        {
            return 0;
        }

        return ConvertUtils.toLong(propertyMap.get(propertyName));
    }

    public static short getShort(Map<Object,Map<String,Object> > objectPropertyMap,Object srcObject,String propertyName)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }
        if(propertyName == null || "".equals(propertyName.trim()))
        {
            throw new NullPointerException("propertyName is null.");
        }

        Map<String,Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
        {
            return 0;
        }

        // The narrowing cast keeps the low 16 bits: 70000 becomes 4464.
        return (short)ConvertUtils.toInt(propertyMap.get(propertyName));
    }

    public static boolean getBool(Map<Object,Map<String,Object> > objectPropertyMap,Object srcObject,String propertyName)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }
        if(propertyName == null || "".equals(propertyName.trim()))
        {
            throw new NullPointerException("propertyName is null.");
        }

        Map<String,Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
        {
            return false;
        }

        return ConvertUtils.toBool(propertyMap.get(propertyName));
    }

    public static float getFloat(Map<Object,Map<String,Object> > objectPropertyMap,Object srcObject,String propertyName)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }
        if(propertyName == null || "".equals(propertyName.trim()))
        {
            throw new NullPointerException("propertyName is null.");
        }

        Map<String,Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
        {
            return 0.0f;
        }

        return ConvertUtils.toFloat(propertyMap.get(propertyName));
    }

    public static double getDouble(Map<Object,Map<String,Object> > objectPropertyMap,Object srcObject,String propertyName)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }
        if(propertyName == null || "".equals(propertyName.trim()))
        {
            throw new NullPointerException("propertyName is null.");
        }

        Map<String,Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
        {
            return 0.0;
        }

        return ConvertUtils.toDouble(propertyMap.get(propertyName));
    }

    public static char getChar(Map<Object,Map<String,Object> > objectPropertyMap,Object srcObject,String propertyName)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }
        if(propertyName == null || "".equals(propertyName.trim()))
        {
            throw new NullPointerException("propertyName is null.");
        }

        Map<String,Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
        {
            return 0;
        }

        return ConvertUtils.toChar(propertyMap.get(propertyName));
    }

    /**
     * When the object has no map, the result is the empty string, not null.
     */
    public static String getString(Map<Object,Map<String,Object> > objectPropertyMap,Object srcObject,String propertyName)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }
        if(propertyName == null || "".equals(propertyName.trim()))
        {
            throw new NullPointerException("propertyName is null.");
        }

        Map<String,Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap == null)
        {
            return "";
        }

        return ConvertUtils.toString(propertyMap.get(propertyName));
    }

    /**
     * Removes one name only. The object's map stays in place even after it becomes empty, so
     * properties then returns an empty array. Removing a name that was never bound does nothing.
     */
    public static void unbind(Map<Object,Map<String,Object> > objectPropertyMap,Object srcObject,String propertyName)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }
        if(propertyName == null || "".equals(propertyName.trim()))
        {
            throw new NullPointerException("propertyName is null.");
        }

        Map<String,Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap != null)
        {
            propertyMap.remove(propertyName);
        }
    }

    /**
     * Drops the object's whole property map at once. Calling it for an object with no map is a
     * no-op.
     */
    public static void unbindAll(Map<Object,Map<String,Object> > objectPropertyMap,Object srcObject)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }

        Map<String,Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap != null)
        {
            objectPropertyMap.remove(srcObject);
        }
    }

    /**
     * Returns the object's entries in HashMap iteration order, which is not insertion order, or a
     * new zero-length array when nothing is bound. The array is built fresh on each call, so later
     * binds or unbinds don't change its length.
     */
    public static Map.Entry[] properties(Map<Object,Map<String,Object> > objectPropertyMap,Object srcObject)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }

        Map.Entry[] entries = new Map.Entry[0];

        Map<String,Object> propertyMap = objectPropertyMap.get(srcObject);
        if(propertyMap != null)
        {
            entries = propertyMap.entrySet().toArray(new Map.Entry[0]);
        }
        return entries;
    }

    private static final byte[] NULL_BYTE_ARRAY = new byte[0];
    /**
     * Serializes the whole object graph with Java serialization. Any failure, such as a
     * NotSerializableException from a field whose type is not Serializable, is rethrown as an
     * unchecked RuntimeException, so every Serializable-family method can throw it.
     */
    private static byte[] toByte(Serializable object)
    {
        if(object == null)
        {
            return NULL_BYTE_ARRAY;
        }
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // flush and close push the stream's buffered data into baos; reading baos before this
            // step could miss trailing bytes.
            oos.flush();
            oos.close();
            return baos.toByteArray();
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * The key depends only on the serialized content. Two distinct objects with the same content
     * get the same key and share one property set. Changing a field of an object after binding
     * changes its key, so the properties bound earlier can no longer be reached through it.
     */
    private static String calObjMD5(Serializable object)
    {
        byte[] srcObjByteArray = toByte(object);
        return MessageDigestUtils.MD5(srcObjByteArray);
    }

    /**
     * Each call serializes and digests the whole object, so its cost grows with the object's size.
     * The name rules match the map-based bind, and a second bind of the same name on equal-content
     * objects overwrites the shared value.
     */
    public static void bind(Serializable srcObject,String propertyName,Object propertyValue)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }
        if(propertyName == null || "".equals(propertyName.trim()))
        {
            throw new NullPointerException("propertyName is null.");
        }

        String szObjMD5 = calObjMD5(srcObject);
        Map<String,Object> propertyMap = md5ObjectPropertyMap.get(szObjMD5);
        if(propertyMap == null)
        {
            propertyMap = new HashMap<String,Object>();
            md5ObjectPropertyMap.put(szObjMD5,propertyMap);
        }

        propertyMap.put(propertyName,propertyValue);
    }

    /**
     * This is the lookup every Serializable typed getter below builds on, so they all inherit its
     * null checks, its serialization cost and its possible RuntimeException.
     */
    public static <E> E get(Serializable srcObject,String propertyName)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }
        if(propertyName == null || "".equals(propertyName.trim()))
        {
            throw new NullPointerException("propertyName is null.");
        }

        String szObjMD5 = calObjMD5(srcObject);
        Map<String,Object> propertyMap = md5ObjectPropertyMap.get(szObjMD5);
        if(propertyMap == null)
        {
            return null;
        }

        return (E)propertyMap.get(propertyName);
    }

    /**
     * Unlike the map-based getByte, a missing name or a null value also yields 0 here, because the
     * value is checked before any conversion.
     */
    public static byte getByte(Serializable srcObject , String propertyName)
    {
        Object value = get(srcObject,propertyName);
        if(value == null)
        {
            return 0;
        }

        return (byte)ConvertUtils.toInt(value);
    }

    public static int getInt(Serializable srcObject , String propertyName)
    {
        Object value = get(srcObject,propertyName);
        if(value == null)
        {
            return 0;
        }

        return ConvertUtils.toInt(value);
    }

    public static long getLong(Serializable srcObject,String propertyName)
    {
        Object value = get(srcObject,propertyName);
        if(value == null)
        {
            return 0;
        }

        return ConvertUtils.toLong(value);
    }

    public static short getShort(Serializable srcObject,String propertyName)
    {
        Object value = get(srcObject,propertyName);
        if(value == null)
        {
            return 0;
        }

        return (short)ConvertUtils.toInt(value);
    }

    public static boolean getBool(Serializable srcObject,String propertyName)
    {
        Object value = get(srcObject,propertyName);
        if(value == null)
        {
            return false;
        }

        return ConvertUtils.toBool(value);
    }

    public static float getFloat(Serializable srcObject,String propertyName)
    {
        Object value = get(srcObject,propertyName);
        if(value == null)
        {
            return 0.0f;
        }

        return ConvertUtils.toFloat(value);
    }

    public static double getDouble(Serializable srcObject,String propertyName)
    {
        Object value = get(srcObject,propertyName);
        if(value == null)
        {
            return 0.0;
        }

        return ConvertUtils.toDouble(value);
    }

    public static char getChar(Serializable srcObject,String propertyName)
    {
        Object value = get(srcObject,propertyName);
        if(value == null)
        {
            return 0;
        }

        return ConvertUtils.toChar(value);
    }

    public static String getString(Serializable srcObject,String propertyName)
    {
        Object value = get(srcObject,propertyName);
        if(value == null)
        {
            return "";
        }

        return ConvertUtils.toString(value);
    }

    /**
     * Collections.emptyList is immutable, so adding to the default result throws
     * UnsupportedOperationException; a caller that needs a writable list has to copy it.
     */
    public static List getList(Serializable srcObject , String propertyName)
    {
        Object value = get(srcObject,propertyName);
        if(value == null)
        {
            return Collections.emptyList();
        }

        return ConvertUtils.toList(value);
    }

    /**
     * The default from Collections.emptyMap is immutable in the same way, so puts on it throw
     * UnsupportedOperationException.
     */
    public static Map getMap(Serializable srcObject , String propertyName)
    {
        Object value = get(srcObject,propertyName);
        if(value == null)
        {
            return Collections.emptyMap();
        }

        return ConvertUtils.toMap(value);
    }

    /**
     * As in the map-based unbind, an emptied property map stays in md5ObjectPropertyMap under its
     * digest.
     */
    public static void unbind(Serializable srcObject,String propertyName)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }

        if(propertyName == null || "".equals(propertyName.trim()))
        {
            throw new NullPointerException("propertyName is null.");
        }

        String szObjMD5 = calObjMD5(srcObject);
        Map<String,Object> propertyMap = md5ObjectPropertyMap.get(szObjMD5);
        if(propertyMap != null)
        {
            propertyMap.remove(propertyName);
        }
    }

    /**
     * Removes the property set shared by every object with the same serialized bytes, not just
     * this instance's.
     */
    public static void unbindAll(Serializable srcObject)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }

        String szObjMD5 = calObjMD5(srcObject);
        Map<String,Object> propertyMap = md5ObjectPropertyMap.get(szObjMD5);
        if(propertyMap != null)
        {
            md5ObjectPropertyMap.remove(szObjMD5);
        }
    }

    /**
     * A zero-length array has no elements that could be changed, so this single instance is
     * returned to every caller whose object has no properties.
     */
    private static final Map.Entry[] NULL_ENTITY_ARRAY = new Map.Entry[0];

    /**
     * Unlike the map-based properties, an empty result here is always NULL_ENTITY_ARRAY itself, so
     * two empty results are the same array object.
     */
    public static Map.Entry[] properties(Serializable srcObject)
    {
        if(srcObject == null)
        {
            throw new NullPointerException("source object is null.");
        }

        Map.Entry[] entries = NULL_ENTITY_ARRAY;

        String szObjMD5 = calObjMD5(srcObject);
        Map<String,Object> propertyMap = md5ObjectPropertyMap.get(szObjMD5);
        if(propertyMap != null)
        {
            entries = propertyMap.entrySet().toArray(new Map.Entry[0]);
        }
        return entries;
    }
}
