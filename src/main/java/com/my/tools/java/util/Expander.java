/*
 * Declares a contract for attaching named values to arbitrary objects and reading them back, keyed
 * by an object together with a property name. Alongside binding, removal, listing and an existence
 * test, it offers typed getters and a generic get whose return type is inferred from the caller's
 * target. Other methods set long millisecond times and boolean flags for one property, one object
 * or all objects, and clear or clean with no argument, a boolean or a space name. What any of
 * these does is left to implementations.
 */
package com.my.tools.java.util;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface Expander {
	
	void clear();
	
	void clean();
	
	void clean(boolean force);
	
	void clean(String space);
	
	SelfExpander self();
	
	void setObjectExpirationTime(Object obj, long millis);
	
	void setPropertyExpirationTime(Object obj, String propertyName, long millis);
	
	void setSpaceExpirationTime(long millis);
	
	void bind(Object obj, String propertyName, Object value);
	
	<E> E get(Object obj, String propertyName);
	
	byte getByte(Object obj, String propertyName);
	
	int getInt(Object obj, String propertyName);
	
	long getLong(Object obj, String propertyName);
	
	short getShort(Object obj, String propertyName);
	
	boolean getBool(Object obj, String propertyName);
	
	float getFloat(Object obj, String propertyName);
	
	double getDouble(Object obj, String propertyName);
	
	char getChar(Object obj, String propertyName);
	
	String getString(Object obj, String propertyName);
	
	Map getMap(Object obj, String propertyName);
	
	List getList(Object obj, String propertyName);
	
	Set getSet(Object obj, String propertyName);
	
	void unbind(Object obj, String propertyName);
	
	void unbindAll(Object obj);
	
	Map.Entry[] properties(Object obj);
	
	boolean exists(Object obj, String propertyName);

	void setAllObjectsAutoUpdateExpirationTime(boolean autoUpdate, boolean autoClean);
	
	void setAllObjectsAutoUpdateExpirationTime(boolean autoUpdate);
	
	void setObjectAutoUpdateExpirationTime(Object obj, boolean autoUpdate, boolean autoClean);
	
	void setObjectAutoUpdateExpirationTime(Object obj, boolean autoUpdate);
	
	void setAllPropertiesAutoUpdateExpirationTime(Object obj, boolean autoUpdate);
	
	void setPropertyAutoUpdateExpirationTime(Object obj, String propertyName, boolean autoUpdate);
}
