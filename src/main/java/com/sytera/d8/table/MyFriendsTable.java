/*
 * Holds the column layout of the myfriends table in one shared instance. The synchronized Current
 * creates it on first call through Initial, which registers seven columns keyed by the C_
 * constants. Each accessor passes its constant back to the inherited GetColumnInfoByName. The keys
 * used at registration and at lookup come from the same fields, so they match.
 */
package com.sytera.d8.table;

import com.sytera.d8.db.ColumnInfo;
import com.sytera.d8.db.TableInfo;

public class MyFriendsTable extends TableInfo {

	protected static MyFriendsTable _current;
	
	public static synchronized MyFriendsTable Current() {
		if (_current == null)
			Initial();

		return _current;
	}
	
	private static void Initial() {
		_current = new MyFriendsTable();
		// code is the only column given true as the third argument. status and gender are declared
		// as Integer and the other five as String.
		_current.Add(C_code, new ColumnInfo(C_code, "code", true, "String"));
		_current.Add(C_nickname, new ColumnInfo(C_nickname, "nickname", false, "String"));
		_current.Add(C_status, new ColumnInfo(C_status, "status", false, "Integer"));
		_current.Add(C_gender, new ColumnInfo(C_gender, "gender", false, "Integer"));
		_current.Add(C_avatar, new ColumnInfo(C_avatar, "avatar", false, "String"));
		_current.Add(C_phone, new ColumnInfo(C_phone, "phone", false, "String"));
		_current.Add(C_notename, new ColumnInfo(C_notename, "notename", false, "String"));
	}

	public MyFriendsTable() {
		// The constructor sets only the table name. An instance made with new directly gets no
		// columns from this class, so use Current for the populated one.
		_tableName = "myfriends";
	}

	/**
	 * Repeats the literal set in the constructor, and nothing ties the two together, so a rename
	 * has to change both.
	 */
	public static String C_TableName = "myfriends";
	public static String C_code = "code";
	public static String C_nickname = "nickname";
	public static String C_status = "status";
	public static String C_gender = "gender";
	public static String C_avatar = "avatar";
	public static String C_phone = "phone";
	public static String C_notename = "notename";

	public ColumnInfo code() {
		return GetColumnInfoByName(C_code);
	}
	public ColumnInfo nickname() {
		return GetColumnInfoByName(C_nickname);
	}
	public ColumnInfo status() {
		return GetColumnInfoByName(C_status);
	}
	public ColumnInfo gender() {
		return GetColumnInfoByName(C_gender);
	}
	public ColumnInfo avatar() {
		return GetColumnInfoByName(C_avatar);
	}
	public ColumnInfo phone() {
		return GetColumnInfoByName(C_phone);
	}
	public ColumnInfo notename() {
		return GetColumnInfoByName(C_notename);
	}

}
