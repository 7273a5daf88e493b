/*
 * Base for table-backed entities. Subclasses assign _tableSchema, and values are kept by column
 * name in the order they were set, converted on SetData to the column's declared type.
 */
package com.sytera.d8.db;

import java.util.LinkedHashMap;

/**
 * 实体基类: 按列名保存字段值, 值按列的数据类型转换
 */
public abstract class EntityBase {

	/**
	 * Must be set by the subclass before SetData is called, because SetData reads it.
	 */
	protected TableInfo _tableSchema;

	private LinkedHashMap<String, Object> _values = new LinkedHashMap<String, Object>();

	public TableInfo TableSchema() {
		return _tableSchema;
	}

	public Object GetData(String columnName) {
		return _values.get(columnName);
	}

	public void SetData(String columnName, Object value) {
		ColumnInfo column = _tableSchema.GetColumnInfoByName(columnName);
		// A column not in the schema keeps the raw value. A bad numeric string makes convert throw
		// NumberFormatException.
		_values.put(columnName, column == null ? value : convert(column.DataType, value));
	}

	/** 已设置过值的列名 */
	public Iterable<String> columnsSet() {
		return _values.keySet();
	}

	/** 把值转换为列的类型 String / Integer / Double, null 保持不变 */
	static Object convert(String dataType, Object value) {
		if (value == null)
			return null;
		if ("Integer".equals(dataType))
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
		if ("Double".equals(dataType))
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
		// Any other data type name stores the value's text.
		return value.toString();
	}
}
