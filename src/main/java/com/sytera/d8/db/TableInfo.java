/*
 * Schema of one table: its name, which subclasses set through _tableName, and its columns in
 * insertion order.
 */
package com.sytera.d8.db;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * 数据库表信息类: 表名和按添加顺序排列的列
 */
public class TableInfo {

	protected String _tableName;

	private LinkedHashMap<String, ColumnInfo> _columns = new LinkedHashMap<String, ColumnInfo>();

	public void Add(String columnName, ColumnInfo info) {
		// Adding a name that already exists replaces its info but keeps its original position.
		_columns.put(columnName, info);
	}

	public ColumnInfo GetColumnInfoByName(String columnName) {
		return _columns.get(columnName);
	}

	public String getTableName() {
		return _tableName;
	}

	public Collection<ColumnInfo> getColumns() {
		// Returns a live view of the map's values in insertion order.
		return _columns.values();
	}
}
