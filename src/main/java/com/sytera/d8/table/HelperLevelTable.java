/*
 * Describes the helperlevel table with code, name, level, minvalue and maxvalue columns, held as
 * one instance that Current() builds on first use.
 */
package com.sytera.d8.table;

import com.sytera.d8.db.ColumnInfo;
import com.sytera.d8.db.TableInfo;

public class HelperLevelTable extends TableInfo {
	protected static HelperLevelTable _current;

	/**
	 * Sets the table name only; columns are added solely to the shared instance in Initial.
	 */
	public HelperLevelTable() {
		_tableName = C_TableName;
	}

	public static synchronized HelperLevelTable Current() {
		if (_current == null)
			Initial();
		return _current;
	}

	private static void Initial() {
		_current = new HelperLevelTable();
		// code is the only column built with true; level, minvalue and maxvalue are Integer, and
		// name is String.
		_current.Add(C_code, new ColumnInfo(C_code, C_code, true, "String"));
		_current.Add(C_name, new ColumnInfo(C_name, C_name, false, "String"));
		_current.Add(C_level, new ColumnInfo(C_level, C_level, false, "Integer"));
		_current.Add(C_minvalue, new ColumnInfo(C_minvalue, C_minvalue, false,
				"Integer"));
		_current.Add(C_maxvalue, new ColumnInfo(C_maxvalue, C_maxvalue, false,
				"Integer"));

	}

	public static String C_TableName = "helperlevel";
	public static String C_name = "name";
	public static String C_code = "code";
	public static String C_level = "level";
	public static String C_minvalue = "minvalue";
	public static String C_maxvalue = "maxvalue";

	/**
	 * Accessors fetch by name from the registered columns, so use them on the instance returned by
	 * Current().
	 */
	public ColumnInfo code() {
		return this.GetColumnInfoByName(C_code);

	}

	public ColumnInfo name() {
		return this.GetColumnInfoByName(C_name);

	}

	public ColumnInfo level() {
		return this.GetColumnInfoByName(C_level);

	}

	public ColumnInfo minvalue() {
		return this.GetColumnInfoByName(C_minvalue);

	}

	public ColumnInfo maxvalue() {
		return this.GetColumnInfoByName(C_maxvalue);

	}
}
