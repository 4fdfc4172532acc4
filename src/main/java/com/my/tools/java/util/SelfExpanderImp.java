/*
 * Adapts one PropertyExpander to the SelfExpander interface by passing the expander's spaceId as
 * the first argument of every call, so callers can work with one space's properties without
 * handling an id. It holds no state of its own beyond the expander reference. All results,
 * defaults and failures come from the expander's methods.
 */
package com.my.tools.java.util;

import java.util.List;
import java.util.Map;
import java.util.Set;

class SelfExpanderImp implements SelfExpander
{
    /**
     * Set once in the constructor. Every method reads spaceId from this reference at call time, so
     * the space used is whatever the expander's field holds at that moment.
     */
    private PropertyExpander propExtenderRef = null;

    /**
     * ref is not checked here, and a null ref makes every later call throw NullPointerException.
     */
    public SelfExpanderImp(PropertyExpander ref)
    {
        propExtenderRef = ref;
    }

    public void bind(String propertyName, Object propertyValue)
    {
        propExtenderRef.bind(propExtenderRef.spaceId,propertyName,propertyValue);
    }

    public boolean exists(String propertyName)
    {
        return propExtenderRef.exists(propExtenderRef.spaceId,propertyName);
    }

    public <E>  E get(String propertyName)
    {
        return propExtenderRef.get(propExtenderRef.spaceId,propertyName);
    }

    public boolean getBool(String propertyName)
    {
        return propExtenderRef.getBool(propExtenderRef.spaceId,propertyName);
    }

    public byte getByte(String propertyName)
    {
        return propExtenderRef.getByte(propExtenderRef.spaceId,propertyName);
    }

    public char getChar(String propertyName)
    {
        return propExtenderRef.getChar(propExtenderRef.spaceId,propertyName);
    }

    public double getDouble(String propertyName)
    {
        return propExtenderRef.getDouble(propExtenderRef.spaceId,propertyName);
    }

    public float getFloat(String propertyName)
    {
        return propExtenderRef.getFloat(propExtenderRef.spaceId,propertyName);
    }

    public int getInt(String propertyName)
    {
        return propExtenderRef.getInt(propExtenderRef.spaceId,propertyName);
    }

    public List getList(String propertyName)
    {
        return propExtenderRef.getList(propExtenderRef.spaceId,propertyName);
    }

    public long getLong(String propertyName)
    {
        return propExtenderRef.getLong(propExtenderRef.spaceId,propertyName);
    }

    public Map getMap(String propertyName)
    {
        return propExtenderRef.getMap(propExtenderRef.spaceId,propertyName);
    }

    public Set getSet(String propertyName)
    {
        return propExtenderRef.getSet(propExtenderRef.spaceId , propertyName);
    }

    public short getShort(String propertyName)
    {
        return propExtenderRef.getShort(propExtenderRef.spaceId,propertyName);
    }

    public String getString(String propertyName)
    {
        return propExtenderRef.getString(propExtenderRef.spaceId,propertyName);
    }

    /**
     * Returns the expander's array for this space as it is.
     */
    public Map.Entry[] properties()
    {
        return propExtenderRef.properties(propExtenderRef.spaceId);
    }

    public void unbind(String propertyName)
    {
        propExtenderRef.unbind(propExtenderRef.spaceId,propertyName);
    }

    public void unbindAll()
    {
        propExtenderRef.unbindAll(propExtenderRef.spaceId);
    }

    /**
     * Returns the same expander instance that was passed to the constructor, so changes made
     * through it also affect what this view reads.
     */
    public PropertyExpander expander()
    {
        return propExtenderRef;
    }


    public void setPropertyExpirationTime(String propertyName,long time)
    {
        propExtenderRef.setPropertyExpirationTime(propExtenderRef.spaceId,propertyName,time);
    }

    public void setAllPropertiesAutoUpdateExpirationTime(boolean isAuto)
    {
        propExtenderRef.setAllPropertiesAutoUpdateExpirationTime(propExtenderRef.spaceId,isAuto);
    }

    public void setPropertyAutoUpdateExpirationTime(String propertyName,boolean isAuto)
    {
        propExtenderRef.setPropertyAutoUpdateExpirationTime(propExtenderRef.spaceId,propertyName,isAuto);
    }

    /**
     * The Self naming maps onto the expander's object-level methods, here setObjectExpirationTime,
     * and time is passed through unchanged.
     */
    public void setSelfExpirationTime(long time)
    {
        propExtenderRef.setObjectExpirationTime(propExtenderRef.spaceId,time);
    }

    public void setSelfAutoUpdateExpirationTime(boolean isAuto,boolean isRecursive)
    {
        propExtenderRef.setObjectAutoUpdateExpirationTime(propExtenderRef.spaceId,isAuto,isRecursive);
    }

    /**
     * Passes isRecursive as false, so this is the same as calling
     * setSelfAutoUpdateExpirationTime(isAuto, false).
     */
    public void setSelfAutoUpdateExpirationTime(boolean isAuto)
    {
        propExtenderRef.setObjectAutoUpdateExpirationTime(propExtenderRef.spaceId,isAuto,false);
    }

    /**
     * Delegates to the expander's clean for this space; what gets removed is decided there.
     */
    public void clean()
    {
        propExtenderRef.clean(propExtenderRef.spaceId);
    }
}
