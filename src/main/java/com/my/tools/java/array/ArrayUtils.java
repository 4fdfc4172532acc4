/*
 * Static helpers for arrays of every primitive type and of objects: removing listed values (trim),
 * joining into a bracketed string, boxing and unboxing whole arrays, converting an Object[]
 * element by element into a typed array (optionally through a Convertor first), and inserting or
 * deleting a run of elements (splice). Each typed trim overload boxes its element and passes its
 * whole values array as one vararg to isCanBeIgnoredPrimitive. That method boxes the array with
 * toObjectArray so that equalsValue compares values of the same wrapper class. The object trims
 * and the generic splice build their results with Array.newInstance from the input's component
 * type, so a String[] in gives a String[] out. trim, splice, toObjectArray and toPrimitiveArray
 * allocate new arrays and leave their input untouched, while convert writes into the caller's
 * target array when it is long enough.
 */
package com.my.tools.java.array;

import java.lang.reflect.Array;

/**
 * Keeps no fields; every method is static and works only on its arguments, so calls need no order
 * and share no state.
 */
public class ArrayUtils {
    /**
     * Null matches only null; otherwise the first argument's equals decides, so argument order
     * matters when equals is not symmetric. Wrapper classes never match across types: Integer 1
     * does not equal Long 1L, which is why primitive trim values are boxed to the element's own
     * wrapper first.
     */
    private static boolean equalsValue(Object srcValue, Object targetValue) {
        if (srcValue == null) {
            if (targetValue == null) {
                return true;
            }
        } else {
            return srcValue.equals(targetValue);
        }
        return false;
    }
    
