/*
 * Describes the profession table's three String columns in one lazily built shared instance.
 * Current calls Initial once under a lock, and the accessors look columns up by the C_ names
 * registered there.
 */
package com.sytera.d8.table;

import com.sytera.d8.db.ColumnInfo;
import com.sytera.d8.db.TableInfo;

public class ProfessionTable extends TableInfo {

	protected static ProfessionTable _current;
	
	public static synchronized ProfessionTable Current() {
		if (_current == null)
			Initial();

		return _current;
	}
	
	private static void Initial() {
		_current = new ProfessionTable();
		// name is registered first, yet code is the column passed true as the third argument.
		_current.Add(C_name, new ColumnInfo(C_name, "name", false, "String"));
		_current.Add(C_code, new ColumnInfo(C_code, "code", true, "String"));
		_current.Add(C_category, new ColumnInfo(C_category, "category", false, "String"));
	}

	public ProfessionTable() {
		_tableName = "profession";
	}

	public static String C_TableName = "profession";
	public static String C_name = "name";
	public static String C_code = "code";
	public static String C_category = "category";

	public ColumnInfo code() {
		return GetColumnInfoByName(C_code);
	}
	public ColumnInfo name() {
		return GetColumnInfoByName(C_name);
	}
	public ColumnInfo category() {
		return GetColumnInfoByName(C_category);
	}
}
