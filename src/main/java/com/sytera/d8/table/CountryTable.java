/*
 * Describes the zd_country table with three columns, id, code and name, as a shared instance that
 * Current() builds once through Initial under synchronization.
 */
package com.sytera.d8.table;

import com.sytera.d8.db.ColumnInfo;
import com.sytera.d8.db.TableInfo;

public class CountryTable extends TableInfo {
	protected static CountryTable _current;

	public CountryTable() {
		_tableName = C_TableName;
	}

	public static synchronized CountryTable Current() {
		if (_current == null)
			Initial();
		return _current;
	}

	private static void Initial() {
		_current = new CountryTable();
		// id is the only column built with true and typed Integer; code and name are String.
		_current.Add(C_id, new ColumnInfo(C_id, C_id, true, "Integer"));
		_current.Add(C_code, new ColumnInfo(C_code, C_code, false, "String"));
		_current.Add(C_name, new ColumnInfo(C_name, C_name, false, "String"));
	}

	public static String C_TableName = "zd_country";
	public static String C_id = "id";
	public static String C_code = "code";
	public static String C_name = "name";

	public ColumnInfo code() {
		return this.GetColumnInfoByName(C_code);

	}

	public ColumnInfo name() {
		return this.GetColumnInfoByName(C_name);

	}

	public ColumnInfo id() {
		return this.GetColumnInfoByName(C_id);

	}

}
