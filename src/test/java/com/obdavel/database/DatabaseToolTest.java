/*
 * Checks that two SQLite helper classes both read back a column that is null in the first row and
 * a REAL column. Each helper builds a table from parallel lists of field names and SQL types,
 * inserts rows given as Dictionaries, then reads rows through a table query and a raw query.
 */
package com.obdavel.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import android.content.ContentValues;

import com.obdavel.httploader.HttpLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseToolTest {

	/**
	 * Matched by index with TYPES, so "price" is the REAL column.
	 */
	static final List<String> FIELDS = Arrays.asList("name", "note", "price");
	static final List<String> TYPES = Arrays.asList("TEXT", "TEXT", "REAL");

	@Test
	public void aNullInTheFirstRowAndARealColumnAreRead() {
		// Each app start opens its feed cache through the tool's shared handle, which stays open on
		// the file of the first start in this process; an update that matches no row closes it, so
		// this tool opens a file of its own.
		ContentValues none = new ContentValues();
		none.put("value", "");
		// Matches no row in HttpLoader's cache, which closes the shared handle (see the comment
		// above).
		HttpLoader._mDatabaseTool.UpdateContentTable(HttpLoader.CACHE_TABLE, none, "0");
		String name = DatabaseTool.DATABASE_NAME;
		// Points the tool at its own file. The finally block restores the name, so later app
		// starts open the usual database.
		DatabaseTool.DATABASE_NAME = "TOOL_DB";
		try {
			// One table, so each list has one entry, and each entry belongs to that table.
			DatabaseTool tool = new DatabaseTool(RuntimeEnvironment.getApplication(), Arrays.asList("places"),
					Arrays.asList(DatabaseTool.autoPM), Arrays.asList(FIELDS), Arrays.asList(TYPES));
			// Row "a" has no note. Ordered by name, it comes first, so the null lands in the first
			// row read.
			tool.insertDataTable("places", row("a", null, "1.5"), null);
			tool.insertDataTable("places", row("b", "open", "2.5"), null);

			List<Dictionary<String, Object>> rows = tool.GetContentTable("places", null, "name");
			assertEquals("open", rows.get(1).get("note"));
			// assertEquals(Object, Object) boxes 1.5 as a Double, so the REAL column must come
			// back as a Double and not as the string "1.5".
			assertEquals(1.5, rows.get(0).get("price"));
			assertNull(tool.GetCustomQueryTable("select note from places order by name").get(0).get("note"));
		} finally {
			DatabaseTool.DATABASE_NAME = name;
		}
	}

	@Test
	public void theOldToolReadsANullInTheFirstRowAndARealColumn() {
		// The old tool gets a file name of its own, so its table does not mix with the other
		// test's database.
		DatabaseTool_oldbak.DATABASE_NAME = "OLD_DB";
		DatabaseTool_oldbak tool = new DatabaseTool_oldbak(RuntimeEnvironment.getApplication(), Arrays.asList("old_places"),
				Arrays.asList(FIELDS), Arrays.asList(TYPES));
		tool.insertDataTable("old_places", row("a", null, "1.5"), null);
		tool.insertDataTable("old_places", row("b", "open", "2.5"), null);

		List<Dictionary<String, Object>> rows = tool.GetContentTable("old_places", null, "name");
		assertEquals("open", rows.get(1).get("note"));
		assertEquals(1.5, rows.get(0).get("price"));
		assertNull(tool.GetCustomQueryTable("select note from old_places order by name").get(0).get("note"));
	}

	private static Dictionary<String, String> row(String name, String note, String price) {
		Dictionary<String, String> row = new Hashtable<String, String>();
		row.put("name", name);
		// Hashtable rejects null values with a NullPointerException, so a null note is left out of
		// the row instead of being stored.
		if (note != null) {
			row.put("note", note);
		}
		row.put("price", price);
		return row;
	}
}
