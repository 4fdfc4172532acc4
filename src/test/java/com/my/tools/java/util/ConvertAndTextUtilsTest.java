/*
 * Exercises the conversion, digest, date, decimal, string, builder, small-helper and reflection
 * utilities of this package through JUnit assertions on fixed inputs. Each test method is
 * self-contained, except that the date test temporarily replaces the shared DateUtils time zone
 * and restores it in a finally block.
 */
package com.my.tools.java.util;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TimeZone;
import java.util.regex.MatchResult;

import org.junit.Test;

import com.my.tools.java.TwoThreads;

public class ConvertAndTextUtilsTest {

	@Test
	public void digestsAreLowerCaseHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MessageDigestUtils.MD5("abc", "UTF-8"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MessageDigestUtils.MD5("abc".getBytes()));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", MessageDigestUtils.SHA256("abc", "UTF-8"));
		assertEquals(MessageDigestUtils.SHA256("abc", "UTF-8"), MessageDigestUtils.SHA256("abc".getBytes()));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MessageDigestUtils.MD5(new byte[0]));
		// An unknown charset name yields null rather than an exception, and so does a null byte
		// array.
		assertNull(MessageDigestUtils.MD5("abc", "no-such-charset"));
		assertNull(MessageDigestUtils.SHA256((byte[]) null));
	}

	@Test
	public void lenientConversion() {
		assertEquals(12, ConvertUtils.toInt("12"));
		assertEquals(7, ConvertUtils.toInt("x", 7));
		assertEquals(-331L, ConvertUtils.toLong(" -331 "));
		// "3.5" is not accepted as a long, so the fallback 9 is returned instead of a truncated 3.
		assertEquals(9L, ConvertUtils.toLong("3.5", 9));
		assertEquals(1.5, ConvertUtils.toDouble("1.5"), 0);
		assertEquals(2f, ConvertUtils.toFloat("bad", 2f), 0);
		assertTrue(ConvertUtils.toBool("TRUE"));
		assertFalse(ConvertUtils.toBool("0", true));
		// "yes" is neither true nor false to toBool, so the supplied default decides.
		assertTrue(ConvertUtils.toBool("yes", true));
		// A numeric string is read as a character code: 65 gives 'A'; a non-numeric string falls
		// back to the default.
		assertEquals('A', ConvertUtils.toChar("65"));
		assertEquals('z', ConvertUtils.toChar("q", 'z'));
		assertEquals("d", ConvertUtils.toString((Object) null, "d"));
		// A numeric string is normalised through a double, so "1" becomes "1.0", while non-numeric
		// text is returned unchanged.
		assertEquals("1.0", ConvertUtils.toNumberString("1"));
		assertEquals("abc", ConvertUtils.toNumberString("abc"));
		assertEquals("1,234.50", ConvertUtils.toNumberString(1234.5, "#,##0.00"));
		assertEquals(Arrays.asList(1, 2), ConvertUtils.toList(new int[]{1, 2}));
		assertTrue(ConvertUtils.toMap("x").isEmpty());
		assertEquals(1, ConvertUtils.toSet(new HashSet<>(Arrays.asList(1))).size());
		assertArrayEquals(new Object[]{1, 2}, ConvertUtils.toArray(Arrays.asList(1, 2)));
		// Elements are trimmed, and null elements stay null instead of becoming "null".
		assertArrayEquals(new String[]{"a", null}, ConvertUtils.toStringArray(new Object[]{" a ", null}));
		assertArrayEquals(new String[]{"1", "2"}, ConvertUtils.toStringArray(new int[]{1, 2}));
		Date date = ConvertUtils.toDate("2020-01-02", "yyyy-MM-dd");
		assertEquals("2020/01/02", ConvertUtils.toString(date, "yyyy/MM/dd"));
		assertNull(ConvertUtils.toDate("not a date", "yyyy-MM-dd"));
	}

	@Test
	public void datesConvertOnTwoThreadsAtOnce() throws Exception {
		Date date = new Date(1580464800000L);
		String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
		String time = new SimpleDateFormat("HH:mm:ss").format(date);
		// Each lambda round-trips a string through toDate and toString with a different pattern,
		// and the test requires bothHold to report that both comparisons came out true.
		assertTrue(TwoThreads.bothHold(
				() -> day.equals(ConvertUtils.toString(ConvertUtils.toDate(day, "yyyy-MM-dd"), "yyyy-MM-dd")),
				() -> time.equals(ConvertUtils.toString(ConvertUtils.toDate(time, "HH:mm:ss"), "HH:mm:ss"))));
	}

	@Test
	public void datesFormatShiftAndConvert() {
		TimeZone zone = DateUtils.getTimeZone();
		// The time zone is forced to UTC so that the epoch-millisecond assertion below does not
		// depend on the machine's default zone; the finally block puts the previous zone back.
		try {
			DateUtils.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = DateUtils.toDate("2020-01-31 10:00", "yyyy-MM-dd HH:mm");
			Date lastDay = DateUtils.toDate("2020-12-31", "yyyy-MM-dd");
			assertEquals(1580464800000L, DateUtils.toMillis(date));
			// Adding a month to 31 January clamps to the last day of February, which is the 29th
			// in 2020.
			assertEquals("2020-02-29", DateUtils.toString(DateUtils.addMonth(date, 1), "yyyy-MM-dd"));
			assertEquals("2020-02-01", DateUtils.toString(DateUtils.addDay(date, 1), "yyyy-MM-dd"));
			// Rolling the day of 31 December by one wraps within the same month and year to 1
			// January 2020, whereas addDay carries into the next month.
			assertEquals("2020-01-01", DateUtils.toString(DateUtils.rollDay(lastDay, 1), "yyyy-MM-dd"));
			assertEquals("12:00", DateUtils.toString(DateUtils.add(date, Calendar.HOUR_OF_DAY, 2), "HH:mm"));
			assertEquals("2021", DateUtils.toString(DateUtils.addYear(date, 1), "yyyy"));
			assertEquals("31/01", DateUtils.toString("2020-01-31", "yyyy-MM-dd", "dd/MM"));
			// An illegal pattern makes toDate return null instead of throwing.
			assertNull(DateUtils.toDate("2020", "not a pattern ''' q"));
			assertNull(DateUtils.toString("junk", "yyyy-MM-dd", "dd/MM"));
			// An unparsable date gives 0 milliseconds.
			assertEquals(0, DateUtils.toMillis("junk", "yyyy"));
			assertNotNull(DateUtils.currentTime("yyyy"));
		} finally {
			DateUtils.setTimeZone(zone);
		}
		// 1.5 hours converted to minutes is 1.5 × 60 = 90.
		assertEquals(90.0, DateUtils.convert(1.5, Calendar.HOUR_OF_DAY, Calendar.MINUTE), 0);
		// 1.5 days is 1.5 × 86,400,000 ms = 129,600,000 ms.
		assertEquals(129600000L, DateUtils.daysToMillis(1.5));
		assertEquals(0.5, DateUtils.minutesToHours(30), 0);
		try {
			// Years vary in length, so converting them to days must be rejected.
			DateUtils.convert(1, Calendar.YEAR, Calendar.DATE);
			fail("years have no fixed length");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void decimalArithmetic() {
		// The exact 0.3 with zero tolerance shows the sum is done in decimal, since plain double
		// addition gives 0.30000000000000004.
		assertEquals(0.3, MathUtils.add(0.1, 0.2), 0);
		// Rounding 1.005 to two places gives 1.01 only if the decimal text 1.005 is rounded,
		// because the binary double lies just below it.
		assertEquals(1.01, MathUtils.add(1.005, 0, 2), 0);
		assertEquals(0.1, MathUtils.subtract(0.3, 0.2), 0);
		assertEquals(0.06, MathUtils.multiply(0.2, 0.3), 0);
		// Division without a scale keeps 8 decimal places.
		assertEquals(0.33333333, MathUtils.divide(1, 3), 0);
		assertEquals(1.0, MathUtils.remainder(7, 2), 0);
		assertEquals(3.0, MathUtils.divideToIntegralValue(7, 2), 0);
		try {
			MathUtils.divide(1, 0);
			fail("divided by zero");
		} catch (ArithmeticException expected) {
		}
	}

	@Test
	public void stringBasics() {
		assertTrue(StringUtils.isEmpty(""));
		assertEquals("r", StringUtils.nvl(null, "r"));
		// Arguments after the value are key/result pairs; "2" matches the second pair, and the odd
		// trailing argument "z" is the default used when nothing matches.
		assertEquals("b", StringUtils.decode("2", "1", "a", "2", "b", "z"));
		assertEquals("z", StringUtils.decode("3", "1", "a", "2", "b", "z"));
		assertTrue(StringUtils.equals(null, null));
		assertTrue(StringUtils.equalsIgnoreCase("A", "a"));
		assertEquals("bc", StringUtils.substring("abcd", 1, 3));
		// substr takes a start and a length, while substring takes a start and an exclusive end.
		assertEquals("bc", StringUtils.substr("abcd", 1, 2));
		assertEquals("aXd", StringUtils.splice("abcd", 1, 2, "X"));
		assertEquals(2, StringUtils.indexOf("abcabc", "c"));
		assertEquals(5, StringUtils.lastIndexOf("abcabc", "c"));
		assertEquals(3, StringUtils.indexOfPattern("abc123", "[0-9]+"));
		assertEquals(5, StringUtils.lastIndexOfPattern("abc123", "[0-9]"));
		// A start index far past the end still finds the last match at 5.
		assertEquals(5, StringUtils.lastIndexOfPattern("abc123", "[0-9]", 99));
		assertTrue(StringUtils.startsWithPattern("abc123", "[a-c]+"));
		assertTrue(StringUtils.endsWithPattern("abc123", "[0-9]{3}"));
		MatchResult m = StringUtils.findMatches("x=12, y=34", "[0-9]+");
		assertEquals("12", m.group());
		assertEquals("34", StringUtils.findLastMatches("x=12, y=34", "[0-9]+").group());
		assertEquals(-1, StringUtils.indexOfPattern("abc", "[0-9]"));
	}

	@Test
	public void fastBuilderSearchesAndReplaces() {
		StringFastBuilder sb = new StringFastBuilder("aa-bb-aa");
		// Named variables live inside the builder; iv reads one as an int, and idxv gives -1 for
		// an unknown name.
		sb.setVar("n", "7");
		assertEquals(7, sb.iv("n"));
		assertEquals("7", sb.v("n"));
		assertEquals(-1, sb.idxv("missing"));
		// Repeated searchNext calls continue after the position stored in "p": 0, then 6, then -1
		// once no further match exists.
		sb.searchNext("aa", "p");
		assertEquals(0, sb.iv("p"));
		sb.searchNext("aa", "p");
		assertEquals(6, sb.iv("p"));
		sb.searchNext("aa", "p");
		assertEquals(-1, sb.iv("p"));
		sb.searchPrevious("aa", "q");
		assertEquals(6, sb.iv("q"));
		// The find methods return the builder, so they chain, and each stores its result under the
		// given name.
		sb.findPos("bb", "f").findLastPos("a", "l");
		assertEquals(3, sb.iv("f"));
		assertEquals(7, sb.iv("l"));
		// The start and the exclusive end of the regex match are stored, so "bb" gives 3 and 5.
		sb.findPosByRegex("b+", "s", "e");
		assertEquals(3, sb.iv("s"));
		assertEquals(5, sb.iv("e"));
		// The third name receives the matched text.
		sb.searchNextByRegex("a+", "s", "e", "g");
		assertEquals("aa", sb.v("g"));
		sb.searchPreviousByRegex("a+", "s", "e");
		assertEquals(6, sb.iv("s"));

		assertEquals("xx-bb-xx", new StringFastBuilder("aa-bb-aa").replace("aa", "xx").toString());
		// In backward mode, "aaa" has its rightmost "aa" replaced, leaving "aX".
		assertEquals("aX", new StringFastBuilder("aaa").replace("aa", "X", StringFastBuilder.BACKWARD_FIND_MODE).toString());
		assertEquals("a#-b#", new StringFastBuilder("a1-b22").replaceByRegex("[0-9]+", "#").toString());
		assertEquals("a[1]-b[22]", new StringFastBuilder("a1-b22").replaceByRegex("([0-9]+)", "[$1]", StringFastBuilder.BACKWARD_FIND_MODE).toString());
		// The empty pattern matches at all three positions of "ab", including the end, so three
		// dashes are inserted.
		assertEquals("-a-b-", new StringFastBuilder("ab").replaceByRegex("x*", "-", StringFastBuilder.BACKWARD_FIND_MODE).toString());
		// The lookahead is checked against the original text, so only the "a" followed by "b" is
		// replaced.
		assertEquals("Xb-ac", new StringFastBuilder("ab-ac").replaceByRegex("a(?=b)", "X", StringFastBuilder.BACKWARD_FIND_MODE).toString());
		StringFastBuilder empty = new StringFastBuilder("ab");
		// Empty matches advance the search by one each time through positions 0, 1 and 2, then end
		// with -1 instead of repeating the same position.
		for (int expected : new int[]{0, 1, 2, -1}) {
			empty.searchNextByRegex("x*", "s", "e");
			assertEquals(expected, empty.iv("s"));
		}
		assertEquals("CBA", new StringFastBuilder("abc").toUpperCase().reverse().toString());
		assertEquals("ab", new StringFastBuilder("  ab ").trim().toString());
		assertEquals("aZd", new StringFastBuilder("abcd").splice(1, 2, "Z").toString());
		try {
			// 9 is not a known find mode.
			new StringFastBuilder("a").replace("a", "b", 9);
			fail("unknown mode accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void smallHelpers() {
		assertTrue(CommonUtils.equals(null, null));
		assertFalse(CommonUtils.equals("a", null));
		assertEquals("b", CommonUtils.decode(2, 1, "a", 2, "b"));
		// With an even number of trailing arguments there is no default, so an unmatched key gives
		// null.
		assertNull(CommonUtils.decode(3, 1, "a", 2, "b"));
		assertEquals("r", CommonUtils.nvl(null, "r"));
		assertEquals("s", CommonUtils.nvl("s", "r"));
		try {
			// A single argument after the value forms no pair.
			CommonUtils.decode(1, "only");
			fail("decode without pairs");
		} catch (IllegalArgumentException expected) {
		}
	}

	/**
	 * Base's members are private and are reached through a Child instance, so the reflection
	 * helpers must look up superclasses and bypass access checks.
	 */
	static class Base {
		private int hidden = 1;
		private String greet(String name, Integer times) {
			return name + times;
		}
	}

	static class Child extends Base {
	}

	@Test
	public void reflectionReachesPrivateAndInheritedMembers() {
		Child child = new Child();
		assertEquals(Integer.valueOf(1), ClassUtils.get(child, "hidden"));
		ClassUtils.set(child, "hidden", 5);
		assertEquals(Integer.valueOf(5), ClassUtils.get(child, "hidden"));
		assertEquals("none", ClassUtils.get(child, "missing", "none"));
		// The explicit parameter types select the two-argument greet method.
		assertEquals("x3", ClassUtils.call(child, "greet", ClassUtils.setParameterTypes(String.class, Integer.class), "x", 3));
		// setDefault marks the value returned when the method cannot be found.
		assertEquals("d", ClassUtils.call(child, "nope", ClassUtils.setParameterTypes(String.class), "x", ClassUtils.setDefault("d")));
		// Only one ordinary argument is passed to the two-parameter greet, so the default is
		// returned.
		assertEquals("d", ClassUtils.call(child, "greet", "x", ClassUtils.setDefault("d")));
		// Public library methods are reachable too; the cast unboxes the returned Integer.
		assertEquals(new HashMap<>().hashCode(), (int) ClassUtils.call(new HashMap<>(), "hashCode"));
		try {
			// A String cannot be stored in the int field, so an IllegalArgumentException escapes.
			ClassUtils.set(child, "hidden", "text");
			fail("a String went into an int field");
		} catch (IllegalArgumentException expected) {
		}
	}
}
