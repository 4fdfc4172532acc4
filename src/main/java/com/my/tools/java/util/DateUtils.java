/*
 * Formats, parses and shifts dates in one process-wide time zone, converts amounts between time
 * units through lookup tables, and wraps the system clock. Every formatting, parsing and Calendar
 * step reads the static zone when it runs, so a setTimeZone call changes the results of all later
 * calls on every thread. A formatting or parsing failure is printed and becomes null, and that
 * null flows on: toMillis turns it into 0, and the reformatting, add and roll methods return null
 * for it. Unit conversion maps each Calendar field to a two-letter unit code, joins the two codes
 * into a key, and multiplies by that key's rate.
 */
package com.my.tools.java.util;

import com.my.tools.java.collection.CollectionObject;
import com.my.tools.java.collection.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	
	/**
	 * These are the matching java.util.Calendar fields, so they can be passed straight to add and
	 * roll.
	 */
	public static final int	DAY_FIELD = Calendar.DAY_OF_MONTH;
	public static final int	HOUR_FIELD = Calendar.HOUR_OF_DAY;
	public static final int	MINUTE_FIELD = Calendar.MINUTE;
	public static final int	SECOND_FIELD = Calendar.SECOND;
	public static final int	MILLISECOND_FIELD = Calendar.MILLISECOND;
	
	/**
	 * Starts as a fixed offset eight hours east of UTC with no daylight saving; every method below
	 * that formats, parses or builds a Calendar reads this value at call time.
	 */
	private static TimeZone CURRENT_TIME_ZONE = TimeZone.getTimeZone("GMT+8:00");
	
	/**
	 * Replaces the zone for all later calls in the process; Date objects already made keep their
	 * instant, and only how later calls format, parse or shift them changes.
	 */
	public static void setTimeZone(TimeZone tz) {
		CURRENT_TIME_ZONE = tz;
	}
	
	public static TimeZone getTimeZone() {
		return CURRENT_TIME_ZONE;
	}
	
	/**
	 * Each call builds its own SimpleDateFormat, so no formatter instance is shared between
	 * threads. Any exception, such as a null date or a malformed pattern, is printed and null is
	 * returned instead.
	 */
	public static String toString(Date date, String pattern) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setTimeZone(CURRENT_TIME_ZONE);
			return sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The Calendar round trip yields a Date holding the same millis; the zone only matters once
	 * the pattern is applied.
	 */
	public static String toString(long millis, String pattern) {
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTimeInMillis(millis);
		Date date = c.getTime();
		
		return toString(date, pattern);
	}
	
	/**
	 * The text is read as wall-clock time in the current zone, so the same string gives a
	 * different instant after setTimeZone. A parse failure or null input prints the stack trace
	 * and returns null.
	 */
	public static Date toDate(String dateStr, String pattern) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setTimeZone(CURRENT_TIME_ZONE);
			return sdf.parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static Date toDate(long millis) {
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTimeInMillis(millis);
		return c.getTime();
	}
	
	/**
	 * Null maps to 0, so toMillis(String, String) returns 0 both for an unparsable string and for
	 * a string naming the epoch itself.
	 */
	public static long toMillis(Date date) {
		if(date == null)
			return 0;
		
		return date.getTime();
	}
	
	public static long toMillis(String dateStr, String pattern) {
		Date date = toDate(dateStr, pattern);
		return toMillis(date);
	}
	
	public static String currentTime(String pattern) {
		return toString(System.currentTimeMillis(), pattern);
	}
	
	public static Date currentTime() {
		return toDate(System.currentTimeMillis());
	}
	
	public static long currentMillis() {
		return System.currentTimeMillis();
	}
	
	/**
	 * Parsing failure returns null before newPattern is ever applied; both steps use the current
	 * zone.
	 */
	public static String toString(String dateStr, String oldPattern, String newPattern) {
		Date date = toDate(dateStr, oldPattern);
		if(date != null)
			return toString(date, newPattern);
		
		return null;
	}
	
	/**
	 * Calendar.add carries into larger fields and keeps the day-of-month inside the resulting
	 * month, so adding one MONTH to the 31st, when the next month has 30 days, lands on the 30th.
	 * field must be a Calendar field constant, such as the *_FIELD values above.
	 */
	public static Date add(Date date, int field, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.add(field, amount);
		
		return c.getTime();
	}
	
	public static Date addYear(Date date, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.add(Calendar.YEAR, amount);
		
		return c.getTime();
	}
	
	public static Date addMonth(Date date, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.add(Calendar.MONTH, amount);
		
		return c.getTime();
	}
	
	/**
	 * Adding to DAY_OF_YEAR carries into the year like any add, so one day after the year's last
	 * day is the first day of the next year.
	 */
	public static Date addDay(Date date, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.add(Calendar.DAY_OF_YEAR, amount);
		
		return c.getTime();
	}
	
	public static Date addHour(Date date, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.add(Calendar.HOUR_OF_DAY, amount);
		
		return c.getTime();
	}
	
	public static Date addMinute(Date date, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.add(Calendar.MINUTE, amount);
		
		return c.getTime();
	}
	
	public static Date addSecond(Date date, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.add(Calendar.SECOND, amount);
		
		return c.getTime();
	}
	
	public static Date addMillis(Date date, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.add(Calendar.MILLISECOND, amount);
		
		return c.getTime();
	}
	
	public static Date addWeek(Date date, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.add(Calendar.WEEK_OF_YEAR, amount);
		
		return c.getTime();
	}
	
	/**
	 * Unlike add, Calendar.roll changes only the given field and wraps within its range without
	 * touching larger fields, so rolling HOUR_OF_DAY by +1 from 23:xx gives 00:xx of the same day.
	 */
	public static Date roll(Date date, int field, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.roll(field, amount);
		
		return c.getTime();
	}
	
	public static Date rollYear(Date date, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.roll(Calendar.YEAR, amount);
		
		return c.getTime();
	}
	
	public static Date rollMonth(Date date, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.roll(Calendar.MONTH, amount);
		
		return c.getTime();
	}
	
	/**
	 * Rolls DAY_OF_YEAR, so +1 on the year's last day returns the first day of the same year, not
	 * of the next one as addDay would.
	 */
	public static Date rollDay(Date date, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.roll(Calendar.DAY_OF_YEAR, amount);
		
		return c.getTime();
	}
	
	public static Date rollHour(Date date, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.roll(Calendar.HOUR_OF_DAY, amount);
		
		return c.getTime();
	}
	
	public static Date rollMinute(Date date, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.roll(Calendar.MINUTE, amount);
		
		return c.getTime();
	}
	
	public static Date rollSecond(Date date, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.roll(Calendar.SECOND, amount);
		
		return c.getTime();
	}
	
	public static Date rollMillis(Date date, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.roll(Calendar.MILLISECOND, amount);
		
		return c.getTime();
	}
	
	public static Date rollWeek(Date date, int amount) {
		
		if(date == null)
			return null;
		
		Calendar c = Calendar.getInstance(CURRENT_TIME_ZONE);
		c.setTime(date);
		
		c.roll(Calendar.WEEK_OF_YEAR, amount);
		
		return c.getTime();
	}
	
	// conversion rates between time units, keyed by "source-target"
	private static CollectionObject convertParamCO = CollectionUtils.fastCreateCO(
        "{",
        "ms-ms", "{", "rate", 1, "}",
        "ms-ss", "{", "rate", MathUtils.divide(1.0, 1000.0, 16), "}",
        "ms-mi", "{", "rate", MathUtils.divide(MathUtils.divide(1.0, 1000.0, 16), 60.0, 16), "}",
        "ms-hh", "{", "rate", MathUtils.divide(MathUtils.divide(MathUtils.divide(1.0, 1000.0, 16), 60.0, 16), 60.0, 16), "}",
        "ms-dd", "{", "rate", MathUtils.divide(MathUtils.divide(MathUtils.divide(MathUtils.divide(1.0, 1000.0, 16), 60.0, 16), 60.0, 16), 24.0, 16), "}",
        
        "ss-ms", "{", "rate", 1000, "}",
        "ss-ss", "{", "rate", 1, "}",
        "ss-mi", "{", "rate", MathUtils.divide(1.0, 60.0, 16), "}",
        "ss-hh", "{", "rate",MathUtils.divide(MathUtils.divide(1.0, 60.0, 16), 60.0, 16), "}",
        "ss-dd", "{", "rate", MathUtils.divide(MathUtils.divide(MathUtils.divide(1.0, 60.0, 16), 60.0, 16), 24.0, 16), "}",
        
        "mi-ms", "{", "rate", 60000, "}",
        "mi-ss", "{", "rate", 60, "}",
        "mi-mi", "{", "rate", 1, "}",
        "mi-hh", "{", "rate", MathUtils.divide(1.0, 60.0, 16), "}",
        "mi-dd", "{", "rate",  MathUtils.divide(MathUtils.divide(1.0, 60.0, 16), 24.0, 16), "}",
        
        "hh-ms", "{", "rate", 3600000, "}",
        "hh-ss", "{", "rate", 3600, "}",
        "hh-mi", "{", "rate", 60, "}",
        "hh-hh", "{", "rate", 1, "}",
        "hh-dd", "{", "rate", MathUtils.divide(1.0, 24.0, 16), "}",
        
        "dd-ms", "{", "rate", 86400000, "}",
        "dd-ss", "{", "rate", 86400, "}",
        "dd-mi", "{", "rate", 1440, "}",
        "dd-hh", "{", "rate", 24, "}",
        "dd-dd", "{", "rate", 1, "}",
        "}"
	);
	
	/**
	 * Maps Calendar field constants to the unit codes used in convertParamCO keys. DATE and
	 * DAY_OF_MONTH are the same constant, and HOUR (12-hour clock) counts as hours just like
	 * HOUR_OF_DAY. A field missing here, such as YEAR, MONTH or WEEK_OF_YEAR, makes convert throw.
	 */
	private static CollectionObject convertFieldParamCO = CollectionUtils.fastCreateCO(
        "{",
        Calendar.DAY_OF_YEAR, "dd",
        Calendar.DATE, "dd",
        Calendar.DAY_OF_MONTH, "dd",
        Calendar.HOUR_OF_DAY, "hh",
        Calendar.HOUR, "hh",
        Calendar.MINUTE, "mi",
        Calendar.SECOND, "ss",
        Calendar.MILLISECOND, "ms",
        "}"
    );
	
	/**
	 * Builds a key from the two unit codes, so DATE to MILLISECOND gives "dd-ms" with rate
	 * 86400000, and 1.5 days gives 129600000.0. Every pair of the five codes has a rate, so the
	 * lookup finds one once both checks pass. The product is rounded HALF_UP to 4 decimals, so
	 * 1000 ms in days (about 0.0000116) comes out as 0.0.
	 */
	public static double convert(double amount, int srcField, int targetField) {
		
		if(!convertFieldParamCO.containsKey(srcField))
			throw new IllegalArgumentException();
		if(!convertFieldParamCO.containsKey(targetField))
			throw new IllegalArgumentException();
		
		StringBuilder sb = new StringBuilder(convertFieldParamCO.strValue(srcField)).append("-").append(convertFieldParamCO.strValue(targetField));
		
		double rate = convertParamCO.get(sb.toString()).dblValue("rate");
		
		return MathUtils.multiply(amount, rate, 4);
	}
	
	/**
	 * The long-returning variants cast the rounded product and drop any fraction toward zero:
	 * daysToHours(0.99) gives 23.76 and then 23.
	 */
	public static long daysToMillis(double amount) {
		return (long)convert(amount, Calendar.DATE, Calendar.MILLISECOND);
	}
	
	public static long daysToSeconds(double amount) {
		return (long)convert(amount, Calendar.DATE, Calendar.SECOND);
	}
	
	public static long daysToMinutes(double amount) {
		return (long)convert(amount, Calendar.DATE, Calendar.MINUTE);
	}
	
	public static long daysToHours(double amount) {
		return (long)convert(amount, Calendar.DATE, Calendar.HOUR_OF_DAY);
	}
	
	
	public static long hoursToMillis(double amount) {
		return (long)convert(amount, Calendar.HOUR_OF_DAY, Calendar.MILLISECOND);
	}
	
	public static long hoursToSeconds(double amount) {
		return (long)convert(amount, Calendar.HOUR_OF_DAY, Calendar.SECOND);
	}
	
	public static long hoursToMinutes(double amount) {
		return (long)convert(amount, Calendar.HOUR_OF_DAY, Calendar.MINUTE);
	}
	
	/**
	 * Conversions to a larger unit return the double so fractions survive, within the 4-decimal
	 * rounding: hoursToDays(6) is 0.25.
	 */
	public static double hoursToDays(double amount) {
		return convert(amount, Calendar.HOUR_OF_DAY, Calendar.DATE);
	}
	
	
	public static long minutesToMillis(double amount) {
		return (long)convert(amount, Calendar.MINUTE, Calendar.MILLISECOND);
	}
	
	public static long minutesToSeconds(double amount) {
		return (long)convert(amount, Calendar.MINUTE, Calendar.SECOND);
	}
	
	public static double minutesToHours(double amount) {
		return convert(amount, Calendar.MINUTE, Calendar.HOUR_OF_DAY);
	}
	
	public static double minutesToDays(double amount) {
		return convert(amount, Calendar.MINUTE, Calendar.DATE);
	}
	
	
	public static long secondsToMillis(double amount) {
		return (long)convert(amount, Calendar.SECOND, Calendar.MILLISECOND);
	}
	
	public static double secondsToMinutes(double amount) {
		return convert(amount, Calendar.SECOND, Calendar.MINUTE);
	}
	
	public static double secondsToHours(double amount) {
		return convert(amount, Calendar.SECOND, Calendar.HOUR_OF_DAY);
	}
	
	public static double secondsToDays(double amount) {
		return convert(amount, Calendar.SECOND, Calendar.DATE);
	}
	
	
	/**
	 * The int amount is widened to double before conversion; millisToSeconds(1500) gives 1.5.
	 */
	public static double millisToSeconds(int amount) {
		return convert(amount, Calendar.MILLISECOND, Calendar.SECOND);
	}
	
	public static double millisToMinutes(int amount) {
		return convert(amount, Calendar.MILLISECOND, Calendar.MINUTE);
	}
	
	public static double millisToHours(int amount) {
		return convert(amount, Calendar.MILLISECOND, Calendar.HOUR_OF_DAY);
	}
	
	public static double millisToDays(int amount) {
		return convert(amount, Calendar.MILLISECOND, Calendar.DATE);
	}
}
