/*
 * Generic SQLite access for EntityBase subclasses, where each entity's TableInfo supplies the
 * table name, columns and primary key. Reads fill entities column by column through SetData, and
 * writes build ContentValues only from columns that have been set. Every public method except
 * getId is static synchronized and goes through db. db reuses one broker's writable database and
 * reopens it when the context changes or the connection has closed. Errors are logged or
 * swallowed: reads return what was collected (SelectSingle returns null when nothing is found),
 * and writes return false.
 */
package com.sytera.d8.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 数据访问: 实体与 SQLite 表之间的增删改查. 所有调用共用一个连接, 串行执行.
 */
public class DataAccess {

	private static DataAccessBroker broker;

	private static synchronized SQLiteDatabase db(Context context) {
		// The context is compared by identity, so a call with a different Context object closes
		// and reopens the connection.
		if (broker == null || broker.getCtx() != context || broker.dbW() == null || !broker.dbW().isOpen()) {
			if (broker != null)
				broker.close();
			DataAccessBroker.initDB(context);
			broker = DataAccessFactory.Instance(context);
		}
		return broker.dbW();
	}

	public static synchronized <T extends EntityBase> ArrayList<T> SelectAll(Class<T> cls, Context context) {
		try {
			// A throwaway instance supplies the table name, since the schema lives on instances. A
			// class without an accessible no-argument constructor ends in the catch and returns an
			// empty list.
			return Select(cls, context, "select * from " + cls.newInstance().TableSchema().getTableName());
		} catch (Exception e) {
			Log.d("DB", "" + e.getMessage());
			return new ArrayList<T>();
		}
	}

	public static synchronized <T extends EntityBase> ArrayList<T> Select(Class<T> cls, Context context, String sql) {
		// The SQL runs as given, with no bound arguments.
		return query(cls, context, sql, null);
	}

	public static synchronized <T extends EntityBase> T SelectSingle(Class<T> cls, Context context, EntityBase key) {
		ArrayList<String> args = new ArrayList<String>();
		// Key values are bound as ? parameters. For example, a key column id with value 7 gives
		// where "id"=? and args ["7"].
		ArrayList<T> list = query(cls, context, "select * from " + key.TableSchema().getTableName() + " where " + keyWhere(key, args),
				args.toArray(new String[args.size()]));
		// If several rows match, only the first is returned.
		return list.size() == 0 ? null : list.get(0);
	}

	public static synchronized ArrayList<String> SelectStringList(Context context, String sql) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = db(context).rawQuery(sql, null);
			while (cursor.moveToNext())
				list.add(cursor.getString(0));
		} catch (Exception e) {
			Log.d("DB", "" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	private static <T extends EntityBase> ArrayList<T> query(Class<T> cls, Context context, String sql, String[] args) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db(context).rawQuery(sql, args);
			while (cursor.moveToNext()) {
				// Creates a fresh entity per row, so cls needs an accessible no-argument
				// constructor.
				T entity = cls.newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Result columns not in the schema, for example from a join, are skipped.
					ColumnInfo column = entity.TableSchema().GetColumnInfoByName(cursor.getColumnName(i));
					if (column != null)
						entity.SetData(column.ColumnName, cursor.isNull(i) ? null : cursor.getString(i));
				}
				list.add(entity);
			}
		} catch (Exception e) {
			Log.d("DB", "" + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}

	/** 插入一行; 主键已存在或出错时返回 false */
	public static synchronized boolean Insert(Context context, EntityBase entity) {
		try {
			// values(entity, true) includes the primary key. insertOrThrow turns a key clash into
			// an exception, which is caught and reported as false.
			return db(context).insertOrThrow(entity.TableSchema().getTableName(), null, values(entity, true)) != -1;
		} catch (Exception e) {
			return false;
		}
	}

	public static synchronized boolean Insert(Context context, List<? extends EntityBase> entities) {
		boolean flag = true;
		for (EntityBase entity : entities)
			flag = Insert(context, entity) && flag;
		return flag;
	}

	/** 按主键更新已设置的非主键列; 有行被修改时返回 true */
	public static synchronized boolean Update(Context context, EntityBase entity) {
		ArrayList<String> args = new ArrayList<String>();
		try {
			// Key columns are left out of SET and used only in the WHERE clause. Only columns set
			// on the entity are written, so unset columns keep their stored values.
			return db(context).update(entity.TableSchema().getTableName(), values(entity, false), keyWhere(entity, args),
					args.toArray(new String[args.size()])) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public static synchronized boolean Update(Context context, List<? extends EntityBase> entities) {
		boolean flag = true;
		for (EntityBase entity : entities)
			flag = Update(context, entity) && flag;
		return flag;
	}

	public static synchronized boolean ExecSQL(Context context, String sql, Object... args) {
		try {
			// args are bound to ? placeholders, and with no args the SQL runs as written.
			db(context).execSQL(sql, args);
			return true;
		} catch (Exception e) {
			Log.d("DB", "" + e.getMessage());
			return false;
		}
	}

	public static String getId() {
		// Random UUID text, 36 characters long.
		return UUID.randomUUID().toString();
	}

	/** 主键条件 "pk"=?, 主键的值加入 args */
	private static String keyWhere(EntityBase entity, ArrayList<String> args) {
		StringBuilder where = new StringBuilder();
		for (ColumnInfo column : entity.TableSchema().getColumns()) {
			if (column.IsPrimaryKey) {
				where.append(where.length() == 0 ? "" : " and ").append('"').append(column.ColumnName).append("\"=?");
				// An unset key value becomes the string "null" through String.valueOf.
				args.add(String.valueOf(entity.GetData(column.ColumnName)));
			}
		}
		return where.toString();
	}

	private static ContentValues values(EntityBase entity, boolean withKey) {
		ContentValues values = new ContentValues();
		for (String name : entity.columnsSet()) {
			ColumnInfo column = entity.TableSchema().GetColumnInfoByName(name);
			// Columns that are set but not in the schema are skipped, and so is the key when
			// withKey is false.
			if (column == null || (column.IsPrimaryKey && !withKey))
				continue;
			Object value = entity.GetData(name);
			// Integer and Double values keep numeric storage; anything else is stored as its
			// toString text.
			if (value == null)
				values.putNull(name);
			else if (value instanceof Integer)
				values.put(name, (Integer) value);
			else if (value instanceof Double)
				values.put(name, (Double) value);
			else
				values.put(name, value.toString());
		}
		return values;
	}
}
