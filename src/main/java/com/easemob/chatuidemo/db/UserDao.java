/*
 * Deletes a locally stored contact by running a parameterised delete on the myfriends table
 * through DataAccess, matching the code column against the username.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;

import com.sytera.d8.db.DataAccess;

/**
 * 本地保存的聊天联系人 (好友表)
 */
public class UserDao {

	private Context context;

	public UserDao(Context context) {
		this.context = context;
	}

	/** 删除本地保存的联系人 */
	public void deleteContact(String username) {
		DataAccess.ExecSQL(context, "delete from myfriends where code=?", username);
	}
}
