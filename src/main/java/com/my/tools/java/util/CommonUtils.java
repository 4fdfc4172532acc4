/*
 * Null-safe comparison plus a lookup that maps a value through a list of key/result pairs, in the
 * style of an SQL DECODE, with nvl built on top of it.
 */
package com.my.tools.java.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonUtils
{
    /**
     * Two nulls are equal; a null and a non-null are not; otherwise the source's equals decides.
     */
    public static boolean equals(Object src,Object target)
    {
        if(src == null)
        {
            if(target == null)
            {
                return true;
            }
            
            return false;
        }
        
        return src.equals(target);
    }
    
    
    public static Object decode(Object srcValue,Object... decodeArgs)
    {
        if(decodeArgs == null||decodeArgs.length < 2)
        {
            throw new IllegalArgumentException("参数不够。");
        }
        
        Object decodeValue = "";
        List<Object> decodeArgList = new ArrayList<Object>(Arrays.asList(decodeArgs));
        Object defaultValue = null;
        
        // An odd count means the last argument is the fallback; with an even count the fallback is
        // null.
        if(decodeArgList.size() % 2 == 1)
        {
            defaultValue = decodeArgList.remove(decodeArgList.size() - 1);
        }
        
        boolean bFound = false;
        // Keys sit at even indexes; the first match wins, e.g. decode(2, 1,"a", 2,"b", "z") gives
        // "b", and decode(3, …) gives "z".
        for(int i = 0,ilen = decodeArgList.size(); i < ilen; i+=2)
        {
            if(equals(srcValue,decodeArgList.get(i)))
            {
                decodeValue = decodeArgList.get(i + 1);
                bFound = true;
                break;
            }
        }
        
        if(!bFound)
        {
            decodeValue = defaultValue;
        }
        
        return decodeValue;
    }
    
    public static Object nvl(Object srcValue,Object replacementValue)
    {
        // Maps a null source to the replacement and anything else to itself: nvl(null,"x") gives
        // "x", nvl(5,"x") gives 5.
        return decode(srcValue,null,replacementValue,srcValue);
    }
    
}
