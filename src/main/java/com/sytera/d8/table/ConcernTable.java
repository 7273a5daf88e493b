/*
 * Describes the myConcern table that UserService queries by name. It is a shared instance built on
 * the first Current() call, with five columns registered by Initial and one accessor per column.
 */
package com.sytera.d8.table;

import com.sytera.d8.db.ColumnInfo;
import com.sytera.d8.db.TableInfo;

public class ConcernTable extends TableInfo {
	protected static ConcernTable _current;

	public ConcernTable() {
		_tableName = C_TableName;
	}

	public static synchronized ConcernTable Current() {
		if (_current == null)
			Initial();
		return _current;
	}

	private static void Initial() {
		_current = new ConcernTable();
		// code is the only column built with true; addConcern in UserService fills code,
		// followusercode, status and create_time but not usercode.
		_current.Add(C_code, new ColumnInfo(C_code, C_code, true, "String"));
		_current.Add(C_usercode, new ColumnInfo(C_usercode, C_usercode, false,
				"String"));
		_current.Add(C_followusercode, new ColumnInfo(C_followusercode,
				C_followusercode, false, "String"));
		// status is the one Integer column, and addConcern writes 1 into it.
		_current.Add(C_status,
				new ColumnInfo(C_status, C_status, false, "Integer"));
		_current.Add(C_create_time, new ColumnInfo(C_create_time,
				C_create_time, false, "String"));
	}

	public static String C_TableName = "myConcern";
	public static String C_usercode = "usercode";
	public static String C_code = "code";
	public static String C_followusercode = "followusercode";
	public static String C_status = "status";
	public static String C_create_time = "create_time";

	public ColumnInfo code() {
		return this.GetColumnInfoByName(C_code);

	}

	public ColumnInfo usercode() {
		return this.GetColumnInfoByName(C_usercode);

	}

	public ColumnInfo followusercode() {
		return this.GetColumnInfoByName(C_followusercode);

	}

	public ColumnInfo status() {
		return this.GetColumnInfoByName(C_status);

	}

	public ColumnInfo create_time() {
		return this.GetColumnInfoByName(C_create_time);

	}
}
