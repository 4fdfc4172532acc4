/*
 * Reads, writes and invokes fields and methods by name through reflection, including private
 * members, by searching the object's runtime class and then each superclass in turn. Field lookup
 * and method lookup use the same upward walk, and the nearest class that declares the member wins.
 * For call, arguments are packed by the caller: a marker array from setParameterTypes comes first,
 * the real values follow, and a marker array from setDefault may come last. The marker arrays are
 * recognized by the identity of the marker string in slot 0, not by its contents.
 */
package com.my.tools.java.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 利用反射访问类中private的属性和方法
 */
public class ClassUtils
{
    // 标记字符串，按引用比较来识别 setDefault / setParameterTypes 包装的参数
    public static final String DEFAULT_VALUE = ClassUtils.class.getName() + "-" + ClassUtils.class.hashCode() + "-1";
    public static final String PARAMETER_TYPE_VALUE = ClassUtils.class.getName() + "-" + ClassUtils.class.hashCode() + "-2";
    
    /**
     * 以反射的方式获取任意object实例类对象中字段名称为fieldName的值
     * 1.无论成员属性是否加了private都可以反射出来
     * 2.会沿父类向上查找字段
     * 
     * @param object 任意类对象
     * @param fieldName 要获取任意类的字段名称
     * @param defValue 默认返回值
     */
    public static <E> E get(Object object,String fieldName,E defValue)
    {
        // A null object or name returns the default without any reflection.
        if(object == null||fieldName == null)
        {
            return defValue;
        }
        E ret = defValue;
        Class<?> objClass = null;
            
        try
        {
            objClass = object.getClass();
            
            Field field = null;
            // getDeclaredField only sees the class's own fields, so the walk climbs superclasses,
            // and a subclass field shadows a parent field of the same name.
            while(objClass != null){
            	try {
            		field = objClass.getDeclaredField(fieldName);
            	} catch (NoSuchFieldException e) {
            	}
            	
            	if(field != null){
            		break;
            	}
            	
            	objClass = objClass.getSuperclass();
            }
            
            // When no class declares the name, field is still null here, and the resulting
            // exception is caught below so the default is returned.
            field.setAccessible(true);
            // The cast to E is unchecked, so a type mismatch shows up only where the caller uses
            // the result.
            ret = (E) field.get(object);
        }
        catch(Exception e)
        {
            ret = defValue;
        }
        
        return ret;
    }
    
    /**
     * 以反射的方式获取任意object实例类对象中字段名称为fieldName的值
     * 1.无论成员属性是否加了private都可以反射出来
     * 2.获取不到时返回null
     * 
     * @param object 任意类对象
     * @param fieldName 要获取任意类的字段名称
     */
    public static <E> E get(Object object,String fieldName)
    {
        return get(object,fieldName,null);
    }
    
    /**
     * 以反射的方式设置任意object实例类对象中字段名称为fieldName的值
     * 
     * @param object 任意类的对象
     * @param fieldName 要设置任意类对象中字段的名称
     * @param value 要设置任意类对象中字段的值
     */
    public static void set(Object object,String fieldName,Object value)
    {
        // Unlike get, bad input throws instead of falling back to a default.
        if(object == null||fieldName == null)
        {
            throw new NullPointerException();
        }
        
        Field field = null;
        
        try
        {
            Class<?> objClass =  object.getClass();
            
            while(objClass != null){
            	try {
            		field = objClass.getDeclaredField(fieldName);
            	} catch (NoSuchFieldException e) {
            	}
            	
            	if(field != null){
            		break;
            	}
            	
            	objClass = objClass.getSuperclass();
            }
            
            field.setAccessible(true);
            field.set(object,value);
            
        }
        catch(IllegalArgumentException e)
        {
            // A value whose type does not fit the field is rethrown with the field name and value.
            // A missing or unwritable field is rethrown the same way.
            throw new IllegalArgumentException("field: "+field.getName()+", value: "+value);
        }
        catch(Exception e)
        {
            throw new IllegalArgumentException("field: "+fieldName+", value: "+value, e);
        }
    }
    
