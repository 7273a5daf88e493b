/*
 * Describes the cupinfo table as a shared instance: the first Current() call runs Initial, which
 * registers nine columns, and each accessor fetches one column by its C_ name.
 */
package com.sytera.d8.table;

import com.sytera.d8.db.ColumnInfo;
import com.sytera.d8.db.TableInfo;

public class CupInfoTable extends TableInfo {
	protected static CupInfoTable _current;

	/**
	 * Instances made with this constructor carry only the table name; Initial is what adds columns
	 * to the shared instance.
	 */
	public CupInfoTable() {
		_tableName = C_TableName;
	}

	/**
	 * synchronized keeps two threads from each running Initial on the first call.
	 */
	public static synchronized CupInfoTable Current() {
		if (_current == null)
			Initial();
		return _current;
	}

	private static void Initial() {
		_current = new CupInfoTable();
		// cupaddress is the only String column and the only one built with true; the other eight
		// are Integer.
		_current.Add(C_cupaddress, new ColumnInfo(C_cupaddress, C_cupaddress,
				true, "String"));
		_current.Add(C_temperature, new ColumnInfo(C_temperature,
				C_temperature, false, "Integer"));
		_current.Add(C_beforevol, new ColumnInfo(C_beforevol, C_beforevol,
				false, "Integer"));
		_current.Add(C_aftervol, new ColumnInfo(C_aftervol, C_aftervol, false,
				"Integer"));
		_current.Add(C_vol, new ColumnInfo(C_vol, C_vol, false, "Integer"));
		_current.Add(C_aftertemp, new ColumnInfo(C_aftertemp, C_aftertemp,
				false, "Integer"));
		_current.Add(C_beforetemp, new ColumnInfo(C_beforetemp, C_beforetemp,
				false, "Integer"));
		_current.Add(C_halstatus, new ColumnInfo(C_halstatus, C_halstatus,
				false, "Integer"));
		_current.Add(C_voltage, new ColumnInfo(C_voltage, C_voltage, false,
				"Integer"));

	}

	public static String C_TableName = "cupinfo";
	public static String C_cupaddress = "cupaddress";
	public static String C_temperature = "temperature";
	public static String C_beforevol = "beforevol";
	public static String C_aftervol = "aftervol";
	public static String C_vol = "vol";
	public static String C_aftertemp = "aftertemp";
	public static String C_beforetemp = "beforetemp";
	public static String C_halstatus = "halstatus";
	public static String C_voltage = "voltage";

	/**
	 * Each accessor looks up by the C_ field's value at call time, so reassigning one of those
	 * public static fields after Initial makes it search for a name that was not registered.
	 */
	public ColumnInfo cupaddress() {
		return this.GetColumnInfoByName(C_cupaddress);

	}

	public ColumnInfo temperature() {
		return this.GetColumnInfoByName(C_temperature);

	}

	public ColumnInfo beforevol() {
		return this.GetColumnInfoByName(C_beforevol);

	}

	public ColumnInfo aftervol() {
		return this.GetColumnInfoByName(C_aftervol);

	}

	public ColumnInfo vol() {
		return this.GetColumnInfoByName(C_vol);

	}

	public ColumnInfo aftertemp() {
		return this.GetColumnInfoByName(C_aftertemp);

	}

	public ColumnInfo beforetemp() {
		return this.GetColumnInfoByName(C_beforetemp);

	}

	public ColumnInfo halstatus() {
		return this.GetColumnInfoByName(C_halstatus);

	}

	public ColumnInfo voltage() {
		return this.GetColumnInfoByName(C_voltage);

	}
}
