/*
 * Describes the four String columns of the log table as one shared instance. Current builds it on
 * first use, Initial registers each column under its C_ name, and the accessors look columns up by
 * those same names.
 */
package com.sytera.d8.table;

import com.sytera.d8.db.ColumnInfo;
import com.sytera.d8.db.TableInfo;

public class LogTable extends TableInfo {

	protected static LogTable _current;
	
	public static synchronized LogTable Current() {
		if (_current == null)
			Initial();

		return _current;
	}
	
	private static void Initial() {
		// _current is set before the columns are added. Initial runs only inside the synchronized
		// Current, so other callers of Current wait until all four columns are registered.
		_current = new LogTable();
		_current.Add(C_id, new ColumnInfo(C_id, "id", true, "String"));
		_current.Add(C_key, new ColumnInfo(C_key, "key", false, "String"));
		_current.Add(C_value, new ColumnInfo(C_value, "value", false, "String"));
		_current.Add(C_time, new ColumnInfo(C_time, "time", false, "String"));
	}

	public LogTable() {
		_tableName = "log";
	}

	public static String C_TableName = "log";
	public static String C_id = "id";
	public static String C_key = "key";
	public static String C_value = "value";
	public static String C_time = "time";

	public ColumnInfo id() {
		return GetColumnInfoByName(C_id);
	}
	public ColumnInfo key() {
		return GetColumnInfoByName(C_key);
	}
	public ColumnInfo value() {
		return GetColumnInfoByName(C_value);
	}
	public ColumnInfo time() {
		return GetColumnInfoByName(C_time);
	}

}