    /**
     * Returns a new array holding, in order, every element not equal to any of trimValues. The
     * byte[] trimValues reaches isCanBeIgnoredPrimitive as a single Object vararg and is boxed
     * there. With an empty or null trimValues array nothing matches, so a full copy comes back.
     */
    public static byte[] trim(byte[] obj, byte...trimValues) {
        if(obj == null) {
            return null;
        }
        // Sized for the worst case where nothing is removed; nCursor counts kept elements and ends
        // as the final length.
        byte[] newArray = new byte[obj.length];
        int nCursor = 0;
        byte val = 0;
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            val = obj[i];
            // val is autoboxed to Byte here, matching the Byte[] that the trim values are boxed
            // into, so Byte.equals can succeed.
            if(!isCanBeIgnoredPrimitive(val, trimValues)) {
                newArray[nCursor++] = val;
            }
        }
        // Copies only the kept prefix, so the result is a new exact-length array even when nothing
        // was removed.
        byte[] arr = new byte[nCursor];
        System.arraycopy(newArray, 0, arr, 0, nCursor);
        return arr;
    }
    
    /**
     * Same filtering as the byte overload for short values; each element is boxed to Short and
     * compared with the trim values boxed to Short.
     */
    public static short[] trim(short[] obj, short...trimValues) {
        if(obj == null) {
            return null;
        }
        short[] newArray = new short[obj.length];
        int nCursor = 0;
        short val = 0;
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            val = obj[i];
            if(!isCanBeIgnoredPrimitive(val, trimValues)) {
                newArray[nCursor++] = val;
            }
        }
        short[] arr = new short[nCursor];
        System.arraycopy(newArray, 0, arr, 0, nCursor);
        return arr;
    }
    
    /**
     * Example: trim(new int[]{1,0,2,0}, 0) fills the buffer with 1 and 2, nCursor ends at 2, and
     * the result is {1,2}.
     */
    public static int[] trim(int[] obj, int...trimValues) {
        if(obj == null) {
            return null;
        }
        int[] newArray = new int[obj.length];
        int nCursor = 0;
        int val = 0;
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            val = obj[i];
            // Each element is checked against every trim value, so the cost is the element count
            // times the trim-value count.
            if(!isCanBeIgnoredPrimitive(val, trimValues)) {
                newArray[nCursor++] = val;
            }
        }
        int[] arr = new int[nCursor];
        System.arraycopy(newArray, 0, arr, 0, nCursor);
        return arr;
    }
    
    /**
     * Comparison is exact long equality after both sides are boxed to Long; an int literal passed
     * as a trim value is widened to long by the compiler.
     */
    public static long[] trim(long[] obj, long...trimValues) {
        if(obj == null) {
            return null;
        }
        long[] newArray = new long[obj.length];
        int nCursor = 0;
        long val = 0;
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            val = obj[i];
            if(!isCanBeIgnoredPrimitive(val, trimValues)) {
                newArray[nCursor++] = val;
            }
        }
        long[] arr = new long[nCursor];
        System.arraycopy(newArray, 0, arr, 0, nCursor);
        return arr;
    }
    
    /**
     * Float.equals compares bit patterns, so a NaN trim value removes NaN elements, while 0.0f
     * does not remove -0.0f.
     */
    public static float[] trim(float[] obj, float...trimValues) {
        if(obj == null) {
            return null;
        }
        float[] newArray = new float[obj.length];
        int nCursor = 0;
        float val = 0;
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            val = obj[i];
            if(!isCanBeIgnoredPrimitive(val, trimValues)) {
                newArray[nCursor++] = val;
            }
        }
        float[] arr = new float[nCursor];
        System.arraycopy(newArray, 0, arr, 0, nCursor);
        return arr;
    }
    
    /**
     * Same bit-pattern rule as the float overload: NaN matches NaN, and 0.0 and -0.0 are different
     * values here.
     */
    public static double[] trim(double[] obj, double...trimValues) {
        if(obj == null) {
            return null;
        }
        double[] newArray = new double[obj.length];
        int nCursor = 0;
        double val = 0;
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            val = obj[i];
            if(!isCanBeIgnoredPrimitive(val, trimValues)) {
                newArray[nCursor++] = val;
            }
        }
        double[] arr = new double[nCursor];
        System.arraycopy(newArray, 0, arr, 0, nCursor);
        return arr;
    }
    
    /**
     * Example: trim(new boolean[]{true,false,true}, false) gives {true,true}; passing both true
     * and false removes everything and returns an empty array.
     */
    public static boolean[] trim(boolean[] obj, boolean...trimValues) {
        if(obj == null) {
            return null;
        }
        boolean[] newArray = new boolean[obj.length];
        int nCursor = 0;
        boolean val = false;
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            val = obj[i];
            if(!isCanBeIgnoredPrimitive(val, trimValues)) {
                newArray[nCursor++] = val;
            }
        }
        boolean[] arr = new boolean[nCursor];
        System.arraycopy(newArray, 0, arr, 0, nCursor);
        return arr;
    }
    
    /**
     * Example: trimming ' ' from the chars of "a b" gives {'a','b'}; unlike String.trim, matches
     * are removed anywhere in the array, not only at the ends.
     */
    public static char[] trim(char[] obj, char...trimValues) {
        if(obj == null) {
            return null;
        }
        char[] newArray = new char[obj.length];
        int nCursor = 0;
        char val = 0;
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            val = obj[i];
            if(!isCanBeIgnoredPrimitive(val, trimValues)) {
                newArray[nCursor++] = val;
            }
        }
        char[] arr = new char[nCursor];
        System.arraycopy(newArray, 0, arr, 0, nCursor);
        return arr;
    }
    
    /**
     * The compiler picks this overload for one trim value whose static type is not an Object[]
     * type. equalsValue is called with trimValue first, so trimValue's equals decides, and a null
     * trimValue removes only null elements.
     */
    public static Object[] trim(Object[] obj, Object trimValue) {
        if(obj == null) {
            return null;
        }
        Object val = null;

        // Array.newInstance keeps the input's runtime component type, so a caller can cast the
        // result back to, for example, String[].
        Object[] newArray = (Object[])Array.newInstance(obj.getClass().getComponentType(), obj.length);
        int nNewCursor = 0;
        for(int i=0, ilen=obj.length; i<ilen; i++) {
            val = obj[i];
            // Elements are stored into an array of the input's own component type, so any element
            // read from obj fits without an ArrayStoreException.
            if(!equalsValue(trimValue, val)) {
                newArray[nNewCursor++] = val;
            }
        }
        // Exact-length copy of the kept prefix; the oversized working buffer is dropped.
        Object[] trimedArray = (Object[])Array.newInstance(obj.getClass().getComponentType(), nNewCursor);
        System.arraycopy(newArray, 0, trimedArray, 0, nNewCursor);
        return trimedArray;
    }

    /**
     * Removes elements equal to any of trimValues, keeping order. trim(arr, null) binds here
     * because Object[] is more specific than Object, and the null array becomes {null}, which
     * removes null elements. An explicitly empty array becomes {""} and removes empty strings.
     */
    public static Object[] trim(Object[] obj, Object...trimValues) {
        if(obj == null) {
            return null;
        }
        if(trimValues == null) {
            trimValues = new Object[1];
        } else if(trimValues.length == 0) {
            trimValues = new Object[]{""};
        }
        Object val = null;

        Object[] newArray = (Object[])Array.newInstance(obj.getClass().getComponentType(), obj.length);
        int nNewCursor = 0;
        for(int i=0, ilen=obj.length; i<ilen; i++) {
            val = obj[i];
            // Here the element comes first in equalsValue, so the element's equals decides, which
            // is the reverse of the single-value overload.
            if(!isCanBeIgnored(val, trimValues)) {
                newArray[nNewCursor++] = val;
            }
        }
        Object[] trimedArray = (Object[])Array.newInstance(obj.getClass().getComponentType(), nNewCursor);
        System.arraycopy(newArray, 0, trimedArray, 0, nNewCursor);
        return trimedArray;
    }
    
    /**
     * Removes null elements and strings that are empty or whitespace-only after String.trim. For
     * example, {"a", " ", null, "b "} gives {"a", "b "}. Kept strings are returned as they were,
     * not trimmed.
     */
    public static Object[] trim(Object[] obj) {
        if(obj == null) {
            return null;
        }
        // drops blank strings and null elements
        Object[] trimValues = new Object[]{"", null};
        Object val = null;
        Object l_trimVal = null;
        Object[] newArray = (Object[])Array.newInstance(obj.getClass().getComponentType(), obj.length);
        int nNewCursor = 0;
        for(int i=0, ilen=obj.length; i<ilen; i++) {
            val = obj[i];
            // l_trimVal is used only in the comparison; val itself is stored, so surviving strings
            // keep their surrounding spaces.
            l_trimVal = val;
            // Only String elements are trimmed; any other object is compared unchanged against ""
            // and null.
            if(String.class.isInstance(val)) {
                l_trimVal = ((String)val).trim();
            }
            if(!isCanBeIgnored(l_trimVal, trimValues)) {
                newArray[nNewCursor++] = val;
            }
        }
        Object[] trimedArray = (Object[])Array.newInstance(obj.getClass().getComponentType(), nNewCursor);
        System.arraycopy(newArray, 0, trimedArray, 0, nNewCursor);
        return trimedArray;
    }

    // a primitive array arrives as the single vararg element and is boxed before comparing
    private static boolean isCanBeIgnoredPrimitive(Object srcValue, Object...targetValues) {
        // A null targetValues array is replaced by {null}, so the loop below then matches only a
        // null srcValue.
        Object[] l_targetValues = targetValues;
        if(targetValues == null) {
            l_targetValues = new Object[1];
        }
        // Only the first vararg element is checked for a primitive array type. That element is the
        // array handed over by the typed trim overloads; a null one is compared as it is.
        Class oClass = l_targetValues[0] == null ? null : l_targetValues[0].getClass();
        // Boxing turns, for example, byte[]{0} into Byte[]{0}, so equalsValue can match it against
        // the boxed srcValue. Without this step the lone array element would never equal a boxed
        // number and nothing would be trimmed.
        if(oClass == byte[].class) {
            l_targetValues = toObjectArray((byte[])(l_targetValues[0]));
        } else if(oClass == short[].class) {
            l_targetValues = toObjectArray((short[])(l_targetValues[0]));
        } else if(oClass == int[].class) {
            l_targetValues = toObjectArray((int[])(l_targetValues[0]));
        } else if(oClass == long[].class) {
            l_targetValues = toObjectArray((long[])(l_targetValues[0]));
        } else if(oClass == char[].class) {
            l_targetValues = toObjectArray((char[])(l_targetValues[0]));
        } else if(oClass == float[].class) {
            l_targetValues = toObjectArray((float[])(l_targetValues[0]));
        } else if(oClass == double[].class) {
            l_targetValues = toObjectArray((double[])(l_targetValues[0]));
        } else if(oClass == boolean[].class) {
            l_targetValues = toObjectArray((boolean[])(l_targetValues[0]));
        }

        // When the first vararg is not a primitive array, the original vararg elements are
        // compared directly; an empty boxed array makes the loop run zero times and return false.
        for(int i=0, ilen=l_targetValues.length; i<ilen; i++) {
            if(equalsValue(srcValue, l_targetValues[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if srcValue equals any target under equalsValue, with srcValue's equals
     * deciding. A null targets array is treated as {null}, and an empty one matches nothing.
     */
    private static boolean isCanBeIgnored(Object srcValue, Object...targetValues) {
        Object[] l_targetValues = targetValues;
        if(targetValues == null) {
            l_targetValues = new Object[1];
        }
        for(int i=0, ilen=l_targetValues.length; i<ilen; i++) {
            if(equalsValue(srcValue, l_targetValues[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the elements with splitStr between them inside square brackets. For example, {1,2}
     * with ", " gives "[1, 2]", and an empty array gives "[]". obj must not be null, because its
     * length is read at once.
     */
    public static String toString(byte[] obj, String splitStr) {
        StringBuffer buff = new StringBuffer();
        buff.append("[");
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            buff.append(obj[i]).append(splitStr);
        }
        // Every element appends a trailing splitStr, which is cut off here. The test passes only
        // once something follows the opening bracket, so an empty array keeps its lone "[".
        if(buff.length() > 1) {
            buff.delete(buff.length()-splitStr.length(), buff.length());
        }
        buff.append("]");
        return buff.toString();
    }

    /**
     * Same bracketed join for short values, using StringBuffer's decimal form of each number.
     */
    public static String toString(short[] obj, String splitStr) {
        StringBuffer buff = new StringBuffer();
        buff.append("[");
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            buff.append(obj[i]).append(splitStr);
        }
        // Trace: {7} with "; " builds "[7; " of length 4; characters 2 to 4 are deleted and "]" is
        // appended, giving "[7]".
        if(buff.length() > 1) {
            buff.delete(buff.length()-splitStr.length(), buff.length());
        }
        buff.append("]");
        return buff.toString();
    }

    /**
     * splitStr may be any length, including empty, because exactly splitStr.length() characters
     * are removed at the end.
     */
    public static String toString(int[] obj, String splitStr) {
        StringBuffer buff = new StringBuffer();
        buff.append("[");
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            buff.append(obj[i]).append(splitStr);
        }
        if(buff.length() > 1) {
            buff.delete(buff.length()-splitStr.length(), buff.length());
        }
        buff.append("]");
        return buff.toString();
    }

    /**
     * Same join for long values; each number is written in decimal without a suffix.
     */
    public static String toString(long[] obj, String splitStr) {
        StringBuffer buff = new StringBuffer();
        buff.append("[");
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            buff.append(obj[i]).append(splitStr);
        }
        if(buff.length() > 1) {
            buff.delete(buff.length()-splitStr.length(), buff.length());
        }
        buff.append("]");
        return buff.toString();
    }

    /**
     * StringBuffer.append(char) adds the character itself, not its code, so {'a','b'} with ","
     * gives "[a,b]".
     */
    public static String toString(char[] obj, String splitStr) {
        StringBuffer buff = new StringBuffer();
        buff.append("[");
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            buff.append(obj[i]).append(splitStr);
        }
        if(buff.length() > 1) {
            buff.delete(buff.length()-splitStr.length(), buff.length());
        }
        buff.append("]");
        return buff.toString();
    }

    /**
     * Each float is written in StringBuffer's float format, so 1.0f appears as "1.0".
     */
    public static String toString(float[] obj, String splitStr) {
        StringBuffer buff = new StringBuffer();
        buff.append("[");
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            buff.append(obj[i]).append(splitStr);
        }
        if(buff.length() > 1) {
            buff.delete(buff.length()-splitStr.length(), buff.length());
        }
        buff.append("]");
        return buff.toString();
    }

    /**
     * Doubles use the same formatting rules as floats, with the wider double precision.
     */
    public static String toString(double[] obj, String splitStr) {
        StringBuffer buff = new StringBuffer();
        buff.append("[");
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            buff.append(obj[i]).append(splitStr);
        }
        if(buff.length() > 1) {
            buff.delete(buff.length()-splitStr.length(), buff.length());
        }
        buff.append("]");
        return buff.toString();
    }

    /**
     * Elements appear as the words true and false, so {true,false} with "|" gives "[true|false]".
     */
    public static String toString(boolean[] obj, String splitStr) {
        StringBuffer buff = new StringBuffer();
        buff.append("[");
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            buff.append(obj[i]).append(splitStr);
        }
        if(buff.length() > 1) {
            buff.delete(buff.length()-splitStr.length(), buff.length());
        }
        buff.append("]");
        return buff.toString();
    }

    /**
     * Elements are added through StringBuffer.append(Object), so null elements print as "null" and
     * others through their toString. Nested arrays are not expanded.
     */
    public static String toString(Object[] obj, String splitStr) {
        StringBuffer buff = new StringBuffer();
        buff.append("[");
        for(int i=0, ilen = obj.length; i<ilen; i++) {
            buff.append(obj[i]).append(splitStr);
        }
        if(buff.length() > 1) {
            buff.delete(buff.length()-splitStr.length(), buff.length());
        }
        buff.append("]");
        return buff.toString();
    }

    /**
     * Boxes each element in order into a new Byte[] of the same length; null in gives null out.
     * isCanBeIgnoredPrimitive relies on these overloads to compare trim values as wrappers.
     */
    public static Byte[] toObjectArray(byte[] o) {
        if(o == null)
            return null;
        Byte[] objArray = new Byte[o.length];
        for (int i=0, ilen =o.length; i<ilen; i++) {
            objArray[i] = Byte.valueOf(o[i]);
        }
        return objArray;
    }

    /**
     * Same element-by-element boxing into a new Short[].
     */
    public static Short[] toObjectArray(short[] o) {
        if(o == null)
            return null;
        Short[] objArray = new Short[o.length];
        for (int i=0, ilen =o.length; i<ilen; i++) {
            objArray[i] = Short.valueOf(o[i]);
        }
        return objArray;
    }

    /**
     * Boxes into a new Integer[] of equal length; an empty array gives an empty Integer[].
     */
    public static Integer[] toObjectArray(int[] o) {
        if(o == null)
            return null;
        Integer[] objArray = new Integer[o.length];
        for (int i=0, ilen =o.length; i<ilen; i++) {
            objArray[i] = Integer.valueOf(o[i]);
        }
        return objArray;
    }

    /**
     * Boxes each long into a Long in a new array of the same length.
     */
    public static Long[] toObjectArray(long[] o) {
        if(o == null)
            return null;
        Long[] objArray = new Long[o.length];
        for (int i=0, ilen =o.length; i<ilen; i++) {
            objArray[i] = Long.valueOf(o[i]);
        }
        return objArray;
    }

    /**
     * Boxes each float; NaN and -0.0f keep their exact bits inside the Float.
     */
    public static Float[] toObjectArray(float[] o) {
        if(o == null)
            return null;
        Float[] objArray = new Float[o.length];
        for (int i=0, ilen =o.length; i<ilen; i++) {
            objArray[i] = Float.valueOf(o[i]);
        }
        return objArray;
    }

    /**
     * Boxes each double into a new Double[] of the same length and order.
     */
    public static Double[] toObjectArray(double[] o) {
        if(o == null)
            return null;
        Double[] objArray = new Double[o.length];
        for (int i=0, ilen =o.length; i<ilen; i++) {
            objArray[i] = Double.valueOf(o[i]);
        }
        return objArray;
    }

    /**
     * Boxes each char into a Character, as needed for the char trim comparisons.
     */
    public static Character[] toObjectArray(char[] o) {
        if(o == null)
            return null;
        Character[] objArray = new Character[o.length];
        for (int i=0, ilen =o.length; i<ilen; i++) {
            objArray[i] = Character.valueOf(o[i]);
        }
        return objArray;
    }

    /**
     * Boxes each boolean into a Boolean in a new array of the same length.
     */
    public static Boolean[] toObjectArray(boolean[] o) {
        if(o == null)
            return null;
        Boolean[] objArray = new Boolean[o.length];
        for (int i=0, ilen =o.length; i<ilen; i++) {
            objArray[i] = Boolean.valueOf(o[i]);
        }
        return objArray;
    }


    /**
     * Unboxes into a new byte[] of the same length. A null element becomes 0, so boxing the result
     * again gives 0 where null was and the round trip loses nulls.
     */
    public static byte[] toPrimitiveArray(Byte[] o) {
        if(o == null)
            return null;
        byte[] objArray = new byte[o.length];
        for (int i=0, ilen =o.length; i<ilen; i++) {
            objArray[i] = (o[i]!=null)? o[i].byteValue() : 0;
        }
        return objArray;
    }

    /**
     * Same unboxing for Short; null elements become 0.
     */
    public static short[] toPrimitiveArray(Short[] o) {
        if(o == null)
            return null;
        short[] objArray = new short[o.length];
        for (int i=0, ilen =o.length; i<ilen; i++) {
            objArray[i] = (o[i]!=null)? o[i].shortValue() : 0;
        }
        return objArray;
    }

    /**
     * Example: {1, null, 3} gives {1, 0, 3}.
     */
    public static int[] toPrimitiveArray(Integer[] o) {
        if(o == null)
            return null;
        int[] objArray = new int[o.length];
        for (int i=0, ilen =o.length; i<ilen; i++) {
            objArray[i] = (o[i]!=null)? o[i].intValue() : 0;
        }
        return objArray;
    }

    /**
     * Null elements become 0L; a null array returns null.
     */
    public static long[] toPrimitiveArray(Long[] o) {
        if(o == null)
            return null;
        long[] objArray = new long[o.length];
        for (int i=0, ilen =o.length; i<ilen; i++) {
            objArray[i] = (o[i]!=null)? o[i].longValue() : 0;
        }
        return objArray;
    }

    /**
     * Null elements become 0.0f; the int literal 0 in the expression is widened to float.
     */
    public static float[] toPrimitiveArray(Float[] o) {
        if(o == null)
            return null;
        float[] objArray = new float[o.length];
        for (int i=0, ilen =o.length; i<ilen; i++) {
            objArray[i] = (o[i]!=null)? o[i].floatValue() : 0;
        }
        return objArray;
    }

    /**
     * Null elements become 0.0.
     */
    public static double[] toPrimitiveArray(Double[] o) {
        if(o == null)
            return null;
        double[] objArray = new double[o.length];
        for (int i=0, ilen =o.length; i<ilen; i++) {
            objArray[i] = (o[i]!=null)? o[i].doubleValue() : 0;
        }
        return objArray;
    }

    /**
     * Null elements become the char of value 0.
     */
    public static char[] toPrimitiveArray(Character[] o) {
        if(o == null)
            return null;
        char[] objArray = new char[o.length];
        for (int i=0, ilen =o.length; i<ilen; i++) {
            objArray[i] = (o[i]!=null)? o[i].charValue() : 0;
        }
        return objArray;
    }

    /**
     * Null elements become false, so a null entry cannot be told apart from an explicit false
     * afterwards.
     */
    public static boolean[] toPrimitiveArray(Boolean[] o) {
        if(o == null)
            return null;
        boolean[] objArray = new boolean[o.length];
        for (int i=0, ilen =o.length; i<ilen; i++) {
            objArray[i] = (o[i]!=null)? o[i].booleanValue() : false;
        }
        return objArray;
    }

    /**
     * Maps each source element through conv.convert and stores the result into targetArray, which
     * is reused when it is at least as long as srcArray. Otherwise a new array of targetArray's
     * component type and srcArray's length is made. A null conv falls back to the plain copying
     * overload, and a null srcArray returns null before targetArray is checked.
     */
    public static<T> T[] convert(Object[] srcArray, T[] targetArray, Convertor conv) {
        if(conv == null) {
            return convert(srcArray, targetArray);
        }
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        Object[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = (Object[])Array.newInstance(targetArray.getClass().getComponentType(), srcArray.length);
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            // A converted value whose runtime type does not fit the array's component type makes
            // this store throw ArrayStoreException.
            newArray[i] = conv.convert(srcArray[i]);
        }
        // The unchecked cast holds because newArray is either targetArray itself or was created
        // with its component type.
        return (T[])newArray;
    }
    
    /**
     * Copies element references into targetArray or into a larger array of its component type. For
     * example, 3 sources with a target of length 2 return a new length-3 array, while a target of
     * length 5 has its first 3 slots filled and is returned itself, with slots 3 and 4 unchanged.
     */
    public static<T> T[] convert(Object[] srcArray, T[] targetArray) {
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        Object[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = (Object[])Array.newInstance(targetArray.getClass().getComponentType(), srcArray.length);
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = srcArray[i];
        }
        return (T[])newArray;
    }
    
    /**
     * Each element goes through ArrayUtilTools.toInt and the cast narrows the int, so an int
     * result of 300 is stored as 44 (300 minus 256).
     */
    public static byte[] convert(Object[] srcArray, byte[] targetArray) {
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        byte[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new byte[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = (byte)ArrayUtilTools.toInt(srcArray[i]);
        }
        return newArray;
    }
    
    /**
     * The short cast keeps the low 16 bits of the int, so 70000 is stored as 4464.
     */
    public static short[] convert(Object[] srcArray, short[] targetArray) {
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        short[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new short[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = (short)ArrayUtilTools.toInt(srcArray[i]);
        }
        return newArray;
    }
    
    /**
     * Same reuse rule as the generic overload: targetArray is filled and returned when its length
     * is at least srcArray.length, and slots beyond are left as they were.
     */
    public static int[] convert(Object[] srcArray, int[] targetArray) {
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        int[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new int[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = ArrayUtilTools.toInt(srcArray[i]);
        }
        return newArray;
    }
    
    /**
     * Each element goes through ArrayUtilTools.toLong with no narrowing step.
     */
    public static long[] convert(Object[] srcArray, long[] targetArray) {
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        long[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new long[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = ArrayUtilTools.toLong(srcArray[i]);
        }
        return newArray;
    }
    
    /**
     * Each element goes through ArrayUtilTools.toFloat; the returned array is targetArray whenever
     * it was long enough.
     */
    public static float[] convert(Object[] srcArray, float[] targetArray) {
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        float[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new float[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = ArrayUtilTools.toFloat(srcArray[i]);
        }
        return newArray;
    }
    
    public static double[] convert(Object[] srcArray, double[] targetArray) {
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        double[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new double[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = ArrayUtilTools.toDouble(srcArray[i]);
        }
        return newArray;
    }
    
    /**
     * Each element goes through ArrayUtilTools.toChar. With a reused target of length 4 for 2
     * sources, only indices 0 and 1 change.
     */
    public static char[] convert(Object[] srcArray, char[] targetArray) {
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        char[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new char[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = ArrayUtilTools.toChar(srcArray[i]);
        }
        return newArray;
    }
    
    /**
     * Each element goes through ArrayUtilTools.toBool. A freshly made array starts all false, but
     * a reused target keeps its old values past srcArray.length.
     */
    public static boolean[] convert(Object[] srcArray, boolean[] targetArray) {
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        boolean[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new boolean[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = ArrayUtilTools.toBool(srcArray[i]);
        }
        return newArray;
    }
    
    /**
     * conv.convert runs first, and its result is then turned into an int and narrowed to byte. A
     * null conv delegates to the two-argument overload, which applies toInt to the raw elements.
     */
    public static byte[] convert(Object[] srcArray, byte[] targetArray, Convertor conv) {
        if(conv == null) {
            return convert(srcArray, targetArray);
        }
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        byte[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new byte[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = (byte)ArrayUtilTools.toInt(conv.convert(srcArray[i]));
        }
        return newArray;
    }
    
    /**
     * Same two-stage mapping for short: conv first, then toInt, then narrowing to 16 bits.
     */
    public static short[] convert(Object[] srcArray, short[] targetArray, Convertor conv) {
        if(conv == null) {
            return convert(srcArray, targetArray);
        }
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        short[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new short[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = (short)ArrayUtilTools.toInt(conv.convert(srcArray[i]));
        }
        return newArray;
    }
    
    /**
     * conv's result feeds ArrayUtilTools.toInt and is stored without narrowing.
     */
    public static int[] convert(Object[] srcArray, int[] targetArray, Convertor conv) {
        if(conv == null) {
            return convert(srcArray, targetArray);
        }
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        int[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new int[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = ArrayUtilTools.toInt(conv.convert(srcArray[i]));
        }
        return newArray;
    }
    
    /**
     * conv's result feeds ArrayUtilTools.toLong.
     */
    public static long[] convert(Object[] srcArray, long[] targetArray, Convertor conv) {
        if(conv == null) {
            return convert(srcArray, targetArray);
        }
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        long[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new long[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = ArrayUtilTools.toLong(conv.convert(srcArray[i]));
        }
        return newArray;
    }
    
    /**
     * conv's result feeds ArrayUtilTools.toFloat.
     */
    public static float[] convert(Object[] srcArray, float[] targetArray, Convertor conv) {
        if(conv == null) {
            return convert(srcArray, targetArray);
        }
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        float[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new float[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = ArrayUtilTools.toFloat(conv.convert(srcArray[i]));
        }
        return newArray;
    }
    
    public static double[] convert(Object[] srcArray, double[] targetArray, Convertor conv) {
        if(conv == null) {
            return convert(srcArray, targetArray);
        }
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        double[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new double[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = ArrayUtilTools.toDouble(conv.convert(srcArray[i]));
        }
        return newArray;
    }
    
    /**
     * conv's result feeds ArrayUtilTools.toChar.
     */
    public static char[] convert(Object[] srcArray, char[] targetArray, Convertor conv) {
        if(conv == null) {
            return convert(srcArray, targetArray);
        }
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        char[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new char[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = ArrayUtilTools.toChar(conv.convert(srcArray[i]));
        }
        return newArray;
    }
    
    /**
     * conv's result feeds ArrayUtilTools.toBool; a null conv uses the boolean two-argument
     * overload.
     */
    public static boolean[] convert(Object[] srcArray, boolean[] targetArray, Convertor conv) {
        if(conv == null) {
            return convert(srcArray, targetArray);
        }
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        boolean[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new boolean[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = ArrayUtilTools.toBool(conv.convert(srcArray[i]));
        }
        return newArray;
    }
    
    /**
     * Each element is turned into a String by ArrayUtilTools.toString, using the same
     * reuse-or-allocate rule for targetArray. The compiler picks this overload over the generic
     * one for a String[] argument.
     */
    public static String[] convert(Object[] srcArray, String[] targetArray) {
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        String[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new String[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = ArrayUtilTools.toString(srcArray[i]);
        }
        return newArray;
    }
    
    /**
     * conv's result is passed through ArrayUtilTools.toString, so conv need not return a String
     * itself.
     */
    public static String[] convert(Object[] srcArray, String[] targetArray, Convertor conv) {
        if(conv == null) {
            return convert(srcArray, targetArray);
        }
        if(srcArray == null) {
            return null;
        }
        if(targetArray == null) {
            throw new NullPointerException("targetArray is null.");
        }
        String[] newArray = targetArray;
        if(targetArray.length < srcArray.length) {
            newArray = new String[srcArray.length];
        }

        for(int i=0, ilen=srcArray.length; i<ilen; i++) {
            newArray[i] = ArrayUtilTools.toString(conv.convert(srcArray[i]));
        }
        return newArray;
    }
    
    /**
     * Returns a new array with deleteCount elements removed from startIndex and items inserted
     * there, leaving array untouched. startIndex may equal array.length to append. Example:
     * {a,b,c,d}, start 1, delete 2, items {x}: 3 remain, 2 are deleted, the new length is 4-2+1=3,
     * and the result is {a,x,d}.
     */
    public static <T> T[] splice(T[] array, int startIndex, int deleteCount, T...items) {
        if(array == null) {
            return null;
        }
        if(startIndex < 0 || startIndex > array.length) {
            throw new IndexOutOfBoundsException("index: " + startIndex);
        }
        if(deleteCount < 0) {
            throw new IllegalArgumentException("negative number. deleteCount: " + deleteCount);
        }
        
        Object[] l_items = items;
        // items is null only when null is passed explicitly. It then becomes one null element of
        // the array's component type, so one slot is inserted. A call with no items gets an empty
        // array instead and only deletes.
        if(items == null) {
            l_items = (Object[])Array.newInstance(array.getClass().getComponentType(), 1);
        }
        int nRemainCount = array.length - startIndex;
        // A deleteCount larger than what remains is clipped, keeping the tail copy's range inside
        // array. For example, length 4, start 3 and deleteCount 10 remove just one element.
        int nRealDeleteCount = Math.min(nRemainCount, deleteCount);
        int nNewArrayLength = array.length - nRealDeleteCount + l_items.length;
        Object[] newArray = (Object[])Array.newInstance(array.getClass().getComponentType(), nNewArrayLength);
        System.arraycopy(array, 0, newArray, 0, startIndex);
        // System.arraycopy checks each item against newArray's component type and throws
        // ArrayStoreException on a mismatch.
        System.arraycopy(l_items, 0, newArray, startIndex, l_items.length);
        // Copies the tail after the deleted run: it starts at startIndex+nRealDeleteCount in array
        // and lands just after the inserted items. Its length is whatever is left of array after
        // the prefix and the deleted run.
        System.arraycopy(array, startIndex+nRealDeleteCount, newArray, startIndex+l_items.length, array.length-nRealDeleteCount-startIndex);
        return (T[])newArray;
    }
    
    /**
     * Same steps as the generic splice for chars; a null items array inserts one char of value 0.
     */
    public static char[] splice(char[] array, int startIndex, int deleteCount, char...items) {
        if(array == null) {
            return null;
        }
        if(startIndex < 0 || startIndex > array.length) {
            throw new IndexOutOfBoundsException("index: " + startIndex);
        }
        if(deleteCount < 0) {
            throw new IllegalArgumentException("negative number. deleteCount: " + deleteCount);
        }
        
        char[] l_items = items;
        if(items == null) {
            l_items = new char[1];
        }
        int nRemainCount = array.length - startIndex;
        int nRealDeleteCount = Math.min(nRemainCount, deleteCount);
        int nNewArrayLength = array.length - nRealDeleteCount + l_items.length;
        char[] newArray = new char[nNewArrayLength];
        System.arraycopy(array, 0, newArray, 0, startIndex);
        System.arraycopy(l_items, 0, newArray, startIndex, l_items.length);
        System.arraycopy(array, startIndex+nRealDeleteCount, newArray, startIndex+l_items.length, array.length-nRealDeleteCount-startIndex);
        return newArray;
    }
    
    /**
     * Example: splice({true,true}, 2, 0, false) appends and gives {true,true,false}; a null items
     * array inserts one false.
     */
    public static boolean[] splice(boolean[] array, int startIndex, int deleteCount, boolean...items) {
        if(array == null) {
            return null;
        }
        if(startIndex < 0 || startIndex > array.length) {
            throw new IndexOutOfBoundsException("index: " + startIndex);
        }
        if(deleteCount < 0) {
            throw new IllegalArgumentException("negative number. deleteCount: " + deleteCount);
        }
        
        boolean[] l_items = items;
        if(items == null) {
            l_items = new boolean[1];
        }
        int nRemainCount = array.length - startIndex;
        int nRealDeleteCount = Math.min(nRemainCount, deleteCount);
        int nNewArrayLength = array.length - nRealDeleteCount + l_items.length;
        boolean[] newArray = new boolean[nNewArrayLength];
        System.arraycopy(array, 0, newArray, 0, startIndex);
        System.arraycopy(l_items, 0, newArray, startIndex, l_items.length);
        System.arraycopy(array, startIndex+nRealDeleteCount, newArray, startIndex+l_items.length, array.length-nRealDeleteCount-startIndex);
        return newArray;
    }
    
    /**
     * Example: splice({1,2,3}, 0, 1) with no items gives {2,3}. A startIndex of 4 or -1 throws
     * IndexOutOfBoundsException.
     */
    public static int[] splice(int[] array, int startIndex, int deleteCount, int...items) {
        if(array == null) {
            return null;
        }
        if(startIndex < 0 || startIndex > array.length) {
            throw new IndexOutOfBoundsException("index: " + startIndex);
        }
        if(deleteCount < 0) {
            throw new IllegalArgumentException("negative number. deleteCount: " + deleteCount);
        }
        
        int[] l_items = items;
        if(items == null) {
            l_items = new int[1];
        }
        int nRemainCount = array.length - startIndex;
        int nRealDeleteCount = Math.min(nRemainCount, deleteCount);
        int nNewArrayLength = array.length - nRealDeleteCount + l_items.length;
        int[] newArray = new int[nNewArrayLength];
        System.arraycopy(array, 0, newArray, 0, startIndex);
        System.arraycopy(l_items, 0, newArray, startIndex, l_items.length);
        System.arraycopy(array, startIndex+nRealDeleteCount, newArray, startIndex+l_items.length, array.length-nRealDeleteCount-startIndex);
        return newArray;
    }
    
    /**
     * Same splice for bytes; a null items array inserts a single 0.
     */
    public static byte[] splice(byte[] array, int startIndex, int deleteCount, byte...items) {
        if(array == null) {
            return null;
        }
        if(startIndex < 0 || startIndex > array.length) {
            throw new IndexOutOfBoundsException("index: " + startIndex);
        }
        if(deleteCount < 0) {
            throw new IllegalArgumentException("negative number. deleteCount: " + deleteCount);
        }
        
        byte[] l_items = items;
        if(items == null) {
            l_items = new byte[1];
        }
        int nRemainCount = array.length - startIndex;
        int nRealDeleteCount = Math.min(nRemainCount, deleteCount);
        int nNewArrayLength = array.length - nRealDeleteCount + l_items.length;
        byte[] newArray = new byte[nNewArrayLength];
        System.arraycopy(array, 0, newArray, 0, startIndex);
        System.arraycopy(l_items, 0, newArray, startIndex, l_items.length);
        System.arraycopy(array, startIndex+nRealDeleteCount, newArray, startIndex+l_items.length, array.length-nRealDeleteCount-startIndex);
        return newArray;
    }
    
    /**
     * Same splice for longs; the copies read the prefix, the items, then the tail.
     */
    public static long[] splice(long[] array, int startIndex, int deleteCount, long...items) {
        if(array == null) {
            return null;
        }
        if(startIndex < 0 || startIndex > array.length) {
            throw new IndexOutOfBoundsException("index: " + startIndex);
        }
        if(deleteCount < 0) {
            throw new IllegalArgumentException("negative number. deleteCount: " + deleteCount);
        }
        
        long[] l_items = items;
        if(items == null) {
            l_items = new long[1];
        }
        int nRemainCount = array.length - startIndex;
        int nRealDeleteCount = Math.min(nRemainCount, deleteCount);
        int nNewArrayLength = array.length - nRealDeleteCount + l_items.length;
        long[] newArray = new long[nNewArrayLength];
        System.arraycopy(array, 0, newArray, 0, startIndex);
        System.arraycopy(l_items, 0, newArray, startIndex, l_items.length);
        System.arraycopy(array, startIndex+nRealDeleteCount, newArray, startIndex+l_items.length, array.length-nRealDeleteCount-startIndex);
        return newArray;
    }
    
    /**
     * Same splice for floats; a null items array inserts 0.0f.
     */
    public static float[] splice(float[] array, int startIndex, int deleteCount, float...items) {
        if(array == null) {
            return null;
        }
        if(startIndex < 0 || startIndex > array.length) {
            throw new IndexOutOfBoundsException("index: " + startIndex);
        }
        if(deleteCount < 0) {
            throw new IllegalArgumentException("negative number. deleteCount: " + deleteCount);
        }
        
        float[] l_items = items;
        if(items == null) {
            l_items = new float[1];
        }
        int nRemainCount = array.length - startIndex;
        int nRealDeleteCount = Math.min(nRemainCount, deleteCount);
        int nNewArrayLength = array.length - nRealDeleteCount + l_items.length;
        float[] newArray = new float[nNewArrayLength];
        System.arraycopy(array, 0, newArray, 0, startIndex);
        System.arraycopy(l_items, 0, newArray, startIndex, l_items.length);
        System.arraycopy(array, startIndex+nRealDeleteCount, newArray, startIndex+l_items.length, array.length-nRealDeleteCount-startIndex);
        return newArray;
    }
    
    /**
     * Same splice for doubles; a negative deleteCount throws IllegalArgumentException before
     * anything is copied.
     */
    public static double[] splice(double[] array, int startIndex, int deleteCount, double...items) {
        if(array == null) {
            return null;
        }
        if(startIndex < 0 || startIndex > array.length) {
            throw new IndexOutOfBoundsException("index: " + startIndex);
        }
        if(deleteCount < 0) {
            throw new IllegalArgumentException("negative number. deleteCount: " + deleteCount);
        }
        
        double[] l_items = items;
        if(items == null) {
            l_items = new double[1];
        }
        int nRemainCount = array.length - startIndex;
        int nRealDeleteCount = Math.min(nRemainCount, deleteCount);
        int nNewArrayLength = array.length - nRealDeleteCount + l_items.length;
        double[] newArray = new double[nNewArrayLength];
        System.arraycopy(array, 0, newArray, 0, startIndex);
        System.arraycopy(l_items, 0, newArray, startIndex, l_items.length);
        System.arraycopy(array, startIndex+nRealDeleteCount, newArray, startIndex+l_items.length, array.length-nRealDeleteCount-startIndex);
        return newArray;
    }
    
    /**
     * Same splice for shorts; the result length is array.length minus the clipped deleteCount plus
     * items.length.
     */
    public static short[] splice(short[] array, int startIndex, int deleteCount, short...items) {
        if(array == null) {
            return null;
        }
        if(startIndex < 0 || startIndex > array.length) {
            throw new IndexOutOfBoundsException("index: " + startIndex);
        }
        if(deleteCount < 0) {
            throw new IllegalArgumentException("negative number. deleteCount: " + deleteCount);
        }
        
        short[] l_items = items;
        if(items == null) {
            l_items = new short[1];
        }
        int nRemainCount = array.length - startIndex;
        int nRealDeleteCount = Math.min(nRemainCount, deleteCount);
        int nNewArrayLength = array.length - nRealDeleteCount + l_items.length;
        short[] newArray = new short[nNewArrayLength];
        System.arraycopy(array, 0, newArray, 0, startIndex);
        System.arraycopy(l_items, 0, newArray, startIndex, l_items.length);
        System.arraycopy(array, startIndex+nRealDeleteCount, newArray, startIndex+l_items.length, array.length-nRealDeleteCount-startIndex);
        return newArray;
    }
}
