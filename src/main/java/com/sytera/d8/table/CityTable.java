/*
 * Describes the zd_city table as a shared instance built on first use: Current() calls Initial
 * once, which registers eight columns, and each accessor fetches one column by its C_ name.
 */
package com.sytera.d8.table;

import com.sytera.d8.db.ColumnInfo;
import com.sytera.d8.db.TableInfo;

public class CityTable extends TableInfo {
	protected static CityTable _current;

	/**
	 * Columns are added only to the instance built by Initial, not to ones made with this
	 * constructor.
	 */
	public CityTable() {
		_tableName = C_TableName;
	}

	/**
	 * Synchronized so that threads racing on the first call do not build two instances; later
	 * calls return the same object.
	 */
	public static synchronized CityTable Current() {
		if (_current == null)
			Initial();
		return _current;
	}

	private static void Initial() {
		_current = new CityTable();
		// id is the only column built with true and the only one typed Integer.
		_current.Add(C_id, new ColumnInfo(C_id, C_id, true, "Integer"));
		_current.Add(C_provincecode, new ColumnInfo(C_provincecode,
				C_provincecode, false, "String"));
		_current.Add(C_code, new ColumnInfo(C_code, C_code, false, "String"));
		_current.Add(C_querycode, new ColumnInfo(C_querycode, C_querycode,
				false, "String"));
		_current.Add(C_shortname, new ColumnInfo(C_shortname, C_shortname,
				false, "String"));
		_current.Add(C_fullname, new ColumnInfo(C_fullname, C_fullname, false,
				"String"));
		// longitude and latitude are the two Double-typed columns; the remaining text columns use
		// String.
		_current.Add(C_longitude, new ColumnInfo(C_longitude, C_longitude,
				false, "Double"));
		_current.Add(C_latitude, new ColumnInfo(C_latitude, C_latitude, false,
				"Double"));
	}

	public static String C_TableName = "zd_city";
	public static String C_id = "id";
	public static String C_provincecode = "provincecode";
	public static String C_code = "code";
	public static String C_querycode = "querycode";
	public static String C_shortname = "shortname";
	public static String C_fullname = "fullname";
	public static String C_longitude = "longitude";
	public static String C_latitude = "latitude";

	/**
	 * Looks the column up by the current value of C_code, so it relies on Initial having
	 * registered that name.
	 */
	public ColumnInfo code() {
		return this.GetColumnInfoByName(C_code);

	}

	public ColumnInfo provincecode() {
		return this.GetColumnInfoByName(C_provincecode);

	}

	public ColumnInfo querycode() {
		return this.GetColumnInfoByName(C_querycode);

	}

	public ColumnInfo id() {
		return this.GetColumnInfoByName(C_id);

	}

	public ColumnInfo shortname() {
		return this.GetColumnInfoByName(C_shortname);

	}

	public ColumnInfo fullname() {
		return this.GetColumnInfoByName(C_fullname);

	}

	public ColumnInfo longitude() {
		return this.GetColumnInfoByName(C_longitude);

	}

	public ColumnInfo latitude() {
		return this.GetColumnInfoByName(C_latitude);

	}

}
