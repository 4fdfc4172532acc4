/*
 * Declares a per-object view of a property store. It covers binding and reading named values
 * through typed getters, listing and testing properties, and setting expiration and auto-update
 * rules for the object and its properties. In the SelfExpanderImp shown, each call is forwarded to
 * the PropertyExpander that expander() returns, scoped by that expander's spaceId.
 */
package com.my.tools.java.util;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SelfExpander
{
    public void              bind( String propertyName , Object propertyValue);
    public <E>  E            get(  String propertyName );
    public byte              getByte(  String propertyName );
    public int               getInt(   String propertyName );
    public long              getLong(  String propertyName );
    public short             getShort( String propertyName );
    public boolean           getBool(  String propertyName );
    public float             getFloat( String propertyName );
    public double            getDouble(String propertyName );
    public char              getChar(   String propertyName );
    public String            getString( String propertyName );
    public Map               getMap( String propertyName );
    public List              getList(  String propertyName );
    public Set               getSet( String propertyName );
    public void              unbind( String propertyName );
    public void              unbindAll();


    public Map.Entry[]       properties();
    public boolean           exists(String propertyName);
    public PropertyExpander  expander();

    /**
     * In SelfExpanderImp, these Self methods map onto the expander's setObject methods for the
     * same space.
     */
    public void              setSelfExpirationTime(long time);
    public void              setSelfAutoUpdateExpirationTime(boolean isAuto,boolean isRecursive);
    /**
     * SelfExpanderImp treats this as the two-argument form with isRecursive set to false.
     */
    public void              setSelfAutoUpdateExpirationTime(boolean isAuto);

    public void              setPropertyExpirationTime(String propertyName,long time);
    public void              setAllPropertiesAutoUpdateExpirationTime(boolean isAuto);
    public void              setPropertyAutoUpdateExpirationTime(String propertyName,boolean isAuto);

    public void              clean();
}
