package com.my.tools.java.array;

import com.my.tools.java.util.ConvertUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ArrayUtilTools
{

	/**
	 * get a string
	 * 
	 * @param o
	 *            Object source
	 * @param defValue
	 *            String default value
	 * @return String value
	 */
	public static String toString(Object o, String defValue)
	{
		if (o == null)
			return defValue;

		// Catches any exception thrown by the object's own toString and returns the default
		// instead.
		try
		{
			return o.toString();
		}
		catch (Exception e)
		{
			return defValue;
		}
	}

	/**
	 * get a string, default value is string empty
	 * 
	 * @param o
	 *            object
	 * @return String
	 */
	public static String toString(Object o)
	{
		return toString(o, "");
	}

	/**
	 * One shared formatter serves both date methods, and each call resets its pattern before use.
	 * Both methods are synchronized, so concurrent callers take turns with it.
	 */
	private static final java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat();

	/**
	 * get date string
	 * 
	 * @param date
	 *            date object
	 * @param pattern
	 *            format
	 * @return String
	 */
	public static synchronized String toString(java.util.Date date, String pattern)
	{
		// Unlike the Object overload, a null date gives null, not an empty string.
		if (date == null)
			return null;
		dateFormat.applyPattern(pattern);
		return dateFormat.format(date);
	}

	/**
	 * get date
	 * 
	 * @param dateStr
	 *            date string
	 * @param pattern
	 *            date pattern
	 * @return Date
	 */
	public static synchronized Date toDate(String dateStr, String pattern)
	{
		// Parse failures print the stack trace and return null rather than throwing.
		if (dateStr == null)
			return null;
		try
		{
			dateFormat.applyPattern(pattern);
			return dateFormat.parse(dateStr);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * get a double number
	 * 
	 * @param o
	 *            object
	 * @param defValue
	 *            default value
	 * @return double value
	 */
	public static double toDouble(Object o, double defValue)
	{
		if (o == null)
			return defValue;
		try
		{
			// boolean maps to 1 or 0
			if (java.lang.Boolean.class.isInstance(o))
			{
				final boolean b = (Boolean) o;
				return b ? 1 : 0;
			}
			else
			{
				// Any string Double.parseDouble accepts works here, including "1e3" and "NaN"; a
				// Long or Integer goes through its own toString.
				return java.lang.Double.parseDouble(o.toString());
			}
		}
		catch (java.lang.NumberFormatException e)
		{
			return defValue;
		}
	}

	/**
	 * get a double, default value is 0
	 * 
	 * @param o
	 *            object
	 * @return double
	 */
	public static double toDouble(Object o)
	{
		return toDouble(o, 0.0d);
	}

	/**
	 * get a float
	 * 
	 * @param o
	 *            object
	 * @param defValue
	 *            default value
	 * @return float
	 */
	public static float toFloat(Object o, float defValue)
	{
		if (o == null)
			return defValue;
		try
		{
			// boolean maps to 1 or 0
			if (java.lang.Boolean.class.isInstance(o))
			{
				final boolean b = (Boolean) o;
				return b ? 1.0f : 0.0f;
			}
			else
			{
				return java.lang.Float.parseFloat(o.toString());
			}
		}
		catch (java.lang.NumberFormatException e)
		{
			return defValue;
		}
	}

	/**
	 * get a float, default value is 0
	 * 
	 * @param o
	 *            object
	 * @return float
	 */
	public static float toFloat(Object o)
	{
		return toFloat(o, 0.0f);
	}

	/**
	 * Matches only a whole run of ASCII-style digits: no sign, decimal point or spaces inside, so
	 * "-5" and "3.2" fall back to the default.
	 */
	private final transient static Pattern numberPattern = Pattern.compile("^(\\d+)");

	/**
	 * get a int
	 * 
	 * @param o
	 *            object
	 * @param defValue
	 *            default value
	 * @return int
	 */
	public static int toInt(Object o, int defValue)
	{
		if (o == null)
			return defValue;

		try
		{
			// if o is boolean
			if (java.lang.Boolean.class.isInstance(o))
			{
				final boolean b = (Boolean) o;
				return b ? 1 : 0;
			}
			// if o is Integer type
			else if (java.lang.Integer.class.isInstance(o))
			{
				return java.lang.Integer.class.cast(o).intValue();
				// another type
			}
			else
			{
				// The string is trimmed first, so " 42 " gives 42, while "42abc" does not match
				// and yields the default.
				Matcher m = numberPattern.matcher(o.toString().trim());
				// empty string fails to parse and falls back to the default value
				String number = "";
				if (m.matches())
				{
					// try match number value
					number = m.group(1);
				}

				// Too many digits for an int, such as "99999999999", throw NumberFormatException
				// and also return the default.
				return Integer.parseInt(number);
			}
		}
		catch (java.lang.NumberFormatException e)
		{
			return defValue;
		}
	}

	/**
	 * get a int, default value is 0
	 * 
	 * @param o
	 *            Object
	 * @return int
	 */
	public static int toInt(Object o)
	{
		return toInt(o, 0);
	}

	/**
	 * get a long
	 * 
	 * @param o
	 *            Object
	 * @param defValue
	 *            default value
	 * @return long
	 */
	public static long toLong(Object o, long defValue)
	{
		if (o == null)
			return defValue;

		try
		{
			// if o is boolean
			if (java.lang.Boolean.class.isInstance(o))
			{
				final boolean b = (Boolean) o;
				return b ? 1 : 0;
			}
			// if o is Integer type
			else if (java.lang.Integer.class.isInstance(o))
			{
				return java.lang.Integer.class.cast(o).longValue();
				// if o is Long type
			}
			else if (java.lang.Long.class.isInstance(o))
			{
				return java.lang.Long.class.cast(o).longValue();
				// another type
			}
			else
			{
				Matcher m = numberPattern.matcher(o.toString().trim());
				// empty string fails to parse and falls back to the default value
				String number = "";
				if (m.matches())
				{
					// try match number value
					number = m.group(1);
				}

				return Long.parseLong(number);
			}
		}
		catch (java.lang.NumberFormatException e)
		{
			return defValue;
		}
	}

	/**
	 * get a long, default value is 0
	 * 
	 * @param o
	 *            Object
	 * @return long
	 */
	public static long toLong(Object o)
	{
		return toLong(o, 0L);
	}

	/**
	 * get a boolean
	 * 
	 * @param o
	 *            Object
	 * @param defValue
	 *            default value
	 * @return boolean
	 */
	public static boolean toBool(Object o, boolean defValue)
	{
		if (o == null)
			return defValue;

		// check is number string and not include alphabet char
		if (numberPattern.matcher(o.toString()).matches())
		{
			int intValue = ConvertUtils.toInt(o);
			if (intValue != 0)
				return true;
			return false;
			// another string
		}
		else
		{
			final String strValue = ConvertUtils.toString(o);
			// is boolean string
			if (strValue.equalsIgnoreCase("true") || strValue.equalsIgnoreCase("false"))
			{
				return Boolean.parseBoolean(strValue);
				// another string
			}
			else
			{
				return defValue;
			}
		}
	}

	/**
	 * get a boolean, default value is false
	 * 
	 * @param o
	 *            Object
	 * @return boolean
	 */
	public static boolean toBool(Object o)
	{
		return toBool(o, false);
	}

	/**
	 * get number string
	 * 
	 * @param o
	 *            String source
	 * @param defaultVal
	 *            String
	 * @param retSrcString
	 *            return source string
	 * @return String
	 */
	public static String toNumberString(String o, String defaultVal, boolean retSrcString)
	{
		try
		{
			// With retSrcString set, a null input returns null; otherwise the default.
			if (o == null)
			{
				if (retSrcString)
					return o;
				else
					return defaultVal;
			}
			// The result is the double's text form, so "5" becomes "5.0" and "1e3" becomes
			// "1000.0".
			return toString(Double.parseDouble(o));
		}
		catch (java.lang.NumberFormatException e)
		{
			if (retSrcString)
				return o;
			else
				return defaultVal;
		}
	}

	/**
	 * get a number string
	 * 
	 * @param o
	 *            String
	 * @return String
	 */
	public static String toNumberString(String o)
	{
		return toNumberString(o, "", true);
	}

	public static char toChar(Object o, char defValue)
	{
		if (o == null)
			return defValue;

		try
		{
			// if o is Character Type
			if (java.lang.Character.class.isInstance(o))
			{
				return java.lang.Character.class.cast(o).charValue();
				// if o is integer value
			}
			else if (java.lang.Integer.class.isInstance(o))
			{
				// Integer values are narrowed to 16 bits, so 65601 becomes 'A' (65601 - 65536 =
				// 65).
				return (char) java.lang.Integer.class.cast(o).intValue();
				// another type
			}
			else
			{
				Matcher m = numberPattern.matcher(o.toString().trim());
				// empty string fails to parse and falls back to the default value
				String number = "";
				if (m.matches())
				{
					// try match number value
					number = m.group(1);
				}

				// The digits are read as a char code, not as a character: "65" gives 'A'. Values
				// of 65536 or more wrap the same way.
				return (char) Integer.parseInt(number);
			}
		}
		catch (java.lang.NumberFormatException e)
		{
			return defValue;
		}
	}

	public static char toChar(Object o)
	{
		return toChar(o, (char) 0);
	}


}