    /**
     *  以反射的方式调用任意object实例类对象中方法名称为methodName的方法
     * @param object 任意的对象实例
     * @param methodName 任意对象中的方法名称
     * @param args 参数及默认值
     *         注: 方法有参数时，第一个参数必须为参数类型信息(以setParameterTypes方法标准化)，从第二个参数起才是真正参数的值；
     *              最后一个参数可以是以setDefault方法包装的默认值。
     *              第一个参数不是参数类型信息，或只传了参数类型信息时，不调用方法，直接返回默认值，
     *              且没有给出错误或是警告信息，需要开发者在使用时注意。
     *              例如:
     *              call(user,"set",setParameterTypes(Integer.class,String.class),1,"a",setDefault("sb"));
     * @return 如果对象实例类对象中的方法有返回值，则获取反馈值,否则返回null；找不到方法时返回默认值
     */
    @SuppressWarnings("unchecked")
    public static <E> E call(Object object,String methodName,Object... args)
    {
        E defValue = null;
        int nDynaArgLength = args.length;
        
        // The default wrapper is taken off before any other check, so nDynaArgLength counts only
        // the type marker plus the real values.
        if(args.length > 0 && isDefault(args[args.length - 1]))
        {
            defValue = (E) getDefault(args[args.length -1]);
            nDynaArgLength--;
        }
        
        if(object == null||methodName == null)
        {
            throw new NullPointerException();
        }
        
        // Any remaining arguments must begin with the type marker, otherwise the method is not
        // called.
        if(nDynaArgLength != 0 && !isParameterTypes(args[0]))
        {
            return defValue;
        }
        
        // Types without values means no call; for example call(u,"f",setParameterTypes(int.class))
        // returns the default.
        if(nDynaArgLength == 1) 
        {
            return defValue;
        }
        
        Object[] methodArgs = null;
        Class<?>[] methodParameterTypes = null;
        
        // For call(u,"f",setParameterTypes(Integer.class),1), nDynaArgLength is 2, giving types
        // [Integer.class] and values [1]; with no arguments both stay null, which selects a
        // no-argument method.
        if(nDynaArgLength >= 2)
        {
            methodArgs = new Object[nDynaArgLength - 1];
            methodParameterTypes = getParameterTypes(args[0]);
            System.arraycopy(args, 1, methodArgs, 0, nDynaArgLength - 1);
        }
        
        E ret = defValue;
        Method m = null;
        
        try
        {
            Class<?> objClass = object.getClass();
            while(objClass != null){
            	try {
            		// getDeclaredMethod matches the declared parameter types exactly, so int.class
            		// and Integer.class find different methods.
            		m = objClass.getDeclaredMethod(methodName, methodParameterTypes);
            	} catch (NoSuchMethodException e) {
            	}
            	
            	if(m != null){
            		break;
            	}
            	objClass = objClass.getSuperclass();
            }
            
            // If no class in the chain declares the method, ret keeps the default.
            if(m != null)
            {
            	m.setAccessible(true);
            	Class<?> retClass =  m.getReturnType();
            	if (retClass == null)
            	{
            		ret = null;
            	}
            	
            	// A void method yields null from invoke, replacing the default.
            	ret = (E) m.invoke(object,methodArgs);
            }
            
        } 
        catch(InvocationTargetException e)
        {
            // An exception thrown by the invoked method itself is propagated as the cause of a
            // RuntimeException rather than swallowed.
            throw new RuntimeException(e.getCause());
        }
        catch(Exception e)
        {
            // Other reflection failures, such as arguments that do not fit, are printed and the
            // default is returned.
            e.printStackTrace();
        }
        
        return ret;
    }

    
    /** 设置参数类型数组
     * @param args 参数类型数组
     *         注: {@linkplain #call(Object, String, Object...)}调用有参数的方法时必须设置
     */
    public static Object setParameterTypes(Class<?>... args)
    {
    	// Slot 0 holds the marker constant itself, so isParameterTypes can test it with ==; an
    	// equal string built elsewhere is not recognized.
    	return new Object[]{PARAMETER_TYPE_VALUE,args};
    }
    
    /** 是否参数类型数组
     * @param arg 判断的参数
     * @return 是参数类型数组返回true,否则返回false
     */
    private static boolean isParameterTypes(Object arg)
    {
    	boolean bRet = false;
    	if(arg == null)
    	{
    		return false;
    	}
    	
    	Class<?> argClz = arg.getClass();
    	if(argClz.isArray())
    	{
    		int nLength = Array.getLength(arg);
    		// Both the length and the identity of slot 0 must match, so an ordinary two-element
    		// Object[] argument is not mistaken for type information.
    		if (nLength == 2
    				&& Array.get(arg, 0) == PARAMETER_TYPE_VALUE
    				)
    		{
    			bRet = true;
    		}
    	}
    	
    	return bRet;
    }
    
    private static Class<?>[] getParameterTypes(Object arg)
    {
    	if (isParameterTypes(arg))
    	{
    		return (Class<?>[]) Array.get(arg, 1);
    	}
    	
    	return null;
    }
    
    /**
     * Wraps the value returned by call when the method is not called or not found; it is only
     * recognized as the last argument.
     */
    public static Object setDefault(Object defValue)
    {
        Object[] defaultWrapper = new Object[2];
        defaultWrapper[0] = DEFAULT_VALUE;
        defaultWrapper[1]  = defValue;
        return defaultWrapper;
    }
    
    private static boolean isDefault(Object defValue)
    {
        boolean ret = false;
        
        if(defValue == null)
        {
            return false;
        }
        
        Class<?> valueClz = defValue.getClass();
        if(valueClz.isArray())
        {
            int nLength = Array.getLength(defValue);
            
            // Same identity test as isParameterTypes, against the other marker.
            if(nLength == 2
                &&Array.get(defValue,0) == DEFAULT_VALUE)
            {
                ret = true;
            }
        }
        
        return ret;
    }
    
    private static Object getDefault(Object defValue)
    {
        
        if(isDefault(defValue))
        {
            return Array.get(defValue,1);
        }
        
        return null;
    }
}
