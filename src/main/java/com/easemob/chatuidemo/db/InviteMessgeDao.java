/*
 * Stores friend-request and group-application notifications in a SQLite table, partitioned by the
 * owning user. saveMessage keeps at most one row per owner, sender and group by deleting before
 * inserting. getMessagesList rebuilds InviteMessage objects newest first, and updateMessage
 * patches a row by id. All instances share one static open helper, and each data method is
 * synchronized on its instance.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.InviteMessage.InviteMesageStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友申请和入群申请的通知, 按收到的用户分开保存
 */
public class InviteMessgeDao {

	private static final String TABLE = "new_friends_msgs";

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			// Schema version 1. onUpgrade does nothing, so raising the version would leave the
			// existing table unchanged.
			super(context, "invite_msgs.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE + " (id integer primary key autoincrement, owner text, username text,"
					+ " groupid text, reason text, time integer, status integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Created once under the class lock from the application context, so the helper holds no
	 * activity.
	 */
	private static Helper helper;

	public InviteMessgeDao(Context context) {
		synchronized (InviteMessgeDao.class) {
			if (helper == null)
				helper = new Helper(context.getApplicationContext());
		}
	}

	/** 保存 owner 收到的通知, 同一人 (同一群) 的旧通知被替换; 返回编号 */
	public synchronized int saveMessage(String owner, InviteMessage message) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null group is stored as an empty string so the equality match in the delete works,
		// since SQL = never matches NULL. getMessagesList turns the empty string back into null.
		String group = message.getGroupId() == null ? "" : message.getGroupId();
		// Deleting before inserting keeps one row per owner, sender and group. The replacement row
		// gets a new id.
		db.delete(TABLE, "owner=? and username=? and groupid=?", new String[] { owner, message.getFrom(), group });
		ContentValues values = new ContentValues();
		values.put("owner", owner);
		values.put("username", message.getFrom());
		values.put("groupid", group);
		values.put("reason", message.getReason());
		values.put("time", message.getTime());
		values.put("status", message.getStatus().ordinal());
		// insert returns the new row id, or -1 on failure. The id is narrowed to int and written
		// back onto the message.
		message.setId((int) db.insert(TABLE, null, values));
		return message.getId();
	}

	/**
	 * The keys in values must be the column names used in saveMessage, with status as an enum
	 * ordinal.
	 */
	public synchronized void updateMessage(int msgId, ContentValues values) {
		helper.getWritableDatabase().update(TABLE, values, "id=?", new String[] { String.valueOf(msgId) });
	}

	/** owner 收到的通知, 新的在前 */
	public synchronized List<InviteMessage> getMessagesList(String owner) {
		List<InviteMessage> list = new ArrayList<InviteMessage>();
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select * from " + TABLE + " where owner=? order by time desc, id desc", new String[] { owner });
		while (cursor.moveToNext()) {
			InviteMessage message = new InviteMessage();
			message.setId(cursor.getInt(cursor.getColumnIndex("id")));
			message.setFrom(cursor.getString(cursor.getColumnIndex("username")));
			String group = cursor.getString(cursor.getColumnIndex("groupid"));
			message.setGroupId(group.length() == 0 ? null : group);
			message.setReason(cursor.getString(cursor.getColumnIndex("reason")));
			message.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			// values()[n] reverses the ordinal written by saveMessage.
			message.setStatus(InviteMesageStatus.values()[cursor.getInt(cursor.getColumnIndex("status"))]);
			list.add(message);
		}
		cursor.close();
		return list;
	}
}
