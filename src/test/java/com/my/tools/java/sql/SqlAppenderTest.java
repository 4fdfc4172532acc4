/*
 * Tests SqlAppender and BatchSqlAppender: named :params become ? markers with arguments in marker
 * order, getPlainSql inlines the values, backslash escapes keep literal colons and percents,
 * unknown or empty names fail, and batch binding turns each parameter into a column of values
 * spread over rows.
 */
package com.my.tools.java.sql;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class SqlAppenderTest {

	/**
	 * Returns an unparsed appender with a=1 and b="x" bound.
	 */
	private static SqlAppender bound(String sql) {
		SqlAppender sa = new SqlAppender(sql);
		sa.bind("a", 1);
		sa.bind("b", "x");
		return sa;
	}

	@Test
	public void namedParametersBecomeMarkers() {
		SqlAppender sa = new SqlAppender("select * from t");
		sa.append(" where a=:a").append(" and b=:b");
		sa.bind("a", 1);
		sa.bind("b", "x");
		sa.parse();
		assertEquals("select * from t where a=? and b=?", sa.getSql());
		assertEquals(Arrays.asList(1, "x"), sa.getArgList());
		// Strings are inlined in quotes and integers as they are.
		assertEquals("select * from t where a=1 and b='x'", sa.getPlainSql());

		// Inserting and then deleting the same six characters leaves the text unchanged;
		// re-binding b and parsing again must pick up y.
		sa.insert(0, "/*c*/ ").delete(0, 6);
		sa.bind("b", "y");
		sa.parse();
		assertEquals(Arrays.asList(1, "y"), sa.getArgList());
	}

	/**
	 * The same text is parsed twice; the second parse must still give one argument per marker, the
	 * repeated :a included: [1, x, 1].
	 */
	@Test
	public void cachedParseStillNamesEveryMarker() {
		bound("select :a, :b, :a from t2").parse();
		SqlAppender again = bound("select :a, :b, :a from t2");
		again.parse();
		assertEquals("select ?, ?, ? from t2", again.getSql());
		assertEquals(Arrays.asList(1, "x", 1), again.getArgList());
	}

	@Test
	public void escapesKeepColonsAndPercents() {
		// In the Java literal, \\: is a backslash then a colon; the parse drops the backslash and
		// keeps the colon, so 10:30 is not read as a parameter, and \\% likewise becomes a plain
		// percent.
		SqlAppender sa = bound("select '10\\:30' from t where n like 'ab\\%' and m like '%c' and a=:a");
		sa.parse();
		assertEquals("select '10:30' from t where n like 'ab%' and m like '%c' and a=?", sa.getSql());
		assertEquals("select '10:30' from t where n like 'ab%' and m like '%c' and a=1", sa.getPlainSql());
	}

	@Test
	public void badParametersAreRejected() {
		// Rejected in turn: an unbound name, a colon followed by no name, and a trailing backslash
		// with nothing to escape.
		for (String sql : new String[]{"select :missing", "select : from t", "select 1 \\"}) {
			try {
				bound(sql).parse();
				fail("parsed " + sql);
			} catch (RuntimeException expected) {
			}
		}
	}

	@Test
	public void bindingsCanBeReadAndRemoved() {
		SqlAppender sa = new SqlAppender("select :a");
		assertTrue(sa.getBoundedParamValue().isEmpty());
		sa.remove("a");
		Map<String, Object> values = new HashMap<>();
		values.put("a", 2.5);
		values.put("b", "x");
		values.put("c", 3);
		// bindAll binds every entry of the map, c included though the SQL never uses it.
		sa.bindAll(values);
		assertTrue(sa.contains("a"));
		assertEquals(2.5, sa.get("a"));
		assertEquals(values, sa.getBoundedParamValue());
		sa.parse();
		// A double is inlined with six decimal places: 2.5 becomes 2.500000.
		assertEquals("select 2.500000", sa.getPlainSql());
		sa.remove("a");
		sa.removeAll(new HashSet<>(Arrays.asList("b")));
		assertEquals(1, sa.getBoundedParamValue().size());
		sa.clear();
		assertFalse(sa.contains("c"));
		// clear drops the bindings and the text alike.
		assertEquals("", sa.toString());
	}

	@Test
	public void batchBindsColumnsAndRows() {
		// A list bound to b gives one value per row while the scalar a repeats: parse(2) yields
		// columns [1, 1] and [x, y], and rows [1, x] and [1, y].
		BatchSqlAppender sa = new BatchSqlAppender("insert into t values(:a, :b)");
		sa.bind("a", 1);
		sa.bind("b", new ArrayList<>(Arrays.asList("x", "y")));
		sa.parse(2);
		assertEquals("insert into t values(?, ?)", sa.getSql());
		assertEquals(2, sa.getParseCount());
		assertEquals(Arrays.asList(Arrays.asList(1, 1), Arrays.asList("x", "y")), sa.getArgList());
		assertEquals(Arrays.asList(Arrays.asList(1, "x"), Arrays.asList(1, "y")), sa.getArgRowList());

		BatchSqlAppender appended = new BatchSqlAppender("update t set a=:a");
		// Each bindAppend adds one value to a's column; bind with an array then replaces the whole
		// column.
		appended.bindAppend("a", 1);
		appended.bindAppend("a", 2);
		appended.bindAppend("a", 3);
		appended.parse(3);
		assertEquals(Arrays.asList(Arrays.asList(1, 2, 3)), appended.getArgList());
		appended.bind("a", new Object[]{4, 5});
		appended.parse(2);
		assertEquals(Arrays.asList(Arrays.asList(4, 5)), appended.getArgList());
		try {
			// Two values cannot fill three rows, so parse(3) throws.
			appended.parse(3);
			fail("three rows from two values");
		} catch (RuntimeException expected) {
		}

		BatchSqlAppender firstNull = new BatchSqlAppender("update t set a=:a");
		// A null first value still counts as a row.
		firstNull.bindAppend("a", null);
		firstNull.bindAppend("a", 2);
		firstNull.parse(2);
		assertEquals(Arrays.asList(Arrays.asList(null, 2)), firstNull.getArgList());
	}

	@Test
	public void inListExpands() {
		SqlAppender sa = new SqlAppender("select * from t where 1=1 ");
		SqlAppenderBuilder builder = new SqlAppenderBuilder(sa);
		// appendInIfExisted widens (?) to one marker per item, and appends nothing for an empty
		// list.
		builder.appendInIfExisted("and id in (?)", Arrays.asList(1, "two", 3.0));
		builder.appendInIfExisted("and id in (?)", new ArrayList<>());
		sa.parse();
		assertEquals("select * from t where 1=1 and id in (?,?,?)", sa.getSql());
		assertEquals(Arrays.asList(1, "two", 3.0), sa.getArgList());
	}
}
