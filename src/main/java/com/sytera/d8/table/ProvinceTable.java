/*
 * Holds the column layout of the zd_province table in a single shared instance. Current creates it
 * under a class lock and calls Initial, which registers six columns keyed by the C_ constants. The
 * accessors return them through the inherited GetColumnInfoByName using those same keys.
 */
package com.sytera.d8.table;

import com.sytera.d8.db.ColumnInfo;
import com.sytera.d8.db.TableInfo;

public class ProvinceTable extends TableInfo {

	protected static ProvinceTable _current;
	
	public static synchronized ProvinceTable Current() {
		if (_current == null)
			Initial();

		return _current;
	}
	
	private static void Initial() {
		_current = new ProvinceTable();
		// id is the column passed true and is typed Integer, while code is a String column with
		// false.
		_current.Add(C_id, new ColumnInfo(C_id, "id", true, "Integer"));
		_current.Add(C_code, new ColumnInfo(C_code, "code", false, "String"));
		_current.Add(C_shortname, new ColumnInfo(C_shortname, "shortname", false, "String"));
		_current.Add(C_fullname, new ColumnInfo(C_fullname, "fullname", false, "String"));
		// longitude and latitude are the only columns in this table declared as Double.
		_current.Add(C_longitude, new ColumnInfo(C_longitude, "longitude", false, "Double"));
		_current.Add(C_latitude, new ColumnInfo(C_latitude, "latitude", false, "Double"));
	}

	public ProvinceTable() {
		// The table name is zd_province rather than the class name. C_TableName repeats this
		// literal and must be kept equal to it.
		_tableName = "zd_province";
	}

	public static String C_TableName = "zd_province";
	public static String C_id = "id";
	public static String C_code = "code";
	public static String C_shortname = "shortname";
	public static String C_fullname = "fullname";
	public static String C_longitude = "longitude";
	public static String C_latitude = "latitude";

	public ColumnInfo code() {
		return GetColumnInfoByName(C_code);
	}
	public ColumnInfo id() {
		return GetColumnInfoByName(C_id);
	}
	public ColumnInfo shortname() {
		return GetColumnInfoByName(C_shortname);
	}
	public ColumnInfo fullname() {
		return GetColumnInfoByName(C_fullname);
	}
	public ColumnInfo longitude() {
		return GetColumnInfoByName(C_longitude);
	}
	public ColumnInfo latitude() {
		return GetColumnInfoByName(C_latitude);
	}

}
