package com.my.tools.java.util;

import com.my.tools.java.array.ArrayUtils;
import com.my.tools.java.collection.CollectionObject;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConvertUtils {
	/**
	 * One formatter is shared by toString(Date, String) and toDate. Each call re-applies its
	 * pattern before use, because the previous caller may have changed it. Both methods are
	 * synchronized, so two threads never use it at once.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat();

	/**
	 * 对象{@code java.lang.Object}转换成{@code java.lang.String}的方法
	 * <p>
	 * 1.当为{@code null}时返回{@code defValue}的值 2.转换出错时返回{@code defValue}的值
	 * </p>
	 * 
	 * @param o
	 *            传入的对象
	 * @param defValue
	 *            默认值
	 * @return 返回 String
	 */
	public static String toString(Object o, String defValue) {
		if (o == null)
			return defValue;
		try {
			return o.toString();
		} catch (Exception e) {
			return defValue;
		}
	}
	public static String toNumberString(Number num,String pattern){
		if(num == null){
			return null;
		}
		DecimalFormat df = new DecimalFormat();
		try{
			df.applyPattern(pattern);
			// Formats from the number's decimal text instead of its double value. For example, a
			// Float of 0.1f formats from "0.1", not from its wider binary expansion.
			return df.format(new BigDecimal(num.toString()));
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
	}

	/**
	 * 对象{@code java.lang.Object}转换成{@code java.lang.String}的方法
	 * <p>
	 * 1.当为{@code null}时返回空字符串
	 * </p>
	 * 
	 * @param o
	 *            传入的对象
	 * @return 返回String
	 */
	public static String toString(Object o) {
		return toString(o, "");
	}

	public static synchronized String toString(Date date, String pattern) {
		if (date == null)
			return null;

		dateFormat.applyPattern(pattern);
		return dateFormat.format(date);
	}

	public static synchronized Date toDate(String dateStr, String pattern) {
		if (dateStr == null)
			return null;
		try {
			dateFormat.applyPattern(pattern);
			return dateFormat.parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 把对象转换成double类型
	 * 
	 * @param o
	 *            源对象
	 * @param defValue
	 *            默认值
	 * @return 返回 double
	 */
	public static double toDouble(Object o, double defValue) {
		if (o == null)
			return defValue;
		try {
			if (Boolean.class.isInstance(o)) {
				boolean b = ((Boolean) o).booleanValue();
				return b ? 1.0 : 0.0;
			} else {
				return Double.parseDouble(o.toString());
			}
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * 把对象转换成double类型
	 * 
	 * @param o
	 *            源对象
	 * @return 返回 double
	 */
	public static double toDouble(Object o) {
		return toDouble(o, 0);
	}

	/**
	 * 把对象转换成float类型
	 * 
	 * @param o
	 *            源对象
	 * @param defValue
	 *            默认值
	 * @return 返回 float
	 */
	public static float toFloat(Object o, float defValue) {
		if (o == null)
			return defValue;
		try {

			if (Boolean.class.isInstance(o)) {
				boolean b = ((Boolean) o).booleanValue();
				return b ? 1f : 0f;
			} else {
				return Float.parseFloat(o.toString());
			}
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * 把对象转换成float类型
	 * 
	 * @param o
	 *            源对象
	 * @return 返回 float
	 */
	public static float toFloat(Object o) {
		return toFloat(o, 0f);
	}

	/**
	 * Used with matches(), so the whole trimmed text must be an optionally signed integer. " -331
	 * " parses, while "3.5" and "12px" fall to the default.
	 */
	private final static Pattern numberPattern = Pattern.compile("^([-+]?\\d+)");

	/**
	 * 把对象转换成int类型
	 * 
	 * @param o
	 *            源对象
	 * @param defValue
	 *            默认值
	 * @return 返回 int
	 */
	public static int toInt(Object o, int defValue) {
		if (o == null)
			return defValue;
		try {
			if(Boolean.class.isInstance(o)){
				boolean b = ((Boolean) o).booleanValue();
				return b ? 1 : 0;
			}else if(Integer.class.isInstance(o)){
				// An Integer is returned directly without going through its text form.
				return Integer.class.cast(o);
			}
			String number = "";
			Matcher m = numberPattern.matcher(o.toString().trim());
			if(m.matches()){
				number = m.group(1);
			}else{
				number = "";
			}
			// An empty string, or digits beyond the int range such as "99999999999", throw
			// NumberFormatException, so defValue is returned.
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * 把对象转换成int类型
	 * 
	 * @param o
	 *            源对象
	 * @return 返回 int
	 */
	public static int toInt(Object o) {
		return toInt(o, 0);
	}
	/**
	 * 把对象转换成long类型
	 *
	 * @param o
	 *            源对象
	 * @param defValue
	 *            默认值
	 * @return 返回 long
	 */
	public static long toLong(Object o, long defValue) {
		if (o == null)
			return defValue;
		try {
			if(Boolean.class.isInstance(o)){
				boolean b = ((Boolean) o).booleanValue();
				return b ? 1L : 0L;
			}else if(Integer.class.isInstance(o)){
				// An Integer is widened to long. Other Number types, such as Short, go through
				// their text form.
				return Integer.class.cast(o);
			}else if(Long.class.isInstance(o)){
				return Long.class.cast(o);
			}
			String number = "";
			Matcher m = numberPattern.matcher(o.toString().trim());
			if(m.matches()){
				number = m.group(1);
			}else{
				number = "";
			}
			return Long.parseLong(number);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * 把对象转换成long类型
	 *
	 * @param o
	 *            源对象
	 * @return 返回 long
	 */
	public static long toLong(Object o) {
		return toLong(o, 0L);
	}
	/**
	 * 把对象转换成bool类型
	 *
	 * @param o
	 *            源对象
	 * @param defValue
	 *            默认值
	 * @return 返回 boolean
	 */
	public static boolean toBool(Object o,boolean defValue){
		if(o == null ){
			return defValue;
		}
		// This check runs on the untrimmed text, so " 1" is not treated as a number, and it also
		// fails the "true"/"false" check, so it yields defValue. "0" gives false, and any other
		// integer gives true.
		if(numberPattern.matcher(o.toString()).matches()){
			return new java.math.BigInteger(o.toString()).signum() != 0;
		}else{
			String strValue = toString(o);
			// Only the exact words true or false, in any letter case, are accepted. Text such as
			// "yes" gives defValue.
			if(strValue.equalsIgnoreCase("true")||strValue.equalsIgnoreCase("false")){
				return Boolean.parseBoolean(strValue);
			}else{
				return defValue;
			}
		}
	}

	/**
	 * 把对象转换成boolean类型
	 *
	 * @param o
	 *            源对象
	 * @return 返回 boolean
	 */
	public static boolean toBool(Object o) {
		return toBool(o, false);
	}


	/**
	 * 把字符串按double解析后转换成数字字符串
	 * @param o
	 *            源字符串
	 * @param defaultVal
	 *            无法转换时的默认值
	 * @param retSrcString
	 *            无法转换时是否返回源字符串
	 * @return 返回数字字符串
	 */
	public static String toNumberString(String o,String defaultVal,boolean retSrcString) {
		try {
			if (o == null){
				if(retSrcString){
					return o;
				}else{
					return defaultVal;
				}
			}else{
				// The result is the double's own text, so "1" becomes "1.0" and "1e3" becomes
				// "1000.0".
				return toString(Double.parseDouble(o));
			}
		} catch (NumberFormatException e) {
			if(retSrcString){
				return o;
			}else{
				return defaultVal;
			}
		}
	}
	
	/**
	 * 把字符串按double解析后转换成数字字符串，无法转换时返回源字符串
	 * @param o
	 *            源字符串
	 * @return 返回数字字符串
	 */
	public static String toNumberString(String o) {
		return toNumberString(o,"",true);
	}

	/**
	 * 把对象转换成char类型
	 *
	 * @param o
	 *            源对象
	 * @param defValue
	 *            默认值
	 * @return 返回 char
	 */
	public static char toChar(Object o, char defValue) {
		if (o == null)
			return defValue;
		try {
			if(Character.class.isInstance(o)){
				return Character.class.cast(o);
			}else if(Integer.class.isInstance(o)){
				// The int is narrowed to a char code, e.g. 65 gives 'A'. Values outside 0 to 65535
				// keep only their low 16 bits.
				return (char) (int) Integer.class.cast(o);
			}
			String number = "";
			Matcher m = numberPattern.matcher(o.toString().trim());
			if(m.matches()){
				number = m.group(1);
			}else{
				number = "";
			}
			// Numeric text is read as a character code, so "65" gives 'A', not '6'.
			return (char)Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/**
	 * 把对象转换成char类型
	 *
	 * @param o
	 *            源对象
	 * @return 返回 char
	 */
	public static char toChar(Object o) {
		return toChar(o, '\0');
	}

	/**
	 * 把对象转换成List类型
	 * 
	 * @param o
	 *            源对象
	 * @return 返回 List
	 */
	public static List toList(Object o, List defValue) {
		if (o == null)
			return defValue;

		// A List is returned as the same instance, so changes through either reference are shared.
		if (List.class.isInstance(o)) {
			return (List) o;
		} else if (o.getClass().isArray()) {
			int length = Array.getLength(o);
			Object[] objArray = new Object[length];

			Class oClass = o.getClass();
			// Primitive arrays need element-by-element boxing. Only arrays of object type can be
			// copied directly below.
			if (oClass == byte[].class) {
				objArray = ArrayUtils.toObjectArray((byte[]) o);
			} else if (oClass == short[].class) {
				objArray = ArrayUtils.toObjectArray((short[]) o);
			} else if (oClass == int[].class) {
				objArray = ArrayUtils.toObjectArray((int[]) o);
			} else if (oClass == long[].class) {
				objArray = ArrayUtils.toObjectArray((long[]) o);
			} else if (oClass == char[].class) {
				objArray = ArrayUtils.toObjectArray((char[]) o);
			} else if (oClass == float[].class) {
				objArray = ArrayUtils.toObjectArray((float[]) o);
			} else if (oClass == double[].class) {
				objArray = ArrayUtils.toObjectArray((double[]) o);
			} else if (oClass == boolean[].class) {
				objArray = ArrayUtils.toObjectArray((boolean[]) o);
			} else {
				System.arraycopy(o, 0, objArray, 0, length);
			}

			// Arrays.asList gives a fixed-size list. add and remove on the result throw
			// UnsupportedOperationException.
			return Arrays.asList(objArray);
		} else if (Collection.class.isInstance(o)) {
			Collection c = (Collection) o;
			return Arrays.asList(c.toArray());
		} else if (Map.class.isInstance(o)) {
			Map m = (Map) o;
			Set entrySet = m.entrySet();
			// A Map becomes a list of its Map.Entry objects, not its keys or values.
			return Arrays.asList(entrySet.toArray());
		} else if (CollectionObject.class.isInstance(o)) {
			CollectionObject co = (CollectionObject) o;
			return Arrays.asList(co.collection().toArray());
		}
		return defValue;
	}

	/**
	 * 把对象转换成List类型
	 * 
	 * @param o
	 *            源对象
	 * @return 返回 List
	 */
	public static List toList(Object o) {
		// The default is the shared immutable empty list, so callers must not modify it.
		return toList(o, Collections.EMPTY_LIST);
	}

	/**
	 * 把对象转换成Map类型
	 * 
	 * @param o
	 *            源对象
	 * @return 返回 Map
	 */
	public static Map toMap(Object o, Map defValue) {
		if (o == null)
			return defValue;

		if (Map.class.isInstance(o)) {
			return (Map) o;
		}
		return defValue;
	}

	/**
	 * 把对象转换成Map类型
	 * 
	 * @param o
	 *            源对象
	 * @return 返回 Map
	 */
	public static Map toMap(Object o) {
		return toMap(o, Collections.EMPTY_MAP);
	}

	/**
	 * 把对象转换成Set类型
	 * 
	 * @param o
	 *            源对象
	 * @return 返回 Set
	 */
	public static Set toSet(Object o, Set defValue) {
		if (o == null)
			return defValue;

		if (Set.class.isInstance(o)) {
			return (Set) o;
		}
		return defValue;
	}

	/**
	 * 把对象转换成Set类型
	 * 
	 * @param o
	 *            源对象
	 * @return 返回 Set
	 */
	public static Set toSet(Object o) {
		return toSet(o, Collections.EMPTY_SET);
	}

	/**
	 * 把对象转换成Object[]类型
	 * 
	 * @param o
	 *            源对象
	 * @return 返回 Object[]
	 */
	public static Object[] toArray(Object o, Object[] defValue) {
		if (o == null)
			return defValue;

		if (o.getClass().isArray()) {
			Class oClass = o.getClass();

			Object[] objArray = null;
			if (oClass == byte[].class) {
				objArray = ArrayUtils.toObjectArray((byte[]) o);
			} else if (oClass == short[].class) {
				objArray = ArrayUtils.toObjectArray((short[]) o);
			} else if (oClass == int[].class) {
				objArray = ArrayUtils.toObjectArray((int[]) o);
			} else if (oClass == long[].class) {
				objArray = ArrayUtils.toObjectArray((long[]) o);
			} else if (oClass == char[].class) {
				objArray = ArrayUtils.toObjectArray((char[]) o);
			} else if (oClass == float[].class) {
				objArray = ArrayUtils.toObjectArray((float[]) o);
			} else if (oClass == double[].class) {
				objArray = ArrayUtils.toObjectArray((double[]) o);
			} else if (oClass == boolean[].class) {
				objArray = ArrayUtils.toObjectArray((boolean[]) o);
			} else {
				// An object array is returned as the same instance, not a copy.
				objArray = (Object[]) o;
			}

			return objArray;
		} else if (List.class.isInstance(o)) {
			return ((List) o).toArray();
		} else if (Collection.class.isInstance(o)) {
			Collection c = (Collection) o;
			return c.toArray();
		} else if (Map.class.isInstance(o)) {
			Map m = (Map) o;
			Set entrySet = m.entrySet();

			return entrySet.toArray();
		} else if (CollectionObject.class.isInstance(o)) {
			CollectionObject co = (CollectionObject) o;
			return co.collection().toArray();
		}

		return defValue;
	}

	/**
	 * 把对象转换成Object[]类型
	 * 
	 * @param o
	 *            源对象
	 * @return 返回 Object[]
	 */
	public static Object[] toArray(Object o) {
		// A new empty array is created on each call, so callers may hold the result freely.
		return toArray(o, new Object[0]);
	}
	/**
	 * 把对象转换成String[]类型
	 *
	 * @param o
	 *            源对象
	 * @return 返回 String[]
	 */
	public static String[] toStringArray(Object o, String[] defValue) {
		if (o == null)
			return defValue;

		if (o.getClass().isArray()) {
			// Primitive arrays are boxed by toArray first. Elements are trimmed strings, and null
			// elements stay null.
			Object[] objArray = toArray(o);
			String[] objStringArray = new String[objArray.length];
			for(int i=0,ilen = objArray.length; i<ilen; i++){
				objStringArray[i] = objArray[i]!= null?objArray[i].toString().trim():null;
			}
			return objStringArray;
		} else if (List.class.isInstance(o)) {
			return toStringArray(((List) o).toArray(),defValue);
		} else if (Collection.class.isInstance(o)) {
			Collection c = (Collection) o;
			return toStringArray(c.toArray(),defValue);
		} else if (Map.class.isInstance(o)) {
			Map m = (Map) o;
			Set entrySet = m.entrySet();

			return toStringArray(entrySet.toArray(),defValue);
		} else if (CollectionObject.class.isInstance(o)) {
			CollectionObject co = (CollectionObject) o;
			return toStringArray(co.collection().toArray(),defValue);
		}

		return defValue;
	}

	/**
	 * 把对象转换成String[]类型
	 *
	 * @param o
	 *            源对象
	 * @return 返回 String[]
	 */
	public static String[] toStringArray(Object o) {
		return toStringArray(o,new String[0]);
	}
	
	public static void main(String[] args) {
		System.out.println(toLong("-331"));
	}
}
