/*
 * Describes the boundcup table for the db layer as one shared instance. Current() builds it on
 * first use through Initial, which registers each column as a ColumnInfo with its name, a flag and
 * a type name. The accessors then look those columns up by name.
 */
package com.sytera.d8.table;

import com.sytera.d8.db.ColumnInfo;
import com.sytera.d8.db.TableInfo;

public class BoundCupTable extends TableInfo {
	protected static BoundCupTable _current;

	/**
	 * Only sets the table name; an instance made here directly gets no columns, and only the one
	 * from Current() has them.
	 */
	public BoundCupTable() {
		_tableName = C_TableName;
	}

	public static synchronized BoundCupTable Current() {
		if (_current == null)
			Initial();
		return _current;
	}

	private static void Initial() {
		_current = new BoundCupTable();
		_current.Add(C_usercode, new ColumnInfo(C_usercode, C_usercode, false,
				"String"));
		_current.Add(C_user_nickname, new ColumnInfo(C_user_nickname,
				C_user_nickname, false, "String"));
		_current.Add(C_name,
				new ColumnInfo(C_name, C_name, false, "String"));
		// device is the only column built with true as the third argument.
		_current.Add(C_device, new ColumnInfo(C_device, C_device, true,
				"String"));
		_current.Add(C_todayIsConnected, new ColumnInfo(C_todayIsConnected,
				C_todayIsConnected, false, "String"));

	}

	public static String C_TableName = "boundcup";
	public static String C_usercode = "usercode";
	public static String C_user_nickname = "user_nickname";
	public static String C_name = "name";
	public static String C_device = "device";
	public static String C_todayIsConnected = "todayIsConnected";

	public ColumnInfo usercode() {
		return this.GetColumnInfoByName(C_usercode);

	}

	public ColumnInfo user_nickname() {
		return this.GetColumnInfoByName(C_user_nickname);

	}

	public ColumnInfo name() {
		return this.GetColumnInfoByName(C_name);

	}

	public ColumnInfo device() {
		return this.GetColumnInfoByName(C_device);

	}
	public ColumnInfo todayIsConnected() {
		return this.GetColumnInfoByName(C_todayIsConnected);

	}
}
